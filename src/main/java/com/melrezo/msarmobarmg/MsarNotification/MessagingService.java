/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification whose tap opens
 * MainActivity. onMessageReceived logs the sender and any payloads, then reads eight keys from the
 * data map and hands them to sendNotification. There, "info" becomes the notification body and the
 * other seven keys ride along as extras on the launch intent for MainActivity to read. Every
 * notification is posted under the same id, so a new message replaces the one already shown
 * instead of stacking.
 */
package com.melrezo.msarmobarmg.MsarNotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melrezo.msarmobarmg.MainActivity;
import com.melrezo.msarmobarmg.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessageService";
    Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Map.get returns null for a key the data map lacks, so a message carrying only a
        // notification payload still posts a notification here, with null body text and null
        // extras.
        sendNotification(
                remoteMessage.getData().get("info"),
                remoteMessage.getData().get("opennews"),
                remoteMessage.getData().get("openbooks"),
                remoteMessage.getData().get("update"),
                remoteMessage.getData().get("rate"),
                remoteMessage.getData().get("note"),
                remoteMessage.getData().get("notetext"),
                remoteMessage.getData().get("pro"));

    }

    private void sendNotification(String messageBody, String opennews, String openbooks,
                                  String update, String rate, String note, String notetext, String pro) {
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity at the top of the task receives
        // this intent through onNewIntent instead of a second instance being created; NEW_TASK
        // lets it start from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("opennews", opennews);
        intent.putExtra("openbooks", openbooks);
        intent.putExtra("update", update);
        intent.putExtra("rate", rate);
        intent.putExtra("note", note);
        intent.putExtra("notetext", notetext);
        intent.putExtra("pro", pro);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, and FLAG_UPDATE_CURRENT gives
        // one still pending this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Using a fixed id means each notify call overwrites the notification already on screen,
        // so only the latest message stays visible.
        int notificationId = 0;

        // The title is a fixed string, and the body is the "info" value; auto-cancel removes the
        // notification once the user taps it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.baseline_add_alert_white_24)
                .setContentTitle("\u0645\u0633\u0627\u0631 \u0645\u0628\u0631\u0645\u062c")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }
}
