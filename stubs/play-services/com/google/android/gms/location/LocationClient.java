/*
 * Stand-in for the Google Play services class LocationClient, so that the Dealer Finder screen runs
 * without the real library. It holds only what the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks, GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		// Calls onConnected at once, inside connect; the real client calls it later.
		callbacks.onConnected(null);
	}

	/**
	 * Nothing is held open here, so there is nothing to release.
	 */
	public void disconnect() {
	}

	/**
	 * The system's last known location from the best enabled provider, or null when there is none.
	 */
	public Location getLastLocation() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = locationManager.getBestProvider(new Criteria(), true);
		if (provider == null) {
			return null;
		}
		return locationManager.getLastKnownLocation(provider);
	}
}
