/*
 * Places an outgoing call and then opens a call screen. get_user_token posts the callee id to
 * view-user-token.php. A usable token goes to generateToken, which posts the room user name to
 * mibevo.php for a call token. That token goes to sendFCMPush, which posts a push message to the
 * callee. After that post succeeds, role "0" goes straight to a GeoIP lookup, while other roles
 * first post a busy flag. The lookup's result or failure then starts one of four call activities,
 * chosen by type and role. pDialog is created only in get_user_token and dismissed by the later
 * steps, so the chain must start there.
 */
package com.obberel.AmrMasoud.Notification_Calls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidfung.geoip.api.ApiManager;
import com.androidfung.geoip.model.GeoIpResponseModel;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity1;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity2;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity3;
import com.obberel.AmrMasoud.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries the data for one call. The nested callbacks read these fields when they
 * run, not when the request is queued. So a field changed while requests are in flight changes
 * what the later steps send and which screen opens.
 */
public class Makecall {
    /**
     * Booking fields that only the second constructor fills. sendFCMPush copies them into the push
     * payload for the patient and emergency types, and the success paths pass them on as intent
     * extras to MainActivity3. With the first constructor they stay null, except bookid, which
     * becomes an empty string.
     */
    String bookid,patientid,docid;
    String shareInformation;
    String meeting_method;
    String meeting_purpose;
    String current_medical_condition;
    String fees;
    String payment_method;
    String bookingdatetime;
    String createddatetime;
    String status;
    String images;
    String patient_name;
    String again;
    String vpphone;
    String vdocname;
    /**
     * Starts as "video", so an instance made with the first constructor, which never sets it, gets
     * the video click_action in sendFCMPush. The second constructor replaces it with its argument.
     * Any value other than exactly "video" selects the vidyoaudio.php link instead.
     */
    String audio_or_video="video";
    Context context;
    /**
     * SERVER_KEY goes into the Authorization header of the push post as "key=" followed by its
     * value. callingId is the callee id posted to view-user-token.php. callingidname holds the
     * name returned by that lookup. type steers every branch below; the values it is tested
     * against are ambulance, emergency, ward, patient and the three ...Again forms.
     */
    String SERVER_KEY,title,msg,type,callingId,roomId,callingidname;
    /**
     * Shared by all the asynchronous callbacks. get_user_token creates and shows it, and whichever
     * callback ends the chain dismisses it, whether by showing an alert or by starting a call
     * activity.
     */
    ProgressDialog pDialog;
    /**
     * Each endpoint is the stored web_url prefix followed by a fixed script name. room_sp_again is
     * a complete room name, used unchanged for the ...Again types both in the push payload and as
     * the vroom extra.
     */
    String tokenURL, loginURL, load_token_url, room_sp_again,updateUserBusyURL;
    SharedPreferences sharedpreferences_url,sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Both values come from the LOGINCHECK preferences and default to an empty string. userrole
     * decides whether a busy flag is posted, and roles "3" and "10" add extra fields to the
     * mibevo.php request. curUserId is the caller's own id; it is sent in the busy update and in
     * most push payloads.
     */
    String userrole,curUserId;
    /**
     * This constructor sets only the room fields, an empty bookid and the caller's own name. The
     * other booking fields (patientid, docid and the rest) and again stay null, so type "patient"
     * needs the other constructor.
     */
    public Makecall(Context context, String SERVER_KEY, String title, String msg, String type, String callingId, String roomId, String room_sp_again) {
        this.context=context;
        this.SERVER_KEY = SERVER_KEY;
        this.title = title;
        this.msg=msg;
        this.type=type;
        this.callingId=callingId;
        this.roomId=roomId;
        this.room_sp_again=room_sp_again;
        // With bookid empty, generateToken posts an empty bookid for roles 3 and 10. The
        // click_action link then ends in "bookid=" with nothing after it.
        this.bookid="";
        sharedpreferences_url = context.getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // getString defaults to null here, so if web_url is missing, Java string concatenation
        // puts the text "null" in front of each script name.
        loginURL = sharedpreferences_url.getString("web_url", null)+"basic-authentication.php";
        tokenURL = sharedpreferences_url.getString("web_url", null)+"mibevo.php";
        load_token_url = sharedpreferences_url.getString("web_url", null)+"view-user-token.php";
        updateUserBusyURL = sharedpreferences_url.getString("web_url", null)+"update-user-busy.php";

        // Login values are read once here. A later login change is not seen by an instance that
        // already exists.
        sharedpreferences = context.getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userrole = sharedpreferences.getString("role", "");
        curUserId=sharedpreferences.getString("ID", "");
        vdocname=sharedpreferences.getString("UserName", "");
    }
    /**
     * Full constructor for booking-based calls. Every booking detail is stored for the patient and
     * emergency payloads and extras. again decides whether a patient call finishes the calling
     * screen. audio_or_video picks the click link and is forwarded to MainActivity3. It reads the
     * same URLs and login values as the first constructor.
     */
    public Makecall(Context context, String SERVER_KEY,
                    String title,
                    String msg,
                    String type,
                    String callingId,
                    String roomId,
                    String bookid,
                    String patientid,
                    String docid,
                    String shareInformation,
                    String meeting_method,
                    String meeting_purpose,
                    String current_medical_condition,
                    String fees,
                    String payment_method,
                    String bookingdatetime,
                    String createddatetime,
                    String status,
                    String images,
                    String patient_name,
                    String again,
                    String vpphone,String vdocname,String audio_or_video) {
        this.context=context;
        this.SERVER_KEY=SERVER_KEY;
        this.title=title;
        this.msg=msg;
        this.type=type;
        this.callingId=callingId;
        this.roomId=roomId;
        this.bookid=bookid;
        this.patientid=patientid;
        this.docid=docid;
        this.shareInformation=shareInformation;
        this.meeting_method=meeting_method;
        this.meeting_purpose=meeting_purpose;
        this.current_medical_condition=current_medical_condition;
        this.fees=fees;
        this.payment_method=payment_method;
        this.bookingdatetime=bookingdatetime;
        this.createddatetime=createddatetime;
        this.status=status;
        this.images=images;
        this.patient_name=patient_name;
        // Only the exact value "yes" makes the patient branches finish the calling activity after
        // they start MainActivity3.
        this.again=again;
        // Forwarded as vpphone both in the emergency push payload and in the MainActivity3 extras.
        this.vpphone=vpphone;
        sharedpreferences_url = context.getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        loginURL = sharedpreferences_url.getString("web_url", null)+"basic-authentication.php";
        tokenURL = sharedpreferences_url.getString("web_url", null)+"mibevo.php";
        load_token_url = sharedpreferences_url.getString("web_url", null)+"view-user-token.php";
        updateUserBusyURL = sharedpreferences_url.getString("web_url", null)+"update-user-busy.php";

        sharedpreferences = context.getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userrole = sharedpreferences.getString("role", "");
        curUserId=sharedpreferences.getString("ID", "");
        // The caller's name always comes from the stored login, not from the argument
        this.vdocname=sharedpreferences.getString("UserName", "");
        // Set last, replacing the "video" default with the caller's choice.
        this.audio_or_video=audio_or_video;
    }

