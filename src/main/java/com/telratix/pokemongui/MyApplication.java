/*
 * Holds the process-wide state the screens share. onCreate records the instance, fills the
 * settings map from settings.json, counts the app start, and builds the ad helper, ad request and
 * billing helper. The settings map is the single source for the API keys, the server choice and
 * the ad thresholds. The HTTP client and the Volley queue are built on first use and then reused.
 */
package com.telratix.pokemongui;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.d_2;
import com.loopj.android.http.AsyncHttpClient;
import com.telratix.pokemongui.Control.AdsHelper;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Model.ConfigParser;
import com.telratix.pokemongui.logging.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import billing.BillingHelper;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    // the detail screen family of each server choice: 1 Bilu, 2 Bathu, 3 Watch, 4 Free, 5 WatchSeries, 6 Vidcloud
    private static final List<String> SERVER_TYPES = Arrays.asList("bilu_server", "new_server", "watch_server",
            "free_server", "watch_series_server", "vidclound_server");

    private static MyApplication instance;
    private static AsyncHttpClient asyncHttpClient;

    private final HashMap<String, Object> config = new HashMap<>();
    private RequestQueue requestQueue;
    private AdsHelper adManager;
    private d_2 adRequest;
    private BillingHelper billingHelper;
    private boolean adShowing;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before loadSettings, because ConfigParser.putValue writes through
        // getInstance().getConfig().
        instance = this;
        loadSettings();
        // BaseActivity compares this count with Admob_Popup_Movie_Detail_Number before showing an
        // interstitial.
        AppUtils.setStartCount(this, AppUtils.getStartCount(this) + 1);
        adManager = new AdsHelper(this);
        adRequest = new d_2.a_2().a();
        billingHelper = new BillingHelper(this);
    }

    // the shipped settings, so that the app starts offline; the news feed reloads them from super_wiki
    private void loadSettings() {
        try (InputStream in = getAssets().open("settings.json")) {
            // The \A delimiter makes the whole file one token. A read or parse failure is only
            // logged, so the map stays without the shipped values.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            new ConfigParser().parse(new JSONObject(json));
        } catch (Exception e) {
            Logger.error(TAG, "settings === " + e);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static AsyncHttpClient getAsyncHttpClient() {
        // Created on the first call and the same client returned after that.
        if (asyncHttpClient == null)
            asyncHttpClient = new AsyncHttpClient();
        return asyncHttpClient;
    }

    public HashMap<String, Object> getConfig() {
        return config;
    }

    // the remote values (Firebase Remote Config in the published app) are read from the settings
    public MyApplication getRemoteConfig() {
        return this;
    }

    public String getString(String key) {
        // Returns null for a missing key and throws ClassCastException for a value that is not a
        // String.
        return (String) config.get(key);
    }

    public void addToRequestQueue(Request<?> request) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    public AdsHelper getAdManager() {
        return adManager;
    }

    public d_2 getAdRequest() {
        return adRequest;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    public String getYoutubeApiKey() {
        return (String) config.get("YoutubeApiKey");
    }

    public String getClientId() {
        return (String) config.get("ClientId");
    }

    public int getServerType() {
        // For "watch_server", index 2 gives 3; an unknown or missing choice gives an index of -1,
        // so 0, and falls back to 2.
        int type = SERVER_TYPES.indexOf(AppUtils.getServerConfig(this)) + 1;
        return type > 0 ? type : 2;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public void setAdShowing(boolean adShowing) {
        this.adShowing = adShowing;
    }
}
