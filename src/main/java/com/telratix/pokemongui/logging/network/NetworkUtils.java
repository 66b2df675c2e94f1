/*
 * Reports whether the active network exists and is connected, using ConnectivityManager; no active
 * network counts as not connected.
 */
package com.telratix.pokemongui.logging.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo2(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        return ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
    }
}
