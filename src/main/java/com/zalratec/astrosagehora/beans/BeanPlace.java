package com.zalratec.astrosagehora.beans;

/**
 * Place object that will hold place values
 * 
 */
public class BeanPlace {

	/**
	 * General place name
	 */
	String _name = "New Delhi";
	/**
	 * Latitude in degree
	 */
	String _latDeg = "028";

	/**
	 * Latitude in minute
	 */
	String _latMin = "36";

	/**
	 * Longitude in degrees
	 */
	String _longDeg = "077";
	/**
	 * Longitude in minute
	 */
	String _longMin = "12";
	/**
	 * Latitude Direction. N/S
	 */
	String _latDir = "N";
	/**
	 * Longitude Direction
	 */
	String _longDir = "E";

	/**
	 * Time zone literal
	 */
	String _timezoneName = "GMT+5.5";
	/**
	 * Numerical value of time zone
	 */
	String _timezoneValue = "5.5";
	/**
	 * Flag to indicate whether daylight saving time applied or not.
	 * '0'-not apply DST and '1' to apply
	 */
	String _dst = "0";

	/**
	 * @return the _name
	 */
	public String getName() {
		// Unless a setter is called first, every getter returns the default, which describes New
		// Delhi.
		return _name;
	}

	/**
	 * @return the _latDeg
	 */
	public String getLatDeg() {
		// Degrees are kept as zero-padded text, such as "028", and not as numbers; a caller that
		// parses them must accept the leading zeros.
		return _latDeg;
	}

	/**
	 * @return the _latMin
	 */
	public String getLatMin() {
		return _latMin;
	}

	/**
	 * @return the _longDeg
	 */
	public String getLongDeg() {
		return _longDeg;
	}

	/**
	 * @return the _longMin
	 */
	public String getLongMin() {
		return _longMin;
	}

	/**
	 * @return the _latDir
	 */
	public String getLatDir() {
		return _latDir;
	}

	/**
	 * @return the _longDir
	 */
	public String getLongDir() {
		return _longDir;
	}

	/**
	 * @return the _timezoneName
	 */
	public String getTimezoneName() {
		// The name and the numeric value of the zone are stored apart and never checked against
		// each other, so a setter call on one must be matched by a call on the other.
		return _timezoneName;
	}

	/**
	 * @return the _timezoneValue
	 */
	public String getTimezoneValue() {
		// The value is in hours and may be fractional: "5.5" means five hours thirty minutes, the
		// same offset the default name gives.
		return _timezoneValue;
	}

	/**
	 * @return the _dst
	 */
	public String getDst() {
		// The flag is the text "0" or "1" and not a boolean.
		return _dst;
	}

	/**
	 * @param value the _name to set
	 */
	public void setName(String value) {
		this._name = value;
	}

	/**
	 * @param value the _latDeg to set
	 */
	public void setLatDeg(String value) {
		this._latDeg = value;
	}

	/**
	 * @param value the _latMin to set
	 */
	public void setLatMin(String value) {
		this._latMin = value;
	}

	/**
	 * @param value the _longDeg to set
	 */
	public void setLongDeg(String value) {
		this._longDeg = value;
	}

	/**
	 * @param value the _longMin to set
	 */
	public void setLongMin(String value) {
		this._longMin = value;
	}

	/**
	 * @param value the _latDir to set
	 */
	public void setLatDir(String value) {
		this._latDir = value;
	}

	/**
	 * @param value the _longDir to set
	 */
	public void setLongDir(String value) {
		this._longDir = value;
	}

	/**
	 * @param value the _timezoneName to set
	 */
	public void setTimezoneName(String value) {
		this._timezoneName = value;
	}

	/**
	 * @param value the _timezoneValue to set
	 */
	public void setTimezoneValue(String value) {
		this._timezoneValue = value;
	}

	/**
	 * @param value the _dst to set
	 */
	public void setDst(String value) {
		this._dst = value;
	}

}
