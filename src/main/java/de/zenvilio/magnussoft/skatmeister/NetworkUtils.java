/*
 * Reports whether the device has a connected active network, for callers that must be online
 * first.
 */
package de.zenvilio.magnussoft.skatmeister;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	/**
	 * Whether an active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline instead of
		// throwing.
		NetworkInfo network = (manager != null) ? manager.getActiveNetworkInfo() : null;
		return (network != null) && network.isConnected();
	}
}
