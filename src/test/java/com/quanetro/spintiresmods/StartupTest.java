package com.quanetro.spintiresmods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetro.Device;
import com.quanetro.contentUtil.CategoryListActivity;
import com.quanetro.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

        CategoryListActivity list = Device.next(CategoryListActivity.class);

        assertTrue(new File(init.getFilesDir(), "ProgramInfo.plist").exists());
        SharedPreferences defaults = AppUtils.getUserDefaults();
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
        assertEquals(2, rows.getChildCount());
    }
}
