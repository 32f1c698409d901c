/*
 * Hosts a SettingsListFragment and keeps no extras or saved state of its own, so
 * restoreInstanceState and onSaveInstanceState only log around the superclass behavior.
 */
package com.quanetro.contentUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quanetro.util.BaseActivity;

public class SettingsListActivity extends BaseActivity {

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        Log.d("tw:SettingsListActivity", "restoreInstanceState()");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("tw:SettingsListActivity", "onSaveInstanceState(Bundle)");
    }
    /**
     * The intent carries no extras, because the fragment is built without arguments.
     */
    public static Intent createIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, SettingsListActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:SettingsListActivity", "onCreate()");
        // Called directly after super.onCreate, the same way the other BaseActivity screens in
        // this package do it.
        restoreInstanceState(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        Log.d("tw:SettingsListActivity", "createFragment()");
        return SettingsListFragment.newInstance();
    }

}
