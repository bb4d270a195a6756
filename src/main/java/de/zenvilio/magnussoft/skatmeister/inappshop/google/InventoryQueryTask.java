/*
 * Runs on the worker thread and fills a fresh Inventory through InAppBilling.loadInventory. It
 * posts the result to the handler: response 0 goes to InventorySuccessNotifier, and any other code
 * goes unchanged to InventoryErrorNotifier.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.os.Handler;

class InventoryQueryTask implements Runnable {
	
	final InventoryLoadTask task;
	private final boolean inApp;
	private final Handler handler;
	private final InventoryListener listener;

	InventoryQueryTask(final InventoryLoadTask task, final boolean inApp, final Handler handler, 
			final InventoryListener listener) {
		this.task = task;
		this.inApp = inApp;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		Inventory inventory = new Inventory();
		int responseCode = InAppBilling.loadInventory(this.task.owner, inventory, this.inApp);
		if (responseCode == 0) {
	    	this.handler.post(new InventorySuccessNotifier(this, inventory, this.listener));
	    } else {
	    	this.handler.post(new InventoryErrorNotifier(this, this.listener, responseCode));
	    }
	}

}
