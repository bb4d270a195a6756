/*
 * Routes the outcome of one purchase flow by which listener was given. PlayBillingClient always
 * passes exactly one, and that choice decides whether the product is consumed.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

/**
 * A checked purchase: the basis version is reported as it is, a Skattaler package is consumed
 * first. Errors go to whichever listener is given.
 */
class PurchaseAdapter implements PurchaseListener2 {
	final PlayBillingClient client;
	private final ConsumeListener basisVersionListener;
	private final PurchaseListener packageListener;

	PurchaseAdapter(PlayBillingClient client, ConsumeListener basisVersionListener,
			PurchaseListener packageListener) {
		this.client = client;
		this.basisVersionListener = basisVersionListener;
		this.packageListener = packageListener;
	}

	@Override
	public void onPurchase(Purchase purchase) {
		// A package counts as delivered only after its consume succeeds, and ConsumeAdapter then
		// reports it with its package number.
		if (basisVersionListener != null)
			basisVersionListener.onSuccess();
		else
			client.consume(purchase, packageListener);
	}

	@Override
	public void onError(int errorNo) {
		// With no basis listener, the package listener must be set.
		if (basisVersionListener != null)
			basisVersionListener.onFailure(errorNo);
		else
			packageListener.onFailure(errorNo);
	}
}
