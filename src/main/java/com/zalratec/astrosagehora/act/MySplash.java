/*
 * Sets up the app-wide state once per start and then hands over to HoraDetails.
 */
package com.zalratec.astrosagehora.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.zalratec.astrosagehora.utils.CGlobalSingleTon;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

/**
 * Launcher screen: prepares the process-wide values that the other screens read, then opens
 * HoraDetails and closes itself.
 */
public class MySplash extends AppBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CGlobalSingleTon.createCGlobalObject(getApplicationContext());
		CUtils.initPreferenceValuesInApplication(getApplicationContext());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The display's pixel size goes into shared static fields before the font sizes are set up
		// for the screen.
		ConstGlobalVariables.deviceScreenWidth = metrics.widthPixels;
		ConstGlobalVariables.deviceScreenHeight = metrics.heightPixels;
		CUtils.initCustomFontTextSizeAccordingToScreen();
		CUtils.setLanguageResource(getApplicationContext());
		startActivity(new Intent(this, HoraDetails.class));
		// Finishing takes the splash off the back stack, so Back from HoraDetails leaves the app
		// instead of returning here.
		finish();
	}
}
