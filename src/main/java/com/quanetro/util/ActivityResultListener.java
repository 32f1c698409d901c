package com.quanetro.util;

import android.content.Intent;

/**
 * Interface for a view that does something when returning back from
 * another view
 */
public interface ActivityResultListener {
    /**
     * @param requestCode
     *            request code of the returning view
     * @param resultCode
     *            result code of the returning view
     * @param returnVaues values returned by the other view
     */
    void onActivityResult(int requestCode, int resultCode, Intent returnVaues);
}
