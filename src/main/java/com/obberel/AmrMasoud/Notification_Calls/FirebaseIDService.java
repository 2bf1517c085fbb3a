/*
 * Reacts to Firebase instance-ID token refreshes by posting the new token to the app's web
 * service. onTokenRefresh fetches the current token and hands it to sendRegistrationToServer. That
 * method reads the base URL and the logged-in user from shared preferences. Only when a user ID is
 * stored and a network is connected does it queue a Volley POST carrying the user ID and token.
 * The server's JSON reply is parsed for its response code, and failures are printed or ignored.
 */
package com.obberel.AmrMasoud.Notification_Calls;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseIDService extends FirebaseInstanceIdService {

    String updatetoken;
    String useremail, userid, userrole,usertype,UserRole,gettoken;
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    private static final String TAG = "FirebaseIDService";
    String jsonStr;
    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // The token is passed on unchanged; whether anything is sent depends on the stored session
        // below.
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String token) {
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);

        // The stored base URL is joined directly with the script name, so it must already end with
        // a path separator.
        updatetoken = sharedpreferences_url.getString("web_url",null)+"update-token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID","");
        userrole = sharedpreferences.getString("role","");
        usertype = sharedpreferences.getString("UserRole","");
        useremail = sharedpreferences.getString("EmailId","");
        UserRole = sharedpreferences.getString("UserRole","");
        gettoken = sharedpreferences.getString("getToken","");

        // The upload is skipped when no user ID is stored (the empty default) or the device is
        // offline, and nothing here keeps the token for a later attempt.
        if(!userid.equals("")) {
            if (isNetworkAvailable(getApplicationContext())) {

                // Volley delivers both listeners on the main thread once the POST completes or
                // fails.
                StringRequest postRequestboxes = new StringRequest(Request.Method.POST, updatetoken,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                // response
                                if (response != null) {
                                    try {
                                        JSONObject jsonObjectCV = new JSONObject(response);
                                        // getString throws JSONException when responsecode is
                                        // missing, and the catch below prints it.
                                        String getCode = jsonObjectCV.getString("responsecode");
                                        if (getCode.equals("100")) {
                                        } else if (getCode.equals("500")) {

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // error
                            }
                        }
                ) {
                    // Volley calls getParams when building the body and sends the pairs as
                    // form-encoded fields; token comes from the method argument, userid from the
                    // field read above.
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userid", userid);
                        params.put("token",token);

                        return params;
                    }

                };

                // A new request queue is created for each send rather than reusing one.
                RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
                rq.add(postRequestboxes);
            }
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
