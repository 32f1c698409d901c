/*
 * A singleton that chooses AdMob identifiers: it starts the Mobile Ads SDK with an app id and
 * hands out the banner and rewarded video ad unit ids. Every choice branches on
 * AppUtils.isDebuggable(), returning the test ids in debuggable builds and the other ids
 * otherwise.
 */
package com.quanetro.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.quanetro.util.AppUtils;

public class AdMobileAds {
    private static AdMobileAds instance;

    public static synchronized AdMobileAds getInstance() {
        if (instance == null) {
            instance = new AdMobileAds();
        }
        return instance;
    }

    private AdMobileAds() {}

    public void initialize(Activity activity) {
        String appId = "YOUR_ADMOB_APP_ID";
        if (AppUtils.isDebuggable()) {
            Log.d("tw:AdMobileAds", "Using test ad app id");
            appId = "ca-app-pub-3940256099942544~3347511713";
        }
        // The SDK is started with the activity passed in, so this needs a live Activity rather
        // than any Context.
        MobileAds.initialize(activity, appId);
    }

    public String getBannerAdUnitId(String appScreen) {
        if (AppUtils.isDebuggable()) {
            return getTestAdUnitId(appScreen);
        }

        // The switch on appScreen has only a default branch, so every screen gets the same banner
        // id.
        switch (appScreen) {
            default:
                return "YOUR_BANNER_AD_UNIT_ID";
        }
    }

    private String getTestAdUnitId(String appScreen) {
        Log.d("tw:AdMobileAds", "Using test ad unit id");
        switch (appScreen) {
            default:
                return "ca-app-pub-3940256099942544/6300978111";
        }
    }

    /**
     * Unlike the banner ids, this one takes no screen and has a single value per build type.
     */
    public String getVideoAdUnitId() {
        return AppUtils.isDebuggable() ?
                "ca-app-pub-3940256099942544/5224354917":
                "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
    }
}
