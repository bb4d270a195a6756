/*
 * Reduces any server JSON answer to its success flag, reported with code -1 and an empty message.
 * A null result or a missing key means false.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

class SuccessOnlyCallback implements JsonResponseCallback {
	final VirtualShopClient client;
	private final ResultCallback callback;
	SuccessOnlyCallback(VirtualShopClient client, ResultCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		boolean success = (result != null) && result.optBoolean("success", false);
		if (callback != null)
			callback.onResult(success, -1, "");
	}
}
