/*
 * Shows a settings screen for hora alerts. It loads the stored choices from shared preferences
 * into checkboxes and a minute spinner. A master checkbox enables or greys out the dependent
 * options and saves its own flag at once. The Set button saves the remaining options, refreshes
 * notification preferences, schedules a one-shot update broadcast ten seconds later and closes the
 * screen. The listeners are attached before initView runs, so restoring the master checkbox fires
 * its listener whenever the stored value differs from the checkbox's current state. Two banner ads
 * are added to the upper and lower containers.
 */
package com.zalratec.astrosagehora.act;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.util.Calendar;

public class HoraAppConfigureWidget extends Activity {
	Button launchWidget;
	Button set;
	Spinner minuteOptions;
	CheckBox needAlert;
	CheckBox vibration;
	CheckBox sound;
	CheckBox horaPlanetSun;
	CheckBox horaPlanetMoon;
	CheckBox horaPlanetMars;
	CheckBox horaPlanetMercury;
	CheckBox horaPlanetJupiter;
	CheckBox horaPlanetVenus;
	CheckBox horaPlanetSaturn;

	// Constants
	private static final String STORED_VIBRATION = "NeedVibrationsAlert";
	/**
	 * These are keys in the preference file named by ConstGlobalVariables.APP_PREFERENCE_NAME.
	 * initView reads the same keys, so renaming one makes the saved value fall back to its default
	 * there.
	 */
	private static final String STORED_SOUND = "NeedSoundAlert";
	private static final String STORED_MINUTES = "MinuteBeforeAlert";
	private static final String STORED_SUN = "NeedSunAlert";
	private static final String STORED_MOON = "NeedMoonAlert";
	private static final String STORED_MARS = "NeedMarsAlert";
	private static final String STORED_MERCURY = "NeedMercuryAlert";
	private static final String STORED_JUPITER = "NeedJupiterAlert";
	private static final String STORED_VENUS = "NeedVenusAlert";
	private static final String STORED_SATURN = "NeedSaturnAlert";
	/**
	 * This master flag is written by the checkbox listener on every toggle. The other keys are
	 * written only when Set is pressed with alerts on.
	 */
	private static final String STORED_HORA_ALERT_ON_OFF = "NeedHoraaAlert";
	
