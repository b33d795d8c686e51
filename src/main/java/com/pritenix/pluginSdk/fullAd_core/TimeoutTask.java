/*
 * Delayed UI-thread job that moves the four option buttons over to the fetched ads, using the flag
 * and the list that LoadTask sets. Ads are matched to buttons by index.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.widget.ImageButton;

/**
 * Runs on the UI thread 3 s after the page opens: if the fresh ads have arrived, the option
 * buttons show them now; otherwise the page stays as it is.
 */
public class TimeoutTask implements Runnable {
    private final FullAdActivity activity;

    public TimeoutTask(FullAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.imagesDownloaded) {
            return;
        }
        ImageButton[] buttons = {activity.optionButton1, activity.optionButton2,
                activity.optionButton3, activity.optionButton4};
        for (int i = 0; i < buttons.length; i++) {
            // Button i gets entry i of adList, so the list needs at least four ads.
            AdItem ad = (AdItem) activity.adList.get(i);
            activity.imageLoader.displayImage(ad.getImagePath(), buttons[i]);
            // The new listener replaces whatever the button had, so a tap now opens the fetched
            // ad's link.
            buttons[i].setOnClickListener(new OptionClickListener(activity, buttons[i], ad, ""));
        }
    }
}
