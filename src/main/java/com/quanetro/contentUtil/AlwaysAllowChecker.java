/*
 * An Initializer whose initialize ignores the activity and always reports success with true.
 */
package com.quanetro.contentUtil;

import android.app.Activity;

import com.quanetro.util.Initializer;

public class AlwaysAllowChecker implements Initializer {
    @Override
    public boolean initialize(Activity activity) {
        return true;
    }
}
