/*
 * Connects an activity to Google Play Games and reports the outcome to a single
 * AccountConnectionListener. The constructor builds a GoogleApiClient whose ConnectionCallbacks
 * and ConnectionFailedListener route back into onConnected, onConnectionSuspended and
 * handleConnectionFailure, and then starts connecting at once. A resolvable failure launches a
 * resolution activity under request code 123456. The hosting activity must forward its results to
 * onActivityResult, which either reconnects or shows an error dialog. tryCount counts reconnects
 * and is reset whenever a final outcome or a suspension is reported, so repeated failures stop
 * after maxTries reconnects.
 */
package de.zenvilio.magnussoft.skatmeister.inappshop.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import de.zenvilio.magnussoft.skatmeister.util.AppLog;
import de.zenvilio.magnussoft.skatmeister.util.DialogFactory;

public class GooglePlayAccountConnection {

	private Activity activity;
	private GoogleApiClient apiClient;
	/**
	 * True from the moment a resolution activity is started until onActivityResult handles request
	 * code 123456.
	 */
	private boolean resolving;
	private GoogleApiClient.ConnectionCallbacks connectionCallbacks = null;
	private GoogleApiClient.OnConnectionFailedListener connectionFailedListener = null;
	/**
	 * Counts reconnects since the last reported outcome. Once it reaches maxTries (20), the next
	 * failure is reported as an error instead of being resolved.
	 */
	private int tryCount = 0;
	private final int maxTries = 20;
	private AccountConnectionListener listener = null;
	/**
	 * Stays empty until onConnected stores the signed-in account's name.
	 */
	private String accountName = "";
	
	public GooglePlayAccountConnection(final Activity activity, final AccountConnectionListener listener) {
		this.activity = activity;
		this.apiClient = null;
		this.connectionCallbacks = null;
		this.connectionFailedListener = null;
		this.resolving = false;
		this.listener = listener;
		
		this.connectionCallbacks = new ConnectionCallbacks(this);
		this.connectionFailedListener = new ConnectionFailedListener(this);
		// Games.API with the games scope is the only API requested. The popup view is whatever
		// view has focus at construction time, which getCurrentFocus may return as null.
		this.apiClient = new GoogleApiClient.Builder(activity.getApplicationContext()).addConnectionCallbacks(connectionCallbacks).addOnConnectionFailedListener(connectionFailedListener).addApi(Games.API).addScope(Games.SCOPE_GAMES).setViewForPopups(activity.getCurrentFocus()).build();
		// Connecting begins here, so callers do not need to call connect after construction.
		connect();
	}
	
	/**
	 * A suspension clears the retry count and tells the listener. Both arguments are ignored.
	 */
	final void onConnectionSuspended(int request, int cause) {
		tryCount = 0;
		if (this.listener != null)
			this.listener.onSuspended();
	}
		
	/**
	 * Past the retry cap, this reports an error without looking at cr. Otherwise a resolvable
	 * result starts its resolution activity, and an unresolvable one shows the Play Services error
	 * dialog, or a toast if no dialog exists. Example: with tryCount at 20, the listener gets
	 * onError(-1) at once.
	 */
	void handleConnectionFailure(final ConnectionResult cr, final int fallbackID, final int errorCode) {
		 AppLog.log("InAppGooglePlayGamesAccountConnection", "Account connection failed! Errorcode: " + fallbackID + "  Internal errorcode: " + errorCode); 
		 if (tryCount >= maxTries) {
		     AppLog.log("InAppGooglePlayGamesAccountConnection", "Account connection failed! Maximum number of tries reached: " + maxTries);
		     this.finishConnection(false);
		     return;
		 }
		 // A null result with retries left is dropped, and no listener call is made.
		 if (cr == null) 
		    return; 
		 
		 AppLog.log("InAppGooglePlayGamesAccountConnection", "Account connection: Try to resolve issue.");
		 // Attempt to resolve the connection failure: 
		 if (cr.hasResolution()) { // The connection failure is recoverable 
			 try {
				 AppLog.log("InAppGooglePlayGamesAccountConnection", "Account connection resolve.");
				 this.resolving = true; 
				 // The connection result starts its resolution; the answer arrives in onActivityResult: 
				 cr.startResolutionForResult(this.activity, 123456);
			 } catch (IntentSender.SendIntentException e) {
				 AppLog.log("InAppGooglePlayGamesAccountConnection", "Account connection resolve: cancel.");
				 // Starting the resolution failed, so retry the connection: 
				 this.tryCount++; 
				 // If this reconnect fails again, control comes back here with the higher count.
				 this.apiClient.connect();
			 }  
		 } else {  
			 AppLog.log("InAppGooglePlayGamesAccountConnection", "Account connection resolve: no resolution.");
			 Dialog dialog; 
				    
			 // The failure cannot be resolved, so show the error dialog of Play Services: 
			 dialog = GooglePlayServicesUtil.getErrorDialog(cr.getErrorCode(), this.activity, 123456);
			 if (dialog != null) 
				    dialog.show();  
			 else
				Toast.makeText(this.activity, this.activity.getResources().getString(de.zenvilio.magnussoft.skatmeister.demo.ger.R.string.GoolePlayGamesError), Toast.LENGTH_LONG).show();
			     
			 
			 // Unresolvable failures end the attempt at once, without retrying.
			 this.finishConnection(false);
		 } 
	}

	
	/**
	 * Resets the retry count and tells the listener. On failure the listener always receives -1 as
	 * the error number.
	 */
	private void finishConnection(boolean success) {
		this.tryCount = 0;
		if (this.listener != null) {
			if (success)
				this.listener.onSuccess();
			else
				this.listener.onError(-1);
		}
	}
	
