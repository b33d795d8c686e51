/*
 * Click listener that hands the tap to FullAdActivity.closeAd, which does the closing; it keeps
 * the activity for as long as the listener lives.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.view.View;

/**
 * A tap on the page's background closes it (into the game).
 */
public class HomeClickListener implements View.OnClickListener {
    private final FullAdActivity activity;

    public HomeClickListener(FullAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.closeAd();
    }
}
