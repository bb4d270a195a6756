/*
 * Joins four fields of the rent product reply into one semicolon-terminated string for the
 * ResultCallback, in a fixed order: names, product numbers, prices, durations.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import org.json.JSONObject;

class RentProductQueryCallback implements JsonResponseCallback {
    final VirtualShopClient client;
    private final ResultCallback callback;

    RentProductQueryCallback(VirtualShopClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(String relativeServerUrl, JSONObject json) {
        boolean success = (json != null) && json.optBoolean("success", false);
        String result = "";
        if (success) {
            // Example: N, R, P and D give N;R;P;D; and a missing field leaves an empty slot, as in
            // N;;P;D; so positions stay stable. Failure gives an empty string.
            result += json.optString("rent-product-list", "");
            result += ";";
            result += json.optString("rent-product-list-productnrs", "");
            result += ";";
            result += json.optString("rent-product-list-prices", "");
            result += ";";
            result += json.optString("rent-product-list-durations", "");
            result += ";";
            AppLog.debug("InAppVirtualShop", "Rent products queried. " + result);
        }

        if (callback != null)
            callback.onResult(success, 0, result);
    }
}
