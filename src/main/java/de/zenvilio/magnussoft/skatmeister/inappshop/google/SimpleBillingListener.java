/*
 * Reports success, or an error number, for a billing operation.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

public interface SimpleBillingListener {

	public void onSuccess();
	public void onError(int errorNo);
}
