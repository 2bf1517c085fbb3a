/*
 * Stand-in for the push service's token service (com.google.firebase.iid.FirebaseInstanceIdService).
 * The host starts it when this install's token is new; each start calls onTokenRefresh(). Its creation
 * also keeps the token through the application context (see FirebaseInstanceId).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().keepIn(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
