/*
 * Holds one ad built from a JSON object's "image" and "link" values, whether they come from the
 * bundled settings or from the server's list.
 */
package com.pritenix.pluginSdk.fullAd_core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad: its picture (an asset path for the bundled ads, an address for the fetched ones) and
 * the link a tap opens.
 */
public class AdItem {
    private final String imagePath;
    private final String link;

    /**
     * A missing key throws JSONException, which fails the whole read the ad belongs to.
     */
    AdItem(JSONObject json) throws JSONException {
        imagePath = json.getString("image");
        link = json.getString("link");
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLink() {
        return link;
    }
}
