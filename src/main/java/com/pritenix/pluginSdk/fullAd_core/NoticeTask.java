/*
 * Background job that checks the stored notification choice, fetches a JSON notice with title,
 * text and link, and posts it through NotificationManager. It reads the same ltad_notice_receiver
 * preferences that the prompt's listeners write to, so the prompt must have been answered OK
 * first. Every failure, from the fetch to a missing key, is logged and dropped.
 */
package com.pritenix.pluginSdk.fullAd_core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.pritenix.pluginSdk.fullAd_core.manager.AdManager;
import com.pritenix.pluginSdk.utils.LogUtils;

import org.json.JSONObject;

/**
 * Worker thread: once the user has accepted notifications, fetches the ad server's notice and
 * posts it as a notification whose tap opens its link.
 */
public class NoticeTask implements Runnable {
    private static final String CHANNEL = "notice";
    private final FullAdActivity activity;

    public NoticeTask(FullAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String choice = activity.getSharedPreferences("ltad_notice_receiver", Context.MODE_PRIVATE)
                .getString("accept_notification", "");
        // Both an empty value (the prompt was never answered) and "false" return here before any
        // network call.
        if (!"true".equals(choice)) {
            return;
        }
        try {
            JSONObject notice = new JSONObject(activity.adManager.fetchText(AdManager.NOTICE_URL));
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // From API 26 a notification needs a channel; creating one with an id that already
            // exists keeps the existing channel, so calling this on every run is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notices",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(activity, CHANNEL);
            } else {
                builder = new Notification.Builder(activity);
            }
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(notice.getString("link")));
            // The tap intent is wrapped as an immutable PendingIntent, which Android 12 and later
            // require to carry a mutability flag.
            builder.setSmallIcon(activity.getApplicationInfo().icon)
                    .setContentTitle(notice.getString("title"))
                    .setContentText(notice.getString("text"))
                    .setContentIntent(PendingIntent.getActivity(activity, 0, open, PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true);
            // The id is fixed, derived from the channel name, so each new notice replaces the
            // previous one instead of stacking.
            manager.notify(CHANNEL.hashCode(), builder.build());
        } catch (Exception e) {
            LogUtils.info("no notice: " + e);
        }
    }
}