	// Layout for Advertisement
	private LinearLayout _layoutAdvUpper;
	private LinearLayout _layoutAdvLower;
	private LinearLayout _layoutAdv;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hora_appwidget_config);
		launchWidget = (Button) findViewById(R.id.btnLaunchWidget);
		// The button stays in the layout but is hidden, and no listener is attached to it here.
		launchWidget.setVisibility(View.INVISIBLE);
		
		set = (Button) findViewById(R.id.btnSetWidgetConf);
		minuteOptions = (Spinner) findViewById(R.id.spinnerMinuteOption);
		needAlert = (CheckBox) findViewById(R.id.needAlert);
		vibration = (CheckBox) findViewById(R.id.vibrate);
		sound = (CheckBox) findViewById(R.id.sound);
		horaPlanetSun =(CheckBox) findViewById(R.id.horaPlanetSun);
		horaPlanetMoon =(CheckBox) findViewById(R.id.horaPlanetMoon);
		horaPlanetMars =(CheckBox) findViewById(R.id.horaPlanetMars);
		horaPlanetMercury =(CheckBox) findViewById(R.id.horaPlanetMercury);
		horaPlanetJupiter =(CheckBox) findViewById(R.id.horaPlanetJupiter);
		horaPlanetVenus =(CheckBox) findViewById(R.id.horaPlanetVenus);
		horaPlanetSaturn =(CheckBox) findViewById(R.id.horaPlanetSaturn);
		
		needAlert.setClickable(true);
		needAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Mode 0 is private mode. Committing on each toggle keeps the master flag even if
				// the user leaves without pressing Set.
				SharedPreferences settings = getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME, 0);
				SharedPreferences.Editor editor = settings.edit();
				// needAlert.isChecked() holds the same value as the isChecked argument, so either
				// would choose this branch.
				if(needAlert.isChecked()){
					vibration.setEnabled(true);
					sound.setEnabled(true);
					horaPlanetSun.setEnabled(true);
					horaPlanetMoon.setEnabled(true);
					horaPlanetMars.setEnabled(true);
					horaPlanetMercury.setEnabled(true);
					horaPlanetJupiter.setEnabled(true);
					horaPlanetVenus.setEnabled(true);
					horaPlanetSaturn.setEnabled(true);
					vibration.setTextColor(Color.WHITE);
					sound.setTextColor(Color.WHITE);
					horaPlanetSun.setTextColor(Color.WHITE);
					horaPlanetMoon.setTextColor(Color.WHITE);
					horaPlanetMars.setTextColor(Color.WHITE);
					horaPlanetMercury.setTextColor(Color.WHITE);
					horaPlanetJupiter.setTextColor(Color.WHITE);
					horaPlanetVenus.setTextColor(Color.WHITE);
					horaPlanetSaturn.setTextColor(Color.WHITE);
					editor.putBoolean(STORED_HORA_ALERT_ON_OFF, true);
				}
				else{
					// The options are only greyed out and disabled. Their checked states and
					// stored values are left unchanged, so turning alerts back on restores them.
					vibration.setEnabled(false);
					sound.setEnabled(false);
					horaPlanetSun.setEnabled(false);
					horaPlanetMoon.setEnabled(false);
					horaPlanetMars.setEnabled(false);
					horaPlanetMercury.setEnabled(false);
					horaPlanetJupiter.setEnabled(false);
					horaPlanetVenus.setEnabled(false);
					horaPlanetSaturn.setEnabled(false);
					vibration.setTextColor(Color.GRAY);
					sound.setTextColor(Color.GRAY);
					horaPlanetSun.setTextColor(Color.GRAY);
					horaPlanetMoon.setTextColor(Color.GRAY);
					horaPlanetMars.setTextColor(Color.GRAY);
					horaPlanetMercury.setTextColor(Color.GRAY);
					horaPlanetJupiter.setTextColor(Color.GRAY);
					horaPlanetVenus.setTextColor(Color.GRAY);
					horaPlanetSaturn.setTextColor(Color.GRAY);
					editor.putBoolean(STORED_HORA_ALERT_ON_OFF, false);
				}
				editor.commit();
			}
		});
		
		set.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// When alerts are off, none of the option keys are written and their earlier
				// stored values remain. The widget update below is still scheduled either way.
				if(needAlert.isChecked()){
					// Use Preferences to store values used in Widget
					SharedPreferences settings = getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();

					if (vibration.isChecked())
						editor.putBoolean(STORED_VIBRATION, true);
					else
						editor.putBoolean(STORED_VIBRATION, false);

					if (sound.isChecked())
						editor.putBoolean(STORED_SOUND, true);
					else
						editor.putBoolean(STORED_SOUND, false);

					// getSelectedItemPosition returns -1 when nothing is selected. Adding one
					// turns that into index 0, the same default initView uses. The stored value is
					// the list position, not a number of minutes.
					int minuteIndex = minuteOptions.getSelectedItemPosition();
					if (minuteIndex == -1){
						minuteIndex++;
					}
					editor.putInt(STORED_MINUTES, minuteIndex);

					// Planet details
					if (horaPlanetSun.isChecked())
						editor.putBoolean(STORED_SUN, true);
					else
						editor.putBoolean(STORED_SUN, false);

					if (horaPlanetMoon.isChecked())
						editor.putBoolean(STORED_MOON, true);
					else
						editor.putBoolean(STORED_MOON, false);

					if (horaPlanetMars.isChecked())
						editor.putBoolean(STORED_MARS, true);
					else
						editor.putBoolean(STORED_MARS, false);

					if (horaPlanetMercury.isChecked())
						editor.putBoolean(STORED_MERCURY, true);
					else
						editor.putBoolean(STORED_MERCURY, false);

					if (horaPlanetJupiter.isChecked())
						editor.putBoolean(STORED_JUPITER, true);
					else
						editor.putBoolean(STORED_JUPITER, false);

					if (horaPlanetVenus.isChecked())
						editor.putBoolean(STORED_VENUS, true);
					else
						editor.putBoolean(STORED_VENUS, false);

					if (horaPlanetSaturn.isChecked())
						editor.putBoolean(STORED_SATURN, true);
					else
						editor.putBoolean(STORED_SATURN, false);

					editor.commit();
					// This runs after commit, so the call sees the values just saved.
					updateNotificationPreference();
				}
				// The update is scheduled even when alerts are disabled, so the widget refreshes
				// after any press of Set.
				updateWidget();
				finish();
			}
		});
		
		initView();
		showAdvertisementUpper();
		showAdvertisementLower();
	}

	/**
	 * Schedules a single delayed first-time update broadcast for the widget provider. The Set
	 * button calls it before the activity closes.
	 */
	private void updateWidget() {
		// Schedule a one-time widget update broadcast
		Intent intentOnce = new Intent(HoraAppWidgetProvider.MY_HORA_WIDGET_UPDATE_FIRST_TIME);
		// The request code and flags are both 0, so repeated presses produce an equal
		// PendingIntent. AlarmManager.set then replaces the pending alarm instead of adding
		// another.
		PendingIntent pendingIntentOnce = PendingIntent.getBroadcast(this, 0, intentOnce, 0);
		AlarmManager alarmManagerOnce = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Fire in 10 sec
		Calendar calendarOnce = Calendar.getInstance();
		calendarOnce.setTimeInMillis(System.currentTimeMillis());
		calendarOnce.add(Calendar.SECOND, 10);
		// RTC_WAKEUP uses wall-clock time and can wake the device. For example, pressing Set at
		// 12:00:00 makes the broadcast fire at about 12:00:10.
		alarmManagerOnce.set(AlarmManager.RTC_WAKEUP, calendarOnce.getTimeInMillis(), pendingIntentOnce);
	}
	
	/**
	 * Initialize the screen. Read the values from the preferences and set the
	 * views.
	 */
	private void initView() {
		SharedPreferences settings = getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME, 0);
		// Read preferences
		boolean needHoraAlert = settings.getBoolean(STORED_HORA_ALERT_ON_OFF,false);
		int beforeAlertdiff = settings.getInt(STORED_MINUTES, 0);
		boolean needVibration = settings.getBoolean(STORED_VIBRATION, false);
		boolean needSound = settings.getBoolean(STORED_SOUND, false);
		boolean needSunAlert = settings.getBoolean(STORED_SUN, false);
		boolean needMoonAlert = settings.getBoolean(STORED_MOON, false);
		boolean needMarsAlert = settings.getBoolean(STORED_MARS, false);
		boolean needMercuryAlert = settings.getBoolean(STORED_MERCURY, false);
		boolean needJupiterAlert = settings.getBoolean(STORED_JUPITER, false);
		boolean needVenusAlert = settings.getBoolean(STORED_VENUS, false);
		boolean needSaturnAlert = settings.getBoolean(STORED_SATURN, false);
		
		
		//Setting the values to check boxes
		needAlert.setChecked(needHoraAlert);
		horaPlanetSun.setChecked(needSunAlert);
		horaPlanetMoon.setChecked(needMoonAlert);
		horaPlanetMars.setChecked(needMarsAlert);
		horaPlanetMercury.setChecked(needMercuryAlert);
		horaPlanetJupiter.setChecked(needJupiterAlert);
		horaPlanetVenus.setChecked(needVenusAlert);
		horaPlanetSaturn.setChecked(needSaturnAlert);
		
		// Vibration, sound and the minute spinner are restored only when the master flag is on.
		// Otherwise they keep their layout defaults, and because Set skips writing them while
		// alerts are off, their stored values survive.
		if(needAlert.isChecked()){
			vibration.setChecked(needVibration);
			sound.setChecked(needSound);
			// beforeAlertdiff is the list position saved by the Set handler, so it selects the
			// same entry the user chose.
			minuteOptions.setSelection(beforeAlertdiff);
		}
	}
	
	private void updateNotificationPreference(){
		// Any exception is swallowed so a failure here cannot stop the Set handler from scheduling
		// the update and finishing.
		try{
			CUtils.updatePreferenceForNotification(this);
		}catch(Exception e){
		}
	}

	//To show advertisement
	private void showAdvertisementUpper(){
		// A new SMART_BANNER view is built, added to the upper container and sent an empty request
		// each time this runs. onCreate calls it once.
		this._layoutAdvUpper = (LinearLayout) findViewById(R.id.advLayoutUpper);
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ConstGlobalVariables.MY_AD_ID);
		this._layoutAdvUpper.addView(adView);	
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}
	
	private void showAdvertisementLower(){
		// This mirrors showAdvertisementUpper but fills the lower container with its own separate
		// AdView.
		this._layoutAdvLower = (LinearLayout) findViewById(R.id.advLayoutLower);
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ConstGlobalVariables.MY_AD_ID);
		this._layoutAdvLower.addView(adView);	
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}
}
