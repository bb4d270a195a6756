/*
 * Walks a purchase list with an index and starts the next consume only from the previous one's
 * callback, so at most one consume of the list runs at a time.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import java.util.List;

/**
 * Consumes Skattaler package purchases one after another, since billing runs one operation at a
 * time, and reports each with its package number.
 */
class ConsumeAdapter implements SkuDetailsListener {
	final PlayBillingClient client;
	private final PurchaseListener listener;
	private final List<Purchase> purchases;
	private int current = 0;

	ConsumeAdapter(PlayBillingClient client, PurchaseListener listener, List<Purchase> purchases) {
		this.client = client;
		this.listener = listener;
		this.purchases = purchases;
	}

	void consumeNext() {
		// Past the end nothing happens and no closing callback is sent, so an empty list reports
		// nothing at all.
		if (current < purchases.size())
			client.billing.consume(purchases.get(current), this);
	}

	@Override
	public void onSuccess() {
		// The index moves on before the next consume starts. Example: a product id
		// skattalerpackage5 reports package 5.
		listener.onSuccess(PlayBillingClient.getPackageNr(purchases.get(current++).getProductId()));
		consumeNext();
	}

	@Override
	public void onError(int errorNo) {
		// A failed consume is skipped, not retried, and the rest still run.
		current++;
		listener.onFailure(errorNo);
		consumeNext();
	}
}
