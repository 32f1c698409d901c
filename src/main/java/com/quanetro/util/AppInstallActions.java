package com.quanetro.util;

import android.app.Activity;

/**
 * Actions to run on app install
 */
public interface AppInstallActions {

	/**
	 * app installation need to be initiated from caller
	 * 
	 * @param activity
	 *            the caller activity
	 * @return boolean
	 */
	public boolean installNewApp(Activity activity);

	/**
	 * when new app version comes
	 * 
	 * @param activity the caller activity
	 * @return boolean
	 */
	public boolean installUpdatedApp(Activity activity);

	/**
	 * actions every time app starts
	 * 
	 * @param activity
	 * @return success
	 */
	public boolean installUnconditionally(Activity activity);
}
