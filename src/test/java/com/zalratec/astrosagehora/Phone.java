package com.zalratec.astrosagehora;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.util.Calendar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Test helper: the device's alarms, broadcasts and stored settings, and wall-clock times of the stored horas. */
final class Phone {
	/**
	 * Holds static helpers only.
	 */
	private Phone() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME, 0);
	}

	static String[] stored(String key) {
		return new Gson().fromJson(prefs().getString(key, ""), String[].class);
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	/** The pending alarm whose broadcast carries this action, or null. */
	static ScheduledAlarm alarm(String action) {
		for (ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
			// Alarms are matched by the action of the broadcast they will send.
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** Delivers the pending alarm of this action as AlarmManager does: it leaves the queue and is sent with its count. */
	static void fire(String action) throws Exception {
		ScheduledAlarm alarm = alarm(action);
		if (alarm == null) {
			throw new AssertionError("no alarm for " + action);
		}
		PendingIntent operation = alarm.operation;
		// Removed before sending, as AlarmManager does, so an alarm the receiver sets again is the
		// only one alarm() finds.
		alarmManager().cancel(operation);
		// A real delivery carries an alarm count. This sends 1.
		operation.send(app(), 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void broadcast(Intent intent) {
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Seconds of the day of an "HH:mm:ss" time. */
	static int secs(String hms) {
		String[] p = hms.split(":");
		// For example, "13:05:30" gives 13 × 3600 + 5 × 60 + 30 = 47130.
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
	}

	/** Seconds of the day that the clock reads at this moment. */
	static int timeOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	/** Sets the device clock to the given time of day plus some minutes. */
	static void clockAt(String hms, int plusMinutes) {
		// The double modulo keeps negative results in the day: "00:01:00" minus 2 minutes gives
		// -1, then 1439, which is 23:59. Seconds are dropped.
		int minute = ((secs(hms) / 60 + plusMinutes) % 1440 + 1440) % 1440;
		AppDriver.clockAt(minute / 60, minute % 60);
	}

	/** Sets the device clock to the middle of the span from entry to exit (which may pass midnight). */
	static void clockInside(String entry, String exit) {
		// Adding 86400 before the modulo measures spans that pass midnight. Dividing by 120 takes
		// half the span in minutes. For example, 23:00 to 01:00 is 7200 s, which gives 60 min and
		// the clock 00:00.
		clockAt(entry, ((secs(exit) - secs(entry) + 86400) % 86400) / 120);
	}

	/** The index of the span that holds the clock's time of day. */
	static int spanOfClock(String[] entry, String[] exit) {
		int t = timeOfDay(System.currentTimeMillis());
		for (int i = 0; i < entry.length; i++) {
			int e = secs(entry[i]), x = secs(exit[i]);
			// A span includes its entry but not its exit. When entry is later than exit the span
			// wraps midnight, so it holds times from entry on or before exit.
			if (e <= x ? e <= t && t < x : t >= e || t < x) {
				return i;
			}
		}
		throw new AssertionError("no hora holds the clock");
	}

	/** The next moment, from now on, at which the clock reads this time of day. */
	static long next(String hms) {
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		int s = secs(hms);
		c.set(Calendar.HOUR_OF_DAY, s / 3600);
		c.set(Calendar.MINUTE, s / 60 % 60);
		c.set(Calendar.SECOND, s % 60);
		c.set(Calendar.MILLISECOND, 0);
		// The target has zero milliseconds. Once any milliseconds of the current second have
		// passed, the same time of day counts as past and moves to tomorrow.
		if (c.getTimeInMillis() < now) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis();
	}
}
