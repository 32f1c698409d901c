/*
 * Opens the product detail screen for products looked up through ServiceLocator and checks its
 * fields, the watch path, the share and offline paths, and the IAB switch read from
 * ProgramInfo.plist. The player tests cover YouTubeActivity. Detail tests build
 * ProductDetailActivity from an intent carrying the title and the product, run the looper, then
 * tap buttons and read the started intent. Player tests build YouTubeActivity from its own
 * createIntent with a video code and check the text shown, the finish when the video ends, and how
 * errors are reported.
 */
package com.quanetro.contentUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.quanetro.Device;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppUtils;
import com.quanetro.util.LoadingIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The product detail screen with its video, and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        Device.reset();
        // Starts the app, so the product lookups below run against a started app.
        Device.start();
    }

    /**
     * Returns the product at a zero-based position in the named category group; for example,
     * ("maps", 1) is River Valley, as the first test shows.
     */
    private static Product product(String list, int position) {
        return ServiceLocator.getSecondaryService().findByGroup(list, ProductSource.ProductGroup.CATEGORY).get(position);
    }

    private static ProductDetailActivity open(Product product) {
        // The extra keys carry the activity's class-name prefix and must match the keys it reads,
        // or the screen gets no title or product.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra("com.quanetro.contentUtil.ProductDetailActivity.screen.title", product.getName())
                .putExtra("com.quanetro.contentUtil.ProductDetailActivity.productKey", product);
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // Runs the tasks that are due now, so whatever the screen posts while starting has run
        // before its views are read.
        Device.idleFor(0);
        return activity;
    }

    /**
     * Taps watch and requires that the player was started. It returns the video_code extra, so
     * only use it for products that have a video.
     */
    private static String watch(Activity detail) {
        Device.tap(detail.findViewById(R.id.watchButton));
        Intent player = Device.nextStarted();
        assertEquals(YouTubeActivity.class.getName(), player.getComponent().getClassName());
        return player.getStringExtra("video_code");
    }

    @Test
    public void detailShowsTheProductAndWatchOpensItsVideo() {
        ProductDetailActivity river = open(product("maps", 1));
        assertEquals("River Valley", river.getTitle().toString());
        assertEquals("River Valley", Device.text(river.findViewById(R.id.name_text)));
        assertEquals("A valley map with a deep river and muddy banks.", Device.text(river.findViewById(R.id.desc_text)));
        assertEquals("Map", Device.text(river.findViewById(R.id.mmtype_text)));
        assertEquals("0:31", Device.text(river.findViewById(R.id.duration_text)));
        assertEquals("Back up your saves first.", Device.text(river.findViewById(R.id.warning_text)));
        assertEquals("Free of charge", Device.text(river.findViewById(R.id.price_text)));
        // After setup and the idle, the loading indicator must be hidden again.
        assertFalse(LoadingIndicator.getInstance().isShowing());
        assertNotNull(river.findViewById(R.id.watchButton).getBackground());
        assertEquals("rvValley001", watch(river));

        ProductDetailActivity runner = open(product("trucks", 0));
        assertEquals("Truck", Device.text(runner.findViewById(R.id.mmtype_text)));
        assertEquals("frRunner004", watch(runner));
    }

    @Test
    public void watchWorksAfterTheViewIsRecreated() {
        ProductDetailActivity river = open(product("maps", 1));
        // After the view is rebuilt, the new watch button must still be wired to start the player
        // with the same code.
        Device.recreateView(river);
        assertEquals("rvValley001", watch(river));
    }

    @Test
    public void watchWithoutTokenOrNetwork() {
        ProductDetailActivity hauler = open(product("trucks", 1));
        Device.tap(hauler.findViewById(R.id.watchButton));
        // This product has no video token, so watch opens its docs URL instead of the player.
        assertEquals("https://mods-server.example/docs/hauler", Device.nextStarted().getDataString());

        Device.offline();
        Device.tap(hauler.findViewById(R.id.watchButton));
        // With no network, watch starts nothing and shows a reminder alert instead.
        assertEquals("Reminder: No network connection is available.", Device.alert());
    }

    @Test
    public void shareOpensTheChooser() {
        Device.tap(open(product("maps", 0)).findViewById(R.id.shareButton));
        assertEquals(Intent.ACTION_CHOOSER, Device.nextStarted().getAction());
    }

    @Test
    public void iabSwitchIsReadFromTheInstalledProgramInfo() throws Exception {
        Activity detail = open(product("maps", 0));
        // The switch is off in the ProgramInfo.plist that start-up installs.
        assertFalse("installed as N", AppUtils.isIabSwitchOn());
        // Mode 0 is MODE_PRIVATE, which overwrites the installed file with one whose IABSwitch is
        // Y.
        try (FileOutputStream out = detail.openFileOutput("ProgramInfo.plist", 0)) {
            out.write("<plist><dict><key>IABSwitch</key><string>Y</string></dict></plist>".getBytes("UTF-8"));
        }
        // The switch follows the file within one test, so it is read on each call rather than
        // cached.
        assertTrue(AppUtils.isIabSwitchOn());
        detail.deleteFile("ProgramInfo.plist");
        // With the file deleted, the switch reads as off.
        assertFalse(AppUtils.isIabSwitchOn());
    }

    /**
     * The product passed to createIntent is fixed, as these tests only vary the code.
     */
    private static YouTubeActivity play(String code) {
        YouTubeActivity player = Robolectric.buildActivity(YouTubeActivity.class,
                YouTubeActivity.createIntent(RuntimeEnvironment.getApplication(), code, product("maps", 1))).setup().get();
        Device.idleFor(0);
        return player;
    }

    @Test
    public void playerPlaysTheCodeAndClosesAtTheEnd() {
        YouTubeActivity player = play("rvValley001");
        assertEquals("\u25B6 rvValley001", Device.text(player.findViewById(R.id.youtube_view)));
        assertFalse(player.isFinishing());
        // Running the looper ahead by the player's length ends the video, and the activity
        // finishes.
        Device.idleFor(YouTubePlayerView.LENGTH_MS);
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerErrorsAreShown() {
        // An empty code fails to play, and the error is shown as a toast naming NOT_PLAYABLE.
        YouTubeActivity player = play("");
        assertEquals("The video cannot be played (NOT_PLAYABLE).", ShadowToast.getTextOfLatestToast());

        // INTERNAL_ERROR is not user-recoverable, so it gets a toast with the result's name.
        player.onInitializationFailure(null, YouTubeInitializationResult.INTERNAL_ERROR);
        assertEquals("The video cannot be played (INTERNAL_ERROR).", ShadowToast.getTextOfLatestToast());
        // SERVICE_MISSING is user-recoverable, so it gets the result's error dialog instead of a
        // toast.
        player.onInitializationFailure(null, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
