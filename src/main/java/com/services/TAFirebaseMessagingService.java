/*
 * Turns each incoming push message that carries a notification payload into a local system
 * notification. onMessageReceived takes the title and body from that payload and builds the
 * notification. On Android O and later it first registers a channel whose id comes from a string
 * resource, then posts the notification. onCreate and onNewToken only log, and the refreshed token
 * is neither stored nor passed on here.
 */
package com.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evneto.tacoachpremium.R;
import com.utils.TACoachApplication;

public class TAFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "TAFirebase";
    public static final String SERVICE_ACTION = "com.google.firebase.MESSAGING_EVENT";

    public TAFirebaseMessagingService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "TAFirebaseMessagingService - on Create");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "TAFirebaseMessagingService - on Message Receive");
        if (remoteMessage == null) {
            return;
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages carry no notification payload, so nothing is posted for them.
        if (notification == null) {
            return;
        }

        String title = notification.getTitle();
        String msgString = notification.getBody();
        Log.e(TAG, "TAFirebaseMessagingService - Message: " + msgString);
        // SERVICE_ACTION serves as the builder's channel id; on O and later, setChannelId below
        // replaces it with the resource-defined channel.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, SERVICE_ACTION)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(msgString)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = TACoachApplication.getAppContext().getString(R.string.ta_fcm_notification_channel_id);
            // The channel's visible name and description come from the current message's title and
            // body.
            NotificationChannel notificationChannel = new NotificationChannel(channel, title, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(msgString);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channel);
        }

        if (mNotificationManager != null) {
            // The icon's resource id is also the notification id, so every message posts under the
            // same id and replaces the previous notification instead of adding another.
            mNotificationManager.notify(R.drawable.app_icon, builder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(TAG, "TAFirebaseMessagingService - Refreshed token");
    }

}
