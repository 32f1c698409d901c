/*
 * A settings screen with a switch backed by the network34GAlert preference, plus rows that open
 * the disclaimer and about screens. onCreateView inflates the layout and wires the controls
 * through setupViews, and onResume sets the activity title through loadData. The switch reads and
 * writes its value in AppUtils' user defaults, so no instance state is kept here.
 */
package com.quanetro.contentUtil;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quanetro.spintiresmods.R;
import com.quanetro.util.AboutActivity;
import com.quanetro.util.AppTracker;
import com.quanetro.util.AppUtils;
import com.quanetro.util.BaseFragment;
import com.quanetro.util.DebouncedClickListener;
import com.quanetro.util.DisclaimerActivity;

public class SettingsListFragment extends BaseFragment {
    /**
     * Takes no arguments, since all of its state lives in the preferences.
     */
    public static SettingsListFragment newInstance() {
        return new SettingsListFragment();
    }

    @Override
    /*
     * Called when the Fragment is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:SettingsListFragment", "onCreate()");
        AppTracker.getInstance().trackScreen("tw:SettingsListFragment".substring(3));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        Log.d("tw:SettingsListFragment", "onCreateView()");
        View view = inflater.inflate(R.layout.settings_list_view, container, false);

        setupViewsWithState(view, savedInstanceState);
        setupViews(view);

        return view;
    }

    @Override
    public void onResume() {
        Log.d("tw:SettingsListFragment", "onResume()");
        super.onResume();

        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("tw:SettingsListFragment", "onDestroy().");
    }

    @Override
    protected void setupViewsWithState(View view, Bundle savedInstanceState) {
    }

    @Override
    /*
     * Called by onCreateView()
     */
    protected void setupViews(View view) {
        setupNetworkSwitch(view);
        setupDisclaimer(view);
        setupAbout(view);
    }

    /**
     * A missing value defaults to "Y", so the switch starts on; any stored value other than
     * exactly "Y" shows it off. The checked state is set before the listener is attached, so the
     * initial setChecked writes nothing back.
     */
    private void setupNetworkSwitch(View view) {
        Switch no34GNetworkSwitch = (Switch)view.findViewById(R.id.switch34G);  //Default ='Y' show alert

        String network34GAlert = AppUtils.getUserDefaults().getString("network34GAlert", "Y");
        if ("Y".equals(network34GAlert)) {
            no34GNetworkSwitch.setChecked(true);
        } else {
            no34GNetworkSwitch.setChecked(false);
        }

        no34GNetworkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores "Y" or "N", the two values setupNetworkSwitch understands; apply writes
                // in the background without blocking the UI thread.
                SharedPreferences.Editor editor = AppUtils.getUserDefaults().edit();
                String network34GAlert = isChecked ? "Y" : "N";
                editor.putString("network34GAlert", network34GAlert);
                editor.apply();
            }
        });
    }

    /**
     * The debounced listener keeps a quick double tap from starting two disclaimer activities.
     */
    private void setupDisclaimer(View view) {
        TextView textView = (TextView)view.findViewById(R.id.disclaimer);
        textView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = DisclaimerActivity.createIntent(getActivity());
                startActivity(intent);
            }
        });
    }

    /**
     * Debounced for the same reason as the disclaimer row.
     */
    private void setupAbout(View view) {
        TextView textView = (TextView)view.findViewById(R.id.about);
        textView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = AboutActivity.createIntent(getActivity());
                startActivity(intent);
            }
        });
    }

    @Override
    /*
     * Called by onResume()
     */
    protected void loadData() {
        // Set on every resume, so the title is applied again whenever this fragment comes back to
        // the foreground.
        getActivity().setTitle(R.string.mi_settingsListView_title);
    }

    /**
     * Writes nothing, because the switch is read again from the preferences whenever the view is
     * built.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }
}
