/*
 * Runs as a background service that polls a web service for an incoming call for the logged-in
 * patient and, when one is found, fetches a token and opens the call screen. onCreate reads the
 * base URL and login details from shared preferences and starts a timer that fires at once and
 * then every 15 seconds. Each tick posts flag() to a handler, so the request is built on that
 * handler's thread. flag() and generateToken() chain through fields: the call response fills
 * bookid, did and pid, which the token request and the launched activity then read.
 */
package com.obberel.AmrMasoud.messaging;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity3;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RT_ServicePatient extends Service {

    public static final int notify = 15000;  //interval between two polls, in milliseconds
    private Handler mHandler = new Handler();   //posts the polling work back to this handler's thread
    private Timer mTimer = null;    //timer handling

    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;

    String token, callsURL, getTokenURL, jsonStr, useremail, chech_code, userrole, usertype, userid, flagvalue, tokenvalue, caller, calling, room, did, pid, bookid, patient_id, user, datetimeURL, tokenURL;

    TimerTask mTimerTask;

    private RequestQueue mRequestQueue;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, because any bind request throws, so clients can only start and
        // stop this service.
        throw new UnsupportedOperationException("Not yet implemented");

    }

    @Override
    public void onCreate() {

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        String imgurl = sharedpreferences_url.getString("web_url", null);

        callsURL=imgurl+"view-calls-calling.php";
        tokenURL=imgurl+"mibevo.php";
        // The ID entry read into userid is what each poll later sends as pid.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);
        userrole = sharedpreferences.getString("role", null);
        usertype = sharedpreferences.getString("UserRole", null);
        useremail = sharedpreferences.getString("EmailId", null);
        token = sharedpreferences.getString("getToken", null);


        if (mTimer != null) {
            mTimer.cancel();
        } else {
            // recreate new
            mTimer = new Timer();
        }
        mTimerTask = new TimeDisplay();
        // A delay of 0 runs the first poll immediately, and fixed-rate scheduling then aims at one
        // run every notify milliseconds, so with 15000 the polls fall at about 0, 15 and 30
        // seconds from the start.
        mTimer.scheduleAtFixedRate(mTimerTask, 0, notify);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and its task stops further polls from being posted; only the shared
        // poll queue is stopped below.
        mTimer.cancel();    //For Cancel Timer
        mTimerTask.cancel();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private void isConnection(boolean connection) {
        if (connection == true) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            // recreate new; a cancelled timer cannot schedule again
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimeDisplay(), 0, notify);

        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    void flag() {
                // Without an active connection this tick sends nothing, and the next tick tries
                // again.
                if (isNetworkAvailable(getApplicationContext())) {
                    StringRequest r = new StringRequest(Request.Method.POST, callsURL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                try {

                                    // A response that is not JSON or lacks responsecode throws
                                    // JSONException, which is only printed, so polling continues;
                                    // any code other than 100 is also ignored until the next tick.
                                    JSONObject jobj = new JSONObject(response);
                                    String rc = jobj.getString("responsecode");

                                    if (rc.equals("100")){
                                        // The service stops itself before the token request
                                        // starts, so polling ends once a call has been found
                                        // (a failed token request starts it again).
                                        stopService(new Intent(RT_ServicePatient.this, RT_ServicePatient.class));

                                        // The call object must carry bookid, did, pid and calling,
                                        // and these are kept in fields because generateToken's
                                        // callbacks read them later. With pid 7 and bookid 42,
                                        // user becomes user7 and room becomes room42.
                                        JSONObject j = jobj.getJSONObject("call");
                                        bookid = j.getString("bookid");
                                        did = j.getString("did");
                                        pid= j.getString("pid");
                                        calling = j.getString("calling");

                                        user = "user" + pid;
                                        room = "room"+ bookid;
                                        generateToken();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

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
                            // Volley calls getParams when it sends the request, so the POST body
                            // carries pid set to the ID read in onCreate.
                            params.put("pid", userid);
                            return params;
                        }


                    };
                    // One request queue is created on the first poll and reused afterwards.
                    if (mRequestQueue == null) {
                        mRequestQueue = Volley.newRequestQueue(RT_ServicePatient.this);
                    }
                    mRequestQueue.add(r);
                }


    }


    // get token
    void generateToken() {

        // Posts the username "user" plus pid to the token endpoint. A 100 response opens
        // MainActivity3 in a new task with the call ids, token, user and room as extras, while a
        // network or server error starts this service again so polling resumes.
        if (isNetworkAvailable(getApplicationContext())) {
            StringRequest r = new StringRequest(Request.Method.POST, tokenURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {

                            JSONObject jobj = new JSONObject(response);
                            String rc = jobj.getString("responsecode");

                            if (rc.equals("100")) {
                                String token = jobj.getString("token");

                                Intent intent = new Intent(RT_ServicePatient.this, MainActivity3.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from a service context rather than from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                intent.putExtra("vdid", did);
                                intent.putExtra("vpid", pid);
                                intent.putExtra("vtoken", token);
                                intent.putExtra("vbookid", bookid);
                                intent.putExtra("vuser", "user"+pid);
                                intent.putExtra("vroom", "room"+bookid);
                                startActivity(intent);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // If the service has already stopped, starting it again runs onCreate anew,
                    // which rebuilds the URLs and the timer.
                    startService(new Intent(RT_ServicePatient.this, RT_ServicePatient.class));
                }
            }) {


                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("username","user"+pid);
                    return params;
                }


            };
            // This request uses its own new queue rather than mRequestQueue, so onDestroy, which
            // stops only mRequestQueue, does not cancel it.
            RequestQueue requestQueue = Volley.newRequestQueue(RT_ServicePatient.this);
            requestQueue.add(r);
        }


    }


    /**
     * Returns true only when an active network exists and is connected; flag and generateToken
     * skip their requests otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Timer tasks run on the Timer's own background thread, and posting to mHandler moves flag()
     * onto the thread whose looper the handler bound to when the service object was created.
     */
    class TimeDisplay extends TimerTask {
        @Override
        public void run() {

            // hand the poll over to the handler's thread
            mHandler.post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    flag();
                }
            });
        }


    }
}
