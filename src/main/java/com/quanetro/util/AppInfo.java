package com.quanetro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * represents version of this installed app
 */
public class AppInfo {

	private int mVersionCode;
	private String mVersionName;
	private String mBuildInfo;

	/**
	 * 
	 * @return A newly created AppInfo object that reflects the current version
	 *         and build info
	 */
	public static AppInfo getCurrentAppInfo() {
		// If the package lookup fails, a restart is requested and the object is still returned
		// with its fields at 0 or null.
		AppInfo res = new AppInfo();
		try {
			Context c = AppObjectStore.getInstance().getContext();

			// Narrowed to int because currVersionCode is stored with putInt; a code above
			// 2147483647 does not survive the cast.
			res.setVersionCode((int) PackageInfoCompat.getLongVersionCode(c.getPackageManager()
					.getPackageInfo(c.getPackageName(), 0)));
			res.setVersionName(c.getPackageManager().getPackageInfo(
					c.getPackageName(), 0).versionName);
			res.setBuildInfo(c
					.getPackageManager()
					.getApplicationInfo(c.getPackageName(),
							PackageManager.GET_META_DATA).metaData
					.getString("build"));
		} catch (PackageManager.NameNotFoundException e) {
			AppUtils.showExceptionAndRestart();
		}
		Log.d("tw:AppInfo", "AppInfo: " + res.toString());
		return res;
	}

	/**
	 * Returns 0 if the lookup fails, which makes isUpdateAvailable false.
	 */
	public static long getInstalledVersionCode() {
		long code = 0;
		try {
			Context c = AppObjectStore.getInstance().getContext();
			code = PackageInfoCompat.getLongVersionCode(c.getPackageManager().getPackageInfo(
					c.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e) {
			AppUtils.showExceptionAndRestart();
		}

		return code;
	}
	/**
	 * retrieve versionCode from SharedPreferences
	 * 
	 * @return stored version code
	 */
	public static long getStoredVersionCode() {
		SharedPreferences settings = AppUtils.getUserDefaults();
		// 0 when never saved, which AppInstaller treats as a fresh install. It is read with getInt
		// to match the putInt in saveAppInfo; any other type under this key throws
		// ClassCastException.
		int perfVersionCode = settings.getInt("currVersionCode", 0);
		return perfVersionCode;
	}

	/**
	 * Stores installation related information into shared preferences
	 * @param appInfo
	 */
	public static void saveAppInfo(AppInfo appInfo) {
		SharedPreferences settings = AppUtils.getUserDefaults();
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("currVersionCode", appInfo.getVersionCode());
        editor.putString("currVersionName", appInfo.getVersionName());
        editor.putString("currBuildInfo", appInfo.getBuildInfo());

        // apply() writes to disk asynchronously, but later reads of these preferences already see
        // the new values.
        editor.apply();
	}

	/**
	 * @return the mVersionCode
	 */
	private int getVersionCode() {
		return mVersionCode;
	}

	/**
	 * @param mVersionCode
	 *            the mVersionCode to set
	 */
	private void setVersionCode(int mVersionCode) {
		this.mVersionCode = mVersionCode;
	}

	/**
	 * @return the mVersionName
	 */
	private String getVersionName() {
		return mVersionName;
	}

	/**
	 * @param mVersionName
	 *            the mVersionName to set
	 */
	private void setVersionName(String mVersionName) {
		this.mVersionName = mVersionName;
	}

	/**
	 * @return the mBuildInfo
	 */
	private String getBuildInfo() {
		return mBuildInfo;
	}

	/**
	 * @param mBuildInfo
	 *            the mBuildInfo to set
	 */
	private void setBuildInfo(String mBuildInfo) {
		this.mBuildInfo = mBuildInfo;
	}

	@Override
	public String toString() {
		String res = "mVersionCode=" + mVersionCode;
		res += ", mVersionName=" + mVersionName;
		res += ", mBuildInfo=" + mBuildInfo;
		return res;
	}
}
