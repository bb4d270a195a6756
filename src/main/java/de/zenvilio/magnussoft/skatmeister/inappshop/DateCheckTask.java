/*
 * A timer task whose every run calls the manager's onConnectivityChanged.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import java.util.TimerTask;

class DateCheckTask extends TimerTask {
	final InAppShopManager manager;
	DateCheckTask(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void run() {
		manager.onConnectivityChanged();
	}
}
