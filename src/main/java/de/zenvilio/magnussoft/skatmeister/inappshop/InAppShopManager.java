/*
 * Bridges the Java shop clients and native code. The public methods start shop actions, and the
 * native methods receive their results. Each action checks that the needed client exists, then
 * hands the stored email and a callback object bound to this manager to VirtualShopClient or
 * PlayBillingClient. attach must come first: it sets the activity, seeds the static day of year
 * and registers a receiver for time broadcasts. A connectivity change to available then builds a
 * new PlayBillingClient, whose setup result goes to a SetupForwarder. pauseShop and resumeShop
 * stop and restart the one-second clock and the virtual shop's sync timer; destroy releases
 * everything.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import de.zenvilio.magnussoft.skatmeister.NetworkUtils;
import de.zenvilio.magnussoft.skatmeister.ShopSettings;
import de.zenvilio.magnussoft.skatmeister.inappshop.google.PlayBillingClient;
import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

// Connects the Play billing backend and the virtual shop with the native (C++) shop callbacks.
public class InAppShopManager {
    boolean restarted;

    // Share the date (day of the year) statically
    static int dayOfYear;

    /**
     * This is null until connectivity becomes available and again after releaseBackend. Actions
     * that need it return without reporting any result while it is null.
     */
    PlayBillingClient shopBackend = null;
    /**
     * Checked before every virtual-shop action, and released together with shopBackend.
     */
    VirtualShopClient virtualShop = null;


    /**
     * Email of the user
     */
    String email = "";

    /**
     * Static and shared by all instances. The static block fills it once with the minute tick,
     * time-zone change and time change actions.
     */
    private final static IntentFilter timeFilter = new IntentFilter();

    private final boolean enabled;

    /**
     * clockTask and clockTimer are both null while the clock is stopped.
     */
    private TimerTask clockTask;
    private Timer clockTimer;

    /**
     * Holds the last known connectivity. It starts false, so the first report of an available
     * network triggers recreateBackend.
     */
    private boolean networkAvailable;

    static {
        // construct filter for time and date change broadcasts
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    int dayBeforeChange;

    /**
     * Set by attach. While it is null, releaseBackend skips unregistering the receiver.
     */
    Activity activity = null;
    int dayAfterChange;

    /**
     * Created once per manager, registered in attach and unregistered in releaseBackend.
     */
    private final BroadcastReceiver timeReceiver;

    public InAppShopManager() {
        this.enabled = false;
        this.restarted = false;
        networkAvailable = false;
        this.timeReceiver = new DateChangeReceiver(this);
    }

    /**
     * Start timer for clock
     */
    private void startClock() {
        // Cancelling first means repeated resumeShop calls never stack clock timers.
        stopClock();
        clockTask = new DateCheckTask(this);
        clockTimer = new Timer();
        // Runs a DateCheckTask immediately, then every 1000 ms at fixed rate on the timer's own
        // thread.
        clockTimer.scheduleAtFixedRate(clockTask, 0, 1000);
    }

    /**
     * Stop timer for clock.
     */
    private void stopClock() {
        // A cancelled Timer can't be scheduled again, so startClock always creates a fresh one.
        if (clockTimer != null)
            clockTimer.cancel();
        clockTask = null;
        clockTimer = null;
    }

    // -------------------- Logic ------------------------

    final void onConnectivityChanged() {
        // Only a change from unavailable to available does anything. For example, false then true
        // recreates the backend, true then true returns, and true then false only stores false,
        // leaving the existing clients in place.
        boolean wasNetworkAvailable = networkAvailable;

        networkAvailable = NetworkUtils.isNetworkAvailable(activity);
        // Don't do anything if functions already in the state we expect
        if (wasNetworkAvailable == networkAvailable)
            return;

        if (networkAvailable) {
            recreateBackend();
        }
    }

    /**
     * Release all backend stuff and stop listening for time changes.
     */
    private void releaseBackend() {
        // This pairs with registerReceiver in attach. Android throws IllegalArgumentException for
        // a receiver that isn't registered, so this should run once per attach.
        if (activity != null)
            activity.unregisterReceiver(timeReceiver);

        if (shopBackend != null) shopBackend.dispose();
        if (virtualShop != null) virtualShop.stop();
        shopBackend = null;
        virtualShop = null;
        stopClock();
    }

    /**
     * Recreate everything needed after the network connection became available.
     */
    private void recreateBackend() {
        // Both old clients are disposed or stopped before being replaced, so no old billing
        // connection or date-sync timer keeps running alongside the new one.
        if (shopBackend != null) shopBackend.dispose();
        if (virtualShop != null) virtualShop.stop();
        shopBackend = null;
        virtualShop = null;
        // The new client reports its setup outcome to a SetupForwarder bound to this manager.
        shopBackend = new PlayBillingClient(activity, ShopSettings.getBillingKey(activity),
                new SetupForwarder(this));
    }

    public void onShopRestarted() {
        AppLog.debug("InAppShopManager","Shop restarted.");
    }


    // -------------------------- interface methods --------------------------

    public native void onDateManipulated(int currentDay, int serverDay);

    /**
     * Forwarder to C++ event for querying the Skattaler balance.
     * @param success Retrieving the skattaler balance was successful.
     * @param balance Balance in Skattaler.
     */
    public native void onQuerySkattalerResult(boolean success, final int balance);

    public native void onQueryBasisVersionBoughtResult(boolean success);

    public native void onBuyBasisVersionResult(boolean success);

    public native void onQueryProductsResult(boolean success, int retryNr, String bundle);

    public native void onQueryPurchasesResult(boolean success, int retryNr, String bundle);

    public native void onQueryRentProductsResult(boolean success, int retryNr, String message);

    public native void onQueryRentsResult(boolean success, int retryNr, String bundle);

    public native void onQueryIsUserAllowedToUseResult(boolean allowed, int productNr);

    public native void onQueryInventoryResult(boolean success, int skattaler, String allowedProductList);

    public native void onRentProductResult(boolean success, int productNr);

    public native void onBuyProductResult(boolean success, int productNr);

    public native void onCreditSkattalerResult(boolean success, int skattaler);

    public native void onGetDateTimeResult(boolean success, int retryNr, String dateTimeString);

    public native void onBuySkattalerPackageResult(boolean success, int packageNr);

    // ------------------------- accessible methods ---------------------------------

    /**
     * Buy the basis version. A developer payload is requested from the virtual shop first.
     */
    public void buyBasisVersionAsync() {
        // Both clients must exist. Otherwise the call returns without any native result callback.
        if (shopBackend == null)
            return;

        if (virtualShop == null) {
            return;
        }

        // The payload reply goes to a BasisVersionBuyCallback bound to this manager.
        virtualShop.createDeveloperPayload(email, new BasisVersionBuyCallback(this));
    }

    /**
     * Buy a single product at the virtual shop.
     *
     * @param cppProductNr Number of product to be bought.
     */
    public void buyProductAsync(int cppProductNr) {
        // A missing virtual shop returns without reporting anything. VirtualShopClient.buyProduct
        // likewise sends nothing while disconnected.
        if (virtualShop == null)
            return;

        virtualShop.buyProduct(email, cppProductNr, new BuyProductForwarder(this));
    }

    /**
     * Buy a package of Skattaler. A developer payload is requested from the virtual shop first.
     *
     * @param packageNr Number of package
     */
    public void buySkattalerPackageAsync(int packageNr) {

        if (shopBackend == null)
            return;

        if (virtualShop == null) {
            return;
        }

        // The package number is handed to PackageBuyCallback along with this manager.
        virtualShop.createDeveloperPayload(email, new PackageBuyCallback(this, packageNr));
    }


    /**
     * Credit Skattaler to the user's account at the virtual shop.
     *
     * @param skattalerNr Number of Skattaler to credit.
     */
    public void creditSkattalerAsync(int skattalerNr) {
        if (virtualShop == null)
            return;

        virtualShop.creditSkattaler(email, skattalerNr, new CreditSkattalerForwarder(this));
    }



    public void destroy() {
        releaseBackend();
    }

    public void pauseShop() {
        // Stops the clock and the virtual shop's date-sync timer but keeps both clients and the
        // time receiver.
        stopClock();
        if (virtualShop != null)
            virtualShop.stop();
    }

    public void resumeShop() {
        // startClock runs even when no clients exist. restart reschedules the date sync with zero
        // delay, so the server day is refreshed at once.
        startClock();
        if (virtualShop != null)
            virtualShop.restart();
    }


    public void getDateTimeAsync() {
        // The request is sent even while the virtual shop is disconnected, because fetchDateTime
        // has no connection check.
        if (virtualShop != null)
            virtualShop.fetchDateTime(new DateTimeForwarder(this));
    }

    public boolean isAvailable() {
        // True only when both clients exist, billing setup is done and the virtual shop reports
        // connected; that flag is refreshed by the minute-by-minute date sync.
        return (shopBackend != null) && (shopBackend.isSetupDone()) && (virtualShop != null) && (virtualShop.isConnected());
    }


    public void onCPlusPlusShopManagerAvailable() {
        // shopBackend is dereferenced without a null check, so this must only be called after
        // recreateBackend has created it. The listener goes in the first argument slot;
        // queryBasisVersionBought uses the second.
        shopBackend.queryInventoryAsync(new SkattalerPackageListener(this), null);
    }


    public void queryProductsAsync() {
        // Like the other query methods, this returns silently when the virtual shop is missing,
        // and the client itself sends nothing while disconnected.
        if (virtualShop == null)
            return;

        virtualShop.queryProducts(email, new ProductsForwarder(this));
    }


    public void queryRentProductsAsync() {
        if (virtualShop == null)
            return;

        virtualShop.queryRentProducts(email, new RentProductsForwarder(this));
    }


    public void queryPurchasesAsync() {
        if (virtualShop == null)
            return;

        virtualShop.queryPurchases(email, new PurchasesForwarder(this));
    }


    public void queryRentsAsync() {
        if (virtualShop == null)
            return;

        virtualShop.queryRents(email, new RentsForwarder(this));
    }

    public void queryBasisVersionBought() {
        // Also needs a non-null shopBackend. The callback goes in the second argument slot, and
        // the first is null.
        shopBackend.queryInventoryAsync(null, new BasisVersionQueryCallback(this));
    }

    public void querySkattalerAsync() {
        if (virtualShop == null)
            return;

        virtualShop.querySkattaler(email, new SkattalerQueryAdapter(this));
    }


    /**
     * Get the list of allowed and inventory in one single roundtrip.
     */
    public void queryInventoryAsync() {
        if (virtualShop == null)
            return;

        virtualShop.queryInventory(email, new InventoryForwarder(this));
    }

    public void queryIsUserAllowedToUseAsync(int cppProductNr) {
        if (virtualShop == null)
            return;

        virtualShop.isAllowedToUseProduct(email, cppProductNr, new UserAllowedForwarder(this));
    }

    public void resumeBackend() {
        if (shopBackend != null)
            shopBackend.resume();
    }

    /*********************************************************
     *   Rent a single product (= unlock a special feature).
     *   cppProductNr copied directly to virtual shop product id
     *
     *   @param cppProductNr Number of product to be rented.
     *********************************************************/
    public void rentProductAsync(int cppProductNr) {
        if (virtualShop == null)
            return;

        // The product number is forwarded unchanged as the virtual shop's rent product number.
        virtualShop.rentProduct(email, cppProductNr, new RentProductForwarder(this));
    }

    public void pauseBackend() {
        if (shopBackend != null)
            shopBackend.pause();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false, meaning not handled, while no billing client exists.
        if (shopBackend == null)
            return false;
        else
            return shopBackend.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attach activity such that shop can access it.
     *
     * @param activity Activity which gets attached.
     */
    public void attach(Activity activity) {
        // initialize date structure
        Calendar calendar = Calendar.getInstance();
        // Seeds the static dayOfYear from the device clock. Being static, it is shared by every
        // manager instance.
        dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        // Must be set before onConnectivityChanged, which passes the activity to NetworkUtils and
        // to the PlayBillingClient constructor.
        this.activity = activity;

        // Listen for time and date changes
        this.activity.registerReceiver(timeReceiver, timeFilter);
    }


}
