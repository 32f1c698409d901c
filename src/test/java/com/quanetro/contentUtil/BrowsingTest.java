/*
 * Walks the catalogue through its real screens under Robolectric, using the test assets. It covers
 * the top category list, a nested category list, a product list and the product pager. It also
 * checks the network reminders and the failure path for a list that does not exist. Each test
 * starts from Device.reset(), so it runs on Wi-Fi with fresh singletons.
 */
package com.quanetro.contentUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanetro.Device;
import com.quanetro.spintiresmods.AppInitActivity;
import com.quanetro.spintiresmods.R;
import com.quanetro.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Category lists, product lists and the mod pages, from the launcher on.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    @Before
    public void setUp() throws Exception {
        Device.reset();
    }

    /**
     * Reads only rows that are laid out. A row lacking the text view adds a null entry to the
     * list.
     */
    private static List<String> rows(Activity activity, int textId) {
        RecyclerView rows = activity.findViewById(R.id.recycler_list_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(Device.text(rows.getChildAt(i).findViewById(textId)));
        }
        return texts;
    }

    private static boolean upArrow(AppCompatActivity activity) {
        // Tests the up-arrow bit of the action bar's display options, which BaseActivity sets in
        // onCreate.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** The view of the page on screen. */
    static View page(ProductPagerActivity pager) {
        // Relies on only the current page's fragment being menu-visible. When no fragment is, the
        // method returns null, and callers then fail with NullPointerException.
        for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void categoryEntryOpensItsListWithUpBack() {
        CategoryListActivity all = Device.start();
        assertEquals(Arrays.asList("Trucks", "Maps"), rows(all, R.id.category_item_title_text_view));
        assertEquals(false, upArrow(all));
        // No reminder appears because reset() left the device on Wi-Fi.
        assertNull("no reminder on Wi-Fi", Device.alert());

        Device.tapRow(all, 0);
        CategoryListActivity trucks = Device.next(CategoryListActivity.class);
        assertEquals("Trucks", trucks.getTitle().toString());
        assertEquals(Arrays.asList("All trucks", "Maps for trucks"), rows(trucks, R.id.category_item_title_text_view));
        assertTrue(upArrow(trucks));

        // The home item reaches onSupportNavigateUp because the up arrow is on. That calls
        // onBackPressed, which finishes the list.
        shadowOf(trucks).clickMenuItem(android.R.id.home);
        assertTrue(trucks.isFinishing());
    }

    @Test
    public void productListOpensThePagerOnTheTappedProduct() {
        // Row 1 is "Maps", an entry whose target is a product list, so the next screen is a
        // ProductListActivity and not another category list.
        Device.tapRow(Device.start(), 1);
        ProductListActivity maps = Device.next(ProductListActivity.class);
        assertEquals("Maps", maps.getTitle().toString());
        // categorySeq order, description from the language file
        assertEquals(Arrays.asList("Mountain Pass", "River Valley"), rows(maps, R.id.product_item_title_text_view));
        assertEquals(Arrays.asList("A narrow pass over the mountains.", "A valley map with a deep river and muddy banks."),
                rows(maps, R.id.product_list_item_desc_text_view));
        RecyclerView list = maps.findViewById(R.id.recycler_list_view);
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.product_list_item_image)).getDrawable());

        Device.tapRow(maps, 1);
        ProductPagerActivity pager = Device.next(ProductPagerActivity.class);
        ViewPager pages = pager.findViewById(R.id.product_detail_pager);
        // Page index 1 matches the tapped row 1, so the pager opens on the product that was tapped
        // rather than on the first one.
        assertEquals(1, pages.getCurrentItem());
        assertEquals("River Valley", pager.getTitle().toString());
        // The page text is the product description, then a blank line, then the author line.
        assertEquals("A valley map with a deep river and muddy banks.\n\nMade by the mod author 1",
                Device.text(page(pager).findViewById(R.id.desc_text)));
        assertNotNull(((ImageView) page(pager).findViewById(R.id.product_image_view)).getDrawable());

        pages.setCurrentItem(0);
        // The title follows the page change only after the looper runs, so the clock is idled
        // before the check.
        Device.idleFor(1000);
        assertEquals("Mountain Pass", pager.getTitle().toString());
    }

    @Test
    public void listsShowAgainWhenTheirViewIsRecreated() {
        CategoryListActivity all = Device.start();
        // After the view is rebuilt, the rows must come back without a new activity, so the
        // fragment must reload or keep its data.
        Device.recreateView(all);
        assertEquals(Arrays.asList("Trucks", "Maps"), rows(all, R.id.category_item_title_text_view));

        Device.tapRow(all, 1);
        ProductListActivity maps = Device.next(ProductListActivity.class);
        Device.recreateView(maps);
        assertEquals(Arrays.asList("Mountain Pass", "River Valley"), rows(maps, R.id.product_item_title_text_view));
    }

    @Test
    public void networkReminderShowsOncePerList() {
        Device.offline();
        CategoryListActivity all = Device.start();
        assertEquals("Reminder: No network connection is available.", Device.alert());

        // Clearing the latest dialog lets the next assertion tell a new reminder apart from the
        // old one.
        ShadowDialog.reset();
        ActivityController<CategoryListActivity> list = Robolectric.buildActivity(CategoryListActivity.class, all.getIntent()).setup();
        assertEquals("Reminder: No network connection is available.", Device.alert());
        ShadowDialog.reset();
        // recreate() keeps the same list across a configuration change. No reminder after it,
        // while a new activity with the same intent got one, shows the reminder is once per list
        // and not once per creation.
        list.recreate();
        assertNull(Device.alert());
    }

    @Test
    public void mobileReminderFollowsTheSettingsSwitch() {
        Device.mobile();
        CategoryListActivity all = Device.start();
        assertEquals("Reminder: You are on a mobile network. Downloads may use your data plan.", Device.alert());

        ShadowDialog.reset();
        // Setting "network34GAlert" to "N" turns the mobile reminder off, so the next list opens
        // silently.
        AppUtils.getUserDefaults().edit().putString("network34GAlert", "N").commit();
        Device.tapRow(all, 0);
        Device.next(CategoryListActivity.class);
        assertNull(Device.alert());
    }

    @Test
    public void missingListShowsTheExceptionAlertAndRestarts() {
        // "nosuchlist" has no asset file, so loading fails and takes the exception-and-restart
        // path.
        Robolectric.buildActivity(ProductListActivity.class, ProductListActivity.createIntent(
                RuntimeEnvironment.getApplication(), "Nothing", "nosuchlist")).setup();

        assertEquals("Alert: Something went wrong. The app will restart.", Device.alert());
        Intent restart = Device.nextStarted();
        assertEquals(AppInitActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry FLAG_ACTIVITY_NEW_TASK to relaunch the app from its init
        // activity.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void listThatLoadedShowsAgainAfterAMissingList() {
        Device.tapRow(Device.start(), 1);
        assertEquals(2, rows(Device.next(ProductListActivity.class), R.id.product_item_title_text_view).size());
        // A successful load of "maps", then a failed one, then "maps" again shows the failure
        // leaves no state behind that breaks later loads.
        Robolectric.buildActivity(ProductListActivity.class, ProductListActivity.createIntent(
                RuntimeEnvironment.getApplication(), "Nothing", "nosuchlist")).setup();
        assertEquals("Alert: Something went wrong. The app will restart.", Device.alert());

        ProductListActivity maps = Robolectric.buildActivity(ProductListActivity.class, ProductListActivity.createIntent(
                RuntimeEnvironment.getApplication(), "Maps", "maps")).setup().get();
        assertEquals(Arrays.asList("Mountain Pass", "River Valley"), rows(maps, R.id.product_item_title_text_view));
    }
}
