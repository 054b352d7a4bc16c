/*
 * Keeps the context, date and place given at construction and, on each getBHora call, passes them
 * to a new ModelManager and returns the BHora that it builds.
 */
package com.zalratec.astrosagehora.controller;

import android.content.Context;
import android.util.Log;

import com.zalratec.astrosagehora.beans.BHora;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.model.ModelManager;
import com.zalratec.astrosagehora.utils.UICOnlineHoraListOperationException;

/**
 * Controller class that takes the input from UI and reaches the model Conforms
 * to MVC Pattern
 * 
 */
public class ControllerManager {

	private int _day;
	private int _month;
	private int _year;

	private BeanPlace _place;

	Context _context = null;

	public ControllerManager(Context context, int day, int month, int year,
			BeanPlace place) {
		this._context = context;
		this._day = day;
		this._month = month;
		this._year = year;
		this._place = place;
	}


	public BHora getBHora()
			throws UICOnlineHoraListOperationException {

	BHora beanHoraList = null;
		// Any exception from building the ModelManager or from its getBHora is logged and rethrown
		// as UICOnlineHoraListOperationException, with the original exception as its cause. The
		// method returns null only if ModelManager.getBHora returns null.
		try{
		ModelManager modelmanager = new ModelManager(_context,_day, _month, _year, _place);
		beanHoraList = modelmanager.getBHora();
		}catch(Exception ie){
			Log.d("ControllerManager",
			"Unable to fetch hora list from server.");
		throw new UICOnlineHoraListOperationException(
			"Unable to fetch Hora list from server. Please restart application ",
			ie);
		}

		return beanHoraList;

	}

}
