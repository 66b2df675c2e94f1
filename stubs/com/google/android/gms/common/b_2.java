// Stand-in for play-services' ConnectionResult under its shortened name.
package com.google.android.gms.common;

public class b_2 extends ConnectionResult {
}
