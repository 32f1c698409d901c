/*
 * Lazy singleton that maps the device locale to a language folder of the product assets, falling
 * back to English.
 */
package com.quanetro.util;

import java.util.Locale;

/**
 * Picks the language of the product texts from the device locale.
 */
public class LanguageManager {

    private static LanguageManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    private LanguageManager() {
    }

    /**
     * @return the device's language when the assets hold its product.plist, otherwise "en"
     */
    public String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        // For locale fr_CA, language is "fr" and the probe is AppData/product/fr/product.plist. If
        // that file is absent, the result is "en". The existence of the "en" file itself is never
        // checked.
        if (AppUtils.fileExistsInAssets("AppData/product/" + language + "/product.plist")) {
            return language;
        }
        return "en";
    }

    /**
     * @return the name of the device locale, e.g. "en_US"
     */
    public String getLocaleName() {
        return Locale.getDefault().toString();
    }
}
