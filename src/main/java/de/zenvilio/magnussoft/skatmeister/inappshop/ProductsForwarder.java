/*
 * Passes a product query result to the manager unchanged: success flag, code and message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class ProductsForwarder implements ResultCallback {
	final InAppShopManager manager;
	ProductsForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onQueryProductsResult(success, code, message);
	}
}
