/*
 * Maps the product query reply to a ResultCallback call with a single string: the product list and
 * the price list, each followed by a semicolon.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import org.json.JSONObject;

class ProductQueryCallback implements JsonResponseCallback {
    final VirtualShopClient client;
    private final ResultCallback callback;

    ProductQueryCallback(VirtualShopClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(String relativeServerUrl, JSONObject json) {
        boolean success = (json != null) && json.optBoolean("success", false);
        String result = "";
        if (success) {
            // Example: list L and prices P give L;P; with a trailing semicolon. On failure the
            // string stays empty rather than ;; and the number is always 0.
            result += json.optString("product-list", "");
            result += ";";
            result += json.optString("product-list-prices", "");
            result += ";";
            AppLog.debug("InAppVirtualShop", "Products queried. " + result);
        }

        if (callback != null)
            callback.onResult(success, 0, result);
    }
}
