/*
 * Hands the shop's current PlayBillingClient to callers outside this package. It changes after a
 * reconnect and is null after destroy.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.inappshop.google.PlayBillingClient;

/**
 * Lets the tests of the Play backend reach what the shop holds.
 */
public class ShopAccess {
	public static PlayBillingClient backend(InAppShopManager shop) {
		return shop.shopBackend;
	}
}
