/*
 * Turns one inventory result into two reports. First, whether the basis version is owned goes to
 * the availability listener. Then a consume run covers every product whose id starts with the
 * Skattaler prefix.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the availability listener whether the basis version is owned and has each owned Skattaler
 * package consumed for the purchase listener. A failed load reaches whichever listener is given.
 */
class InventoryAdapter implements InventoryListener {
	final PlayBillingClient client;
	private final PurchaseListener purchaseListener;
	private final AvailabilityListener availabilityListener;

	InventoryAdapter(PlayBillingClient client, PurchaseListener purchaseListener,
			AvailabilityListener availabilityListener) {
		this.client = client;
		this.purchaseListener = purchaseListener;
		this.availabilityListener = availabilityListener;
	}

	@Override
	public void onInventory(Inventory inventory) {
		// Availability is answered before any consume starts, so that listener always hears first.
		if (availabilityListener != null) {
			if (inventory.hasPurchase(PlayBillingClient.BASIS_VERSION))
				availabilityListener.onSuccess();
			else
				availabilityListener.onFailure();
		}
		if (purchaseListener != null) {
			// Prefix matching catches every package number, skattalerpackage1 and
			// skattalerpackage10 alike, while the basis version never matches.
			List<Purchase> packages = new ArrayList<Purchase>();
			for (Purchase purchase : inventory.getAllPurchases())
				if (purchase.getProductId().startsWith(PlayBillingClient.SKATTALER_PACKAGE))
					packages.add(purchase);
			// With no package owned the adapter does nothing, and the purchase listener then hears
			// nothing.
			new ConsumeAdapter(client, purchaseListener, packages).consumeNext();
		}
	}

	@Override
	public void onError(int errorNo) {
		// A failed load reaches both listeners, but only the purchase listener gets the code.
		if (availabilityListener != null)
			availabilityListener.onFailure();
		if (purchaseListener != null)
			purchaseListener.onFailure(errorNo);
	}
}
