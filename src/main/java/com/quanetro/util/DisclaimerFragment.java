/*
 * Shows the terms-of-use text. onCreate tracks the screen, onCreateView inflates disclaimer_view
 * and keeps its root, and onResume sets the title and fills the text view with the disclaimer
 * string from AppStrings.
 */
package com.quanetro.util;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanetro.spintiresmods.R;

public class DisclaimerFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by loadData, which therefore needs the view to exist first.
     */
    private View rootView;

    public static DisclaimerFragment newInstance() {
        return new DisclaimerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:DisclaimerFragment", "onCreate()");
        // substring(3) drops the "tw:" prefix, so the tracked name is "DisclaimerFragment".
        AppTracker.getInstance().trackScreen("tw:DisclaimerFragment".substring(3));
    }

    @Override
    protected void setupViewsWithState(View v, Bundle savedInstanceState) {
        Log.d("tw:DisclaimerFragment", "restoreInstanceState(View, Bundle)");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("tw:DisclaimerFragment", "onSaveInstanceState(Bundle) called.");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.disclaimer_view, container, false);

        setupViewsWithState(rootView, savedInstanceState);

        setupViews(rootView);

        return rootView;
    }

    @Override
    protected void setupViews(View rootView) {
        // never overwrite menu items
    }

    @Override
    public void onResume() {
        Log.d("tw:DisclaimerFragment", "onResume()");
        super.onResume();
        // Runs after super.onResume, so the title and text are set again each time the screen
        // returns to the foreground.
        loadData();
    }

    /**
     * Runs on every onResume() call; the text comes from the disclaimer resource through AppStrings.
     */
    @Override
    protected void loadData() {
        // The title reuses the settings list's terms-of-use label.
        getActivity().setTitle(R.string.mi_settingsListView_termsOfUse_label_text);

        final TextView mDisclaimerText = (TextView) rootView.findViewById(R.id.disclaimer_text);
        mDisclaimerText.setText(AppObjectStore.getInstance().getAppStrings().getDisclaimerText());
    }
}
