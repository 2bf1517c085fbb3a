package com.obberel.AmrMasoud.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * with busy "no"); when a call type is given as "vtype", it also withdraws the waiting call of
 * that type (update-sp-calls.php with room "no"). Then it stops itself.
 */
public class SPEndCall extends Service {

    String updateUserBusyURL, updateSpCallsURL, userid, vtype;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        SharedPreferences sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        updateUserBusyURL = sharedpreferences_url.getString("web_url", null) + "update-user-busy.php";
        updateSpCallsURL = sharedpreferences_url.getString("web_url", null) + "update-sp-calls.php";
        userid = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE).getString("ID", null);
        // MainActivity3 starts this service without a call type.
        vtype = intent.getStringExtra("vtype");

        Map<String, String> busy = new HashMap<>();
        busy.put("id", userid);
        busy.put("busy", "no");
        post(updateUserBusyURL, busy, new Runnable() {
            @Override
            public void run() {
                if (vtype == null) {
                    stopSelf(startId);
                    return;
                }
                Map<String, String> call = new HashMap<>();
                call.put("type", vtype);
                call.put("room", "no");
                post(updateSpCallsURL, call, new Runnable() {
                    @Override
                    public void run() {
                        stopSelf(startId);
                    }
                });
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Posts params to url; done runs after the reply or the error, which are otherwise ignored.
     */
    void post(String url, final Map<String, String> params, final Runnable done) {
        StringRequest r = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                done.run();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                done.run();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                return params;
            }
        };
        Volley.newRequestQueue(this).add(r);
    }
}
