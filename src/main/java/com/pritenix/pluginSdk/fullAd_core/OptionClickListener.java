/*
 * Click listener that starts an ACTION_VIEW intent on the ad's link and lets the system choose the
 * app; TimeoutTask attaches one to each option button.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

/**
 * A tap on an option button opens its ad's link.
 */
public class OptionClickListener implements View.OnClickListener {
    private final Activity activity;
    private final AdItem ad;

    public OptionClickListener(Activity activity, ImageButton button, AdItem ad, String tag) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        // Uri.parse does no checking, so a link that no app can handle makes startActivity throw
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
    }
}
