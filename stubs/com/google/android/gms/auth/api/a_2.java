// Stand-in for play-services' Auth under its shortened name.
package com.google.android.gms.auth.api;

public class a_2 extends Auth {
}
