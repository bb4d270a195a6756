/*
 * Gives one place to read the billing key. Each call reads the resource again, and nothing is
 * cached.
 */
package de.zenvilio.magnussoft.skatmeister;

import android.content.Context;

public class ShopSettings {
	/**
	 * The publisher's Play public key (base64), read from the string resource billing_key.
	 */
	public static String getBillingKey(Context context) {
		return context.getString(de.zenvilio.magnussoft.skatmeister.demo.ger.R.string.billing_key);
	}
}
