/*
 * Exercises each way of changing the place the horas are computed for: a search by name in
 * SearchCityGoogle, a GPS fix in GPSPlaceDetails and the city details screen, plus the
 * country-code zone table. DeviceGeocoder replaces the device geocoder, and each test sets its
 * answers in places, so names resolve to fixed coordinates. Screens are opened from the intents
 * the app starts. The test runner does not deliver results on its own, so passBack hands each
 * finished screen's result to the screen that started it. Checks wait with AppDriver.waitFor
 * because answers arrive after the click.
 */
package com.zalratec.astrosagehora;

import static com.zalratec.astrosagehora.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zalratec.astrosagehora.act.ActCityDetail;
import com.zalratec.astrosagehora.act.ChooseCitySearchType;
import com.zalratec.astrosagehora.act.GPSPlaceDetails;
import com.zalratec.astrosagehora.act.HoraDetails;
import com.zalratec.astrosagehora.act.MySplash;
import com.zalratec.astrosagehora.act.SearchCityGoogle;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.utils.CGlobalSingleTon;
import com.zalratec.astrosagehora.utils.CUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registering the shadow here puts it in force for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChangeCityTest.DeviceGeocoder.class)
public class ChangeCityTest extends AppTestCase {
	/** The device geocoder: Robolectric's own shadow does not answer searches by name. Each answer is a new list. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Set on the test thread and read by a search that may run on another thread, hence
		 * volatile.
		 */
		static volatile List<Address> places;

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// Name and max are ignored: every stored place comes back, in order, so list entries
			// match the indexes of places. The copy also lets the caller add or remove items,
			// which a list from Arrays.asList refuses.
			return new ArrayList<>(places);
		}
	}

	/** The platform's geocoder mostly gives one address line. */
	static final Address NEW_YORK = place(40.7484, -73.9857, "US", "New York, NY, USA");
	static final Address SYDNEY = place(-33.8688, 151.2093, "AU", "Sydney NSW, Australia");

	@Before
	public void prepare() {
		// The static list outlives each test and some tests replace it, so the two-place default
		// is restored before every test.
		DeviceGeocoder.places = Arrays.asList(NEW_YORK, SYDNEY);
	}

	static Address place(double lat, double lon, String country, String... lines) {
		Address address = new Address(Locale.ENGLISH);
		address.setLatitude(lat);
		address.setLongitude(lon);
		address.setCountryCode(country);
		// Each extra string becomes the next address line, so a test can give one place several
		// lines.
		for (int i = 0; i < lines.length; i++) {
			address.setAddressLine(i, lines[i]);
		}
		return address;
	}

	/** The controls the user needs there get room when the screen is laid out on a phone. */
	static void assertShown(Activity screen, int... ids) {
		// Without a layout pass every view has height 0. The assertion message is the id's entry
		// name, so a failure names the control.
		AppDriver.layOutOnAPhone(screen);
		for (int id : ids) {
			assertTrue(screen.getResources().getResourceEntryName(id), screen.findViewById(id).getHeight() > 0);
		}
	}

	static <T extends Activity> T open(Intent intent, Class<T> type) {
		// Checks the target class first, so a wrong screen fails here instead of being built under
		// another type.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Menu entry 1, the search type ticked, OK: the answer goes back to HoraDetails. */
	static void chooseSearchType(HoraDetails details, int radio) {
		// Entry 1 makes HoraDetails start ChooseCitySearchType for a result.
		details.onClickListenerCustomPopupSubMenu(1);
		ChooseCitySearchType choose = open(shadowOf(details).getNextStartedActivityForResult().intent,
				ChooseCitySearchType.class);
		assertShown(choose, R.id.radioGoogle, R.id.radioGPS, R.id.butSet);
		AppDriver.assertOneBannerAfterReturn(choose, R.id.advLayout);
		((RadioButton) choose.findViewById(radio)).setChecked(true);
		choose.findViewById(R.id.butSet).performClick();
		// Set finishes the chooser. Its answer makes HoraDetails start the chosen search screen
		// for a result, which the callers open next.
		passBack(details, choose);
	}

	/** The finished screen's result goes back to the screen that started it. */
	static void passBack(Activity to, Activity from) {
		ShadowActivity shadow = shadowOf(from);
		// A result exists only once the screen has finished. The screen's own intent is passed so
		// the shadow can match the result to the pending request.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** A screen opened straight after the splash has set up the app. */
	static <T extends Activity> T screen(Class<T> type) {
		// The splash builds the global object and preferences that the screen reads. The
		// HoraDetails it starts is never built.
		Robolectric.buildActivity(MySplash.class).setup();
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Types the name, searches, picks an entry of the list and waits for the place with its zone. */
	static AlertDialog searchAndPick(SearchCityGoogle search, String name, int entry) throws Exception {
		AlertDialog list = pick(search, name, entry);
		// The zone is the last value filled in, so a non-empty zone means the pick is complete.
		AppDriver.waitFor(() -> !text(search, R.id.txvTimeZoneValue).isEmpty());
		return list;
	}

	static AlertDialog pick(SearchCityGoogle search, String name, int entry) throws Exception {
		((EditText) search.findViewById(R.id.edtSearchText)).setText(name);
		search.findViewById(R.id.searchCityButton).performClick();
		// Until the list shows, the latest may be HoraDetails' progress dialog, already dismissed.
		AlertDialog[] list = new AlertDialog[1];
		// The one-element array lets the lambda keep the dialog it found. isShowing skips the
		// progress dialog, which is already dismissed.
		AppDriver.waitFor(() -> (list[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && list[0].isShowing());
		shadowOf(list[0]).clickOnItem(entry);
		return list[0];
	}

	static void assertPlace(Activity screen, String... values) {
		// Expected values come in this order: city, latitude, longitude, zone.
		assertArrayEquals(values, new String[] {text(screen, R.id.txvCityValue), text(screen, R.id.txvLatValue),
				text(screen, R.id.txvLongValue), text(screen, R.id.txvTimeZoneValue)});
	}

	static LocationManager locations() {
		// The tests switch the GPS provider and simulate fixes through this manager.
		return (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	static Location fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void byNameThePickedPlaceIsShownSetAndLoaded() throws Exception {
		HoraDetails details = AppDriver.launch();
		chooseSearchType(details, R.id.radioGoogle);
		SearchCityGoogle search = open(shadowOf(details).getNextStartedActivityForResult().intent,
				SearchCityGoogle.class);
		// Entry 1 is Sydney, the second of the two prepared places.
		AlertDialog list = searchAndPick(search, "Sydney", 1);
		assertArrayEquals(new CharSequence[] {"New York, NY, USA", "Sydney NSW, Australia"}, shadowOf(list).getItems());
		// Coordinates show as degrees.minutes with the minutes truncated: 0.8688 x 60 = 52.13
		// gives 33.52, and 0.2093 x 60 = 12.56 gives 151.12. South is shown by S, not by a minus
		// sign.
		assertPlace(search, "Sydney NSW, Australia", "33.52 S", "151.12 E", "GMT+10.0");
		AppDriver.waitFor(() -> search.findViewById(R.id.llPlaceDetails).getVisibility() == View.VISIBLE);
		assertShown(search, R.id.edtSearchText, R.id.txvCityValue, R.id.setPlaceButton);
		AppDriver.assertOneBannerAfterReturn(search, R.id.advLayout);

		search.findViewById(R.id.setPlaceButton).performClick();
		// Set must report RESULT_OK before the result is passed back.
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		passBack(details, search);
		// HoraDetails reloads asynchronously, so the test waits for the new place name.
		AppDriver.waitFor(() -> text(details, R.id.txvPlaceValue).equals("Sydney NSW, Australia"));
		// The zone's numeric part, "10.0", ends up in the shared place.
		assertEquals("10.0", CGlobalSingleTon.getCGlobalObject().getPlace().getTimezoneValue());
	}

	@Test
	public void byNameWithEmptyTextMarksTheField() {
		// No launch here: only the search screen is opened, after the splash has run.
		SearchCityGoogle search = screen(SearchCityGoogle.class);
		((EditText) search.findViewById(R.id.edtSearchText)).setText("  ");
		// Blank text counts as empty. The field gets an error and no dialog opens, so no search
		// has started.
		search.findViewById(R.id.searchCityButton).performClick();
		assertNotNull(((EditText) search.findViewById(R.id.edtSearchText)).getError());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void byGpsWhenOffTheDialogLeadsToTheSettings() throws Exception {
		// With GPS off, choosing GPS shows a dialog instead of opening GPSPlaceDetails.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		HoraDetails details = AppDriver.launch();
		chooseSearchType(details, R.id.radioGPS);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(details.getString(R.string.gps_off_title), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The settings intent is started only after the click's looper work runs, so the test
		// waits for it.
		AppDriver.waitFor(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult settings = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Coming back from settings, even with RESULT_CANCELED, makes HoraDetails check the
		// provider again. Now that it is on, HoraDetails opens GPSPlaceDetails.
		shadowOf(details).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		open(shadowOf(details).getNextStartedActivityForResult().intent, GPSPlaceDetails.class);
	}

	@Test
	public void byGpsAFixGivesThePlaceAndSetOpensHoraDetailsForIt() throws Exception {
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		HoraDetails details = AppDriver.launch();
		chooseSearchType(details, R.id.radioGPS);
		GPSPlaceDetails gps = open(shadowOf(details).getNextStartedActivityForResult().intent, GPSPlaceDetails.class);
		// Before a fix and its zone there is no place to set.
		gps.findViewById(R.id.setPlaceButton).performClick();
		// Pressing Set before a fix and a zone leaves the screen open.
		assertFalse(gps.isFinishing());
		// Sydney's coordinates, given as a GPS fix.
		shadowOf(locations()).simulateLocation(fix(-33.8688, 151.2093));
		AppDriver.waitFor(() -> !text(gps, R.id.txvTimeZoneValue).isEmpty());
		// Unlike the search screen, the GPS screen keeps the minus sign in the latitude (-33.52 S)
		// and names the place Current Location.
		assertPlace(gps, "Current Location", "-33.52 S", "151.12 E", "GMT+10.0");
		assertShown(gps, R.id.txvCityValue, R.id.txvTimeZoneValue, R.id.setPlaceButton);

		gps.findViewById(R.id.setPlaceButton).performClick();
		// Set here starts a new HoraDetails rather than returning a result.
		HoraDetails reloaded = open(shadowOf(gps).getNextStartedActivity(), HoraDetails.class);
		AppDriver.waitForHoras(reloaded);
		assertEquals("Current Location", text(reloaded, R.id.txvPlaceValue));
	}

	@Test
	public void cityDetailsShowsTheCurrentPlaceAndSavesItAsDefault() throws Exception {
		HoraDetails details = AppDriver.launch();
		// The shared place is edited directly and stands for a place the user has already set.
		BeanPlace place = CGlobalSingleTon.getCGlobalObject().getPlace();
		place.setName("Sydney NSW");
		place.setLatDeg("33");
		place.setLatMin("52");
		place.setLatDir("S");
		place.setLongDeg("151");
		place.setLongMin("12");
		place.setTimezoneName("GMT+10.0");
		place.setTimezoneValue("10.0");
		// Entry 5 opens ActCityDetail with a plain start, not for a result.
		details.onClickListenerCustomPopupSubMenu(5);
		ActCityDetail city = open(shadowOf(details).getNextStartedActivity(), ActCityDetail.class);
		assertPlace(city, "Sydney NSW", "33.52 S", "151.12 E", "GMT+10.0");
		assertShown(city, R.id.txvCityValue, R.id.cbSetDefaultCity, R.id.setPlaceButton);
		AppDriver.assertOneBannerAfterReturn(city, R.id.advLayout);

		// Ticking the default box makes Set save the place to preferences.
		city.findViewById(R.id.cbSetDefaultCity).performClick();
		city.findViewById(R.id.setPlaceButton).performClick();
		assertTrue(city.isFinishing());
		// Clearing the global object and rebuilding it from preferences, as the splash does, shows
		// that the place was saved and not just kept in memory.
		AppDriver.resetApp();
		CGlobalSingleTon.createCGlobalObject(city);
		CUtils.initPreferenceValuesInApplication(city);
		BeanPlace saved = CGlobalSingleTon.getCGlobalObject().getPlace();
		// The longitude direction was never set above. Its E comes from the place as HoraDetails
		// had it.
		assertEquals("Sydney NSW 33 52 S 151 12 E GMT+10.0 10.0", String.join(" ", saved.getName(),
				saved.getLatDeg(), saved.getLatMin(), saved.getLatDir(), saved.getLongDeg(), saved.getLongMin(),
				saved.getLongDir(), saved.getTimezoneName(), saved.getTimezoneValue()));
		assertTrue(CGlobalSingleTon.getCGlobalObject().isPlaceSavedInPreference());
	}

	@Test
	public void northAndWestSplitInBothScreensEachAddressLineIsListedAndTheZoneIsStandardTime() throws Exception {
		// One place with two address lines.
		DeviceGeocoder.places = Arrays.asList(place(40.7484, -73.9857, "US", "New York, NY", "USA"));
		SearchCityGoogle search = screen(SearchCityGoogle.class);
		AlertDialog list = searchAndPick(search, "New York", 0);
		// The lines are joined by a comma with no space: "New York, NY" + "," + "USA".
		assertArrayEquals(new CharSequence[] {"New York, NY,USA"}, shadowOf(list).getItems());
		// 0.7484 x 60 = 44.9 gives 40.44 N, and 0.9857 x 60 = 59.1 gives 73.59 W. The zone is
		// GMT-5.0 whatever the season.
		assertPlace(search, "New York, NY,USA", "40.44 N", "73.59 W", "GMT-5.0");

		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		GPSPlaceDetails gps = Robolectric.buildActivity(GPSPlaceDetails.class).setup().get();
		shadowOf(locations()).simulateLocation(fix(40.7484, -73.9857));
		AppDriver.waitFor(() -> !text(gps, R.id.txvTimeZoneValue).isEmpty());
		// The GPS screen again keeps the sign: -73.59 W.
		assertPlace(gps, "Current Location", "40.44 N", "-73.59 W", "GMT-5.0");
	}

	/** The replacement, like timeshape, gives every sea a zone; a longitude past 180 is in none. */
	@Test
	public void countryTableGivesTheZoneWhenTheLookupHasNone() throws Exception {
		// Longitude 181.5 lies past 180, and no country code is given.
		DeviceGeocoder.places = Arrays.asList(place(-18.0, 181.5, null, "Lau"));
		SearchCityGoogle search = screen(SearchCityGoogle.class);
		pick(search, "Lau", 0);
		// No zone and no country to fall back on: the wait ends with no place.
		AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(search, R.id.txvTimeZoneValue));

		// The same place with Fiji's code, so the country table supplies the zone.
		DeviceGeocoder.places = Arrays.asList(place(-18.0, 181.5, "FJ", "Lau"));
		searchAndPick(search, "Lau", 0);
		// The table's whole-hour value shows as GMT+12, with no .0. 0.5 x 60 gives 181.30 E, and
		// 18.0 has zero minutes.
		assertPlace(search, "Lau", "18.0 S", "181.30 E", "GMT+12");
	}

	@Test
	public void countryCodeTable() {
		assertEquals("5.5", CUtils.getTimeZoneByCountryCode("IN"));
		assertEquals("5.75", CUtils.getTimeZoneByCountryCode("NP"));
		assertEquals("-5", CUtils.getTimeZoneByCountryCode("US"));
		assertEquals("7", CUtils.getTimeZoneByCountryCode("TH"));
		assertEquals("2", CUtils.getTimeZoneByCountryCode("UA"));
		// An unknown code gives null rather than a default zone.
		assertNull(CUtils.getTimeZoneByCountryCode("ZZ"));
	}
}
