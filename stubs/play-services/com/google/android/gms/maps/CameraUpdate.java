/*
 * Stand-in for the Google Play services class CameraUpdate, so that the Dealer Finder screen runs
 * without the real library. It holds only what the app calls.
 */
package com.google.android.gms.maps;

public class CameraUpdate {
}
