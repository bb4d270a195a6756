/*
 * Passes a rentable-products query result to the manager unchanged: success flag, code and
 * message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class RentProductsForwarder implements ResultCallback {
	final InAppShopManager manager;
	RentProductsForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onQueryRentProductsResult(success, code, message);
	}
}
