/*
 * Gathers activity request codes, menu item ids, language ids and preference values in one place.
 * It also holds mutable statics for shared runtime state, such as typefaces, screen size and a
 * temporary place. Fields without final, URL_HORA among them, can be reassigned while the app
 * runs, and every reader sees the new value.
 */
package com.zalratec.astrosagehora.utils;

import android.graphics.Typeface;

import com.zalratec.astrosagehora.beans.BeanPlace;

/**
 * This is constant class to define all the immutable attribute to class. Define
 * all the constant, enum, static here.
 */
public class ConstGlobalVariables {
	public enum enuFileType
	{
		IMAGE,
		TEXT
	}
	
	public static final String LOCALE_ENGLISH = "English";	
	public static final int SUB_ACTIVITY_CHOOSE_LANGUAGE_CODE = 1;	
	public static final int SUB_ACTIVITY_SHOW_PLACE_DETAIL_CODE = 2;	
	public static final int SUB_ACTIVITY_SHOW_CITY_SEARCH_TYPE_CODE = 3;
	public static final int SUB_ACTIVITY_SHOW_CITY_SEARCH_GOOGLE_CODE = 4;
	public static final int ACTIVITY_CHOOSE_LANGUAGE = 0;	
	public static final int ACTIVITY_SEARCH_CITY_TYPE = 1;	
	public static final int ACTIVITY_ABOUT_US = 2;	
	public static final int ACTIVITY_OUR_OTHER_PRODUCT = 3;	
	public static final int ACTIVITY_EMAILSCREEN = 4;	
	public static final int ACTIVITY_CITY_DETAILS = 5;
	public static final int ACTIVITY_ALERT_SETTINGS = 6;
	public static final int SHARE_APPLICATION_WITH_YOUR_FRIENDS = 7;
	public static final int CHECK_GPS = 6;
	public static final int APPLICATION_SELECTED_LANGUAGE = 0;
	/**
	 * English is an alias of APPLICATION_SELECTED_LANGUAGE, so both are 0, and CGlobalSingleTon
	 * starts with this language.
	 */
	public static final int ENGLISH_LANGUAGE = APPLICATION_SELECTED_LANGUAGE;
	public static final int HINDI_LANGUAGE = 1;
	public static final String HINDI_LOCALE_CODE = "hi";	
	
	public static String APP_PREFERENCE_NAME = "ASHoraPref";
	public static final int PREFERENCE_LANGUAGE_SAVED = 1;
	public static final int PREFERENCE_LANGUAGE_NOT_SAVED = -1;
	public static final int PREFERENCE_CITY_SAVED = 1;	
	public static int CUSTOM_LIST_ELEMENT_HEIGHT = 1;

	/**
	 * These typefaces are null until something assigns them.
	 */
	public static Typeface English_Typeface ;
	public static Typeface Hindi_Typeface;
	public static Typeface Application_Selected_Typeface;
	public static boolean isDeviceTablet = false;
	
	/**
	 * Both font-size values start at 1.
	 */
	public static int CUSTOM_FONT_SIZE = 1;
	public static int CUSTOM_FONT_SIZE_LIST = 1;	
	public static int deviceScreenWidth;
	public static int deviceScreenHeight;
	public static String LINE_BREAK = "\u2424";
	public static String MY_AD_ID = "YOUR_AD_UNIT_ID";
	
	/**
	 * ModelManager reads this on each fetch. The date and place are sent in the POST body, not
	 * appended to this query string.
	 */
	public static String URL_HORA = "http://hora.example/hora-xml/hora-xml.asp?";
	
	public static String horaInSDCard = "/sdcard/Hora";
	/**
	 * Starts null.
	 */
	public static BeanPlace tempPlace = null;
	
	public static String shareToFriendSubject = "Try this amazing Hora Muhurat Android app";
	public static String shareToFriendBody = "Try this amazing app on your Android phone-<br/>App Name: Hora Muhurat<br/>URL: <a href=https://play.google.com/store/apps/details?id=com.zalratec.astrosagehora>https://play.google.com/store/apps/details?id=com.zalratec.astrosagehora";

}
