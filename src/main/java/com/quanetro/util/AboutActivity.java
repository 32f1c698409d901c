/*
 * Shows AboutFragment through BaseActivity's createFragment hook, and createIntent builds the
 * Intent other screens use to open it. Its state methods only log, and onCreate calls
 * restoreInstanceState itself after the base setup.
 */
package com.quanetro.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class AboutActivity extends BaseActivity {

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, AboutActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:AboutActivity", "onCreate()");
        // savedInstanceState is null on first creation, and the override ignores it either way.
        restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("tw:AboutActivity", "onSaveInstanceState(Bundle)");
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        Log.d("tw:AboutActivity", "restoreInstanceState()");
    }

    @Override
    protected Fragment createFragment() {
        return AboutFragment.newInstance();
    }
}
