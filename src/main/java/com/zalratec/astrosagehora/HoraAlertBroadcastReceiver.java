/*
 * Schedules and shows per-hora alerts from a table of 24 horas fetched from a web service and
 * cached as JSON string arrays in the app's shared preferences. A fetch runs CFetchOnlineHoraSync,
 * whose onPostExecute calls initView to store the arrays, find the current hora from the clock and
 * start the alarm chain. A fetch is started by the first-time action, by the refetch alarm after
 * the last hora, or by boot and connectivity broadcasts once the stored refresh time has passed.
 * Each MY_HORA_BROADCAST_UPDATE alarm schedules the next alarm, registers the start alert of the
 * hora at "horaCount" when that planet's alert is wanted, then advances "horaCount". The
 * MY_HORA_START_ALERT alarm posts the notification. The handlers share state only through that
 * preference file and the horaBeanOfSpecificDate field.
 */
package com.zalratec.astrosagehora;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.zalratec.astrosagehora.act.MySplash;
import com.zalratec.astrosagehora.beans.BHora;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.controller.ControllerManager;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.util.Calendar;

/**
 * One receiver serves its own actions plus connectivity and boot broadcasts; each handler is a
 * separate if block keyed on a distinct action string, so one intent runs at most one handler.
 */
public class HoraAlertBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Written by CFetchOnlineHoraSync on its background thread and read by initView on the main
	 * thread; it is null after a failed fetch, which makes onPostExecute skip initView entirely.
	 */
	private BHora horaBeanOfSpecificDate = null; 
	/**
	 * A fixed id, so each new hora alert replaces the previous one still shown instead of stacking
	 * up.
	 */
	private static final int HORA_START_TIME_NOTIFICATION_ID = 3;
	/**
	 * Action of the alarm fired near the end of each hora to chain the next alarm, register the
	 * next start alert and advance the counter.
	 */
	public static String MY_HORA_BROADCAST_UPDATE = "MY_HORA_ALERT_UPDATE_ZALRATEC";
	/**
	 * Action of the alarm fired at the exit of the last hora (index 23) to refetch the table from
	 * the server.
	 */
	public static String MY_HORA_BROADCAST_UPDATE_FROM_SERVER = "MY_HORA_ALERT_UPDATE_FROM_SERVER";
	/**
	 * Action that marks a first installation and triggers the first fetch.
	 */
	public static String MY_HORA_ALERT_BROADCAST_UPDATE_FIRST_TIME = "MY_HORA_ALERT_BROADCAST_UPDATE_ZALRATEC_FIRST_TIME";
	/**
	 * Action of the alarm set by registerAlert that posts the notification.
	 */
	public static String MY_HORA_START_ALERT = "MY_HORA_START_ALERT_ZALRATEC";

	@Override
	public void onReceive(Context context, Intent intent) {
		// If action is to sound notification
		if (MY_HORA_START_ALERT.equals(intent.getAction())) {
			// Both stay empty when the adjusted counter matches neither branch below, so the
			// notification then shows only the fixed title text.
			String planet = "",meaning = "";
			// get the notification manager
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// create a notification icon, text, and time
			int icon = R.drawable.hora_icon;
			CharSequence tickerText = "Hora Alert !";
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);

			SharedPreferences settingsAlert = context.getSharedPreferences(
					ConstGlobalVariables.APP_PREFERENCE_NAME,0);

			// Number of 5-minute steps the alert comes before the hora starts; 0 means the alert
			// fires at the start.
			int beforeAlertdiff = settingsAlert.getInt("MinuteBeforeAlert", 0);
			boolean needVibrate = settingsAlert.getBoolean(
					"NeedVibrationsAlert", false);
			boolean needSound = settingsAlert
					.getBoolean("NeedSoundAlert", false);

			// registerAlert runs before the update handler increments "horaCount", so the hora
			// this alert belongs to is the stored value minus one. Example: the alert for hora 5
			// was registered while the counter was 5, and the counter was then stored as 6, so 6 -
			// 1 = 5. A stored 0 (wrapped from 23) gives -1, handled below as index 23. The default
			// -1 gives -2, which matches neither branch.
			int horaCount = settingsAlert.getInt("horaCount", -1) - 1;
			
			String horaPlanetCollection = settingsAlert.getString(
					"horaPlanetCollection", "");
			String startTime = settingsAlert.getString("horaEntryTimeCollection", "");
			String exitTime = settingsAlert.getString("horaExitTimeCollection", "");
			String horaMean = settingsAlert.getString("horaPlanetMeanCollection", "");
			Gson g = new Gson();
			// All four collections are JSON arrays of 24 strings written by initView, and they
			// share indexing, so one index gives the planet, meaning, entry and exit of the same
			// hora.
			String[] horaPlanetArray = g.fromJson(horaPlanetCollection,
					String[].class);
			String[] horaMeanArray = g.fromJson(horaMean,
					String[].class);
			String[] horaStartTimeArray = g.fromJson(startTime,String[].class);
			String [] horaExitTimeArray = g.fromJson(exitTime,String[].class);
			String horaStartTime = "";
			String horaExitTime = "";
			// Validating horaCount
			if (horaCount > -1) {
				meaning = horaMeanArray[horaCount];
				planet = horaPlanetArray[horaCount];
				horaStartTime = horaStartTimeArray[horaCount];
				horaExitTime = horaExitTimeArray[horaCount];
			}
			// -1 means the counter had wrapped from 23 to 0 after the alert was registered, so the
			// alert belongs to the last hora of the cycle.
			if (horaCount == -1) {
				meaning = horaMeanArray[23];
				planet = horaPlanetArray[23];
				horaStartTime = horaStartTimeArray[23];
				horaExitTime = horaExitTimeArray[23];
			}

			CharSequence contentTitle = "";
			// A non-zero lead means the alarm fired before the hora's entry time, so the title
			// announces the coming hora rather than one already started.
			if(beforeAlertdiff != 0)
				contentTitle = planet + " Hora is going to start !";
			else
				contentTitle = planet + " Hora is started !";
			CharSequence contentText = meaning;

			// Tapping the notification opens MySplash; FLAG_AUTO_CANCEL, set further down, removes
			// the notification once it is tapped.
			Intent notificationIntent = new Intent(context, MySplash.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);

			// Generating vibration according to the notification settings
			if (needVibrate)
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			// Generating sound according to the notification settings
			if (needSound)
				notification.defaults |= Notification.DEFAULT_SOUND;

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(HORA_START_TIME_NOTIFICATION_ID,
					notification);
		}

		if (MY_HORA_ALERT_BROADCAST_UPDATE_FIRST_TIME.equals(intent
				.getAction())) {
			//Saving Preference for first time installation of application
			SharedPreferences horaSharedPreferences = context.getSharedPreferences(
					ConstGlobalVariables.APP_PREFERENCE_NAME,0);
			SharedPreferences.Editor editor = horaSharedPreferences.edit();
			// initView reads this flag after the fetch to decide whether a fetch before sunrise
			// must also load the previous day's table; it is committed before the fetch starts so
			// that onPostExecute sees it.
			editor.putBoolean("isApplicationInstalledFirstTime",true);
			editor.commit();
			
			// Without a connection nothing is fetched here; the connectivity handler fetches
			// later, because no refresh time has been stored yet and the default of 0 is always in
			// the past.
			boolean isWifiOrGprsOn = checkInternet(context);
			if(isWifiOrGprsOn)
				getHoraValue(context);
			
		}

		if (MY_HORA_BROADCAST_UPDATE.equals(intent.getAction())) {
			String key = "NeedSunAlert"; 
			// This runs before the counter is advanced, so the next alarm is placed at the exit of
			// the hora at "horaCount" and the chain continues whether or not an alert is wanted
			// for this hora.
			setAlarmForNextTimeToUpdateHora(context);
			
			SharedPreferences settingsAlert = context.getSharedPreferences(
					ConstGlobalVariables.APP_PREFERENCE_NAME,0);

			SharedPreferences.Editor editorAlert = settingsAlert.edit();
			boolean needHoraAlert = settingsAlert.getBoolean("NeedHoraaAlert",
					false);
			int beforeAlertdiff = settingsAlert.getInt("MinuteBeforeAlert", 0);
			int horaCount = settingsAlert.getInt("horaCount", -1);
			String horaPlanetCollection = settingsAlert.getString(
					"horaPlanetCollection", "");
			Gson g = new Gson();
			String[] horaPlanetArray = g.fromJson(horaPlanetCollection,
					String[].class);

			// Validating horaCount
			if (horaCount > -1) {
				String planet = horaPlanetArray[horaCount];
				// The preference key is built from the stored planet name: a planet name P gives
				// "NeedPAlert". With the counter at -1 (no table yet) the key stays
				// "NeedSunAlert".
				key = "Need" +planet + "Alert";
			}

			// A key that was never set reads as false, so no alert is registered for that planet.
			boolean desiredPlanet = settingsAlert.getBoolean(key,
					false);

			// Registering Alert only if user wants alert for Hora
			// and for the desired planet
			if (needHoraAlert && desiredPlanet)
				registerAlert(context, beforeAlertdiff);
			
			// Advances to the hora that the next update alarm will handle; 23 wraps to 0, which is
			// why the start-alert handler maps 0 - 1 to index 23.
			horaCount = horaCount + 1;
			if (horaCount == 24)
				horaCount = 0;
			editorAlert.putInt("horaCount", horaCount);
			editorAlert.commit();
		}

		if(MY_HORA_BROADCAST_UPDATE_FROM_SERVER.equals(intent.getAction())){
			boolean isWifiOrGprsOn = checkInternet(context);
			if(isWifiOrGprsOn)
				getHoraValue(context);
		}

		// A connectivity change triggers a fetch only once the stored refresh time is in the past,
		// so frequent network changes do not refetch a table that is still valid.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			SharedPreferences horaSharedPreferences = context.getSharedPreferences(
					ConstGlobalVariables.APP_PREFERENCE_NAME,0);
			
			long notificationUpdateTimeFromServer = horaSharedPreferences.getLong("notificationUpdatTimeFromServer", 0);
			long currentTimeInMilliSeconds = Calendar.getInstance().getTimeInMillis(); 
			
			//fetch hora if current time exceeds the notificationUpdateTimeFromServer time 
			if (notificationUpdateTimeFromServer < currentTimeInMilliSeconds) {
				// Check Internet Connection
				boolean isWifiOrGprsOn = checkInternet(context);
				// If Internet is on and Time to update Hora from Server
				// Then get Hora Value
				if (isWifiOrGprsOn)
					getHoraValue(context);					
			} 
		}
		
		// AlarmManager alarms do not survive a reboot, so this handler either refetches when the
		// refresh time has passed or rebuilds the alarm chain from the cached table.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			SharedPreferences horaSharedPreferences = context.getSharedPreferences(
					ConstGlobalVariables.APP_PREFERENCE_NAME,0);
						
			long notificationUpdateTimeFromServer = horaSharedPreferences.getLong("notificationUpdatTimeFromServer", 0);
			long currentTimeInMilliSeconds = Calendar.getInstance().getTimeInMillis(); 
			
			//fetch hora if current time exceeds the notificationUpdateTimeFromServer time 
			if (notificationUpdateTimeFromServer < currentTimeInMilliSeconds) {
				// Check Internet Connection
				boolean isWifiOrGprsOn = checkInternet(context);
				// If Internet is on and Time to update Hora from Server
				// Then get Hora Value
				if (isWifiOrGprsOn)
					getHoraValue(context);				
			} else {
				// The stored counter may be stale after the device was off, so it is recomputed
				// from the clock before the next alarm is chained; the rest repeats the update
				// handler.
				setCurrentHoraNumber(context);
				setAlarmForNextTimeToUpdateHora(context);
				String key = "NeedSunAlert"; 
				SharedPreferences settingsAlert = context.getSharedPreferences(
						ConstGlobalVariables.APP_PREFERENCE_NAME,0);

				SharedPreferences.Editor editorAlert = settingsAlert.edit();
				boolean needHoraAlert = settingsAlert.getBoolean("NeedHoraaAlert",
						false);
				int beforeAlertdiff = settingsAlert.getInt("MinuteBeforeAlert", 0);
				int horaCount = settingsAlert.getInt("horaCount", -1);
				String horaPlanetCollection = settingsAlert.getString(
						"horaPlanetCollection", "");
				Gson g = new Gson();
				String[] horaPlanetArray = g.fromJson(horaPlanetCollection,
						String[].class);

				// Validating horaCount
				if (horaCount > -1) {
					String planet = horaPlanetArray[horaCount];
					key = "Need" +planet + "Alert";
				}

				boolean desiredPlanet = settingsAlert.getBoolean(key,
						false);

				// Registering Alert only if user wants alert for Hora
				// and for the desired planet
				if (needHoraAlert && desiredPlanet)
					registerAlert(context, beforeAlertdiff);

				horaCount = horaCount + 1;
				if (horaCount == 24)
					horaCount = 0;
				editorAlert.putInt("horaCount", horaCount);
				editorAlert.commit();
			}
		}
		
	}

	/* Registering Enable Hora Alerts  */
	public void registerAlert(Context context, int beforeAlertMinutes) {
		// The same action and request code 0 give the same PendingIntent every time, so setting
		// the alarm again replaces the earlier one; only one start alert is pending at a time.
		Intent intent = new Intent(MY_HORA_START_ALERT);
		PendingIntent pendingIntentStart = PendingIntent.getBroadcast(context,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Any failure while reading or parsing the cached entry times ends up in the empty catch
		// below, and then no new start alarm is set.
		try {
			long currentHoraTime = getCurrentHora(context);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			Calendar calendarRightNow = Calendar.getInstance();
			calendarRightNow.setTimeInMillis(System.currentTimeMillis());

			// The trigger time is the hora's entry time (already moved 10 s later by
			// getCurrentHora) minus 5 minutes per MinuteBeforeAlert step, plus one more second.
			// Example: an entry time of 06:12:30 with a value of 2 gives 06:12:40 - 10 min + 1 s =
			// 06:02:41.
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					(currentHoraTime
							- (5 * 60 * 1000 * beforeAlertMinutes) + 1000),
					pendingIntentStart);

		} catch (Exception e) {

		}
	}

	/* Getting the entry time of the current hora */
	private long getCurrentHora(Context context) {
		// Getting the current Hora
		SharedPreferences horaCollPref = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,0);
		SharedPreferences.Editor editor = horaCollPref.edit();
		String horaEntryTimeCollection = horaCollPref.getString(
				"horaEntryTimeCollection", "");
		// This is the counter before the update handler advances it, so the result is the entry of
		// the hora whose alert is being registered; it defaults to 0 if unset.
		int horaCount = horaCollPref.getInt("horaCount", 0);
		editor.commit();
		Gson g = new Gson();
		String[] horaEntryTimeArray = g.fromJson(horaEntryTimeCollection,
				String[].class);

		// Entry times are "H:M:S" strings; the three parts are set on a Calendar that keeps
		// today's date, whatever day the table was fetched for.
		String[] tempHoraEntryTime = horaEntryTimeArray[horaCount].split(":");
		Calendar horaEntryTime = Calendar.getInstance();
		horaEntryTime.set(Calendar.HOUR_OF_DAY,
				Integer.parseInt(tempHoraEntryTime[0]));
		horaEntryTime.set(Calendar.MINUTE,
				Integer.parseInt(tempHoraEntryTime[1]));
		horaEntryTime.set(Calendar.SECOND,
				Integer.parseInt(tempHoraEntryTime[2]));
		// 10 seconds added, to fire the event after current hora start time
		long horaEntryTimeMilliSeconds = horaEntryTime.getTimeInMillis() + 10000;
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		// An entry time already past is moved to tomorrow. Example: entry 06:12:30 becomes
		// 06:12:40 after the 10 s are added; read at 07:00 this moves to 06:12:40 tomorrow, and
		// read at 05:00 it stays today.
		if (currentTime > horaEntryTimeMilliSeconds)
			horaEntryTimeMilliSeconds = horaEntryTimeMilliSeconds
					+ (24 * 60 * 60 * 1000);

		return horaEntryTimeMilliSeconds;

	}
	
	/* Calling Hora Get Web Service */
	private void getHoraValue(Context context) {
		//get current Date
		Calendar c = Calendar.getInstance();  
		// Calendar.MONTH is zero-based, and it is passed on unchanged to the fetch and later to
		// initView.
		int mYear = c.get(Calendar.YEAR); 
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH); 
		// The fetch runs asynchronously: this returns before any data arrives, and storing and
		// scheduling happen later in onPostExecute.
		getHoraFromServer(mDay, mMonth, mYear,getPlace(context),context);
	}

	//Calling Web service for fetching hora values 
	private void getHoraFromServer(int mDay, int mMonth, int mYear,BeanPlace place,Context context){
		try {
			new CFetchOnlineHoraSync(mDay, mMonth, mYear,place,context).execute();
		} catch (Exception e) {

		}
	}

	private BeanPlace getPlace(Context context) {
		BeanPlace beanPlace = new BeanPlace();
		SharedPreferences settings = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,0);
		SharedPreferences.Editor editor = settings.edit();
		// Each field falls back to the value a new BeanPlace already holds when its preference is
		// missing.
		beanPlace.setName(settings.getString("PlaceName", beanPlace.getName()));
		beanPlace.setLatDeg(settings.getString("LatDeg",
				beanPlace.getLatDeg()));
		beanPlace.setLatMin(settings.getString("LatMin",
				beanPlace.getLatMin()));
		beanPlace.setLatDir(settings.getString("LatDir",
				beanPlace.getLatDir()));
		beanPlace.setLongDeg(settings.getString("LongDeg",
				beanPlace.getLongDeg()));
		beanPlace.setLongMin(settings.getString("LongMin",
				beanPlace.getLongMin()));
		beanPlace.setLongDir(settings.getString("LongDir",
				beanPlace.getLongDir()));
		beanPlace.setTimezoneName(settings.getString("TZName",
				beanPlace.getTimezoneName()));
		beanPlace.setTimezoneValue(settings.getString("TZValue",
				beanPlace.getTimezoneValue()));
		editor.commit();
		return beanPlace;
	}
	
	//initializing data and setting that data to arrays of type string 
	private void initView(int mDay, int mMonth, int mYear, BeanPlace place, Context context) {
			// Each array has 24 slots in the order of the hora getters, so index i describes the
			// same hora across planet, meaning, entry and exit.
			String[] horaValuePlanet = new String[24];
			String[] horaValuePlanetMean = new String[24];
			String[] horaValueEntryTime = new String[24];
			String[] horaValueExitTime = new String[24];
			
			BHora.InnerValues[] horaObjArr = { horaBeanOfSpecificDate.getHora1(),
					horaBeanOfSpecificDate.getHora2(),
					horaBeanOfSpecificDate.getHora3(),
					horaBeanOfSpecificDate.getHora4(),
					horaBeanOfSpecificDate.getHora5(),
					horaBeanOfSpecificDate.getHora6(),
					horaBeanOfSpecificDate.getHora7(),
					horaBeanOfSpecificDate.getHora8(),
					horaBeanOfSpecificDate.getHora9(),
					horaBeanOfSpecificDate.getHora10(),
					horaBeanOfSpecificDate.getHora11(),
					horaBeanOfSpecificDate.getHora12(),
					horaBeanOfSpecificDate.getHora13(),
					horaBeanOfSpecificDate.getHora14(),
					horaBeanOfSpecificDate.getHora15(),
					horaBeanOfSpecificDate.getHora16(),
					horaBeanOfSpecificDate.getHora17(),
					horaBeanOfSpecificDate.getHora18(),
					horaBeanOfSpecificDate.getHora19(),
					horaBeanOfSpecificDate.getHora20(),
					horaBeanOfSpecificDate.getHora21(),
					horaBeanOfSpecificDate.getHora22(),
					horaBeanOfSpecificDate.getHora23(),
					horaBeanOfSpecificDate.getHora24() };
			
			// An unreadable hora fails the whole fetch, as a failed request does: nothing is stored
			// and no alarms are rescheduled.
			for (int i = 0; i <= 23; i++) {
				try {
					// The planet field holds a number, which is trimmed and parsed and then turned
					// by CUtils into the name and the short meaning. The name is what the
					// "Need<planet>Alert" keys are built from.
					horaValuePlanet[i] = CUtils.getHoraPlanet(context,
							Integer.parseInt(horaObjArr[i]
									.getPlanet().trim()));
					horaValuePlanetMean[i] = CUtils.getHoraPlanetShortMeaning(context,Integer.parseInt(horaObjArr[i]
									.getPlanet().trim()));
					horaValueEntryTime[i] = horaObjArr[i]
							.getEntryTime();
					horaValueExitTime[i] = horaObjArr[i]
							.getExitTime();
				} catch (Exception e) {
					// Stop at the first hora that cannot be read
					return;
				}
			}

			//Storing Hora Data
			SharedPreferences horaSharedPreferences = context.getSharedPreferences(
					ConstGlobalVariables.APP_PREFERENCE_NAME,0);
			SharedPreferences.Editor editor = horaSharedPreferences.edit();

			// Now convert the Java object into String
			Gson g = new Gson();
			// json is planet string
			String objectHoraPlanetCollection = g.toJson(horaValuePlanet);
			editor.putString("horaPlanetCollection", objectHoraPlanetCollection);
			//json is planet meaning
			String objectMean = g.toJson(horaValuePlanetMean);
			editor.putString("horaPlanetMeanCollection", objectMean);
			// json is start time
			String objectHoraEntryTimeCollection = g.toJson(horaValueEntryTime);
			editor.putString("horaEntryTimeCollection",
					objectHoraEntryTimeCollection);
			// json is end time
			String objectHoraExitTimeCollection = g.toJson(horaValueExitTime);
			editor.putString("horaExitTimeCollection",
					objectHoraExitTimeCollection);

			// A new table restarts the counter at 0; setCurrentHoraNumber below moves it to the
			// hora that matches the clock.
			editor.putInt("horaCount", 0);
			editor.putBoolean("applicationStartFirstTime", false);
			editor.commit();
			
			//saving updating time to refresh server;
			editor = horaSharedPreferences.edit();
			// Reads back the exit times just committed; the exit of the last hora (index 23) marks
			// when this table runs out and a new one must be fetched.
			String exitTimeCollectionForHora = horaSharedPreferences.getString(
					"horaExitTimeCollection", "");
			
			
			 Gson gsonForExit = new Gson(); 
			 String[] horaExitTimeArray =
			 gsonForExit.fromJson(exitTimeCollectionForHora, String[].class);
			 String[] tempHoraExitTime = horaExitTimeArray[23].split(":"); //Initializing exit time value for next hour that is deciding time for fetching new hora values from server
			Calendar horaExitTime = Calendar.getInstance();
			horaExitTime.set(Calendar.HOUR_OF_DAY,
					Integer.parseInt(tempHoraExitTime[0]));
			horaExitTime.set(Calendar.MINUTE,
					Integer.parseInt(tempHoraExitTime[1]));
			horaExitTime.set(Calendar.SECOND,
					Integer.parseInt(tempHoraExitTime[2]));
			long horaExitTimeMilliSeconds = horaExitTime.getTimeInMillis();
			// This check reads the entry times just stored. Before today's sunrise the last exit
			// time still lies ahead today. Otherwise it moves to tomorrow plus 2 minutes. Example:
			// exit "06:10:00" fetched at 03:00 gives today 06:10:00, and fetched at 10:00 gives
			// tomorrow 06:12:00.
			if(isApplicationInstallationTimeBetweenMidNightAndSunRise(context))
				editor.putLong("notificationUpdatTimeFromServer",horaExitTimeMilliSeconds);
			else{
				horaExitTimeMilliSeconds = horaExitTimeMilliSeconds + (24 * 60 * 60 * 1000) + (2 *60 *1000); 
				editor.putLong("notificationUpdatTimeFromServer",horaExitTimeMilliSeconds);
			}
				
			editor.commit();
			
			//Setting Data In Notification
			//Checking Whether Application is installed for first time
			boolean isApplicationInstalledFirstTime = horaSharedPreferences.getBoolean("isApplicationInstalledFirstTime", false);
					
			// On a first install before sunrise, the current time belongs to the previous day's
			// cycle. The flag is cleared first, so the initView of that second fetch takes the
			// normal branch instead of fetching again.
			if(isApplicationInstalledFirstTime)
			{
				editor = horaSharedPreferences.edit();
				editor.putBoolean("isApplicationInstalledFirstTime", false);
				editor.commit();
				
				//If Application is installed for first time
				//then fetch the hora of previous day to for setting the current hora number
				
				if(isApplicationInstallationTimeBetweenMidNightAndSunRise(context))
				{
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, mYear);
					calendar.set(Calendar.MONTH,mMonth);
					calendar.set(Calendar.DAY_OF_MONTH, mDay);
					// calendar.add handles month and year rollover: day 1 of month 0 becomes day
					// 31 of month 11 of the previous year.
					calendar.add(Calendar.DAY_OF_MONTH, -1);
					new CFetchOnlineHoraSync(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH),calendar.get(Calendar.YEAR),place,context).execute();
				} else{
					// Set the current hora number
					setCurrentHoraNumber(context);
					setAlarmForNextTimeToUpdateHora(context);
					String key = "NeedSunAlert"; 
					
					SharedPreferences settingsAlert = context.getSharedPreferences(
							ConstGlobalVariables.APP_PREFERENCE_NAME,0);

					// This editor opens the same preference file as settingsAlert, so the advanced
					// counter is seen by every other handler.
					SharedPreferences.Editor editorAlert = horaSharedPreferences.edit();
					boolean needHoraAlert = settingsAlert.getBoolean("NeedHoraaAlert",
							false);
					int beforeAlertdiff = settingsAlert.getInt("MinuteBeforeAlert", 0);
					int horaCount = settingsAlert.getInt("horaCount", -1);
					String horaPlanetCollection = settingsAlert.getString(
							"horaPlanetCollection", "");
					Gson g2 = new Gson();
					String[] horaPlanetArray = g2.fromJson(horaPlanetCollection,
							String[].class);

					// Validating horaCount
					if (horaCount > -1) {
						String planet = horaPlanetArray[horaCount];
						key = "Need" +planet + "Alert";
					}

					boolean desiredPlanet = settingsAlert.getBoolean(key,
							false);

					// Registering Alert only if user wants alert for Hora
					// and for the desired planet
					if (needHoraAlert && desiredPlanet)
						registerAlert(context, beforeAlertdiff);

					horaCount = horaCount + 1;
					if (horaCount == 24)
						horaCount = 0;
					editorAlert.putInt("horaCount", horaCount);
					editorAlert.commit();
				}
					
				
			} else {
				// Set the current hora number
				setCurrentHoraNumber(context);
				// Same sequence as the update handler: find the hora from the clock, chain the
				// next alarm, register this hora's alert if wanted, then advance the counter.
				setAlarmForNextTimeToUpdateHora(context);
				String key = "NeedSunAlert"; 
				
				SharedPreferences settingsAlert = context.getSharedPreferences(
						ConstGlobalVariables.APP_PREFERENCE_NAME,0);

				SharedPreferences.Editor editorAlert = horaSharedPreferences.edit();
				boolean needHoraAlert = settingsAlert.getBoolean("NeedHoraaAlert",
						false);
				int beforeAlertdiff = settingsAlert.getInt("MinuteBeforeAlert", 0);
				int horaCount = settingsAlert.getInt("horaCount", -1);
				String horaPlanetCollection = settingsAlert.getString(
						"horaPlanetCollection", "");
				Gson g2 = new Gson();
				String[] horaPlanetArray = g2.fromJson(horaPlanetCollection,
						String[].class);

				// Validating horaCount
				if (horaCount > -1) {
					String planet = horaPlanetArray[horaCount];
					key = "Need" +planet + "Alert";
				}

				boolean desiredPlanet = settingsAlert.getBoolean(key,
						false);

				// Registering Alert only if user wants alert for Hora
				// and for the desired planet
				if (needHoraAlert && desiredPlanet)
					registerAlert(context, beforeAlertdiff);

				horaCount = horaCount + 1;
				if (horaCount == 24)
					horaCount = 0;
				editorAlert.putInt("horaCount", horaCount);
				editorAlert.commit();
			}	
	}
	
	//Calculating whether application is installing between midnight and sunrise time of current day
	private boolean isApplicationInstallationTimeBetweenMidNightAndSunRise(Context context)
	{
		Calendar calendar = Calendar.getInstance();
		Calendar horaEntryTime = Calendar.getInstance();
		SharedPreferences horaSharedPreferences = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,0);
		String horaEntryTimeCollection = horaSharedPreferences.getString(
				"horaEntryTimeCollection", "");
		Gson g = new Gson();
		String[] horaEntryTimeArray = g.fromJson(horaEntryTimeCollection,
				String[].class);
		
		long currentTimeMilliSeconds = calendar.getTimeInMillis();
		
		//First entry time is assumed to be sunrise time of corresponding day
		String[] resultEntryTime =  horaEntryTimeArray[0].split(":");
		// The entry time of hora 0 is put on today's date. Example: with "06:05:00", the result is
		// true at 03:00 and false from 06:05 on.
		horaEntryTime.set(Calendar.HOUR_OF_DAY,Integer.parseInt(resultEntryTime[0]));
		horaEntryTime.set(Calendar.MINUTE, Integer.parseInt(resultEntryTime[1]));
		horaEntryTime.set(Calendar.SECOND,Integer.parseInt(resultEntryTime[2]));
		long horaEntryTimeMilliSeconds = horaEntryTime.getTimeInMillis();
						
		
		if (currentTimeMilliSeconds < horaEntryTimeMilliSeconds)// Application is installing between midnight and sunrise time
		 return true;
		else 
		 return false;
	}

	
	//This method is for initializing  hora number based on current time
	private void setCurrentHoraNumber(Context context) {
		Calendar calendar = Calendar.getInstance();
		Calendar horaEntryTime = Calendar.getInstance();
		Calendar horaExitTime = Calendar.getInstance();
		SharedPreferences horaCollPref = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,0);
		SharedPreferences.Editor editor = horaCollPref.edit();
		String horaEntryTimeCollection = horaCollPref.getString(
				"horaEntryTimeCollection", "");
		String horaExitTimeCollection = horaCollPref.getString(
				"horaExitTimeCollection", "");
		Gson g = new Gson();
		String[] horaEntryTimeArray = g.fromJson(horaEntryTimeCollection,
				String[].class);
		String[] horaExitTimeArray = g.fromJson(horaExitTimeCollection,
				String[].class);

		// Scans the horas in order and stores the first index whose interval contains now; if none
		// matches, the stored counter is left as it was.
		for (int i = 0; i <= 23; i++) {
			// Now is read again on every pass, so a one-day shift made for one hora does not carry
			// into the next.
			long currentTimeMilliSeconds = calendar.getTimeInMillis();
			String[] resultEntryTime =  horaEntryTimeArray[i].split(":");
			String[] resultExitTime = horaExitTimeArray[i].split(":");
			horaEntryTime.set(Calendar.HOUR_OF_DAY,Integer.parseInt(resultEntryTime[0]));
			horaEntryTime.set(Calendar.MINUTE, Integer.parseInt(resultEntryTime[1]));
			horaEntryTime.set(Calendar.SECOND,Integer.parseInt(resultEntryTime[2]));
			
			long horaEntryTimeMilliSeconds = horaEntryTime.getTimeInMillis();
			
			horaExitTime.set(Calendar.HOUR_OF_DAY,Integer.parseInt(resultExitTime[0]));
			horaExitTime.set(Calendar.MINUTE, Integer.parseInt(resultExitTime[1]));
			horaExitTime.set(Calendar.SECOND,Integer.parseInt(resultExitTime[2]));
			long horaExitTimeMilliSeconds = horaExitTime.getTimeInMillis();

			// A hora that crosses midnight has an exit clock time earlier than its entry, so its
			// exit moves to tomorrow. Example: with entry 23:40, exit 00:45 and now 00:10, now
			// also moves to tomorrow 00:10 (see below). That falls between today 23:40 and
			// tomorrow 00:45, so this index is stored.
			if (horaEntryTimeMilliSeconds > horaExitTimeMilliSeconds)
				horaExitTimeMilliSeconds = horaExitTimeMilliSeconds
						+ (24 * 60 * 60 * 1000);
			// Now is pushed a day ahead whenever it comes before a hora's entry, so a hora that
			// starts later today never matches: with entry 14:00, exit 15:00 and now 10:00,
			// tomorrow 10:00 lies past the exit.
			if (currentTimeMilliSeconds < horaEntryTimeMilliSeconds)
				currentTimeMilliSeconds = currentTimeMilliSeconds
						+ (24 * 60 * 60 * 1000);
			if (currentTimeMilliSeconds >= horaEntryTimeMilliSeconds
					&& currentTimeMilliSeconds <= horaExitTimeMilliSeconds) {
				editor.putInt("horaCount", i);
				editor.commit();
				break;
			}
		}
	}

	/*Setting up Alarm For Next Hora Notification*/
	private void setAlarmForNextTimeToUpdateHora(Context context){
		// This must run first, because it writes "nextHoraUpdateTime" for the current counter, and
		// that value is read right below.
		setNextHoraUpdateTime(context);
		SharedPreferences horaCollPref = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,0);
		long nextHoraUpdateTime = horaCollPref.getLong("nextHoraUpdateTime", 1 * 60 * 60 * 1000);  
		int horaCount = horaCollPref.getInt("horaCount", 0);
		// The update registers the start alert of the hora it moves to, so it comes the alert's
		// lead time (5 minutes a step) before that hora starts.
		int beforeAlertdiff = horaCollPref.getInt("MinuteBeforeAlert", 0);
		// For horas 0 to 22 another update alarm is set at the hora's exit minus the lead.
		// Example: exit 10:30:00 with MinuteBeforeAlert 1 gives 10:25:00. At hora 23 the table is
		// used up, so a server refetch is set for the exact exit time instead. The initView of
		// that refetch then restarts the chain. The two actions make distinct PendingIntents
		// despite the shared request code 0.
		if(horaCount < 23){
		Intent intent = new Intent(MY_HORA_BROADCAST_UPDATE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP,nextHoraUpdateTime - (5 * 60 * 1000 * beforeAlertdiff), pendingIntent);
		}
		else {
			Intent intentValuesUpdateFromServer = new Intent(MY_HORA_BROADCAST_UPDATE_FROM_SERVER);
			PendingIntent pendingIntentValuesUpdateFromServer = PendingIntent.getBroadcast(context, 0, intentValuesUpdateFromServer, 0);
			AlarmManager alarmManagerValuesUpdateFromServer = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManagerValuesUpdateFromServer.set(AlarmManager.RTC_WAKEUP,nextHoraUpdateTime, pendingIntentValuesUpdateFromServer);
		}
		
	}

	//Calculating the next hora update time
	private void setNextHoraUpdateTime(Context context){
		SharedPreferences horaCollPref = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,0);
		SharedPreferences.Editor editor = horaCollPref.edit();
		String horaExitTimeCollection = horaCollPref.getString(
				"horaExitTimeCollection", "");
		int horaCount = horaCollPref.getInt("horaCount", 0);
		
		Gson g = new Gson();
		String[] horaExitTimeArray = g.fromJson(horaExitTimeCollection,
				String[].class);

		//Fetching  next time (exit time) to alert in the form of string and posted to below array and converting that time into milliseconds and  registering for the  alarm 
		String[] tempHoraExitTime = horaExitTimeArray[horaCount]
				.split(":");
		Calendar horaExitTime = Calendar.getInstance();
						
		horaExitTime.set(Calendar.HOUR_OF_DAY,Integer.parseInt(tempHoraExitTime[0]));
		horaExitTime.set(Calendar.MINUTE,Integer.parseInt(tempHoraExitTime[1]));
		horaExitTime.set(Calendar.SECOND,Integer.parseInt(tempHoraExitTime[2]));
		long horaExitTimeMilliSeconds = horaExitTime.getTimeInMillis();
		
		//Getting Current Time
		Calendar calendar = Calendar.getInstance();
		long currentTime = calendar.getTimeInMillis();
		if (currentTime > horaExitTimeMilliSeconds)
			horaExitTimeMilliSeconds = horaExitTimeMilliSeconds
					+ (24 * 60 * 60 * 1000);
		
		editor.putLong("nextHoraUpdateTime",horaExitTimeMilliSeconds);
		editor.commit();
	}

	//Calculating whether internet is On or Not
	private boolean checkInternet(Context context) {
		boolean connected = false, wifiOn = false, mobileOn = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifi != null)
				wifiOn = wifi.isConnectedOrConnecting();
			NetworkInfo mobile = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile != null)
				mobileOn = mobile.isConnectedOrConnecting();
			// Either Wi-Fi or mobile counts as online when connected or still connecting. A
			// missing network type or any exception leaves the result false.
			connected = wifiOn | mobileOn;
		} catch (Exception e) {
		}
		return connected;
	}
	
	/**
	 * AsyncTask class for fetching Hora values
	 */
	private class CFetchOnlineHoraSync extends AsyncTask<String, Long, Void> {
		
		/**
		 * The requested date and place are kept for onPostExecute, because initView needs them to
		 * fetch the previous day on a first install before sunrise.
		 */
		BeanPlace beanPlace = null;
		int day, month, year;
		Context _context;
		public CFetchOnlineHoraSync(int mDay, int mMonth, int mYear,BeanPlace place,Context context) {
			day = mDay;
			month = mMonth;
			year = mYear;
			beanPlace = place;
			_context = context;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Runs off the main thread; any exception from the controller becomes null, which
				// onPostExecute treats as a failed fetch.
				horaBeanOfSpecificDate = new ControllerManager(_context,day,month,year , beanPlace).getBHora();
			} catch (Exception e) {
				horaBeanOfSpecificDate = null;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Void unused) {
			
			// Runs on the main thread after the background work; storing the table and scheduling
			// alarms happen only after a successful fetch.
			if (horaBeanOfSpecificDate != null) {
				initView(day, month, year, beanPlace,_context);
			}

		}
	}

}
