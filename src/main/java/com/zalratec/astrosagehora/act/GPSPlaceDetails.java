/*
 * Finds the device's position and its time zone so the user can pick it as the current place.
 * onResume registers a location listener and onPause removes it. Each fix, including the last
 * known one, is split into degree, minute and direction strings and starts a background request to
 * the geonames timezone service. When the reply arrives on the UI thread, the raw offset is cut
 * out of the XML and the fields are shown. setPlace copies these values into the shared place in
 * CGlobalSingleTon, may persist it, and then either opens HoraDetails or just closes, depending on
 * the SCB extra.
 */
package com.zalratec.astrosagehora.act;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.customcontrols.CustomProgressDialog;
import com.zalratec.astrosagehora.customcontrols.CustomProgressDialog2;
import com.zalratec.astrosagehora.utils.CGlobalSingleTon;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GPSPlaceDetails extends AppBaseActivity {
	TextView _tvAddress, _tvLat, _tvLon, _tvTimezone;
	private CheckBox _defaultCity;
	private LinearLayout _layoutAdv;
	String _latDeg, _latMin, _lonDeg, _lonMin;
	Button butCancelButton;
	boolean isDisableCancelButton = false;
	CustomProgressDialog cpd;
	ViewGroup _viewGroup;

	LocationListener locationListener;

	/**
	 * Last fix in decimal degrees, replaced by each location received; both are 0.0 until the
	 * first fix.
	 */
	double _lat = 0.0, _long = 0.0;
	/**
	 * Stays empty until a geonames reply has been parsed. setPlace treats an empty value as not
	 * ready.
	 */
	private String _timezone = "";
	/**
	 * Used as the place name for every fix; the coordinates are never turned into a city name
	 * here.
	 */
	private String _gpsCityAddress = "Current Location";
	String _latDir = "N";
	String _lonDir = "E";
	String _labelAdd = "Address";
	String _labelLat = "Latitude";
	String _labelLon = "Longitude";
	String _labelTimeZone = "Time Zone";
	float _timezoneValues = -1;
	TextView _tvGPSWait;
	private LocationManager locationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layplacedetails);
		CUtils.setLanguageResource(getApplicationContext());

		_tvAddress = (TextView) findViewById(R.id.txvCityValue);
		_tvLat = (TextView) findViewById(R.id.txvLatValue);
		_tvLon = (TextView) findViewById(R.id.txvLongValue);
		_tvTimezone = (TextView) findViewById(R.id.txvTimeZoneValue);
		_defaultCity = (CheckBox) findViewById(R.id.cbSetDefaultCity);
		butCancelButton = (Button) findViewById(R.id.setPlaceCancel);
		// With SCB false, the cancel button is hidden and setPlace only closes this screen instead
		// of opening HoraDetails. A missing extra counts as true.
		if (!this.getIntent().getBooleanExtra("SCB", true)) {
			butCancelButton.setVisibility(View.INVISIBLE);
		}

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		_viewGroup = (ViewGroup) getWindow().getDecorView();
		CUtils.changeAllViewsFonts(_viewGroup);
		setEnglishFont();
		showAdvertisement();
	}

	@Override
	protected void onPause() {
		// Stops GPS updates while the screen is not in front; onResume registers them again.
		unregisterAllListeners();
		super.onPause();
	}

	/**
	 * Errors from removeUpdates are swallowed. This is called from onPause, setPlace and
	 * goToCancel, so it can run more than once for one screen.
	 */
	private void unregisterAllListeners() {
		try {
			locationManager.removeUpdates(bestProviderListener);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		registerListener();
		super.onResume();
	}

	private LocationListener bestProviderListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			// Runs registerListener again, which picks the best provider anew and shows its last
			// known fix, if there is one.
			registerListener();
		}

		@Override
		public void onProviderDisabled(String provider) {
			// The listener is registered for GPS only, so turning GPS off sends the user to the
			// system location settings.
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}

		@Override
		public void onLocationChanged(Location location) {
			reactToLocationChange(location);
		}
	};

	private void reactToLocationChange(Location location) {
		if (location != null) {
			_long = location.getLongitude();
			_lat = location.getLatitude();
			showCityInformation(_lat, _long);
		}
	}

	private void registerListener() {
		// The best enabled provider for coarse accuracy is used only to show its last known fix at
		// once. Live updates always come from GPS, with zero time and distance limits, so every
		// fix is delivered.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		String provider = this.locationManager.getBestProvider(criteria, true);
		// With no enabled provider, only an error is logged and no listener is registered, so
		// nothing updates until onResume runs again.
		if (provider == null) {
			Log.e("Location_Application", "No location provider found!");
		} else {
			Location prevLocation = this.locationManager
					.getLastKnownLocation(provider);
			if (prevLocation != null) {
				_long = prevLocation.getLongitude();
				_lat = prevLocation.getLatitude();
				showCityInformation(_lat, _long);
			}
			this.locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, bestProviderListener);
		}
	}

	private void showAdvertisement() {
		_layoutAdv = (LinearLayout) findViewById(R.id.advLayout);
		AdView adView = new AdView(this, AdSize.SMART_BANNER,
				ConstGlobalVariables.MY_AD_ID);
		_layoutAdv.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	private void setEnglishFont() {
		_tvLat.setTypeface(ConstGlobalVariables.English_Typeface);
		_tvLon.setTypeface(ConstGlobalVariables.English_Typeface);
		_tvTimezone.setTypeface(ConstGlobalVariables.English_Typeface);
		_tvAddress.setTypeface(ConstGlobalVariables.English_Typeface);
	}

	private void showProgressDialogToInitGPRSSettings() {
		cpd = CustomProgressDialog2.createDialog(this, "", "");
		cpd.setCancelable(false);
		cpd.setCanceledOnTouchOutside(false);
		cpd.show();
	}

	/**
	 * Nothing happens until a fix and its time zone have come. Listeners are then removed first so
	 * a late fix cannot change the fields while they are copied into the global place.
	 */
	public void setPlace(View v) {
		if (_timezone.length() == 0) {
			return;
		}
		unregisterAllListeners();
		saveValuesInGlobalObject();
		if (_defaultCity.isChecked()) {
			CUtils.savePlacePreferenceValues(getApplicationContext());
		}
		goToNextActivity();
	}

	private void goToNextActivity() {
		// Reads the same SCB extra as onCreate. True, or absent, opens HoraDetails and closes this
		// screen; false just closes it so the caller resumes.
		if (getIntent().getBooleanExtra("SCB", true)) {
			Intent horaDetailsIntent = new Intent(this, HoraDetails.class);
			startActivity(horaDetailsIntent);
			finish();
		} else {
			this.finish();
		}
	}

	/**
	 * The time zone name and value both receive the raw offset string, such as "5.5". DST is fixed
	 * at "0" because the offset read excludes daylight saving.
	 */
	private void saveValuesInGlobalObject() {
		CGlobalSingleTon.getCGlobalObject().getPlace()
				.setName(_gpsCityAddress);
		CGlobalSingleTon.getCGlobalObject().getPlace().setLatDeg(_latDeg);
		CGlobalSingleTon.getCGlobalObject().getPlace().setLatMin(_latMin);
		CGlobalSingleTon.getCGlobalObject().getPlace().setLatDir(_latDir);
		CGlobalSingleTon.getCGlobalObject().getPlace().setLongDeg(_lonDeg);
		CGlobalSingleTon.getCGlobalObject().getPlace().setLongMin(_lonMin);
		CGlobalSingleTon.getCGlobalObject().getPlace().setLongDir(_lonDir);
		CGlobalSingleTon.getCGlobalObject().getPlace()
				.setTimezoneName(_timezone);
		CGlobalSingleTon.getCGlobalObject().getPlace()
				.setTimezoneValue(_timezone);
		CGlobalSingleTon.getCGlobalObject().getPlace().setDst("0");
	}

	public void goToCancel(View v) {
		unregisterAllListeners();
		this.finish();

	}

	/**
	 * Splits each coordinate into whole degrees and whole minutes, truncating toward zero. For lat
	 * 28.6139: degrees 28, 0.6139 × 60 = 36.8 gives 36, direction N. For lat -33.8688: the degree
	 * string "-33" keeps its sign, -0.8688 × 60 = -52.1 gives -52, made positive 52, direction S.
	 * Longitude follows the same steps with E and W.
	 */
	private boolean showCityInformation(double lat, double lon) {
		try {
			int tempCalMin = (int) lat;

			_latDeg = String.valueOf(tempCalMin);
			tempCalMin = (int) ((lat - (int) lat) * 60);
			if (tempCalMin < 0)
				tempCalMin = tempCalMin * -1;
			_latMin = String.valueOf(tempCalMin);
			if (lat < 0.0)
				_latDir = "S";
			else
				_latDir = "N";

			tempCalMin = (int) lon;

			_lonDeg = String.valueOf(tempCalMin);
			tempCalMin = (int) ((lon - (int) lon) * 60);
			if (tempCalMin < 0)
				tempCalMin = tempCalMin * -1;
			_lonMin = String.valueOf(tempCalMin);
			if (lon < 0.0)
				_lonDir = "W";
			else
				_lonDir = "E";
			// Every call, for the last known fix and for each GPS update alike, starts a new time
			// zone request.
			new TimeZoneAsync(lat, lon).execute();
		} catch (Exception ex) {
		}
		return true;
	}

	private void showTimeZone(String timezonevalue) {
		// If the reply lacks the rawOffset tags, substring throws before the assignment. _timezone
		// then keeps its earlier value and the fields are not updated.
		try {
			// Pull the standard offset, without daylight saving, out of the XML response
			_timezone = timezonevalue.substring(
					timezonevalue.indexOf("<rawOffset>")
							+ "<rawOffset>".length(),
					timezonevalue.indexOf("</rawOffset>"));
			String strLat = _latDeg + "." + _latMin + " " + _latDir;
			String strLon = _lonDeg + "." + _lonMin + " " + _lonDir;
			_tvAddress.setText(_gpsCityAddress);
			_tvLat.setText(strLat);
			_tvLon.setText(strLon);
			// A negative offset already carries its sign, so "-5.0" shows as "GMT-5.0", while
			// "5.5" gets a plus and shows as "GMT+5.5".
			if (_timezone.indexOf("-") > -1)
				_tvTimezone.setText("GMT" + _timezone);
			else
				_tvTimezone.setText("GMT+" + _timezone);
			setVisible(true);
		} catch (Exception ex) {
		}

	}

	/**
	 * Fetches the time zone for one coordinate pair. The HTTP call runs off the UI thread in
	 * doInBackground, and onPostExecute, back on the UI thread, updates the fields only when no
	 * exception was thrown.
	 */
	class TimeZoneAsync extends AsyncTask<String, Long, Void> {
		double mylat = 0.0, mylong = 0.0;
		boolean success = true;
		String timezonevalue = "";

		public TimeZoneAsync(double lat, double lon) {
			mylat = lat;
			mylong = lon;
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				timezonevalue = executeTimezoneHttpGet(mylat, mylong);
			} catch (Exception e) {
				success = false;
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			success = true;
			timezonevalue = "";
		}

		@Override
		protected void onPostExecute(Void result) {
			if (success) {
				showTimeZone(timezonevalue);
			}
		}
	}

	/**
	 * Builds a geonames timezone URL from the decimal coordinates, such as lat=28.6139&lng=77.209,
	 * sends a GET and returns the whole body. Any URI or network error propagates to
	 * doInBackground, which marks the task as failed.
	 */
	public String executeTimezoneHttpGet(double lat, double lon) throws Exception {
		BufferedReader in = null;
		String page = "";
		String _url = "http://api.geonames.org/timezone?lat="
				+ String.valueOf(lat) + "&lng=" + String.valueOf(lon)
				+ "&username=YOUR_GEONAMES_USERNAME";
		try {

			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(_url));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));

			StringBuffer sb = new StringBuffer("");
			String line = "";
			// Lines are appended without separators, so the XML becomes one string. The tag search
			// in showTimeZone does not need the line breaks.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();

			page = sb.toString();

		} finally {
			// Closes the reader even when reading failed; after a normal read, this is a second
			// close of the same reader.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return page;
	}
}
