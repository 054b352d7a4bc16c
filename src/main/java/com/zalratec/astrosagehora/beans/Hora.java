/*
 * Maps one hora XML element for Simple XML; the planet, entrytime and exittime children are
 * optional and stay null when absent.
 */
package com.zalratec.astrosagehora.beans;

import org.simpleframework.xml.Element;

@Element(name = "hora")
public class Hora {

	@Element(required = false)
	public String planet;

	@Element(required = false)
	public String entrytime;

	@Element(required = false)
	public String exittime;

	@Override
	public String toString() {
		return "hora [planet=" + this.planet + ",entrytime=" + this.entrytime
				+ ",exittime" + this.exittime
				+ "]";
	}

}
