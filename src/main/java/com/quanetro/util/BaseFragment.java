package com.quanetro.util;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Subclasses supply setupViews, setupViewsWithState and loadData. The onSaveInstanceState and
 * onCreate overrides only call super.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void setupViews(View view);
    protected abstract void setupViewsWithState(View view, Bundle savedInstanceState);
    protected abstract void loadData();

}
