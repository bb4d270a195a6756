// Stand-in for the C++ game, which receives InAppShopManager's native callbacks: a Robolectric
// shadow of those native methods that records and prints each call.
package de.zenvilio.magnussoft.skatmeister.standin;

import de.zenvilio.magnussoft.skatmeister.inappshop.InAppShopManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InAppShopManager.class)
public class ShadowInAppShopManager {
	/**
	 * Each call that arrived and was not awaited yet, as "method(argument, ...)".
	 */
	public static final List<String> calls = new ArrayList<String>();

	private static void record(String method, Object... arguments) {
		String call = method + "(" + Arrays.stream(arguments).map(String::valueOf).collect(Collectors.joining(", ")) + ")";
		System.out.println("C++ <- " + call);
		synchronized (calls) {
			calls.add(call);
		}
	}

	/**
	 * Runs the main looper until a call of the method arrives, and takes it; null after 20 seconds.
	 */
	public static String await(String method) throws InterruptedException {
		String[] taken = { null };
		ShopStart.awaitUntil(() -> {
			synchronized (calls) {
				for (String call : calls)
					if (call.startsWith(method + "(")) {
						calls.remove(call);
						taken[0] = call;
						return true;
					}
			}
			return false;
		});
		return taken[0];
	}

	@Implementation
	protected void onDateManipulated(int currentDay, int serverDay) {
		record("onDateManipulated", currentDay, serverDay);
	}

	@Implementation
	protected void onQuerySkattalerResult(boolean success, int balance) {
		record("onQuerySkattalerResult", success, balance);
	}

	@Implementation
	protected void onQueryBasisVersionBoughtResult(boolean success) {
		record("onQueryBasisVersionBoughtResult", success);
	}

	@Implementation
	protected void onBuyBasisVersionResult(boolean success) {
		record("onBuyBasisVersionResult", success);
	}

	@Implementation
	protected void onQueryProductsResult(boolean success, int retryNr, String bundle) {
		record("onQueryProductsResult", success, retryNr, bundle);
	}

	@Implementation
	protected void onQueryPurchasesResult(boolean success, int retryNr, String bundle) {
		record("onQueryPurchasesResult", success, retryNr, bundle);
	}

	@Implementation
	protected void onQueryRentProductsResult(boolean success, int retryNr, String message) {
		record("onQueryRentProductsResult", success, retryNr, message);
	}

	@Implementation
	protected void onQueryRentsResult(boolean success, int retryNr, String bundle) {
		record("onQueryRentsResult", success, retryNr, bundle);
	}

	@Implementation
	protected void onQueryIsUserAllowedToUseResult(boolean allowed, int productNr) {
		record("onQueryIsUserAllowedToUseResult", allowed, productNr);
	}

	@Implementation
	protected void onQueryInventoryResult(boolean success, int skattaler, String allowedProductList) {
		record("onQueryInventoryResult", success, skattaler, allowedProductList);
	}

	@Implementation
	protected void onRentProductResult(boolean success, int productNr) {
		record("onRentProductResult", success, productNr);
	}

	@Implementation
	protected void onBuyProductResult(boolean success, int productNr) {
		record("onBuyProductResult", success, productNr);
	}

	@Implementation
	protected void onCreditSkattalerResult(boolean success, int skattaler) {
		record("onCreditSkattalerResult", success, skattaler);
	}

	@Implementation
	protected void onGetDateTimeResult(boolean success, int retryNr, String dateTimeString) {
		record("onGetDateTimeResult", success, retryNr, dateTimeString);
	}

	@Implementation
	protected void onBuySkattalerPackageResult(boolean success, int packageNr) {
		record("onBuySkattalerPackageResult", success, packageNr);
	}
}
