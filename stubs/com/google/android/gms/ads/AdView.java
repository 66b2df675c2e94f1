// Stand-in for Google Mobile Ads' AdView (banner): there is no ad network here, so a banner is an empty view
// that never fills. a(request) = loadAd, a() = resume, b() = pause, c() = destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(e_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(d_2 request) {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
        removeAllViews();
    }
}
