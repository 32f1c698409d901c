/*
 * Hosts one fragment, supplied by createFragment, directly in android.R.id.content and turns on
 * the action bar's up arrow. The up arrow acts as the back key.
 */
package com.quanetro.util;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Activity hosting a single fragment in its content view, with the up arrow shown.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void restoreInstanceState(Bundle savedInstanceState);

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // Without an action bar, for example under a NoActionBar theme, the up arrow is
            // skipped silently.
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // A recreated activity gets its fragment back from the fragment manager.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            // The fragment fills the whole content area, so subclasses need no layout file of
            // their own.
            fm.beginTransaction().add(android.R.id.content, createFragment()).commit();
        }
    }

    /**
     * Up goes back to the previous screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // With no fragment back stack, onBackPressed finishes the activity. BrowsingTest relies on
        // this when it expects isFinishing() after up.
        onBackPressed();
        return true;
    }
}
