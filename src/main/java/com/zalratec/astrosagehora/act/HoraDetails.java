/*
 * Shows the 24 horas (planet, entry time, exit time) for one date and place, highlights the hora
 * that contains the current time, and lets the user step the date, change place or language, and
 * open related screens. onCreate installs the custom title and layout, binds every view, then
 * calls startingPoint, which starts a COnlineHoraSync task for currentDate and the place held by
 * CGlobalSingleTon. That task builds a ControllerManager in onPreExecute, fetches a BHora into the
 * shared bHora field in doInBackground, and in onPostExecute hands off to initView. initView fills
 * the table, picks the current hora, animates the rows and, for today's date only, refreshes the
 * widget and notification data. The date arrows, the place search result and the language result
 * all come back through callOnChangingDate or onActivityResult and end in a new task or a fresh
 * copy of this screen.
 */
package com.zalratec.astrosagehora.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.gson.Gson;
import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.beans.BHora;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.controller.ControllerManager;
import com.zalratec.astrosagehora.customcontrols.CustomPopupMenu;
import com.zalratec.astrosagehora.customcontrols.ICustomPopupSubMenu;
import com.zalratec.astrosagehora.utils.CGlobalSingleTon;
import com.zalratec.astrosagehora.utils.CUtils;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;
import com.zalratec.astrosagehora.utils.UICOnlineHoraListOperationException;

import java.util.Calendar;

/**
 * Implements ICustomPopupSubMenu so the popup built in showCustomPopupMenu can report the chosen
 * item back through onClickListenerCustomPopupSubMenu.
 */
public class HoraDetails extends AppBaseActivity implements ICustomPopupSubMenu, View.OnClickListener {

	/**
	 * Twenty-five table rows, one more than there are horas; initView gathers all of them in this
	 * order and slides each one in.
	 */
	TableRow tblRow1, tblRow2, tblRow3;
	TableRow tblRow4, tblRow5, tblRow6;
	TableRow tblRow7, tblRow8, tblRow9;
	TableRow tblRow10, tblRow11, tblRow12;
	TableRow tblRow13, tblRow14, tblRow15;
	TableRow tblRow16, tblRow17, tblRow18;
	TableRow tblRow19, tblRow20, tblRow21;
	TableRow tblRow22, tblRow23, tblRow24, tblRow25;
	/**
	 * Both layouts are hidden by callOnChangingDate while a new date loads, and only initView
	 * makes them visible again, so a failed load leaves them hidden.
	 */
	LinearLayout llHoraTable;
	LinearLayout llCurrentHora;

	private LinearLayout _layoutAdvUpper;
	private LinearLayout _layoutAdvLower;
	private TextView cityName;
	TextView dateValue;
	TextView _tvTitle;
	ViewGroup _viewGroup;
	TextView previousDate;
	TextView nextDate;
	/**
	 * Written by doInBackground on the worker thread and read by initView on the UI thread after
	 * onPostExecute; each load replaces it.
	 */
	BHora bHora;

	/**
	 * One label per hora; initView puts planetHora1 at index 1 of its label array, so 0-based hora
	 * i is written to label i + 1.
	 */
	private TextView planetHora1;
	private TextView planetHora2;
	private TextView planetHora3;
	private TextView planetHora4;
	private TextView planetHora5;
	private TextView planetHora6;
	private TextView planetHora7;
	private TextView planetHora8;
	private TextView planetHora9;
	private TextView planetHora10;
	private TextView planetHora11;
	private TextView planetHora12;
	private TextView planetHora13;
	private TextView planetHora14;
	private TextView planetHora15;
	private TextView planetHora16;
	private TextView planetHora17;
	private TextView planetHora18;
	private TextView planetHora19;
	private TextView planetHora20;
	private TextView planetHora21;
	private TextView planetHora22;
	private TextView planetHora23;
	private TextView planetHora24;

	private TextView entryTimeHora1;
	private TextView entryTimeHora2;
	private TextView entryTimeHora3;
	private TextView entryTimeHora4;
	private TextView entryTimeHora5;
	private TextView entryTimeHora6;
	private TextView entryTimeHora7;
	private TextView entryTimeHora8;
	private TextView entryTimeHora9;
	private TextView entryTimeHora10;
	private TextView entryTimeHora11;
	private TextView entryTimeHora12;
	private TextView entryTimeHora13;
	private TextView entryTimeHora14;
	private TextView entryTimeHora15;
	private TextView entryTimeHora16;
	private TextView entryTimeHora17;
	private TextView entryTimeHora18;
	private TextView entryTimeHora19;
	private TextView entryTimeHora20;
	private TextView entryTimeHora21;
	private TextView entryTimeHora22;
	private TextView entryTimeHora23;
	private TextView entryTimeHora24;

	private TextView exitTimeHora1;
	private TextView exitTimeHora2;
	private TextView exitTimeHora3;
	private TextView exitTimeHora4;
	private TextView exitTimeHora5;
	private TextView exitTimeHora6;
	private TextView exitTimeHora7;
	private TextView exitTimeHora8;
	private TextView exitTimeHora9;
	private TextView exitTimeHora10;
	private TextView exitTimeHora11;
	private TextView exitTimeHora12;
	private TextView exitTimeHora13;
	private TextView exitTimeHora14;
	private TextView exitTimeHora15;
	private TextView exitTimeHora16;
	private TextView exitTimeHora17;
	private TextView exitTimeHora18;
	private TextView exitTimeHora19;
	private TextView exitTimeHora20;
	private TextView exitTimeHora21;
	private TextView exitTimeHora22;
	private TextView exitTimeHora23;
	private TextView exitTimeHora24;

