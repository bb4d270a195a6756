/*
 * Forwards a failed Google API client connection to the owner's handleConnectionFailure. The fixed
 * 1000 passed alongside the result's error code only appears in the owner's log line.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
	
	final GooglePlayAccountConnection owner;

	ConnectionFailedListener(final GooglePlayAccountConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		this.owner.handleConnectionFailure(result, 1000, result.getErrorCode());
	}

}
