/*
 * Plain stand-in for the Adunion ad SDK: it shows no ads, it only logs (tag "Adunion") what it
 * was asked to show.
 */
package com.ltad.core;

import android.content.Context;
import android.util.Log;

public class Adunion {
    private static final String TAG = "Adunion";
    private static Adunion instance;

    public static synchronized Adunion getInstance(Context context) {
        if (instance == null) {
            instance = new Adunion();
        }
        return instance;
    }

    public void showBannerAd(int slot) {
        Log.i(TAG, "showBannerAd " + slot);
    }

    public void showInterstitialAd(String flag) {
        Log.i(TAG, "showInterstitialAd " + flag);
    }

    public void linkTo(String target) {
        Log.i(TAG, "linkTo " + target);
    }
}
