// Stand-in for Google Mobile Ads' AdRequest under its shortened name, built with new d_2.a_2().a().
package com.google.android.gms.ads;

public class d_2 extends AdRequest {
    public static class a_2 extends AdRequest.Builder {
        @Override
        public d_2 a() {
            return new d_2();
        }
    }
}
