// Stand-in for Google Mobile Ads' RewardedVideoAdListener. Screens implement it under the real names or the
// shortened ones (c_ loaded, d_ opened, p started, q closed, a rewarded, r left application, c failed,
// s completed); the real names hand on to the shortened ones.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    default void onRewardedVideoAdLoaded() {
        c_();
    }

    default void onRewardedVideoAdOpened() {
        d_();
    }

    default void onRewardedVideoStarted() {
        p();
    }

    default void onRewardedVideoAdClosed() {
        q();
    }

    default void onRewarded(RewardItem reward) {
        a(reward);
    }

    default void onRewardedVideoAdLeftApplication() {
        r();
    }

    default void onRewardedVideoAdFailedToLoad(int errorCode) {
        c(errorCode);
    }

    default void onRewardedVideoCompleted() {
        s();
    }

    default void c_() {
    }

    default void d_() {
    }

    default void p() {
    }

    default void q() {
    }

    default void a(RewardItem reward) {
    }

    default void r() {
    }

    default void c(int errorCode) {
    }

    default void s() {
    }
}
