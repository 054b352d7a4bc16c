package com.zalratec.astrosagehora.customcontrols;

import android.app.Dialog;
import android.content.Context;

/**
 * Untitled wait dialog shown while a search or a time-zone lookup runs.
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * theme is a style resource id; CustomProgressDialog2 passes R.style.CustomProgressDialog.
	 */
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