	final void onConnected() {
		// The account name can only be read from a connected client.
		String username = Games.getCurrentAccountName(this.apiClient);
		AppLog.log("InAppGooglePlayGamesAccountConnection", "Account connection succeed! Username of account: " + username);
		this.accountName = username;
		finishConnection(true);
	}
	
	public boolean isConnected() {
		// A client still in the middle of connecting counts as not connected.
		return this.apiClient != null && this.apiClient.isConnected() && !this.apiClient.isConnecting();
	}

	/**
	 * Must be called from the activity's onActivityResult. It returns true only for request code
	 * 123456, which both the resolution and the error dialogs use; any other code is left to the
	 * caller.
	 */
	public boolean onActivityResult(int requestCode, int responseCode, Intent data) {
		boolean result = false;
		if (requestCode == 123456) { //Response from resolution
			if (responseCode == Activity.RESULT_OK) {
				// After a successful resolution it reconnects, counting toward maxTries, unless
				// the client is already connected or connecting.
				if (this.apiClient != null && !this.apiClient.isConnected() && !this.apiClient.isConnecting()) {
					this.tryCount++;
					this.apiClient.connect();
				}
			} else {
				Dialog dialog;
				// Each listed code gets its own message dialog. Any other code asks Play Services
				// for a dialog that matches its availability status, falling back to a generic
				// message.
				switch (responseCode) {
				case 10002:
					dialog = DialogFactory.createDialog(this.activity, this.activity.getString(de.zenvilio.magnussoft.skatmeister.demo.ger.R.string.GoolePlayGamesErrorSignInFailed));
					break;
				case 10003:
					dialog = DialogFactory.createDialog(this.activity, this.activity.getString(de.zenvilio.magnussoft.skatmeister.demo.ger.R.string.GoolePlayGamesErrorLicenceFailed));
					break;
				case 10004:
					dialog = DialogFactory.createDialog(this.activity, this.activity.getString(de.zenvilio.magnussoft.skatmeister.demo.ger.R.string.GoolePlayGamesErrorAppMisconfigured));
					break;
					
				case 10006:
					dialog = DialogFactory.createDialog(this.activity, this.activity.getString(de.zenvilio.magnussoft.skatmeister.demo.ger.R.string.GoolePlayGamesErrorNetworkError));
					break;
				default:
					int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
					dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity, requestCode, null);
					if (dialog == null)
						dialog = DialogFactory.createDialog(this.activity, this.activity.getString(de.zenvilio.magnussoft.skatmeister.demo.ger.R.string.GoolePlayGamesError));
					break;
				}
				dialog.show();
				// A failed or cancelled resolution ends the attempt with an error after the dialog
				// is shown.
				this.finishConnection(false);
			} 
			this.resolving = false;
			result = true;
		}
		
		return result;
	}
	
	public void onStart() {

	}
	
	public void onStop() {

	}

	public String getAccountName() {
		return this.accountName;
	}
	
	public void connect() {
    	// Does nothing while the client is connected or connecting, so repeated calls never start
    	// a second handshake.
    	if (this.apiClient != null && !this.isConnected()) {
    		if (!this.apiClient.isConnecting()) {
    			this.apiClient.connect();
    		}
    	}
	}
	
	public void disconnect() {
		// Only a fully connected client is disconnected; one that is still connecting is left
		// alone.
		if (this.apiClient != null && this.isConnected()) {
			this.apiClient.disconnect();
		}
	}
}
