/*
 * Watches system time broadcasts for date changes. A minute tick only refreshes the shared static
 * day of year. A time or zone change that moves the day records the old and new day on the manager
 * and notifies it.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

class DateChangeReceiver extends BroadcastReceiver {
	final InAppShopManager manager;
	
	DateChangeReceiver(InAppShopManager manager) {
		this.manager = manager;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String intentAction = intent.getAction();
		
		if (intentAction.equals(Intent.ACTION_TIME_CHANGED)
				|| intentAction.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			if (Math.abs(InAppShopManager.dayOfYear - currentDayOfYear) > 0) {
				manager.restarted = true;
				manager.dayBeforeChange = InAppShopManager.dayOfYear;
				manager.dayAfterChange = currentDayOfYear;
				manager.onDateManipulated(InAppShopManager.dayOfYear, currentDayOfYear);
				// The field is updated after the notification, so onDateManipulated still sees the
				// old day in the static field.
				InAppShopManager.dayOfYear = currentDayOfYear;
			}
		} else if (intentAction.equals(Intent.ACTION_TIME_TICK)) {
			InAppShopManager.dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		}
	}
}
