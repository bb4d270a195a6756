/*
 * Reads the Skattaler balance from the server's answer and passes it on as the code of a
 * ResultCallback call.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

class GetSkattalerCallback implements JsonResponseCallback {
	final VirtualShopClient client;
	private final ResultCallback callback;
	GetSkattalerCallback(VirtualShopClient client, ResultCallback callback) {
		this.client = client;
		this.callback = callback;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		boolean success = (result != null) && result.optBoolean("success", false);
		// The code is 0 on failure and also on success without a skattaler key, so 0 alone doesn't
		// tell them apart.
		int skattaler = 0;
		if (success) {
			skattaler = result.optInt("skattaler", 0);
			AppLog.log("InAppVirtualShop", "Skattaler successfully retrieved.");
		}
		if (callback != null)
			callback.onResult(success, skattaler, "");
	}
}
