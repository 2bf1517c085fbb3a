/*
 * Stand-in for the push service's instance id (com.google.firebase.iid.FirebaseInstanceId, served only
 * in versions that need AndroidX and a Google server). Gives this install's own registration token:
 * a random UUID made once per process. When a Context is known (FirebaseInstanceIdService.onCreate),
 * a token kept from an earlier process is taken over if none was handed out yet, and the token in use
 * is kept in that context's SharedPreferences. Messages for the token are delivered by the host
 * (FirebaseMessagingService.handleIntent).
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; the real call may return null while no token exists.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    synchronized void keepIn(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        if (token == null) {
            token = prefs.getString("token", null);
        }
        prefs.edit().putString("token", getToken()).apply();
    }
}
