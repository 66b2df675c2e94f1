/*
 * Loads and shows ads from the Facebook ads SDK and Google's AdMob SDK; entries in MyApplication's
 * config switch each one on and give its unit key. Each load method returns at once when AppUtils
 * reports billing status true or when the config is still null. Banners try Facebook first and
 * fall back to AdMob on error. Popups keep one interstitial per network and show the first one
 * ready, Facebook first. Native ads are preloaded into fields, then createNativeViewHolder picks a
 * layout and bindNativeAd fills it; destroyAds releases banners and native ads but not popups.
 */
package com.telratix.pokemongui.Control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Viewholders.FbNativeAdViewHolder;
import com.telratix.pokemongui.Viewholders.UnifiedNativeAdViewHolder;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.AdView;

public class AdsHelper {
    private Context context;
    private String logTag = "ADSHelper";
    /**
     * Used only to size the AdMob banner to the screen width; it is set through setActivity.
     */
    private Activity activity;

    private AdView admobBanner;
    private com.facebook.ads.AdView fbBanner;
    private InterstitialAd fbPopup;
    private com.google.android.gms.ads.h admobPopup;

    private com.google.android.gms.ads.formats.j admobNative;
    private NativeAd fbNative;


    /**
     * Only the context is taken here. Call setActivity before loading an AdMob banner if it should
     * match the screen width.
     */
    public AdsHelper(Context context) {
        this.context = context;
    }

    public void loadAdmobBanner() {
        if (AppUtils.getBillingStatus(context)) return;
        if (MyApplication.getInstance().getConfig() == null) return;
        // The (boolean) cast unboxes the config value, so each flag must be stored as a Boolean; a
        // null value throws NullPointerException.
        if ((boolean) MyApplication.getInstance().getConfig().get("enable_Admob_Banner")) {
            admobBanner = new AdView(context);
            admobBanner.setAdSize(adaptiveBannerSize());
            admobBanner.setAdUnitId(MyApplication.getInstance().getConfig().get("Admob_Banner_Trailer_Key").toString());
            admobBanner.a(MyApplication.getInstance().getAdRequest());
        }
    }

