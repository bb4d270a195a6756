/*
 * Passes a buy-product result to the manager with the success flag and code, dropping the message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class BuyProductForwarder implements ResultCallback {
	final InAppShopManager manager;
	BuyProductForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onBuyProductResult(success, code);
	}
}
