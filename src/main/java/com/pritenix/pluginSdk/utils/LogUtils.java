/*
 * Static logger whose tag is shared by the whole process; init replaces it, and until then lines
 * go under "LogUtils".
 */
package com.pritenix.pluginSdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log, under the tag given to init; debug lines show only while that tag is loggable
 * at DEBUG (setprop log.tag.TAG DEBUG).
 */
public class LogUtils {
    private static String tag = "LogUtils";

    public static void init(Context context, String switchName) {
        tag = switchName;
    }

    public static void debug(String message) {
        // isLoggable is checked on every call, so a change to the system property takes effect
        // without a restart.
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void info(String message) {
        Log.i(tag, message);
    }
}
