/*
 * Built per activity: the constructor creates the billing wrapper and the account connection, and
 * AccountForwarder turns an account success into billing setup. resume and pause connect and
 * disconnect the account, so each reconnect retries setup until it has succeeded. Purchases and
 * inventory loads are wrapped in adapters that turn billing callbacks into package numbers and
 * ownership answers. dispose disconnects the account and unbinds billing.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;

/**
 * The Play backend of the shop: connects the Play Games account, then sets up Play billing, and
 * tells the listener either outcome. The basis version is bought once and never consumed;
 * Skattaler packages are consumed right after they are bought.
 */
public class PlayBillingClient {

	/**
	 * Never consumed, so the inventory keeps showing it as owned.
	 */
	static final String BASIS_VERSION = "basisversion";
	/**
	 * Product id of a Skattaler package, followed by its package number.
	 */
	static final String SKATTALER_PACKAGE = "skattalerpackage";

	/**
	 * Package-visible so the adapters and AccountForwarder reach the billing wrapper.
	 */
	final InAppBilling billing;
	private final GooglePlayAccountConnection account;

	public PlayBillingClient(Activity activity, String billingKey, SimpleBillingListener listener) {
		billing = new InAppBilling(activity, billingKey);
		// billing is assigned before the account is made, so even a success callback during
		// construction finds it.
		account = new GooglePlayAccountConnection(activity, new AccountForwarder(this, listener));
	}

	static int getPackageNr(String productId) {
		// Example: skattalerpackage12 gives 12. An id with no number after the prefix throws
		// NumberFormatException.
		return Integer.parseInt(productId.substring(SKATTALER_PACKAGE.length()));
	}

	public GooglePlayAccountConnection getAccount() {
		return account;
	}

	public boolean isSetupDone() {
		return billing.isSetupDone();
	}

	/**
	 * Loads the owned products. The availability listener hears whether the basis version is
	 * owned; each owned Skattaler package is consumed and reported to the purchase listener.
	 */
	public void queryInventoryAsync(PurchaseListener purchaseListener, AvailabilityListener availabilityListener) {
		billing.queryInventory(new InventoryAdapter(this, purchaseListener, availabilityListener));
	}

	public void buyBasisVersion(String developerPayload, ConsumeListener listener) {
		// Only the consume listener is given, so PurchaseAdapter reports the basis version without
		// consuming it.
		billing.purchase(BASIS_VERSION, developerPayload, new PurchaseAdapter(this, listener, null));
	}

	public void buySkattalerPackage(int packageNr, String developerPayload, PurchaseListener listener) {
		// The package number is appended to the prefix, so package 3 is bought as
		// skattalerpackage3.
		billing.purchase(SKATTALER_PACKAGE + packageNr, developerPayload, new PurchaseAdapter(this, null, listener));
	}

	void consume(Purchase purchase, PurchaseListener listener) {
		// A single purchase goes through the same sequential adapter as the consumes of an
		// inventory load.
		new ConsumeAdapter(this, listener, Collections.singletonList(purchase)).consumeNext();
	}

	public void resume() {
		account.connect();
	}

	public void pause() {
		account.disconnect();
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The account sees each result first, and billing only gets results the account did not
		// take, because || stops at the first true.
		return account.onActivityResult(requestCode, resultCode, data)
				|| billing.handleActivityResult(requestCode, resultCode, data);
	}

	public void dispose() {
		// The account disconnects before billing unbinds.
		account.disconnect();
		billing.dispose();
	}
}
