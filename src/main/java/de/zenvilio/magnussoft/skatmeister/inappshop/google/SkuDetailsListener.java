package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Callback for consuming a purchase. onError gets the local error number.
 */
public interface SkuDetailsListener {

	public void onSuccess();
	public void onError(int errorNo);
}
