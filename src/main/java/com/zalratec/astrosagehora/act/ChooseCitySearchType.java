/*
 * Lets the user choose how a city is found, by Google search or by GPS, and returns that choice to
 * the starting activity. goToOk reads the two radio buttons and sends the index back under the key
 * SEARCH_TYPE with RESULT_OK.
 */
package com.zalratec.astrosagehora.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

public class ChooseCitySearchType extends AppBaseActivity {
	private LinearLayout _layoutAdv;
	ViewGroup _viewGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CUtils.setLanguageResource(getApplicationContext());
		setContentView(R.layout.laychoosecitysearchtype);
		_viewGroup = (ViewGroup) getWindow().getDecorView();
		CUtils.changeAllViewsFonts(_viewGroup);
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

	public void goToOk(View v) {
		int selectedIndex = getSelectedCitySearchType();
		Intent intent = new Intent();
		Bundle returnBundle = new Bundle();
		returnBundle.putInt("SEARCH_TYPE", selectedIndex);
		intent.putExtras(returnBundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * No result is set, so the caller receives RESULT_CANCELED.
	 */
	public void goToCancel(View v) {
		finish();
	}

	/**
	 * Maps Google to 0 and GPS to 1. If neither button is checked the result is -1, and if both
	 * were checked GPS would win because its test runs last.
	 */
	private int getSelectedCitySearchType() {
		int index = -1;
		RadioButton rbGoogle = (RadioButton) findViewById(R.id.radioGoogle);
		RadioButton rbGPS = (RadioButton) findViewById(R.id.radioGPS);
		if (rbGoogle.isChecked())
			index = 0;

		if (rbGPS.isChecked())
			index = 1;
		return index;
	}

}
