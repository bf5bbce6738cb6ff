/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived takes
 * the "message" and "type" entries from the data payload and passes them to sendNotification.
 * sendNotification maps the type to a title, using the stored school name as the default. It then
 * posts a notification whose tap opens NotificationViewer with that title and text. Exceptions in
 * either method are caught, so a message that throws shows no notification.
 */
package com.sellanex.vtsmumbai.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sellanex.vtsmumbai.R;
import com.sellanex.vtsmumbai.activity.NotificationViewer;

import java.util.Date;
import java.util.Random;

public class MyGcmListenerService extends FirebaseMessagingService {

    /**
     * Log tag for the sender, text and type of each received message.
     */
    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        try {
            String from = message.getFrom();
            // getData returns a map, so a payload without a "message" or "type" key yields null
            // for that value.
            String msg = message.getData().get("message");
            String type = message.getData().get("type");
            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Message: " + msg);
            Log.d(TAG, "Type: " + type);

            if (from.startsWith("/topics/")) {

            }
            // Every message is passed on whatever its sender, whether a topic or not.
            sendNotification(type, msg);
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Create and show a simple notification containing the received message.
     *
     */
    private void sendNotification(String type,String message) {

        try {
            // The stored school name is the title for "school" and for any type not listed below;
            // it is an empty string when none is saved.
            String type_title = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE).getString("school_name", "");
            // Lower-casing lets "Notice" and "NOTICE" both match "notice"; a null type throws here
            // and the catch drops the message.
            switch (type.toLowerCase()) {
                case "school":
                    type_title = getSharedPreferences(getResources().getString(R.string.spref_name), Context.MODE_PRIVATE).getString("school_name", "");
                    break;
                case "notice":
                    type_title = "Notice";
                    break;
                case "remark":
                    type_title = "Remark";
                    break;
                case "homework":
                    type_title = "Homework";
                    break;
                case "attendance":
                    type_title = "Attendance";
                    break;
                case "schoolstuff":
                    type_title = "SchoolStuff";
                    break;
                case "exam_time_table":
                    type_title = "Exam Time Table";
                    break;
                case "emergency_notice":
                    type_title = "Urgent Notice";
                    break;
                case "events":
                    type_title = "Event";
                    break;
                case "result":
                    type_title = "Result";
                    break;
                case "ptc":
                    type_title = "PT Connect";
                    break;

            }
            // The only case with no notification is a title left empty: a "school" or unlisted
            // type when no school_name is stored. For example, type "foo" with school_name X gives
            // a notification titled X.
            if (!type_title.equalsIgnoreCase("")) {
                Intent intent = new Intent(this, NotificationViewer.class);
                intent.putExtra("type", type_title);
                intent.putExtra("message", message);
                // CLEAR_TOP with SINGLE_TOP reuses an open NotificationViewer at the top of the
                // task instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // PendingIntents that differ only in extras count as the same one, so a random
                // request code keeps FLAG_UPDATE_CURRENT from overwriting the extras of an earlier
                // notification.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.villatheresalogo)
                        .setContentTitle(type_title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The id is the current time in milliseconds cast to int, keeping only the low 32
                // bits. Messages arriving in different milliseconds therefore get separate
                // notifications instead of replacing one another.
                notificationManager.notify((int) new Date().getTime(), notificationBuilder.build());
            }
        }
        catch (Exception e)
        {
        }


    }

}
