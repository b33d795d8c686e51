/*
 * Same listener as AllowListener but it stores "false", so NoticeTask skips posting notices.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * "Don't Allow" on the notification prompt: stores accept_notification "false".
 */
public class DenyListener extends AllowListener {
    public DenyListener(SharedPreferences preferences, Context context) {
        super(preferences, "false");
    }
}
