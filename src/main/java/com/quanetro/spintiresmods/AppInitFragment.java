package com.quanetro.spintiresmods;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quanetro.contentUtil.CategoryListActivity;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppUtils;

/**
 * fragment that runs the initializations and then opens the category list
 */
public class AppInitFragment extends Fragment {

	public static AppInitFragment newInstance() {
		return new AppInitFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before the worker starts, so getCurrentActivity() has an activity while installation
		// runs.
		AppObjectStore.getInstance().setCurrentActivity(getActivity());
		getActivity().setTitle(getString(R.string.mi_message_loading));
		final View v = inflater.inflate(R.layout.activity_app_init, container,
				false);

		// Install and initialization run off the UI thread. CategoryListActivity is started in
		// finally, so it opens even after a failure, after the restart request. The worker keeps
		// the activity it started with, since the fragment detaches once the user leaves.
		final FragmentActivity activity = getActivity();
		new Thread() {
			@Override
			public void run() {

				try {

					// install app if needed
					if (!new AppInstaller().install(activity)) {
						throw new Exception("App Installation failed");
					}

					if (!new AppInitializer().initialize(activity)) {
						throw new Exception("App initialization failed");
					}

				} catch (Exception e) {
					Log.e("tw:AppInitFragment" , e.getLocalizedMessage() , e);
					AppUtils.showExceptionAndRestart();
				} finally {
					Log.d("tw:AppInitFragment" ,"Starting CategoryListActivity");
					Intent i = CategoryListActivity.createIntent(activity, "",
							"cat.all");
					activity.startActivity(i);
				}
			}
		}.start();

		return v;
	}

}
