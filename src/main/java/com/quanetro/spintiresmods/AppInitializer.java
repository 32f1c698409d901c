/*
 * Runs the startup steps in order, each only if the previous one succeeded: StartupHandler, then
 * AlwaysAllowChecker, then storing a default video token, initializing ads and tracking the
 * language. It returns false when either of the first two steps fails.
 */
package com.quanetro.spintiresmods;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.quanetro.ads.AdMobileAds;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppTracker;
import com.quanetro.util.AppUtils;
import com.quanetro.util.Initializer;
import com.quanetro.util.LanguageManager;
import com.quanetro.util.StartupHandler;

/**
 * initialize app modules
 */
public class AppInitializer implements Initializer {

	@Override
	public boolean initialize(Activity activity) {
		boolean ok;
		ok = new StartupHandler().initialize(activity);

		if(ok) ok = new com.quanetro.contentUtil.AlwaysAllowChecker().initialize(activity);

		if(ok) {
			Log.d("tw:AppInitializer" , "init() called");

			SharedPreferences settings = AppUtils.getUserDefaults();
			SharedPreferences.Editor editor = settings.edit();
			// The token is written only when none is stored, so an existing value survives later
			// starts.
			if(!settings.contains("videoToken")) {
				editor.putString("videoToken", AppObjectStore.getInstance().getAppStrings().getVideoToken());
			}
			editor.apply();

			AdMobileAds.getInstance().initialize(activity);

			AppTracker.getInstance().trackLanguage(LanguageManager.getInstance().getLanguage());

			ok = true;
		}

		return ok;
	}

}
