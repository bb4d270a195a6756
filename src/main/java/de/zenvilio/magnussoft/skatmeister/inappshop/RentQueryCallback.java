/*
 * Combines the rent list and the rent dates of the reply into one string, each followed by a
 * semicolon, and passes it with 0 to the ResultCallback. Failure passes an empty string.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import org.json.JSONObject;

class RentQueryCallback implements JsonResponseCallback {
    final VirtualShopClient client;
    private final ResultCallback callback;

    RentQueryCallback(VirtualShopClient client, ResultCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(String relativeServerUrl, JSONObject json) {
        boolean success = (json != null) && json.optBoolean("success", false);
        String result = "";
        if (success) {
            result += json.optString("rent-list", "");
            result += ";";
            // Example: rents R and dates D give R;D; and a missing field leaves its slot empty,
            // e.g. R;;.
            result += json.optString("rent-list-dates", "");
            result += ";";
            AppLog.debug("InAppVirtualShop", "Rents queried. " + result);
        }

        if (callback != null)
            callback.onResult(success, 0, result);
    }
}
