/*
 * Generic result with a success flag, an integer code and a text message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

public interface ResultCallback {
	public void onResult(boolean success, int code, String message);
}
