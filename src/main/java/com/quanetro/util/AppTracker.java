/*
 * Wraps Firebase Analytics so that each tracked action becomes a named event. Its Bundle starts
 * from createBaseBundle with an "origin" parameter holding the app name, plus any event-specific
 * fields. The one shared instance is built from the current activity held by AppObjectStore. When
 * no activity is available, the analytics handle stays null, getInstance rebuilds the instance on
 * its next call, and events logged in between are discarded. logEvent sends events only in
 * non-debuggable builds.
 */
package com.quanetro.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppTracker {

    //Though we implement this as a singleton class, any place needed to call AppTracker will have to call instance.
    private static AppTracker instance = new AppTracker();

    /**
     * Null when the constructor found no activity. getInstance treats null as the signal to build
     * a fresh instance.
     */
    private FirebaseAnalytics analytics;
    /**
     * Read once at construction, so a later change to the app name is not picked up until a
     * rebuild.
     */
    private String origin;

    /**
     * The static field initialiser runs this when the class loads. If AppObjectStore has no
     * current activity at that moment, the constructor returns early and leaves both fields null.
     */
    protected AppTracker() {

        Activity activity = AppObjectStore.getInstance().getCurrentActivity();

        if((activity == null)) {
            Log.e("tw:UtilAppTracker", "Activity is null");
            return;
        }

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(activity);
        origin = AppObjectStore.getInstance().getAppStrings().getAppName();
    }

    /**
     * Synchronized so that the background start-up thread and the UI thread cannot rebuild the
     * instance at the same time. Each call made while no activity exists builds another instance
     * and logs the error again.
     */
    public static synchronized AppTracker getInstance() {

        if(instance == null)
            instance = new AppTracker();

        if(instance.analytics == null)
            instance = new AppTracker();

        return instance;
    }

    private Bundle createBaseBundle() {
        Bundle params = new Bundle();
        params.putString("origin", origin);

        return params;
    }

    public void trackAppInstall() {
        Bundle params = createBaseBundle();
        logEvent("A001_Install_App", params);
    }

    public void trackAppStarted() {
        Bundle params = createBaseBundle();
        logEvent("A005_Started_App", params);
    }

    public void trackLanguage(String language) {
        Bundle params = createBaseBundle();
        params.putString("content", language);
        logEvent("L005_LANG", params);
    }

    /**
     * opKey goes into "content" and appName into "item_name". For example,
     * AppUtils.trackProductView("Top", product) with category "Trucks" and opKey "M12", in an app
     * named "Mods", sends item_category "Trucks", content "Top" and item_name "M12.Mods".
     */
    public void trackProduct(String category, String opKey, String appName) {
        Bundle params = createBaseBundle();

        params.putString("item_category", category);
        params.putString("item_name", appName);
        params.putString("content", opKey);

        logEvent("P020_Product", params);
    }

    public void trackAdStarted() {

        Bundle params = createBaseBundle();
        logEvent("A400_AdVideo_started", params);
    }

    public void trackAdNormalEnd() {
        Bundle params = createBaseBundle();
        logEvent("A410_AdVideo_normal_end", params);
    }

    public void trackAdPrematureEnd() {
        Bundle params = createBaseBundle();
        logEvent("A420_AdVideo_premature_end", params);
    }

    public void trackAdHacked() {
        Bundle params = createBaseBundle();
        logEvent("A910_AdVideo_hacked", params);
    }
    public void trackRecommendedAppPage() {

        Bundle params = createBaseBundle();
        logEvent("RA001_Recommended_app_page", params);

    }
    public void trackShare() {
        Bundle params = createBaseBundle();
        logEvent("RS101_Share", params);

    }

    public void trackScreen(String screenName) {
        Bundle params = createBaseBundle();
        params.putString("content", screenName);
        logEvent("S001_Screen", params);
    }

    private void logEvent(String event, Bundle params) {
        // With no activity yet there is no analytics instance, and the event is dropped.
        if (analytics == null) {
            return;
        }
        // Events are logged in non-debuggable builds; the debug override is switched off
        if (!AppUtils.isDebuggable()) {
            analytics.logEvent(event, params);
        } else if ("N".equalsIgnoreCase("Y")) {
            analytics.logEvent(event, params);
        }

    }

}
