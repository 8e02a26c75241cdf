/*
 * Stand-in for the Google Play services class LatLng, so that the Dealer Finder screen runs
 * without the real library. It holds only what the app calls.
 */
package com.google.android.gms.maps.model;

public class LatLng {

	final double latitude;
	final double longitude;

	public LatLng(double latitude, double longitude) {
		// Stored as given; the real LatLng clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
