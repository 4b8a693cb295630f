// Stands in for Firebase's class of this name (com.google.firebase.messaging.FirebaseMessagingService),
// which is not served at a version this app's code fits. There is no Firebase transport: a run or a
// test delivers a message by calling onMessageReceived on the service the host created.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A plain Service whose onMessageReceived a subclass overrides to handle a push message.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
