/*
 * Shows the place held in the shared CGlobalSingleTon object: its name, latitude, longitude and
 * time zone name, with an ad banner below. Fonts are first applied across the whole window, and
 * then the four value fields are switched to the English typeface. setPlace never edits the place.
 * It only persists it when the default-city box is ticked, and it closes the screen in both cases.
 */
package com.zalratec.astrosagehora.act;

import android.os.Bundle;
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
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.utils.CGlobalSingleTon;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

public class ActCityDetail extends AppBaseActivity {
	private TextView _tvAddress, _tvLat, _tvLon, _tvTimezone;
	private CheckBox _defaultCity;
	private LinearLayout _layoutAdv;
	private Button butOK;

	ViewGroup _viewGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laycitydetails);
		CUtils.setLanguageResource(getApplicationContext());
		_viewGroup = (ViewGroup) getWindow().getDecorView();
		CUtils.changeAllViewsFonts(_viewGroup);

		_tvAddress = (TextView) findViewById(R.id.txvCityValue);
		_tvLat = (TextView) findViewById(R.id.txvLatValue);
		_tvLon = (TextView) findViewById(R.id.txvLongValue);
		_tvTimezone = (TextView) findViewById(R.id.txvTimeZoneValue);
		_defaultCity = (CheckBox) findViewById(R.id.cbSetDefaultCity);
		butOK = (Button) findViewById(R.id.setPlaceButton);

		// Runs after changeAllViewsFonts, so the English typeface is the one left on these four
		// value fields.
		setEnglishFont();
		initView();
		showAdvertisement();
	}

	private void showAdvertisement() {
		_layoutAdv = (LinearLayout) findViewById(R.id.advLayout);
		AdView adView = new AdView(this, AdSize.SMART_BANNER,
				ConstGlobalVariables.MY_AD_ID);
		_layoutAdv.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	private void initView() {
		// The fields show whatever place was last stored in the singleton. Nothing is looked up
		// here.
		BeanPlace place = CGlobalSingleTon.getCGlobalObject().getPlace();
		_tvAddress.setText(place.getName());
		// Degrees and minutes are joined with a dot, so 28 degrees 36 minutes north shows as
		// "28.36 N". This is not a decimal-degree value.
		_tvLat.setText(place.getLatDeg() + "." + place.getLatMin() + " "
				+ place.getLatDir());
		_tvLon.setText(place.getLongDeg() + "." + place.getLongMin() + " "
				+ place.getLongDir());
		_tvTimezone.setText(place.getTimezoneName());
	}

	private void setEnglishFont() {
		_tvLat.setTypeface(ConstGlobalVariables.English_Typeface);
		_tvLon.setTypeface(ConstGlobalVariables.English_Typeface);
		_tvTimezone.setTypeface(ConstGlobalVariables.English_Typeface);
		_tvAddress.setTypeface(ConstGlobalVariables.English_Typeface);
	}

	/**
	 * Takes a View so it can serve as a click handler. Without the tick, the screen simply closes
	 * and nothing is saved.
	 */
	public void setPlace(View v) {
		if (_defaultCity.isChecked()) {
			CUtils.savePlacePreferenceValues(this);
		}
		finish();
	}

}
