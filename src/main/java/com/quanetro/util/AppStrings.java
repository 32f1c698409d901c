/*
 * Resolves the app's fixed texts from string resources through the application context on every
 * getter call, with nothing cached. The context comes from the AppObjectStore instance, so
 * AppObjectStore.onCreate must have run first.
 */
package com.quanetro.util;

import com.quanetro.spintiresmods.R;

import java.util.HashMap;

/**
 * generic app strings read from the resources
 */
public class AppStrings {

	public String getAppName() {
		return AppObjectStore.getInstance().getContext()
				.getString(R.string.app_name);
	}

	public String getAppTitle() {
		return AppObjectStore.getInstance().getContext()
				.getString(R.string.app_title);
	}

	public String getVideoToken() {
		return AppObjectStore.getInstance().getContext()
				.getString(R.string.video_token);
	}

	public String getGameTitle() {
		return AppObjectStore.getInstance().getContext()
				.getString(R.string.game_title);
	}

	public String getAppDownloadUrl() {
		return AppObjectStore.getInstance().getContext()
				.getString(R.string.app_download_url);
	}

	public String getDisclaimerText() {
		return AppObjectStore.getInstance().getContext()
				.getString(R.string.disclaimerView_disclaimer_text);
	}

	/**
	 * Builds a new map on each call with three fixed keys, so callers can change it without
	 * affecting later calls.
	 */
	public HashMap<String, String> getDeveloperCredits() {
		HashMap<String, String> res = new HashMap<String, String>();
		res.put("pmDeveloper", AppObjectStore.getInstance().getContext()
				.getString(R.string.pmDeveloper));
		res.put("graphicsDesigner", AppObjectStore.getInstance().getContext()
				.getString(R.string.graphicsDesigner));
		res.put("proofreader", AppObjectStore.getInstance().getContext()
				.getString(R.string.proofreader));
		return res;
	}

	/**
	 * return feedback address.
	 * 
	 * @return strings array of mail addresses
	 */
	public String[] getFeedbackAddresses() {
		// Wraps the single feedback_address resource in a one-element array.
		return new String[] { AppObjectStore.getInstance().getContext()
				.getString(R.string.feedback_address) };
	}

}
