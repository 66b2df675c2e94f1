// Stand-in for Google Mobile Ads' AdRequest (shortened name), built with new d_2.a_2().a() (Builder.build()).
package com.google.android.gms.ads;

public class d_2 {
    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
