package com.quanetro.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;

/**
 * Process-wide singleton wrapping a single banner view.
 */
public class AdBanner {
    private static AdBanner instance;
    public static final d_2 bannerSize = d_2.g;
    public static final d_2 smartBannerSize = d_2.a;

    private boolean adLoaded = false;
    private boolean suspended = false;

    private e adView;

    private AdBanner(Context context, d_2 adSize, String adUnitId) {
        adView = new e(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
    }

    /**
     * The arguments are used only on the first call. Later calls return the existing banner with
     * its original context, size and unit id.
     */
    public static synchronized AdBanner getInstance(Context context, d_2 adSize, String adUnitId) {
        if (instance == null) {
            instance = new AdBanner(context, adSize, adUnitId);
        }
        return instance;
    }

    public e getAdView() {
        return adView;
    }

    /**
     * Does nothing once the banner is marked loaded or while it is suspended. Only setAdLoaded
     * changes adLoaded; this method does not.
     */
    public void loadAd() {
        if (adLoaded || suspended) {
            return;
        }
        Log.d("tw:AdBanner", "Load AdBanner");
        c_2 adRequest = new c_2.a_2().a();
        adView.a(adRequest);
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
