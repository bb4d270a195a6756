/*
 * Client for the virtual shop server functions, each sent as a JSON POST to virshop.php with a
 * func name and usually the user's email. Every request runs through HttpsHelper.postJsonAsync,
 * and a request-specific JSON callback turns the reply into a ResultCallback call. A one-minute
 * timer started in the constructor runs DateSyncTask, whose reply sets the connected flag and
 * serverDayOfYear. Most requests are sent only while connected; the date-time and
 * developer-payload requests always go out. stop and restart cancel and reschedule that timer.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import android.app.Activity;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualShopClient {

    /**
     * Used only to supply the application context for each request.
     */
    private Activity activity;

    /**
     * Changed only through setConnected, so every change passes through its listener notification.
     */
    private boolean connected;
    private TimerTask timerTask;
    private Timer timer;

    private ConnectionCallback listener;

    /**
     * Day of year of the last parsed server date, or -1 before any successful parse.
     * DateSyncCallback writes it.
     */
    int serverDayOfYear = -1;


    public VirtualShopClient(Activity activity, ConnectionCallback listener) {
        this.connected = false;
        timerTask = null;
        timer = null;
        this.activity = activity;

        // Starts the date sync at once with zero delay, so connection state is established without
        // any caller action.
        startTimer();

        this.listener = listener;
    }

    /**
     * Only changes notify the listener. false to true calls onSetupSucceeded, true to false calls
     * onSetupFailed, and repeating the same value every minute notifies nobody.
     */
    void setConnected(boolean connected) {
        boolean connectedPrev = this.connected;

        this.connected = connected;

        if (listener != null) {
            if (connected && !connectedPrev)
                listener.onSetupSucceeded();
            if (!connected && connectedPrev)
                listener.onSetupFailed();
        }
    }

    private void startTimer() {
        // Any running timer is cancelled first, so restart never leaves two sync timers.
        stopTimer();
        timerTask = new DateSyncTask(this);
        timer = new Timer();
        // The period is 60000 ms. Fixed-rate scheduling runs missed executions in quick succession
        // after a delay.
        timer.scheduleAtFixedRate(timerTask, 0, 1000 * 60 /* every minute */);
    }

    private void stopTimer() {
        if (timer != null)
            timer.cancel();
        timerTask = null;
        timer = null;
    }

    public void stop() {
        stopTimer();
    }

    /**
     * Get the actual date/time from server.
     */
    public void fetchDateTime(ResultCallback callback) {
        // No connection check here. The sync timer uses this request to set the connected state,
        // so it must go out even while disconnected.
        AppLog.debug("InAppVirtualShop", "Fetch date and time from server: virshop.php");

        JSONObject postData = new JSONObject();
        try {
            postData.put("func", "get-date-time");
            HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                    new DateTimeQueryCallback(this, callback));
        } catch (JSONException e) {
            // should never happen
        }
    }

    public void creditSkattaler(String email, int skattaler, ResultCallback callback) {
        JSONObject postData;
        // While disconnected nothing is sent and the callback is never called. The query and buy
        // methods below follow the same rule.
        if (isConnected()) {
            postData = new JSONObject();

            try {
                postData.put("func", "credit-skattaler");
                postData.put("email", email);
                postData.put("amount", skattaler);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new CreditSkattalerCallback(this, callback, skattaler));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    public void registerUser(String email, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();

            try {
                postData.put("func", "register-user");
                postData.put("email", email);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new UserRegisterCallback(this, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    public void restart() {
        // Ensure server date/time is updated after restart
        startTimer();
    }

    public void buyProduct(String email, int productNr, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();

            try {
                postData.put("func", "buy-product");
                postData.put("email", email);
                postData.put("productnr", productNr);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new BuyProductCallback(this, productNr, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    /**
     * Returns false on every path; the actual answer arrives only through the callback, via
     * SuccessOnlyCallback.
     */
    public boolean isUserRegistered(String email, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();

            try {
                postData.put("func", "is-user-registered");
                postData.put("email", email);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new SuccessOnlyCallback(this, callback));
            } catch (JSONException e) {
                return false; // should never happen
            }
        }
        return false;
    }

    public void rentProduct(String email, int productNr, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();

            try {
                postData.put("func", "rent-product");
                postData.put("email", email);
                // The number is sent under the key rentproductnr, whereas buyProduct and
                // isAllowedToUseProduct use productnr.
                postData.put("rentproductnr", productNr);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new RentProductCallback(this, productNr, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    public void querySkattaler(String email, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();

            try {
                postData.put("func", "get-skattaler");
                postData.put("email", email);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new GetSkattalerCallback(this, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    /**
     * Reflects the outcome of the latest date sync or of any other setConnected call.
     */
    public boolean isConnected() {
        return connected;
    }

    public void isAllowedToUseProduct(String email, int productNr, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();
            try {
                postData.put("func", "is-allowed-to-use-product");
                postData.put("email", email);
                postData.put("productnr", productNr);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new AllowProductCallback(this, productNr, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    public void queryInventory(String email, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();
            try {
                postData.put("func", "query-inventory");
                postData.put("email", email);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new InventoryQueryCallback(this, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    public void queryProducts(String email, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();
            try {
                postData.put("func", "query-products");
                postData.put("email", email);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new ProductQueryCallback(this, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    public void queryRentProducts(String email, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();
            try {
                postData.put("func", "query-rentproducts");
                postData.put("email", email);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new RentProductQueryCallback(this, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    public void queryPurchases(String email, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();
            try {
                postData.put("func", "query-purchases");
                postData.put("email", email);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new PurchaseQueryCallback(this, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }

    public void queryRents(String email, ResultCallback callback) {
        JSONObject postData;
        if (isConnected()) {
            postData = new JSONObject();
            try {
                postData.put("func", "query-rents");
                postData.put("email", email);
                HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                        new RentQueryCallback(this, callback));
            } catch (JSONException e) {
                // should never happen
            }
        }
    }


    /**
     * Unlike the query and buy requests, this is sent without checking isConnected.
     */
    public void createDeveloperPayload(String email, ResultCallback callback) {
        JSONObject postData;
        postData = new JSONObject();
        try {
            postData.put("func", "create-developer-payload");
            postData.put("email", email);
            HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                    new DevPayloadCreateCallback(this, callback));
        } catch (JSONException e) {
            // should never happen
        }
    }


    /**
     * Also sent regardless of the connected state.
     */
    public void deleteDeveloperPayload(String email, ResultCallback callback) {
        JSONObject postData;
        postData = new JSONObject();
        try {
            postData.put("func", "delete-developer-payload");
            postData.put("email", email);
            HttpsHelper.postJsonAsync("virshop.php", postData, activity.getApplicationContext(),
                    new DevPayloadDeleteCallback(this, callback));
        } catch (JSONException e) {
            // should never happen
        }
    }


}
