/*
 * Handles Firebase messaging: each incoming message's "message" data value is shown as a
 * notification that reopens PrimaryActivity and asks it to open its notifications screen. A new
 * token marks the stored token as not yet sent to the server.
 */
package com.branelor.harveyil.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.branelor.harveyil.R;
import com.branelor.harveyil.main.PrimaryActivity;
import com.branelor.harveyil.managers.SharedPreferencesManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyInstanceIDListenerService extends FirebaseMessagingService {
    private static final String CHANNEL_DESCRIPTION = "Primary channel";
    private static final String CHANNEL_ID = "Default";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String message = remoteMessage.getData().get("message");
        sendNotification(message);
    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, PrimaryActivity.class);
        // If PrimaryActivity is already in the task, the activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("open_notifications_fragment", true);
        // FLAG_ONE_SHOT lets this pending intent be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Channels exist only from Android 8.0; creating the same channel id again does not
            // add a second one, so this can run on every message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_DESCRIPTION,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageBody));
            // The id is always 0, so each new message replaces the previous notification instead
            // of adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Clearing the flag lets the code that reads it send the new token to the server.
        SharedPreferencesManager.getInstance().setIsFcmTokenSentToServer(false);
    }
}
