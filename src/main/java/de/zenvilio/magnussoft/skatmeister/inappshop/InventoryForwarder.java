/*
 * Passes an inventory query result to the manager unchanged: success flag, code and message.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class InventoryForwarder implements ResultCallback {
	final InAppShopManager manager;
	InventoryForwarder(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onResult(boolean success, int code, String message) {
		manager.onQueryInventoryResult(success, code, message);
	}
}
