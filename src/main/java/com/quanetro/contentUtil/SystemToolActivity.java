/*
 * A screen whose only content is a SystemToolFragment from newInstance; it keeps no state, so the
 * restore hook is empty and saving is left to the superclass.
 */
package com.quanetro.contentUtil;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quanetro.util.BaseActivity;

public class SystemToolActivity extends BaseActivity {
    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) { }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected Fragment createFragment() {
        Log.d("tw:SystemToolActivity", "Inside createFragment()");
        return SystemToolFragment.newInstance();
    }
}
