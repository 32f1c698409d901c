/*
 * A singleton that drives one AdMob rewarded video ad and passes each SDK callback on to a single
 * AdRewardListener. init must run first, while AppObjectStore holds the current activity: it
 * creates rewardedAd, which loadAd, resume, pause, destroy and show all use. show polls on a
 * background thread with growing waits until the ad is loaded, returning to the UI thread between
 * checks, and then displays it. Each failed load, whether the SDK reports it or show gives up,
 * queues another loadAd five seconds later, up to a fixed number of attempts.
 */
package com.quanetro.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.LoadingIndicator;

public class AdVideo implements RewardedVideoAdListener {
    private static AdVideo instance;

    private RewardedVideoAd rewardedAd;
    /**
     * Counts the retries for the cap in retryLoad; onRewardedVideoAdLoaded resets it to 1.
     */
    private int loadAttempts = 1;
    /**
     * The base wait for show's polling: wait n lasts loadDelayMs times n milliseconds.
     */
    private static int loadDelayMs = 1000;
    /**
     * The polling step for show: show sets it to 1, and waitAndShow raises it after each wait and
     * gives up once it is above 5.
     */
    private int retryCount;
    private AdRewardListener listener;


    public static synchronized AdVideo getInstance() {
        if (instance == null) {
            instance = new AdVideo();
        }
        return instance;
    }

    private AdVideo() {
    }

    /**
     * Ties the SDK's rewarded ad to the activity stored in AppObjectStore and registers this
     * object for its callbacks; calling it again replaces rewardedAd and resets retryCount.
     */
    public void init() {
        //init AdVideo
        rewardedAd = MobileAds.getRewardedVideoAdInstance(AppObjectStore.getInstance().getCurrentActivity());
        rewardedAd.setRewardedVideoAdListener(this);
        retryCount = 0;
    }

    public void loadAd() {
        Log.d("tw:AdVideo", "loadAdVideo()");

        // A request is sent only while rewardedAd.isLoaded() returns false.
        if(!rewardedAd.isLoaded()) {
            Log.d("tw:AdVideo", "Loading AdVideo...");
            String adUnitId = AdMobileAds.getInstance().getVideoAdUnitId();
            rewardedAd.loadAd(adUnitId, new AdRequest.Builder().build());
        } else {
            Log.d("tw:AdVideo", "AdVideo already loaded");
        }
    }

    public void resume() {
        Activity activity = AppObjectStore.getInstance().getCurrentActivity();
        rewardedAd.resume(activity);
    }

    public void pause() {
        Activity activity = AppObjectStore.getInstance().getCurrentActivity();
        rewardedAd.pause(activity);
    }

    public void destroy() {
        Activity activity = AppObjectStore.getInstance().getCurrentActivity();
        rewardedAd.destroy(activity);
    }

    /**
     * Starts polling at step 1. Example: if the ad never loads, the waits are 1, 2, 3, 4 and 5
     * seconds, 15 seconds in all, and step 6 takes the failure path.
     */
    public void show() {
        retryCount = 1;
        waitAndShow();
    }

    private void waitAndShow() {
        if (!rewardedAd.isLoaded()) {
            // The sleep runs off the UI thread so the screen is not blocked, and each next check
            // is posted back to the UI thread through the current activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // After five waits, showPreparationError is called from this background
                    // thread, and only the indicator and the failure callback move to the UI
                    // thread.
                    if (retryCount > 5) {
                        Log.d("tw:AdVideo", "adVideo loading retry failure for 5 times.");
                        if (listener != null) {
                            listener.showPreparationError();
                        }
                        AppObjectStore.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
                                loadingIndicator.hide();
                                // Goes through onRewardedVideoAdFailedToLoad, which schedules retryLoad and then reports
                                // error code -1 to the listener.
                                AdVideo.this.onRewardedVideoAdFailedToLoad(-1);
                            }
                        });
                    } else {
                        Log.d("tw:AdVideo", "adVideo is not Loaded yet. Wait for " + ((loadDelayMs * retryCount) / 1000) + " seconds.");
                        // SystemClock.sleep ignores interrupts, so each wait runs to its full
                        // length.
                        SystemClock.sleep(loadDelayMs * retryCount);
                        retryCount++;
                        AppObjectStore.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                waitAndShow();
                            }
                        });
                    }
                }

            }).start();
        } else {
            LoadingIndicator loadingIndicator = LoadingIndicator.getInstance();
            loadingIndicator.hide();
            // The loading indicator is hidden before rewardedAd.show() runs.
            rewardedAd.show();
        }
    }

    /**
     * Only one listener is held: a new call replaces the old one, and null stops all forwarding.
     */
    public void setListener(AdRewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("tw:AdVideo", "onRewardedVideoAdLoaded()");
        loadAttempts = 1;
        if (listener != null) {
            listener.onAdVideoLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("tw:AdVideo", "onRewardedVideoAdOpened()");
        if (listener != null) {
            listener.onAdVideoOpened();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        if (listener != null) {
            listener.onAdVideoStarted();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("tw:AdVideo", "onRewardedVideoAdClosed()");
        // Starts loading the next ad as soon as this one closes, so a later show may find it ready
        // without polling.
        loadAd();
        if (listener != null) {
            listener.onAdVideoClosed();
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.d("tw:AdVideo", "onRewarded()");
        Log.d("tw:AdVideo", "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
        AdReward adReward = new AdReward();
        adReward.setCurrency(reward.getType());
        adReward.setAmount(reward.getAmount());
        if (listener != null) {
            listener.onAdRewarded(adReward);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (listener != null) {
            listener.onAdVideoLeftApplication();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.e("tw:AdVideo", "onRewardedVideoAdFailedToLoad, Error code=" + errorCode);
        // Every failure, including the -1 raised by show, queues a retry before the listener hears
        // of it.
        retryLoad();
        if (listener != null) {
            listener.onAdVideoFailedToLoad(errorCode);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (listener != null) {
            listener.onAdVideoCompleted();
        }
    }

    private void retryLoad() {
        // The post-increment means the check sees the old value. Starting from 1, calls go through
        // while it is 1 to 500, so at most 500 retries are queued before the next call logs and
        // stops; a successful load resets the count.
        if (loadAttempts++ > 500) {
            Log.e("tw:AdVideo", "Load AdVideo failed after retry for 500times");
            return;
        }

        // new Handler() binds to the calling thread's Looper, so retryLoad needs a thread that has
        // one; show's failure path calls it on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppObjectStore.getInstance().getCurrentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("tw:AdVideo", "Retry Loading AdVideo, count="+ loadAttempts);
                            loadAd();
                        }
                    });
                } else {
                    Log.e("tw:AdVideo", "Activity in retryLoadingAdVideo() is null");
                    // With no current activity, it queues another retry five seconds later, and
                    // that retry also counts toward the cap.
                    retryLoad();
                }
            }
        }, 5000L);
    }
}
