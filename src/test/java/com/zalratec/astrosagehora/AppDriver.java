package com.zalratec.astrosagehora;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.astrosagehora.act.HoraDetails;
import com.zalratec.astrosagehora.act.MySplash;
import com.zalratec.astrosagehora.utils.CGlobalSingleTon;

import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helper: the replacement server, the device clock and the app's start as the launcher does it. */
public final class AppDriver {
	/**
	 * Read at class load, before any test moves the zone, so resetApp can put it back.
	 */
	private static final TimeZone ORIGINAL_ZONE = TimeZone.getDefault();

	private AppDriver() {
	}

	/** Starts stubs/server once per JVM, loaded outside Robolectric's sandbox so that it stays one server. */
	public static void startServer() throws Exception {
		// start is static, hence the null receiver.
		Class.forName("replacement.ReplacementServer", true, ClassLoader.getSystemClassLoader())
				.getMethod("start").invoke(null);
	}

	/** Forgets what an earlier test left in the app's process-wide state. */
	public static void resetApp() throws Exception {
		// Clearing the field makes the next createCGlobalObject build a fresh object.
		Field global = CGlobalSingleTon.class.getDeclaredField("_cGlobal");
		global.setAccessible(true);
		global.set(null, null);
		TimeZone.setDefault(ORIGINAL_ZONE);
	}

	/** Moves the device's zone so that its clock reads about hour:minute now. */
	public static void clockAt(int hour, int minute) {
		// Minutes since UTC midnight; the seconds are dropped, hence "about".
		long utcMinute = (System.currentTimeMillis() / 60000) % (24 * 60);
		// Java's % can be negative, so 24 * 60 is added and reduced again to get 0..1439. Example:
		// 01:00 wanted at 23:00 UTC gives 60 - 1380 = -1320, which becomes 120, so GMT+02:00.
		long offset = ((hour * 60 + minute - utcMinute) % (24 * 60) + 24 * 60) % (24 * 60);
		// Folds the offset into -12..+12 hours. Example: 1020 becomes -420, so GMT-07:00.
		if (offset > 12 * 60) {
			offset -= 24 * 60;
		}
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
				Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	/** Runs the main looper until the condition holds; background threads get up to 60 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// idle runs the main-thread work already posted. Background threads move on during the
			// sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** Launches MySplash, opens the HoraDetails it starts and waits for its horas or its error toast. */
	public static HoraDetails launch() throws Exception {
		Activity splash = Robolectric.buildActivity(MySplash.class).setup().get();
		// The splash only records the start of HoraDetails, so it is built here from that intent.
		Intent next = shadowOf(splash).getNextStartedActivity();
		HoraDetails details = Robolectric.buildActivity(HoraDetails.class, next).setup().get();
		waitForHoras(details);
		return details;
	}

	public static void waitForHoras(Activity details) throws InterruptedException {
		// A toast also ends the wait, so a failed load returns instead of timing out.
		waitFor(() -> details.findViewById(R.id.llHoraTable).getVisibility() == View.VISIBLE
				|| ShadowToast.getLatestToast() != null);
	}

	/** Lays the whole window out as a 480 x 800 phone screen does. */
	public static void layOutOnAPhone(Activity screen) {
		View window = screen.getWindow().getDecorView();
		// EXACTLY fixes the size whatever the content asks for.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
	}

	/** The user leaves the screen and comes back to it; each ad layout still holds one banner. */
	public static void assertOneBannerAfterReturn(Activity screen, int... adLayouts) {
		Instrumentation instrumentation = new Instrumentation();
		// The full pause-to-resume cycle catches a banner that is added again on restart or
		// resume.
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnStop(screen);
		instrumentation.callActivityOnRestart(screen);
		instrumentation.callActivityOnStart(screen);
		instrumentation.callActivityOnResume(screen);
		for (int id : adLayouts) {
			assertEquals(1, ((ViewGroup) screen.findViewById(id)).getChildCount());
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
