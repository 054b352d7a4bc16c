package com.zalratec.astrosagehora.act;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.utils.CUtils;

/**
 * Shows what the hora of one planet is auspicious for; HoraDetails hands the planet and its
 * meaning in the extras "horaPlanet" and "horaPlanetMeaning".
 */
public class HoraMeaning extends AppBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layhorameaning);
		CUtils.setLanguageResource(getApplicationContext());
		// Walks the decor view, so it must follow setContentView to reach the inflated text views.
		CUtils.changeAllViewsFonts((ViewGroup) getWindow().getDecorView());
		setTitle(R.string.my_app_heading);
		TextView isAuspicious = (TextView) findViewById(R.id.txvHoraIsAuspicious);
		TextView planetMeaning = (TextView) findViewById(R.id.txvHoraPlanetMeaning);
		// An absent "horaPlanet" extra is concatenated as the text "null".
		isAuspicious.setText(getIntent().getStringExtra("horaPlanet") + " "
				+ getResources().getString(R.string.hora_is_auspicious_for));
		planetMeaning.setText(getIntent().getStringExtra("horaPlanetMeaning"));
	}
}
