/*
 * Passes a user-allowed query result to the manager with the success flag and code, dropping the
 * message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class UserAllowedForwarder implements ResultCallback {
	final InAppShopManager manager;
	UserAllowedForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onQueryIsUserAllowedToUseResult(success, code);
	}
}