	/**
	 * 0-based copy of the 24 horas of the last successful load, filled by initView; horaMeaning
	 * indexes it with the tapped row's tag minus one. Before the first load every entry is null.
	 */
	BHora.InnerValues[] horaObjArr = new BHora.InnerValues[24];
	/**
	 * The displayed date, changed in place by callOnChangingDate; MONTH is 0-based as in Calendar
	 * and is shown plus one.
	 */
	Calendar currentDate = Calendar.getInstance();
	/**
	 * Flipped by every animateView call so neighbouring views slide in from opposite sides; one
	 * load makes 26 calls (25 rows plus the city name), an even number, so the next load starts
	 * from the same side.
	 */
	private boolean alternate = true;
	/**
	 * Read and set only in goToCitySearchType; it starts false, so choosing current location goes
	 * through isGPSOn.
	 */
	private boolean _isGPSOn = false;
	/**
	 * initView sets this back to 1000 after each load, so every table animation starts from the
	 * same duration.
	 */
	int delay = 1000;//Duration of the slide animation, grows for each animated view

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setCustomTitle must be the first step after super.onCreate, because the window feature
		// has to be requested before the content view is set and every later findViewById depends
		// on that layout.
		super.onCreate(savedInstanceState);
		/*allow on "Custom Tile"*/
		setCustomTitle();
		//set language value here for local language
		CUtils.setLanguageResource(getApplicationContext());
		
		// The decor view only holds the layout after setCustomTitle has run; the same view group
		// is captured later for the email screenshot in goToOtherActivity.
		_viewGroup = (ViewGroup) getWindow().getDecorView();
		/*changing fonts for all textviews*/
		CUtils.changeAllViewsFonts(_viewGroup);

		// cityName is given the English typeface in setEnglishFont, which runs after
		// changeAllViewsFonts and so overrides it.
		cityName = (TextView) findViewById(R.id.txvPlaceValue);
		dateValue = (TextView) findViewById(R.id.txvDateValue);

		//set text view for planet name
		planetHora1 = (TextView) findViewById(R.id.txvHoraPlanet1);
		planetHora2 = (TextView) findViewById(R.id.txvHoraPlanet2);
		planetHora3 = (TextView) findViewById(R.id.txvHoraPlanet3);
		planetHora4 = (TextView) findViewById(R.id.txvHoraPlanet4);
		planetHora5 = (TextView) findViewById(R.id.txvHoraPlanet5);
		planetHora6 = (TextView) findViewById(R.id.txvHoraPlanet6);
		planetHora7 = (TextView) findViewById(R.id.txvHoraPlanet7);
		planetHora8 = (TextView) findViewById(R.id.txvHoraPlanet8);
		planetHora9 = (TextView) findViewById(R.id.txvHoraPlanet9);
		planetHora10 = (TextView) findViewById(R.id.txvHoraPlanet10);
		planetHora11 = (TextView) findViewById(R.id.txvHoraPlanet11);
		planetHora12 = (TextView) findViewById(R.id.txvHoraPlanet12);
		planetHora13 = (TextView) findViewById(R.id.txvHoraPlanet13);
		planetHora14 = (TextView) findViewById(R.id.txvHoraPlanet14);
		planetHora15 = (TextView) findViewById(R.id.txvHoraPlanet15);
		planetHora16 = (TextView) findViewById(R.id.txvHoraPlanet16);
		planetHora17 = (TextView) findViewById(R.id.txvHoraPlanet17);
		planetHora18 = (TextView) findViewById(R.id.txvHoraPlanet18);
		planetHora19 = (TextView) findViewById(R.id.txvHoraPlanet19);
		planetHora20 = (TextView) findViewById(R.id.txvHoraPlanet20);
		planetHora21 = (TextView) findViewById(R.id.txvHoraPlanet21);
		planetHora22 = (TextView) findViewById(R.id.txvHoraPlanet22);
		planetHora23 = (TextView) findViewById(R.id.txvHoraPlanet23);
		planetHora24 = (TextView) findViewById(R.id.txvHoraPlanet24);

		//Setting Entry time for horas
		entryTimeHora1 = (TextView) findViewById(R.id.txvHoraEntryTime1);
		entryTimeHora2 = (TextView) findViewById(R.id.txvHoraEntryTime2);
		entryTimeHora3 = (TextView) findViewById(R.id.txvHoraEntryTime3);
		entryTimeHora4 = (TextView) findViewById(R.id.txvHoraEntryTime4);
		entryTimeHora5 = (TextView) findViewById(R.id.txvHoraEntryTime5);
		entryTimeHora6 = (TextView) findViewById(R.id.txvHoraEntryTime6);
		entryTimeHora7 = (TextView) findViewById(R.id.txvHoraEntryTime7);
		entryTimeHora8 = (TextView) findViewById(R.id.txvHoraEntryTime8);
		entryTimeHora9 = (TextView) findViewById(R.id.txvHoraEntryTime9);
		entryTimeHora10 = (TextView) findViewById(R.id.txvHoraEntryTime10);
		entryTimeHora11 = (TextView) findViewById(R.id.txvHoraEntryTime11);
		entryTimeHora12 = (TextView) findViewById(R.id.txvHoraEntryTime12);
		entryTimeHora13 = (TextView) findViewById(R.id.txvHoraEntryTime13);
		entryTimeHora14 = (TextView) findViewById(R.id.txvHoraEntryTime14);
		entryTimeHora15 = (TextView) findViewById(R.id.txvHoraEntryTime15);
		entryTimeHora16 = (TextView) findViewById(R.id.txvHoraEntryTime16);
		entryTimeHora17 = (TextView) findViewById(R.id.txvHoraEntryTime17);
		entryTimeHora18 = (TextView) findViewById(R.id.txvHoraEntryTime18);
		entryTimeHora19 = (TextView) findViewById(R.id.txvHoraEntryTime19);
		entryTimeHora20 = (TextView) findViewById(R.id.txvHoraEntryTime20);
		entryTimeHora21 = (TextView) findViewById(R.id.txvHoraEntryTime21);
		entryTimeHora22 = (TextView) findViewById(R.id.txvHoraEntryTime22);
		entryTimeHora23 = (TextView) findViewById(R.id.txvHoraEntryTime23);
		entryTimeHora24 = (TextView) findViewById(R.id.txvHoraEntryTime24);

