// Stand-in for the AdMob SDK (not served by any registry): the banner view. It shows a plain
// "Ad" box; a load answers on the main looper: loaded while the device has a connected network,
// failed with code 2 (network error) while it has none.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        // The smart banner's -2 is raised to 50 dp, so every size here is 50 dp tall, whereas
        // AdMob sizes a smart banner by screen height.
        setMinHeight((int) (Math.max(adSize.height, 50) * density));
    }

    /** Every unit serves the same stand-in ad. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest request) {
        final boolean online = MobileAds.online(getContext());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (online) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(2);
                }
            }
        });
    }
}
