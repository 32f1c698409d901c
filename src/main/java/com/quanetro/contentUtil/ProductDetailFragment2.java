/*
 * Shows one product's details with a share button and a watch button; a tap on watch either opens
 * the product's document URL or decrypts its video code and starts the player activity. The
 * product comes in through the arguments set by newInstance, and the product and its status go
 * into the instance-state bundle so they survive recreation. onCreateView restores state, disables
 * the watch button and shows the loading indicator, then wires both buttons. onResume fills the
 * text fields and calls updateStatus, which sets the price text and button look, enables the
 * button and hides the indicator.
 */
package com.quanetro.contentUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanetro.ads.AdMobileAds;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppTracker;
import com.quanetro.util.AppUtils;
import com.quanetro.util.Alert;
import com.quanetro.util.DebouncedClickListener;
import com.quanetro.util.LoadingIndicator;
import com.quanetro.util.NetworkReachability;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

public class ProductDetailFragment2 extends ContentUtilFragment {
    private View rootView;

    private Product product;
    private ProductStatus productStatus;
    private Button watchButton;

    /**
     * Selects the branch taken in updateStatus; PRODUCT_INFO_STATUS_UNDEFINE is the starting value
     * for a new fragment and would fall to the default branch, leaving the views unchanged.
     */
    private static enum ProductStatus {
        NO_PRODUCT_INFO,
        FOC_PRODUCT,
        PRODUCT_PURCHASED,
        PRODUCT_NOT_PURCHASED,
        PRODUCT_INFO_STATUS_UNDEFINE;
    }

    private boolean watchInProgress;
    private int retryCount;

    /**
     * The saved bundle wins over the arguments, so a recreated fragment keeps its last status,
     * while a fresh one starts undefined. When there is no saved bundle, getArguments must be
     * non-null, so the fragment has to be built through newInstance. The loading indicator shown
     * here stays up until updateStatus hides it.
     */
    @Override
    protected void setupViewsWithState(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            product = (Product) savedInstanceState.getSerializable(PRODUCT_ARG);
            productStatus = (ProductStatus) savedInstanceState.getSerializable(PRODUCT_STATUS_ARG);
        } else {
            Bundle bundle = getArguments();
            product = (Product) bundle.getSerializable(PRODUCT_ARG);
            productStatus = ProductStatus.PRODUCT_INFO_STATUS_UNDEFINE;
        }

        retryCount = 0;
        watchInProgress = false;

        // Taken from each new view, so the button on screen gets the listener and the state.
        watchButton = (Button) view.findViewById(R.id.watchButton);
        watchButton.setEnabled(false);