		//Setting Exit Time For horas
		exitTimeHora1 = (TextView) findViewById(R.id.txvHoraExitTime1);
		exitTimeHora2 = (TextView) findViewById(R.id.txvHoraExitTime2);
		exitTimeHora3 = (TextView) findViewById(R.id.txvHoraExitTime3);
		exitTimeHora4 = (TextView) findViewById(R.id.txvHoraExitTime4);
		exitTimeHora5 = (TextView) findViewById(R.id.txvHoraExitTime5);
		exitTimeHora6 = (TextView) findViewById(R.id.txvHoraExitTime6);
		exitTimeHora7 = (TextView) findViewById(R.id.txvHoraExitTime7);
		exitTimeHora8 = (TextView) findViewById(R.id.txvHoraExitTime8);
		exitTimeHora9 = (TextView) findViewById(R.id.txvHoraExitTime9);
		exitTimeHora10 = (TextView) findViewById(R.id.txvHoraExitTime10);
		exitTimeHora11 = (TextView) findViewById(R.id.txvHoraExitTime11);
		exitTimeHora12 = (TextView) findViewById(R.id.txvHoraExitTime12);
		exitTimeHora13 = (TextView) findViewById(R.id.txvHoraExitTime13);
		exitTimeHora14 = (TextView) findViewById(R.id.txvHoraExitTime14);
		exitTimeHora15 = (TextView) findViewById(R.id.txvHoraExitTime15);
		exitTimeHora16 = (TextView) findViewById(R.id.txvHoraExitTime16);
		exitTimeHora17 = (TextView) findViewById(R.id.txvHoraExitTime17);
		exitTimeHora18 = (TextView) findViewById(R.id.txvHoraExitTime18);
		exitTimeHora19 = (TextView) findViewById(R.id.txvHoraExitTime19);
		exitTimeHora20 = (TextView) findViewById(R.id.txvHoraExitTime20);
		exitTimeHora21 = (TextView) findViewById(R.id.txvHoraExitTime21);
		exitTimeHora22 = (TextView) findViewById(R.id.txvHoraExitTime22);
		exitTimeHora23 = (TextView) findViewById(R.id.txvHoraExitTime23);
		exitTimeHora24 = (TextView) findViewById(R.id.txvHoraExitTime24);

		//Layout of Horas Table
		llHoraTable = (LinearLayout) findViewById(R.id.llHoraTable);

		//Layout of Current horas
		llCurrentHora = (LinearLayout) findViewById(R.id.llCurrentHora);

		// Object of Tablerow
		tblRow1 = (TableRow) findViewById(R.id.tableRow1);
		// Rows are looked up one by one here; initView later puts them into an array in this same
		// order for the staggered animation.
		tblRow2 = (TableRow) findViewById(R.id.tableRow2);
		tblRow3 = (TableRow) findViewById(R.id.tableRow3);
		tblRow4 = (TableRow) findViewById(R.id.tableRow4);
		tblRow5 = (TableRow) findViewById(R.id.tableRow5);
		tblRow6 = (TableRow) findViewById(R.id.tableRow6);
		tblRow7 = (TableRow) findViewById(R.id.tableRow7);
		tblRow8 = (TableRow) findViewById(R.id.tableRow8);
		tblRow9 = (TableRow) findViewById(R.id.tableRow9);
		tblRow10 = (TableRow) findViewById(R.id.tableRow10);
		tblRow11 = (TableRow) findViewById(R.id.tableRow11);
		tblRow12 = (TableRow) findViewById(R.id.tableRow12);
		tblRow13 = (TableRow) findViewById(R.id.tableRow13);
		tblRow14 = (TableRow) findViewById(R.id.tableRow14);
		tblRow15 = (TableRow) findViewById(R.id.tableRow15);
		tblRow16 = (TableRow) findViewById(R.id.tableRow16);
		tblRow17 = (TableRow) findViewById(R.id.tableRow17);
		tblRow18 = (TableRow) findViewById(R.id.tableRow18);
		tblRow19 = (TableRow) findViewById(R.id.tableRow19);
		tblRow20 = (TableRow) findViewById(R.id.tableRow20);
		tblRow21 = (TableRow) findViewById(R.id.tableRow21);
		tblRow22 = (TableRow) findViewById(R.id.tableRow22);
		tblRow23 = (TableRow) findViewById(R.id.tableRow23);
		tblRow24 = (TableRow) findViewById(R.id.tableRow24);
		tblRow25 = (TableRow) findViewById(R.id.tableRow25);

		//set english custom font for all values
		setEnglishFont();

