/*
 * Implements AppInstallActions with three hooks that only log a debug line and return true,
 * ignoring the activity, so each install path reports success without doing any work.
 */
package com.quanetro.contentUtil;

import android.app.Activity;
import android.util.Log;

import com.quanetro.util.AppInstallActions;

public class ContentUtilInstaller implements AppInstallActions {

    @Override
    public boolean installNewApp(Activity activity){
        Log.d("tw:ContentUtilInstaller", "installNewApp() invoked");
        return true;
    }

    @Override
    public boolean installUpdatedApp(Activity activity){
        Log.d("tw:ContentUtilInstaller", "installUpdatedApp() invoked");
        return true;
    }

    @Override
    public boolean installUnconditionally(Activity activity) {
        Log.d("tw:ContentUtilInstaller", "unconditionalInstall() invoked");
        return true;
    }
}
