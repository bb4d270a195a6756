/*
 * Told whether the virtual shop client's setup failed or succeeded.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

public interface ConnectionCallback {
	public void onSetupFailed();
	public void onSetupSucceeded();
}
