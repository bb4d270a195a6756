/*
 * On success, passes the purchase-list text of the reply to the ResultCallback unchanged, with 0
 * as the number. A null reply or false success flag yields an empty string.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import org.json.JSONObject;

class PurchaseQueryCallback implements JsonResponseCallback {
    final VirtualShopClient client;
    private final ResultCallback callback;

    PurchaseQueryCallback(VirtualShopClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(String relativeServerUrl, JSONObject json) {
        boolean success = (json != null) && json.optBoolean("success", false);
        String result = "";
        if (success) {
            result += json.optString("purchase-list", "");
            AppLog.debug("InAppVirtualShop", "Purchases queried. " + result);
        }

        // A null callback discards the result.
        if (callback != null)
            callback.onResult(success, 0, result);
    }
}
