/*
 * Root XML object whose horadetail list holds the hora entries parsed by Simple XML.
 */
package com.zalratec.astrosagehora.beans;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class Product {
	@ElementList
	public List<Hora> horadetail;

	@Override
	public String toString() {
		return "Product[horadetail=" + horadetail + "]";

	}
}
