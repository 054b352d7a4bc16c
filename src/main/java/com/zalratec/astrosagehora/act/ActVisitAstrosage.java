/*
 * Opens the astrosage website in an embedded WebView with JavaScript and wide-viewport settings. A
 * cancelable wait dialog stays up until a page finishes or fails to load. The load runs in
 * onStart, so it repeats with a new dialog each time the screen comes back into view. Without an
 * internet connection, nothing is loaded.
 */
package com.zalratec.astrosagehora.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

public class ActVisitAstrosage extends AppBaseActivity {
	WebView astrosage;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layvisitastrosage);
		astrosage = (WebView) findViewById(R.id.webViewAstro);

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onStart() {
		super.onStart();
		if (CUtils.isConnectedWithInternet(getApplicationContext())) {
			showDialogBox();
			try {

				astrosage.getSettings().setJavaScriptEnabled(true);
				astrosage.getSettings().setLoadWithOverviewMode(true);
				astrosage.getSettings().setUseWideViewPort(true);

				astrosage.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
						pd.dismiss();
					}

					// Dismissing on error as well keeps the dialog from staying on screen when the
					// site cannot be reached.
					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						pd.dismiss();
					}

					// Loading the URL here and returning true keeps followed links inside this
					// WebView instead of handing them to another app.
					@Override
					public boolean shouldOverrideUrlLoading(WebView v,
							String url) {
						v.loadUrl(url);
						return true;
					}
				});
				String _url = "http://www.astrosage.com";
				astrosage.loadUrl(_url);

			} catch (Exception e) {
				pd.dismiss();

			}
		} else {
			// The dialog is only created when a connection is available
			if (pd != null) {
				pd.dismiss();
			}

		}
	}

	private void showDialogBox() {
		// The last two arguments make the dialog indeterminate and cancelable, so back can close
		// it while the page is still loading.
		pd = ProgressDialog.show(this, null, this.getResources()
				.getString(R.string.MsgPleasewait), true, true);
		TextView tvMsg = (TextView) pd.findViewById(android.R.id.message);
		tvMsg.setTypeface(ConstGlobalVariables.Application_Selected_Typeface);
		// The size is in scaled pixels, the unit setTextSize(float) uses.
		tvMsg.setTextSize(20);
	}
}
