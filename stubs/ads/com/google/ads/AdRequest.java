/*
 * Stand-in for the ad SDK's request (the SDK is not served): an empty request object.
 */
package com.google.ads;

public class AdRequest {
}
