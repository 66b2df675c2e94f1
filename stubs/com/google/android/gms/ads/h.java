// Stand-in for Google Mobile Ads' InterstitialAd (shortened name): no ad network here, so it never loads.
// a(id) = setAdUnitId, a(request) = loadAd, a(listener) = setAdListener, a() = isLoaded, b() = show.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
    private String adUnitId;
    private b_2 listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(d_2 request) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