    public Object attachBanner(final ViewGroup container) {
        // The Facebook banner is used only when billing status is false, the config exists and its
        // flag is on. Otherwise the AdMob banner is tried directly.
        if (!(AppUtils.getBillingStatus(context)) && MyApplication.getInstance().getConfig() != null &&  (boolean) MyApplication.getInstance().getConfig().get("enable_FB_Banner")) {
            // Large and extra-large screens get the 90-high Facebook banner and all others the
            // 50-high one.
            fbBanner = new com.facebook.ads.AdView(context, MyApplication.getInstance().getConfig().get("Facebook_Banner_Key").toString(),
                    isTablet(context) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            fbBanner.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // When Facebook fails, the AdMob banner is built and added in its place, if
                    // its own flag allows.
                    Logger.info(logTag, "FB banner error === " + adError.getErrorMessage());
                    loadAdmobBanner();
                    if (admobBanner != null)
                        container.addView(admobBanner);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.info(logTag, "FB banner onAdLoaded");
                    // The Facebook banner joins the container only once it has loaded, so nothing
                    // is shown while the request is pending.
                    container.addView(fbBanner);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            fbBanner.loadAd();
        } else {
            loadAdmobBanner();
            if (admobBanner != null)
                container.addView(admobBanner);
        }
        return null;
    }

    /**
     * Destroys the Facebook banner and native ad, calls c() on the AdMob banner and k() on the
     * AdMob native object, then nulls each field so a repeat call does nothing. Interstitials are
     * left as they are.
     */
    public void destroyAds(Object o) {
        if (fbBanner != null) {
            fbBanner.destroy();
            fbBanner = null;
        }
        if (admobBanner != null) {
            admobBanner.c();
            admobBanner = null;
        }
        if (admobNative != null) {
            admobNative.k();
            admobNative = null;
        }
        if (fbNative != null) {
            fbNative.destroy();
            fbNative = null;
        }
    }

    public void loadFbPopup() {
        if (AppUtils.getBillingStatus(context)) return;
        if (MyApplication.getInstance().getConfig() == null) return;
        if ((boolean) MyApplication.getInstance().getConfig().get("enable_FB_Popup")) {
            // Each call builds a new interstitial and drops any earlier one; the listener only
            // logs load and error events.
            fbPopup = new InterstitialAd(context, MyApplication.getInstance().getConfig().get("Facebook_Popup_Key").toString());
            fbPopup.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.info(logTag, "FB popup error === " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.info(logTag, "FB popup onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });

            fbPopup.loadAd();
        }
    }

    public void loadAdmobPopup() {
        if (AppUtils.getBillingStatus(context)) return;
        if (MyApplication.getInstance().getConfig() == null) return;
        if ((boolean) MyApplication.getInstance().getConfig().get("enable_Admob_Popup")) {
            // A new AdMob interstitial is built only when none exists or the current one's a()
            // returns false. One for which a() returns true is kept.
            if (admobPopup == null || (admobPopup != null && !admobPopup.a())) {
                admobPopup = new com.google.android.gms.ads.h(context);
                admobPopup.a(MyApplication.getInstance().getConfig().get("Admob_Popup_Trailer_Key").toString());
                admobPopup.a(MyApplication.getInstance().getAdRequest());
                admobPopup.a(new com.google.android.gms.ads.b_2() {
                        @Override
                        public void a() {
                            // Code to be executed when an ad finishes loading.
                            Logger.info(logTag,"onAdLoaded");
                        }

                        @Override
                        public void a(int errorCode) {
                        }

                        @Override
                        public void b() {
                        }
                    });
            }
        }
    }

    public boolean showPopup() {
        // First restarts loading for each network whose popup is missing or not loaded. Facebook
        // loading completes asynchronously, so a popup requested by this call is not shown by it;
        // the method then returns false, and a later call can show it.
        if (fbPopup == null || (fbPopup != null && !fbPopup.isAdLoaded())) {
            loadFbPopup();
        }
        if (admobPopup == null || (admobPopup != null && !admobPopup.a())) {
            loadAdmobPopup();
        }

        // Facebook wins when both are ready. Each flag is read again, so a network turned off in
        // the config is skipped even when its ad is ready.
        if (fbPopup != null && fbPopup.isAdLoaded() && (boolean) MyApplication.getInstance().getConfig().get("enable_FB_Popup")) {
            fbPopup.show();
            return true;
        }
        if (admobPopup != null && admobPopup.a() && (boolean) MyApplication.getInstance().getConfig().get("enable_Admob_Popup")) {
            admobPopup.b();
            return true;
        }

        return false;
    }

    public static boolean isTablet(Context context) {
        // Compares the masked screen size bucket against SIZE_LARGE: normal (2) gives false, and
        // large (3) or xlarge (4) give true.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private com.google.android.gms.ads.e_2 adaptiveBannerSize() {
        try {
            // Needs setActivity to have been called first; without an activity the static field g
            // is returned, and any exception yields the field a.
            if (activity != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;

                // Converts the display width to density-independent units and truncates the
                // result, so 1080 pixels at density 2.75 give 392.
                int adWidth = (int) (widthPixels / density);
                return com.google.android.gms.ads.e_2.a(context, adWidth);
            } else {
                return com.google.android.gms.ads.e_2.g;
            }
        } catch (Exception ex) {
            return com.google.android.gms.ads.e_2.a;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void loadAdmobNative() {
        if (AppUtils.getBillingStatus(context)) return;
        if (MyApplication.getInstance().getConfig() == null) return;
        // Loads only once the stored start count reaches the configured threshold. For example,
        // with a threshold of 3, counts 0 to 2 load nothing and 3 and above load. The (int) cast
        // needs the value stored as an Integer.
        if (AppUtils.getStartCount(context) >= (int) (MyApplication.getInstance().getConfig().get("Admob_Banner_Native_Number")) && (boolean) MyApplication.getInstance().getConfig().get("enable_Admob_Native_Banner")) {
            com.google.android.gms.ads.c_2 adLoader = new com.google.android.gms.ads.c_2.a_2(context, MyApplication.getInstance().getConfig().get("Admob_Banner_Native_Key").toString())
                    .a(new com.google.android.gms.ads.formats.j.b_2() {
                        @Override
                        public void a(com.google.android.gms.ads.formats.j unifiedNativeAd) {
                            // Keeps the delivered native object so createNativeViewHolder and
                            // bindNativeAd can use it later.
                            admobNative = unifiedNativeAd;
                        }
                    })
                    .a(new com.google.android.gms.ads.b_2() {
                        @Override
                        public void a(int errorCode) {
                        }
                    })
                    .a(new com.google.android.gms.ads.formats.c_2.a_2()
                            .a()).a();
            adLoader.a(new com.google.android.gms.ads.d_2.a_2().a());
        }
    }

    private void loadFbNative() {
        if (AppUtils.getBillingStatus(context)) return;
        if (MyApplication.getInstance().getConfig() == null) return;
        // Uses the same start-count threshold key as the AdMob native loader, but the Facebook
        // native flag.
        if (AppUtils.getStartCount(context) >= (int) (MyApplication.getInstance().getConfig().get("Admob_Banner_Native_Number")) && (boolean) MyApplication.getInstance().getConfig().get("enable_FB_Native_Banner")) {
            final NativeAd nativeAd = new NativeAd(context, MyApplication.getInstance().getConfig().get("Facebook_Native_Banner_Key").toString());
            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.info(logTag, "adError === " + adError.getErrorMessage());
                    // Falls back to AdMob only when no AdMob native object is already held.
                    if (admobNative == null)
                        loadAdmobNative();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.info(logTag, "onAdLoaded === " + ad);
                    // nativeAd is final and non-null, so this stores the ad only when the callback
                    // reports this exact NativeAd.
                    if (nativeAd != null && nativeAd != ad) {
                        return;
                    } else {
                        fbNative = nativeAd;
                    }

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

            nativeAd.loadAd();
        }
    }

    public Object createNativeViewHolder(ViewGroup parent) {
        // Reads the config without a null check, so the config must be loaded before this is
        // called. With the Facebook flag on, a Facebook native load starts unless one is ready;
        // otherwise AdMob loads only if none is held.
        if ((boolean) MyApplication.getInstance().getConfig().get("enable_FB_Native_Banner")) {
            if (fbNative == null || (fbNative != null && !fbNative.isAdLoaded())) {
                loadFbNative();
            }
        } else if (admobNative == null) {
            loadAdmobNative();
        }

        // Picks the layout by what is ready now: a loaded Facebook ad first, then a held AdMob
        // object. Failing both, it uses the Facebook layout, which bindNativeAd leaves unfilled
        // until a Facebook ad has loaded.
        if (fbNative != null && fbNative.isAdLoaded()) {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout, parent,false);
            return new FbNativeAdViewHolder(adView);
        } else if (admobNative != null) {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            return new UnifiedNativeAdViewHolder(adView);
        } else {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout, parent, false);
            return new FbNativeAdViewHolder(adView);
        }

    }

    public void bindNativeAd(RecyclerView.ViewHolder viewHolder) {
        try {
            // Binds only the network that matches the holder's type, and a Facebook holder also
            // needs a loaded ad. Any exception during binding is printed and swallowed.
            if (viewHolder instanceof FbNativeAdViewHolder) {
                if (fbNative != null && fbNative.isAdLoaded() && viewHolder != null)
                    ((FbNativeAdViewHolder) viewHolder).bind(context, fbNative, ((FbNativeAdViewHolder) viewHolder).getAdView());
            } else if (viewHolder instanceof UnifiedNativeAdViewHolder) {
                if (admobNative != null && viewHolder != null)
                    ((UnifiedNativeAdViewHolder) viewHolder).bind(admobNative, ((UnifiedNativeAdViewHolder) viewHolder).getAdView());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
