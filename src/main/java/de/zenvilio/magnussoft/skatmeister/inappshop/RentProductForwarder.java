/*
 * Passes a rent-product result to the manager with the success flag and code, dropping the
 * message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class RentProductForwarder implements ResultCallback {
	final InAppShopManager manager;
	RentProductForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onRentProductResult(success, code);
	}
}
