package com.zalratec.astrosagehora.model;

import com.zalratec.astrosagehora.beans.Product;

/**
 * Contract for fetching a parsed Product from the hora server.
 */
interface ICWebService
{
	/**
	 * Public facing method to retrieve a Product object from the
	 * backend server.
	 * 
	 * @param strURL
	 *            URL of backend server to access.
	 * @return Product parsed from the server response
	 */
	public Product getCollection(String strURL) throws Exception ;
}
