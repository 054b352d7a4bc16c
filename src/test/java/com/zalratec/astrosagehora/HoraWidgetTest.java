/*
 * Places hora home-screen widgets through Robolectric's AppWidgetManager shadow. Each test checks
 * that they fill with the current hora, move on when their update alarm fires and reset when
 * deleted. The expected values come from the hora lists the app stores as JSON in its preferences,
 * read through Phone, and from planetOf for the weekday lord. assertShows compares each given
 * widget with one stored hora and returns the exit times, which the tests use to set the clock and
 * predict the next alarm.
 */
package com.zalratec.astrosagehora;

import static com.zalratec.astrosagehora.HoraDetailsTest.PLANETS;
import static com.zalratec.astrosagehora.HoraDetailsTest.lordOf;
import static com.zalratec.astrosagehora.HoraDetailsTest.planetOf;
import static com.zalratec.astrosagehora.Phone.alarm;
import static com.zalratec.astrosagehora.Phone.app;
import static com.zalratec.astrosagehora.Phone.fire;
import static com.zalratec.astrosagehora.Phone.next;
import static com.zalratec.astrosagehora.Phone.prefs;
import static com.zalratec.astrosagehora.Phone.stored;
import static com.zalratec.astrosagehora.act.HoraAppWidgetProvider.MY_HORA_WIDGET_UPDATE_FIRST_TIME;
import static com.zalratec.astrosagehora.act.HoraAppWidgetProvider.MY_WIDGET_UPDATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zalratec.astrosagehora.act.HoraAppConfigureWidget;
import com.zalratec.astrosagehora.act.HoraAppWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class HoraWidgetTest extends AppTestCase {
	private static ShadowAppWidgetManager host() {
		return shadowOf(AppWidgetManager.getInstance(app()));
	}

	private int place() {
		// Creates one widget of the hora provider with its layout and returns the new id.
		return host().createWidgets(HoraAppWidgetProvider.class, R.layout.hora_appwidget, 1)[0];
	}

	private String text(int widget, int view) {
		return ((TextView) host().getViewFor(widget).findViewById(view)).getText().toString();
	}

	/** Checks that each widget shows hora i of the stored day, whose weekday lord is lord, and returns the exit times. */
	private String[] assertShows(int lord, int i, int... widgets) {
		String[] planet = stored("planetCollectionForHoraWidget"), meaning = stored("planetMeaningCollectionForHoraWidget");
		String[] entry = stored("entryTimeCollectionForHoraWidget"), exit = stored("exitTimeCollectionForHoraWidget");
		// The stored arrays run in parallel: entry, exit, planet and meaning at index i belong to
		// the same hora.
		assertEquals(planetOf(lord, i), planet[i]);
		// The meaning must be the pla_mean entry at the planet's position in PLANETS.
		assertEquals(app().getResources().getStringArray(R.array.pla_mean)[Arrays.asList(PLANETS).indexOf(planet[i])], meaning[i]);
		for (int widget : widgets) {
			assertEquals("New Delhi", text(widget, R.id.txvPlace));
			assertEquals(planet[i] + " ( " + meaning[i] + " ) ", text(widget, R.id.txvPlanet));
			assertEquals(entry[i] + " - " + exit[i], text(widget, R.id.txvTime));
			assertEquals(new SimpleDateFormat("EEEE MMMM d yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()),
					text(widget, R.id.txvDate));
		}
		// The widget keeps the hora it shows next.
		assertEquals((i + 1) % 24, prefs().getInt("horaCountForWidget", -1));
		return exit;
	}

	@Test
	public void placedBlankShowsTheCurrentHoraAfterSetAndResetsWhenDeleted() throws Exception {
		AppDriver.clockAt(13, 0);
		int widget = place();
		// A freshly placed widget has empty text in all four views until the app fills it.
		for (int view : new int[] {R.id.txvPlace, R.id.txvPlanet, R.id.txvTime, R.id.txvDate}) {
			assertEquals("", text(widget, view));
		}

		// Pressing Set in the configure screen and firing the first-time alarm fills the widget;
		// waitFor then polls until the planet text appears.
		Robolectric.buildActivity(HoraAppConfigureWidget.class).setup().get().findViewById(R.id.btnSetWidgetConf).performClick();
		fire(MY_HORA_WIDGET_UPDATE_FIRST_TIME);
		AppDriver.waitFor(() -> !text(widget, R.id.txvPlanet).isEmpty());
		// Index of the stored hora that holds the current clock time.
		int now = Phone.spanOfClock(stored("entryTimeCollectionForHoraWidget"), stored("exitTimeCollectionForHoraWidget"));
		String[] exit = assertShows(lordOf(Calendar.getInstance()), now, widget);
		// The update alarm is due at the next occurrence of this hora's exit time; its trigger is
		// cut to whole seconds because next has zero milliseconds.
		assertEquals(next(exit[now]), alarm(MY_WIDGET_UPDATE).triggerAtTime / 1000 * 1000);
		assertTrue(prefs().getBoolean("isHoraWidgetRunning", false));

		// Deleting clears the running flag, sets the count to -1 and cancels the update alarm, so
		// a widget placed afterwards starts blank.
		Phone.broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(app(), HoraAppWidgetProvider.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget));
		assertFalse(prefs().getBoolean("isHoraWidgetRunning", true));
		assertEquals(-1, prefs().getInt("horaCountForWidget", 0));
		assertNull(alarm(MY_WIDGET_UPDATE));
		assertEquals("", text(place(), R.id.txvPlanet));
	}

	@Test
	public void connectivityChangeFillsTwoWithTheSameHoraAndTheirUpdateAlarmMovesToTheNextHora() throws Exception {
		AppDriver.clockAt(13, 0);
		int widget = place(), other = place();
		// A connectivity broadcast alone, with no configure step, fills both widgets with the same
		// hora.
		Phone.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.waitFor(() -> !text(widget, R.id.txvPlanet).isEmpty());
		int now = Phone.spanOfClock(stored("entryTimeCollectionForHoraWidget"), stored("exitTimeCollectionForHoraWidget"));
		int lord = lordOf(Calendar.getInstance());
		String[] exit = assertShows(lord, now, widget, other);

		// Its alarm rings at the end of this hora.
		Phone.clockAt(exit[now], -2);
		// The clock now stands at the whole minute two minutes before that exit, such as 14:05 for
		// 14:07:30, still inside the current hora; firing must move both widgets on to hora now +
		// 1.
		fire(MY_WIDGET_UPDATE);
		assertShows(lord, now + 1, widget, other);
		// now + 1 indexes the stored arrays directly, so this needs the current hora not to be the
		// last of the 24.
		assertEquals(next(exit[now + 1]), alarm(MY_WIDGET_UPDATE).triggerAtTime / 1000 * 1000);
	}
}
