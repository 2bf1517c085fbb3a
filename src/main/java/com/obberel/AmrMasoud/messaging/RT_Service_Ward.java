package com.obberel.AmrMasoud.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the ward staff account, stopped on every logout. A plain started service: ward calls
 * reach the desk by push (MyFirebaseMessagingService), so it does no work of its own.
 */
public class RT_Service_Ward extends Service {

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
