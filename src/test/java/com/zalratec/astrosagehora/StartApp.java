/*
 * Launches the app under Robolectric against the replacement server and prints what the hora
 * screen shows. AppDriver starts the server and returns the HoraDetails screen; the text views are
 * then read by resource id. The latest toast, if any, is printed first as an error line.
 */
package com.zalratec.astrosagehora;

import static com.zalratec.astrosagehora.AppDriver.text;

import com.zalratec.astrosagehora.act.HoraDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (not part of the test run): starts the replacement server, launches
 * MySplash as the launcher does and prints what HoraDetails then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver.startServer();
		HoraDetails details = AppDriver.launch();
		StringBuilder out = new StringBuilder("\n");
		if (ShadowToast.getLatestToast() != null) {
			out.append("Error: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		out.append("Place: ").append(text(details, R.id.txvPlaceValue)).append('\n');
		out.append("Date: ").append(text(details, R.id.txvDateValue)).append('\n');
		out.append("Current hora: ").append(text(details, R.id.txvCurrentHoraPlanet)).append(", ")
				.append(text(details, R.id.txvCurrentHoraTime)).append(", ")
				.append(text(details, R.id.txvCurrentHoraMeaning)).append('\n');
		// The 24 row views are found by building names like txvHoraPlanet1 and resolving them at
		// run time. Each row prints as the row number, the planet padded to 8 characters, then
		// "entry - exit".
		for (int i = 1; i <= 24; i++) {
			out.append(String.format("%2d  %-8s %s - %s%n", i, text(details, id(details, "txvHoraPlanet" + i)),
					text(details, id(details, "txvHoraEntryTime" + i)), text(details, id(details, "txvHoraExitTime" + i))));
		}
		System.out.println(out);
	}

	private static int id(HoraDetails details, String name) {
		// Android's getIdentifier returns 0 when no id of that name exists in the package.
		return details.getResources().getIdentifier(name, "id", details.getPackageName());
	}
}
