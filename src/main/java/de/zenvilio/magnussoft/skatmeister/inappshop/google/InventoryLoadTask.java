/*
 * Starts an inventory load under owner.inventoryLock. The request is rejected with 40 while setup
 * is unfinished and with 41 while another billing operation holds busy. Otherwise the task claims
 * busy, records the listener and request code, and runs InventoryQueryTask on a new thread.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.os.Handler;

class InventoryLoadTask implements Runnable {
	
	final InAppBilling owner;
	private final InventoryListener listener;
	private final boolean inApp;

	InventoryLoadTask(final InAppBilling owner, final InventoryListener listener, final boolean inApp) {
		this.owner = owner;
		this.listener = listener;
		this.inApp = inApp;
	}

	@Override
	public void run() {
		synchronized (owner.inventoryLock) {
			if (owner.isDisposed()) 
				return;
	
			if (!owner.isSetupDone()) {
				owner.notifyInventoryError(this.listener, 40);
				return;
			}
			
			if (owner.busy) {
				owner.notifyInventoryError(this.listener, 41);
				return;
			}
			owner.busy = true;
			
			owner.pendingInventoryListener = this.listener;
			owner.requestCode = 54321111;
			
			// new Handler() binds to the Looper of the thread running this task, so the notifiers
			// later run there and that thread must have a Looper.
			Handler handler = new Handler();
			new Thread(new InventoryQueryTask(this, this.inApp, handler, this.listener)).start();
		}		
	}

}
