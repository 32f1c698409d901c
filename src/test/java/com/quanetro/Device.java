/*
 * Static helpers shared by the Robolectric tests. They reset singletons by reflection, fake the
 * connectivity state and an installed mail app, and drive the main looper and the simulated clock.
 * They also pull started activities and read back dialogs, logs and rendered screens. Tests call
 * reset() in @Before, then start() to launch the app, and then chain next(), tap() and tapRow() to
 * walk from screen to screen.
 */
package com.quanetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetro.contentUtil.CategoryListActivity;
import com.quanetro.spintiresmods.AppInitActivity;
import com.quanetro.spintiresmods.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

/**
 * Test helper: the device's network, the main looper, the activities the app starts, its alerts
 * and screenshots, and the app's singletons, which outlive a test in Robolectric's class loader.
 */
public final class Device {

    /**
     * Every listed class must exist, because reset() loads each one by name and a missing class
     * fails every test's setup with ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {
            "com.quanetro.ads.AdBanner", "com.quanetro.ads.AdVideo", "com.quanetro.ads.AdMobileAds",
            "com.quanetro.util.AppTracker", "com.quanetro.util.LoadingIndicator",
            "com.quanetro.util.LanguageManager", "com.quanetro.contentUtil.ServiceLocator"};

    private Device() {
    }

    /** A fresh start: no singleton survives from an earlier test, and the device is on Wi-Fi. */
    public static void reset() throws Exception {
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                // set(null, null) works only on static fields, so a matching instance field throws
                // NullPointerException. Matching is by name alone, so any static field ending in
                // "Service" in these classes is also cleared.
                if (f.getName().equals("instance") || f.getName().endsWith("Service")) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Reset ends on Wi-Fi, so a test that wants another network must switch after reset().
        wifi();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void wifi() {
        network(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static void mobile() {
        network(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static void offline() {
        // With no active network info, code that checks the active network sees no connection at
        // all.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    /**
     * Sets both the legacy NetworkInfo and the NetworkCapabilities. The capabilities are attached
     * to whatever getActiveNetwork() reports after the info is set, so the two calls must run in
     * this order.
     */
    private static void network(int type, int transport) {
        ConnectivityManager cm = connectivity();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Installs an app that answers mailto: intents. */
    public static void mailApp() {
        // Registers a component with a SENDTO filter for the mailto scheme, so an intent to
        // compose mail resolves to an activity instead of finding no handler.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        pm.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        pm.addIntentFilterForActivity(mail, filter);
    }

    /** Runs the main looper, with the clock moved on by the given time. */
    public static void idleFor(long millis) {
        // Moves the simulated clock forward and runs every task posted to the main looper that
        // falls due within that span. idleFor(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The most recent activity start not yet taken, waited for while a worker thread may start it. */
    public static Intent nextStarted() {
        Intent intent;
        int waits = 0;
        do {
            // The looper is drained before each poll, so a start posted to the main thread is
            // recorded before getNextStartedActivity is read.
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent == null && waits++ < 1000 && pause());
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** 10 ms of real time, which Robolectric's clock does not stand in for. */
    private static boolean pause() {
        // 10,000,000 ns is 10 ms of wall-clock time, which gives a worker thread a real chance to
        // run.
        LockSupport.parkNanos(10000000L);
        return true;
    }

    /** Creates and resumes the activity that the app started next, which must be of the type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The idle after it runs the
        // tasks that resume posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the app from its launcher activity and returns the category list it lands on. */
    public static CategoryListActivity start() {
        Robolectric.buildActivity(AppInitActivity.class).setup();
        return next(CategoryListActivity.class);
    }

    /** A tap, a second after the one before, as the app's click listeners ignore quicker ones. */
    public static void tap(View view) {
        // Each tap moves the clock 1.1 s first, so two taps in a row are always more than a second
        // apart.
        idleFor(1100);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Has the screen's fragment build its view anew, as on a return from the back stack. */
    public static void recreateView(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view while
        // keeping the same fragment instance and its fields.
        fm.beginTransaction().detach(fragment).commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
        idleFor(0);
    }

    /** Taps the row at the position of a list screen. */
    public static void tapRow(Activity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.recycler_list_view);
        // getChildAt counts laid-out child views, not adapter positions, so this matches position
        // only while the list is unscrolled and the row is on screen.
        tap(rows.getChildAt(position));
    }

    /** Title and message of the dialog shown last, or null. */
    public static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed also yields null, so after a dismissal the test sees no
        // alert even without ShadowDialog.reset().
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // A dialog without a title view gives "null: message", because text() returns null and
        // string concatenation prints it.
        return text(dialog.findViewById(androidx.appcompat.R.id.alertTitle)) + ": "
                + text(dialog.findViewById(android.R.id.message));
    }

    public static String text(View view) {
        // The view must be a TextView or a subclass of it. Any other view throws
        // ClassCastException.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The messages logged under the tag. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The window must already be laid out. A zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The path is relative to the test process's working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
