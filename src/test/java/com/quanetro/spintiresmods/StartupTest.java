/*
 * Runs the launcher activity AppInitActivity and checks what start-up leaves behind:
 * ProgramInfo.plist installed in the files dir, the user defaults it writes and the category list
 * it opens. It also covers the user leaving mid start-up and a failed install. NATIVE graphics
 * mode lets Device.screenshot render real pixels of the list, whose rows are printed as well.
 */
package com.quanetro.spintiresmods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetro.Device;
import com.quanetro.contentUtil.CategoryListActivity;
import com.quanetro.util.AppTracker;
import com.quanetro.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Start-up from the launcher; run alone, it is the README's way to start the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        Device.reset();
    }

    @Test
    public void launcherInstallsAndOpensTheCategoryList() throws Exception {
        AppInitActivity init = Robolectric.buildActivity(AppInitActivity.class).setup().get();
        assertEquals("Loading", init.getTitle().toString());

        // The start-up work ends by starting the category list, which Device.next hands back.
        CategoryListActivity list = Device.next(CategoryListActivity.class);

        assertTrue(new File(init.getFilesDir(), "ProgramInfo.plist").exists());
        SharedPreferences defaults = AppUtils.getUserDefaults();
        // The defaults that start-up writes include the version code 1 and build info b1, which
        // the about screen also shows.
        assertEquals(1, defaults.getInt("currVersionCode", 0));
        assertEquals("b1", defaults.getString("currBuildInfo", null));
        assertEquals("Y", defaults.getString("network34GAlert", null));
        assertEquals("rewarded", defaults.getString("videoToken", null));

        System.out.println("Screen: " + list.getTitle());
        RecyclerView rows = list.findViewById(R.id.recycler_list_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  " + Device.text(rows.getChildAt(i).findViewById(R.id.category_item_title_text_view)));
        }
        System.out.println("Screenshot: " + Device.screenshot(list, "start"));
        assertEquals("Categories", list.getTitle().toString());
        // Both start-up categories must be bound as rows.
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void leavingDuringStartUpStillOpensTheCategoryList() {
        // The tracker's lock holds the start-up worker in its install step while the user leaves.
        synchronized (AppTracker.class) {
            // The whole lifecycle, up to destroy, runs while the lock is held. The worker
            // therefore finishes only after the activity is gone.
            Robolectric.buildActivity(AppInitActivity.class).setup().pause().stop().destroy();
        }
        // Even so, the worker still starts the list and installs the file.
        assertEquals(CategoryListActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ProgramInfo.plist").exists());
    }

    @Test
    public void failedInstallShowsTheExceptionAlertAndRestarts() throws Exception {
        // A folder where the installed ProgramInfo.plist belongs makes the install fail.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "ProgramInfo.plist/x").mkdirs();
        Robolectric.buildActivity(AppInitActivity.class).setup();

        // The most recent start is the category list, which the worker opens in any case.
        assertEquals(CategoryListActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
        // Below the list's start sits the restart of AppInitActivity that the failure triggers.
        Intent restart = Device.nextStarted();
        assertEquals(AppInitActivity.class.getName(), restart.getComponent().getClassName());
        // Runs the looper so the alert, posted after the failure, is shown before it is read.
        Device.idleFor(0);
        assertEquals("Alert: Something went wrong. The app will restart.", Device.alert());
    }
}
