// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging's
// dependencies are not served, and FCM is Google's push server): a plain Service whose callbacks
// the host calls with each push message and each new token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
