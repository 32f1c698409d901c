/*
 * Implements Initializer by starting a new thread that logs the app-start analytics event and then
 * runs preStartTasks and postStartTasks, in that order. initialize returns true at once, without
 * waiting for the thread.
 */
package com.quanetro.util;

import android.app.Activity;

//Runs the startup tasks on a background thread

public class StartupHandler implements Initializer {

    @Override
    public boolean initialize(Activity activity) {

        new Thread() {
            @Override
            public void run() {
                AppTracker.getInstance().trackAppStarted();
                preStartTasks();
                postStartTasks();
            }
        }.start();

        return true;
    }

    private void preStartTasks() {

    }

    private void postStartTasks() {
    }
}
