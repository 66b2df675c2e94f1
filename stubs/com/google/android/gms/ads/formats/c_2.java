// Stand-in for Google Mobile Ads' NativeAdOptions (shortened name), built with new c_2.a_2().a().
package com.google.android.gms.ads.formats;

public class c_2 {
    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
