/*
 * Thread that logs the activity's extras field, which it reads when the thread runs, not when the
 * task is built.
 */
package com.pritenix.pluginSdk.fullAd_core;

import com.pritenix.pluginSdk.utils.LogUtils;

/**
 * Work run on its own thread when the page closes with extras; it only logs them.
 */
public class ExitTask extends Thread {
    private final FullAdActivity activity;

    public ExitTask(FullAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtils.info("exit with " + activity.extras);
    }
}
