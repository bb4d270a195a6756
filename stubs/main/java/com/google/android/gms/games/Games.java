// Stand-in for Play Games sign-in (not the real Play services library): the games API, its scope
// and the name of the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();

	public static String getCurrentAccountName(GoogleApiClient client) {
		return client.getAccountName();
	}
}
