/*
 * Posts a date and a place as form fields to a given URL with Apache HttpClient and parses the XML
 * reply into a Product with Simple XML. getCollection calls retrieve, which builds the form body
 * from getPrepareNameValuePairForHora using the date and BeanPlace given to the constructor.
 * retrieve returns the body text only when the reply status is 200. The constructor creates one
 * DefaultHttpClient that every request made through this instance reuses.
 */
package com.zalratec.astrosagehora.model;

import android.content.Context;
import android.util.Log;

import com.zalratec.astrosagehora.beans.BeanPlace;
import com.zalratec.astrosagehora.beans.Product;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CWebService implements ICWebService
{
	/**
	 * Created once in the constructor and shared by every retrieve call on this instance.
	 */
	private DefaultHttpClient client = null;
	Context _context = null;
	private int _day; 
	private int _month; 
	private int _year; 
	/**
	 * Must be non-null, and its name and coordinate getters must return non-null strings, because
	 * getPrepareNameValuePairForHora calls trim on each of them.
	 */
	private BeanPlace _place = null;

	public CWebService(Context context, int day, int month, int year, BeanPlace place)
	{		
		_context = null;	
		_day = day;
		_month =month;
		_year = year;
		_place = place;
		client = new DefaultHttpClient();		
	}
	
	private String retrieve(String url) throws IOException
	{
		// Stays null when the status is not 200 or the reply has no entity, so retrieve returns
		// null in those cases instead of throwing.
		String responseBody = null;
		//create a HttpPost object
		HttpPost postRequest = new HttpPost(url);
		try{
			// The form body is built here, so the month increment in
			// getPrepareNameValuePairForHora happens once for each retrieve call.
			postRequest.setEntity(new UrlEncodedFormEntity(getPrepareNameValuePairForHora())); 
			//execute http request
			HttpResponse postResponse = client.execute(postRequest);
			final int statusCode = postResponse.getStatusLine().getStatusCode();
			if(statusCode == HttpStatus.SC_OK)
			{
				//retrieve response xml content
				HttpEntity responseEntity = postResponse.getEntity();
				if(responseEntity != null)
				{
					responseBody = EntityUtils.toString(responseEntity);
				}
			}
		}
		catch (IOException e)
		{
			// Aborting releases the connection before the exception is logged and rethrown to
			// getCollection.
			postRequest.abort();
			Log.w(getClass().getSimpleName(), "Error for URL " + url, e);
			throw e;
		}
		return responseBody;
	}
	
	@Override
	public Product getCollection(String url) throws Exception
	{
		try
		{			
			String xmlData = retrieve(url);			
			Serializer serializer = new Persister();
			// The false argument turns off strict mode, so XML elements that have no matching
			// member in Product are skipped rather than failing the read.
			return serializer.read(Product.class, new StringReader(xmlData), false);
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	private HttpParams getHttpClientTimeoutParameter()
	{
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 60000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		return httpParameters;
	}
	
	private List<NameValuePair> getPrepareNameValuePairForHora()
	{
		// Adds one to the stored month in place before sending it; for example, a month of 4
		// passed to the constructor goes out as "5".
		_month=_month+1;
		String cityName=_place.getName().trim();
		
		// Keeps only the text before the first comma, so "Pune, India" is sent as "Pune".
		if(cityName.contains(","))
			cityName = cityName.substring(0, cityName.indexOf(','));
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(15);
		nameValuePairs.add(new BasicNameValuePair("day", String.valueOf(_day)));
		nameValuePairs.add(new BasicNameValuePair("month", String.valueOf(_month)));
		nameValuePairs.add(new BasicNameValuePair("year", String.valueOf(_year)));
		// The dst field is always sent as "0", whatever the place.
		nameValuePairs.add(new BasicNameValuePair("dst", "0"));
		nameValuePairs.add(new BasicNameValuePair("place", cityName));
		nameValuePairs.add(new BasicNameValuePair("LongDeg", _place.getLongDeg().trim()));
		nameValuePairs.add(new BasicNameValuePair("LongMin", _place.getLongMin().trim()));
		nameValuePairs.add(new BasicNameValuePair("LongEW", _place.getLongDir().trim()));
		nameValuePairs.add(new BasicNameValuePair("LatDeg", _place.getLatDeg().trim()));
		nameValuePairs.add(new BasicNameValuePair("LatMin", _place.getLatMin().trim()));
		nameValuePairs.add(new BasicNameValuePair("LatNS", _place.getLatDir().trim()));
		// Unlike the coordinate fields above, the time zone value is passed without trim.
		nameValuePairs.add(new BasicNameValuePair("timeZone",_place.getTimezoneValue()));
		return nameValuePairs ;
	}
}
