/*
 * Loads category entries from a bundled plist whose root must be an array of dictionaries, turning
 * each dictionary into a CategoryEntry. The filtered variant re-reads the file and keeps only
 * entries whose type matches.
 */
package com.quanetro.contentUtil;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a category list from AppData/category/<name>.plist in the assets
 */
public class XmlCategoryList extends CategorySource {

    /**
     * On a read or parse error it logs, requests a restart and returns what was collected so far.
     */
    @Override
    public List<CategoryEntry> getItems(String categoryName) {
        List<CategoryEntry> items = new ArrayList<CategoryEntry>();

        String plistFullPath = "AppData/category/" + categoryName + ".plist";
        try {
            InputStream is = new BufferedInputStream(AppObjectStore.getInstance().getAssetManager().open(plistFullPath), 32768);

            // A root that is not an array throws ClassCastException, which the catch below handles
            // like any read error.
            NSArray itemList = (NSArray) PropertyListParser.parse(is);

            for (NSObject i : itemList.getArray()) {
                // The class must match exactly, so strings, numbers or nested arrays in the list
                // are logged and skipped.
                if (i.getClass().equals(NSDictionary.class)) {
                    items.add(new CategoryEntry((NSDictionary) i));
                } else {
                    Log.e("tw:XmlCategoryList", "param is NOT dictionary");
                }
            }
        } catch (Exception e) {
            Log.e("tw:XmlCategoryList", "plistFullPath=" + plistFullPath, e);
            // The partial list is still returned after this call, so callers may receive an empty
            // or shortened list.
            AppUtils.showExceptionAndRestart();
        }

        return items;
    }

    @Override
    public List<CategoryEntry> getFilteredItems(String categoryName, String filterType) {
        List<CategoryEntry> items = new ArrayList<CategoryEntry>();
        // Every call re-parses the file. An entry with no type key has type "", so it matches only
        // an empty filterType, and a null filterType throws NullPointerException.
        for (CategoryEntry entry : getItems(categoryName)) {
            if (filterType.equals(entry.getType())) {
                items.add(entry);
            }
        }
        return items;
    }
}
