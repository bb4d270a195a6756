// Stand-in for Play Games sign-in (not the real Play services library): the client's listener for
// a failed connection.
package com.google.android.gms.common.api;

public interface i {
	void a(com.google.android.gms.common.a result);
}
