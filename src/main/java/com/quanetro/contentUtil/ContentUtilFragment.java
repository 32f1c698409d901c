package com.quanetro.contentUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.quanetro.ads.AdBanner;
import com.quanetro.ads.AdEventListener;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppTracker;
import com.quanetro.util.AppUtils;
import com.quanetro.util.BaseFragment;

/**
 * This is a base fragment class for the content pages. It handles the options menu and the
 * ad banner.
 */
public abstract class ContentUtilFragment extends BaseFragment {

    AdBanner adBanner;
    /**
     * Starts at 1 and is reset to 1 on a successful load. With maxAdRetries 500, a banner that
     * keeps failing is retried at most 500 times, 5 seconds apart, about 42 minutes in total.
     */
    private int adRetryCount = 1;
    /**
     * Shared by all instances, while each fragment keeps its own retry count.
     */
    private static int maxAdRetries = 500;

    /**
     * In this fragment, no additional data to be saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }//onSaveInstanceState ()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The object store's current activity is set here, in onResume() and in onOptionsItemSelected,
        // because ShareHelper and the banner retry read it from the store.
        AppObjectStore.getInstance().setCurrentActivity(getActivity());

        setHasOptionsMenu(true);
    }

   @Override
    public void onResume() {
        super.onResume();

        AppObjectStore.getInstance().setCurrentActivity(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Load the options menu from XML using the inflater.
     * The action handling is done by onOptionsItemSelected() method below.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_list, menu);

        MenuItem item = menu.findItem(R.id.menu_item_recommended_app);
        // An item with an action view does not route its clicks to onOptionsItemSelected, so it
        // needs its own listener.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommendedApp();
            }
        });

        // The system tool entry stays in the menu only for debuggable builds.
        if (AppUtils.isDebuggable() == false) {
            menu.removeItem(R.id.menu_item_system_tool);
        }
    }//onCreateOptionsMenu ()

    /**
     * Handle the action by the menu ID.
     *
     * @return true if handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Set before dispatching, since the share and feedback actions work from the stored
        // current activity.
        AppObjectStore.getInstance().setCurrentActivity(getActivity());

        switch (item.getItemId()) {
            case R.id.menu_item_system_tool:
                Intent sysIntent = SystemToolV2Activity.createIntent(getActivity());
                startActivity(sysIntent);
                return true;
            case R.id.menu_item_setting:
                Intent setIntent = SettingsListActivity.createIntent(getActivity());
                startActivity(setIntent);
                return true;
            case R.id.menu_item_recommended_app:
                openRecommendedApp();
                return true;
            case R.id.menu_item_share:
                AppTracker.getInstance().trackShare();
                ShareHelper.shareApp();
                return true;
            case R.id.menu_item_feedback:
                AppUtils.sendFeedback();
                return true;
            case android.R.id.home:
                Activity activity = getActivity();
                // Without an activity nothing happens, but the home action is still reported as
                // handled.
                if (activity != null) {
                    activity.onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }//onOptionsItemSelected ()


    protected void openRecommendedApp() {
        AppTracker.getInstance().trackRecommendedAppPage();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String url;
        if (AppUtils.isDebuggable()) {
            //For debug application, open the URL from DEBUG strings.
            url = activity.getString(R.string.micu_recommended_app_debug_url);
        } else {
            //For production application, open the URL from PRODUCTION strings.
            url = activity.getString(R.string.micu_recommended_app_url);
        }
        AppUtils.openUrl(url);
    }//openRecommendedApp() ()

    protected abstract String getBannerKey();

    /**
     * Ad Banner
     * Adds the banner to the adView container of the given view and loads it if it is not loaded
     * yet. A failed load is retried.
     *
     * @param view : root view provided in onCreateView() method
     */
    protected void loadAdBanner(View view) {

        final FrameLayout frameLayout = view.findViewById(R.id.adView);
        String bannerKey = getBannerKey();
        // A layout without the adView container or an empty banner key means no banner at all.
        if (frameLayout == null || bannerKey.isEmpty()) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) return;
        adBanner = AdBanner.getInstance(activity, AdBanner.bannerSize, bannerKey);
        // The banner view comes from AdBanner.getInstance and may still sit in another container.
        // A view can have only one parent, so addView would throw without removing it first.
        ViewParent parent = adBanner.getAdView().getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(adBanner.getAdView());
        }
        frameLayout.addView(adBanner.getAdView());
        // The flag is set right after requesting the load, not on success, and cleared again when
        // the load fails, so that retryLoadAdBanner can load it.
        if (adBanner.getAdLoaded() == false) {
            adBanner.loadAd();
            adBanner.setAdLoaded(true);
        }
        // Each call replaces the banner's listener, so callbacks update the retry count of the
        // fragment that called last.
        adBanner.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                adBanner.setSuspended(true);
                adRetryCount = 1; // reset
                Log.d("tw:ContentUtilFragment", "Banner onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("tw:ContentUtilFragment", "onAdFailedToLoad, code=" + errorCode);
                adBanner.setSuspended(false);
                adBanner.setAdLoaded(false);
                retryLoadAdBanner();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                adBanner.setSuspended(false);
            }
        });

    }

    /**
     * Reloads the banner on the UI thread after 5 seconds, up to maxAdRetries times.
     */
    private void retryLoadAdBanner() {
        // Post-increment compares the old value: counts 1 to 500 retry, 501 stops.
        if (adRetryCount++ > maxAdRetries) {
            Log.e("tw:ContentUtilFragment", "Load AdBanner failed after retry for " + maxAdRetries + "times");
            return;
        }
        // The Handler is bound to the looper of the calling thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                final Activity activity = AppObjectStore.getInstance().getCurrentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The load itself runs on the UI thread of whichever activity is
                            // current when the delay expires.
                            if (adBanner != null) {
                                adBanner.loadAd();
                            }
                        }
                    }); //runOnuithread()
                }//if activity is not null
                else {
                    Log.e("tw:ContentUtilFragment", "Activity in retryLoadAdBanner() is null");
                    // Waiting for a current activity uses up retries from the same count, so this
                    // loop also ends after maxAdRetries.
                    retryLoadAdBanner();
                }
            }//run ()
        }, 5000); //handler.postdelayed ()

    }

    @Override
    protected void setupViews(View view) {
    }//setupViews ()

}//end of class ContentUtilFragment
