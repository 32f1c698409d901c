// Stand-in for the AdMob SDK (not served by any registry): the rewarded video. A load answers on
// the main looper: loaded while the device has a connected network, failed with code 2 while it
// has none. A shown video reports opened and started, then after its length completed, rewarded
// and closed; it has to be loaded again before the next show.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    /** How long the video plays. */
    public static final long LENGTH_MS = 30000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Whether a video is loaded and can be shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Loads a video for the ad unit. */
    public void loadAd(String adUnitId, AdRequest request) {
        final boolean online = MobileAds.online(context);
        // Ignores the unit id and the request; the outcome depends only on connectivity at the
        // time of the call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = online;
                if (listener == null) {
                    return;
                }
                if (online) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(2);
                }
            }
        });
    }

    /** Shows the loaded video. */
    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoCompleted();
                // The reward is fixed at 1 of type coins, whereas AdMob reports the amount and
                // type set for the ad unit.
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        }, LENGTH_MS);
    }

    /**
     * Does nothing here, so a playing video's timer keeps running while the activity is paused.
     */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /** A video still playing reports nothing more. */
    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
    }
}
