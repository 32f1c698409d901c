/*
 * Reference-counts one shared progress dialog. The first show() or showDialog() creates a
 * ProgressDialogFragment on AppObjectStore's current FragmentActivity. Nested calls only raise the
 * count, and hide() dismisses the dialog when the count returns to zero. For example, show, show
 * and hide leave the count at 1 with the dialog visible, and a second hide dismisses it. Each show
 * therefore needs a matching hide, and a nested call's message is ignored.
 */
package com.quanetro.util;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quanetro.spintiresmods.R;

public class LoadingIndicator {

    private static LoadingIndicator instance = new LoadingIndicator();
    private ProgressDialogFragment progressDialog;
    /**
     * The number of outstanding show requests; it is greater than zero exactly while a dialog is
     * meant to be visible.
     */
    private int showCount = 0;

    public static synchronized LoadingIndicator getInstance() {
        if(instance == null) {
            instance = new LoadingIndicator();
        }
        return instance;
    }

    private LoadingIndicator() {
    }

    public void show() {
        showDialog(R.string.mi_message_loading);
    }

    public void showDialog(int messageId) {

        showCount++;
        if(showCount > 1)
            return;

        FragmentActivity currentActivity = AppObjectStore.getInstance().getCurrentFragmentActivity();
        if(currentActivity == null) {
            Alert.showDebugAlert("Error", "Error getting fragment activity from AppObjectStore");
            // Nothing is shown, so undo the count
            showCount--;
            return;
        }

        FragmentManager manager = currentActivity.getSupportFragmentManager();

        progressDialog = ProgressDialogFragment.newMessageInstance(messageId);
        // Not cancelable, so only hide() removes the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show(manager, "PROGRESS_DIALOG");
    }

    public void hide() {
        // A hide with nothing showing returns at once, which keeps the count from going negative.
        if(!isShowing())
            return;

        showCount--;
        if(showCount <= 0) {
            progressDialog.dismiss();
            progressDialog = null;
            showCount = 0;
        }
    }

    public boolean isShowing() {
        return showCount > 0;
    }
}
