// Stand-in for Play Games sign-in (not the real Play services library): an API that the client
// builder is asked to add. The stand-in client needs nothing from it.
package com.google.android.gms.common.api;

public class Api {
}
