/*
 * Builds the persistent status notification shown while child monitoring is on. setOngoing(true)
 * stops the user from swiping it away. On Android O and later it first registers a notification
 * channel and ties the builder to that channel id; older versions use the channel-less builder.
 * Each build replaces the cached static instance. Callers pair the result with the fixed id from
 * notificationId, so posting again updates the same notification rather than adding a new one.
 */
package com.norriro.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.norriro.R;

/**
 * Builds the ongoing notification shown while child monitoring is on.
 */

public class ChildMonitoringNotification {


    /**
     * Holds the most recent build only; every buildNotification call overwrites it.
     */
    private static Notification notification;

    public static Notification buildNotification(Context context) {
        NotificationCompat.Builder notificationBuilder;

        // Channels exist only from API 26; createNotificationChannel must run before the builder's
        // channel id can show anything there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "permission_notification_channel";
            String CHANNEL_NAME = "NorriRo";
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        } else
            notificationBuilder = new NotificationCompat.Builder(context);


        notificationBuilder.
                setSmallIcon(R.mipmap.ic_notification);
        notificationBuilder.
                setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        notificationBuilder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));


        notificationBuilder.setContentText("NorriRo");
        notificationBuilder.setContentTitle("Child Monitoring is on");
        notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        // CATEGORY_SERVICE and setOngoing mark this as a status notification that stays until the
        // app cancels it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);


        notification = notificationBuilder.build();
        return notification;

    }


    /**
     * Identifier for the notification, unique within the application.
     *
     * @return the fixed notification id
     */
    public static int notificationId() {
        // The same constant on every call, so post, update and cancel all hit one notification
        // slot.
        return 1094;
    }

}
