// Stand-in for the AdMob SDK (not served by any registry): the rewarded video. A load answers on
// the main looper: loaded while the device has a connected network, failed with code 2 while it
// has none. A shown video reports opened and started, then after its length completed, rewarded
// and closed; it has to be loaded again before the next show.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.c_2;

public class c {
    /** How long the video plays. */
    public static final long LENGTH_MS = 30000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private d listener;
    private boolean loaded;

    public c(Context context) {
        this.context = context;
    }

    public void a(d listener) {
        this.listener = listener;
    }

    /** Whether a video is loaded and can be shown. */
    public boolean a() {
        return loaded;
    }

    /** Loads a video for the ad unit. */
    public void a(String adUnitId, c_2 request) {
        final boolean online = com.google.android.gms.ads.i.online(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = online;
                if (listener == null) {
                    return;
                }
                if (online) {
                    listener.a();
                } else {
                    listener.a(2);
                }
            }
        });
    }

    /** Shows the loaded video. */
    public void b() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        listener.b();
        listener.c();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.f();
                listener.a(new b() {
                    @Override
                    public String a() {
                        return "coins";
                    }

                    @Override
                    public int b() {
                        return 1;
                    }
                });
                listener.d();
            }
        }, LENGTH_MS);
    }

    /** Resume. */
    public void b(Context context) {
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Destroy: a video still playing reports nothing more. */
    public void c(Context context) {
        handler.removeCallbacksAndMessages(null);
    }
}
