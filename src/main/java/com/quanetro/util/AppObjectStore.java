package com.quanetro.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

/**
 * Stores application wide objects
 */
public class AppObjectStore extends Application {

    /**
     * Set in onCreate; getInstance() returns null before the Application is created.
     */
    private static AppObjectStore instance;

    private Context context;
    private AssetManager assets;
    private AppStrings appStrings;
    private Activity currentActivity;

    /**
     * Singleton
     *
     * @return the single instance of this class
     */
    public static synchronized AppObjectStore getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("tw:AppObjectStore", "onCreate()");
        // getContext() and getAssetManager() return null until these fields are set here.
        AppObjectStore.instance = this;
        this.context = this;
        this.assets = getAssets();
        this.appStrings = new AppStrings();
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * @return the assets
     */
    public AssetManager getAssetManager() {
        return this.assets;
    }

    /**
     * @return the appStrings
     */
    public AppStrings getAppStrings() {
        // Never returns null; a missing instance is created on demand.
        if (this.appStrings == null)
            this.appStrings = new AppStrings();
        return this.appStrings;
    }

    /**
     * @return The current activity
     */
    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    /**
     * @return The current activity if it is a FragmentActivity, otherwise null
     */
    public FragmentActivity getCurrentFragmentActivity() {
        if (this.currentActivity instanceof FragmentActivity) {
            return (FragmentActivity) this.currentActivity;
        } else {
            return null;
        }
    }

    /**
     * Holds one activity only: the last caller wins and it stays until replaced.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
