/*
 * Builds a padded TextView in code and fills it with the checksum text each time the screen
 * resumes.
 */
package com.quanetro.contentUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanetro.util.AppUtils;
import com.quanetro.util.BaseFragment;

/**
 * Debug screen showing the checksum of the installed app's classes.dex.
 */
public class SystemToolFragment extends BaseFragment {

    private TextView checksumText;

    public static SystemToolFragment newInstance() {
        return new SystemToolFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created in code rather than inflated, so setupViews and setupViewsWithState
        // receive this same TextView as the root.
        checksumText = new TextView(getActivity());
        checksumText.setPadding(32, 32, 32, 32);
        setupViewsWithState(checksumText, savedInstanceState);
        setupViews(checksumText);
        return checksumText;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume recomputes the checksum and resets the activity title on every
        // return to the screen, not only on the first creation.
        loadData();
    }

    @Override
    protected void setupViews(View view) {
    }

    @Override
    protected void setupViewsWithState(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
        getActivity().setTitle("System tool");
        // getActivity() is non-null here because loadData runs from onResume, while the fragment
        // is attached.
        checksumText.setText("classes.dex checksum: " + AppUtils.getDexChecksum(getActivity()));
    }
}
