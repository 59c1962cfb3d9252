// Stand-in for Firebase Cloud Messaging's service base class (firebase-messaging is served only for
// AndroidX). The push server is Google's and is not rebuilt: a message reaches the app when a caller
// hands a RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
