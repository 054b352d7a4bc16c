package com.zalratec.astrosagehora;

import static com.zalratec.astrosagehora.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalratec.astrosagehora.act.ChooseLangauge;
import com.zalratec.astrosagehora.act.HoraDetails;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Menu entry 0: the language screen, and HoraDetails reloaded in the chosen language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest extends AppTestCase {
	/**
	 * Choosing Hindi changes the default locale. It is put back after each test so other tests
	 * keep their own.
	 */
	private Locale locale;

	@Before
	public void prepare() {
		locale = Locale.getDefault();
	}

	@After
	public void putBack() {
		Locale.setDefault(locale);
	}

	/** Opens the language screen from the menu, ticks a radio button and presses Set or Cancel. */
	private static void choose(HoraDetails details, int radio, int button) {
		details.onClickListenerCustomPopupSubMenu(ConstGlobalVariables.ACTIVITY_CHOOSE_LANGUAGE);
		IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		// The language screen is started with request code 0.
		assertEquals(0, started.requestCode);
		// The same start is also queued among the plain starts; take it off so that only the reload is left.
		assertEquals(ChooseLangauge.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		ChooseLangauge screen = Robolectric.buildActivity(ChooseLangauge.class, started.intent).setup().get();
		// Hindi is offered only when the device lists a "hi" locale; otherwise the warning shows.
		boolean hindiListed = Arrays.stream(Locale.getAvailableLocales()).anyMatch(l -> l.getLanguage().equals("hi"));
		assertEquals(hindiListed, screen.findViewById(R.id.radioHindi).isEnabled());
		assertEquals(hindiListed ? View.GONE : View.VISIBLE, screen.findViewById(R.id.warning).getVisibility());
		screen.findViewById(radio).performClick();
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		// Hands the screen's result code to HoraDetails, as happens when the screen finishes.
		shadowOf(details).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
	}

	/** Follows the restart that HoraDetails asks for after the language screen. */
	private static HoraDetails reloaded(HoraDetails details) throws Exception {
		Intent restart = shadowOf(details).getNextStartedActivity();
		assertEquals(HoraDetails.class.getName(), restart.getComponent().getClassName());
		HoraDetails next = Robolectric.buildActivity(HoraDetails.class, restart).setup().get();
		AppDriver.waitForHoras(next);
		return next;
	}

	private static int savedLanguage(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME, 0);
		// -1 means no choice was ever saved. 0 is English and 1 is Hindi.
		return prefs.getInt("LI", -1);
	}

	private static String firstHeading(Activity activity) {
		return ((TextView) ((TableRow) activity.findViewById(R.id.tableRow1)).getChildAt(0))
				.getText().toString();
	}

	@Test
	public void hindiIsSavedAndShownThenEnglishComesBack() throws Exception {
		HoraDetails english = AppDriver.launch();
		assertEquals("Hora", text(english, R.id.title));

		choose(english, R.id.radioHindi, R.id.butSet);
		assertEquals(1, savedLanguage(english));
		HoraDetails hindi = reloaded(english);
		assertEquals("होरा", text(hindi, R.id.title));
		assertEquals("ग्रह", firstHeading(hindi));
		// Only Devanagari letters (U+0900 to U+097F) and spaces.
		assertTrue(text(hindi, R.id.txvCurrentHoraMeaning).matches("[\\u0900-\\u097F ]+"));
		// The planet names stay English: the alert keys are built from them.
		assertTrue(Arrays.asList(HoraDetailsTest.PLANETS).contains(text(hindi, R.id.txvHoraPlanet1)));

		// A new start of the app reads the saved choice.
		AppDriver.resetApp();
		HoraDetails restarted = AppDriver.launch();
		assertEquals("होरा", text(restarted, R.id.title));

		choose(restarted, R.id.radioEnglish, R.id.butSet);
		assertEquals(0, savedLanguage(restarted));
		HoraDetails back = reloaded(restarted);
		assertEquals("Hora", text(back, R.id.title));
		assertEquals("Planet", firstHeading(back));
		assertTrue(text(back, R.id.txvCurrentHoraMeaning).matches("[A-Za-z ]+"));
	}

	@Test
	public void cancelChangesNothing() throws Exception {
		HoraDetails details = AppDriver.launch();
		choose(details, R.id.radioHindi, R.id.butCancel);
		// Cancel saves nothing, asks for no restart and leaves the screen in English.
		assertEquals(-1, savedLanguage(details));
		assertNull(shadowOf(details).getNextStartedActivity());
		assertFalse(details.isFinishing());
		assertEquals("Planet", firstHeading(details));
		assertEquals("en", details.getResources().getConfiguration().locale.getLanguage());
	}
}
