/*
 * Runnable that runs off the UI thread and publishes adList and imagesDownloaded only after every
 * picture has been saved; TimeoutTask reads both.
 */
package com.pritenix.pluginSdk.fullAd_core;

import com.pritenix.pluginSdk.fullAd_core.manager.AdManager;
import com.pritenix.pluginSdk.utils.LogUtils;

import java.util.List;

/**
 * Worker thread: fetches the ad list, saves each ad's picture, then stores the list for the next
 * launch and sets imagesDownloaded. Any failure leaves what was stored before.
 */
public class LoadTask implements Runnable {
    private final FullAdActivity activity;

    public LoadTask(FullAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String json = activity.adManager.fetchText(AdManager.AD_LIST_URL);
            List<AdItem> ads = activity.configLoader.parseAdList(json);
            LogUtils.info("ad list fetched: " + ads.size() + " ads");
            for (AdItem ad : ads) {
                String url = ad.getImagePath();
                activity.adManager.download(url, ImageLoader.localFile(url));
                LogUtils.info("picture saved: " + url);
            }
            // The raw text is stored rather than the parsed list, and firstLoad false records that
            // a list has been saved; the preferences commit before the fields change.
            activity.preferences.edit().putString("jsonData", json).putBoolean("firstLoad", false).commit();
            activity.adList = ads;
            // Set last so that adList is already assigned when TimeoutTask sees the flag.
            activity.imagesDownloaded = true;
        } catch (Exception e) {
            LogUtils.info("ad list not refreshed: " + e);
        }
    }
}
