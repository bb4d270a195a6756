/*
 * Turns the server's JSON answer to a buy-product request into a ResultCallback call, with the
 * product id as the code and an empty message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class BuyProductCallback implements JsonResponseCallback {
	final VirtualShopClient client;
	private final int productId;
	private final ResultCallback callback;
	BuyProductCallback(VirtualShopClient client, int productId, ResultCallback callback) {
		this.client = client;
		this.productId = productId;
		this.callback = callback;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		// A null result, no success key or a non-boolean value gives false.
		boolean success = (result != null) && result.optBoolean("success", false);
		if (success) {
			AppLog.log("InAppVirtualShop", "Product bought. " + productId);
		}
		if (callback != null)
			callback.onResult(success, productId, "");
	}
}
