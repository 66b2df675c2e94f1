// Stand-in for Google Mobile Ads' InterstitialAd (shortened name): there is no ad network here. An ad loads at once
// (after the load call returns) and, when shown, opens and is closed at once.
// a(id) = setAdUnitId, a(request) = loadAd, a(listener) = setAdListener, a() = isLoaded, b() = show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h {
    private b_2 listener;
    private boolean loaded;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null)
                listener.a();
        });
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded)
            return;
        loaded = false;
        if (listener != null)
            listener.b();
    }
}
