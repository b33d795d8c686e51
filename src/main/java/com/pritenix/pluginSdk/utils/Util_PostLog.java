/*
 * Builds a form-encoded body on the calling thread and sends it by POST from a new thread. The
 * response code is read only so that the request completes, and its value is ignored.
 */
package com.pritenix.pluginSdk.utils;

import android.content.Context;
import android.os.Build;

import com.pritenix.pluginSdk.fullAd_core.manager.AdManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the base log (package, version, device, Android version, tag) to the stats server, off
 * the UI thread; a failed post is dropped.
 */
public class Util_PostLog {
    static final String STATS_URL = AdManager.SERVER + "/stats/start_stats";

    public static void postBaseLog(Context context) {
        // The one-argument form posts to STATS_URL, which is built on AdManager's server root,
        // with the tag "game".
        postBaseLog(context, STATS_URL, "game");
    }

    public static void postBaseLog(Context context, final String url, String tag) {
        String version;
        try {
            // A missing package or versionName leads to an empty version, and the post still goes
            // ahead.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        // Each value is URL-encoded, so a model "X 1" becomes device=X+1, because URLEncoder
        // writes spaces as +.
        final String body = "package=" + encode(context.getPackageName()) + "&version=" + encode(version)
                + "&device=" + encode(Build.MODEL) + "&android=" + encode(Build.VERSION.RELEASE)
                + "&tag=" + encode(tag);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    // getResponseCode makes the connection send the request and wait for the reply
                    // before disconnect closes it.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    LogUtils.info("base log not posted: " + e);
                }
            }
        }).start();
    }

    private static String encode(String value) {
        try {
            // String.valueOf turns null into "null", so the encoder never sees null; the empty
            // fallback covers only the checked encoding exception, which UTF-8 does not raise.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
