/*
 * Loads the products for a view from a plist asset, overlays each entry with language-specific
 * values, sorts the result and caches the last list. findByGroupAndFilter clears the cache
 * whenever the language, view name or group differs from the last recorded load, then calls
 * loadProducts. loadProducts finds the view plist in AppData or DocData and reads the language
 * table through readProductPlist. It merges each dictionary entry with mergeProductEntry, orders
 * the list with sortProducts and only then records the last* keys. Errors are logged and passed to
 * AppUtils.showExceptionAndRestart, and whatever list has been collected is still returned.
 */
package com.quanetro.contentUtil;

import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.quanetro.util.AppObjectStore;
import com.quanetro.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads a list of products from a xml formated file
 */
public class XmlProductList extends ProductSource {
    /**
     * List returned for the last* keys; null means the next call reloads.
     */
    private List<Product> cachedProducts;
    private String lastLanguage;
    private String lastProductName;
    /**
     * Starts at CATEGORY while lastLanguage and lastProductName are null, so the first call always
     * misses the cache.
     */
    private ProductGroup lastSortKey = ProductGroup.CATEGORY;
    /**
     * Both comparators read this at compare time. ASC sorts ascending, NO_SORT skips sorting and
     * any other value sorts descending.
     */
    private SortOrder sortDirection = SortOrder.ASC;

    @Override
    public List<Product> findByGroup(String viewName, ProductGroup productGroup) {
        // Uses the language currently held by LanguageManager.
        return findByGroupAndFilter(com.quanetro.util.LanguageManager.getInstance().getLanguage(), viewName, productGroup);
    }

    @Override
    public synchronized List<Product> findByGroupAndFilter(String language, String viewName, ProductGroup productGroup) {
        // Any one mismatch drops the cache. language and viewName must be non-null because equals
        // is called on them.
        if(!language.equals(lastLanguage)) cachedProducts = null;
        if(!viewName.equals(lastProductName)) cachedProducts = null;
        if(productGroup != lastSortKey) cachedProducts = null;
        if(cachedProducts == null) {
            List<Product> products = loadProducts(language, viewName, productGroup);
            // A load that did not complete leaves the last* keys on another list: not cached.
            if(!viewName.equals(lastProductName) || !language.equals(lastLanguage) || productGroup != lastSortKey) return products;
            cachedProducts = products;
        }
        return cachedProducts;
    }

    private List<Product> loadProducts(String language, String viewName, ProductGroup productGroup) {
        List<Product> rawList = new ArrayList<Product>(20);

        String plistFullPath = "";
        try {
            // AppData is tried before DocData, so a view present in both is read from AppData.
            if(com.quanetro.util.AppUtils.fileExistsInAssets("AppData/product/" + viewName + ".plist")) {
                plistFullPath = "AppData/product/" + viewName + ".plist";
            } else if(com.quanetro.util.AppUtils.fileExistsInAssets("DocData/product/" + viewName + ".plist")) {
                plistFullPath = "DocData/product/" + viewName + ".plist";
            } else {
                String errorMessage = viewName + ".plist NOT found";
                // A missing claimedGift plist gives an empty list without logging and without
                // updating the last* keys, so every call repeats the lookup.
                if("claimedGift".equalsIgnoreCase(viewName)) {
                    return rawList;
                } else {
                    Log.e("tw:XMLProductList", errorMessage);
                    throw new IOException(errorMessage);
                }
            }

            // The language table is sorted on "key" before mergeProductEntry looks entries up by
            // that field.
            NSArray dictionary = readProductPlist(language);
            com.quanetro.util.AppUtils.sortByKey(dictionary, "key");

            Object o;
            // The try-with-resources closes the 32 KB buffered stream even when parsing throws.
            try (InputStream is = new BufferedInputStream(AppObjectStore.getInstance().getAssetManager().open(plistFullPath), 32768)) {
                o = PropertyListParser.parse(is);
            }

            // The root of the view plist is expected to be an array of dictionaries.
            NSArray itemList = (NSArray)o;

            NSObject[] itemArray = itemList.getArray();
            for(NSObject i : itemArray) {
                // Only exact NSDictionary entries become products; anything else is logged and
                // skipped.
                if(i.getClass().equals(NSDictionary.class)) {
                    NSDictionary item = (NSDictionary)i;
                    item = mergeProductEntry(item, language, dictionary);
                    rawList.add(new Product(item));
                } else {
                    Log.e("tw:XMLProductList", "param is NOT dictionary");
                }
            }

            rawList = sortProducts(rawList, productGroup);
            // The keys are recorded only here, after the whole list has been built and sorted, so
            // findByGroupAndFilter caches only complete loads.
            lastLanguage = language;
            this.lastProductName = viewName;
            this.lastSortKey = productGroup;

        } catch (IOException ioe) {
            Log.e("tw:XMLProductList", "plistFullPath=" + plistFullPath, ioe);
            // After the restart request the method still returns rawList, which may be empty or
            // partial, and leaves the last* keys unchanged.
            AppUtils.showExceptionAndRestart();
        } catch (PropertyListFormatException e) {
            Log.e("tw:XMLProductList", "plistFullPath=" + plistFullPath, e);
            AppUtils.showExceptionAndRestart();
        } catch (ParseException pe) {
            Log.e("tw:XMLProductList", "plistFullPath=" + plistFullPath, pe);
            AppUtils.showExceptionAndRestart();
        } catch (ParserConfigurationException pce) {
            Log.e("tw:XMLProductList", "plistFullPath=" + plistFullPath, pce);
            AppUtils.showExceptionAndRestart();
        } catch (SAXException se) {
            Log.e("tw:XMLProductList", "plistFullPath=" + plistFullPath, se);
            AppUtils.showExceptionAndRestart();
        }

        return rawList;
    }

