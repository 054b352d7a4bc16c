/*
 * Stand-in for the ad SDK's banner sizes (the SDK is not served): only the size the app asks for.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