		// Runs only after every view has been bound, because the task's onPostExecute writes into
		// these views; the ads are added after the first request has been queued.
		startingPoint();
		showAdvertisementUpper();
		showAdvertisementLower();
	}

	/**
	 * Show add upper banner
	 */
	private void showAdvertisementUpper() {
		_layoutAdvUpper = (LinearLayout) findViewById(R.id.advLayoutUpper);
		// A new AdView is created and appended on each call, so calling this more than once would
		// stack banners in the layout; onCreate is the only caller.
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ConstGlobalVariables.MY_AD_ID);
		// Add the adView to it
		_layoutAdvUpper.addView(adView);
		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	/**
	 * Show add lower banner
	 */
	private void showAdvertisementLower() {
		// Same as showAdvertisementUpper, but for the lower banner layout.
		_layoutAdvLower = (LinearLayout) findViewById(R.id.advLayoutLower);
		AdView adView = new AdView(this, AdSize.SMART_BANNER, ConstGlobalVariables.MY_AD_ID);
		// Add the adView to it
		_layoutAdvLower.addView(adView);
		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		adView.loadAd(request);
	}

	/**
	 * set custom font for view
	 */
	private void setEnglishFont() {
		// Only the city name gets the English typeface; every other view keeps the font set by
		// changeAllViewsFonts.
		cityName.setTypeface(ConstGlobalVariables.English_Typeface);
	}

	/**
	 * on click place
	 * @param v View
	 */
	public void goToPlace(View v) {
		// Reuses the menu dispatch, so the place button behaves like the city search menu item and
		// its result comes back to onActivityResult under ACTIVITY_SEARCH_CITY_TYPE.
		goToOtherActivity(ConstGlobalVariables.ACTIVITY_SEARCH_CITY_TYPE);
	}

	/**
	 * open the website in browser on click of header title
	 * @param v
	 */
	public void goToAstrosageSite(View v){

		// Uses ACTION_VIEW on the site address and leaves the choice of handling app to the
		// system.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.hora-app.example"));
		startActivity(browserIntent);
	}

	/**
	 * allow to customize the title
	 */
	private void setCustomTitle() {
		// requestWindowFeature must come before setContentView or Android throws, and
		// setFeatureInt must come after it to attach the custom title layout; _tvTitle is only
		// findable once both have run.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layhoradetails);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_inner_title);
		_tvTitle = (TextView) findViewById(R.id.title);
	}

	/**
	 * handle the item selected in the custom popup menu
	 */
	public void onClickListenerCustomPopupSubMenu(int selectedIndex) {
		// The popup index is passed through unchanged, so the order of array_inner_menu_items must
		// match the ConstGlobalVariables codes in goToOtherActivity; an index with no matching
		// case reaches default and does nothing.
		goToOtherActivity(selectedIndex);
	}

	/**
	 * Calling show custom popup menu
	 * @param v
	 */
	public void goToShowMenuOptions(View v) {
		showCustomPopupMenu();
	}

	/**
	 * Open the screen or action for the given menu index
	 * @param index
	 */
	private void goToOtherActivity(int index) {
		// Language choice and city search type are started for a result, with their constant as
		// the request code that onActivityResult switches on; the other screens are started
		// without a result.
		switch (index) {
			case ConstGlobalVariables.ACTIVITY_CHOOSE_LANGUAGE:

				Intent chooseLanguageIntent = new Intent(this, ChooseLangauge.class);
				startActivityForResult(chooseLanguageIntent, ConstGlobalVariables.ACTIVITY_CHOOSE_LANGUAGE);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

				break;
			case ConstGlobalVariables.ACTIVITY_SEARCH_CITY_TYPE:

				Intent chooseCitySearchTypeIntent = new Intent(this, ChooseCitySearchType.class);
				startActivityForResult(chooseCitySearchTypeIntent, ConstGlobalVariables.ACTIVITY_SEARCH_CITY_TYPE);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

				break;
			case ConstGlobalVariables.ACTIVITY_ABOUT_US:

				Intent aboutUsIntent = new Intent(this, AboutUs.class);
				startActivity(aboutUsIntent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

				break;
			case ConstGlobalVariables.ACTIVITY_OUR_OTHER_PRODUCT:				
				Intent ourOtherProductintent = new Intent(this, ActVisitAstrosage.class);
				startActivity(ourOtherProductintent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

				break;
			case ConstGlobalVariables.ACTIVITY_EMAILSCREEN:

				// Saves a screenshot of the whole decor view and attaches the returned path to an
				// email as an image.
				String _url = CUtils.saveScreenImageInSD(this, _viewGroup, "", false);
				CUtils.sendMailOfUserScreen(this, _url, ConstGlobalVariables.enuFileType.IMAGE);

				break;
			case ConstGlobalVariables.ACTIVITY_CITY_DETAILS:

				Intent cityDetailsIntent = new Intent(this, ActCityDetail.class);
				startActivity(cityDetailsIntent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

				break;
				
				
			case ConstGlobalVariables.ACTIVITY_ALERT_SETTINGS:

				Intent alertSettingIntent = new Intent(this, HoraAppConfigureWidget.class);
				startActivity(alertSettingIntent);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

				break;	
			case ConstGlobalVariables.SHARE_APPLICATION_WITH_YOUR_FRIENDS:

			CUtils.shareToFriendMail(this);

			break;	

			default:
				break;
		}
	}

	/**
	 * onActivityResult() method of the HoraDetails class. In this method the control of the application
	 * re-gains the control.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the three request codes below and CHECK_GPS are handled; any other code, including
		// the GPS place detail code, falls through with no action.
		Log.d("Code", String.valueOf(requestCode));
		switch (requestCode) {

			case ConstGlobalVariables.ACTIVITY_CHOOSE_LANGUAGE:
				if (resultCode == RESULT_OK) {
					// A new language needs onCreate to run again, because
					// CUtils.setLanguageResource is applied only there, so the whole screen is
					// recreated.
					reloadMyPage();
				}
				break;

			case ConstGlobalVariables.ACTIVITY_SEARCH_CITY_TYPE:
				if (resultCode == RESULT_OK) {
					// SEARCH_TYPE selects the search mode for goToCitySearchType: 0 opens city
					// search and 1 uses the current location.
					int index = data.getExtras().getInt("SEARCH_TYPE");
					goToCitySearchType(index);
				}
				break;
			case ConstGlobalVariables.SUB_ACTIVITY_SHOW_CITY_SEARCH_GOOGLE_CODE:
			    if(resultCode==RESULT_OK){
			    	// Reloads the horas for the date on screen, using whatever place
			    	// CGlobalSingleTon holds at this point.
			    	startingPoint();
			    }
			    
			    break;
			// resultCode is not checked here; goToCitySearchType(1) runs the GPS check again, so
			// if GPS is still off the dialog is shown again.
			case ConstGlobalVariables.CHECK_GPS:
				
				//Go to Gps place detail
				goToCitySearchType(1);
				break;
		}
	}

	private void reloadMyPage() {		
		// Starts a new HoraDetails with clearing flags so that onCreate runs again with the newly
		// chosen language resources.
		Intent horaDetailsIntent = new Intent(getApplicationContext(), HoraDetails.class).setFlags(
			Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(horaDetailsIntent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	private void startingPoint() {

		// MONTH is passed 0-based, exactly as the task and ControllerManager receive it; only the
		// text adds one, so a MONTH of 0 is shown as 1.
		getHoraFromServer(currentDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR),
			CGlobalSingleTon.getCGlobalObject().getPlace());

		dateValue.setText(String.valueOf(currentDate.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(currentDate.get(Calendar.MONTH) + 1)
			+ "/" + String.valueOf(currentDate.get(Calendar.YEAR)));
	}

	private void getHoraFromServer(int mDay, int mMonth, int mYear, BeanPlace place) {

		try {
			// Any exception thrown while starting the task is swallowed. execute runs onPreExecute
			// on this thread right away, and each call creates a new task, so two quick date
			// changes produce two tasks that both write bHora.
			new COnlineHoraSync(mDay, mMonth, mYear, place).execute();
		} catch (Exception ex) {
		}
	}

	/**
	 * Handling of click listener of previous and next button of current date
	 * Making layouts invisible while loading
	 * @param v View
	 */
	public void callOnChangingDate(View v) {
		
		// The table stays hidden until initView of the new task shows it; if the task fails, only
		// a toast appears.
		llHoraTable.setVisibility(View.INVISIBLE);
		llCurrentHora.setVisibility(View.INVISIBLE);
		
		// Tag "1" steps one day back and tag "2" one day forward; any other numeric tag leaves the
		// date alone but still hides the layouts. Calendar.add carries over month and year, so
		// going back from day 1 gives the last day of the previous month.
		if (Integer.parseInt(v.getTag().toString()) == 1) {
			currentDate.add(Calendar.DATE, -1);

			dateValue.setText(String.valueOf(currentDate.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(currentDate.get(Calendar.MONTH) + 1)
				+ "/" + String.valueOf(currentDate.get(Calendar.YEAR)));

			getHoraFromServer(currentDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR),
				CGlobalSingleTon.getCGlobalObject().getPlace());

		} else if (Integer.parseInt(v.getTag().toString()) == 2) {

			currentDate.add(Calendar.DATE, 1);

			dateValue.setText(String.valueOf(currentDate.get(Calendar.DAY_OF_MONTH)) + "/" + String.valueOf(currentDate.get(Calendar.MONTH) + 1)
				+ "/" + String.valueOf(currentDate.get(Calendar.YEAR)));

			getHoraFromServer(currentDate.get(Calendar.DAY_OF_MONTH), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.YEAR),
				CGlobalSingleTon.getCGlobalObject().getPlace());
		}
	}

	/**
	 * Slides the view in, alternating left and right
	 * @param viewToAnimate
	 */
	private void animateView(View viewToAnimate) {

		// Each call lengthens the next animation by 100 ms: with 26 calls per load the first row
		// takes 1000 ms, the 25th row 3400 ms and the city name 3500 ms, after which initView
		// resets delay.
		Animation anim = null;

		if (alternate) {
			anim = AnimationUtils.loadAnimation(this, R.anim.slide_left);
			alternate = false;
		} else {
			anim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
			alternate = true;
		}
		anim.setDuration(delay);
		delay = delay + 100;
		viewToAnimate.startAnimation(anim);
	}

	/**
	 * Show meaning of planet in a separate screen if user clicked on hora
	 * @param v View
	 */
	public void horaMeaning(View v) {
		try {
			String planetMeaning = null;
			String planet = null;
			// The row tag is the 1-based hora number, so the loop stops at index tag - 1; a tag
			// outside 1 to 24 leaves planet null and no screen opens.
			int selectedHora = Integer.parseInt(v.getTag().toString());
			for (int i = 0; i <= 23; i++) {
				if (i == selectedHora - 1) {
					// The planet is stored as a numeric code string; CUtils turns that code into
					// the planet name and its meaning text.
					planetMeaning = CUtils.getHoraPlanetMeaning(HoraDetails.this, Integer.parseInt(horaObjArr[i].getPlanet()));
					planet = CUtils.getHoraPlanet(HoraDetails.this, Integer.parseInt(horaObjArr[i].getPlanet()));
					break;
				}
			}
			if (planet != null && planetMeaning != null) {
				Intent horaMeaningIntent = new Intent(this, HoraMeaning.class);
				horaMeaningIntent.putExtra("horaPlanet", planet);
				horaMeaningIntent.putExtra("horaPlanetMeaning", planetMeaning);
				startActivity(horaMeaningIntent);
			}
		} catch (Exception e) {
			// Any failure, such as null entries before the first load or a planet code that is not
			// a number, ends here as a toast instead of a crash.
			Toast.makeText(HoraDetails.this, "Please Reload your page", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Showing city search type view
	 * @param index integer
	 */
	private void goToCitySearchType(int index) {
		// Index 0 opens city search for a result; 1 goes through the GPS check; other values do
		// nothing.
		switch (index) {
			case 0 ://Search city

				Intent searchCityGoogleIntent = new Intent(getApplicationContext(), SearchCityGoogle.class);
				startActivityForResult(searchCityGoogleIntent, ConstGlobalVariables.SUB_ACTIVITY_SHOW_CITY_SEARCH_GOOGLE_CODE);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

				break;
			case 1 ://Current Location

				if (_isGPSOn) {//Current location details
					_isGPSOn = true;
				} else {//GPS ON
					isGPSOn();
				}

				break;
		}
	}

	//To start GPS if not already
	private void isGPSOn() {
		// When the GPS provider is off, a two-button dialog is shown: the first opens location
		// settings with CHECK_GPS as the request code, so returning repeats this check through
		// onActivityResult, and the second just closes the dialog.
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { //If GPS GPS_PROVIDER not enable
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(this.getResources().getString(R.string.gps_off_title));
			alertDialog.setMessage(this.getResources().getString(R.string.gps_off_mesg));
			alertDialog.setIcon(R.drawable.hora_icon);
			alertDialog.setButton(this.getResources().getString(R.string.gps_off_btn1), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), ConstGlobalVariables.CHECK_GPS);
				}
			});

			alertDialog.setButton2(this.getResources().getString(R.string.gps_off_btn2), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		} else {
			// With GPS on, GPSPlaceDetails is opened for a result with the SCB extra set to true.
			Intent showPlaceDetailsIntent = new Intent(getApplicationContext(), GPSPlaceDetails.class);
			showPlaceDetailsIntent.putExtra("SCB", true);
			startActivityForResult(showPlaceDetailsIntent, ConstGlobalVariables.SUB_ACTIVITY_SHOW_PLACE_DETAIL_CODE);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}

	/**
	 * Back asks for a rating before super.onKeyDown handles the key; every key other than Back
	 * returns false, so it is not marked as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			// The menu key returns false after showing the popup.
			case KeyEvent.KEYCODE_BACK ://when press back hard key
				askForRate();
				ret = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_MENU : //when press menu hard key
				showCustomPopupMenu();
				break;
		}
		return ret;
	}

	/**
	 * ask for rating the application
	 */
	private void askForRate() {
		// AppRater is only asked when there is an internet connection.
		if (CUtils.isConnectedWithInternet(HoraDetails.this)) {
			AppRater.app_launched(this);
		}
	}

	/**
	 * Calling showCustomPopupMenu class of CustomPopupMenu
	 */
	private void showCustomPopupMenu() {
		// Passes this activity as the ICustomPopupSubMenu listener, so the selected item index
		// arrives in onClickListenerCustomPopupSubMenu.
		CustomPopupMenu customPopupSubMenuUtilities = new CustomPopupMenu(this,
			this.getResources().getString(R.string.inner_menu_heading), this.getResources().getStringArray(R.array.array_inner_menu_items), this);
		customPopupSubMenuUtilities.show();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * This method is basically used for Toast message
	 * @param msg String msg
	 */
	private void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * This method is used for getting current hora number
	 * @param horaEntryTimeArray String Array
	 * @param horaExitTimeArray String Array
	 * @return	Current hora number
	 */
	private int getCurrentHoraNumber(String[] horaEntryTimeArray, String[] horaExitTimeArray) {

		// Starts at 0, so if no hora matches or parsing fails, the first hora is reported as
		// current.
		int currentHoraNumber = 0;
		try {

			// Entry and exit times are placed on today's date by setting only the hour, minute and
			// second fields of Calendar instances created now.
			Calendar calendar = Calendar.getInstance();
			Calendar horaEntryTime = Calendar.getInstance();
			Calendar horaExitTime = Calendar.getInstance();
			long horaExitTimeMilliSeconds = 0, currentTimeMilliSeconds = 0, horaEntryTimeMilliSeconds = 0;

			// The current time is read again on each pass, because the 24-hour shift below applies
			// to one hora only and must not carry over to the next pass.
			for (int i = 0; i <= 23; i++) {
				currentTimeMilliSeconds = calendar.getTimeInMillis();

				// Each time string must be "H:m:s" with three numeric parts; a shorter string or
				// non-numeric part throws and lands in the catch below.
				String[] resultEntryTime = horaEntryTimeArray[i].split(":");
				String[] resultExitTime = horaExitTimeArray[i].split(":");

				horaEntryTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(resultEntryTime[0]));
				horaEntryTime.set(Calendar.MINUTE, Integer.parseInt(resultEntryTime[1]));
				horaEntryTime.set(Calendar.SECOND, Integer.parseInt(resultEntryTime[2]));
				horaEntryTimeMilliSeconds = horaEntryTime.getTimeInMillis();

				horaExitTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(resultExitTime[0]));
				horaExitTime.set(Calendar.MINUTE, Integer.parseInt(resultExitTime[1]));
				horaExitTime.set(Calendar.SECOND, Integer.parseInt(resultExitTime[2]));
				horaExitTimeMilliSeconds = horaExitTime.getTimeInMillis();

				// A hora that crosses midnight, for example 23:10:00 to 00:20:00, has its exit
				// moved 24 hours later so that exit falls after entry.
				if (horaEntryTimeMilliSeconds > horaExitTimeMilliSeconds) {
					horaExitTimeMilliSeconds = horaExitTimeMilliSeconds + (60 * 60 * 24 * 1000);
				}

				// If now is earlier than the entry, it is compared as the same clock time
				// tomorrow. At 00:05, the hora 23:10-00:20 gives a shifted now of tomorrow 00:05,
				// which lies between entry and the shifted exit, so it matches. At 14:00, the hora
				// 15:00-16:00 gives tomorrow 14:00, which is past 16:00, so it does not.
				if (currentTimeMilliSeconds < horaEntryTimeMilliSeconds) {
					currentTimeMilliSeconds = currentTimeMilliSeconds + (60 * 60 * 24 * 1000);
				}
				// Both ends count as inside, so a time exactly on a boundary goes to the earlier
				// of the two horas, because the loop stops at the first match.
				if (currentTimeMilliSeconds >= horaEntryTimeMilliSeconds && currentTimeMilliSeconds <= horaExitTimeMilliSeconds) {
					currentHoraNumber = i;
					break;
				}
			}

		} catch (Exception ex) {
			// Parsing errors are shown as a toast and index 0 is still returned.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		return currentHoraNumber;
	}

	/**
	 * Calculates the horas for the given date and place in background and shows them
	 */
	private class COnlineHoraSync extends AsyncTask<String, Long, Void> {

		/**
		 * The requested date, with MONTH 0-based; initView receives these unshifted values even
		 * when onPreExecute asked ControllerManager for the day before.
		 */
		int day;
		int month;
		int year;
		ControllerManager cm;
		String msg;
		BeanPlace place = null;
		boolean _success = true;
		ProgressDialog pd = null;

		public COnlineHoraSync(int mDay, int mMonth, int mYear, BeanPlace place) {
			this.day = mDay;
			this.month = mMonth;
			this.year = mYear;
			this.place = place;
		}

		/**
		 * cm is always set before this runs, because AsyncTask calls onPreExecute on the UI thread
		 * before doInBackground. Only UICOnlineHoraListOperationException is caught, and its
		 * message becomes the toast in onPostExecute.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {

				msg = "";
				bHora = cm.getBHora();
				Log.d("Here", "doInBackground");

			} catch (UICOnlineHoraListOperationException ex) {
				Log.d("Here-1", ex.getMessage());
				msg = ex.getMessage();
				_success = false;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {

			// The progress dialog stays up until onPostExecute dismisses it.
			pd = new ProgressDialog(HoraDetails.this);
			pd.setMessage("Hora is Calculating");
			pd.show();

			// The check looks at the current clock time, not the requested date, so any date
			// browsed before the first hora entry time of the day is fetched for the day before.
			// For example, day 1 of MONTH 0 becomes day 31 of MONTH 11 of the previous year.
			if (isApplicationStartTimeBetweenMidNightAndSunRise(HoraDetails.this)) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, this.year);
				calendar.set(Calendar.MONTH, this.month);
				calendar.set(Calendar.DAY_OF_MONTH, this.day);
				calendar.add(Calendar.DATE, -1);
				cm = new ControllerManager(getApplicationContext(), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.YEAR), this.place);
			} else {
				cm = new ControllerManager(getApplicationContext(), this.day, this.month, this.year, this.place);
			}

		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// Dismissal is wrapped in try because the dialog's window may already be gone; pd
				// and cm are cleared so the finished task does not keep them.
				if (pd != null && pd.isShowing())
					pd.dismiss();
			} catch (Exception ex) {
			}
			pd = null;
			cm = null;
			// On success the table is drawn for the requested date; on failure only the caught
			// message is shown and the layouts stay as they were.
			if (_success) {
				initView(day, month, year);
			} else {
				showToastMessage(msg);
			}
		}

		/**
		 * Checks whether the current time is before the first hora entry time of the day
		 * (07:30:00 on first start, otherwise the stored first entry time).
		 * @param context Activity context 
		 * @return True or False 
		 */
		private boolean isApplicationStartTimeBetweenMidNightAndSunRise(Context context) {
			Calendar calendar = Calendar.getInstance();
			long currentTimeMilliSeconds = calendar.getTimeInMillis();
			Calendar horaEntryTime = Calendar.getInstance();
			SharedPreferences horaCollPref = context.getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME, 0);
			boolean applicationStartFirstTime = horaCollPref.getBoolean("applicationStartFirstTime", true);

			// On first start the first entry time is taken to be 07:30:00; after that it is the
			// first element of the JSON string array stored under horaEntryTimeCollection.
			if (applicationStartFirstTime) {
				//Adding value for first Hora Entry Time
				horaEntryTime.set(Calendar.HOUR_OF_DAY, 7);
				horaEntryTime.set(Calendar.MINUTE, 30);
				horaEntryTime.set(Calendar.SECOND, 0);
			} else {
				String horaEntryTimeCollection = horaCollPref.getString("horaEntryTimeCollection", "");
				Gson g = new Gson();
				String[] horaEntryTimeArray = g.fromJson(horaEntryTimeCollection, String[].class);
				// The stored first entry has the same "H:m:s" form as the times parsed in
				// getCurrentHoraNumber.
				String[] resultEntryTime = horaEntryTimeArray[0].split(":");

				horaEntryTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(resultEntryTime[0]));
				horaEntryTime.set(Calendar.MINUTE, Integer.parseInt(resultEntryTime[1]));
				horaEntryTime.set(Calendar.SECOND, Integer.parseInt(resultEntryTime[2]));

			}

			// Returns true only when now is strictly before that entry time today: with the
			// 07:30:00 default, 06:00 gives true and 08:00 gives false.
			long horaEntryTimeMilliSeconds = horaEntryTime.getTimeInMillis();

			if (currentTimeMilliSeconds < horaEntryTimeMilliSeconds)
				return true;

			return false;
		}

		/**
		 * Description of function initView
		 * @param day	Day of the month
		 * @param month	Month of the year
		 * @param year	Year of the particular date for which user want hora timing
		 */
		private void initView(int day, int month, int year) {

			/*set text to city name*/
			cityName.setText(CGlobalSingleTon.getCGlobalObject().getPlace().getName().trim());

			// The label arrays hold 25 slots with slot 0 unused, so label k belongs to hora k in
			// 1-based numbering.
			TextView[] horaPlanetLabel = new TextView[25];
			TextView[] horaEntryTimeLabel = new TextView[25];
			TextView[] horaExitTimeLabel = new TextView[25];

			//setting all textViews associated with hora planet
			horaPlanetLabel[1] = planetHora1;
			horaPlanetLabel[2] = planetHora2;
			horaPlanetLabel[3] = planetHora3;
			horaPlanetLabel[4] = planetHora4;
			horaPlanetLabel[5] = planetHora5;
			horaPlanetLabel[6] = planetHora6;
			horaPlanetLabel[7] = planetHora7;
			horaPlanetLabel[8] = planetHora8;
			horaPlanetLabel[9] = planetHora9;
			horaPlanetLabel[10] = planetHora10;
			horaPlanetLabel[11] = planetHora11;
			horaPlanetLabel[12] = planetHora12;
			horaPlanetLabel[13] = planetHora13;
			horaPlanetLabel[14] = planetHora14;
			horaPlanetLabel[15] = planetHora15;
			horaPlanetLabel[16] = planetHora16;
			horaPlanetLabel[17] = planetHora17;
			horaPlanetLabel[18] = planetHora18;
			horaPlanetLabel[19] = planetHora19;
			horaPlanetLabel[20] = planetHora20;
			horaPlanetLabel[21] = planetHora21;
			horaPlanetLabel[22] = planetHora22;
			horaPlanetLabel[23] = planetHora23;
			horaPlanetLabel[24] = planetHora24;

			//setting all textViews associated with hora entry time
			horaEntryTimeLabel[1] = entryTimeHora1;
			horaEntryTimeLabel[2] = entryTimeHora2;
			horaEntryTimeLabel[3] = entryTimeHora3;
			horaEntryTimeLabel[4] = entryTimeHora4;
			horaEntryTimeLabel[5] = entryTimeHora5;
			horaEntryTimeLabel[6] = entryTimeHora6;
			horaEntryTimeLabel[7] = entryTimeHora7;
			horaEntryTimeLabel[8] = entryTimeHora8;
			horaEntryTimeLabel[9] = entryTimeHora9;
			horaEntryTimeLabel[10] = entryTimeHora10;
			horaEntryTimeLabel[11] = entryTimeHora11;
			horaEntryTimeLabel[12] = entryTimeHora12;
			horaEntryTimeLabel[13] = entryTimeHora13;
			horaEntryTimeLabel[14] = entryTimeHora14;
			horaEntryTimeLabel[15] = entryTimeHora15;
			horaEntryTimeLabel[16] = entryTimeHora16;
			horaEntryTimeLabel[17] = entryTimeHora17;
			horaEntryTimeLabel[18] = entryTimeHora18;
			horaEntryTimeLabel[19] = entryTimeHora19;
			horaEntryTimeLabel[20] = entryTimeHora20;
			horaEntryTimeLabel[21] = entryTimeHora21;
			horaEntryTimeLabel[22] = entryTimeHora22;
			horaEntryTimeLabel[23] = entryTimeHora23;
			horaEntryTimeLabel[24] = entryTimeHora24;

			//setting all textViews associated with hora exit time
			horaExitTimeLabel[1] = exitTimeHora1;
			horaExitTimeLabel[2] = exitTimeHora2;
			horaExitTimeLabel[3] = exitTimeHora3;
			horaExitTimeLabel[4] = exitTimeHora4;
			horaExitTimeLabel[5] = exitTimeHora5;
			horaExitTimeLabel[6] = exitTimeHora6;
			horaExitTimeLabel[7] = exitTimeHora7;
			horaExitTimeLabel[8] = exitTimeHora8;
			horaExitTimeLabel[9] = exitTimeHora9;
			horaExitTimeLabel[10] = exitTimeHora10;
			horaExitTimeLabel[11] = exitTimeHora11;
			horaExitTimeLabel[12] = exitTimeHora12;
			horaExitTimeLabel[13] = exitTimeHora13;
			horaExitTimeLabel[14] = exitTimeHora14;
			horaExitTimeLabel[15] = exitTimeHora15;
			horaExitTimeLabel[16] = exitTimeHora16;
			horaExitTimeLabel[17] = exitTimeHora17;
			horaExitTimeLabel[18] = exitTimeHora18;
			horaExitTimeLabel[19] = exitTimeHora19;
			horaExitTimeLabel[20] = exitTimeHora20;
			horaExitTimeLabel[21] = exitTimeHora21;
			horaExitTimeLabel[22] = exitTimeHora22;
			horaExitTimeLabel[23] = exitTimeHora23;
			horaExitTimeLabel[24] = exitTimeHora24;

			// The 24 BHora getters are copied into the 0-based field array that horaMeaning and
			// the current-hora lookup both read.
			horaObjArr[0] = bHora.getHora1();
			horaObjArr[1] = bHora.getHora2();
			horaObjArr[2] = bHora.getHora3();
			horaObjArr[3] = bHora.getHora4();
			horaObjArr[4] = bHora.getHora5();
			horaObjArr[5] = bHora.getHora6();
			horaObjArr[6] = bHora.getHora7();
			horaObjArr[7] = bHora.getHora8();
			horaObjArr[8] = bHora.getHora9();
			horaObjArr[9] = bHora.getHora10();
			horaObjArr[10] = bHora.getHora11();
			horaObjArr[11] = bHora.getHora12();
			horaObjArr[12] = bHora.getHora13();
			horaObjArr[13] = bHora.getHora14();
			horaObjArr[14] = bHora.getHora15();
			horaObjArr[15] = bHora.getHora16();
			horaObjArr[16] = bHora.getHora17();
			horaObjArr[17] = bHora.getHora18();
			horaObjArr[18] = bHora.getHora19();
			horaObjArr[19] = bHora.getHora20();
			horaObjArr[20] = bHora.getHora21();
			horaObjArr[21] = bHora.getHora22();
			horaObjArr[22] = bHora.getHora23();
			horaObjArr[23] = bHora.getHora24();

			String[] horaEntryTimeArray = new String[24];
			String[] horaExitTimeArray = new String[24];

			// A failure anywhere in this block, for example a planet code that is not a number,
			// stops the remaining rows and the current-hora panel without any message, while rows
			// already written keep their new text.
			try {
				for (int i = 0; i <= 23; i++) {
					// Planet codes are trimmed before parsing here, while horaMeaning parses them
					// untrimmed.
					horaPlanetLabel[i + 1].setText(CUtils.getHoraPlanet(HoraDetails.this, Integer.parseInt(horaObjArr[i].getPlanet().trim())));
					horaEntryTimeLabel[i + 1].setText(horaObjArr[i].getEntryTime());
					horaExitTimeLabel[i + 1].setText(horaObjArr[i].getExitTime());

					horaEntryTimeArray[i] = horaObjArr[i].getEntryTime();
					horaExitTimeArray[i] = horaObjArr[i].getExitTime();

				}

				//Current Hora Fetching for our application
				TextView txvCurrentHoraPlanet = (TextView) findViewById(R.id.txvCurrentHoraPlanet);
				TextView txvCurrentHoraTime = (TextView) findViewById(R.id.txvCurrentHoraTime);
				TextView txvCurrentHoraMeaning = (TextView) findViewById(R.id.txvCurrentHoraMeaning);

				// The index comes from today's clock time, even when another date is being shown.
				int currentHoraNumber = getCurrentHoraNumber(horaEntryTimeArray, horaExitTimeArray);
				txvCurrentHoraPlanet.setText(CUtils.getHoraPlanet(HoraDetails.this, Integer.parseInt(horaObjArr[currentHoraNumber].getPlanet().trim())));
				txvCurrentHoraTime.setText(horaEntryTimeArray[currentHoraNumber] + " - " + horaExitTimeArray[currentHoraNumber]);
				txvCurrentHoraMeaning.setText(CUtils.getHoraPlanetShortMeaning(HoraDetails.this, Integer.parseInt(horaObjArr[currentHoraNumber].getPlanet().trim())));
			} catch (Exception ex) {
			}

			//Object of Tablerow
			TableRow[] tblRow = {tblRow1, tblRow2, tblRow3, tblRow4, tblRow5, tblRow6, tblRow7, tblRow8, tblRow9, tblRow10, tblRow11
			, tblRow12, tblRow13, tblRow14, tblRow15, tblRow16, tblRow17, tblRow18, tblRow19, tblRow20, tblRow21, tblRow22
			, tblRow23, tblRow24, tblRow25};
			
			// Visibility is restored before the animations start, so the rows are visible while
			// they slide in.
			llHoraTable.setVisibility(View.VISIBLE);
			llCurrentHora.setVisibility(View.VISIBLE);
			
			// Runs through indexes 0 to 24, which covers all 25 rows.
			for (int horaHour = 0; horaHour <= 24; horaHour++) {
				animateView(tblRow[horaHour]);
			}
			
			animateView(cityName);
			// Resets the duration that animateView grew by 100 ms per call during this load.
			delay = 1000;

			//Updating Widget

			Calendar calendar = Calendar.getInstance();
			// The widget is refreshed only when the isHoraWidgetRunning flag is set and the date
			// on screen is today; MONTH is 0-based on both sides of the comparison.
			SharedPreferences setpref = getSharedPreferences(ConstGlobalVariables.APP_PREFERENCE_NAME, 0);

			boolean isWidgetRunning = setpref.getBoolean("isHoraWidgetRunning", false);
			if (isWidgetRunning) {
				try {
					if (calendar.get(Calendar.DAY_OF_MONTH) == day && calendar.get(Calendar.MONTH) == month
						&& calendar.get(Calendar.YEAR) == year) {
						CUtils.updateWidget(HoraDetails.this);
					}
				} catch (Exception ex) {
				}//if get any exception do nothing
			}

			//Sending Intent to Notification Service For Notification

			try {
				// Notification data is refreshed only for today's date, whether or not the widget
				// is running; any failure is ignored.
				if (calendar.get(Calendar.DAY_OF_MONTH) == day && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.YEAR) == year) {
					CUtils.updatePreferenceForNotification(HoraDetails.this);
				}
			} catch (Exception ex) {
			}//if get any exception do nothing

		}
	}

}
