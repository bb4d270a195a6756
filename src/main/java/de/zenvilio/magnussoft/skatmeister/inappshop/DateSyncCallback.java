/*
 * Handles the reply to the periodic server date query. It first updates the shop client's
 * connection state from the success flag, then parses the server's date-time text and stores its
 * day of year on the client. DateSyncTask creates one of these per timer run and passes itself in,
 * so the callback can reach the shared client.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DateSyncCallback implements ResultCallback {
    final DateSyncTask task;

    DateSyncCallback(DateSyncTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success, int code, String dateTime) {
        // This runs before parsing, so a successful reply with an unparseable date still marks the
        // client connected. In that case serverDayOfYear keeps its previous value, which is -1
        // until the first good parse.
        task.client.setConnected(success);
        if (success) {
            Calendar calendar = Calendar.getInstance();
            // The pattern must match the server text exactly, e.g. 2024-03-01 12:00:00, which
            // gives day of year 61.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {
                date = format.parse(dateTime);
                calendar.setTime(date);
                task.client.serverDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                AppLog.debug("InAppVirtualShop", "Server: Day of year: " + task.client.serverDayOfYear + "   Date: " + date);
            } catch (ParseException pe) {
                // do nothing
            }
        }
    }
}
