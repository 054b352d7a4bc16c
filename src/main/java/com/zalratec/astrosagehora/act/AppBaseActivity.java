/*
 * Base activity that the app's screens extend; its onCreate only passes the bundle on to Activity.
 */
package com.zalratec.astrosagehora.act;

import android.app.Activity;
import android.os.Bundle;

public class AppBaseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
