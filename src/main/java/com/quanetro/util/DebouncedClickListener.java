/*
 * A click listener base that calls onSingleClick only when more than 1000 ms of uptime have passed
 * since the previous click on the same instance.
 */
package com.quanetro.util;

import android.os.SystemClock;
import android.view.View;

//Use DebouncedClickListener to ignore repeated clicks within a second and call onSingleClick()
public abstract class DebouncedClickListener implements View.OnClickListener  {
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        // The lock is on the class, so clicks on all instances are serialised, while each instance
        // keeps its own lastClickTime.
        synchronized (DebouncedClickListener.class) {
            long debounceTime = 1000;
            long currentClickTime = SystemClock.uptimeMillis();
            long elapsedTime = currentClickTime - lastClickTime;
            // The timestamp is updated even for ignored clicks. Clicks at 0, 800 and 1600 ms
            // therefore trigger only the first one, because each later click is 800 ms after the
            // one before.
            lastClickTime = currentClickTime;
            if (elapsedTime <= debounceTime) {
                return;
            }
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
