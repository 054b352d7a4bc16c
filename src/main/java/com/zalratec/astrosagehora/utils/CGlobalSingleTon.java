/*
 * Holds app-wide state in one lazily created instance: the selected language, the chosen place,
 * two preference-saved flags and a Context used for the connectivity check. createCGlobalObject
 * must run before getCGlobalObject returns anything but null.
 */
package com.zalratec.astrosagehora.utils;

import android.content.Context;

import com.zalratec.astrosagehora.beans.BeanPlace;

public class CGlobalSingleTon
{
	private static CGlobalSingleTon _cGlobal;
	private int _application_selected_language;
	private boolean _isPlaceSavedInPreference = false;
	private boolean _isLangSavedInPreference = false;
	private BeanPlace _beanPlace;
	private Context _context;

	/**
	 * Language starts as English. The place starts as an
	 * empty BeanPlace rather than null.
	 */
	private CGlobalSingleTon(Context context)
	{
		_application_selected_language = ConstGlobalVariables.ENGLISH_LANGUAGE;
		_context = context;
		_beanPlace = new BeanPlace();
	}

	public static void createCGlobalObject(Context context)
	{
		// Only the first call builds the instance; the contexts passed to later calls are ignored.
		if (_cGlobal == null) _cGlobal = new CGlobalSingleTon(context);
	}

	public static CGlobalSingleTon getCGlobalObject()
	{
		// Returns null until createCGlobalObject has run.
		return _cGlobal;
	}

	public boolean isInternetOn()
	{
		// Uses the context stored when the instance was first created.
		return CUtils.isConnectedWithInternet(_context);
	}

	public Context getContext()
	{
		return _context;
	}

	public void set_Application_Selected_Language(final int _application_selected_language)
	{
		this._application_selected_language = _application_selected_language;
	}

	public int get_Application_Selected_Language()
	{
		return _application_selected_language;
	}

	public void setPlace(BeanPlace _beanPlace)
	{
		this._beanPlace = _beanPlace;
	}

	public BeanPlace getPlace()
	{
		// Starts as an empty BeanPlace, so it is null only if setPlace(null) was called.
		return _beanPlace;
	}

	public void setPlaceSavedInPreference(final boolean _isPlaceSavedInPreference)
	{
		this._isPlaceSavedInPreference = _isPlaceSavedInPreference;
	}

	public boolean isPlaceSavedInPreference()
	{
		return _isPlaceSavedInPreference;
	}

	public void setLangSavedInPreference(final boolean _isLangSavedInPreference)
	{
		this._isLangSavedInPreference = _isLangSavedInPreference;
	}

	public boolean isLangSavedInPreference()
	{
		return _isLangSavedInPreference;
	}
}
