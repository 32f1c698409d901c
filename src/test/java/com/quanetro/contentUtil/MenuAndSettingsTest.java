/*
 * Drives the category list's options menu under Robolectric and checks what each item leads to:
 * the intents it starts, the value the settings switch stores, the disclaimer and about screens,
 * the system tool's dex checksum and the analytics events that are logged. Each test starts from
 * Device.reset and mostly from Device.start. It then clicks menu items through the shadow activity
 * and reads the started intent or activity back with Device.nextStarted or Device.next.
 * Debug-build behaviour comes from setting FLAG_DEBUGGABLE with debuggable() before anything is
 * started.
 */
package com.quanetro.contentUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.Menu;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.quanetro.Device;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AboutActivity;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppTracker;
import com.quanetro.util.AppUtils;
import com.quanetro.util.DisclaimerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The options menu, settings, disclaimer, about, the system tool and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndSettingsTest {

    @Before
    public void setUp() throws Exception {
        Device.reset();
    }

    /**
     * ORs the debuggable bit into the application's flags and leaves the other bits as they are.
     * Robolectric gives each test a fresh application, so the bit does not carry over into the
     * release-build tests.
     */
    private static void debuggable() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * Takes the menu from the AppCompat Toolbar found under the action_bar id, not from the
     * activity. findItem on it therefore shows whether an item was inflated at all.
     */
    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void menuOpensSettingsSharesAndRecommends() {
        CategoryListActivity list = Device.start();
        // In a release build the item is never inflated, so findItem gives null rather than a
        // hidden item.
        assertNull("release builds have no system tool", menu(list).findItem(R.id.menu_item_system_tool));

        shadowOf(list).clickMenuItem(R.id.menu_item_setting);
        assertEquals(SettingsListActivity.class.getName(), Device.nextStarted().getComponent().getClassName());

        shadowOf(list).clickMenuItem(R.id.menu_item_share);
        // Share starts a chooser, so the share intent itself is read back out of the chooser's
        // EXTRA_INTENT.
        Intent share = Device.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Have a look at Truck Mods", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Mods for the off-road truck game in Truck Mods: https://mods-app.example/download",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(list).clickMenuItem(R.id.menu_item_recommended_app);
        assertEquals("https://recommended-app.example/", Device.nextStarted().getDataString());
        // The recommended item also has an action view, and a click on that view must open the
        // same URL as the menu click.
        menu(list).findItem(R.id.menu_item_recommended_app).getActionView().performClick();
        assertEquals("https://recommended-app.example/", Device.nextStarted().getDataString());
    }

    @Test
    public void feedbackMailsOrSaysThereIsNoMailApp() {
        CategoryListActivity list = Device.start();
        shadowOf(list).clickMenuItem(R.id.menu_item_feedback);
        // With no app able to take the mail intent, nothing is started; instead an alert is shown,
        // and Device.alert returns its text.
        assertEquals("Alert: No mail app is installed.", Device.alert());

        // Once a mail app is present, the same click starts the mail intent, with the address as
        // the first entry of the EXTRA_EMAIL array.
        Device.mailApp();
        shadowOf(list).clickMenuItem(R.id.menu_item_feedback);
        Intent mail = Device.nextStarted();
        assertEquals("feedback@mods-app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback: Truck Mods", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void debugBuildsOfferTheSystemToolAndTheDebugUrl() {
        debuggable();
        CategoryListActivity list = Device.start();
        assertNotNull(menu(list).findItem(R.id.menu_item_system_tool));
        shadowOf(list).clickMenuItem(R.id.menu_item_system_tool);
        assertEquals(SystemToolV2Activity.class.getName(), Device.nextStarted().getComponent().getClassName());
        // In a debug build the recommended URL gains the debug path; compare the release URL in
        // the first test.
        shadowOf(list).clickMenuItem(R.id.menu_item_recommended_app);
        assertEquals("https://recommended-app.example/debug", Device.nextStarted().getDataString());
    }

    @Test
    public void settingsSwitchDisclaimerAndAbout() {
        shadowOf(Device.start()).clickMenuItem(R.id.menu_item_setting);
        SettingsListActivity settings = Device.next(SettingsListActivity.class);
        assertEquals("Settings", settings.getTitle().toString());
        Switch reminder = settings.findViewById(R.id.switch34G);
        assertTrue(reminder.isChecked());
        // Unchecking the switch writes N to network34GAlert in the user defaults straight away,
        // without leaving the screen first.
        reminder.setChecked(false);
        assertEquals("N", AppUtils.getUserDefaults().getString("network34GAlert", null));
        // android.R.id.home is the Up button, and handling it finishes the settings screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue("Up goes back", settings.isFinishing());

        // Under Robolectric finish() only sets the finishing flag, so the same settings views can
        // still be tapped below.
        Device.tap(settings.findViewById(R.id.disclaimer));
        DisclaimerActivity disclaimer = Device.next(DisclaimerActivity.class);
        assertEquals("Terms of Use", disclaimer.getTitle().toString());
        assertTrue(Device.text(disclaimer.findViewById(R.id.disclaimer_text)).startsWith("The mods listed here"));

        Device.tap(settings.findViewById(R.id.about));
        AboutActivity about = Device.next(AboutActivity.class);
        assertEquals("About", about.getTitle().toString());
        assertEquals("Truck Mods", Device.text(about.findViewById(R.id.app_title)));
        // A release build shows the version name and the build info b1 with no suffix; the next
        // test shows the debug form.
        assertEquals("Version 1.0, b1", Device.text(about.findViewById(R.id.build_info_text)));
    }

    @Test
    public void aboutNamesTheLocaleInDebugBuilds() {
        debuggable();
        // Builds AboutActivity on its own, without the list. The suffix names the locale, which is
        // en_US by default under Robolectric.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0, b1(dev, lang=en_US)", Device.text(about.findViewById(R.id.build_info_text)));
    }

    @Test
    public void systemToolShowsTheDexChecksum() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "app.apk");
        byte[] dex = "dex\n035".getBytes("UTF-8");
        // Writes a minimal APK, a zip holding only a classes.dex entry with these few bytes. The
        // checksum then has known input.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex);
        }
        // Points sourceDir at the zip, so the tool reads classes.dex from this file.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        debuggable();
        CategoryListActivity list = Device.start();
        shadowOf(list).clickMenuItem(R.id.menu_item_system_tool);
        SystemToolV2Activity tool = Device.next(SystemToolV2Activity.class);
        assertEquals("System tool", tool.getTitle().toString());
        String shown = Device.text(tool.getSupportFragmentManager().findFragmentById(android.R.id.content).getView());
        // The shown text must end with the hash of exactly the bytes written to classes.dex;
        // passing shown as the message prints it on failure.
        assertTrue(shown, shown.endsWith(AppUtils.hashSecretBytes(dex)));

        // Rewrites the APK with only a resources.arsc entry, so it has no classes.dex left.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("resources.arsc"));
        }
        // With classes.dex missing, getDexChecksum returns an empty string instead of throwing.
        assertEquals("", AppUtils.getDexChecksum(Robolectric.buildActivity(SystemToolActivity.class).setup().get()));
    }

    @Test
    public void releaseBuildsSendEventsToAnalytics() {
        // Saves the flags first, to prove at the end that the debug check only reads them.
        int flags = RuntimeEnvironment.getApplication().getApplicationInfo().flags;
        CategoryListActivity list = Device.start();
        shadowOf(list).clickMenuItem(R.id.menu_item_share);
        shadowOf(list).clickMenuItem(R.id.menu_item_recommended_app);
        // Runs the main looper 500 ms ahead, so events posted with a delay up to then have been
        // logged.
        Device.idleFor(500);
        // Each event is one log line under the FirebaseAnalytics tag, in the form name, optional
        // content=, then origin=TruckMods.
        List<String> events = Device.logs("FirebaseAnalytics");
        assertTrue(events.toString(), events.contains("A001_Install_App origin=TruckMods"));
        assertTrue(events.contains("L005_LANG content=en origin=TruckMods"));
        assertTrue(events.contains("S001_Screen content=CategoryListFragment origin=TruckMods"));
        assertTrue(events.contains("RS101_Share origin=TruckMods"));
        assertTrue(events.contains("RA001_Recommended_app_page origin=TruckMods"));
        assertEquals("the build check leaves the other flags", flags, RuntimeEnvironment.getApplication().getApplicationInfo().flags);
    }

    @Test
    public void eventsWithNoCurrentActivityAreSkipped() {
        // With no current activity, trackShare logs nothing at all.
        AppObjectStore.getInstance().setCurrentActivity(null);
        AppTracker.getInstance().trackShare();
        assertEquals(0, Device.logs("FirebaseAnalytics").size());

        // Starting the list sets a current activity again, so the same share event is now logged.
        shadowOf(Device.start()).clickMenuItem(R.id.menu_item_share);
        assertTrue(Device.logs("FirebaseAnalytics").contains("RS101_Share origin=TruckMods"));
    }

    @Test
    public void debugBuildsSendNoEvents() {
        debuggable();
        shadowOf(Device.start()).clickMenuItem(R.id.menu_item_share);
        // A debug build sends no events, not even the install and screen events that the release
        // test sees.
        assertEquals(0, Device.logs("FirebaseAnalytics").size());
    }
}
