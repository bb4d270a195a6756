/*
 * Passes a date-time result to the manager unchanged: success flag, code and message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class DateTimeForwarder implements ResultCallback {
	final InAppShopManager manager;
	DateTimeForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onGetDateTimeResult(success, code, message);
	}
}
