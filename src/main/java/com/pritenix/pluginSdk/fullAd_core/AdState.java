package com.pritenix.pluginSdk.fullAd_core;

/**
 * State of the ad page kept across its closes; FullAdActivity.sharedInstance holds it. Nothing in
 * the page sets it yet.
 */
public class AdState {
}
