package com.zalratec.astrosagehora.utils;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalratec.astrosagehora.HoraAlertBroadcastReceiver;
import com.zalratec.astrosagehora.R;
import com.zalratec.astrosagehora.act.HoraAppWidgetProvider;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables.enuFileType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for fonts, connectivity, stored preferences, alarms, screen capture, sharing and
 * hora tables. Most of them read or write process-wide state in CGlobalSingleTon and
 * ConstGlobalVariables.
 */
public class CUtils {

	/**
	 * Recursively applies the selected typeface to every text view under v. Call
	 * setLanguageResource first, since that is where Application_Selected_Typeface is set.
	 */
	public static void changeAllViewsFonts(final ViewGroup v) {
		int i = 0;
		while (i < v.getChildCount()) {
			View child = v.getChildAt(i);
			// Button, RadioButton and CheckBox all extend TextView, so this first branch already
			// matches them. Only a child that is not a TextView goes on to the ViewGroup
			// recursion.
			if (child instanceof TextView)
				((TextView) child)
						.setTypeface(ConstGlobalVariables.Application_Selected_Typeface);
			else if (child instanceof Button)
				((Button)child).setTypeface(ConstGlobalVariables.Application_Selected_Typeface);
			else if (child instanceof RadioButton)
				((RadioButton)child).setTypeface(ConstGlobalVariables.Application_Selected_Typeface);
			else if (child instanceof CheckBox)
				((CheckBox)child).setTypeface(ConstGlobalVariables.Application_Selected_Typeface);
			else if (child instanceof ViewGroup)
				changeAllViewsFonts((ViewGroup)child);
			i++;
		}
	}

	/**
	 * Returns true when a network is connected or still connecting. Each check that gets a
	 * non-null result overwrites the earlier one, so the last one wins. When the active network
	 * exists it decides the result on its own. With all three null, the result is false.
	 */
	public static boolean isConnectedWithInternet(Context context){
		boolean isNetAvailable=false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(netWifi != null) {
			isNetAvailable=netWifi.isConnectedOrConnecting();
		}
		NetworkInfo netMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(netMobile != null) {
			isNetAvailable=netMobile.isConnectedOrConnecting();
		}
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if(activeNetwork != null) {
			isNetAvailable=activeNetwork.isConnectedOrConnecting();
		}
		return isNetAvailable;
	}

	/**
	 * Fills the global layout sizes. They are fixed values whether or not the device is a tablet;
	 * the tablet check only sets the flag.
	 */
	public static void initCustomFontTextSizeAccordingToScreen(){
		int fTextSize=16;
		if(isTablet()){
			// The flag is only ever set to true here and never cleared. A phone keeps the value
			// ConstGlobalVariables already held.
			ConstGlobalVariables.isDeviceTablet=true;
		}
		ConstGlobalVariables.CUSTOM_LIST_ELEMENT_HEIGHT=45;
		ConstGlobalVariables.CUSTOM_FONT_SIZE=fTextSize;
		ConstGlobalVariables.CUSTOM_FONT_SIZE_LIST=19;
	}

