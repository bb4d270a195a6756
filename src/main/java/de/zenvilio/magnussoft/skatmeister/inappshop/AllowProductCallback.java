/*
 * Turns the server's JSON answer to an allow-product request into a ResultCallback call. The
 * product id goes back as the code, with an empty message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class AllowProductCallback implements JsonResponseCallback {
	final VirtualShopClient client;
	private final int productId;
	private final ResultCallback callback;
	AllowProductCallback(VirtualShopClient client, int productId, ResultCallback callback) {
		this.client = client;
		this.productId = productId;
		this.callback = callback;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		// A null result, a missing success key or a non-boolean value all count as failure.
		boolean success = (result != null) && result.optBoolean("success", false);
		if (success) {
			AppLog.log("InAppVirtualShop", "Product allowed. " + productId);
		}
		if (callback != null)
			callback.onResult(success, productId, "");
	}
}
