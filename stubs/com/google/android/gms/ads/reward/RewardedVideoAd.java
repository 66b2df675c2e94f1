// Stand-in for Google Mobile Ads' RewardedVideoAd: there is no ad network here. An ad loads at once (after the
// load call returns) and, when shown, opens, starts and is closed without being watched: it never pays a
// reward by itself. Shortened names: a(listener) = setRewardedVideoAdListener, a(id, request) = loadAd,
// a() = isLoaded, b() = show.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void a(RewardedVideoAdListener listener) {
        setRewardedVideoAdListener(listener);
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null)
                listener.onRewardedVideoAdLoaded();
        });
    }

    public void a(String adUnitId, AdRequest request) {
        loadAd(adUnitId, request);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean a() {
        return isLoaded();
    }

    public void show() {
        if (!loaded || listener == null)
            return;
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoAdClosed();
    }

    public void b() {
        show();
    }
}
