package de.zenvilio.magnussoft.skatmeister.inappshop;

import org.json.JSONObject;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

/**
 * The code passed on is the requested product id on success and failure alike, so the receiver
 * knows which purchase finished.
 */
class BuyProductCallback implements JsonResponseCallback {
	final VirtualShopClient manager;
	private final int productId;
	private final ResultCallback callback;
	BuyProductCallback(VirtualShopClient manager, int productId, ResultCallback callback) {
		this.manager = manager;
		this.productId = productId;
		this.callback = callback;
	}
	@Override
	public void onResponse(String path, JSONObject result) {
		boolean success = (result != null) && result.optBoolean("success", false);
		if (success) {
			AppLog.log("InAppVirtualShop", "Product bought. " + productId);
		}
		if (callback != null)
			callback.onResult(success, productId, "");
	}
}
