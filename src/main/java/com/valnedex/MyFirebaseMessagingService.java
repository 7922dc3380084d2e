/*
 * Receives Firebase Cloud Messaging events. A message carrying a data payload goes to
 * MainActivity.sendMessage when Delegate holds a MainActivity. Otherwise it becomes a system
 * notification whose tap starts NotificationActivity with the payload copied into intent extras. A
 * new registration token is likewise forwarded only when a MainActivity is present, and messages
 * with an empty data map are ignored.
 */
package com.valnedex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Data messages are handed to MainActivity through Delegate; while there is none, they are shown
 * as a notification whose tap opens NotificationActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private Context context;
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            handleNow(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Sin MainActivity: la página pide el token actual en appReady
        if (Delegate.theMainActivity != null) {
            Delegate.theMainActivity.sendToken( token );
        }
    }

    /**
     * Builds a one-time request for MyWorker and enqueues it through the app's WorkManager
     * instance.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance(this)
                .beginWith(work)
                .enqueue();
    }

    /**
     * Pass the received message on to the main activity.
     */
    private void handleNow(RemoteMessage remoteMessage) {
        // With no MainActivity recorded, the payload is shown as a notification and is not
        // delivered directly.
        if (Delegate.theMainActivity == null) {
            sendNotification(remoteMessage);
            return;
        }
        Delegate.theMainActivity.sendMessage(remoteMessage);
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {

        // Open the Notification Activity
        Intent intent = new Intent(this, NotificationActivity.class);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP drops any
        // activities above an existing NotificationActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Send extras
        intent.putExtra("target",               remoteMessage.getData().get("target"));
        // A key absent from the data map yields a null extra, which NotificationActivity passes on
        // unchanged inside its Bundle.
        intent.putExtra("link_app_script",      remoteMessage.getData().get("link_app_script"));
        intent.putExtra("body",                 remoteMessage.getData().get("body"));
        intent.putExtra("icon",                 remoteMessage.getData().get("icon"));
        intent.putExtra("category",             remoteMessage.getData().get("category"));
        intent.putExtra("title",                remoteMessage.getData().get("title"));
        intent.putExtra("link_app",             remoteMessage.getData().get("link_app"));
        intent.putExtra("link_ins",             remoteMessage.getData().get("link_ins"));
        intent.putExtra("body_html",            remoteMessage.getData().get("body_html"));
        intent.putExtra("link_ins_button",      remoteMessage.getData().get("link_ins_button"));
        intent.putExtra("link_ins_script",      remoteMessage.getData().get("link_ins_script"));

        // Request code 0 and FLAG_ONE_SHOT make the pending intent usable for a single tap;
        // FLAG_IMMUTABLE stops the receiver from changing its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Custom icon, título
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Title and text come from the data map's "title" and "body" keys, and setAutoCancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle( remoteMessage.getData().get("title") ) // <-- CUSTOM
                        .setContentText( remoteMessage.getData().get("body") )   // <-- CUSTOM
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not replace it, so repeating this call
        // for each message keeps the first channel's importance.
        NotificationChannel channel = new NotificationChannel( channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        // Id 0 is reused for every notification, so a newer message replaces the one still shown.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
