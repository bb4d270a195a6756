/*
 * Forwards Google API client connect and suspend events to the owning GooglePlayAccountConnection,
 * which then resets its retry count and informs its own listener.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
	
	final GooglePlayAccountConnection owner;
	
	ConnectionCallbacks(final GooglePlayAccountConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		this.owner.onConnectionSuspended(0, cause);		
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		this.owner.onConnected();
	}

}
