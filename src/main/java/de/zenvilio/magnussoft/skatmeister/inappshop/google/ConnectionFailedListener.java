package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Forwards each failure to the owner with 1000 as fallbackID.
 */
class ConnectionFailedListener implements com.google.android.gms.common.api.i {
	
	final GooglePlayAccountConnection owner;

	ConnectionFailedListener(final GooglePlayAccountConnection owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.google.android.gms.common.a result) {
		this.owner.handleConnectionFailure(result, 1000, result.c());
	}

}
