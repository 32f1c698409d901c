/*
 * Drives the download button on product pages through the rewarded video to the mailed link, and
 * covers the failure paths. These are an early close, a closed video without a reward, no network,
 * a product without a video token and a video that failed to load. It also checks banner loading,
 * which reuses a loaded banner across screens, and the key builder. Each test starts on Wi-Fi with
 * a mail app installed, so a SENDTO intent can resolve.
 */
package com.quanetro.contentUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.quanetro.Device;
import com.quanetro.ads.AdVideo;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A mod's download link mailed after the rewarded video, and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Alert text expected whenever the video ends without a reward.
     */
    private static final String FAILURE = "Alert: The download could not be prepared. Please try again.";

    @Before
    public void setUp() throws Exception {
        Device.reset();
        Device.mailApp();
    }

    /** The mod page of a product of the "maps" list, opened from the launcher. */
    private static ProductPagerActivity mapPage(int product) {
        Device.tapRow(Device.start(), 1);
        Device.tapRow(Device.next(ProductListActivity.class), product);
        return Device.next(ProductPagerActivity.class);
    }

    private static void download(ProductPagerActivity pager) {
        // The button is looked up on the visible page, so the current pager position decides which
        // product is downloaded.
        Device.tap(BrowsingTest.page(pager).findViewById(R.id.download_mod_button));
    }

    private static void dontRemind() {
        // A stored "Y" skips the reminder dialog shown before the video.
        AppUtils.getUserDefaults().edit().putString("noNeedToRemindAdVideo", "Y").commit();
    }

    private static String mailedLink() {
        Intent mail = Device.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Subject and body are joined with a space, so the pattern checks read as "<product name>
        // <link>".
        return mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void linkIsMailedAfterTheWholeVideo() {
        ProductPagerActivity pager = mapPage(1);
        download(pager);

        // The reminder is the fragment tagged "DialogADVideo". Ticking its checkbox and pressing
        // OK must store "Y" under noNeedToRemindAdVideo.
        DialogFragment reminder = (DialogFragment) pager.getSupportFragmentManager().findFragmentByTag("DialogADVideo");
        ((CheckBox) reminder.getDialog().findViewById(R.id.user_choice)).setChecked(true);
        ((AlertDialog) reminder.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clock moves 31 s, and the link is then expected as mailed, so the whole video flow
        // must finish within that simulated span.
        Device.idleFor(31000);

        assertEquals("Y", AppUtils.getUserDefaults().getString("noNeedToRemindAdVideo", null));
        // The link must end in an id of exactly 8 lowercase hex digits followed by the os
        // parameter.
        assertTrue(mailedLink().matches(
                "River Valley http://mods-server\\.example/en/Download/river-valley\\.zip\\?id=[0-9a-f]{8}&os=android"));
        List<String> events = Device.logs("FirebaseAnalytics");
        assertTrue(events.contains("P020_Product content=download item_category=maps item_name=maps.1.TruckMods origin=TruckMods"));
        assertTrue(events.contains("A400_AdVideo_started origin=TruckMods"));
        assertTrue(events.contains("A410_AdVideo_normal_end origin=TruckMods"));

        // The next product, with the reminder no more and the next video loaded after the close
        ((ViewPager) pager.findViewById(R.id.product_detail_pager)).setCurrentItem(0);
        Device.idleFor(1000);
        ShadowDialog.reset();
        download(pager);
        // No reminder this time, because "Y" was stored by the first download.
        assertNull(Device.alert());
        Device.idleFor(31000);
        assertTrue(mailedLink().startsWith("Mountain Pass http://mods-server.example/en/Download/mountain-pass.zip?id="));
    }

    @Test
    public void earlyCloseOrNoRewardGivesNoLink() {
        dontRemind();
        ProductPagerActivity pager = mapPage(0);
        download(pager);
        Device.idleFor(2000);
        // Calling the close callback directly after 2 s stands in for the user closing the video
        // before it ends, which must log premature_end and show FAILURE.
        AdVideo.getInstance().onRewardedVideoAdClosed();
        assertEquals(FAILURE, Device.alert());
        assertTrue(Device.logs("FirebaseAnalytics").contains("A420_AdVideo_premature_end origin=TruckMods"));

        ShadowDialog.reset();
        Device.idleFor(1000);
        download(pager);
        Device.idleFor(6000);
        // After 6 s a close still brings no reward. The final check shows that no mail was started
        // for either attempt.
        AdVideo.getInstance().onRewardedVideoAdClosed();
        assertEquals(FAILURE, Device.alert());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noNetworkGivesTheAlert() {
        dontRemind();
        ProductPagerActivity pager = mapPage(0);
        // Going offline after the page has loaded makes the download itself hit the network check.
        // The button staying enabled shows the user can retry.
        Device.offline();
        download(pager);
        assertEquals("Reminder: No network connection is available.", Device.alert());
        assertTrue(BrowsingTest.page(pager).findViewById(R.id.download_mod_button).isEnabled());
    }

    @Test
    public void productWithoutVideoTokenOpensItsPage() {
        dontRemind();
        // Trucks, then its first row, then the second product: a product with no video token. Its
        // download opens a web page with ACTION_VIEW instead of mailing a link.
        Device.tapRow(Device.start(), 0);
        Device.tapRow(Device.next(CategoryListActivity.class), 0);
        Device.tapRow(Device.next(ProductListActivity.class), 1);
        download(Device.next(ProductPagerActivity.class));

        Intent page = Device.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://mods-server.example/docs/hauler", page.getDataString());
    }

    @Test
    public void videoThatFailedToLoadIsLoadedAgain() {
        dontRemind();
        // The video load fails while offline. After Wi-Fi returns, 5.1 s of clock is enough for
        // the retry, so the later download succeeds.
        Device.offline();
        ProductPagerActivity pager = mapPage(1);
        Device.wifi();
        Device.idleFor(5100);
        download(pager);
        Device.idleFor(31000);
        assertTrue(mailedLink().startsWith("River Valley "));
    }

    private static int logged(String tag, String message) {
        return Collections.frequency(Device.logs(tag), message);
    }

    @Test
    public void bannerSitsInTheAdViewAndIsRetriedAfterAFailedLoad() {
        Device.offline();
        ProductPagerActivity pager = mapPage(0);
        View page = BrowsingTest.page(pager);
        // The page's ad container must hold exactly one child, the banner, even when the load has
        // failed.
        assertEquals(1, ((android.view.ViewGroup) page.findViewById(R.id.adView)).getChildCount());
        // Code 2 is the error code logged while offline.
        assertTrue(logged("tw:ContentUtilFragment", "onAdFailedToLoad, code=2") > 0);
        assertEquals(0, logged("tw:ContentUtilFragment", "Banner onAdLoaded()"));

        Device.wifi();
        Device.idleFor(5100);
        // Each load succeeds exactly once after the retry, with no duplicate loads.
        assertEquals(1, logged("tw:ContentUtilFragment", "Banner onAdLoaded()"));
        assertEquals(1, logged("tw:AdVideo", "onRewardedVideoAdLoaded()"));

        // A loaded banner moves to the next screen without loading again
        Device.tapRow(Device.start(), 0);
        Device.idleFor(6000);
        assertEquals(1, logged("tw:ContentUtilFragment", "Banner onAdLoaded()"));
    }

    @Test
    public void keyIsInterleavedFromPaddedItems() {
        // Pins buildKey's exact output for a long item and a short one. Any change to how items
        // are combined or padded breaks this expected string.
        assertEquals("0h2r406284a6c8e0",
                new String(AppUtils.buildKey(Arrays.asList("0123456789abcdefXYZ", "short").subList(0, 2))));
    }
}
