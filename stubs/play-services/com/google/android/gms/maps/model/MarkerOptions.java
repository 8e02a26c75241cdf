/*
 * Stand-in for the Google Play services class MarkerOptions, so that the Dealer Finder screen runs
 * without the real library. It holds only what the app calls.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

	String title;
	String snippet;
	BitmapDescriptor icon;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		// The position is dropped; the real options keep it.
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
