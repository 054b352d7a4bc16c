/*
 * Turns a stored date and place into a BHora holding 24 planet, entry-time and exit-time triples
 * fetched over the network. getBHora calls initializeHoraValuestoBHora, which asks getCollection
 * for a Product. getCollection builds a fresh CWebService from the stored fields and posts to
 * ConstGlobalVariables.URL_HORA. The horadetail entries 0 to 23 are then copied into setHora1 to
 * setHora24. Any exception from the request, the parse or the copying reaches the caller of
 * getBHora unchanged.
 */
package com.zalratec.astrosagehora.model;

import android.content.Context;

import com.zalratec.astrosagehora.beans.BHora;
import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.beans.Product;
import com.zalratec.astrosagehora.utils.ConstGlobalVariables;

/**
 * Provide all feasible functionality related to model for custom list of
 * application. And this is implementation class so define only behaviour of an
 * interface and implemented only once. Define all concrete functionality here
 */
public class ModelManager implements IModelManager {
	
	/**
	 * Holds the Product from the latest fetch and is replaced on each getBHora call.
	 */
	private Product productHoraList = null;
	/**
	 * Created with the manager and filled again on each getBHora call, so every call returns this
	 * same object.
	 */
	BHora bHora = new BHora();
	Context _context = null;
	private int _day;
	/**
	 * Stored as given, because CWebService adds one before sending; a month of 0 here goes out as
	 * "1".
	 */
	private int _month ;
	private int _year ;
	private BeanPlace _place = null;

	public ModelManager(Context context,int day,int month,int year,BeanPlace place) {
		_context = context;
		_day=day;
		_month=month;
		_year=year;
		_place=place;
	}

	/**
	 * Make web service call to server and get feed. In order to make web
	 * service call, create object of web service class, i.e. CWebService class.
	 * Using object call public faced method of CWebServcie class, i.e.
	 * getCollection(String url) Pass hard coded URL to get feed
	 * 
	 * @return List of Online Horadetail
	 */
	private Product getCollection() throws Exception {
		try {
			// A new web-service object for each fetch gives it its own HTTP client and starts it
			// from the month stored here, so the increment in CWebService does not build up across
			// getBHora calls.
			CWebService cInternetMngr = new CWebService(_context,_day,_month,_year,_place);
			
			// URL_HORA is not final and is read at call time, so any value assigned to it before
			// this call is the one used.
			return cInternetMngr.getCollection(ConstGlobalVariables.URL_HORA);
		} catch (Exception excep) {
			throw excep;
		}
	}

	public BHora getBHora() throws Exception
	{
		try 
		{			
			return initializeHoraValuestoBHora();
		}
		catch (Exception excep) 
		{
			throw excep;
		}
	}
	
	private BHora initializeHoraValuestoBHora() throws Exception
	{
		try 
		{			
			// horadetail must hold at least 24 entries. With fewer, get throws
			// IndexOutOfBoundsException partway through, after some slots of bHora are already
			// overwritten. Entries past index 23 are ignored, and a null horadetail throws
			// NullPointerException.
			productHoraList=getCollection();
			// Index n fills slot n+1: get(0) goes to setHora1 and get(23) goes to setHora24. Each
			// call passes planet, entrytime and exittime in that order.
			bHora.setHora1(productHoraList.horadetail.get(0).planet, productHoraList.horadetail.get(0).entrytime, productHoraList.horadetail.get(0).exittime);
			bHora.setHora2(productHoraList.horadetail.get(1).planet, productHoraList.horadetail.get(1).entrytime, productHoraList.horadetail.get(1).exittime);
			bHora.setHora3(productHoraList.horadetail.get(2).planet, productHoraList.horadetail.get(2).entrytime, productHoraList.horadetail.get(2).exittime);
			bHora.setHora4(productHoraList.horadetail.get(3).planet, productHoraList.horadetail.get(3).entrytime, productHoraList.horadetail.get(3).exittime);
			bHora.setHora5(productHoraList.horadetail.get(4).planet, productHoraList.horadetail.get(4).entrytime, productHoraList.horadetail.get(4).exittime);
			bHora.setHora6(productHoraList.horadetail.get(5).planet, productHoraList.horadetail.get(5).entrytime, productHoraList.horadetail.get(5).exittime);
			bHora.setHora7(productHoraList.horadetail.get(6).planet, productHoraList.horadetail.get(6).entrytime, productHoraList.horadetail.get(6).exittime);
			bHora.setHora8(productHoraList.horadetail.get(7).planet, productHoraList.horadetail.get(7).entrytime, productHoraList.horadetail.get(7).exittime);
			bHora.setHora9(productHoraList.horadetail.get(8).planet, productHoraList.horadetail.get(8).entrytime, productHoraList.horadetail.get(8).exittime);
			bHora.setHora10(productHoraList.horadetail.get(9).planet, productHoraList.horadetail.get(9).entrytime, productHoraList.horadetail.get(9).exittime);
			bHora.setHora11(productHoraList.horadetail.get(10).planet, productHoraList.horadetail.get(10).entrytime, productHoraList.horadetail.get(10).exittime);
			bHora.setHora12(productHoraList.horadetail.get(11).planet, productHoraList.horadetail.get(11).entrytime, productHoraList.horadetail.get(11).exittime);
			bHora.setHora13(productHoraList.horadetail.get(12).planet, productHoraList.horadetail.get(12).entrytime, productHoraList.horadetail.get(12).exittime);
			bHora.setHora14(productHoraList.horadetail.get(13).planet, productHoraList.horadetail.get(13).entrytime, productHoraList.horadetail.get(13).exittime);
			bHora.setHora15(productHoraList.horadetail.get(14).planet, productHoraList.horadetail.get(14).entrytime, productHoraList.horadetail.get(14).exittime);
			bHora.setHora16(productHoraList.horadetail.get(15).planet, productHoraList.horadetail.get(15).entrytime, productHoraList.horadetail.get(15).exittime);
			bHora.setHora17(productHoraList.horadetail.get(16).planet, productHoraList.horadetail.get(16).entrytime, productHoraList.horadetail.get(16).exittime);
			bHora.setHora18(productHoraList.horadetail.get(17).planet, productHoraList.horadetail.get(17).entrytime, productHoraList.horadetail.get(17).exittime);
			bHora.setHora19(productHoraList.horadetail.get(18).planet, productHoraList.horadetail.get(18).entrytime, productHoraList.horadetail.get(18).exittime);
			bHora.setHora20(productHoraList.horadetail.get(19).planet, productHoraList.horadetail.get(19).entrytime, productHoraList.horadetail.get(19).exittime);
			bHora.setHora21(productHoraList.horadetail.get(20).planet, productHoraList.horadetail.get(20).entrytime, productHoraList.horadetail.get(20).exittime);
			bHora.setHora22(productHoraList.horadetail.get(21).planet, productHoraList.horadetail.get(21).entrytime, productHoraList.horadetail.get(21).exittime);
			bHora.setHora23(productHoraList.horadetail.get(22).planet, productHoraList.horadetail.get(22).entrytime, productHoraList.horadetail.get(22).exittime);
			bHora.setHora24(productHoraList.horadetail.get(23).planet, productHoraList.horadetail.get(23).entrytime, productHoraList.horadetail.get(23).exittime);
			
			// Returns the shared field itself, so a caller that keeps it sees it change on the
			// next getBHora call.
			return bHora;
		}
		catch (Exception excep) 
		{
			throw excep;
		}
	}	
}
