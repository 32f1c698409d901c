/*
 * Shows the about screen with the app title and a version line built from the package version name
 * and the "build" manifest meta-data, plus the locale name in debuggable builds. onCreate tracks
 * the screen and onCreateView inflates about_view and keeps its root. onResume reapplies the white
 * background and rebuilds the texts, while a configuration change only reapplies the background.
 */
package com.quanetro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanetro.spintiresmods.R;

public class AboutFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by loadData and applyBackground, so those must run after the
     * view exists, as onResume ensures.
     */
    private View rootView;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:AboutFragment", "onCreate()");
        // substring(3) drops the "tw:" prefix, so the tracked name is "AboutFragment".
        AppTracker.getInstance().trackScreen("tw:AboutFragment".substring(3));
    }

    @Override
    protected void setupViewsWithState(View v, Bundle savedInstanceState) {
        Log.d("tw:AboutFragment", "restoreInstanceState(View, Bundle)");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("tw:AboutFragment", "onSaveInstanceState(Bundle)");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about_view, container, false);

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
        Log.d("tw:AboutFragment", "onResume()");
        super.onResume();
        applyBackground();
        refreshLayout();
        loadData();
    }

    /**
     * Runs on every onResume() call, so the title and build text are rebuilt each time.
     */
    @Override
    protected void loadData() {
        getActivity().setTitle(R.string.mi_aboutView_title);

        final TextView mAppTitleText = (TextView) rootView.findViewById(R.id.app_title);
        mAppTitleText.setText(AppObjectStore.getInstance().getAppStrings().getAppTitle());

        AppObjectStore.getInstance().getAppStrings().getDeveloperCredits();

        String showText = "";
        try {
            Context c = AppObjectStore.getInstance().getContext();
            showText = "Version " + c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            // Example: version name 1.4 and build b12 give "Version 1.4, b12".
            showText += ", " + c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("build");
            // In debuggable builds the suffix follows the build text with no space, as in
            // "b12(dev, lang=...)".
            showText = AppUtils.isDebuggable() ? showText + "(dev, lang=" + LanguageManager.getInstance().getLocaleName() + ")" : showText;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView mAppBuildInfo = (TextView) rootView.findViewById(R.id.build_info_text);
        mAppBuildInfo.setText(showText);
    }

    private void applyBackground() {
        // Needs the fragment attached, since getContext supplies the color lookup.
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyBackground();
        refreshLayout();
    }

    private void refreshLayout() {
    }
}