        LoadingIndicator.getInstance().show();
        Log.d("tw:ProductDetailFrag", "restoreInstanceState, block");
    }

    /**
     * Writes under the same keys that setupViewsWithState reads back, with the same Serializable
     * casts.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        Log.d("tw:ProductDetailFrag", "onSaveInstanceState(Bundle) called.");
        savedInstanceState.putSerializable(PRODUCT_ARG, product);
        savedInstanceState.putSerializable(PRODUCT_STATUS_ARG, productStatus);
    }

    /**
     * One key serves both the creation arguments and the saved bundle, so setupViewsWithState
     * reads the product the same way from either.
     */
    private static final String PRODUCT_ARG = "com.quanetro.contentUtil.ProductDetailFragment.product";
    private static final String PRODUCT_STATUS_ARG ="com.quanetro.contentUtil.ProductDetailFragment.productStatus";

    /**
     * The product must be Serializable, since it travels in the arguments bundle.
     */
    public static ProductDetailFragment2 newInstance(Product product) {
        Bundle args = new Bundle();
        args.putSerializable(PRODUCT_ARG, product);

        ProductDetailFragment2 fragment = new ProductDetailFragment2();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    /*
     * Called when the Fragment is created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("tw:ProductDetailFrag", "onCreate()");
        // substring(3) drops the leading "tw:", so the screen is tracked as "ProductDetailFrag".
        AppTracker.getInstance().trackScreen("tw:ProductDetailFrag".substring(3));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        Log.d("tw:ProductDetailFrag", "onCreateView()");

        rootView = inflater.inflate(
                R.layout.product_detail_view, container, false);

        // setupViewsWithState runs first because it loads the product and binds watchButton, which
        // setupViews then styles and gives its listener.
        setupViewsWithState(rootView, savedInstanceState);
        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        Log.d("tw:ProductDetailFrag", "onResume()");
        super.onResume();

        // loadData puts the loading text in the price field, and updateStatus replaces it straight
        // away.
        applyBackgroundColor();
        loadData();

        // Every resume sets FOC_PRODUCT, whatever status was restored, and this is the call that
        // hides the indicator and enables the watch button.
        updateStatus(ProductStatus.FOC_PRODUCT);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("tw:ProductDetailFrag", "onDestroy().");
    }

    /**
     * For the three known statuses it sets the price text and button background, then lets
     * applyFreeOfChargeLabel override them and enables the button. NO_PRODUCT_INFO leaves the
     * enabled state as it was. For example, PRODUCT_NOT_PURCHASED with product code "X" shows "X"
     * followed by the suffix string. Every path records the status and hides the indicator.
     */
    @SuppressLint("AndroidLintSetTextI18n")
    private void updateStatus(ProductStatus productStatus) {
        // rootView is set in onCreateView, so this must not run before the view exists.
        TextView priceText = (TextView) rootView.findViewById(R.id.price_text);
        if (watchButton == null) {
            watchButton = (Button) rootView.findViewById(R.id.watchButton);
        }
        switch (productStatus) {
            case FOC_PRODUCT:
                priceText.setText(R.string.micu_detailView_price_foc_text);
                AppUtils.setButtonBackground(getActivity(), watchButton, "Light Button.png");
                applyFreeOfChargeLabel(priceText);
                watchButton.setEnabled(true);
                break;
            case PRODUCT_PURCHASED:
                priceText.setText(R.string.micu_detailView_price_already_brought_text);
                AppUtils.setButtonBackground(getActivity(), watchButton, "Light Button.png");
                applyFreeOfChargeLabel(priceText);
                watchButton.setEnabled(true);
                break;
            case PRODUCT_NOT_PURCHASED:
                priceText.setText(product.getProductCode() + getString(R.string.micu_detailView_price_suffix_text));
                AppUtils.setButtonBackground(getActivity(), watchButton, "Locked Light Button.png");
                applyFreeOfChargeLabel(priceText);
                watchButton.setEnabled(true);
                break;
            case NO_PRODUCT_INFO:
                priceText.setText(R.string.micu_detailView_price_failedToObtain_text);
                AppUtils.setButtonBackground(getActivity(), watchButton, "Locked Light Button.png");
                break;
            default:
                break;
        }
        // The stored value is what onSaveInstanceState writes out.
        this.productStatus = productStatus;

        LoadingIndicator.getInstance().hide();
        Log.d("tw:ProductDetailFrag", "setProductInfo, unblock");
    }

    /**
     * When the IAB switch is off, the free-of-charge text and unlocked background replace whatever
     * updateStatus chose.
     */
    private void applyFreeOfChargeLabel(TextView productPriceTextView) {
        if (!AppUtils.isIabSwitchOn()) {
            productPriceTextView.setText(R.string.micu_detailView_price_foc_text);
            AppUtils.setButtonBackground(getActivity(), watchButton, "Light Button.png");
        }
    }

    /**
     * Undoes the indicator and disabled button set by the click handler before anything else, so
     * they are restored even when decryption yields nothing. The key and IV come from the same two
     * resource ids passed in opposite order.
     */
    private void watchVideo() {
        Log.d("tw:ProductDetailFrag", "watchVideo()");

        LoadingIndicator.getInstance().hide();
        watchButton.setEnabled(true);

        byte[] key = AppUtils.buildKeyFromResources(getActivity(), R.string.mi_resource_not_downloadable_zhHans_text, R.string.mi_network_failStatus_zhHans_text);
        byte[] iv = AppUtils.buildKeyFromResources(getActivity(), R.string.mi_network_failStatus_zhHans_text, R.string.mi_resource_not_downloadable_zhHans_text);


        String videoCode = product.getVKey();
        if (videoCode != null) {
            videoCode = videoCode.trim();
        }
        String decryptedText;
        // A null or blank code gives an empty string and a debug alert, and the activity is still
        // started with that empty string.
        if (videoCode == null || "".equals(videoCode)) {
            decryptedText = "";
            Alert.showDebugAlert("Error", "videoCode not defined");
        } else {
            decryptedText = decryptVideoCode(key, iv, videoCode);
        }
        // Only the length is logged, not the decrypted text.
        Log.d("tw:ProductDetailFrag", "vCode length=" + decryptedText.length());

        Intent intent = YouTubeActivity.createIntent(getActivity(), decryptedText, product);
        startActivity(intent);
    }

    @Override
    /*
     * Called by onCreateView
     */
    protected void setupViews(View view) {
        // Base setup runs first, then the share and watch buttons are wired.
        super.setupViews(view);
        setupShareButton(view);
        setupWatchButton(view);
    }

    @Override
    protected String getBannerKey() {
        // The banner unit id is looked up under the key PRODUCT_DETAIL_BANNER.
        AdMobileAds adMobileAds = AdMobileAds.getInstance();
        return adMobileAds.getBannerAdUnitId("PRODUCT_DETAIL_BANNER");
    }

    private void setupShareButton(View view) {
        Button shareButton = (Button) view.findViewById(R.id.shareButton);
        AppUtils.setButtonBackground(getActivity(), shareButton, "Light Button.png");

        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The current activity is stored before shareApp, which is given no activity
                // argument.
                AppObjectStore.getInstance().setCurrentActivity(getActivity());

                Log.d("tw:ProductDetailFrag", "onOneClick Share Button()");
                ShareHelper.shareApp();
            }
        });
    }

    /**
     * Leaves the button with the locked look and disabled; updateStatus enables it on resume.
     */
    private void setupWatchButton(View view) {
        if (watchButton == null) {
            watchButton = (Button) view.findViewById(R.id.watchButton);
        }
        AppUtils.setButtonBackground(getActivity(), watchButton, "Locked Light Button.png");

        watchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.d("tw:ProductDetailFrag", "onOneClick Watch Button()");

                AppObjectStore.getInstance().setCurrentActivity(getActivity());

                // Disabled for the length of the click so repeated taps are ignored; each branch
                // that does not start the video enables it again.
                watchButton.setEnabled(false);
                if (NetworkReachability.getReachabilityStatus() == NetworkReachability.ReachabilityStatus.NotReachable) {
                    NetworkReachability.showNoNetworkAlert(getActivity());
                    watchButton.setEnabled(true);
                } else {
                    AppUtils.trackProductView("view", product);

                    // The branch depends on getVideoToken, while watchVideo decrypts getVKey. A
                    // blank token opens the document URL instead of the player.
                    if ("".equals(product.getVideoToken().trim())) {
                        AppUtils.openUrl(product.getHttpDoc());
                        watchButton.setEnabled(true);
                    } else {
                        watchButton.setEnabled(false);
                        LoadingIndicator.getInstance().show();
                        watchVideo();
                    }
                }
            }
        });
        watchButton.setEnabled(false);
    }

    @Override
    /*
     * Called by onResume()
     */
    protected void loadData() {
        // Fills the static fields from the product; the price field only gets a loading message
        // here because updateStatus sets its real text.
        TextView nameText = (TextView) rootView.findViewById(R.id.name_text);
        nameText.setText(product.getName());

        TextView descText = (TextView) rootView.findViewById(R.id.desc_text);
        descText.setText(product.getDesc());
        descText.setMovementMethod(new ScrollingMovementMethod());  //Added to scroll the text field

        TextView mmTypeText = (TextView) rootView.findViewById(R.id.mmtype_text);
        mmTypeText.setText(product.getMmType());

        TextView durationText = (TextView) rootView.findViewById(R.id.duration_text);
        durationText.setText(product.getDuration());

        TextView priceText = (TextView) rootView.findViewById(R.id.price_text);
        priceText.setText(getString(R.string.mi_message_loading));

        TextView warningText = (TextView) rootView.findViewById(R.id.warning_text);
        warningText.setText(product.getWarning());
    }

    /*
     * Applies the theme background colour; also called on configuration changes.
     */
    private void applyBackgroundColor() {
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.backgroundColor));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The colour is read again from the resources of the new configuration; onResume calls the
        // same method.
        applyBackgroundColor();
    }

    /**
     * Base64-decodes the input, then runs AES in CBC mode with block padding, initialised for
     * decryption by passing false together with the key and IV. The plaintext is read as UTF-8.
     * Any failure, such as bad Base64, a key that is not 16, 24 or 32 bytes, or bad padding, is
     * printed and turns into an empty string, so callers never see an exception.
     */
    private String decryptVideoCode(byte[] key, byte[] iv, String inString) {
        String decryptedText = "";
        try {
            PaddedBufferedBlockCipher engine = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
            byte[] in = Base64.decode(inString);

            KeyParameter dParam = new KeyParameter(key);
            engine.init(false, new ParametersWithIV(dParam, iv));
            byte[] plainText = runCipher(engine, in);
            decryptedText = new String(plainText, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedText;
    }

    /**
     * getOutputSize gives an upper bound, processBytes and doFinal return the bytes each actually
     * wrote, and the copy trims to their sum. For example, with 32 bytes of ciphertext whose last
     * block carries 6 padding bytes, the buffer is 32 bytes, processBytes returns 16 because the
     * final block is held back on decryption, doFinal returns 10 after stripping padding, and the
     * result is 26 bytes.
     */
    private byte[] runCipher(PaddedBufferedBlockCipher cipher, byte[] in)
            throws InvalidCipherTextException {
        // create a buffer guaranteed to be large enough
        byte[] out = new byte[cipher.getOutputSize(in.length)];

        int oLen = cipher.processBytes(in, 0, in.length, out, 0);

        // doFinal writes after the oLen bytes already produced and throws
        // InvalidCipherTextException on bad padding.
        byte[] out2 = new byte[oLen + cipher.doFinal(out, oLen)];

        System.arraycopy(out, 0, out2, 0, out2.length);

        return out2;
    }
}
