/*
 * A timer task that, on every run, asks the shop client for the server date and time and routes
 * the reply to a DateSyncCallback bound to this task.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import java.util.TimerTask;

class DateSyncTask extends TimerTask {
    final VirtualShopClient client;
    DateSyncTask(VirtualShopClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.fetchDateTime(new DateSyncCallback(this));
    }
}
