/*
 * Stand-in for the Google Play services class MapView, so that the Dealer Finder screen runs
 * without the real library. It holds only what the app calls.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridLayout;

/**
 * Draws no map: it shows one pin per marker, in rows, and the info window of the marker last
 * asked to show it.
 */
public class MapView extends FrameLayout {

	final GridLayout pins;
	private final GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pins = new GridLayout(context);
		pins.setColumnCount(6);
		addView(pins);
		map = new GoogleMap(this);
	}

	public GoogleMap getMap() {
		// Never null here, unlike the real getMap before the map is ready.
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
