/*
 * Checks the hora alert settings screen and the alert broadcasts. It fires the alarms the app
 * schedules at chosen device times, then reads back the alarms, the notification and the stored
 * preferences. A first fetch stores the day's 24 horas as parallel collections of planet, meaning,
 * entry time and exit time. horaCount holds the index of the hora the next update alarm moves to.
 * Tests set the user's choices with alerts, run firstFetch, then move the clock and fire the next
 * broadcast. That order matters because each broadcast reads what the one before it stored.
 */
package com.zalratec.astrosagehora;

import static com.zalratec.astrosagehora.HoraAlertBroadcastReceiver.MY_HORA_ALERT_BROADCAST_UPDATE_FIRST_TIME;
import static com.zalratec.astrosagehora.HoraAlertBroadcastReceiver.MY_HORA_BROADCAST_UPDATE;
import static com.zalratec.astrosagehora.HoraAlertBroadcastReceiver.MY_HORA_BROADCAST_UPDATE_FROM_SERVER;
import static com.zalratec.astrosagehora.HoraAlertBroadcastReceiver.MY_HORA_START_ALERT;
import static com.zalratec.astrosagehora.HoraDetailsTest.PLANETS;
import static com.zalratec.astrosagehora.HoraDetailsTest.lordOf;
import static com.zalratec.astrosagehora.HoraDetailsTest.planetOf;
import static com.zalratec.astrosagehora.Phone.alarm;
import static com.zalratec.astrosagehora.Phone.app;
import static com.zalratec.astrosagehora.Phone.fire;
import static com.zalratec.astrosagehora.Phone.next;
import static com.zalratec.astrosagehora.Phone.prefs;
import static com.zalratec.astrosagehora.Phone.secs;
import static com.zalratec.astrosagehora.Phone.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.zalratec.astrosagehora.act.HoraAppConfigureWidget;
import com.zalratec.astrosagehora.act.HoraAppWidgetProvider;
import com.zalratec.astrosagehora.utils.CUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoraAlertTest extends AppTestCase {
	/**
	 * Looks the check box up by its resource name at run time.
	 */
	private static CheckBox box(Activity screen, String name) {
		return screen.findViewById(screen.getResources().getIdentifier(name, "id", screen.getPackageName()));
	}

	/** The user's alert settings, under the keys the settings screen writes (see the first test). */
	private static void alerts(boolean on, int before, String... planets) {
		// Vibration and sound are always on here, so every notification expects both defaults.
		SharedPreferences.Editor editor = prefs().edit().putBoolean("NeedHoraaAlert", on)
				.putInt("MinuteBeforeAlert", before).putBoolean("NeedVibrationsAlert", true).putBoolean("NeedSoundAlert", true);
		for (String planet : PLANETS) {
			// Every planet gets an explicit true or false, so choices from an earlier call are
			// overwritten.
			editor.putBoolean("Need" + planet + "Alert", Arrays.asList(planets).contains(planet));
		}
		editor.commit();
	}

	/** The alert service's first-time broadcast, scheduled as HoraDetails and the settings screen do, then fired. */
	private static void firstTime() throws Exception {
		// Schedules the first-time broadcast as the app does, then fires it at once instead of
		// waiting 15 s.
		CUtils.updatePreferenceForNotification(app());
		fire(MY_HORA_ALERT_BROADCAST_UPDATE_FIRST_TIME);
	}

	/** The first-time broadcast of a fresh install, waited out until its fetch is stored. */
	private static void firstFetch() throws Exception {
		firstTime();
		// The flag is true by default and turns false once the fetch is stored.
		AppDriver.waitFor(() -> !prefs().getBoolean("isApplicationInstalledFirstTime", true));
	}

	private static String meaningOf(String planet) {
		// Relies on pla_mean listing the meanings in the order of PLANETS.
		return app().getResources().getStringArray(R.array.pla_mean)[Arrays.asList(PLANETS).indexOf(planet)];
	}

	private static int horaCount() {
		// -1 when nothing has been stored.
		return prefs().getInt("horaCount", -1);
	}

	private static long at(String action) {
		// Drops the milliseconds, e.g. 1,700,000,123,456 becomes 1,700,000,123,000, so times
		// compare to the whole second.
		return alarm(action).triggerAtTime / 1000 * 1000;
	}

	private static Notification notification() {
		List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		// Exactly one notification must be posted.
		assertEquals(1, all.size());
		return all.get(0);
	}

	@Test
	public void settingsRestoreAndSaveWhatTheUserSetAndSetSchedulesTheFirstFetch() {
		HoraAppConfigureWidget screen = Robolectric.buildActivity(HoraAppConfigureWidget.class).setup().get();
		assertFalse(box(screen, "needAlert").isChecked());
		box(screen, "needAlert").performClick();
		box(screen, "vibrate").performClick();
		box(screen, "horaPlanetMars").performClick();
		box(screen, "horaPlanetSaturn").performClick();
		((Spinner) screen.findViewById(R.id.spinnerMinuteOption)).setSelection(2);
		screen.findViewById(R.id.btnSetWidgetConf).performClick();

		assertTrue(screen.isFinishing());
		SharedPreferences p = prefs();
		assertTrue(p.getBoolean("NeedHoraaAlert", false) && p.getBoolean("NeedVibrationsAlert", false));
		assertFalse(p.getBoolean("NeedSoundAlert", true) || p.getBoolean("NeedSunAlert", true));
		assertTrue(p.getBoolean("NeedMarsAlert", false) && p.getBoolean("NeedSaturnAlert", false));
		assertEquals(2, p.getInt("MinuteBeforeAlert", 0));
		// The alert service fetches in 15 s, the widget in 10 s.
		assertEquals(15, (alarm(MY_HORA_ALERT_BROADCAST_UPDATE_FIRST_TIME).triggerAtTime - System.currentTimeMillis() + 500) / 1000);
		assertEquals(10, (alarm(HoraAppWidgetProvider.MY_HORA_WIDGET_UPDATE_FIRST_TIME).triggerAtTime - System.currentTimeMillis() + 500) / 1000);

		// A second screen must read back every saved choice.
		HoraAppConfigureWidget again = Robolectric.buildActivity(HoraAppConfigureWidget.class).setup().get();
		assertTrue(box(again, "needAlert").isChecked() && box(again, "vibrate").isChecked());
		assertFalse(box(again, "sound").isChecked() || box(again, "horaPlanetSun").isChecked());
		assertTrue(box(again, "horaPlanetMars").isChecked() && box(again, "horaPlanetSaturn").isChecked());
		// Planet boxes are enabled while alerts are on.
		assertTrue(box(again, "horaPlanetMars").isEnabled());
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinnerMinuteOption)).getSelectedItemPosition());
	}

	@Test
	public void switchingAlertsOffSavesAtOnceAndSetSchedulesNoAlertFetch() {
		alerts(true, 1, "Sun");
		HoraAppConfigureWidget screen = Robolectric.buildActivity(HoraAppConfigureWidget.class).setup().get();
		// Unticking alerts saves false at once and disables the planet and vibration boxes.
		box(screen, "needAlert").performClick();
		assertFalse(prefs().getBoolean("NeedHoraaAlert", true));
		assertFalse(box(screen, "horaPlanetSun").isEnabled() || box(screen, "vibrate").isEnabled());
		screen.findViewById(R.id.btnSetWidgetConf).performClick();

		// Planet choices stay saved while alerts are off.
		assertTrue(prefs().getBoolean("NeedSunAlert", false));
		// With alerts off, only the widget's first fetch is scheduled.
		assertNull(alarm(MY_HORA_ALERT_BROADCAST_UPDATE_FIRST_TIME));
		assertTrue(alarm(HoraAppWidgetProvider.MY_HORA_WIDGET_UPDATE_FIRST_TIME) != null);
	}

	@Test
	public void firstTimeBroadcastStoresTodaysHorasAndSchedulesTheNextUpdate() throws Exception {
		AppDriver.clockAt(13, 0);
		// Every planet is chosen but alerts are off, so no start alert may be scheduled.
		alerts(false, 0, PLANETS);
		firstFetch();

		String[] planet = stored("horaPlanetCollection"), meaning = stored("horaPlanetMeanCollection");
		String[] entry = stored("horaEntryTimeCollection"), exit = stored("horaExitTimeCollection");
		for (int i = 0; i < 24; i++) {
			// Each hora's planet follows from the day's lord and the hora's index.
			assertEquals(planetOf(lordOf(Calendar.getInstance()), i), planet[i]);
			assertEquals(meaningOf(planet[i]), meaning[i]);
			if (i < 23) {
				// Consecutive horas touch: one ends where the next begins.
				assertEquals(exit[i], entry[i + 1]);
			}
		}
		int now = Phone.spanOfClock(entry, exit);
		assertTrue("13:00 is in a day hora", now < 12);
		// Stored is the hora the next update alarm moves to.
		assertEquals(now + 1, horaCount());
		assertEquals(next(exit[now]), at(MY_HORA_BROADCAST_UPDATE));
		// The server is asked again two minutes after the last hora, at the next sunrise.
		assertEquals(next(exit[23]) + 120000, prefs().getLong("notificationUpdatTimeFromServer", 0) / 1000 * 1000);
		assertNull("alerts are off", alarm(MY_HORA_START_ALERT));
	}

	@Test
	public void startAlertForTheChosenPlanetPostsTheNotificationBeforeTheHoraStarts() throws Exception {
		AppDriver.clockAt(13, 0);
		// In these expectations, MinuteBeforeAlert 1 means five minutes early. No planet is chosen
		// yet.
		alerts(true, 1);
		firstFetch();
		assertNull("no planet chosen", alarm(MY_HORA_START_ALERT));

		String[] planet = stored("horaPlanetCollection"), entry = stored("horaEntryTimeCollection");
		int next = horaCount();
		// The update that registers the next hora's alert comes 5 minutes before that hora.
		assertEquals(next(entry[next]) - 5 * 60000, at(MY_HORA_BROADCAST_UPDATE));
		alerts(true, 1, planet[next]);
		// The clock moves to 5 minutes before that hora, and then the update fires.
		Phone.clockAt(entry[next], -5);
		fire(MY_HORA_BROADCAST_UPDATE);
		// At the hora's start past an 11 s margin, 5 minutes early.
		long alert = alarm(MY_HORA_START_ALERT).triggerAtTime;
		// Time of day in seconds: a hora entering at 14:00:00 (50,400 s) gives 50,400 + 11 - 300 =
		// 50,111, which is 13:55:11.
		assertEquals(secs(entry[next]) + 11 - 5 * 60, Phone.timeOfDay(alert));
		// The alert must still fall before the hora's start, compared as a full date.
		assertTrue(alert < next(entry[next]));

		fire(MY_HORA_START_ALERT);
		Notification shown = notification();
		assertEquals(planet[next] + " Hora is going to start !", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(meaningOf(planet[next]), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Both defaults are set because alerts() turns vibration and sound on.
		assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND, shown.defaults);
	}

	@Test
	public void theHoraThatPassesMidnightEndsTheNextMorning() throws Exception {
		AppDriver.clockAt(13, 0);
		firstFetch();
		String[] entry = stored("horaEntryTimeCollection"), exit = stored("horaExitTimeCollection");
		// Night horas start at index 12. The loop stops at the first one whose entry is later in
		// the day than its exit, such as 23:40 to 00:50.
		int m = 12;
		while (secs(entry[m]) < secs(exit[m])) {
			m++;
		}

		// The phone restarts inside that hora, before the server is due again.
		Phone.clockInside(entry[m], exit[m]);
		Phone.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Boot recomputes the count from the stored horas, pointing it at the hora after m.
		assertEquals(m + 1, horaCount());
		// Its update comes at that hora's end, on the next morning.
		assertEquals(next(exit[m]), at(MY_HORA_BROADCAST_UPDATE));
	}

	@Test
	public void countWrapsAfterTheLastHoraAndTheServerIsAskedAgain() throws Exception {
		AppDriver.clockAt(13, 0);
		// Alerts come at each hora's start, 0 minutes early, for every planet.
		alerts(true, 0, PLANETS);
		firstFetch();
		// Before sunrise, the first fetch takes yesterday's horas: the clock in the 23rd one.
		Phone.clockInside(stored("horaEntryTimeCollection")[22], stored("horaExitTimeCollection")[22]);
		firstTime();
		// Waits until the refetch has stored the count of the 24th hora.
		AppDriver.waitFor(() -> horaCount() == 23);
		String[] planet = stored("horaPlanetCollection");
		String[] entry = stored("horaEntryTimeCollection"), exit = stored("horaExitTimeCollection");
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Hora 0 follows yesterday's lord.
		assertEquals(planetOf(lordOf(yesterday), 0), planet[0]);

		// Two minutes before hora 22 ends, the update moves the count past the last hora, wrapping
		// it to 0.
		Phone.clockAt(exit[22], -2);
		fire(MY_HORA_BROADCAST_UPDATE);
		assertEquals(0, horaCount());
		// With no hora left, the next update comes instead from the server alarm at the last
		// hora's end.
		assertNull(alarm(MY_HORA_BROADCAST_UPDATE));
		assertEquals(next(exit[23]), at(MY_HORA_BROADCAST_UPDATE_FROM_SERVER));
		// The start alert for hora 23 fires 11 s after the hora begins, with no early minutes.
		assertEquals(next(entry[23]) + 11000, at(MY_HORA_START_ALERT));
		fire(MY_HORA_START_ALERT);
		// Zero minutes early gives the "is started" title instead of "is going to start".
		assertEquals(planet[23] + " Hora is started !", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		Phone.clockAt(exit[23], 10);
		// Ten minutes after the last hora, the server fetch stores today's horas.
		fire(MY_HORA_BROADCAST_UPDATE_FROM_SERVER);
		AppDriver.waitFor(() -> alarm(MY_HORA_BROADCAST_UPDATE) != null);
		assertEquals(planetOf(lordOf(Calendar.getInstance()), 0), stored("horaPlanetCollection")[0]);
		// The clock is then inside hora 0, so the count points at hora 1.
		assertEquals(1, horaCount());
		assertEquals(next(stored("horaExitTimeCollection")[0]), at(MY_HORA_BROADCAST_UPDATE));
	}
}
