/*
 * Checks how GooglePlayAccountConnection handles connection failures and the results of its
 * resolution screen under Robolectric. Each test gives the connection a Recorder whose callbacks
 * append short strings to the shared events list, so one assertion on events.toString() checks
 * both which callbacks came and their order. The first test counts failures around a suspension;
 * the second feeds results for the resolution request code and checks the dialog each one leaves
 * showing.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import de.zenvilio.magnussoft.skatmeister.demo.ger.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Play Games account connection's failure handling.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountConnectionTest {
	private final List<String> events = new ArrayList<String>();
	private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

	private class Recorder implements AccountConnectionListener {
		@Override
		public void onSuccess() {
			events.add("success");
		}

		@Override
		public void onError(int errorNo) {
			events.add("error " + errorNo);
		}

		@Override
		public void onSuspended() {
			events.add("suspended");
		}
	}

	@Test
	public void resolutionsAreTriedUpToMaxTriesAndASuspensionStartsAnew() {
		// The failure carries a PendingIntent, so the connection starts it for a result; the test
		// expects request code 123456, the same code onActivityResult accepts in the second test.
		GooglePlayAccountConnection connection = new GooglePlayAccountConnection(activity, new Recorder());
		ConnectionResult result = new ConnectionResult(4,
				PendingIntent.getActivity(activity, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE));
		connection.handleConnectionFailure(result, 1000, 4);
		assertEquals(123456, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		// From here on starting the resolution throws; together with the first call, 20 failures
		// come before the suspension and none of them reports anything.
		shadowOf(activity).setThrowIntentSenderException(true);
		for (int i = 0; i < 19; i++)
			connection.handleConnectionFailure(result, 1000, 4);
		// The suspension reports "suspended" and restarts the count: 20 more failures still give
		// no error, and only the 21st gives error -1.
		new ConnectionCallbacks(connection).onConnectionSuspended(1);
		for (int i = 0; i < 20; i++)
			connection.handleConnectionFailure(result, 1000, 4);
		assertEquals("[suspended]", events.toString());
		connection.handleConnectionFailure(result, 1000, 4);
		assertEquals("[suspended, error -1]", events.toString());
	}

	@Test
	public void resolutionResultsRetryOrEndWithTheirMessage() {
		GooglePlayAccountConnection connection = new GooglePlayAccountConnection(activity, new Recorder());
		// Idling the main looper runs what the constructor posted; before any account exists the
		// test expects exactly one error -1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[error -1]", events.toString());

		int[] codes = { 10002, 10003, 10004, 10006, Activity.RESULT_CANCELED };
		int[] messages = { R.string.GoolePlayGamesErrorSignInFailed, R.string.GoolePlayGamesErrorLicenceFailed,
				R.string.GoolePlayGamesErrorAppMisconfigured, R.string.GoolePlayGamesErrorNetworkError,
				R.string.GoolePlayGamesError };
		for (int i = 0; i < codes.length; i++) {
			// codes[i] pairs with messages[i]: each result for request code 123456 is taken and
			// leaves an AlertDialog showing that message.
			assertTrue(connection.onActivityResult(123456, codes[i], null));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(messages[i]), shadowOf(dialog).getMessage().toString());
		}
		// One initial error plus one per result code: 1 + 5 = 6 events.
		assertEquals(6, events.size());
		assertFalse(connection.onActivityResult(4711, Activity.RESULT_OK, null));

		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
		// With a Google account added, RESULT_OK ends in success as the seventh event (index 6)
		// once the looper runs, and the connection takes that account's name.
		assertTrue(connection.onActivityResult(123456, Activity.RESULT_OK, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("success", events.get(6));
		assertEquals("player@example.com", connection.getAccountName());
	}
}
