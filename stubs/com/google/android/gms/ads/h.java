// Stand-in for Google Mobile Ads' InterstitialAd (shortened name): no ad network here, so it never loads.
// a(id) = setAdUnitId, a(request) = loadAd, a(listener) = setAdListener, a() = isLoaded, b() = show.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d_2 request) {
    }

    public void a(b_2 listener) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
