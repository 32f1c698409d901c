/*
 * Builds a plain-text share intent and shows it in a chooser, using the activity and strings held
 * in AppObjectStore. shareApp formats the subject with the app title and takes the body from
 * buildShareMessage. Both read the store's current activity, so one must be set before the call.
 */
package com.quanetro.contentUtil;

import android.app.Activity;
import android.content.Intent;

import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppStrings;

class ShareHelper {

    public static void shareApp() {
        Activity activity = AppObjectStore.getInstance().getCurrentActivity();
        AppStrings appStrings = AppObjectStore.getInstance().getAppStrings();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, String.format(activity.getString(R.string.mi_share_subject), appStrings.getAppTitle()));
        share.putExtra(Intent.EXTRA_TEXT, buildShareMessage());

        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.mi_share_via)));
    }//shareApp ()

    private static String buildShareMessage() {
        Activity activity = AppObjectStore.getInstance().getCurrentActivity();
        AppStrings appStrings = AppObjectStore.getInstance().getAppStrings();
        // String.replace swaps every occurrence of each bracketed placeholder; a placeholder
        // absent from the resource leaves the text unchanged.
        String message = activity.getString(R.string.micu_share_message);
        message = message.replace("[gameTitle]", appStrings.getGameTitle());
        message = message.replace("[appTitle]", appStrings.getAppTitle());
        message = message.replace("[downloadURL]", appStrings.getAppDownloadUrl());
        return message;
    }

}//class
