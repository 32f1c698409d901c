/*
 * Holds one catalog entry built from a property-list dictionary (com.dd.plist), copying each value
 * as text into a field, with an absent key stored as an empty string. The class is Serializable so
 * ProductDetailFragment can place it in a Bundle for its arguments and saved state. Most getters
 * return a stored field, but getVideoToken reads an app-wide stored token and returns it only when
 * productId is non-empty.
 */
package com.quanetro.contentUtil;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.quanetro.util.AppUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Product entity
 */
public class Product implements Serializable {
    private String key;
    private String opKey;

    /**
     * vKey comes from key "vKey"; supplementaryUrl comes from "supplementaryProductURLForDL" and
     * stays Base64 ciphertext until ProductDetailFragment decrypts it.
     */
    private String vKey;
    private String supplementaryUrl;

    /**
     * productCode is set by neither constructor, so getProductCode returns null.
     */
    private String productId, productCode, category, categorySeq;
    private String specialty, bodyPart, bodyPartSeq;
    private String name;
    private String desc, credits, keywords, mmType, warning, image, duration;

    //for preview
    private String previewCode, previewPath, previewTemplateType;

    //for web video
    private String videoCode, videoPath, videoTemplateType;

    /**
     * An empty map after the dictionary constructor, null after the no-argument one.
     */
    private HashMap<String, String> extras;
    private String httpDoc;

    /**
     * Leaves every field null, unlike the dictionary constructor's empty strings; with productId
     * null, getVideoToken evaluates !"".equals(null) as true and so reads the stored token.
     */
    public Product() {
    }

    /**
     * objectForKey gives null for an absent key, which becomes ""; present values go through
     * toString, so a plist number such as 12 is stored as "12".
     */
    public Product(NSDictionary json) {
        NSObject e;

        e = json.objectForKey("key");
        key = (e != null ? e.toString() : "");

        e = json.objectForKey("specialty");
        specialty = (e != null ? e.toString() : "");

        e = json.objectForKey("opKey");
        opKey = (e != null ? e.toString() : "");

        // The dictionary key is spelled "productID", with a capital ID.
        e = json.objectForKey("productID");
        productId = (e != null ? e.toString() : "");

        e = json.objectForKey("bodyPart");
        bodyPart = (e != null ? e.toString() : "");

        e = json.objectForKey("bodyPartSeq");
        bodyPartSeq = (e != null ? e.toString() : "");

        e = json.objectForKey("category");
        category = (e != null ? e.toString() : "");

        e = json.objectForKey("categorySeq");
        categorySeq = (e != null ? e.toString() : "");

        e = json.objectForKey("name");
        name = (e != null ? e.toString() : "");

        e = json.objectForKey("desc");
        desc = (e != null ? e.toString() : "");

        e = json.objectForKey("credits");
        credits = (e != null ? e.toString() : "");

        e = json.objectForKey("keywords");
        keywords = (e != null ? e.toString() : "");

        // The dictionary key is lower-case "mmtype", not the field's spelling.
        e = json.objectForKey("mmtype");
        mmType = (e != null ? e.toString() : "");

        e = json.objectForKey("warning");
        warning = (e != null ? e.toString() : "");

        e = json.objectForKey("image");
        image = (e != null ? e.toString() : "");

        e = json.objectForKey("duration");
        duration = (e != null ? e.toString() : "");

        e = json.objectForKey("previewTemplateType");
        previewTemplateType = (e != null ? e.toString() : "");

        e = json.objectForKey("previewPath");
        previewPath = (e != null ? e.toString() : "");

        e = json.objectForKey("previewCode");
        previewCode = (e != null ? e.toString() : "");

        e = json.objectForKey("videoTemplateType");
        videoTemplateType = (e != null ? e.toString() : "");

        e = json.objectForKey("videoPath");
        videoPath = (e != null ? e.toString() : "");

        e = json.objectForKey("videoCode");
        videoCode = (e != null ? e.toString() : "");

        extras = new HashMap<String, String>();

        e = json.objectForKey("vKey");
        vKey = (e != null ? e.toString() : "");

        e = json.objectForKey("supplementaryProductURLForDL");
        supplementaryUrl = (e != null ? e.toString() : "");

        e = json.objectForKey("httpDoc");
        httpDoc = (e != null ? e.toString() : "");
    }

    public String getKey() {
        return key;
    }

    public String getOpKey() {
        return opKey;
    }

    /**
     * The token is the same for every product and comes from user defaults, not from this entry;
     * for example, productId "" returns "" even when a token is stored. A blank result makes the
     * fragment open httpDoc instead of showing an ad.
     */
    public String getVideoToken() {
        return !"".equals(productId) ? AppUtils.getUserDefaults().getString("videoToken", "") : "";
    }

    public String getBodyPartSeq() {
        return bodyPartSeq;
    }

    public String getCategory() {
        return category;
    }

    public String getCategorySeq() {
        return categorySeq;
    }


    public String getDesc() {
        return desc;
    }

    public String getCredits() {
        return credits;
    }

    public String getName() {
        return name;
    }

    public String getMmType() {
        return mmType;
    }

    public String getWarning() {
        return warning;
    }

    public String getImage() {
        return image;
    }

    public String getDuration() {
        return duration;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getVKey() {
        return vKey;
    }

    /**
     * Still encoded and encrypted here; downloadMods trims and decrypts it.
     */
    public String getSupplementaryUrl() {
        return supplementaryUrl;
    }

    public String getHttpDoc() {
        return httpDoc;
    }
}
