/*
 * Reports whether the device has an active network that is connected.
 */
package uk.co.dorraren.mydaf.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Networking {

	/**
	 * The context given here is not kept; isOnline takes its own.
	 */
	public Networking(Context context) {
	}

	public boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network still
		// connecting.
		return networkInfo != null && networkInfo.isConnected();
	}
}
