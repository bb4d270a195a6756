// Stand-in for Play Games sign-in (not the real Play services library): the games API, its scope
// and the name of the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.f;

public class c {
	public static final a b = new a();
	public static final a c = new a();

	public static String c(f client) {
		return client.getAccountName();
	}
}
