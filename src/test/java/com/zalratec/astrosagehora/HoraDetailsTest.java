package com.zalratec.astrosagehora;

import static com.zalratec.astrosagehora.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalratec.astrosagehora.act.HoraDetails;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoraDetailsTest {
	static final String[] PLANETS = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn"};
	static final int[] ORDER = {0, 5, 3, 1, 6, 4, 2};

	@BeforeClass
	public static void server() throws Exception {
		AppDriver.startServer();
	}

	@Before
	public void reset() throws Exception {
		AppDriver.resetApp();
	}

	@After
	public void restore() throws Exception {
		AppDriver.resetApp();
	}

	/** The planet of hora i (0-based) on a day whose weekday lord is lord. */
	static String planetOf(int lord, int i) {
		int start = 0;
		while (ORDER[start] != lord) {
			start++;
		}
		return PLANETS[ORDER[(start + i) % 7]];
	}

	static int lordOf(Calendar day) {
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
			int row = details.getResources().getIdentifier("txvHoraPlanet" + (i + 1), "id", details.getPackageName());
			assertEquals(planetOf(lordOf(today), i), text(details, row));
		}
		// New Delhi's sun rises between 05:00 and 07:30, so 13:00 falls in one of the day horas.
		assertTrue(text(details, R.id.txvHoraEntryTime1).matches("0[5-7]:\\d\\d:\\d\\d"));
		assertEquals(text(details, R.id.txvHoraExitTime12), text(details, R.id.txvHoraEntryTime13));
		assertEquals(View.VISIBLE, details.findViewById(R.id.llCurrentHora).getVisibility());
		String current = text(details, R.id.txvCurrentHoraTime);
		String[] span = current.split(" - ");
		assertTrue(current, span[0].compareTo("13:00:00") <= 0 && span[1].compareTo("13:00:00") >= 0);
	}
}
