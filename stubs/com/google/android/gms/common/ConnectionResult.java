// Stand-in for play-services' ConnectionResult (the stand-in client never fails to connect).
package com.google.android.gms.common;

public class ConnectionResult {
}
