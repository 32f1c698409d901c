/*
 * Shows one product's description and screenshot and drives its download button. A click checks a
 * stored "Y"/"N" choice; without "Y" a reminder dialog is shown, and its result (request code 0)
 * stores the new choice and starts the flow. The flow either opens the product's httpDoc when no
 * video token is available, or shows a rewarded video ad with this fragment as listener. The ad
 * callbacks share adStartTime and rewardEarned: opening sets the start time, a reward sets the
 * flag, and closing runs downloadMods only if at least 5 seconds passed and a reward arrived.
 * downloadMods decrypts the product's Base64 AES-CBC link, appends a random id and an os query,
 * and hands it to an email send.
 */
package com.quanetro.contentUtil;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quanetro.ads.AdMobileAds;
import com.quanetro.ads.AdReward;
import com.quanetro.ads.AdRewardListener;
import com.quanetro.ads.AdVideo;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppUtils;
import com.quanetro.util.Alert;
import com.quanetro.util.AppTracker;
import com.quanetro.util.DebouncedClickListener;
import com.quanetro.util.LoadingIndicator;
import com.quanetro.util.MessageDialogFragment;
import com.quanetro.util.NetworkReachability;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.UUID;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

public class ProductDetailFragment extends ContentUtilFragment implements AdRewardListener {
    private static final String TAG = "tw:ModProdDetFrag";

    /**
     * Bundle keys used both for the fragment arguments and for saved instance state.
     */
    private static final String ARG_PRODUCT = "com.quanetro.contentUtil.ModProductDetailFragment.product";
    private static final String ARG_PRODUCT_STATUS = "com.quanetro.contentUtil.ModProductDetailFragment.productStatus";
    /**
     * Holds "Y" once the user ticked the dialog choice; "N", or no value (read as "N"), shows the
     * reminder again on the next click.
     */
    private static final String USER_DEFAULTS_KEY_TERMS_CONDITIONS_ACCEPTED = "noNeedToRemindAdVideo";
    private View rootView;
    private Button downloadButton;
    private Product product;
    private ProductStatus productStatus;

    /**
     * Long.MAX_VALUE marks an ad that never opened: the current time minus it is a large negative
     * number, so onAdVideoClosed computes under 5 seconds and treats the close as premature.
     */
    private long adStartTime = Long.MAX_VALUE;
    /**
     * Set only by onAdRewarded and cleared at the start of each flow.
     */
    private boolean rewardEarned = false;

    @Override
    protected void setupViewsWithState(View v, Bundle savedInstanceState) {
        // After recreation both values come from saved state; on a fresh start the product comes
        // from the arguments newInstance set and the status starts as FOC_PRODUCT.
        if (savedInstanceState != null) {
            product = (Product) savedInstanceState.getSerializable(ARG_PRODUCT);
            productStatus = (ProductStatus) savedInstanceState.getSerializable(ARG_PRODUCT_STATUS);
        } else {
            assert getArguments() != null;
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
            productStatus = ProductStatus.FOC_PRODUCT;
        }
        // Taken from each new view, so the button on screen gets the listener and the state.
        downloadButton = (Button) v.findViewById(R.id.download_mod_button);

    }