	/**
	 * True for the LARGE and XLARGE screen size buckets. Needs the singleton's context to be set
	 * before this is called.
	 */
	public static boolean isTablet() {
		return (CGlobalSingleTon.getCGlobalObject().getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	/**
	 * Stores only the language index under "LI" and marks the language as saved in memory.
	 * commit() writes synchronously and blocks until the write is done.
	 */
	public static void saveLanguagePreferenceValues(Context context) {
		SharedPreferences settings;
		Editor editor;
		settings = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putInt("LI", CGlobalSingleTon.getCGlobalObject()
				.get_Application_Selected_Language());
		editor.commit();
		CGlobalSingleTon.getCGlobalObject().setLangSavedInPreference(true);
	}
	/**
	 * Stores the singleton's place as separate string keys. getPlace() must be non-null, or the
	 * first putString call throws.
	 */
	public static void savePlacePreferenceValues(Context context) {
		SharedPreferences settings;
		Editor editor;
		settings = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putString("PlaceName", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getName());
		editor.putString("LatDeg", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLatDeg());
		editor.putString("LatMin", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLatMin());
		editor.putString("LatDir", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLatDir());
		editor.putString("LongDeg", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLongDeg());
		editor.putString("LongMin", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLongMin());
		editor.putString("LongDir", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLongDir());

		editor.putString("TZName", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getTimezoneName());
		editor.putString("TZValue", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getTimezoneValue());
		// initPreferenceValuesInApplication reads this "NPSIP" flag to decide whether a place has
		// been saved.
		editor.putInt("NPSIP", 1);
		// The in-memory flag is set before commit(), so it is true even if the write fails.
		CGlobalSingleTon.getCGlobalObject().setPlaceSavedInPreference(true);
		editor.commit();
	}

	/**
	 * Schedules a single widget refresh broadcast about five seconds from now. Request code 0 with
	 * an equal intent matches any pending alarm of this kind, so calling this again replaces it
	 * instead of adding a second one.
	 */
	public static  void updateWidget(Context context) {
		Intent intentOnce = new Intent(
				HoraAppWidgetProvider.MY_HORA_WIDGET_UPDATE_FIRST_TIME);
		PendingIntent pendingIntentOnce = PendingIntent.getBroadcast(context,
				0, intentOnce, 0);
		AlarmManager alarmManagerOnce = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Calendar calendarOnce = Calendar.getInstance();
		calendarOnce.setTimeInMillis(System.currentTimeMillis());
		calendarOnce.add(Calendar.SECOND, 5);
		// RTC_WAKEUP uses wall-clock time and wakes the device if it is asleep.
		alarmManagerOnce.set(AlarmManager.RTC_WAKEUP, calendarOnce.getTimeInMillis(),
				pendingIntentOnce);

	}

	/**
	 * Same scheme as updateWidget, but it sends the hora alert broadcast after fifteen seconds.
	 */
	public static  void updatePreferenceForNotification(Context context) {
		Intent intentOnce = new Intent(
		  HoraAlertBroadcastReceiver.MY_HORA_ALERT_BROADCAST_UPDATE_FIRST_TIME);
		PendingIntent pendingIntentOnce = PendingIntent.getBroadcast(context,
				0, intentOnce, 0);
		AlarmManager alarmManagerOnce = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Calendar calendarOnce = Calendar.getInstance();
		calendarOnce.setTimeInMillis(System.currentTimeMillis());
		calendarOnce.add(Calendar.SECOND, 15);
		alarmManagerOnce.set(AlarmManager.RTC_WAKEUP, calendarOnce.getTimeInMillis(),
				pendingIntentOnce);

	}
	
	/**
	 * Writes language and place together, and marks the place as saved under "NPSIP".
	 */
	public static void savePreferenceValues(Context context) {
		SharedPreferences settings;
		Editor editor;
		settings = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		editor = settings.edit();
		
		editor.putInt("LI", CGlobalSingleTon.getCGlobalObject()
				.get_Application_Selected_Language());
		editor.putBoolean("LSIP", CGlobalSingleTon.getCGlobalObject()
				.isLangSavedInPreference());
		editor.putString("PlaceName", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getName());
		editor.putString("LatDeg", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLatDeg());
		editor.putString("LatMin", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLatMin());
		editor.putString("LatDir", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLatDir());
		editor.putString("LongDeg", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLongDeg());
		editor.putString("LongMin", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLongMin());
		editor.putString("LongDir", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getLongDir());

		editor.putString("TZName", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getTimezoneName());
		editor.putString("TZValue", CGlobalSingleTon.getCGlobalObject()
				.getPlace().getTimezoneValue());

		// initPreferenceValuesInApplication reads this "NPSIP" flag to decide whether a place has
		// been saved.
		editor.putInt("NPSIP", 1);
		CGlobalSingleTon.getCGlobalObject().setPlaceSavedInPreference(true);
		CGlobalSingleTon.getCGlobalObject().setLangSavedInPreference(true);
		editor.commit();
	}
	
	/**
	 * Loads language and place from preferences into the singleton. Any key that is missing falls
	 * back to the value a new BeanPlace already holds.
	 */
	public static void initPreferenceValuesInApplication(Context context) {
		BeanPlace beanPlace = new BeanPlace();
		SharedPreferences settings = context.getSharedPreferences(
				ConstGlobalVariables.APP_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		
		// -1 is the marker for a language that was never stored. Stored indexes are expected to be
		// 0 or above.
		int languageCode=settings.getInt("LI", -1);

		if(languageCode>-1) {
			CGlobalSingleTon.getCGlobalObject().set_Application_Selected_Language(languageCode);
			CGlobalSingleTon.getCGlobalObject().setLangSavedInPreference(true);
		}else{
			CGlobalSingleTon.getCGlobalObject().set_Application_Selected_Language(ConstGlobalVariables.ENGLISH_LANGUAGE);
			CGlobalSingleTon.getCGlobalObject().setLangSavedInPreference(false);
		}

		beanPlace.setName(settings.getString("PlaceName",
				beanPlace.getName()));
		beanPlace.setLatDeg(settings.getString("LatDeg",
				beanPlace.getLatDeg()));
		beanPlace.setLatMin(settings.getString("LatMin",
				beanPlace.getLatMin()));
		beanPlace.setLatDir(settings.getString("LatDir",
				beanPlace.getLatDir()));
		beanPlace.setLongDeg(settings.getString("LongDeg",
				beanPlace.getLongDeg()));
		beanPlace.setLongMin(settings.getString("LongMin",
				beanPlace.getLongMin()));
		beanPlace.setLongDir(settings.getString("LongDir",
				beanPlace.getLongDir()));
		beanPlace.setTimezoneName(settings.getString("TZName",
				beanPlace.getTimezoneName()));
		beanPlace.setTimezoneValue(settings.getString(
				"TZValue", beanPlace.getTimezoneValue()));

		boolean isPlaceSaveInPreference = false;

		// A place counts as saved only when "NPSIP" equals 1. A missing key reads as 0.
		if (settings.getInt("NPSIP", 0) == 1) {
			isPlaceSaveInPreference = true;
		}

		// The editor is committed without any pending changes.
		editor.commit();
		CGlobalSingleTon.getCGlobalObject().setPlace(beanPlace);
		CGlobalSingleTon.getCGlobalObject().setPlaceSavedInPreference(
				isPlaceSaveInPreference);
	}
	
	/**
	 * Language index 1 selects the Hindi locale and typeface. Every other value, including -1,
	 * selects English. The default locale and the resource configuration both change, which
	 * affects strings loaded after this call.
	 */
	public static void setLanguageResource(Context context) {

        /* ---- code for multi language ------ */

		if (ConstGlobalVariables.HINDI_LANGUAGE == CGlobalSingleTon.getCGlobalObject()
				.get_Application_Selected_Language()) {
			Locale locale = new Locale(ConstGlobalVariables.HINDI_LOCALE_CODE);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config,
					context.getResources().getDisplayMetrics());
			ConstGlobalVariables.Application_Selected_Typeface = ConstGlobalVariables.Hindi_Typeface;
		} else {
			Locale locale = Locale.ENGLISH;
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config,
					context.getResources().getDisplayMetrics());
			ConstGlobalVariables.Application_Selected_Typeface = ConstGlobalVariables.English_Typeface;
			// The theme is set only on the English path.
			context.setTheme(R.style.AppTheme);
		}
	}

	/**
	 * Opens a chooser to send the file at imageTextURL. If filetype is neither IMAGE nor TEXT, no
	 * MIME type is set. Any exception, such as having no app to handle the intent, is dropped
	 * without notice.
	 */
	public static void sendMailOfUserScreen(Context context,
											String imageTextURL,
											enuFileType filetype) {
		try {
			Intent picMessageIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			if (filetype == enuFileType.IMAGE) {
				picMessageIntent.setType("image/png");
			}
			if (filetype == enuFileType.TEXT) {
				picMessageIntent.setType("text/plain");
			}

			picMessageIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imageTextURL)));
			picMessageIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					"Email-is");
			picMessageIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Write subject");
			picMessageIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"Message");
			context.startActivity(Intent.createChooser(picMessageIntent,
					"Send mail..."));
		} catch (Exception ex) {

		}
	}

	/**
	 * Draws the view into a bitmap and saves it under horaInSDCard. Returns the saved path, or
	 * null when any step fails. The view must already be laid out: a width or height of 0 makes
	 * createBitmap throw, and that ends in the toast.
	 */
	public static String saveScreenImageInSD(Context context, View view,
			String screenName, boolean isShowAlert) {
		String retURL = null;
		try {
			String imageNameWithUserName = CUtils.getRandomImageID();

			int quality = 100;
			// RGB_565 has no alpha channel, so the canvas is filled white first and transparent
			// areas come out white instead of black.
			Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bm);
			canvas.drawColor(Color.WHITE);
			view.draw(canvas);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			CUtils.checkUserDirectoryToSaveScreen(context);
			retURL = CUtils.storeByteImage(context, b, quality,
					imageNameWithUserName, isShowAlert);
		} catch (Exception ex) {
			Toast.makeText(context, "Devraj>" + ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return retURL;
	}

	/**
	 * Builds a name from the deprecated Date fields, each but the year in two digits. For example,
	 * year offset 124, month 0, day 3, 9:05:07 gives "124000309" + "0507". Two captures in the same
	 * second give the same name, so the later file replaces the earlier one.
	 */
	public static String getRandomImageID() {
		String imageName = "";
		Date date = new Date();
		imageName = String.format(Locale.ENGLISH, "%d%02d%02d%02d%02d%02d", date.getYear(), date.getMonth(), date.getDate(),
				date.getHours(), date.getMinutes(), date.getSeconds());
		return imageName;

	}

	/**
	 * Creates only the last folder level. mkdir fails if the parent is missing, and its result is
	 * not checked.
	 */
	private static void checkUserDirectoryToSaveScreen(Context context) {
		File myNewFolder = new File(
				ConstGlobalVariables.horaInSDCard);
		if (!myNewFolder.exists()) {
			myNewFolder.mkdir();
		}
	}

	/**
	 * Decodes the bytes back into a bitmap and writes it to horaInSDCard/<expName>.png. On failure
	 * it shows a toast and returns the path if one was already built, or null if none was.
	 */
	private static String storeByteImage(Context mContext, byte[] imageData,
			int quality, String expName, boolean isShowAlert) {
		File sdImageMainDirectory = new File(
				ConstGlobalVariables.horaInSDCard);
		String imageURL = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap myImage = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length, options);
			/* remove spaces and separators from the image title */
			expName = expName.trim().replace(' ', '_').replace('-', '_')
					.replace(':', '_').replace('.', '_');
			// Spaces, '-', ':' and '.' were replaced above, so the name adds no extra path or
			// extension parts.
			imageURL = sdImageMainDirectory.toString() + "/" + expName + ".png";
			FileOutputStream fileOutputStream = new FileOutputStream(imageURL);
			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);
			myImage.compress(CompressFormat.PNG, quality, bos);
			bos.flush();
			bos.close();
			if (isShowAlert) {
				showAlertAfterSendMail(
						mContext,
						mContext.getResources().getString(
								R.string.MsgSaveScreenForPrint));
			}
		} catch(Exception e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		return imageURL;
	}

	/**
	 * Shows a message with a single OK button that only closes the dialog. context must be an
	 * Activity context for the dialog to be shown.
	 */
	public static void showAlertAfterSendMail(Context context, String msg) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setMessage(msg);
		alertbox.setPositiveButton(
				context.getResources().getString(R.string.MsgOk),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertbox.show();
	}

	/**
	 * Looks up the fixed hour offset for a two-letter country code and returns it as a string,
	 * such as "5.5" for IN. Returns null for an unknown code. Matching is case-sensitive, and a
	 * null countryCode throws. Each country has one value, with no daylight saving.
	 */
	public static String getTimeZoneByCountryCode(String countryCode) {
		String timeZoneValue =null;

		String ArraytimeZone[][]= {
				{"AD" ,"1"}, // Andorra Time Zone
				{"AE" ,"4"},	 // United Arab Emirates Time Zone
				{"AF" ,"4.5"},	 // Afghanistan Time Zone
				{"AG" ,"-4"},	 // Antigua and Barbuda Time Zone
				{"AI" ,"-4"},	 // Anguilla Time Zone
				{"AL" ,"1"},	 // Albania Time Zone
				{"AM" ,"4"},	 // Armenia Time Zone
				{"AN" ,"-4"},	 // Netherlands Antilles Time Zone
				{"AO" ,"1"},	 // Angola Time Zone
				{"AQ" ,"12"},	 // Antarctica Time Zone
				{"AR" ,"-3"},	 // Argentina Time Zone
				{"AS" ,"-11"},	 // American Samoa Time Zone
				{"AT" ,"1"},	 // Austria Time Zone
				{"AU" ,"10"},	 // Australia Time Zone
				{"AW" ,"-4"},	 // Aruba Time Zone
				{"AX" ,"2"},	 // Åland Islands Timer Zone
				{"AZ" ,"4"},	 // Azerbaijan Time Zone
				{"BA" ,"1"},	 // Bosnia-Herz. Time Zone
				{"BB" ,"-4"},	 // Barbados Time Zone
				{"BD" ,"6"},	 // Bangladesh Time Zone
				{"BE" ,"1"},	 // Belgium Time Zone
				{"BF" ,"0"},	 // Burkina Faso Time Zone
				{"BG" ,"2"},	 // Bulgaria Time Zone
				{"BH" ,"3"},	 // Bahrain Time Zone
				{"BI" ,"2"},	 // Burundi Time Zone
				{"BJ" ,"1"},	 // Benin Time Zone
				{"BL" ,"-4"},	 // Saint Barthélemy Time Zone
				{"BM" ,"-4"},	 // Bermuda Time Zone
				{"BN" ,"8"},	 // Brunei Darussalam Time Zone
				{"BO" ,"-4"},	 // Bolivia Time Zone
				{"BR" ,"-3"},	 // Brazil Time Zone
				{"BS" ,"-5"},	 // Bahamas Time Zone
				{"BT" ,"6"},	 // Bhutan Time Zone
				{"BW" ,"2"},	 // Botswana Time Zone
				{"BY" ,"3"},	 // Belarus Time Zone
				{"BZ" ,"-6"},	 // Belize Time Zone
				{"CA" ,"-6"},	 // Canada Time Zone
				{"CC" ,"6.5"},	 // Cocos Islands Time Zone
				{"CD" ,"1"},	 // Congo - The DR Time Zone
				{"CF" ,"1"},	 // Central African Rep. Time Zone
				{"CG" ,"1"},	 // Congo Time Zone
				{"CH" ,"1"},	 // Switzerland Time Zone
				{"CI" ,"0"},	 // Côte d'Ivoire Time Zone
				{"CK" ,"-10"},	 // Cook Islands Time Zone
				{"CL" ,"-3"},	 // Chile Time Zone
				{"CM" ,"1"},	 // Cameroon Time Zone
				{"CN" ,"8"},	 // China Time Zone
				{"CO" ,"-5"},	 // Colombia Time Zone
				{"CR" ,"-6"},	 // Costa Rica Time Zone
				{"CU" ,"-5"},	 // Cuba Time Zone
				{"CV" ,"-1"},	 // Cabo Verde Time Zone
				{"CX" ,"7"},	 // X-mas Island Time Zone
				{"CY" ,"2"},	 // Cyprus Time Zone
				{"CZ" ,"1"},	 // Czech Republic Time Zone
				{"DE" ,"1"},	 // Germany Time Zone
				{"DJ" ,"3"},	 // Djibouti Time Zone
				{"DK" ,"1"},	 // Denmark Time Zone
				{"DM" ,"-4"},	 // Dominica Time Zone
				{"DO" ,"-4"},	 // Dominican Republic Time Zone
				{"DZ" ,"1"},	 // Algeria Time Zone
				{"EC" ,"-5"},	 // Ecuador Time Zone
				{"EE" ,"2"},	 // Estonia Time Zone
				{"EG" ,"2"},	 // Egypt Time Zone
				{"EH" ,"0"},	 // Western Sahara Time Zone
				{"ER" ,"3"},	 // Eritrey Time Zone
				{"ES" ,"1"},	 // Spain Time Zone
				{"ET" ,"3"},	 // Ethiopia Time Zone
				{"FI" ,"2"},	 // Finland Time Zone
				{"FJ" ,"12"},	 // Fiji Time Zone
				{"FK" ,"-3"},	 // Falkland Islands Time Zone
				{"FM" ,"11"},	 // Micronesia Time Zone
				{"FO" ,"0"},	 // Faroe Islands Time Zone
				{"FR" ,"1"},	 // France Time Zone
				{"GA" ,"1"},	 // Gabon Time Zone
				{"GB" ,"0"},	 // Gt. Britain Time Zone
				{"GD" ,"-4"},	 // Grenada Time Zone
				{"GE" ,"4"},	 // Georgia Time Zone
				{"GF" ,"-3"},	 // French Guiana Time Zone
				{"GG" ,"0"},	 // Guernsey Time Zone
				{"GH" ,"0"},	 // Ghana Time Zone
				{"GI" ,"1"},	 // Gibraltar Time Zone
				{"GL" ,"-3"},	 // Greenland Time Zone
				{"GM" ,"0"},	 // Gambia Time Zone
				{"GN" ,"0"},	 // Guinea Time Zone
				{"GP" ,"-4"},	 // Guadeloupe Time Zone
				{"GQ" ,"1"},	 // Equatorial Guinea Time Zone
				{"GR" ,"2"},	 // Greece Time Zone
				{"GS" ,"-2"},	 // S. Sandwich and The S. Islands Time Zone
				{"GT" ,"-6"},	 // Guatemala Time Zone
				{"GU" ,"10"},	 // Guam Time Zone
				{"GW" ,"0"},	 // Guinea-Bissau Time Zone
				{"GY" ,"-4"},	 // Guyana Time Zone
				{"HK" ,"8"},	 // Hong Kong Time Zone
				{"HN" ,"-6"},	 // Honduras Time Zone
				{"HR" ,"1"},	 // Croatia Time Zone
				{"HT" ,"-5"},	 // Haiti Time Zone
				{"HU" ,"1"},	 // Hungary Time Zone
				{"ID" ,"7"},	 // Indonesia Time Zone
				{"IE" ,"0"},	 // Ireland Time Zone
				{"IL" ,"2"},	 // Israel Time Zone
				{"IM" ,"0"},	 // Isle of Man Time Zone
				{"IN" ,"5.5"},	 // India Time Zone
				{"IO" ,"6"},	 // B.I.O.T. (Chagos) Time Zone
				{"IQ" ,"3"},	 // Iraq Time Zone
				{"IR" ,"3.5"},	 // Iran Time Zone
				{"IS" ,"0"},	 // Iceland Time Zone
				{"IT" ,"1"},	 // Italy Time Zone
				{"JE" ,"0"},	 // Jersey Time Zone
				{"JM" ,"-5"},	 // Jamaica Time Zone
				{"JP" ,"9"},	 // Japan Time Zone
				{"KE" ,"3"},	 // Kenya Time Zone
				{"KG" ,"6"},	 // Kyrgyzstan Time Zone
				{"KH" ,"7"},	 // Cambodia Time Zone
				{"KI" ,"12"},	 // Kiribati Time Zone
				{"KM" ,"3"},	 // Comoros Time Zone
				{"KN" ,"-4"},	 // Saint Kitts and Nevis Time Zone
				{"KP" ,"9"},	 // Korea(North) Time Zone
				{"KR" ,"9"},	 // Korea(South) Time Zone
				{"KW" ,"3"},	 // Kuwait Time Zone
				{"KY" ,"-5"},	 // Cayman Islands Time Zone
				{"KZ" ,"6"},	 // Kazakhstan Time Zone
				{"LB" ,"2"},	 // Lebanon Time Zone
				{"LC" ,"-4"},	 // Saint Lucia Time Zone
				{"LI" ,"1"},	 // Liechtenstein  Time Zone
				{"LK" ,"5.5"},	 // Sri Lanka Time Zone
				{"LR" ,"0"},	 // Liberia Time Zone
				{"LS" ,"2"},	 // Lesotho Time Zone
				{"LT" ,"2"},	 // Lithuania Time Zone
				{"LU" ,"1"},	 // Luxembourg Time Zone
				{"LV" ,"2"},	 // Latvia Time Zone
				{"LY" ,"2"},	 // Libyan Arab Jamahiriya Time Zone
				{"MA" ,"0"},	 // Morocco Time Zone
				{"MC" ,"1"},	 // Monaco Time Zone
				{"MD" ,"2"},	 // Moldova Time Zone
				{"ME" ,"1"},	 // Montenegro Time Zone
				{"MF" ,"-4"},	 // Saint Martin Time Zone
				{"MG" ,"3"},	 // Madagascar Time Zone
				{"MH" ,"12"},	 // Marshall Islands Time Zone
				{"MK" ,"1"},	 // Macedonia Time Zone
				{"ML" ,"0"},	 // Mali Time Zone
				{"MM" ,"6.5"},	 // Myanmar Time Zone
				{"MN" ,"8"},	 // Mongolia Time Zone
				{"MO" ,"8"},	 // Macau Time Zone
				{"MP" ,"10"},	 // Northern Mariana Islands Time Zone
				{"MQ" ,"-4"},	 // Martinique Time Zone
				{"MR" ,"0"},	 // Mauritania Time Zone
				{"MS" ,"-4"},	 // Monteserrat Time Zone
				{"MT" ,"1"},	 // Malta Time Zone
				{"MU" ,"4"},	 // Mauritius Time Zone
				{"MV" ,"5"},	 // Maldives Time Zone
				{"MW" ,"2"},	 // Malawi Time Zone
				{"MX" ,"-6"},	 // Mexico Time Zone
				{"MY" ,"8"},	 // Malaysia Time Zone
				{"MZ" ,"2"},	 // Mozambique Time Zone
				{"NA" ,"2"},	 // Namibia Time Zone
				{"NC" ,"11"},	 // New Caledonia Time Zone
				{"NE" ,"1"},	 // Niger Time Zone
				{"NF" ,"11.5"},	 // Norfolk Time Zone
				{"NG" ,"1"},	 // Nigeria Time Zone
				{"NI" ,"-6"},	 // Nicaragua Time Zone
				{"NL" ,"1"},	 // Netherlands Time Zone
				{"NO" ,"1"},	 // Norway Time Zone
				{"NP" ,"5.75"},	 // Nepal Time Zone
				{"NR" ,"12"},	 // Nauru Time Zone
				{"NU" ,"-11"},	 // Niue Time Zone
				{"NZ" ,"12"},	 // New Zealand Time Zone
				{"OM" ,"4"},	 // Oman Time Zone
				{"PA" ,"-5"},	 // Panama Time Zone
				{"PE" ,"-5"},	 // Peru Time Zone
				{"PF" ,"-10"},	 // French Polynesia Time Zone
				{"PG" ,"10"},	 // Papua New Guinea Time Zone
				{"PH" ,"8"},	 // Philippines Time Zone
				{"PK" ,"5"},	 // Pakistan Time Zone
				{"PL" ,"1"},	 // Poland Time Zone
				{"PM" ,"-3"},	 // Saint Pierre and Miquelon Time Zone
				{"PN" ,"-8"},	 // Pitcairn Time Zone
				{"PR" ,"-4"},	 // Puerto Rico Time Zone
				{"PS" ,"2"},	 // Palestinian Territory Time Zone
				{"PT" ,"0"},	 // Portugal Time Zone
				{"PW" ,"9"},	 // Palau Time Zone
				{"PY" ,"-3"},	 // Paraguay Time Zone
				{"QA" ,"3"},	 // Qatar Time Zone
				{"RE" ,"4"},	 // Reunion Time Zone
				{"RO" ,"2"},	 // Romania Time Zone
				{"RS" ,"1"},	 // Serbia Time Zone
				{"RU" ,"4"},	 // Russian Federation Time Zone
				{"RW" ,"2"},	 // Rwanda Time Zone
				{"SA" ,"3"},	 // Saudi Arabia  Time Zone
				{"SB" ,"11"},	 // Solomon Islands Time Zone
				{"SC" ,"4"},	 // Seychelles Time Zone
				{"SD" ,"3"},	 // Sudan Time Zone
				{"SE" ,"1"},	 // Sweden Time Zone
				{"SG" ,"8"},	 // Singapore Time Zone
				{"SH" ,"0"},	 // Saint Helena Time Zone
				{"SI" ,"1"},	 // Slovenia Time Zone
				{"SJ" ,"1"},	 // Svalbard and Jan Mayen Time Zone
				{"SK" ,"1"},	 // Slovakia Time Zone
				{"SL" ,"0"},	 // Sierra Leone Time Zone
				{"SM" ,"1"},	 // San Marino Time Zone
				{"SN" ,"0"},	 // Senegal Time Zone
				{"SO" ,"3"},	 // Somalia Time Zone
				{"SR" ,"-3"},	 // Suriname Time Zone
				{"ST" ,"0"},	 // São Tomé and Principe Time Zone
				{"SV" ,"-6"},	 // El Salvador Time Zone
				{"SY" ,"3"},	 // Syrian Arab Republic Time Zone
				{"SZ" ,"2"},	 // Swaziland Time Zone
				{"TC" ,"-5"},	 // Turks and Caicos Islands Time Zone
				{"TD" ,"1"},	 // Chad Time Zone
				{"TF" ,"5"},	 // French S. Territories Time Zone
				{"TG" ,"0"},	 // Togo Time Zone
				{"TH" ,"7"},	 // Thailand Time Zone
				{"TJ" ,"5"},	 // Tajikistan Time Zone
				{"TK" ,"13"},	 // Tokelau Time Zone
				{"TL" ,"9"},	 // Timor-Leste Time Zone
				{"TM" ,"5"},	 // Turkmenistan Time Zone
				{"TN" ,"1"},	 // Tunisia Time Zone
				{"TO" ,"13"},	 // Tonga Time Zone
				{"TR" ,"2"},	 // Turkey Time Zone
				{"TT" ,"-4"},	 // Trinidad and Tobago Time Zone
				{"TV" ,"12"},	 // Tuvalu Time Zone
				{"TW" ,"8"},	 // Taiwan Time Zone
				{"TZ" ,"3"},	 // Tanzania Time Zone
				{"UA" ,"2"},	 // Ukraine Time Zone
				{"UG" ,"3"},	 // Uganda Time Zone
				{"UM" ,"12"},	 // U.S. Minor Outlying Islands Time Zone
				{"US" ,"-5"},	 // USA Time Zone
				{"UY" ,"-3"},	 // Uruguay Time Zone
				{"UZ" ,"5"},	 // Uzbekistan Time Zone
				{"VA" ,"1"},	 // Holy See Time Zone
				{"VC" ,"-4"},	 // St. Vincent and The Grenadines Time Zone
				{"VE" ,"-4.5"},	 // Venezuela Time Zone
				{"VG" ,"-4"},	 // British Virgin Islands Time Zone
				{"VI" ,"-5"},	 // Virgin Islands Time Zone
				{"VN" ,"7"},	 // Vietnam Time Zone
				{"VU" ,"11"},	 // Vanuatu Time Zone
				{"WF" ,"12"},	 // Wallis and Futuna Islands Time Zone
				{"WS" ,"13"},	 // Samoa Time Zone
				{"YE" ,"3"},	 // Yemen Time Zone
				{"YT" ,"3"},	 // Mayotte Time Zone
				{"ZA" ,"2"},	 // South Africa Time Zone
				{"ZM" ,"2"},	 // Zambia Time Zone
				{"ZW" ,"2"}	 // Zimbabwe Time Zone
		};

		// A linear scan; the first match wins.
		for(int i=0; i < ArraytimeZone.length; i++) {
			if(countryCode.equals(ArraytimeZone[i][0])) {
				timeZoneValue = ArraytimeZone[i][1];
				break;
			}
		}

		return timeZoneValue;
	}

	/* planet names of the 24 horas, cycling through the hora order starting at the given day's planet */
	public static String[] getHoraPlanetsArray(Context context, int day){
		String[] planet=context.getResources().getStringArray(R.array.hora_planets);
		// Planet numbers in hora sequence: index 0..6 holds 0,5,3,1,6,4,2. Slot 0 keeps the
		// default 0.
		int[] horaPlanetOrder=new int[7];
		horaPlanetOrder[1]=5;
		horaPlanetOrder[2]=3;
		horaPlanetOrder[3]=1;
		horaPlanetOrder[4]=6;
		horaPlanetOrder[5]=4;
		horaPlanetOrder[6]=2;

		String[] arrHora=new String[24];
		// Turns the planet number in day into its position in this sequence. For example, day 3
		// becomes position 2. A value not found in the table is left as it is and used as the
		// position.
		for(int i=0; i<horaPlanetOrder.length;i++){
			if(day==horaPlanetOrder[i]){
				day=i;
				break;
			}
		}
		int j=0;
		// Walks the 7-step cycle from that position and wraps at 7. Starting at position 2 gives
		// 3,1,6,4,2,0,5,3,... Twenty-four entries are three full cycles plus three more.
		for(int i=0; i<arrHora.length;i++){
			if(j==7)
				j=0;
			int index=day+j;
			if(index>=7)
				index=index-7;

			arrHora[i]= planet[horaPlanetOrder[index]];
			j++;
		}
		return  arrHora;
	}

	/* planet numbers of the 24 horas, in the same order as getHoraPlanetsArray */
	public static int[] getHoraPlanetsOrderArray(int day){
		// Same table and walk as getHoraPlanetsArray, but it returns planet numbers instead of
		// names. The two must stay in step.
		int[] horaPlanetOrder=new int[7];
		horaPlanetOrder[1]=5;
		horaPlanetOrder[2]=3;
		horaPlanetOrder[3]=1;
		horaPlanetOrder[4]=6;
		horaPlanetOrder[5]=4;
		horaPlanetOrder[6]=2;

		int[] arrHora=new int[24];
		for(int i=0; i<horaPlanetOrder.length;i++){
			if(day==horaPlanetOrder[i]){
				day=i;
				break;
			}
		}
		int j=0;
		for(int i=0; i<arrHora.length;i++){
			if(j==7)
				j=0;
			int index=day+j;
			if(index>=7)
				index=index-7;

			arrHora[i]= horaPlanetOrder[index];
			j++;
		}
		return  arrHora;
	}

	/**
	 * planet_num indexes hora_planets directly. It must be inside that array's bounds.
	 */
	public static String getHoraPlanet(Context context,int planet_num){
		String[] planet=context.getResources().getStringArray(R.array.hora_planets);
		return  planet[planet_num];
	}


	/**
	 * Indexes the pla_mean array of short meanings, a different resource from hora_planets_meaning
	 * below.
	 */
	public static String getHoraPlanetShortMeaning(Context context,int planet_num){
		String[] meanings=context.getResources().getStringArray(R.array.pla_mean);
		return  meanings[planet_num];
	}

	public static String getHoraPlanetMeaning(Context context,int planet_num){
		String[] hora_planets_meaning=context.getResources().getStringArray(R.array.hora_planets_meaning);
		return hora_planets_meaning[planet_num];
	}


	/**
	 * Opens a chooser with the share subject and an HTML-rendered body. If no app can handle it,
	 * nothing is shown.
	 */
	public static void shareToFriendMail(Context context) {
		Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));

		StringBuilder builder = new StringBuilder();
		builder.append("");
		emailSelectorIntent.setType("text/plain");
		emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, ConstGlobalVariables.shareToFriendSubject);
		emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(builder
				+ ConstGlobalVariables.shareToFriendBody));
		{
			try {
				// Calling setFlags again replaces the flags instead of adding to them, so only
				// FLAG_ACTIVITY_MULTIPLE_TASK stays set.
				emailSelectorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailSelectorIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				context.startActivity(Intent.createChooser(emailSelectorIntent, "Send mail..."));
			}
			catch (ActivityNotFoundException ex) {
			}
		}
	}

}
