// Stand-in for Google Mobile Ads' UnifiedNativeAd (shortened name): k() = destroy; b_2 is its loaded listener.
package com.google.android.gms.ads.formats;

public class j {
    public void k() {
    }

    public interface b_2 {
        void a(j unifiedNativeAd);
    }
}
