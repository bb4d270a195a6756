package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Callback for a SKU request. onError gets the local error number.
 */
public interface SkuDetailsListener {

	public void onSuccess();
	public void onError(int errorNo);
}
