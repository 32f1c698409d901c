// Stand-in for the YouTube player library (not served by any registry): the player view. It
// initialises at once, on the main looper; its player shows the video code, reports loading,
// loaded and started, and ended after the video's length; an empty code gives an error.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text view that posts every callback to the main looper. initialize ignores the key and always
 * succeeds. setPlayerStyle does nothing here, unlike the library, where it changes the controls.
 * Its player shows the code as text, then fires loading, loaded and started at once and ended
 * after LENGTH_MS.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    /** How long a video plays. */
    public static final long LENGTH_MS = 10000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
            }
        });
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener listener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void a(final String videoCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoCode == null || videoCode.isEmpty()) {
                        listener.onError(ErrorReason.NOT_PLAYABLE);
                        return;
                    }
                    listener.onLoading();
                    listener.onLoaded(videoCode);
                    setText("\u25B6 " + videoCode);
                    listener.onVideoStarted();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVideoEnded();
                        }
                    }, LENGTH_MS);
                }
            });
        }
    }
}
