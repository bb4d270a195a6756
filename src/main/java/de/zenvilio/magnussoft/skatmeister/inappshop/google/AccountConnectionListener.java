/*
 * Receives the outcome of GooglePlayAccountConnection's attempts: success, error or suspension.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

public interface AccountConnectionListener {

	public void onSuccess();
	public void onError(int errorNo);
	public void onSuspended();
}