    /**
     * Saves both values so setupViewsWithState can restore them after the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState(Bundle) called.");
        outState.putSerializable(ARG_PRODUCT, product);
        outState.putSerializable(ARG_PRODUCT_STATUS, productStatus);
    }

    /**
     * The fragment should be created here, because on a fresh start setupViewsWithState reads the
     * product only from these arguments.
     */
    public static ProductDetailFragment newInstance(Product product) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // substring(3) drops the "tw:" prefix, so the screen is tracked as "ModProdDetFrag".
        AppTracker.getInstance().trackScreen(TAG.substring(3));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.mod_product_detail_view, container, false);
        // Runs before setupViews so product and downloadButton are set when the click listener and
        // loadData use them.
        setupViewsWithState(rootView, savedInstanceState);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        applyBackgroundColor();
        // Each resume redraws the description and screenshot and resets the status to FOC_PRODUCT.
        loadData();
        loadProductImage();
        setProductStatus(ProductStatus.FOC_PRODUCT);

    }

    /**
     * Falls back to finding the button in rootView, so onCreateView must have run first.
     */
    private void setProductStatus(ProductStatus status) {
        if (downloadButton == null) {
            downloadButton = (Button) rootView.findViewById(R.id.download_mod_button);
        }
        productStatus = status;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as the dialog being dismissed, leaves the stored choice unchanged
        // and starts nothing.
        if (resultCode != Activity.RESULT_OK)
            return;

        // Request code 0 matches the target set on the reminder dialog in setupDownloadButton.
        if (requestCode == 0) {
            boolean noNeedToRemindAdVideo = (Boolean) data.getSerializableExtra("com.quanetro.message.dialog.user.choice");

            SharedPreferences.Editor editor = AppUtils.getUserDefaults().edit();
            // "Y" skips the dialog on later clicks and "N" keeps it; either way the flow starts
            // now.
            if (noNeedToRemindAdVideo) {
                editor.putString(USER_DEFAULTS_KEY_TERMS_CONDITIONS_ACCEPTED, "Y");
            } else {
                editor.putString(USER_DEFAULTS_KEY_TERMS_CONDITIONS_ACCEPTED, "N");
            }
            editor.apply();

            startDownloadFlow();
        }
    }

    private void startDownloadFlow() {
        // Clears the previous ad's start time and reward so they cannot count for this attempt.
        adStartTime = Long.MAX_VALUE;
        rewardEarned = false;

        AppObjectStore.getInstance().setCurrentActivity(getActivity());
        downloadButton.setEnabled(false);
        downloadButton.setContentDescription("Download mods of " + product.getName());
        // With no network the alert is shown and the button is re-enabled so the user can retry.
        if (NetworkReachability.getReachabilityStatus() == NetworkReachability.ReachabilityStatus.NotReachable) {
            NetworkReachability.showNoNetworkAlert(getActivity());
            downloadButton.setEnabled(true);
        } else {
            AppUtils.trackProductView("download", product);
            // A blank token (none stored, or a product with empty productId) opens httpDoc
            // directly with no ad.
            if ("".equals(product.getVideoToken().trim())) {
                AppUtils.openUrl(product.getHttpDoc());
                downloadButton.setEnabled(true);
            } else {
                downloadButton.setEnabled(false);
                LoadingIndicator.getInstance().show();
                adStartTime = Long.MAX_VALUE;
                // The listener is registered before show() so the open, reward and close callbacks
                // reach this fragment.
                AdVideo.getInstance().setListener(this);
                AdVideo.getInstance().show();
                AppTracker.getInstance().trackAdStarted();
                downloadButton.setEnabled(true);
            }

        }
    }

    @Override
    public void onAdVideoOpened() {
        Log.d(TAG, "onAdVideoOpened()");
        // Start time for the duration check in onAdVideoClosed.
        adStartTime = System.currentTimeMillis();
    }

    @Override
    public void onAdRewarded(AdReward reward) {
        Log.d(TAG, "onAdRewarded");

        Log.d(TAG, "onRewarded! currency: " + reward.getCurrency() + "  amount: " + reward.getAmount());

        rewardEarned = true;
    }

    @Override
    public void onAdVideoClosed() {
        Log.d(TAG, "onAdVideoClosed()");
        // A video closed within 5 seconds, or never opened, does not unlock the download
        long timeInSeconds = (System.currentTimeMillis() - adStartTime) / 1000;
        if (timeInSeconds < 5) {
            AppTracker.getInstance().trackAdPrematureEnd();
            showPreparationError();
        } else {
            if (rewardEarned) {
                AppTracker.getInstance().trackAdNormalEnd();
                downloadMods();
            } else {
                AppTracker.getInstance().trackAdPrematureEnd();
                showPreparationError();
            }
        }
    }

    @Override
    public void showPreparationError() {
        // Uses the activity stored in startDownloadFlow and posts to its UI thread, so the alert
        // is shown on the UI thread whichever thread calls this.
        AppObjectStore.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alert.showAlert(R.string.mi_message_alert_title, R.string.micu_mod_product_detailView_mod_preparation_failure);
            }
        });
    }

    private void downloadMods() {
        Log.d(TAG, "downloadMods()");
        downloadButton.setEnabled(true);
        FragmentActivity activity = getActivity();
        // Without an attached activity there is no context to read the key resources from, so it
        // shows the failure alert and stops.
        if (activity == null) {
            Alert.showAlert(R.string.mi_message_alert_title, R.string.micu_mod_product_detailView_mod_preparation_failure);
            return;
        }
        // The key and the IV are built from the same two string resources, taken in opposite
        // order.
        byte[] key = AppUtils.buildKeyFromResources(activity, R.string.mi_resource_not_downloadable_zhHans_text, R.string.mi_network_failStatus_zhHans_text);
        byte[] iv = AppUtils.buildKeyFromResources(activity, R.string.mi_network_failStatus_zhHans_text, R.string.mi_resource_not_downloadable_zhHans_text);
        String decryptedLink = "";
        String s = product.getSupplementaryUrl();
        if (s != null)
            s = s.trim();
        // A missing or blank link shows an alert and no mail goes out. decryptLink failing gives
        // an empty link, and the mail then holds only the query suffix.
        if (s == null || "".equals(s)) {
            Alert.showAlert("Error", "Mods link NOT defined");
            return;
        } else {
            decryptedLink = decryptLink(key, iv, s);
        }
        String UUIDAsString = UUID.randomUUID().toString();
        // UUID.toString is 36 characters, so endIndex is 8 and the id is its first eight hex
        // digits, e.g. "3f2a9c1b", giving a suffix such as "?id=3f2a9c1b&os=android".
        int endIndex = (UUIDAsString.length() > 8) ? 8: UUIDAsString.length();
        UUIDAsString = UUIDAsString.substring(0, endIndex); // just take the first 8 chars
        decryptedLink += "?id=" + UUIDAsString + "&os=android";
        String subj = product.getName();
        // Placeholder resolution runs on the whole string, including the appended suffix.
        decryptedLink = AppUtils.resolveUrlPlaceholders(decryptedLink);
        // No recipients are filled in; the subject is the product name and the body is the link.
        String[] emails = new String[0];
        AppUtils.sendEmail(emails, subj, decryptedLink);
    }

    @Override
    protected void setupViews(View v) {
        super.setupViews(v);
        setupDownloadButton(v);
    }

    @Override
    protected String getBannerKey() {
        // Looks up the banner ad unit registered under "PRODUCT_DETAIL_BANNER".
        return AdMobileAds.getInstance().getBannerAdUnitId("PRODUCT_DETAIL_BANNER");
    }

    private void setupDownloadButton(View v) {
        if (downloadButton == null)
            downloadButton = (Button) v.findViewById(R.id.download_mod_button);
        downloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.d(TAG, "onOneClick Watch Button()");
                // The stored choice is compared ignoring case, so "y" also skips the dialog.
                String acceptedTime = AppUtils.getUserDefaults().getString(USER_DEFAULTS_KEY_TERMS_CONDITIONS_ACCEPTED, "N");
                if ("Y".equalsIgnoreCase(acceptedTime)) {
                    startDownloadFlow();
                } else {
                    FragmentManager fm = ProductDetailFragment.this.getFragmentManager();
                    // getFragmentManager returns null when the fragment is not attached; the click
                    // is then only logged.
                    if (fm == null) {
                        Log.e(TAG, "FragmentManager is null");
                        return;
                    }
                    MessageDialogFragment termsDialog = MessageDialogFragment.newInstance(R.string.advideo_remind_dialog_title_text, R.string.advideo_remind_dialog_detail_text, R.string.advideo_remind_dialog_user_choice_text);
                    // Targets this fragment with request code 0 so the result arrives in
                    // onActivityResult.
                    termsDialog.setTargetFragment(ProductDetailFragment.this, 0);
                    termsDialog.show(fm, "DialogADVideo");
                }
            }
        });
    }

    @Override
    protected void loadData() {
        TextView tv = (TextView) rootView.findViewById(R.id.desc_text);
        // Description and credits are separated by a blank line; with both empty the view shows
        // just two line breaks.
        tv.setText(product.getDesc() + "\n\n" + product.getCredits());
    }

    private void loadProductImage() {
        try {
            final ImageView imageView = (ImageView) rootView.findViewById(R.id.product_image_view);
            // Screenshots are read from app assets, e.g. category "trucks" and image "a.png" open
            // "AppData/screenshot/trucks/a.png"; try-with-resources closes the stream after
            // decoding.
            final String imageUrl = "AppData/screenshot/" + product.getCategory() + "/";
            Drawable d;
            try (InputStream ims = new BufferedInputStream(((AppObjectStore.getInstance().getAssets().open(imageUrl + product.getImage()))))) {
                d = Drawable.createFromStream(ims, product.getImage());
            }
            imageView.setImageDrawable(d);

            // Posted so the check runs after layout, when the measured height is known.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView.getMeasuredHeight() < 200) {
                        Drawable drawable = imageView.getDrawable();
                        if (drawable == null) {
                            Log.e(TAG, "imageView.getDrawable() is null");
                            return;
                        }
                        // Below 200 px the view is widened to 1024 and keeps the drawable's aspect
                        // ratio, e.g. an 800x600 image gets height 1024*600/800 = 768.
                        imageView.getLayoutParams().width = 1024;
                        imageView.getLayoutParams().height = (1024 * drawable.getIntrinsicHeight()) / (drawable.getIntrinsicWidth());
                        imageView.requestLayout();
                    }
                }
            });
        } catch (Exception e) {
            // A missing asset or any other failure is logged; debuggable builds also show the
            // exception and restart.
            Log.e(TAG, "Exception", e);
            e.printStackTrace();
            if (AppUtils.isDebuggable()) {
                AppUtils.showExceptionAndRestart();
            }
        }
    }

    private void applyBackgroundColor() {
        // Re-applied on each resume and configuration change, so the colour is resolved again for
        // the current configuration.
        this.rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backgroundColor));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyBackgroundColor();
    }

    // Decrypts the Base64-encoded link with the given key and IV; returns "" on failure
    private String decryptLink(byte[] key, byte[] iv, String s) {
        // AES in CBC mode with the padded cipher's default PKCS7 padding; init(false, ...) selects
        // decryption. A key that is not 16, 24 or 32 bytes, or an IV that is not 16 bytes, makes
        // init throw and ends in the catch as well.
        String r;
        try {
            PaddedBufferedBlockCipher cipher;

            cipher = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));

            byte[] q = Base64.decode(s);

            ParametersWithIV cipherParameters;
            cipherParameters = new ParametersWithIV(new KeyParameter(key), iv);

            cipher.init(false, cipherParameters);
            q = runCipher(cipher, q);
            r = new String(q, "UTF-8");
        } catch (Exception e) {
            r = "";
            e.printStackTrace();
        }
        return r;
    }

    /**
     * getOutputSize gives an upper bound; processBytes holds back the last block so doFinal can
     * strip its padding. A 32-byte ciphertext of 20 plaintext bytes yields 16 bytes, then 4, and
     * the copy trims the buffer to those 20.
     */
    private byte[] runCipher(PaddedBufferedBlockCipher cipher, byte[] inputBytes) throws InvalidCipherTextException {
        byte[] outBytes = new byte[cipher.getOutputSize(inputBytes.length)];
        int length = cipher.processBytes(inputBytes, 0, inputBytes.length, outBytes, 0);
        length += cipher.doFinal(outBytes, length);
        byte[] out = new byte[length];
        System.arraycopy(outBytes, 0, out, 0, out.length);
        return out;
    }

    /**
     * Null until onCreateView has inflated the layout.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Kept in saved state together with the product.
     */
    private enum ProductStatus {
        NO_PRODUCT_INFO,
        FOC_PRODUCT,
        PRODUCT_PURCHASED,
        PRODUCT_NOT_PURCHASED,
        PRODUCT_INFO_STATUS_UNDEFINE
    }
}
