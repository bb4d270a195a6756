/*
 * Adapts a ResultCallback to the native onQuerySkattalerResult. It forwards the success flag and
 * the number as the balance, and drops the message text.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop;

class SkattalerQueryAdapter implements ResultCallback {
    final InAppShopManager manager;

    SkattalerQueryAdapter(InAppShopManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(boolean success, int balance, String message) {
        manager.onQuerySkattalerResult(success, balance);
    }
}
