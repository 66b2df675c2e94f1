// Stand-in for Google Mobile Ads' AdListener (shortened name): a() = onAdLoaded, a(code) = onAdFailedToLoad,
// b() = onAdClosed.
package com.google.android.gms.ads;

public abstract class b_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }
}
