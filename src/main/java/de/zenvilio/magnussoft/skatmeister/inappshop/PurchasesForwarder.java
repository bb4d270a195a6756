/*
 * Passes a purchase query result to the manager unchanged: success flag, code and message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class PurchasesForwarder implements ResultCallback {
	final InAppShopManager manager;
	PurchasesForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onQueryPurchasesResult(success, code, message);
	}
}
