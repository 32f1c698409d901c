package com.quanetro.contentUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppObjectStore;

/**
 * This Activity plays a YouTube video full screen in a {@link YouTubePlayerView} and closes
 * itself when the video has ended.
 */
public class YouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

    private YouTubePlayerView playerView;
    private String videoCode; // video code of the YouTube video to play, taken from the intent or the saved state.
    private Product product;

    /**
     * Builds the launch intent. The extra keys "video_code" and "product" must match the keys read
     * in setUpActivity and written in onSaveInstanceState.
     */
    public static Intent createIntent(Context context, String videoCode, Product product) {
        Intent intent = new Intent(context, YouTubeActivity.class);
        intent.putExtra("video_code", videoCode);
        intent.putExtra("product", product);
        return intent;
    }

    /**
     * called by onCreate()
     */
    private void setUpActivity(Bundle savedInstanceState) {
        Log.v("tw:YouTubeActivity", "restoreInstanceState(Bundle) called.");
        AppObjectStore.getInstance().setCurrentActivity(this);
        // requestWindowFeature must run before setContentView, or Android throws, so the window
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.youtube_page);

        playerView = findViewById(R.id.youtube_view);
        // The player answers through onInitializationSuccess or onInitializationFailure of this
        // activity.
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);

        // get the video code and product instance from the intent or the saved state.
        videoCode = (String)getIntent().getSerializableExtra("video_code");
        // The intent extra takes priority. The saved state is read only when the intent carries no
        // video code, and the code stays null when neither has one.
        if (videoCode == null && savedInstanceState != null) {
            videoCode = (String)savedInstanceState.getSerializable("video_code");
        }
        Log.d("tw:YouTubeActivity", "mVideoCode=" + videoCode);

        // Same fallback order as for the video code, and the product may likewise stay null.
        product = (Product)getIntent().getSerializableExtra("product");
        if (product == null && savedInstanceState != null) {
            product = (Product)savedInstanceState.getSerializable("product");
        }
    }//setUpActivity

    /**
     * Saves the video code and the product, so that they can be restored when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState (Bundle outState) {
        Log.v("tw:YouTubeActivity", "onSaveInstanceState(Bundle) called.");
        super.onSaveInstanceState(outState);
        outState.putSerializable("video_code", videoCode);
        outState.putSerializable("product", product);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("tw:YouTubeActivity", "onCreate ()");
        setUpActivity(savedInstanceState);
    }

    /**
     * Shows the recovery dialog if the error can be resolved by the user, otherwise a toast.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // Request code 1 must match the check in onActivityResult, which initializes the
            // player again.
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the video unless the player instance was restored.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        youTubePlayer.setPlayerStateChangeListener(this);
        // A restored player keeps its own state, so the video code and the player style are only
        // handed over on a fresh initialization.
        if (!wasRestored) {
            youTubePlayer.a(videoCode);
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        }
    }

    /**
     * Re-initializes the player when the recovery dialog (request code 1) returns.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result code is not checked, so the player is initialized again however the recovery
        // dialog was closed.
        if (requestCode == 1) {
            getPlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        Log.d("tw:YouTubeActivity", "onDestroy().");
    }//onDestroy ()

    /**
     * Application OS callback on each time the app returns to foreground.
     */
    @Override
    protected void onResume () {
        super.onResume();

        Log.d("tw:YouTubeActivity", "onResume()");
        AppObjectStore.getInstance().setCurrentActivity(this);
    }

    /**
     * Application OS callback on each time the app goes to background.
     */
    @Override
    protected void onPause () {
        super.onPause();
        Log.d("tw:YouTubeActivity", "onPause()");
        // The store holds no current activity while this one is paused. onResume sets it again.
        AppObjectStore.getInstance().setCurrentActivity(null);
    }//onPause

    /**
     * Closes the activity when the video has ended.
     */
    @Override
    public void onVideoEnded() {
        Log.d("tw:YouTubeActivity", "onVideoEnded ()");
        finish();
    }

    @Override
    public void onAdStarted() {
        Log.d("tw:YouTubeActivity", "onAdStarted ()");
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        Log.d("tw:YouTubeActivity", "onError ()");
        String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoaded(String videoId) {
        Log.d("tw:YouTubeActivity", "onLoaded ()");
    }

    @Override
    public void onLoading() {
        Log.d("tw:YouTubeActivity", "onLoading ()");
    }

    @Override
    public void onVideoStarted() {
        Log.d("tw:YouTubeActivity", "onVideoStarted ()");
    }

    /**
     * Returns the player view as a Provider so that initialize can be called on it again.
     */
    private YouTubePlayer.Provider getPlayerView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

}//class
