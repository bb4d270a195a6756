/*
 * Runs on the handler's thread and passes the loaded inventory to the owner, reached through the
 * query task and its load task. Unlike the error path, it takes no lock.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

class InventorySuccessNotifier implements Runnable {
	
	final InventoryQueryTask task;
	private final Inventory inventory;
	private final InventoryListener listener;

	InventorySuccessNotifier(final InventoryQueryTask task, final Inventory inventory, 
			final InventoryListener listener) {
		this.task = task;
		this.inventory = inventory;
		this.listener = listener;
	}

	@Override
	public void run() {
		this.task.task.owner.notifyInventorySuccess(this.inventory, this.listener);
	}

}
