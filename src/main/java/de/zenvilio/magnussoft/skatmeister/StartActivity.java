/*
 * Ties the shop to this activity's life. Every callback below forwards to shopManager, so each one
 * needs onCreate to have made it first.
 */
package de.zenvilio.magnussoft.skatmeister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.zenvilio.magnussoft.skatmeister.inappshop.InAppShopManager;

/**
 * Starts the app: creates the shop, which the C++ side reaches through shopManager, and forwards
 * the life cycle to it.
 */
public class StartActivity extends Activity {
	/**
	 * The tests read the shop through this field. It is null before onCreate.
	 */
	public InAppShopManager shopManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shopManager = new InAppShopManager();
		shopManager.attach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		shopManager.resumeShop();
		// The shop resumes before its backend and pauses after it, so the backend only runs while
		// the shop is active.
		shopManager.resumeBackend();
	}

	@Override
	protected void onPause() {
		shopManager.pauseBackend();
		shopManager.pauseShop();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the shop claims stop here, and only the rest reach the default handling.
		if (!shopManager.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		shopManager.destroy();
		super.onDestroy();
	}
}
