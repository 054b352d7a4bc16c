/*
 * Shows the about screen: inflates its layout, applies the language resource and the app's fonts
 * across every view in the window, then sets the title from a string resource.
 */
package com.zalratec.astrosagehora.act;

import android.os.Bundle;
import android.view.ViewGroup;

import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.utils.CUtils;

public class AboutUs extends AppBaseActivity {
	ViewGroup _viewGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layaboutus);
		CUtils.setLanguageResource(getApplicationContext());
		_viewGroup = (ViewGroup) getWindow().getDecorView();
		CUtils.changeAllViewsFonts(_viewGroup);
		setTitle(R.string.my_app_heading);
	}

}
