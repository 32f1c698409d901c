/*
 * Implements the AppInstallActions callbacks. The new-install and update callbacks only log and
 * return true. installUnconditionally copies the bundled ProgramInfo.plist asset into the app's
 * private files, under the same name AppUtils.isIabSwitchOn reads, and then records an install
 * event through AppTracker. A parse or I/O failure hands control to
 * AppUtils.showExceptionAndRestart and returns false.
 */
package com.quanetro.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AppInstallerImpl implements AppInstallActions {

    @Override
    public boolean installNewApp(Activity activity) {
        Log.d("tw:UtilInstaller", "installNewApp() invoked");
        return true;
    }

    @Override
    public boolean installUpdatedApp(Activity activity) {
        Log.d("tw:UtilInstaller", "installUpdatedApp() invoked");
        return true;
    }

    //Use to install ProgramInfo.plist from assets to the app's private files folder
    @Override
    public boolean installUnconditionally(Activity activity) {
        try {
            Log.v("tw:UtilInstaller", "Open from assets");
            NSDictionary dict;
            // The 32 KB buffered asset stream is closed by try-with-resources as soon as parsing
            // ends, before the private copy is written.
            try (BufferedInputStream bis = new BufferedInputStream(
                    activity.getAssets().open("ProgramInfo.plist"), 32768)) {
                // The cast requires the plist's root object to be a dictionary.
                dict = (NSDictionary)PropertyListParser.parse(bis);
            }

            // MODE_PRIVATE replaces any earlier private copy of the file instead of appending to
            // it.
            FileOutputStream fos = activity.openFileOutput("ProgramInfo.plist", Context.MODE_PRIVATE);
            Log.v("tw:UtilInstaller", "dict=" + dict);
            // The copy is always written as XML, whatever format the asset was stored in, because
            // it is re-serialised from the parsed dictionary.
            PropertyListParser.saveAsXML(dict, fos);
            fos.close();

            // The install is tracked only after the file has been written. If AppTracker has no
            // analytics instance yet, the event is silently dropped.
            AppTracker.getInstance().trackAppInstall();

        } catch (PropertyListFormatException | ParseException | ParserConfigurationException | IOException | SAXException e) {
            AppUtils.showExceptionAndRestart();
            return false;
        }
        return true;
    }

}
