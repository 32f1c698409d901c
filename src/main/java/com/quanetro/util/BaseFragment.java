package com.quanetro.util;

import android.os.Bundle;
import android.view.View;

/**
 * Subclasses supply setupViews, setupViewsWithState and loadData. The e and a overrides only call
 * super.
 */
public abstract class BaseFragment extends androidx.fragment.app.d {

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    protected abstract void setupViews(View view);
    protected abstract void setupViewsWithState(View view, Bundle savedInstanceState);
    protected abstract void loadData();

}
