/*
 * Dialog button listener that writes a fixed choice string under accept_notification into the
 * preferences it is given. DenyListener reuses it with "false", and NoticeTask posts notices only
 * when the stored value is "true".
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * "OK" on the notification prompt: stores accept_notification "true".
 */
public class AllowListener implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;
    private final String choice;

    public AllowListener(SharedPreferences preferences, Context context) {
        this(preferences, "true");
    }

    AllowListener(SharedPreferences preferences, String choice) {
        this.preferences = preferences;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit writes synchronously, so the choice is on disk before the dialog callback
        // returns.
        preferences.edit().putString("accept_notification", choice).commit();
    }
}
