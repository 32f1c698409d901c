/*
 * Wraps one AdMob AdView as a process-wide singleton. getInstance builds the view with a size and
 * ad unit id. Callers put getAdView into their layout, and loadAd sends a request unless the
 * banner is flagged loaded or suspended. Both flags change only through setAdLoaded and
 * setSuspended, called from outside this class.
 */
package com.quanetro.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBanner {
    private static AdBanner instance;
    public static final AdSize bannerSize = AdSize.BANNER;
    public static final AdSize smartBannerSize = AdSize.SMART_BANNER;

    private boolean adLoaded = false;
    private boolean suspended = false;

    private AdView adView;

    private AdBanner(Context context, AdSize adSize, String adUnitId) {
        adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
    }

    /**
     * Only the first call's context, size and ad unit id are used; every later call returns that
     * same instance and ignores its arguments.
     */
    public static synchronized AdBanner getInstance(Context context, AdSize adSize, String adUnitId) {
        if (instance == null) {
            instance = new AdBanner(context, adSize, adUnitId);
        }
        return instance;
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * Returns without a request while either flag is true; because adLoaded changes only through
     * setAdLoaded, repeat calls keep sending requests until a caller sets it.
     */
    public void loadAd() {
        if (adLoaded || suspended) {
            return;
        }
        Log.d("tw:AdBanner", "Load AdBanner");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void setAdListener(AdEventListener listener) {
        adView.setAdListener(listener);
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean getAdLoaded() {
        return adLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }
}
