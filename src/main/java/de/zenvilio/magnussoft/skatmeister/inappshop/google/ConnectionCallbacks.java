package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.os.Bundle;

/**
 * Passes the client's callbacks on to the owner. A suspension is forwarded with request 0 and the
 * cause unchanged.
 */
class ConnectionCallbacks implements com.google.android.gms.common.api.h {
	
	final GooglePlayAccountConnection owner;
	
	ConnectionCallbacks(final GooglePlayAccountConnection owner) {
		this.owner = owner;
	}

	@Override
	public void a(int cause) {
		this.owner.onConnectionSuspended(0, cause);		
	}

	@Override
	public void a(Bundle connectionHint) {
		this.owner.onConnected();
	}

}
