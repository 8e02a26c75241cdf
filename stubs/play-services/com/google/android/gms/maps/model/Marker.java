/*
 * Stand-in for the Google Play services class Marker, so that the Dealer Finder screen runs
 * without the real library. It holds only what the app calls.
 */
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

	private final String title;
	private final String snippet;
	private final GoogleMap map;

	/**
	 * Made by GoogleMap.addMarker: adds the marker's pin to the given view; a tap on the pin shows
	 * the marker's info window.
	 */
	public Marker(MarkerOptions options, GoogleMap map, ViewGroup pins) {
		title = options.title;
		snippet = options.snippet;
		this.map = map;
		ImageView pin = new ImageView(pins.getContext());
		// Throws without an icon; the real map then draws its default marker.
		pin.setImageResource(options.icon.resourceId);
		pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoWindow();
			}
		});
		pins.addView(pin);
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
