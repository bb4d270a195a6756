/*
 * Receives the loaded Inventory, or an error number when the load fails.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

public interface InventoryListener {

	public void onInventory(Inventory inventory);
	public void onError(int errorNo);
}
