/*
 * Hosts a SystemToolV2Fragment and is started through createIntent with no extras. It keeps no
 * state of its own, so restoreInstanceState is empty and onCreate only adds a log line.
 */
package com.quanetro.contentUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quanetro.util.BaseActivity;

public class SystemToolV2Activity extends BaseActivity {
    public static Intent createIntent(Context packageContext) {
        return new Intent(packageContext, SystemToolV2Activity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:SystemToolV2Act", "onCreate(Bundle) called");
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is made with its constructor, not a newInstance factory, and gets no
        // arguments.
        return new SystemToolV2Fragment();
    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) { }
}