    /**
     * Starts the call chain. With no network it shows the connection alert and stops without
     * creating a dialog. Otherwise it shows a progress dialog and posts userid=callingId. A
     * responsecode of "100" with a usable token moves on to generateToken. Any other outcome
     * dismisses the dialog and shows an alert, except a malformed body, which only dismisses it.
     */
    public void get_user_token() {
        if (isNetworkAvailable(context)) {
            // Kept in a field rather than a local variable, because generateToken, sendFCMPush and
            // their nested callbacks dismiss this same dialog later.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(context.getString(R.string.Pleasewait));
            // Made non-cancelable, so only the callbacks can close it while the chained requests
            // run.
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, load_token_url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A null body gets the same connection alert as a network error.
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(context)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            // getString throws JSONException when responsecode is missing, or when
                            // token or name is missing in the success branch. Either case lands in
                            // the catch below.
                            JSONObject jsonObject = new JSONObject(response);
                            String responsecode = jsonObject.getString("responsecode");
                            if (responsecode.equals("100")) {
                                String token = jsonObject.getString("token");
                                // Stored in a field so the busy-update path in sendFCMPush can
                                // send it as vdocname for emergency calls.
                                callingidname = jsonObject.getString("name");
                                // An empty string, "no" or "null" all mean the callee has no push
                                // token. The dialog is dismissed, a message chosen by type says
                                // who is unavailable, and no further request is made.
                                if (token.equals("") || token.equals("no") || token.equals("null") || token == null) {
                                    pDialog.dismiss();
                                    // All three ...Again types share the patient-unavailable
                                    // message, whichever kind of call they repeat.
                                    if (type.equals("ambulanceAgain") || (type.equals("emergencyAgain"))
                                            || (type.equals("wardAgain"))) {
                                        new MaterialDialog.Builder(context)
                                                .title(R.string.alert)
                                                .content(R.string.Patientiscurrentlyunavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {
                                        // Each plain type has its own message. A type outside
                                        // these four gets no alert, only the dismissed dialog. For
                                        // example, type "ward" with token "no" shows
                                        // PatientWardiscurrentlyunavailable, while type "xyz"
                                        // shows nothing.
                                        if (type.equals("ambulance")) {
                                            new MaterialDialog.Builder(context)
                                                    .title(R.string.alert)
                                                    .content(R.string.ambulancenotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        } else if (type.equals("emergency")) {
                                            new MaterialDialog.Builder(context)
                                                    .title(R.string.alert)
                                                    .content(R.string.Emergencyiscurrentlyunavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        } else if (type.equals("ward")) {
                                            new MaterialDialog.Builder(context)
                                                    .title(R.string.alert)
                                                    .content(R.string.PatientWardiscurrentlyunavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        } else if (type.equals("patient")) {
                                            new MaterialDialog.Builder(context)
                                                    .title(R.string.alert)
                                                    .content(R.string.Patientiscurrentlyunavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                    }
                                } else {
                                    // The token becomes the username argument of generateToken and
                                    // later the push target. The progress dialog stays open for
                                    // the next steps.
                                    generateToken(token);
                                }
                            }
                            else if (responsecode.equals("500")) {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(context)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                            else {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(context)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException error) {
                        // A body that is not valid JSON, or that lacks a field, only closes the
                        // dialog, with no alert.
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts and HTTP error statuses all end here with the
                    // same alert.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(context)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", callingId);
                    return params;
                }
            };
            // A new request queue is created for this request rather than shared; the later steps
            // do the same.
            Volley.newRequestQueue(context).add(jsonObjectRequest);
        } else {
            // Offline: the alert is shown directly, and pDialog is neither created nor touched.
            new MaterialDialog.Builder(context)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
    }
    /**
     * Second step of the chain. get_user_token calls it with the callee's push token as username.
     * It posts the room user name to mibevo.php, and on "100" hands the returned call token and
     * the same username to sendFCMPush. Any other code, a network error or the offline state
     * dismisses the shared dialog and shows the connection alert. It relies on pDialog already
     * being shown.
     */
    void generateToken(final String username) {
        if (isNetworkAvailable(context)) {
            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, tokenURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(context)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            // A reply that is not JSON, or lacks responsecode or token, goes to
                            // the catch below.
                            JSONObject jsonObject = new JSONObject(response);
                            String responsecode = jsonObject.getString("responsecode");
                            if (responsecode.equals("100")){
                                String token = jsonObject.getString("token");
                                // Two tokens travel on from here. The call token from this reply
                                // becomes the vtoken extra of the call screen, and the callee's
                                // push token becomes the push target.
                                sendFCMPush(token,username);
                            }
                            else {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(context)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException error) {
                        // Malformed JSON here only closes the dialog, the same as in
                        // get_user_token.
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(context)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The room user name is "user" plus roomId; for example, roomId "42" gives
                    // "user42". The roomId-based call screens use the same name as vuser.
                    params.put("username", "user"+roomId);
                    // Only roles "3" and "10" add userrole and bookid. For every other role,
                    // username is the only field sent.
                    if (userrole.equals("3") || userrole.equals("10")){
                        params.put("userrole", userrole);
                        params.put("bookid", bookid);
                    }
                    return params;
                }
            };
            Volley.newRequestQueue(context).add(jsonObjectRequest);
        }
        else {
            // Unlike the offline path in get_user_token, this one closes the dialog that the first
            // step opened.
            pDialog.dismiss();
            new MaterialDialog.Builder(context)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
    }
    /**
     * Final step of the chain. It builds the push payload from the fields and the call type and
     * posts it to the push endpoint with the server-key header. On success it moves on, by role,
     * to either the GeoIP lookup or the busy update. token is the call token for the call screen.
     * username is the callee's push token, used as the message target and as the tag of the first
     * notification object.
     */
    private void sendFCMPush(final String token,final String username) {
        // The endpoint comes from the push_url string resource, not from the stored web_url.
        String FCM_API = context.getString(R.string.push_url);
        String contentType = "application/json";
        JSONObject fcmNotificationsObject = null;
        try {
            fcmNotificationsObject = new JSONObject();
            JSONObject notificationObj1 = new JSONObject();
            notificationObj1.put("body", msg);
            notificationObj1.put("title", title);
            notificationObj1.put("sound", "default");
            notificationObj1.put("icon", R.mipmap.ic_launcher);
            notificationObj1.put("tag", username);
            notificationObj1.put("priority", "high");
            // This single object is attached as both the data part and the notification part of
            // the message, so every field set below appears in both.
            JSONObject notificationObj = new JSONObject();
            notificationObj.put("text", "");
            // The icon value is a fixed image path followed by the app_name_for_image string
            // resource.
            notificationObj.put("icon", "https://www.images-host.example/applications/Images/" + context.getResources().getString(R.string.app_name_for_image));
            notificationObj.put("sound", "default");
            notificationObj.put("body", "Please click to answer");
            // The title uses the caller's stored name; for example, a stored UserName of X gives
            // "Call From X".
            notificationObj.put("title", "Call From "+vdocname);
            // Patient calls use "room" plus bookid as the room. They send the doctor, patient and
            // booking ids together with the caller's name, but none of the other booking fields.
            if (type.equals("patient")){
                notificationObj.put("room", "room"+bookid);
                notificationObj.put("vdid", docid);
                notificationObj.put("vpid", patientid);
                notificationObj.put("vbookid",bookid);
                notificationObj.put("vdocname", vdocname);
                if (curUserId != "" && curUserId != null) {notificationObj.put("curUserId", curUserId);} else {
                    notificationObj.put("curUserId", "");
                }
            }
            else if (type.equals("emergency")){
                notificationObj.put("room", "room"+bookid);
                notificationObj.put("vdid", docid);
                notificationObj.put("vpid", patientid);
                notificationObj.put("vbookid",bookid);
                notificationObj.put("vdocname", vdocname);
                notificationObj.put("vshare", shareInformation);
                notificationObj.put("vmeet", meeting_method);
                notificationObj.put("vpurpose", meeting_purpose);
                notificationObj.put("vcondition", current_medical_condition);
                notificationObj.put("vfees", fees);
                notificationObj.put("vpayment", payment_method);
                notificationObj.put("vbookdate", bookingdatetime);
                notificationObj.put("vcreatedate", createddatetime);
                notificationObj.put("vstatus", status);
                notificationObj.put("vimages", images);
                notificationObj.put("vpnamw", patient_name);
                notificationObj.put("vpphone", vpphone);
                notificationObj.put("vtype", "emergency");
                notificationObj.put("vuser", "user"+patientid);
                notificationObj.put("vroom", "room"+bookid);
                if (curUserId != "" && curUserId != null) {notificationObj.put("curUserId", curUserId);} else {
                    notificationObj.put("curUserId", "");
                }
            } else if (type.equals("ward")){
                notificationObj.put("room", "room"+roomId);
                notificationObj.put("vpnamw", vdocname);
                if (curUserId != "" && curUserId != null) {notificationObj.put("curUserId", curUserId);} else {
                    notificationObj.put("curUserId", "");
                }
            }
            else {
                // The ...Again types reuse room_sp_again unchanged and add no curUserId. Ambulance
                // and any unlisted type fall to the inner else, which adds curUserId and uses
                // "room" plus roomId.
                if (type.equals("ambulanceAgain") || (type.equals("emergencyAgain"))
                        || (type.equals("wardAgain"))) {
                    notificationObj.put("room", room_sp_again);
                }
                else {if (curUserId != "" && curUserId != null) {notificationObj.put("curUserId", curUserId);} else {
                    notificationObj.put("curUserId", "");
                }
                    notificationObj.put("room", "room"+roomId);}
            }
            // userto carries the raw type string, including the ...Again forms.
            notificationObj.put("userto", type);
            notificationObj.put("audio_or_video", audio_or_video);
            // Only the exact value "video" picks the mibevo.php link; anything else picks
            // vidyoaudio.php. Both end with the booking id, so bookid "7" gives the query
            // bookid=7.
            if (audio_or_video.equals("video")){
                notificationObj.put("click_action", "https://www.clinic-portal.example/"+context.getResources().getString(R.string.app_name_for_video_link) + "/mibevo.php?bookid="+bookid);
            } else {
                notificationObj.put("click_action", "https://www.clinic-portal.example/"+context.getResources().getString(R.string.app_name_for_video_link) + "/vidyoaudio.php?bookid="+bookid);
            }
            // The callee's push token from get_user_token is the message target.
            fcmNotificationsObject.put("to", username);
            // The message-level values are fixed: high priority, content_available true and a
            // time_to_live of 35.
            fcmNotificationsObject.put("priority", "high");
            fcmNotificationsObject.put("data", notificationObj);
            fcmNotificationsObject.put("content_available", true);
            fcmNotificationsObject.put("notification", notificationObj);
            fcmNotificationsObject.put("time_to_live", 35);
            // Logs the whole payload at error level, including the call details.
            Log.e("return here>>", fcmNotificationsObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a JSON body. On success the listener continues the chain; on failure the chain
        // ends with the connection alert.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, FCM_API, fcmNotificationsObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    // Role "0" opens the call right away; other roles are marked busy first
                    if (userrole.equals("0")){
                        // The lookup gets its own request queue. Its success and error listeners
                        // start the same activities with the same call data; they differ only in
                        // where the location extras come from.
                        new ApiManager(Volley.newRequestQueue(context)).getGeoIpInfo(new Response.Listener<GeoIpResponseModel>() {
                            @Override
                            public void onResponse(GeoIpResponseModel response) {
                                // The dialog closes as soon as the lookup answers, before any
                                // activity is started.
                                pDialog.dismiss();
                                String country = response.getCountry();
                                String city = response.getCity();
                                String countryCode = response.getCountryCode();
                                double latitude = response.getLatitude();
                                // The longitude extra key is spelled longtidue, and every branch
                                // below uses that same spelling.
                                double longtidue = response.getLongitude();
                                String region = response.getRegion();
                                String timezone = response.getTimezone();
                                String isp = response.getIsp();
                                Log.e("True", ""+response);

                                // The ...Again types open MainActivity2 with room_sp_again as the
                                // room and callingId, the callee id, as curUserId.
                                if (type.equals("ambulanceAgain") || (type.equals("emergencyAgain"))
                                        || (type.equals("wardAgain"))) {
                                    Intent intent = new Intent(context, MainActivity2.class);
                                    intent.putExtra("vtoken", token);
                                    intent.putExtra("vroom", room_sp_again);
                                    intent.putExtra("vuser", "user"+roomId);
                                    intent.putExtra("vtype",type);
                                    intent.putExtra("curUserId",callingId);
                                    intent.putExtra("country", country);
                                    intent.putExtra("city", city);
                                    intent.putExtra("countryCode", countryCode);
                                    intent.putExtra("latitude", latitude);
                                    intent.putExtra("longtidue", longtidue);
                                    intent.putExtra("region", region);
                                    intent.putExtra("timezone", timezone);
                                    intent.putExtra("isp", isp);
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                                else {
                                    // This listener runs only for role "0", and userrole is set
                                    // only in the constructors, so the inner role test always
                                    // takes the MainActivity branch here. The ambulance branch
                                    // starts the call screen without finishing the current
                                    // activity. The emergency, ward and ...Again branches do
                                    // finish it.
                                    if (type.equals("ambulance")) {
                                        if (userrole.equals("0")) {
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("vtoken", token);
                                            intent.putExtra("vroom", "room"+roomId);
                                            intent.putExtra("vuser", "user"+roomId);
                                            intent.putExtra("vtype","ambulance");
                                            intent.putExtra("country", country);
                                            intent.putExtra("city", city);
                                            intent.putExtra("countryCode", countryCode);
                                            intent.putExtra("latitude", latitude);
                                            intent.putExtra("longtidue", longtidue);
                                            intent.putExtra("region", region);
                                            intent.putExtra("timezone", timezone);
                                            intent.putExtra("isp", isp);
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, MainActivity2.class);
                                            intent.putExtra("vtoken", token);
                                            intent.putExtra("vroom", "room"+roomId);
                                            intent.putExtra("vuser", "user"+roomId);
                                            intent.putExtra("vtype","ambulance");
                                            intent.putExtra("country", country);
                                            intent.putExtra("city", city);
                                            intent.putExtra("countryCode", countryCode);
                                            intent.putExtra("latitude", latitude);
                                            intent.putExtra("longtidue", longtidue);
                                            intent.putExtra("region", region);
                                            intent.putExtra("timezone", timezone);
                                            intent.putExtra("isp", isp);
                                            context.startActivity(intent);
                                        }
                                    } else if (type.equals("emergency")) {
                                        // Same role test as the ambulance branch. Both sides
                                        // finish the calling activity after starting the call
                                        // screen.
                                        if (userrole.equals("0")) {
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("vtoken", token);
                                            intent.putExtra("vroom", "room"+roomId);
                                            intent.putExtra("vuser", "user"+roomId);
                                            intent.putExtra("vtype","emergency");
                                            intent.putExtra("country", country);
                                            intent.putExtra("city", city);
                                            intent.putExtra("countryCode", countryCode);
                                            intent.putExtra("latitude", latitude);
                                            intent.putExtra("longtidue", longtidue);
                                            intent.putExtra("region", region);
                                            intent.putExtra("timezone", timezone);
                                            intent.putExtra("isp", isp);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        } else {
                                            Intent intent = new Intent(context, MainActivity2.class);
                                            intent.putExtra("vtoken", token);
                                            intent.putExtra("vroom", "room"+roomId);
                                            intent.putExtra("vuser", "user"+roomId);
                                            intent.putExtra("vtype","emergency");
                                            intent.putExtra("country", country);
                                            intent.putExtra("city", city);
                                            intent.putExtra("countryCode", countryCode);
                                            intent.putExtra("latitude", latitude);
                                            intent.putExtra("longtidue", longtidue);
                                            intent.putExtra("region", region);
                                            intent.putExtra("timezone", timezone);
                                            intent.putExtra("isp", isp);
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    } else if (type.equals("ward")) {
                                        // Ward calls open MainActivity1 with room and user names
                                        // built from roomId; for example, roomId "42" gives
                                        // "room42" and "user42".
                                        Intent intent = new Intent(context, MainActivity1.class);
                                        intent.putExtra("vtoken", token);
                                        intent.putExtra("vroom", "room"+roomId);
                                        intent.putExtra("vuser", "user"+roomId);
                                        intent.putExtra("vtype","ward");
                                        intent.putExtra("country", country);
                                        intent.putExtra("city", city);
                                        intent.putExtra("countryCode", countryCode);
                                        intent.putExtra("latitude", latitude);
                                        intent.putExtra("longtidue", longtidue);
                                        intent.putExtra("region", region);
                                        intent.putExtra("timezone", timezone);
                                        intent.putExtra("isp", isp);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    } else if (type.equals("patient")) {
                                        // Patient calls open MainActivity3 with the whole booking
                                        // record. vuser is "user" plus docid, vroom is "room" plus
                                        // bookid, and audio_or_video is passed on so the call
                                        // screen gets the caller's choice.
                                        Intent intent = new Intent(context, MainActivity3.class);
                                        intent.putExtra("audio_or_video", audio_or_video);
                                        intent.putExtra("vtoken", token);
                                        intent.putExtra("vbookid", bookid);
                                        intent.putExtra("vpid", patientid);
                                        intent.putExtra("vdid", docid);
                                        intent.putExtra("vshare", shareInformation);
                                        intent.putExtra("vmeet", meeting_method);
                                        intent.putExtra("vpurpose", meeting_purpose);
                                        intent.putExtra("vcondition", current_medical_condition);
                                        intent.putExtra("vfees", fees);
                                        intent.putExtra("vpayment", payment_method);
                                        intent.putExtra("vbookdate", bookingdatetime);
                                        intent.putExtra("vcreatedate", createddatetime);
                                        intent.putExtra("vstatus", status);
                                        intent.putExtra("vimages", images);
                                        intent.putExtra("vpnamw", patient_name);
                                        intent.putExtra("vpphone", vpphone);
                                        intent.putExtra("vuser", "user" + docid);
                                        intent.putExtra("vroom", "room" + bookid);
                                        intent.putExtra("country", country);
                                        intent.putExtra("city", city);
                                        intent.putExtra("countryCode", countryCode);
                                        intent.putExtra("latitude", latitude);
                                        intent.putExtra("longtidue", longtidue);
                                        intent.putExtra("region", region);
                                        intent.putExtra("timezone", timezone);
                                        intent.putExtra("isp", isp);
                                        context.startActivity(intent);
                                        // The calling activity is finished only when again is
                                        // exactly "yes". With any other value it stays beneath the
                                        // call screen.
                                        if (again.equals("yes")) {
                                            ((Activity) context).finish();
                                        }
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // GeoIP lookup failed: fall back to fixed location values
                                pDialog.dismiss();
                                // On lookup failure, every text location extra gets the same fixed
                                // country text, and latitude and longitude both get the fixed
                                // 33.30. The call screen therefore still receives every key, with
                                // the same value types as on success.
                                if (type.equals("ambulanceAgain") || (type.equals("emergencyAgain"))
                                        || (type.equals("wardAgain"))) {
                                    Intent intent = new Intent(context, MainActivity2.class);
                                    intent.putExtra("vtoken", token);
                                    intent.putExtra("vroom", room_sp_again);
                                    intent.putExtra("vuser", "user"+roomId);
                                    intent.putExtra("vtype",type);
                                    intent.putExtra("curUserId",callingId);
                                    intent.putExtra("country", "United Arab Emirates");
                                    intent.putExtra("city", "United Arab Emirates");
                                    intent.putExtra("countryCode", "United Arab Emirates");
                                    intent.putExtra("latitude", 33.30);
                                    intent.putExtra("longtidue", 33.30);
                                    intent.putExtra("region", "United Arab Emirates");
                                    intent.putExtra("timezone", "United Arab Emirates");
                                    intent.putExtra("isp", "United Arab Emirates");
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                                else {
                                    if (type.equals("ambulance")) {
                                        // Role is "0" here too, so only the MainActivity branch is
                                        // reached, and the current activity is not finished.
                                        if (userrole.equals("0")) {
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("vtoken", token);
                                            intent.putExtra("vroom", "room"+roomId);
                                            intent.putExtra("vuser", "user"+roomId);
                                            intent.putExtra("vtype","ambulance");
                                            intent.putExtra("country", "United Arab Emirates");
                                            intent.putExtra("city", "United Arab Emirates");
                                            intent.putExtra("countryCode", "United Arab Emirates");
                                            intent.putExtra("latitude", 33.30);
                                            intent.putExtra("longtidue", 33.30);
                                            intent.putExtra("region", "United Arab Emirates");
                                            intent.putExtra("timezone", "United Arab Emirates");
                                            intent.putExtra("isp", "United Arab Emirates");
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, MainActivity2.class);
                                            intent.putExtra("vtoken", token);
                                            intent.putExtra("vroom", "room"+roomId);
                                            intent.putExtra("vuser", "user"+roomId);
                                            intent.putExtra("vtype","ambulance");
                                            intent.putExtra("country", "United Arab Emirates");
                                            intent.putExtra("city", "United Arab Emirates");
                                            intent.putExtra("countryCode", "United Arab Emirates");
                                            intent.putExtra("latitude", 33.30);
                                            intent.putExtra("longtidue", 33.30);
                                            intent.putExtra("region", "United Arab Emirates");
                                            intent.putExtra("timezone", "United Arab Emirates");
                                            intent.putExtra("isp", "United Arab Emirates");
                                            context.startActivity(intent);
                                        }
                                    } else if (type.equals("emergency")) {
                                        // Emergency routing on failure matches the success
                                        // listener: MainActivity for role "0", and both sides
                                        // finish the calling activity.
                                        if (userrole.equals("0")) {
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("vtoken", token);
                                            intent.putExtra("vroom", "room"+roomId);
                                            intent.putExtra("vuser", "user"+roomId);
                                            intent.putExtra("vtype","emergency");
                                            intent.putExtra("country", "United Arab Emirates");
                                            intent.putExtra("city", "United Arab Emirates");
                                            intent.putExtra("countryCode", "United Arab Emirates");
                                            intent.putExtra("latitude", 33.30);
                                            intent.putExtra("longtidue", 33.30);
                                            intent.putExtra("region", "United Arab Emirates");
                                            intent.putExtra("timezone", "United Arab Emirates");
                                            intent.putExtra("isp", "United Arab Emirates");
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        } else {
                                            Intent intent = new Intent(context, MainActivity2.class);
                                            intent.putExtra("vtoken", token);
                                            intent.putExtra("vroom", "room"+roomId);
                                            intent.putExtra("vuser", "user"+roomId);
                                            intent.putExtra("vtype","emergency");
                                            intent.putExtra("country", "United Arab Emirates");
                                            intent.putExtra("city", "United Arab Emirates");
                                            intent.putExtra("countryCode", "United Arab Emirates");
                                            intent.putExtra("latitude", 33.30);
                                            intent.putExtra("longtidue", 33.30);
                                            intent.putExtra("region", "United Arab Emirates");
                                            intent.putExtra("timezone", "United Arab Emirates");
                                            intent.putExtra("isp", "United Arab Emirates");
                                            context.startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    } else if (type.equals("ward")) {
                                        // Ward calls on lookup failure also open MainActivity1 and
                                        // finish the calling activity.
                                        Intent intent = new Intent(context, MainActivity1.class);
                                        intent.putExtra("vtoken", token);
                                        intent.putExtra("vroom", "room"+roomId);
                                        intent.putExtra("vuser", "user"+roomId);
                                        intent.putExtra("vtype","ward");
                                        intent.putExtra("country", "United Arab Emirates");
                                        intent.putExtra("city", "United Arab Emirates");
                                        intent.putExtra("countryCode", "United Arab Emirates");
                                        intent.putExtra("latitude", 33.30);
                                        intent.putExtra("longtidue", 33.30);
                                        intent.putExtra("region", "United Arab Emirates");
                                        intent.putExtra("timezone", "United Arab Emirates");
                                        intent.putExtra("isp", "United Arab Emirates");
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    } else if (type.equals("patient")) {
                                        // Patient calls on lookup failure carry the same booking
                                        // extras as on success, with only the location values
                                        // fixed.
                                        Intent intent = new Intent(context, MainActivity3.class);
                                        intent.putExtra("audio_or_video", audio_or_video);
                                        intent.putExtra("vtoken", token);
                                        intent.putExtra("vbookid", bookid);
                                        intent.putExtra("vpid", patientid);
                                        intent.putExtra("vdid", docid);
                                        intent.putExtra("vshare", shareInformation);
                                        intent.putExtra("vmeet", meeting_method);
                                        intent.putExtra("vpurpose", meeting_purpose);
                                        intent.putExtra("vcondition", current_medical_condition);
                                        intent.putExtra("vfees", fees);
                                        intent.putExtra("vpayment", payment_method);
                                        intent.putExtra("vbookdate", bookingdatetime);
                                        intent.putExtra("vcreatedate", createddatetime);
                                        intent.putExtra("vstatus", status);
                                        intent.putExtra("vimages", images);
                                        intent.putExtra("vpnamw", patient_name);
                                        intent.putExtra("vpphone", vpphone);
                                        intent.putExtra("vuser", "user" + docid);
                                        intent.putExtra("vroom", "room" + bookid);
                                        intent.putExtra("country", "United Arab Emirates");
                                        intent.putExtra("city", "United Arab Emirates");
                                        intent.putExtra("countryCode", "United Arab Emirates");
                                        intent.putExtra("latitude", 33.30);
                                        intent.putExtra("longtidue", 33.30);
                                        intent.putExtra("region", "United Arab Emirates");
                                        intent.putExtra("timezone", "United Arab Emirates");
                                        intent.putExtra("isp", "United Arab Emirates");
                                        context.startActivity(intent);
                                        if (again.equals("yes")) {
                                            ((Activity) context).finish();
                                        }
                                    }
                                }
                            }
                        });
                    }
                    else {
                        // Roles other than "0" are first marked busy at update-user-busy.php. Only
                        // a "100" reply leads on to the GeoIP lookup and the call screen. The push
                        // message has already been sent whatever this request returns.
                        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, updateUserBusyURL, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // A null body ends the chain with the connection alert, as in
                                    // the earlier steps.
                                    if (response == null) {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(context)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String responsecode = jsonObject.getString("responsecode");
                                        // The lookup in this path mirrors the role "0" one but
                                        // routes emergency calls to MainActivity3.
                                        if (responsecode.equals("100")) {
                                            new ApiManager(Volley.newRequestQueue(context)).getGeoIpInfo(new Response.Listener<GeoIpResponseModel>() {
                                                @Override
                                                public void onResponse(GeoIpResponseModel response) {
                                                    pDialog.dismiss();
                                                    String country = response.getCountry();
                                                    String city = response.getCity();
                                                    String countryCode = response.getCountryCode();
                                                    double latitude = response.getLatitude();
                                                    double longtidue = response.getLongitude();
                                                    String region = response.getRegion();
                                                    String timezone = response.getTimezone();
                                                    String isp = response.getIsp();
                                                    Log.e("True", "" + response);
                                                    // The ...Again types behave as in the role "0" path:
                                                    // MainActivity2 with room_sp_again, and the current
                                                    // activity finished.
                                                    if (type.equals("ambulanceAgain") || (type.equals("emergencyAgain"))
                                                            || (type.equals("wardAgain"))) {
                                                        Intent intent = new Intent(context, MainActivity2.class);
                                                        intent.putExtra("vtoken", token);
                                                        intent.putExtra("vroom", room_sp_again);
                                                        intent.putExtra("vuser", "user" + roomId);
                                                        intent.putExtra("vtype", type);
                                                        intent.putExtra("curUserId", callingId);
                                                        intent.putExtra("country", country);
                                                        intent.putExtra("city", city);
                                                        intent.putExtra("countryCode", countryCode);
                                                        intent.putExtra("latitude", latitude);
                                                        intent.putExtra("longtidue", longtidue);
                                                        intent.putExtra("region", region);
                                                        intent.putExtra("timezone", timezone);
                                                        intent.putExtra("isp", isp);
                                                        context.startActivity(intent);
                                                        ((Activity) context).finish();
                                                    } else {
                                                        if (type.equals("ambulance")) {
                                                            // In this path userrole is never "0", so ambulance
                                                            // calls always go to MainActivity2, and the current
                                                            // activity is not finished.
                                                            if (userrole.equals("0")) {
                                                                Intent intent = new Intent(context, MainActivity.class);
                                                                intent.putExtra("vtoken", token);
                                                                intent.putExtra("vroom", "room" + roomId);
                                                                intent.putExtra("vuser", "user" + roomId);
                                                                intent.putExtra("vtype", "ambulance");
                                                                intent.putExtra("country", country);
                                                                intent.putExtra("city", city);
                                                                intent.putExtra("countryCode", countryCode);
                                                                intent.putExtra("latitude", latitude);
                                                                intent.putExtra("longtidue", longtidue);
                                                                intent.putExtra("region", region);
                                                                intent.putExtra("timezone", timezone);
                                                                intent.putExtra("isp", isp);
                                                                context.startActivity(intent);
                                                            } else {
                                                                Intent intent = new Intent(context, MainActivity2.class);
                                                                intent.putExtra("vtoken", token);
                                                                intent.putExtra("vroom", "room" + roomId);
                                                                intent.putExtra("vuser", "user" + roomId);
                                                                intent.putExtra("vtype", "ambulance");
                                                                intent.putExtra("country", country);
                                                                intent.putExtra("city", city);
                                                                intent.putExtra("countryCode", countryCode);
                                                                intent.putExtra("latitude", latitude);
                                                                intent.putExtra("longtidue", longtidue);
                                                                intent.putExtra("region", region);
                                                                intent.putExtra("timezone", timezone);
                                                                intent.putExtra("isp", isp);
                                                                context.startActivity(intent);
                                                            }
                                                        } else if (type.equals("emergency")) {
                                                            // For these roles an emergency call opens
                                                            // MainActivity3 with the booking record, the patient
                                                            // as vuser ("user" plus patientid) and callingidname
                                                            // as vdocname. Role "0" opens MainActivity for the
                                                            // same type instead.
                                                            Intent intent = new Intent(context, MainActivity3.class);
                                                            intent.putExtra("vtoken", token);
                                                            intent.putExtra("vbookid", bookid);
                                                            intent.putExtra("vpid", patientid);
                                                            intent.putExtra("vdid", docid);
                                                            intent.putExtra("vshare", shareInformation);
                                                            intent.putExtra("vmeet", meeting_method);
                                                            intent.putExtra("vpurpose", meeting_purpose);
                                                            intent.putExtra("vcondition", current_medical_condition);
                                                            intent.putExtra("vfees", fees);
                                                            intent.putExtra("vpayment", payment_method);
                                                            intent.putExtra("vbookdate", bookingdatetime);
                                                            intent.putExtra("vcreatedate", createddatetime);
                                                            intent.putExtra("vstatus", status);
                                                            intent.putExtra("vimages", images);
                                                            intent.putExtra("vpnamw", patient_name);
                                                            intent.putExtra("vpphone", vpphone);
                                                            intent.putExtra("vtype", "emergency");
                                                            intent.putExtra("vuser", "user" + patientid);
                                                            intent.putExtra("vroom", "room" + bookid);
                                                            intent.putExtra("vdocname", callingidname);
                                                            intent.putExtra("country", country);
                                                            intent.putExtra("city", city);
                                                            intent.putExtra("countryCode", countryCode);
                                                            intent.putExtra("latitude", latitude);
                                                            intent.putExtra("longtidue", longtidue);
                                                            intent.putExtra("region", region);
                                                            intent.putExtra("timezone", timezone);
                                                            intent.putExtra("isp", isp);
                                                            context.startActivity(intent);
                                                            ((Activity) context).finish();
                                                        } else if (type.equals("ward")) {
                                                            // Ward calls open MainActivity1 with roomId-based
                                                            // names, the same as for role "0".
                                                            Intent intent = new Intent(context, MainActivity1.class);
                                                            intent.putExtra("vtoken", token);
                                                            intent.putExtra("vroom", "room" + roomId);
                                                            intent.putExtra("vuser", "user" + roomId);
                                                            intent.putExtra("vtype", "ward");
                                                            intent.putExtra("country", country);
                                                            intent.putExtra("city", city);
                                                            intent.putExtra("countryCode", countryCode);
                                                            intent.putExtra("latitude", latitude);
                                                            intent.putExtra("longtidue", longtidue);
                                                            intent.putExtra("region", region);
                                                            intent.putExtra("timezone", timezone);
                                                            intent.putExtra("isp", isp);
                                                            context.startActivity(intent);
                                                            ((Activity) context).finish();
                                                        } else if (type.equals("patient")) {
                                                            // Patient calls are built the same way as in the
                                                            // role "0" path, including the again check before
                                                            // finishing.
                                                            Intent intent = new Intent(context, MainActivity3.class);
                                                            intent.putExtra("audio_or_video", audio_or_video);
                                                            intent.putExtra("vtoken", token);
                                                            intent.putExtra("vbookid", bookid);
                                                            intent.putExtra("vpid", patientid);
                                                            intent.putExtra("vdid", docid);
                                                            intent.putExtra("vshare", shareInformation);
                                                            intent.putExtra("vmeet", meeting_method);
                                                            intent.putExtra("vpurpose", meeting_purpose);
                                                            intent.putExtra("vcondition", current_medical_condition);
                                                            intent.putExtra("vfees", fees);
                                                            intent.putExtra("vpayment", payment_method);
                                                            intent.putExtra("vbookdate", bookingdatetime);
                                                            intent.putExtra("vcreatedate", createddatetime);
                                                            intent.putExtra("vstatus", status);
                                                            intent.putExtra("vimages", images);
                                                            intent.putExtra("vpnamw", patient_name);
                                                            intent.putExtra("vpphone", vpphone);
                                                            intent.putExtra("vuser", "user" + docid);
                                                            intent.putExtra("vroom", "room" + bookid);
                                                            intent.putExtra("country", country);
                                                            intent.putExtra("city", city);
                                                            intent.putExtra("countryCode", countryCode);
                                                            intent.putExtra("latitude", latitude);
                                                            intent.putExtra("longtidue", longtidue);
                                                            intent.putExtra("region", region);
                                                            intent.putExtra("timezone", timezone);
                                                            intent.putExtra("isp", isp);
                                                            context.startActivity(intent);
                                                            if (again.equals("yes")) {
                                                                ((Activity) context).finish();
                                                            }
                                                        }
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // GeoIP lookup failed: fall back to fixed location values
                                                    pDialog.dismiss();
                                                    // Fallback with fixed location values. The routing
                                                    // matches the success listener just above.
                                                    if (type.equals("ambulanceAgain") || (type.equals("emergencyAgain"))
                                                            || (type.equals("wardAgain"))) {
                                                        Intent intent = new Intent(context, MainActivity2.class);
                                                        intent.putExtra("vtoken", token);
                                                        intent.putExtra("vroom", room_sp_again);
                                                        intent.putExtra("vuser", "user" + roomId);
                                                        intent.putExtra("vtype", type);
                                                        intent.putExtra("curUserId", callingId);
                                                        intent.putExtra("country", "United Arab Emirates");
                                                        intent.putExtra("city", "United Arab Emirates");
                                                        intent.putExtra("countryCode", "United Arab Emirates");
                                                        intent.putExtra("latitude", 33.30);
                                                        intent.putExtra("longtidue", 33.30);
                                                        intent.putExtra("region", "United Arab Emirates");
                                                        intent.putExtra("timezone", "United Arab Emirates");
                                                        intent.putExtra("isp", "United Arab Emirates");
                                                        context.startActivity(intent);
                                                        ((Activity) context).finish();
                                                    } else {
                                                        if (type.equals("ambulance")) {
                                                            // userrole cannot be "0" here either, so this
                                                            // fallback always takes the MainActivity2 branch for
                                                            // ambulance calls.
                                                            if (userrole.equals("0")) {
                                                                Intent intent = new Intent(context, MainActivity.class);
                                                                intent.putExtra("vtoken", token);
                                                                intent.putExtra("vroom", "room" + roomId);
                                                                intent.putExtra("vuser", "user" + roomId);
                                                                intent.putExtra("vtype", "ambulance");
                                                                intent.putExtra("country", "United Arab Emirates");
                                                                intent.putExtra("city", "United Arab Emirates");
                                                                intent.putExtra("countryCode", "United Arab Emirates");
                                                                intent.putExtra("latitude", 33.30);
                                                                intent.putExtra("longtidue", 33.30);
                                                                intent.putExtra("region", "United Arab Emirates");
                                                                intent.putExtra("timezone", "United Arab Emirates");
                                                                intent.putExtra("isp", "United Arab Emirates");
                                                                context.startActivity(intent);
                                                            } else {
                                                                Intent intent = new Intent(context, MainActivity2.class);
                                                                intent.putExtra("vtoken", token);
                                                                intent.putExtra("vroom", "room" + roomId);
                                                                intent.putExtra("vuser", "user" + roomId);
                                                                intent.putExtra("vtype", "ambulance");
                                                                intent.putExtra("country", "United Arab Emirates");
                                                                intent.putExtra("city", "United Arab Emirates");
                                                                intent.putExtra("countryCode", "United Arab Emirates");
                                                                intent.putExtra("latitude", 33.30);
                                                                intent.putExtra("longtidue", 33.30);
                                                                intent.putExtra("region", "United Arab Emirates");
                                                                intent.putExtra("timezone", "United Arab Emirates");
                                                                intent.putExtra("isp", "United Arab Emirates");
                                                                context.startActivity(intent);
                                                            }
                                                        } else if (type.equals("emergency")) {
                                                            // The emergency fallback still passes callingidname
                                                            // as vdocname and finishes the calling activity.
                                                            Intent intent = new Intent(context, MainActivity3.class);
                                                            intent.putExtra("vtoken", token);
                                                            intent.putExtra("vbookid", bookid);
                                                            intent.putExtra("vpid", patientid);
                                                            intent.putExtra("vdid", docid);
                                                            intent.putExtra("vshare", shareInformation);
                                                            intent.putExtra("vmeet", meeting_method);
                                                            intent.putExtra("vpurpose", meeting_purpose);
                                                            intent.putExtra("vcondition", current_medical_condition);
                                                            intent.putExtra("vfees", fees);
                                                            intent.putExtra("vpayment", payment_method);
                                                            intent.putExtra("vbookdate", bookingdatetime);
                                                            intent.putExtra("vcreatedate", createddatetime);
                                                            intent.putExtra("vstatus", status);
                                                            intent.putExtra("vimages", images);
                                                            intent.putExtra("vpnamw", patient_name);
                                                            intent.putExtra("vpphone", vpphone);
                                                            intent.putExtra("vtype", "emergency");
                                                            intent.putExtra("vuser", "user" + patientid);
                                                            intent.putExtra("vroom", "room" + bookid);
                                                            intent.putExtra("vdocname", callingidname);
                                                            intent.putExtra("country", "United Arab Emirates");
                                                            intent.putExtra("city", "United Arab Emirates");
                                                            intent.putExtra("countryCode", "United Arab Emirates");
                                                            intent.putExtra("latitude", 33.30);
                                                            intent.putExtra("longtidue", 33.30);
                                                            intent.putExtra("region", "United Arab Emirates");
                                                            intent.putExtra("timezone", "United Arab Emirates");
                                                            intent.putExtra("isp", "United Arab Emirates");
                                                            context.startActivity(intent);
                                                            ((Activity) context).finish();
                                                        } else if (type.equals("ward")) {
                                                            Intent intent = new Intent(context, MainActivity1.class);
                                                            intent.putExtra("vtoken", token);
                                                            intent.putExtra("vroom", "room" + roomId);
                                                            intent.putExtra("vuser", "user" + roomId);
                                                            intent.putExtra("vtype", "ward");
                                                            intent.putExtra("country", "United Arab Emirates");
                                                            intent.putExtra("city", "United Arab Emirates");
                                                            intent.putExtra("countryCode", "United Arab Emirates");
                                                            intent.putExtra("latitude", 33.30);
                                                            intent.putExtra("longtidue", 33.30);
                                                            intent.putExtra("region", "United Arab Emirates");
                                                            intent.putExtra("timezone", "United Arab Emirates");
                                                            intent.putExtra("isp", "United Arab Emirates");
                                                            context.startActivity(intent);
                                                            ((Activity) context).finish();
                                                        } else if (type.equals("patient")) {
                                                            // The patient fallback sends the same booking extras
                                                            // as the success listener, with only the location
                                                            // values fixed.
                                                            Intent intent = new Intent(context, MainActivity3.class);
                                                            intent.putExtra("audio_or_video", audio_or_video);
                                                            intent.putExtra("vtoken", token);
                                                            intent.putExtra("vbookid", bookid);
                                                            intent.putExtra("vpid", patientid);
                                                            intent.putExtra("vdid", docid);
                                                            intent.putExtra("vshare", shareInformation);
                                                            intent.putExtra("vmeet", meeting_method);
                                                            intent.putExtra("vpurpose", meeting_purpose);
                                                            intent.putExtra("vcondition", current_medical_condition);
                                                            intent.putExtra("vfees", fees);
                                                            intent.putExtra("vpayment", payment_method);
                                                            intent.putExtra("vbookdate", bookingdatetime);
                                                            intent.putExtra("vcreatedate", createddatetime);
                                                            intent.putExtra("vstatus", status);
                                                            intent.putExtra("vimages", images);
                                                            intent.putExtra("vpnamw", patient_name);
                                                            intent.putExtra("vpphone", vpphone);
                                                            intent.putExtra("vuser", "user" + docid);
                                                            intent.putExtra("vroom", "room" + bookid);
                                                            intent.putExtra("country", "United Arab Emirates");
                                                            intent.putExtra("city", "United Arab Emirates");
                                                            intent.putExtra("countryCode", "United Arab Emirates");
                                                            intent.putExtra("latitude", 33.30);
                                                            intent.putExtra("longtidue", 33.30);
                                                            intent.putExtra("region", "United Arab Emirates");
                                                            intent.putExtra("timezone", "United Arab Emirates");
                                                            intent.putExtra("isp", "United Arab Emirates");
                                                            context.startActivity(intent);
                                                            if (again.equals("yes")) {
                                                                ((Activity) context).finish();
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        } else if (responsecode.equals("500")) {
                                            pDialog.dismiss();
                                            new MaterialDialog.Builder(context)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                        else {
                                            pDialog.dismiss();
                                            new MaterialDialog.Builder(context)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                    }
                                } catch (JSONException error) {
                                    // Unlike the earlier steps, a malformed reply here also shows
                                    // the connection alert after dismissing the dialog.
                                    error.printStackTrace();
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(context)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed busy-update request ends the chain after the push
                                // message has already gone out.
                                pDialog.dismiss();
                                new MaterialDialog.Builder(context)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // Marks the caller, identified by curUserId, as busy; the value
                                // "yes" is fixed.
                                params.put("id", curUserId);
                                params.put("busy", "yes");
                                return params;
                            }
                        };
                        Volley.newRequestQueue(context).add(jsonObjectRequest);
                    }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The push post failed, so neither the busy update nor any call screen
                        // follows.
                        pDialog.dismiss();
                        new MaterialDialog.Builder(context)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                        Log.e("False", ""+error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        // The key is sent as "key=" followed by SERVER_KEY, with a JSON content
                        // type that matches the request body.
                        headers.put("Authorization", "key=" + SERVER_KEY);
                        headers.put("Content-Type", contentType);
                        return headers;
                    }
                };
          RequestQueue  requestQueue = Volley.newRequestQueue(context);
        // Each attempt may take 60 * 1000 = 60000 ms, and one retry is allowed.
        int DEFAULT_TIMEOUT = 60 * 1000;
        // DefaultRetryPolicy grows the timeout by the backoff multiplier after a failed attempt.
        // With the library default of 1, the retry waits 60000 + 60000 × 1 = 120000 ms, so a
        // silent endpoint can keep the dialog up for about 180 seconds in total.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(DEFAULT_TIMEOUT, 1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }
    /**
     * Returns true only when an active network exists and reports itself connected. It does not
     * check that the servers can be reached, so requests can still fail and end in the error
     * listeners.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
