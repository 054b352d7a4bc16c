/*
 * Builds the app's untitled wait dialog from the progress_bar_dialog2 layout, with a message the
 * caller gives.
 */
package com.zalratec.astrosagehora.customcontrols;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.zalratec.astrosagehora.R;

/**
 * The wait dialog in the progress_bar_dialog2 layout: a spinner image and a message.
 */
public class CustomProgressDialog2 extends CustomProgressDialog {

	public CustomProgressDialog2(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context, String title, String message) {
		CustomProgressDialog2 dialog = new CustomProgressDialog2(context, R.style.CustomProgressDialog);
		// This must come before setContentView, as Android requires for window features. With no
		// title bar, the title set below is not shown, and the message goes into the layout's
		// txvTitle view.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.progress_bar_dialog2);
		dialog.setTitle(title);
		((TextView) dialog.findViewById(R.id.txvTitle)).setText(message);
		return dialog;
	}
}
