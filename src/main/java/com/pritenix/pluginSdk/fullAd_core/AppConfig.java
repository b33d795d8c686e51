/*
 * Static fields shared across the SDK for the whole process, so a later page sees what an earlier
 * one set.
 */
package com.pritenix.pluginSdk.fullAd_core;

/**
 * Settings of the ad page that FullAdActivity fills in at start and the other classes read.
 */
public class AppConfig {
    /** Analytics app id; while empty, FullAdActivity takes it from ltconfig/umeng.txt. */
    public static String umengAppId = "";
    public static boolean umengEnabled = false;
    /** Folder, under the download root, that holds the pictures of the fetched ads. */
    public static String picName = "fullAd";
    /**
     * Null until set; ImageLoader builds every saved picture's path under it, for both LoadTask
     * and TimeoutTask.
     */
    public static String picDirectory;
}
