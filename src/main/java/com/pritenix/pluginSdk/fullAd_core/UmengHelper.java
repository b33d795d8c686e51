/*
 * Process-wide singleton that gates analytics calls on AppConfig.umengEnabled. The flag is read at
 * each call, so turning it off later stops events at once.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends the page's analytics events while AppConfig.umengEnabled is on; a null or empty id sends
 * nothing.
 */
public class UmengHelper {
    private static UmengHelper instance;
    private final Context context;

    private UmengHelper(Context context) {
        // Keeps the application context so the singleton does not hold on to the first activity
        // that asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized UmengHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UmengHelper(context);
        }
        return instance;
    }

    public void trackEvent(String eventId) {
        if (AppConfig.umengEnabled && !TextUtils.isEmpty(eventId)) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    public void trackAppEvent(String appId, String label) {
        if (AppConfig.umengEnabled && !TextUtils.isEmpty(appId)) {
            // The app id is sent as the event id, with the label as its value.
            MobclickAgent.onEvent(context, appId, label);
        }
    }
}
