/*
 * Checks the catalogue rules the screens depend on. Plist arrays are sorted by a numeric key and
 * searched by it. Products of a group come in order of their sequence field unless no sorting is
 * asked for. Language text is laid over base values.
 */
package com.quanetro.contentUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.quanetro.Device;
import com.quanetro.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The rules the lists rest on: key sort and search of plist arrays, the language overlay and the
 * product order.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRulesTest {

    @Before
    public void setUp() throws Exception {
        Device.reset();
    }

    /**
     * Builds a dictionary with a string key and a name, for use as an array element.
     */
    private static NSDictionary entry(String key, String name) {
        NSDictionary dict = new NSDictionary();
        dict.put("key", key);
        dict.put("name", name);
        return dict;
    }

    @Test
    public void sortByKeyOrdersNumericallyAndFindByKeySearchesIt() {
        // The keys are strings. Numeric order gives 1, 2, 7, 10, while text order would put "10"
        // before "2", so the assertions on positions 1 and 3 tell the two apart.
        NSArray list = new NSArray(entry("10", "ten"), entry("2", "two"), entry("7", "seven"), entry("1", "one"));
        AppUtils.sortByKey(list, "key");
        assertEquals("one", ((NSDictionary) list.objectAtIndex(0)).get("name").toString());
        assertEquals("two", ((NSDictionary) list.objectAtIndex(1)).get("name").toString());
        assertEquals("ten", ((NSDictionary) list.objectAtIndex(3)).get("name").toString());

        // The lookup takes an int against string keys. A key that is absent, or an empty array,
        // yields an empty dictionary and not null.
        assertEquals("seven", AppUtils.findByKey(7, list, "key").get("name").toString());
        assertEquals("ten", AppUtils.findByKey(10, list, "key").get("name").toString());
        assertTrue(AppUtils.findByKey(5, list, "key").isEmpty());
        assertTrue(AppUtils.findByKey(5, new NSArray(0), "key").isEmpty());
    }

    @Test
    public void overlayKeepsBaseValuesForEmptyOnesAndSortsBySeq() {
        // With CATEGORY, the order follows categorySeq: sequence 2 ("Forest Runner") comes before
        // 10 ("Heavy Hauler"). With NO_SORT, file order puts "Heavy Hauler" first.
        List<Product> trucks = new XmlProductList().findByGroupAndFilter("en", "trucks", ProductSource.ProductGroup.CATEGORY);
        // categorySeq 2 before 10
        assertEquals("Forest Runner", trucks.get(0).getName());
        // The "en" language file supplies this description, laid over the base product.
        assertEquals("A light truck built for narrow forest roads.", trucks.get(0).getDesc());
        assertEquals("Heavy Hauler", trucks.get(1).getName());

        List<Product> unsorted = new XmlProductList().findByGroupAndFilter("en", "trucks", ProductSource.ProductGroup.NO_SORT);
        assertEquals("Heavy Hauler", unsorted.get(0).getName());
    }
}
