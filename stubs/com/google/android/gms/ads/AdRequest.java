// Stand-in for Google Mobile Ads' AdRequest, built with new AdRequest.Builder().build() (shortened a()).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }

        public AdRequest a() {
            return build();
        }
    }
}
