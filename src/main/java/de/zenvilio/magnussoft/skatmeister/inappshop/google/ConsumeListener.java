/*
 * Outcome of the basis version purchase, which is never consumed. onFailure gets the billing error
 * code.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Told whether a purchase that is not consumed went through.
 */
public interface ConsumeListener {

	public void onSuccess();
	public void onFailure(int errorCode);
}
