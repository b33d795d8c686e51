/*
 * Turns JSON text from the assets or the ad server into maps and AdItems for FullAdActivity, and
 * decodes the bundled pictures. Asset reads go through the given Context, and each stream is
 * closed by try-with-resources even when parsing throws.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.pritenix.pluginSdk.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads the page's settings and pictures from the assets, and the ad list the server sends. All
 * texts are JSON.
 */
public class ConfigLoader {
    private final Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * Reads a JSON object from the asset: nested objects become AdItems, other values strings.
     */
    public Map readPromptConfig(String assetPath) throws IOException, JSONException {
        JSONObject json;
        try (InputStream in = context.getAssets().open(assetPath)) {
            // The \A delimiter (start of input) makes next() return the whole stream as one token;
            // an empty asset makes next() throw NoSuchElementException instead of giving empty
            // text.
            json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // Raw map whose values are either AdItem or String, so callers cast according to the key.
        Map config = new HashMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Example: {"ad_type":4,"button1":{"image":"a.png","link":"x"}} maps ad_type to "4"
            // and button1 to an AdItem; an array value would be stored as its JSON text.
            config.put(key, value instanceof JSONObject ? new AdItem((JSONObject) value) : value.toString());
        }
        return config;
    }

    public Map readUmengConfig(String assetPath) throws IOException, JSONException {
        // The analytics settings use the same flat format, so they share the prompt parser.
        return readPromptConfig(assetPath);
    }

    /**
     * Turns the JSON array the ad server sends into AdItems: null for an empty text, and a broken
     * one throws.
     */
    public List<AdItem> parseAdList(String json) throws JSONException {
        // TextUtils.isEmpty covers both null and "", and either one returns null instead of an
        // empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray array = new JSONArray(json);
        List<AdItem> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ads.add(new AdItem(array.getJSONObject(i)));
        }
        return ads;
    }

    /**
     * The asset picture, or null when it can't be read.
     */
    public BitmapDrawable loadDrawable(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return new BitmapDrawable(context.getResources(), in);
        } catch (IOException e) {
            LogUtils.info("no picture " + assetPath + ": " + e);
            return null;
        }
    }
}
