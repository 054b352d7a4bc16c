/*
 * Drives a home-screen widget that shows the current hora: its planet, the planet's short meaning,
 * its time span, the place and today's date. onReceive turns broadcasts into work. These are the
 * first setup, a per-hora alarm, a server refresh alarm, network changes and boot. A fetch runs
 * ControllerManager in an AsyncTask, and initView stores the 24 horas as JSON arrays in the app's
 * SharedPreferences, together with the hora counter "horaCountForWidget" and two update times.
 * setCurrentHoraNumber, setNextHoraUpdateTime, setAlarmForNextTimeToUpdateHora and onUpdate then
 * work only from those preferences: find the hora, schedule its end, draw it and advance the
 * counter.
 */
package com.zalratec.astrosagehora.act;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.beans.BHora;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.controller.ControllerManager;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class HoraAppWidgetProvider extends AppWidgetProvider {
	/**
	 * Action of the per-hora alarm set in setAlarmForNextTimeToUpdateHora; when it fires,
	 * onReceive schedules the following alarm and redraws every instance.
	 */
	public static String MY_WIDGET_UPDATE = "MY_HORA_WIDGET_UPDATE_ZALRATEC";
	/**
	 * Action of the alarm set in place of the per-hora one once the stored counter reaches 23; it
	 * triggers a new fetch rather than a redraw.
	 */
	public static String MY_WIDGET_UPDATE_FROM_SERVER = "MY_HORA_WIDGET_UPDATE_FROM_SERVER";
	/**
	 * Broadcast action for the first setup.
	 */
	public static String MY_HORA_WIDGET_UPDATE_FIRST_TIME = "MY_HORA_WIDGET_UPDATE_ZALRATEC_FIRST_TIME";
	/**
	 * Result of the latest fetch, shared between the background task and initView; null means the
	 * fetch failed, and onPostExecute then stores nothing.
	 */
	private BHora horaBeanOfSpecificDate = null;
	
	@Override
    public void onReceive(Context context, Intent intent)
	{
		
    	// The base class dispatches the standard widget broadcasts to onUpdate and onDeleted; the
    	// custom actions below are matched on their own, and each block runs only for its action.
    	super.onReceive(context, intent);
    	// First setup: marks the widget as running and flags the first install, which initView
    	// reads once to decide whether the previous day's horas are needed.
    	if (MY_HORA_WIDGET_UPDATE_FIRST_TIME.equals(intent.getAction())) 
    	{
    		Bundle extras = intent.getExtras();
	        if (extras != null) 
	        {

	            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), HoraAppWidgetProvider.class.getName());
	            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
	            
	            SharedPreferences horaSharedPreferences = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
	     		SharedPreferences.Editor editor = horaSharedPreferences.edit();
	     		// Both flags are committed before the fetch starts, so initView, which runs later
	     		// on the main thread, already sees isWidgetInstalledFirstTime as true.
	     		editor.putBoolean("isHoraWidgetRunning", true);
	     		editor.putBoolean("isWidgetInstalledFirstTime", true);
	     		editor.commit();
	            // Without a connection nothing is fetched, so nothing is stored and the counter
	            // keeps its old value, -1 on a fresh install, which makes onUpdate skip the text.
	            boolean isInternetPresent = checkInternet(context);
	     		if(isInternetPresent) 
	     		{
		     		getHoraValue(context, appWidgetManager, appWidgetIds);
	     		}
	            
	        }
    		
    	}
        
    	
    	
        if (MY_WIDGET_UPDATE.equals(intent.getAction()))
        {
        	// Must run before onUpdate: it reads the counter, which still points at the hora about
        	// to be shown, and schedules that hora's end. onUpdate then advances the counter; in
        	// the other order the alarm would use the following hora's exit time and one hora
        	// would be skipped.
        	setAlarmForNextTimeToUpdateHora(context);
            Bundle extras = intent.getExtras();
            if (extras != null) 
            {

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisAppWidget = new ComponentName(context.getPackageName(), HoraAppWidgetProvider.class.getName());
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

                // The stored counter now names the hora that has just begun, so onUpdate shows it.
                onUpdate(context, appWidgetManager, appWidgetIds);
                
            }
        } 
        
        
        // Fired at the end of hora index 23; a successful fetch resets the counter to 0 in
        // initView and reschedules from the new data.
        if (MY_WIDGET_UPDATE_FROM_SERVER.equals(intent.getAction())) 
        {
        	Bundle extras = intent.getExtras();
	        if (extras != null) 
	        {

	            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), HoraAppWidgetProvider.class.getName());
	            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
	            // Fetch the hora values of today from the server
	            boolean isInternetPresent = checkInternet(context);
	     		if(isInternetPresent) 
	     		{
		     		// If offline here, no alarm is left pending; a later network change or boot
		     		// retries, because the stored server time has already passed.
		     		getHoraValue(context, appWidgetManager, appWidgetIds);
	     		}
	            
	        }
        }
        
        // A network change retries the fetch only when the stored server time has passed. It reads
        // 0 when no fetch has ever succeeded, so a first install that was offline retries here.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) 
        {
        	SharedPreferences horaPreferences = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
	        // The key is spelled "widgetUpdatTimeFromServer" everywhere it is used; the same
	        // spelling must be kept.
	        long widgetUpdateTime = horaPreferences.getLong("widgetUpdatTimeFromServer", 0);
	        
	        Calendar currentTime = Calendar.getInstance();
	        long currentTimeInMilliSeconds =  currentTime.getTimeInMillis() ;
			if(widgetUpdateTime < currentTimeInMilliSeconds) 
			{
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), HoraAppWidgetProvider.class.getName());
		        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
		     	
		     	boolean isInternetPresent = checkInternet(context);
		 		if(isInternetPresent) 
		 		{
		     		getHoraValue(context, appWidgetManager, appWidgetIds);
		 		}
			}
        	
        }
        
        // On boot the same due-time check decides between fetching new data and reusing the stored
        // horas.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) 
        {
        	SharedPreferences horaPreferences = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
	        long widgetUpdateTime = horaPreferences.getLong("widgetUpdatTimeFromServer", 0);
	        
	        Calendar currentTime = Calendar.getInstance();
	        long currentTimeInMilliSeconds =  currentTime.getTimeInMillis() ;
			if(widgetUpdateTime < currentTimeInMilliSeconds) 
			{
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), HoraAppWidgetProvider.class.getName());
		        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
		     	
		     	boolean isInternetPresent = checkInternet(context);
		 		if(isInternetPresent) 
		 		{
		     		getHoraValue(context, appWidgetManager, appWidgetIds);
		 		}
			} else 
			{
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), HoraAppWidgetProvider.class.getName());
		        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
		        // The clock has moved while the device was off, so the current hora is looked up
		        // again from the stored times instead of trusting the old counter. Alarms do not
		        // survive a reboot, so the next one is set again before the redraw.
		        setCurrentHoraNumber(context);
		        setAlarmForNextTimeToUpdateHora(context);
		        onUpdate(context, appWidgetManager, appWidgetIds);
			}
        	
        }
        
    }


    /**
     * Draws every instance from preferences only; it never fetches. The stored counter is the hora
     * shown now, and after drawing it holds the index of the next hora.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every instance shows the same stored hora. The counter moves on once, after the last
        // instance has been drawn.
        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            // Create an Intent to launch MySplash
            Intent intent = new Intent(context, MySplash.class);
            // Request code 0 and flags 0; this PendingIntent targets MySplash and the settings one
            // targets another activity, so they do not replace each other.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Get the layout for the App Widget and attach an on-click listener
            // to its views
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.hora_appwidget);
            views.setOnClickPendingIntent(R.id.txvPlace, pendingIntent);
            views.setOnClickPendingIntent(R.id.txvPlanet, pendingIntent);
            views.setOnClickPendingIntent(R.id.txvTime, pendingIntent);
            views.setOnClickPendingIntent(R.id.widgetDisplay, pendingIntent);
            views.setOnClickPendingIntent(R.id.txvDate, pendingIntent);
            
            // Read the stored hora values, show the current hora and advance the counter to the next one
            SharedPreferences horaPreferences = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
     		SharedPreferences.Editor editor = horaPreferences.edit();
     		String hora_planet_collection = horaPreferences.getString("planetCollectionForHoraWidget", "");
     		String hora_planet_meaning_collection = horaPreferences.getString("planetMeaningCollectionForHoraWidget", "");
     		String entry_time_collection = horaPreferences.getString("entryTimeCollectionForHoraWidget", "");
     		String exit_time_collection = horaPreferences.getString("exitTimeCollectionForHoraWidget", "");
     		// -1 means no hora data yet, or the widget was removed; the text block is then skipped
     		// and only the click handlers are set.
     		int horaCount = horaPreferences.getInt("horaCountForWidget", -1);
     		// "New Delhi" is shown only when no place name was ever stored.
     		String place = horaPreferences.getString("PlaceName", "New Delhi");
     		
     		Gson g1 = new Gson();
     		// Each array holds 24 entries written by initView, index 0 being the first hora of the
     		// fetched day.
     		String[] horaPlanetArray = g1.fromJson(hora_planet_collection, String[].class);
     		String[] horaPlanetMeaningArray = g1.fromJson(hora_planet_meaning_collection, String[].class);
     		String[] horaEntryTimeArray = g1.fromJson(entry_time_collection, String[].class);
     		String[] horaExitTimeArray = g1.fromJson(exit_time_collection, String[].class);
     		
     		// A counter of 0 or more is only written after initView has stored all four arrays, so
     		// indexing them is in range while the counter stays between 0 and 23.
     		if(horaCount > -1) 
     		{
     			views.setTextViewText(R.id.txvPlace, place);
     			// Example: with counter 5 the planet line reads as planet[5] followed by its
     			// meaning in brackets, and the time line reads as "entry[5] - exit[5]".
     			views.setTextViewText(R.id.txvPlanet, horaPlanetArray[horaCount]+" ( "+horaPlanetMeaningArray[horaCount]+" ) ");
     			
     			views.setTextViewText(R.id.txvTime, horaEntryTimeArray[horaCount]+" - "+horaExitTimeArray[horaCount]);
     			
     			// Copies of the shown text are kept under the current* keys, written on every
     			// iteration.
     			editor.putString("currentHoraPlace", place);
     			editor.putString("currentHoraPlanet", horaPlanetArray[horaCount]+" ( "+horaPlanetMeaningArray[horaCount]+" ) ");
     			editor.putString("currentHoraTime", horaEntryTimeArray[horaCount]+" - "+horaExitTimeArray[horaCount]);
     			
     	        String strCurrentDate = "";
     	        Calendar currentDate = Calendar.getInstance();

     	  	    String[] dayNameList = context.getResources().getStringArray(R.array.days_name);
     	 	    String[] monthNameList = context.getResources().getStringArray(R.array.months_name);
     	  	   
     	  	    // Calendar.DAY_OF_WEEK runs 1 to 7 starting on Sunday, so the days_name array must
     	  	    // start with Sunday; a Tuesday gives 3, which is index 2. MONTH is already
     	  	    // 0-based.
     	  	    String horaDtDayName = dayNameList[currentDate.get(Calendar.DAY_OF_WEEK)-1];
     	  	    String horaDtMonthName = monthNameList[currentDate.get(Calendar.MONTH)];
     	  	    String horaDtDay = String.valueOf(currentDate.get(Calendar.DAY_OF_MONTH));
     	  	    String horaDtYear = String.valueOf(currentDate.get(Calendar.YEAR));
     	  	    strCurrentDate = horaDtDayName + " " + horaDtMonthName + " " + horaDtDay + " " + horaDtYear;

     	  	    views.setTextViewText(R.id.txvDate, strCurrentDate);
     	  	    ++horaCount;//current hora + 1 for next hora
     	  	    // Example: after hora index 23 the counter becomes 24 and wraps to 0, the first
     	  	    // hora of the stored day.
     	  	    if(horaCount == 24) // for new day this will execute
     	  	    	horaCount = 0; 
     	  	    if(i == N - 1)
     	  	    	editor.putInt("horaCountForWidget", horaCount);
     		}
     		// Commits on every iteration; the counter itself is only written on the last one. With
     		// no instances the loop does not run and nothing is written.
     		editor.commit();
                       
            // Create an intent to launch HoraAppConfigureWidget when app widget settings button clicked
            Intent settingIntent = new Intent(context, HoraAppConfigureWidget.class);
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent
            // instead of keeping the old one.
            PendingIntent piSetting = PendingIntent.getActivity(context, 0, settingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.imgWidgetSettingOpen, piSetting);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

	
	/**
	 * Fetches the horas for today's date and the stored place; the month is Calendar's 0-based
	 * value and is passed on as it is.
	 */
	private void getHoraValue(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); 
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		BeanPlace place = getPlace(context);
		getHoraFromServer(mDay, mMonth, mYear, place, context, appWidgetManager, appWidgetIds);
		
	}
	
	/**
	 * Starts the background fetch; the result arrives later in onPostExecute, not when this
	 * returns.
	 */
	private void getHoraFromServer(int mDay, int mMonth, int mYear, BeanPlace place, Context context,AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		try
		{
			// An exception while starting the task is swallowed, and the widget keeps its stored
			// values.
			new CFetchOnlineHoraSync(mDay, mMonth, mYear, place, context, appWidgetManager, appWidgetIds).execute();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Fetches the place information from the preference.
	 * 
	 * @return place object
	 */
	private BeanPlace getPlace(Context context) {
		// Each field falls back to the value a new BeanPlace already holds when its key was never
		// saved.
		BeanPlace currentPlace = new BeanPlace();
		SharedPreferences settings = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
		SharedPreferences.Editor editor = settings.edit();
		currentPlace.setName(settings.getString("PlaceName", currentPlace.getName()));
		currentPlace.setLatDeg(settings.getString("LatDeg", currentPlace.getLatDeg()));
		currentPlace.setLatMin(settings.getString("LatMin", currentPlace.getLatMin()));
		currentPlace.setLatDir(settings.getString("LatDir", currentPlace.getLatDir()));
		currentPlace.setLongDeg(settings.getString("LongDeg", currentPlace.getLongDeg()));
		currentPlace.setLongMin(settings.getString("LongMin", currentPlace.getLongMin()));
		currentPlace.setLongDir(settings.getString("LongDir", currentPlace.getLongDir()));
		currentPlace.setTimezoneName(settings.getString("TZName", currentPlace.getTimezoneName()));
		currentPlace.setTimezoneValue(settings.getString("TZValue", currentPlace.getTimezoneValue()));
		editor.commit();
		
		return currentPlace;
	}
	
	/**
	 * Stores the fetched hora values in the preference, then sets the
	 * next update times and refreshes the widget.
	 */
	private void initView(int mDay, int mMonth, int mYear, BeanPlace place, Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
        
        // Always 24 slots, one per hora. A hora that cannot be read fails the whole fetch, as a
        // failed request does: nothing is stored and the stored values stay unchanged.
        String[] horaValuePlanet = new String[24];
   		// The four arrays are filled in parallel; one index is one hora in all of them.
   		String[] horaValuePlanetMeaning = new String[24];
   		String[] horaValueEntryTime = new String[24];
   		String[] horaValueExitTime = new String[24];
    	    		
    	// Index 0 holds getHora1 and index 23 holds getHora24; this order is what the counter and
    	// the exit time of index 23 rely on.
    	BHora.InnerValues[] horaObjArr = {horaBeanOfSpecificDate.getHora1(), horaBeanOfSpecificDate.getHora2(), horaBeanOfSpecificDate.getHora3(), horaBeanOfSpecificDate.getHora4(),
        		horaBeanOfSpecificDate.getHora5(), horaBeanOfSpecificDate.getHora6(), horaBeanOfSpecificDate.getHora7(), horaBeanOfSpecificDate.getHora8(), horaBeanOfSpecificDate.getHora9(),
        		horaBeanOfSpecificDate.getHora10(), horaBeanOfSpecificDate.getHora11(), horaBeanOfSpecificDate.getHora12(), horaBeanOfSpecificDate.getHora13(), horaBeanOfSpecificDate.getHora14(),
        		horaBeanOfSpecificDate.getHora15(), horaBeanOfSpecificDate.getHora16(), horaBeanOfSpecificDate.getHora17(), horaBeanOfSpecificDate.getHora18(), horaBeanOfSpecificDate.getHora19(),
        		horaBeanOfSpecificDate.getHora20(), horaBeanOfSpecificDate.getHora21(), horaBeanOfSpecificDate.getHora22(), horaBeanOfSpecificDate.getHora23(), horaBeanOfSpecificDate.getHora24()};
        
    	// stop at the first hora that cannot be parsed, before anything is stored
    	for(int planetCounter=0;planetCounter<=23;planetCounter++) 
    	{
    		try
    		{
    			// The planet code must be an integer string. Any failure, including a null hora,
    			// ends the update.
    			horaValuePlanet[planetCounter] = CUtils.getHoraPlanet(context,Integer.parseInt(horaObjArr[planetCounter].getPlanet().trim()));
    			// The same planet code is parsed again to get the short meaning shown in brackets.
    			horaValuePlanetMeaning[planetCounter] = CUtils.getHoraPlanetShortMeaning(context, Integer.parseInt(horaObjArr[planetCounter].getPlanet().trim()));
    			// The times are stored as given. Later code splits them on ':' and parses three
    			// integer parts (hour, minute, second), so any other format throws there instead
    			// of here.
    			horaValueEntryTime[planetCounter] = horaObjArr[planetCounter].getEntryTime();
    			horaValueExitTime[planetCounter] = horaObjArr[planetCounter].getExitTime();
    		}
    		catch(Exception ex)
    		{
    			return;
    		}
    	}
    	
    	
    	// at this point we have the planet, meaning and time collections so store these on shared preference 
        
 		SharedPreferences horaSharedPreferences = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
 		SharedPreferences.Editor editor = horaSharedPreferences.edit();

 		Gson g = new Gson();
 		String objectHoraPlanetCollection = g.toJson(horaValuePlanet);
 		editor.putString("planetCollectionForHoraWidget", objectHoraPlanetCollection);

 		String objectHoraPlanetMeaningCollection = g.toJson(horaValuePlanetMeaning);
 		editor.putString("planetMeaningCollectionForHoraWidget", objectHoraPlanetMeaningCollection);
 		
 		String objectHoraEntryTimeCollection = g.toJson(horaValueEntryTime);
 		editor.putString("entryTimeCollectionForHoraWidget", objectHoraEntryTimeCollection);
 		
 		String objectHoraExitTimeCollection = g.toJson(horaValueExitTime);
 		editor.putString("exitTimeCollectionForHoraWidget", objectHoraExitTimeCollection);
 		

		// A new data set starts at index 0; setCurrentHoraNumber below may move it to the hora
		// that is actually running now.
		editor.putInt("horaCountForWidget", 0);
		// and initialize horaCount to 0
		
	    editor.commit();
    	// A new editor is needed because the earlier one was already committed.
    	editor = horaSharedPreferences.edit();
    	
    	SharedPreferences horaPref = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
    	// Reads back the exit times just committed rather than the local array; both hold the same
    	// values at this point.
    	String exit_time_collection = horaPref.getString("exitTimeCollectionForHoraWidget", "");
 		Gson gs = new Gson();
 		String[] horaExitTimeArray = gs.fromJson(exit_time_collection, String[].class);
 		
 		// next server update is at the exit time of the 24th hora
 		Calendar horaExitTime = Calendar.getInstance();
    	// The exit time of the last hora is placed on today's date; Calendar keeps today's day and
    	// only the clock fields change.
    	String[] tempHoraExitTime = horaExitTimeArray[23].split(":");
    	horaExitTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(tempHoraExitTime[0]));
    	horaExitTime.set(Calendar.MINUTE, Integer.parseInt(tempHoraExitTime[1]));
    	horaExitTime.set(Calendar.SECOND, Integer.parseInt(tempHoraExitTime[2]));
    	long horaExitTimeMilliSeconds =  horaExitTime.getTimeInMillis() ;

    	// Depends on the commit above, since it reads the entry times of the newly stored data.
    	if(isApplicationInstallationTimeBetweenMidNightAndSunRise(context))
    	{
    		
    		// Example: if now is 03:00, the first hora starts at 06:10 and the last hora ends at
    		// 06:05, the refresh is due today at 06:05.
    		editor.putLong("widgetUpdatTimeFromServer", horaExitTimeMilliSeconds);
    	
	    } else
	    {
	    	// one day plus two minutes
	    	horaExitTimeMilliSeconds += AlarmManager.INTERVAL_DAY;
	    	// Example: if now is 10:00 and the last hora ends at 06:05, today's 06:05 has passed,
	    	// so one day and 120000 ms (two minutes) are added and the refresh is due tomorrow at
	    	// 06:07.
	    	horaExitTimeMilliSeconds += 120000L;
	    	
	    	editor.putLong("widgetUpdatTimeFromServer", horaExitTimeMilliSeconds);
	    	
	    }
 		
 		editor.commit();
 		
 		SharedPreferences isWidgetInstalledFirstTimeSharedPreference = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
 		// The flag set by the first-setup broadcast is cleared before anything else, so the second
 		// pass of initView started below takes the normal branch.
 		boolean isWidgetInstalledFirstTime = isWidgetInstalledFirstTimeSharedPreference.getBoolean("isWidgetInstalledFirstTime", false);

 		
        if(isWidgetInstalledFirstTime) 
        {
        	editor = isWidgetInstalledFirstTimeSharedPreference.edit();
        	editor.putBoolean("isWidgetInstalledFirstTime", false);
     		editor.commit();
        	// Checked against the data just stored, which is for today's date.
        	if(isApplicationInstallationTimeBetweenMidNightAndSunRise(context))
        	{
        		// before sunrise the current hora belongs to the previous day
        		Calendar calendar = Calendar.getInstance();
        		calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, mMonth);
                calendar.set(Calendar.DAY_OF_MONTH, mDay);
        		calendar.add(Calendar.DATE, -1);
        		
        		// The second fetch runs initView again with the previous day's horas, overwriting
        		// the arrays, counter and server time stored above before any alarm or redraw.
        		new CFetchOnlineHoraSync(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR), place, context, appWidgetManager, appWidgetIds).execute();
        	
		    } else
		    {
		    	 setCurrentHoraNumber(context);
		 	     setAlarmForNextTimeToUpdateHora(context);
		 	     onUpdate(context, appWidgetManager, appWidgetIds);
		    }
        } 
        else
        {
    	    // Normal path: find the running hora, schedule its end, then draw it and advance the
    	    // counter.
    	    setCurrentHoraNumber(context);
     	    setAlarmForNextTimeToUpdateHora(context);
     	    onUpdate(context, appWidgetManager, appWidgetIds);
        }
        
	}
	

	
	
	/**
	 * True when the current time is earlier today than the stored entry time of the first hora. It
	 * needs the entry array to be stored already, and it fails on a missing or malformed first
	 * entry.
	 */
	private boolean isApplicationInstallationTimeBetweenMidNightAndSunRise(Context context) 
	{
		Calendar calendar = Calendar.getInstance();
		Calendar horaEntryTime = Calendar.getInstance();

 		SharedPreferences horaPref = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
    	String entry_time_collection = horaPref.getString("entryTimeCollectionForHoraWidget", "");
     		
     	Gson g = new Gson();
     	String[] horaEntryTimeArray = g.fromJson(entry_time_collection, String[].class);	 			
     			
	 	long currentTimeMilliSeconds = calendar.getTimeInMillis();

     	// The entry time is split into hour, minute and second; the date and milliseconds stay
     	// those of now.
     	String[] resultEntryTime = horaEntryTimeArray[0].split(":");
	 			
     	horaEntryTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(resultEntryTime[0]));
     	horaEntryTime.set(Calendar.MINUTE, Integer.parseInt(resultEntryTime[1]));
     	horaEntryTime.set(Calendar.SECOND, Integer.parseInt(resultEntryTime[2]));
     	long horaEntryTimeMilliSeconds =  horaEntryTime.getTimeInMillis() ;
			
        boolean _returnValue = false;
		// Example: with the first entry at 06:10:00, 05:59 gives true and 06:10:01 gives false.
		if(currentTimeMilliSeconds < horaEntryTimeMilliSeconds) 
		{
			_returnValue = true;
			
		} 
	   
		return _returnValue;
	}

	/**
	 * Schedules one alarm at the end of the hora the counter points to: a redraw for counters 0 to
	 * 22, and a server refresh for 23.
	 */
	private void setAlarmForNextTimeToUpdateHora(Context context) 
	{
		setNextHoraUpdateTime(context);
		SharedPreferences horaCollPreference = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
      	
        // setNextHoraUpdateTime has just written this key, so the read returns that value.
        long widgetUpdateTimeForNextHora = horaCollPreference.getLong("widgetUpdateTimeForNextHora", 3600000L);
     	
        int horaCountForWidget = horaCollPreference.getInt("horaCountForWidget", 0);
        // At counter 23 the hora being shown is the last of the stored day, so when it ends new
        // data is needed instead of another redraw.
        if(horaCountForWidget < 23)
        {
        	Intent intent = new Intent(MY_WIDGET_UPDATE);
            
           	// Both alarms use request code 0 but different actions, so they are separate
           	// PendingIntents.
           	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        	// set with an equal PendingIntent replaces any pending alarm for it, so calling this
        	// again moves the alarm rather than adding one.
        	alarmManager.set(AlarmManager.RTC_WAKEUP, widgetUpdateTimeForNextHora, pendingIntent);
               
        } else 
        {
        	Intent intentValuesUpdateFromServer = new Intent(MY_WIDGET_UPDATE_FROM_SERVER);
            
        	PendingIntent pendingIntentValuesUpdateFromServer = PendingIntent.getBroadcast(context, 0, intentValuesUpdateFromServer, 0);
        	AlarmManager alarmManagerValuesUpdateFromServer = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        	alarmManagerValuesUpdateFromServer.set(AlarmManager.RTC_WAKEUP, widgetUpdateTimeForNextHora, pendingIntentValuesUpdateFromServer);
            
        }
        	
	}
	

	/**
	 * Runs the fetch off the main thread; the date and the widget targets travel with the task so
	 * that onPostExecute can hand them to initView.
	 */
	private class CFetchOnlineHoraSync extends AsyncTask<String, Long, Void> {
        int day = 0, month = 0, year = 0;
        BeanPlace place = null;
        Context _context = null;
        AppWidgetManager _appWidgetManager = null;
        int[] _appWidgetIds =  null;

        /**
         * The month is Calendar's 0-based value, and the date may be the previous day when
         * initView asks for it.
         */
        public CFetchOnlineHoraSync(int mDay, int mMonth, int mYear, BeanPlace place, Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            day = mDay;
            month = mMonth;
            year = mYear;
            this.place = place;
            _context = context;
            _appWidgetManager = appWidgetManager;
            _appWidgetIds = appWidgetIds;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
        	
			try {
				// Any exception from the controller is treated as a failed fetch.
				ControllerManager controllerManager = new ControllerManager(_context, day, month, year, place);
				horaBeanOfSpecificDate = controllerManager.getBHora();
			} catch (Exception e) {
				
				// Null also clears any bean left from an earlier fetch, so onPostExecute never
				// stores stale data.
				horaBeanOfSpecificDate = null;
			}
			return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
        	// Runs on the main thread after doInBackground, so initView reads the field written in
        	// the background.
        	if(horaBeanOfSpecificDate != null) {
        		initView(day, month, year, place, _context, _appWidgetManager, _appWidgetIds);
        	}
        	
        }
    }
	
	
	/**
	 * Returns true when Wi-Fi or mobile data is connected or still connecting; any exception
	 * counts as offline.
	 */
	private boolean checkInternet(Context context) {
		boolean isInternetPresent = false;
		boolean isWifiOn, isMobileOn; // is wifi / mobile connected or connecting
		try {

            // Service is ConnectivityManager
            ConnectivityManager connectivity_manager;
            // No care active is wifi or mobile
            NetworkInfo active_network_info;
            // Need wifi
            NetworkInfo wifi_network_info;
            // need mobile (phone)
            NetworkInfo mobile_network_info;
            // define default
            isWifiOn = isMobileOn = false;
            // The Wi-Fi and mobile networks are checked by type; a type missing on the device
            // returns null and counts as off.
            connectivity_manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            active_network_info  = connectivity_manager.getActiveNetworkInfo();
            wifi_network_info    = connectivity_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // (phone) mobile
            mobile_network_info  = connectivity_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(wifi_network_info != null)
                isWifiOn = wifi_network_info.isConnectedOrConnecting();
            if(mobile_network_info != null)
                isMobileOn = mobile_network_info.isConnectedOrConnecting();
            // either wifi or mobile is enough
            if(isWifiOn | isMobileOn)
               isInternetPresent = true;

        }

        catch(Exception e)
        {
            // Offline on failure means callers simply skip the fetch.
            isInternetPresent = false;
        }

        return isInternetPresent;
	}
	
	/**
	 * Finds the stored hora whose span contains the current time and stores its index as the
	 * counter. If none matches, the counter keeps its old value.
	 */
	private void setCurrentHoraNumber(Context context) 
	{
 		Calendar calendar = Calendar.getInstance();
	 	Calendar horaEntryTime = Calendar.getInstance();
	 	Calendar horaExitTime = Calendar.getInstance();
	 		
	 	SharedPreferences horaCollPreference = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
     	String entry_time_collection = horaCollPreference.getString("entryTimeCollectionForHoraWidget", "");
    	String exit_time_collection = horaCollPreference.getString("exitTimeCollectionForHoraWidget", "");
     		
     	Gson g = new Gson();
     	String[] horaEntryTimeArray = g.fromJson(entry_time_collection, String[].class);
     	String[] horaExitTimeArray = g.fromJson(exit_time_collection, String[].class);
	 		
	 	int horaCount = 0;
	 		
 		for(int horaCounter=0;horaCounter<=23;horaCounter++) 
 		{
	 			
 			// Read again on each pass, so a day added below affects only the hora being checked.
 			long currentTimeMilliSeconds = calendar.getTimeInMillis();

 			String[] resultEntryTime = horaEntryTimeArray[horaCounter].split(":");
 			String[] resultExitTime = horaExitTimeArray[horaCounter].split(":");
	 			
 			horaEntryTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(resultEntryTime[0]));
 		 	horaEntryTime.set(Calendar.MINUTE, Integer.parseInt(resultEntryTime[1]));
 		 	horaEntryTime.set(Calendar.SECOND, Integer.parseInt(resultEntryTime[2]));
 		 	long horaEntryTimeMilliSeconds =  horaEntryTime.getTimeInMillis() ;
				
 		 	horaExitTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(resultExitTime[0]));
 		 	horaExitTime.set(Calendar.MINUTE, Integer.parseInt(resultExitTime[1]));
 		 	horaExitTime.set(Calendar.SECOND, Integer.parseInt(resultExitTime[2]));
 		 	long horaExitTimeMilliSeconds =  horaExitTime.getTimeInMillis() ;
	 			
 		 	// this is because exit time of current hora can be next day
 		 	if(horaEntryTimeMilliSeconds > horaExitTimeMilliSeconds)
 		 		horaExitTimeMilliSeconds += AlarmManager.INTERVAL_DAY;
				
 		 	// Example: for a hora from 23:30 to 00:30 and a current time of 00:10, the exit moves
 		 	// to tomorrow 00:30. Now is earlier than today's 23:30, so it moves to tomorrow 00:10,
 		 	// which falls inside the span and matches.
 		 	if(currentTimeMilliSeconds < horaEntryTimeMilliSeconds) 
 		 	{
 		 		currentTimeMilliSeconds += AlarmManager.INTERVAL_DAY;
 		 	}
			
 		 	// Both ends are inclusive, so at a time equal to one hora's exit and the next one's
 		 	// entry, the lower index wins because the loop stops at the first match.
 		 	if((currentTimeMilliSeconds >= horaEntryTimeMilliSeconds) && (currentTimeMilliSeconds <= horaExitTimeMilliSeconds))  
 		 	{
 		 		horaCount = horaCounter;
 		 		SharedPreferences horaPreferences = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
 	     		SharedPreferences.Editor editor = horaPreferences.edit();
 		 		editor.putInt("horaCountForWidget", horaCount);
 	     		editor.commit();
 		 		break;
 		 	}
	 	 	
 		} 
		
 	}
	
	/**
	 * Stores, as "widgetUpdateTimeForNextHora", when the hora at the stored counter ends; the
	 * counter must be between 0 and 23.
	 */
	private void setNextHoraUpdateTime(Context context) 
	{
		
		SharedPreferences horaCollPreference = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
     	SharedPreferences.Editor editor = horaCollPreference.edit();
     	String exit_time_collection = horaCollPreference.getString("exitTimeCollectionForHoraWidget", "");
     	int horaCountForWidget = horaCollPreference.getInt("horaCountForWidget", 0);
     		
     	Gson g = new Gson();
     	String[] horaExitTimeArray = g.fromJson(exit_time_collection, String[].class);
     	// The counter indexes the exit array directly.
     	String[] timeToStandard  = horaExitTimeArray[horaCountForWidget].split(":");
     	Calendar horaExitTime = Calendar.getInstance();
     	
     	horaExitTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeToStandard[0]));
 		horaExitTime.set(Calendar.MINUTE, Integer.parseInt(timeToStandard[1]));
 		horaExitTime.set(Calendar.SECOND, Integer.parseInt(timeToStandard[2]));
     	long horaExitTimeMilliSeconds =  horaExitTime.getTimeInMillis() ;
     		
     	// if the exit time of the current hora has already passed today, it is tomorrow's
     	Calendar currentTime = Calendar.getInstance();
     	long currentTimeInMilliSeconds =  currentTime.getTimeInMillis() ;
     		
     	// Example: counter 5 with exit 14:20:00 and a current time of 15:00 gives tomorrow at
     	// 14:20; at 13:00 it gives today at 14:20.
     	if(currentTimeInMilliSeconds > horaExitTimeMilliSeconds)
     		horaExitTimeMilliSeconds += AlarmManager.INTERVAL_DAY;
     		
     	editor.putLong("widgetUpdateTimeForNextHora", horaExitTimeMilliSeconds);
     	editor.commit();
	}
	
	
	 /**
     * Called when the given widget instances which were previously configured are removed from the AppWidget host.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        // Runs after the base class handling, for the removed instances only.
        super.onDeleted(context, appWidgetIds);
		
        // When the user deletes the widget, reset the hora counter and the running flag.
    	SharedPreferences horaPreference = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME,0);
		SharedPreferences.Editor editorOnDelete = horaPreference.edit();
		// -1 makes onUpdate skip the text until initView stores data again, and
		// isHoraWidgetRunning false records that no instance is active.
		editorOnDelete.putInt("horaCountForWidget", -1);
		editorOnDelete.putBoolean("isHoraWidgetRunning", false);
		editorOnDelete.commit();
		// The next-hora alarm would read the exit time at index -1, so it goes with the widget.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(PendingIntent.getBroadcast(context, 0, new Intent(MY_WIDGET_UPDATE), 0));
    }
	
}
