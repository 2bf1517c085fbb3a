package com.obberel.AmrMasoud.Notification_Calls.vidyoconnector;

import android.util.Log;

/**
 * Singleton debug logger of the call screens, writing to the Android log.
 */
public class Logger {

    private static final String TAG = "CallScreen";
    private static final String CLIENT_LIB_TAG = "MibevoClientLib";
    private static Logger instance;

    private Logger() {
    }

    /**
     * Synchronized so that two threads asking first at the same time still get the one shared
     * instance.
     */
    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void Log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Messages of the video client library's log callback.
     */
    public void LogClientLib(String msg) {
        // Kept under a separate tag so the client library's messages can be filtered apart from
        // the call screen's own.
        Log.d(CLIENT_LIB_TAG, msg);
    }
}
