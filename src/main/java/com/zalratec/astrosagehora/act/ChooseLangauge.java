/*
 * Lets the user switch the app between English and Hindi, and returns RESULT_OK once a choice is
 * saved. On creation it checks the radio button that matches the current locale's display
 * language. If the device lists no locale with the Hindi code, the Hindi option is disabled and a
 * warning is shown. goToSetLanguage writes the chosen constant into the shared CGlobalSingleTon,
 * persists it and reapplies the language resource before finishing.
 */
package com.zalratec.astrosagehora.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.utils.CGlobalSingleTon;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

import java.util.Locale;

public class ChooseLangauge extends Activity {
	private LinearLayout _layoutAdv;
	private RadioButton _radioEnglish, _radioHindi;
	ViewGroup _viewGroup;
	private TextView warning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CUtils.setLanguageResource(getApplicationContext());
		setContentView(R.layout.laychooselanguage);
		_radioEnglish = (RadioButton) findViewById(R.id.radioEnglish);
		_radioHindi = (RadioButton) findViewById(R.id.radioHindi);
		warning = (TextView)findViewById(R.id.warning);
		initValues();
		showAdvertisement();
		// Fonts are changed after the ad banner is added, so the walk over the decor view also
		// covers the banner's views.
		_viewGroup = (ViewGroup) getWindow().getDecorView();
		CUtils.changeAllViewsFonts(_viewGroup);
	}

	private void showAdvertisement() {
		_layoutAdv = (LinearLayout) findViewById(R.id.advLayout);
		AdView adView = new AdView(this, AdSize.SMART_BANNER,
				ConstGlobalVariables.MY_AD_ID);
		_layoutAdv.addView(adView);
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	private void initValues() {
		// Any display language other than the English constant, not only Hindi, selects the Hindi
		// radio button.
		if (getApplicationContext().getResources().getConfiguration().locale
				.getDisplayLanguage().equals(ConstGlobalVariables.LOCALE_ENGLISH)) {
			_radioEnglish.setChecked(true);
		} else {
			_radioHindi.setChecked(true);
		}
		boolean hindiNotAvailable = true;
		Locale[] local = Locale.getAvailableLocales();
		// Every available locale is checked with no early exit, and one match anywhere clears the
		// flag.
		for (int i = 0; i < local.length; i++) {
			if (local[i].getLanguage().equalsIgnoreCase(ConstGlobalVariables.HINDI_LOCALE_CODE)) {
				hindiNotAvailable = false;
			}
		}
		if (hindiNotAvailable) {
			_radioHindi.setEnabled(false);
			warning.setVisibility(View.VISIBLE);
		}
	}

	public void goToCancel(View v) {
		finish();
	}

	public void goToSetLanguage(View v) {
		setChosenLanguage();
		// No data intent is sent. The chosen language travels only through the shared object and
		// the saved preference.
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * If neither button is checked, the language in the shared object is left as it was, but it is
	 * still saved and applied.
	 */
	private void setChosenLanguage() {
		// 0 = English, 1 = Hindi
		if (_radioEnglish.isChecked()) {
			CGlobalSingleTon.getCGlobalObject()
					.set_Application_Selected_Language(ConstGlobalVariables.ENGLISH_LANGUAGE);
		}
		if (_radioHindi.isChecked()) {
			CGlobalSingleTon.getCGlobalObject()
					.set_Application_Selected_Language(ConstGlobalVariables.HINDI_LANGUAGE);
		}
		// The choice is saved first and then applied to this context, so the stored language and
		// the active language agree before the screen closes.
		CUtils.saveLanguagePreferenceValues(this);
		CUtils.setLanguageResource(this);

	}

}
