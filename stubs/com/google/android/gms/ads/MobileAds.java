// Stand-in for Google Mobile Ads' MobileAds: the rewarded video ad of a screen (shortened a(context)).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    public static RewardedVideoAd a(Context context) {
        return getRewardedVideoAdInstance(context);
    }
}
