/*
 * Keeps its whole state in the "apprater" preferences: a launch counter, the first-launch time in
 * milliseconds and a flag that silences the prompt. app_launched is called once per launch. It
 * bumps the counter, stamps the first launch when none is stored, and saves both. Only after that
 * does it check the two thresholds. The three buttons of showRateDialog write back to the same
 * preferences, which is how the user's choice carries over to the next launch.
 */
package com.zalratec.astrosagehora.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zalratec.astrosagehora.R;

/**
 * Counts launches and, once the app has been launched often enough over enough days, asks the
 * user to rate it in the store. "Rate now" and "Never" stop the asking for good; "Later" starts the
 * count of launches and days over.
 */
public class AppRater {
	private static final String PREFERENCE_NAME = "apprater";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		// A missing counter reads as 0, so the first launch stores 1.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 is the default for a missing key and marks that no first launch has been stored yet.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();
		// Both thresholds must hold: the seventh launch, and at least 3 days (259,200,000 ms)
		// after the stored first launch. The 24L keeps the product in long arithmetic. Closing the
		// dialog without a button writes nothing, so every later launch prompts again.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.rate)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName())));
					}
				})
				.setNeutralButton(R.string.Rate_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putLong("launch_count", 0)
								.putLong("date_firstlaunch", System.currentTimeMillis()).commit();
					}
				})
				.setNegativeButton(R.string.Rate_never, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
