/*
 * Stand-in for the ad SDK's banner view (the SDK is not served). It is an empty View that shows
 * nothing and fetches nothing; only the members the app calls are here.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/**
	 * Fetches nothing, unlike the SDK's.
	 */
	public void loadAd(AdRequest request) {
	}

	/** It shows nothing, so it takes no room from the screen it is added to. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
