package com.quanetro.spintiresmods;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.quanetro.contentUtil.ContentUtilInstaller;
import com.quanetro.util.AppInfo;
import com.quanetro.util.AppInstallerImpl;
import com.quanetro.util.AppUtils;

/**
 * runs the installation steps on every start, on a fresh install and after an
 * update
 */
class AppInstaller {

	/**
	 * app installation starts from here: the unconditional steps first, then
	 * the steps for a fresh install or an update if needed
	 * 
	 * @param activity
	 * @return boolean
	 */
	public boolean install(Activity activity) {

		Log.d("tw:AppInstaller", "install() invoked");
		// The result is false only when the unconditional steps fail.
		boolean ok = unconditionalInstall(activity);
		if (ok) {
			// Fresh install is checked first. With no stored code, any installed code above 0
			// would also count as an update.
			if (isFreshInstall()) {
				ok = installNewApp(activity);
			} else if (isUpdateAvailable()) {
				ok = installUpdatedApp(activity);
			}
			ok = true;
		}
		return ok;
	}

	/**
	 * brand-new install
	 * 
	 * @param activity
	 * @return success
	 */
	private boolean installNewApp(Activity activity) {
		// AppInstallerImpl runs before ContentUtilInstaller. The version is saved only after both
		// succeed, so a failed install is treated as a fresh install again on the next start.
		boolean ok = new AppInstallerImpl().installNewApp(activity);
		if (ok) {
			ok = new ContentUtilInstaller().installNewApp(activity);

			if (ok) {
				Log.d("tw:AppInstaller", "installNewApp() invoked");
				AppInfo.saveAppInfo(AppInfo.getCurrentAppInfo());
				setDefaultPreferences();

				ok = true;

			}
		}
		return ok;
	}

	/**
	 * updated install
	 * 
	 * @param activity
	 * @return success
	 */
	private boolean installUpdatedApp(Activity activity) {
		// Same order as installNewApp. The new version code is stored only after both succeed, so
		// a failed update is retried on the next start.
		boolean ok = new AppInstallerImpl().installUpdatedApp(activity);
		if (ok) {
			ok = new ContentUtilInstaller().installUpdatedApp(activity);

			if (ok) {
				Log.d("tw:AppInstaller", "installUpdatedApp() invoked");
				AppInfo.saveAppInfo(AppInfo.getCurrentAppInfo());
				setDefaultPreferences();

				ok = true;
			}
		}
		return ok;
	}

	/**
	 * it'll be called at every start
	 * 
	 * @param activity
	 * @return boolean
	 */
	private boolean unconditionalInstall(Activity activity) {
		boolean ok = new AppInstallerImpl().installUnconditionally(activity);
		if (ok) {
			ok = new ContentUtilInstaller().installUnconditionally(activity);

			if (ok) {
				Log.d("tw:AppInstaller", "unconditionalInstall() invoked");

				ok = true;

			}
		}

		return ok;
	}

	/**
	 * fresh install happened if no version code has been stored yet
	 * 
	 * @return boolean
	 */
	private boolean isFreshInstall() {

		// 0 is what getStoredVersionCode returns when currVersionCode was never saved.
		return AppInfo.getStoredVersionCode() == 0;
	}

	/**
	 * check if there is a update for the app. check if we have a app
	 * "update" instead installation. A update has happened if the
	 * installed version code has changed
	 * 
	 * @return true if update is available, otherwise false
	 */
	private boolean isUpdateAvailable() {

		// Only a higher installed code counts; an equal or lower one runs no update steps.
		return AppInfo.getInstalledVersionCode() > AppInfo
				.getStoredVersionCode();
	}

	/**
	 * Initialize the default shared preferences
	 */
	private void setDefaultPreferences() {
		SharedPreferences settings = AppUtils.getUserDefaults();
		SharedPreferences.Editor editor = settings.edit();

		// Values already stored are kept across updates.
		if (!settings.contains("disclaimerAgreed")) {
			editor.putString("disclaimerAgreed",
					"Y");
		}
		if (!settings.contains("network34GAlert")) {
			editor.putString("network34GAlert",
					"Y");
		}

		editor.apply();
	}
}
