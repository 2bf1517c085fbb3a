/*
 * Stand-in for the push service's message receiver (com.google.firebase.messaging.FirebaseMessagingService).
 * A push reaches it as an Intent whose extras are the message data: the host (start harness or a test)
 * starts the service with that intent or calls handleIntent(intent) itself. The default handleIntent
 * hands the data to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return START_NOT_STICKY;
    }

    public void handleIntent(Intent intent) {
        Map<String, String> data = new HashMap<String, String>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Every extra becomes data; FCM leaves out reserved keys such as from.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                data.put(key, value == null ? null : value.toString());
            }
        }
        onMessageReceived(new RemoteMessage(data));
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
