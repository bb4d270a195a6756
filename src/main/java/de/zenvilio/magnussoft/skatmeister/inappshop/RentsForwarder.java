/*
 * Passes a rents query result to the manager unchanged: success flag, code and message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class RentsForwarder implements ResultCallback {
	final InAppShopManager manager;
	RentsForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onQueryRentsResult(success, code, message);
	}
}
