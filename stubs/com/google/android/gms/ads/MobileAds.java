// Stand-in for the AdMob SDK (not served by any registry): its entry point, under the name the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    /** Initialises the SDK for the app id. */
    public static void initialize(Context context, String appId) {
        // Only logs the id, while AdMob's initialize starts the SDK itself.
        Log.d("Ads", "initialize " + appId);
    }

    /** The rewarded video object. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }

    /** Whether the device has a connected network, which ads are loaded over. */
    public static boolean online(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
