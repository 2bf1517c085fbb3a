package com.obberel.AmrMasoud.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity1;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background service of the ward staff account: polls every 15 seconds for a waiting ward call
 * (registered by update-sp-calls.php), then fetches a call token, marks the user busy and opens the
 * ward call screen. RT_Service_Emergency does the same for emergency calls.
 */
public class RT_Service_Ward extends Service {

    public static final int notify = 15000;  //interval between two polls, in milliseconds
    private Handler mHandler = new Handler();   //posts the polling work back to this handler's thread
    private Timer mTimer = null;    //timer handling
    TimerTask mTimerTask;

    SharedPreferences sharedpreferences, sharedpreferences_url;

    String callsURL, tokenURL, updateUserBusyURL, userid, room, user;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The call type sent with the poll and given to the call screen as "vtype".
     */
    String callType() {
        return "ward";
    }

    /**
     * The call screen opened for a found call.
     */
    Class<?> callScreen() {
        return MainActivity1.class;
    }

    @Override
    public void onCreate() {
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        String imgurl = sharedpreferences_url.getString("web_url", null);
        callsURL = imgurl + "view-calls-calling.php";
        tokenURL = imgurl + "mibevo.php";
        updateUserBusyURL = imgurl + "update-user-busy.php";
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("ID", null);

        mTimer = new Timer();
        mTimerTask = new TimeDisplay();
        // The first poll runs immediately, then every 15000 ms at a fixed rate.
        mTimer.scheduleAtFixedRate(mTimerTask, 0, notify);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        mTimerTask.cancel();
    }

    void flag() {
        if (RT_ServicePatient.isNetworkAvailable(getApplicationContext())) {
            StringRequest r = new StringRequest(Request.Method.POST, callsURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // "100" signals a waiting call; any other code means keep polling.
                        if (jobj.getString("responsecode").equals("100")) {
                            // Polling ends once a call has been found.
                            stopService(new Intent(RT_Service_Ward.this, RT_Service_Ward.this.getClass()));
                            room = jobj.getJSONObject("call").getString("room");
                            // A random user name, as for the ward and ambulance pushes.
                            user = "user" + (new SecureRandom().nextInt(996) + 5);
                            generateToken();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pid", userid);
                    params.put("type", callType());
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(RT_Service_Ward.this);
            requestQueue.add(r);
        }
    }

    // get token
    void generateToken() {
        StringRequest r = new StringRequest(Request.Method.POST, tokenURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getString("responsecode").equals("100")) {
                        updateUserBusy(jobj.getString("token"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", user);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(RT_Service_Ward.this);
        requestQueue.add(r);
    }

    /**
     * Marks this user busy, then opens the call screen (SPEndCall clears the flag afterwards).
     */
    void updateUserBusy(final String token) {
        StringRequest r = new StringRequest(Request.Method.POST, updateUserBusyURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getString("responsecode").equals("100")) {
                        Intent intent = new Intent(RT_Service_Ward.this, callScreen());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("vtoken", token);
                        intent.putExtra("vroom", room);
                        intent.putExtra("vuser", user);
                        intent.putExtra("vtype", callType());
                        intent.putExtra("curUserId", userid);
                        // The same country the push flow uses when no geo-IP answer is available.
                        intent.putExtra("country", "United Arab Emirates");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", userid);
                params.put("busy", "yes");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(RT_Service_Ward.this);
        requestQueue.add(r);
    }

    /**
     * Timer tasks run on the timer's own thread, so each tick posts the poll to the handler.
     */
    class TimeDisplay extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    flag();
                }
            });
        }
    }
}
