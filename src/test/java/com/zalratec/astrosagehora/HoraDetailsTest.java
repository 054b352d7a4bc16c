/*
 * Drives the main hora screen under Robolectric and checks what it shows and starts against an
 * expected planet order computed here. PLANETS and ORDER hold the seven planets and the cycle the
 * horas walk. planetOf and lordOf turn a day and a hora index into the planet expected in each
 * row, and the widget and rules tests reuse them. Most tests launch through AppDriver, often after
 * setting the clock, then click views or send keys and read back texts, started intents or the
 * latest dialog. The back and backWhenRatingIsDue helpers seed the rating counters and capture the
 * dialog that one back press shows.
 */
package com.zalratec.astrosagehora;

import static com.zalratec.astrosagehora.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalratec.astrosagehora.act.AboutUs;
import com.zalratec.astrosagehora.act.ChooseCitySearchType;
import com.zalratec.astrosagehora.act.HoraDetails;
import com.zalratec.astrosagehora.act.HoraMeaning;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HoraDetailsTest extends AppTestCase {
	/**
	 * Indexed by weekday lord: lordOf gives 0 for Sunday up to 6 for Saturday, so PLANETS[0] is
	 * Sunday's lord.
	 */
	static final String[] PLANETS = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn"};
	/**
	 * The hora cycle as indices into PLANETS: each hora's planet is the entry after the previous
	 * hora's, wrapping after the seventh.
	 */
	static final int[] ORDER = {0, 5, 3, 1, 6, 4, 2};

	/** The planet of hora i (0-based) on a day whose weekday lord is lord. */
	static String planetOf(int lord, int i) {
		// Finds where the lord sits in the cycle and walks i steps from there. For Monday (lord 1)
		// start is 3, so i = 0 gives Moon and i = 2 gives ORDER[5] = 4, Jupiter. A lord outside 0
		// to 6 runs the loop past the end of the array.
		int start = 0;
		while (ORDER[start] != lord) {
			start++;
		}
		return PLANETS[ORDER[(start + i) % 7]];
	}

	static int lordOf(Calendar day) {
		// Calendar numbers Sunday as 1, so subtracting one lines the weekday up with PLANETS.
		return day.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Test
	public void showsTodaysHorasForTheDefaultPlace() throws Exception {
		AppDriver.clockAt(13, 0);
		HoraDetails details = AppDriver.launch();
		Calendar today = Calendar.getInstance();
		assertEquals("New Delhi", text(details, R.id.txvPlaceValue));
		assertEquals(today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/"
				+ today.get(Calendar.YEAR), text(details, R.id.txvDateValue));
		for (int i = 0; i < 24; i++) {
			// The rows have ids txvHoraPlanet1 to txvHoraPlanet24, looked up by name so the loop
			// can reach them.
			int row = details.getResources().getIdentifier("txvHoraPlanet" + (i + 1), "id", details.getPackageName());
			assertEquals(planetOf(lordOf(today), i), text(details, row));
		}
		// New Delhi's sun rises between 05:00 and 07:30, so 13:00 falls in one of the day horas.
		assertTrue(text(details, R.id.txvHoraEntryTime1).matches("0[5-7]:\\d\\d:\\d\\d"));
		// The twelve day horas end exactly where the night horas begin.
		assertEquals(text(details, R.id.txvHoraExitTime12), text(details, R.id.txvHoraEntryTime13));
		assertEquals(View.VISIBLE, details.findViewById(R.id.llCurrentHora).getVisibility());
		String current = text(details, R.id.txvCurrentHoraTime);
		String[] span = current.split(" - ");
		// The times are zero-padded HH:mm:ss, so string comparison orders them like times and
		// checks that 13:00:00 lies inside the shown span.
		assertTrue(current, span[0].compareTo("13:00:00") <= 0 && span[1].compareTo("13:00:00") >= 0);
		AppDriver.assertOneBannerAfterReturn(details, R.id.advLayoutUpper, R.id.advLayoutLower);
	}

	/**
	 * Matches the screen's format: day/month/year without zero padding, with the month raised by
	 * one because Calendar.MONTH counts from 0.
	 */
	static String date(Calendar day) {
		return day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR);
	}

	@Test
	public void withoutTheServerShowsTheErrorToast() throws Exception {
		String url = ConstGlobalVariables.URL_HORA;
		// Points the fetch at a local address where it fails; the finally block restores the
		// shared static URL so later tests reach the usual server.
		ConstGlobalVariables.URL_HORA = "http://127.0.0.1:9/hora";
		try {
			HoraDetails details = AppDriver.launch();
			assertEquals("Unable to fetch Hora list from server. Please restart application ",
					ShadowToast.getTextOfLatestToast());
			assertEquals(View.INVISIBLE, details.findViewById(R.id.llHoraTable).getVisibility());
		} finally {
			ConstGlobalVariables.URL_HORA = url;
		}
	}

	@Test
	public void previousAndNextDayShowThatDaysHoras() throws Exception {
		AppDriver.clockAt(13, 0);
		HoraDetails details = AppDriver.launch();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		// button1 moves back one day and button2 forward one, so two forward clicks from yesterday
		// land on tomorrow, hence the later add of 2.
		details.findViewById(R.id.button1).performClick();
		AppDriver.waitForHoras(details);
		assertEquals(date(day), text(details, R.id.txvDateValue));
		assertEquals(planetOf(lordOf(day), 0), text(details, R.id.txvHoraPlanet1));
		details.findViewById(R.id.button2).performClick();
		AppDriver.waitForHoras(details);
		details.findViewById(R.id.button2).performClick();
		AppDriver.waitForHoras(details);
		day.add(Calendar.DATE, 2);
		assertEquals(date(day), text(details, R.id.txvDateValue));
		assertEquals(planetOf(lordOf(day), 0), text(details, R.id.txvHoraPlanet1));
	}

	@Test
	public void tappingARowOpensThatHorasMeaning() throws Exception {
		HoraDetails details = AppDriver.launch();
		// tableRow1 holds the column headings, so tableRow5 carries the fourth hora, and the
		// intent must carry that row's planet.
		details.findViewById(R.id.tableRow5).performClick();
		Intent meaning = shadowOf(details).getNextStartedActivity();
		assertEquals(HoraMeaning.class.getName(), meaning.getComponent().getClassName());
		assertEquals(text(details, R.id.txvHoraPlanet4), meaning.getStringExtra("horaPlanet"));
		// Builds the meaning screen from the captured intent, so it shows what the extras carry.
		HoraMeaning screen = Robolectric.buildActivity(HoraMeaning.class, meaning).setup().get();
		assertTrue(text(screen, R.id.txvHoraIsAuspicious).startsWith(text(details, R.id.txvHoraPlanet4)));
		assertEquals(meaning.getStringExtra("horaPlanetMeaning"), text(screen, R.id.txvHoraPlanetMeaning));
	}

	@Test
	public void titleBarMenuButtonShowsWholeListsItsEntriesAndOpensAboutUs() throws Exception {
		HoraDetails details = AppDriver.launch();
		AppDriver.layOutOnAPhone(details);
		// The menu button is the second child of the title's parent. After a phone layout its
		// height must be at least its unconstrained measured height, so it is not clipped.
		View menu = ((ViewGroup) details.findViewById(R.id.title).getParent()).getChildAt(1);
		int height = menu.getHeight();
		menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertTrue(height >= menu.getMeasuredHeight());
		assertTrue(menu.performClick());
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstPopupItems);
		// Eight popup entries with About Us at position 2; clicking that position must start
		// AboutUs.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("About Us", list.getAdapter().getItem(2));
		list.performItemClick(null, 2, 2);
		assertEquals(AboutUs.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingTheTitleOrThePlaceOpensTheSiteOrTheCityChoice() throws Exception {
		HoraDetails details = AppDriver.launch();
		assertTrue(details.findViewById(R.id.title).performClick());
		Intent site = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertTrue(site.getDataString().startsWith("http://"));
		// The place tap starts the city choice for a result, not as a plain start.
		details.findViewById(R.id.txvPlaceValue).performClick();
		assertEquals(ChooseCitySearchType.class.getName(),
				shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void backKeyAsksForARatingAfterEnoughLaunchesAndDaysUntilRated() throws Exception {
		HoraDetails details = AppDriver.launch();
		// The neutral button defers the rating, and the next back press, with no counters
		// reseeded, must show no dialog.
		AlertDialog later = backWhenRatingIsDue(details);
		assertEquals(details.getString(R.string.rate), shadowOf(later).getTitle().toString());
		later.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertNull(back(details));

		// Reseeding the counters brings the dialog back; its positive button opens the store page,
		// after which back shows nothing more.
		backWhenRatingIsDue(details).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.zalratec.astrosagehora",
				shadowOf(details).getNextStartedActivity().getDataString());
		assertNull(back(details));
	}

	/** Seven launches over four days, then the back key. */
	static AlertDialog backWhenRatingIsDue(HoraDetails details) {
		// Writes six launches and a first launch four days ago into the "apprater" preferences,
		// then presses back; commit writes at once, so the key press reads the new values.
		details.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 6)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
		return back(details);
	}

	/** The back key once the clicks before it have run; gives the dialog it shows, if any. */
	static AlertDialog back(HoraDetails details) {
		// Idling first runs work queued by earlier clicks, and the reset drops older dialogs, so
		// the result is only a dialog shown by this press, or null.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.reset();
		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void afterMidnightTheCurrentHoraIsYesterdaysNightHora() throws Exception {
		AppDriver.clockAt(0, 5);
		HoraDetails details = AppDriver.launch();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// At 00:05 the screen still shows the previous day, so row one holds yesterday's first
		// hora.
		assertEquals(planetOf(lordOf(yesterday), 0), text(details, R.id.txvHoraPlanet1));
		String[] span = text(details, R.id.txvCurrentHoraTime).split(" - ");
		// Zero-padded like the shown times, so the string comparisons below hold.
		String now = String.format("%02d:%02d:%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
				Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND));
		// The hora that holds 00:05 began before midnight and ends after it.
		assertTrue(span[0] + " " + span[1], span[0].compareTo(span[1]) > 0 && now.compareTo(span[1]) <= 0);
	}
}
