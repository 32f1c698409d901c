// Stand-in for the YouTube player library (not served by any registry): why the player could not
// be initialised.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    /** The player service is missing; the user can install it. */
    SERVICE_MISSING(true),
    INTERNAL_ERROR(false);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    /** The dialog that lets the user recover. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // Ignores requestCode and offers only OK, whereas the library's dialog leads the user to
        // install or update the service.
        return new AlertDialog.Builder(activity)
                .setMessage("The video player is not available: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
