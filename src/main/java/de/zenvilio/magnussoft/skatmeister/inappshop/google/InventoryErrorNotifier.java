package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * Passes the response code on unmapped. The consume and purchase paths translate codes into local
 * numbers instead.
 */
class InventoryErrorNotifier implements Runnable {
	
	final InventoryQueryTask task;
	private final InventoryListener listener;
	private final int responseCode;

	InventoryErrorNotifier(final InventoryQueryTask task, final InventoryListener listener, 
			final int responseCode) {
		this.task = task;
		this.listener = listener;
		this.responseCode = responseCode;
	}

	@Override
	public void run() {
		synchronized (this.task.task.owner.inventoryLock) {
			this.task.task.owner.notifyInventoryError(this.listener, this.responseCode);
		}
	}

}
