/*
 * Holds the four text fields of one category plist dictionary, read once in the constructor and
 * exposed read-only.
 */
package com.quanetro.contentUtil;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

/**
 * One entry of a category list: a category of its own or a product list, named by its target.
 */
public class CategoryEntry {
    private String title;
    private String type;
    private String target;
    private String imageName;

    /**
     * Each field falls back to "" when its key is absent.
     */
    public CategoryEntry(NSDictionary json) {
        NSObject e;

        e = json.objectForKey("title");
        // Each value is whatever toString() gives for the plist object, so a non-string value
        // becomes its text form. The getters never return null.
        title = (e != null ? e.toString() : "");

        e = json.objectForKey("type");
        type = (e != null ? e.toString() : "");

        e = json.objectForKey("target");
        target = (e != null ? e.toString() : "");

        e = json.objectForKey("imageName");
        imageName = (e != null ? e.toString() : "");
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getImageName() {
        return imageName;
    }
}
