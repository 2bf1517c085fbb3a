/*
 * Marks the logged-in user as free on the server. It reads the base URL and the login's "ID" from
 * preferences and POSTs that id with busy set to "no" through a new Volley queue. Either callback
 * stops the service for its own start id, so each start sends one request and the service ends
 * when that request completes or fails.
 */
package com.obberel.AmrMasoud.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Started when a call screen closes. Marks the logged-in user free again (update-user-busy.php
 * with busy "no"), then stops itself.
 */
public class SPEndCall extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String updateUserBusyURL = getSharedPreferences("webservice_url", Context.MODE_PRIVATE).getString("web_url", null)
                + "update-user-busy.php";
        // The id is read at each start from LOGINCHECK, which the login screen fills. It is final
        // so that getParams can read it.
        final String userid = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE).getString("ID", null);

        StringRequest r = new StringRequest(Request.Method.POST, updateUserBusyURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The service stops only if this is the latest start; a newer start keeps it
                // running until that start's own request ends.
                stopSelf(startId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf(startId);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", userid);
                // The value "no" clears the busy state for this id; the service never sends "yes".
                params.put("busy", "no");
                return params;
            }
        };
        // A fresh queue is created for each start.
        Volley.newRequestQueue(this).add(r);
        return START_NOT_STICKY;
    }
}
