package com.obberel.AmrMasoud.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the emergency/ambulance staff account, stopped on every logout. A plain started
 * service: emergency and ambulance calls reach the desk by push, so it does no work of its own.
 */
public class RT_Service_Emergency extends Service {

    /**
     * It does not override onStartCommand, so the default sticky return value applies when the
     * service is started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
