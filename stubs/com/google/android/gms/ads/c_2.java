// Stand-in for Google Mobile Ads' AdLoader (shortened name) and its Builder (a_2): no ad network here, so a
// native ad never loads. Builder: a(listener)/a(adListener)/a(options) = forUnifiedNativeAd/withAdListener/
// withNativeAdOptions, a() = build; AdLoader.a(request) = loadAd.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j;

public class c_2 {
    public void a(d_2 request) {
    }

    public static class a_2 {
        public a_2(Context context, String adUnitId) {
        }

        public a_2 a(j.b_2 listener) {
            return this;
        }

        public a_2 a(b_2 listener) {
            return this;
        }

        public a_2 a(com.google.android.gms.ads.formats.c_2 options) {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