    /**
     * Reads only AppData/product/<language>/product.plist. On any failure, including a root that
     * is not an array, it requests a restart and returns an empty NSArray.
     */
    private NSArray readProductPlist(String language) {
        NSArray rootDict = null;
        String plistFullPath = "";
        try {
            if(AppUtils.fileExistsInAssets("AppData/product/" + language + "/product.plist")){
                plistFullPath = "AppData/product/" + language + "/product.plist";
            } else {
                String errMsg = language + "product.plist NOT found";
                Log.e("tw:XMLProductList", errMsg);
                throw new IOException(errMsg);
            }

            Object o;
            try (InputStream is = new BufferedInputStream(AppObjectStore.getInstance().getAssetManager().open(plistFullPath), 1024)) {
                o = PropertyListParser.parse(is);
            }

            rootDict = (NSArray)o;

        } catch (Exception e) {
            Log.e("tw:XMLProductList", "plistFullPath=" + plistFullPath, e);
            rootDict = new NSArray();
            AppUtils.showExceptionAndRestart();
        }
        return rootDict;
    }

    /**
     * Each non-empty string value from the matching language entry replaces the base value.
     * Example: base {key:3, name:a} and table {key:3, name:B, desc:""} give name B, while desc is
     * left as before. An entry without "key" counts as no match.
     */
    private NSDictionary mergeProductEntry(NSDictionary root, String language, NSArray rootDict) {
        int key = Integer.parseInt(root.get("key").toString());

        NSDictionary dictionary = com.quanetro.util.AppUtils.findByKey(key, rootDict,  "key");
        if(dictionary.containsKey("key")) {
            for(String rootKey : dictionary.keySet()) {
                String newValue = dictionary.get(rootKey).toString();
                if(!newValue.isEmpty()) {
                    root.put(rootKey, newValue);
                }
            }
        }
        return root;
    }

    /**
     * NO_SORT in either the group or the direction keeps plist order. BODY_PART sorts by body part
     * sequence, and every other group sorts by category sequence.
     */
    private List<Product> sortProducts(List<Product> rawList, ProductGroup sortKey) {
        if(sortKey == ProductGroup.NO_SORT || sortDirection == SortOrder.NO_SORT) {
            return rawList;
        }

        List<Product> tmpList = rawList;

        if(sortKey == ProductGroup.BODY_PART) {
            tmpList = sortByOrder(tmpList);
        } else {
            tmpList = sortByPrice(tmpList);
        }

        return tmpList;
    }

    /**
     * Compares getCategorySeq parsed as a double, so "9" sorts before "10" in ASC, unlike string
     * order. Collections.sort is stable, so equal values keep plist order, and the list is sorted
     * in place.
     */
    private List<Product> sortByPrice(List<Product> rawList) {
        Comparator<Product> compareByPrice = new Comparator<Product>() {
            @Override
            public int compare(Product p1, Product p2) {
                return compareByPrice(p1, p2);
            }

            public int compareByPrice(Product p1, Product p2) {
                Double price1 = Double.parseDouble(p1.getCategorySeq());
                Double price2 = Double.parseDouble(p2.getCategorySeq());

                if(sortDirection == SortOrder.ASC) {
                    return price1.compareTo(price2);
                } else {
                    return price2.compareTo(price1);
                }
            }

        };

        Collections.sort(rawList, compareByPrice);

        return rawList;
    }

    /**
     * Same as sortByPrice, but numeric on getBodyPartSeq.
     */
    private List<Product> sortByOrder(List<Product> rawList) {
        Comparator<Product> compareByOrder = new Comparator<Product>() {
            @Override
            public int compare(Product p1, Product p2) {
                return compareByOrder(p1, p2);
            }

            public int compareByOrder(Product p1, Product p2) {
                Double order1 = Double.parseDouble(p1.getBodyPartSeq());
                Double order2 = Double.parseDouble(p2.getBodyPartSeq());
                if(sortDirection == SortOrder.ASC) {
                    return order1.compareTo(order2);
                } else {
                    return order2.compareTo(order1);
                }
            }

        };

        Collections.sort(rawList, compareByOrder);

        return rawList;
    }
}
