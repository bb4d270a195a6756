// Stand-in for Play Games sign-in (not the real Play services library): the client's connection
// callbacks, a(int cause) on suspension and a(Bundle hint) once connected.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface h {
	void a(int cause);

	void a(Bundle connectionHint);
}
