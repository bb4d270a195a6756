/*
 * Bridges the account connection to billing setup: each successful connect starts setup unless it
 * has already completed.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Sets up billing once the account is connected. An account error goes to the listener.
 */
class AccountForwarder implements AccountConnectionListener {
	final PlayBillingClient client;
	private final SimpleBillingListener listener;

	AccountForwarder(PlayBillingClient client, SimpleBillingListener listener) {
		this.client = client;
		this.listener = listener;
	}

	@Override
	public void onSuccess() {
		// The check keeps a reconnect after pause from starting a finished setup again.
		if (!client.billing.isSetupDone())
			client.billing.startSetup(listener);
	}

	@Override
	public void onError(int errorNo) {
		listener.onError(errorNo);
	}

	/**
	 * A suspended connection is ignored, and setup stays as it was.
	 */
	@Override
	public void onSuspended() {
	}
}
