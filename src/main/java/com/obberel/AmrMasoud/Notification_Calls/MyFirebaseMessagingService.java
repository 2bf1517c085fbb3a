/*
 * Turns Firebase Cloud Messaging data pushes into reminder notifications or incoming-call screens,
 * handling them in an override of handleIntent. The "userto" extra selects the case, and an
 * unknown value does nothing. Reminder and booking kinds post a notification that opens
 * SplashActivity when tapped. Call kinds post a notification, then chain three asynchronous steps:
 * a token request to "mibevo.php", a busy update to "update-user-busy.php", and a GeoIP lookup;
 * the call activity starts only if the first two return "100". All requests share one lazily built
 * static Volley queue, and all notifications draw ids from the shared static NOTIFICATION_ID
 * counter.
 */
package com.obberel.AmrMasoud.Notification_Calls;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidfung.geoip.api.ApiManager;
import com.androidfung.geoip.model.GeoIpResponseModel;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity1;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity2;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity3;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-push values that the nested Volley callbacks must read or change later (userid, vmeet,
 * audio_or_video) are kept in instance fields rather than locals. Each handleIntent call
 * overwrites them, so a callback reads whatever the most recent push stored.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Shared id counter for showNotification, showNotificationAction and generateNotification.
     * Each post uses the current value and then increments it, so successive notifications get
     * different ids and stack instead of replacing each other. It is public and static, so every
     * instance and any outside caller share the same sequence.
     */
    public static int NOTIFICATION_ID = 1;
    private static final String TAG = "FCM Service";
    /**
     * Points at the "webservice_url" preferences file; handleIntent reads the base address from
     * its "web_url" key and appends a script name to build both request URLs.
     */
    SharedPreferences sharedpreferences_url;
    /**
     * Reopened against the "LOGINCHECK" file at the start of every handleIntent call, so it always
     * reflects the latest stored login.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Logged-in user id from "LOGINCHECK"/"ID", or null if that key is missing. The busy-update
     * requests read this field inside getParams, when Volley builds the request body, so they get
     * whatever value the field holds at that moment.
     */
    String userid;
    /**
     * One queue per process, held statically so every push and every nested callback reuses it
     * instead of creating new request threads each time.
     */
    private static RequestQueue requestQueue;

    /**
     * Builds the queue on the first call and returns the same instance on every later call. The
     * method is synchronized, so two first calls arriving together cannot each create a queue and
     * lose one of them.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context outlives this service, so the static queue never keeps a
            // finished service instance alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Left empty on purpose. The handleIntent override below does all the work and never calls the
     * superclass, so the base class's usual dispatch to this method is not reached from there.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Posts an expandable, high-importance notification with the default notification sound. It
     * has no tap action, unlike showNotificationAction. The call branches use it to announce an
     * incoming call just before they start their request chain.
     */
    public void showNotification(Context context, String notificationTitle, String notificationMessage) {
        // The manager comes from the caller's context; handleIntent passes this service.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // use channelId for Oreo and higher
        String CHANNEL_ID = "channel-01";

        //check if Oreo and higher, if yes, create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            // The user-visible name of the channel.
            CharSequence name = "Channel Name";

            // Importance applied to all notifications in this chanel
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Both notification methods here use the id "channel-01", so they post to a single
            // channel. On Android, creating a channel that already exists does not change its
            // importance, so a later edit to the importance here will not reach devices that
            // already have the channel.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Must run before notify on API 26 and above; a notification sent to a channel that
            // does not exist is not shown there.
            notificationManager.createNotificationChannel(mChannel);
        }

        // The device's default notification sound. On API 26 and above the channel's settings
        // control the sound, so setSound affects older releases.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // BigTextStyle lets the full message show when the notification is expanded. Without it,
        // long text such as "Call from" plus a name is cut to one line.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(notificationTitle);
        bigTextStyle.bigText(notificationMessage);

        // The builder is given the channel id so it also works on API 26 and above; older releases
        // ignore it. No content intent is set, so tapping does not open any screen.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setSound(sound)
                .setStyle(bigTextStyle);

        // Keeps the counter bounded. Example: with NOTIFICATION_ID at 1073741825 it resets to 0,
        // this notification gets id 0, and the field becomes 1. The value 1073741824 itself passes
        // the check unchanged and is used as an id.
        if(NOTIFICATION_ID > 1073741824){
            NOTIFICATION_ID = 0;
        }
        // Post-increment: the current value is the id used, and the next call sees the value plus
        // one.
        notificationManager.notify(NOTIFICATION_ID++, notificationBuilder.build());
    }
    /**
     * Kept as a field rather than a local because the emergency callbacks replace it with a
     * translated label. An anonymous class cannot assign to a captured local variable.
     */
    String vmeet;
    /**
     * Overrides the base handling so that data pushes are processed here even when the app is in
     * the background. An intent without the "userto" extra is ignored.
     */
    @Override
    public void handleIntent(Intent intent) {

        // Read fresh on every push so a login or logout since the last push is picked up.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // This must be read before any request is queued, because the busy requests send this
        // value.
        userid = sharedpreferences.getString("ID",null);
        // "userto" is the routing key for the whole method. A push without it ends here with no
        // notification and no request.
        String userto = intent.getStringExtra("userto");
        if (userto == null) {
            return;
        }
        // curUserId and userto are captured by the anonymous callbacks, so they must stay
        // effectively final. Assigning either one again anywhere in this method would stop it
        // compiling.
        String curUserId = intent.getStringExtra("curUserId");
        // Defaults to "video" when the push does not say. The value is forwarded only to the
        // MainActivity3 screens (the emergency and patient branches).
        if(intent.hasExtra("audio_or_video")){
            audio_or_video = intent.getStringExtra("audio_or_video");
        }else{
            audio_or_video="video";
        }
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        final String updateUserOnline = sharedpreferences_url.getString("web_url", null) + "mibevo.php";
        final String updateUserBusyURL = sharedpreferences_url.getString("web_url", null) + "update-user-busy.php";

        // The four reminder kinds differ only in which name extra they read and which string
        // resources they join. The "d_" kinds read "pnam" and the "p_" kinds read "dnam"; "hour"
        // and "min" pick the time phrase.
        if (userto.equals("d_alert_hour")) {
            String pnam = intent.getStringExtra("pnam");
            // The message is three resources joined around the name with single spaces. Example: a
            // pnam of "Sara" gives the Yournextappointmentwith text, a space, "Sara", a space,
            // then the shouldstartinonehour text. A missing extra puts the text "null" in the
            // message.
            showNotificationAction(MyFirebaseMessagingService.this, getString(R.string.reminder),getString(R.string.Yournextappointmentwith) + " "+ pnam + " "+ getString(R.string.shouldstartinonehour) );

        } else if (userto.equals("p_alert_hour")) {

            String dnam = intent.getStringExtra("dnam");
            // Same layout as the "d_" reminder, with dnam placed between the two appointment
            // phrases.
            showNotificationAction(MyFirebaseMessagingService.this, getString(R.string.reminder),getString(R.string.Yourappointmentwithdoctor) +" "+ dnam + " " +  getString(R.string.willstartinonehour));


        }
        else  if (userto.equals("d_alert_min")) {
            String pnam = intent.getStringExtra("pnam");
            // Same layout as the hourly reminder; only the closing phrase resource differs.
            showNotificationAction(MyFirebaseMessagingService.this, getString(R.string.reminder),getString(R.string.Yournextappointmentwith) + " "+ pnam + " "+ getString(R.string.shouldstartnminutes) );

        } else if (userto.equals("p_alert_min")) {

            String dnam = intent.getStringExtra("dnam");
            // The closing resource here is willstartin10minutes; the doctor-side minute reminder
            // uses shouldstartnminutes.
            showNotificationAction(MyFirebaseMessagingService.this, getString(R.string.reminder),getString(R.string.Yourappointmentwithdoctor) +" "+ dnam + " " +  getString(R.string.willstartin10minutes));

        }
        else if (userto.equals("d_alert_new_cons_date")) {

            // For new bookings the name comes from the "name_pid" extra, not "pnam".
            final String pnam = intent.getStringExtra("name_pid");
            String bookDate_F = intent.getStringExtra("bookDate_F");
            // The booking date is added as sent, after a space, with no formatting.
            showNotificationAction(MyFirebaseMessagingService.this, getString(R.string.newappt),getString(R.string.pat1) + " "+ pnam + " " + getString(R.string.bookedappton) + " "  +bookDate_F);

        } else if (userto.equals("ambulance")) {
            // The room id is sent straight to MainActivity2 as "vroom". It is final so the
            // callbacks below can capture it.
            final String room = intent.getStringExtra("room");
            // Posted before the network check, so the user sees the call alert even when the
            // device is offline and no call screen will follow.
            showNotification(this, getString(R.string.ambulance12),getString(R.string.callfrompatient12));

            // nextInt(996) returns 0 to 995, so adding 5 gives a name from "user5" to "user1000".
            // Example: nextInt returns 37, giving "user42". Two pushes can draw the same name.
            final String user = "user" + (new Random().nextInt(996) + 5);
            // When offline, nothing is queued, so the chain never starts and no call screen opens.
            if (isNetworkAvailable(getApplicationContext())) {
                // First step: POST the username and expect JSON with "responsecode" and "token".
                // Only the success listener starts the second step, so the steps always run in
                // order.
                StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserOnline,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A null body or one that is not JSON ends the chain here. The
                                // JSONException is caught below and no later request is sent.
                                if (response != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Only the exact string "100" continues. getString throws
                                        // JSONException if the key is missing, and that is caught
                                        // below as well.
                                        if (jsonObject.getString("responsecode").equals("100")) {
                                            // The token is final so the nested listeners can
                                            // capture it and pass it on as "vtoken".
                                            final String token = jsonObject.getString("token");

                                            // Second step: mark the logged-in user busy, using the
                                            // "id" and "busy" form fields from getParams below. It
                                            // is queued only after a token has arrived.
                                            StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserBusyURL,
                                                    new com.android.volley.Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            try {
                                                                if (response != null) {
                                                                    JSONObject jsonObject = new JSONObject(response);

                                                                    // The GeoIP lookup runs only if the busy update also
                                                                    // returned "100". Any other code leaves the user
                                                                    // marked busy on the server's side with no call
                                                                    // screen opened.
                                                                    if (jsonObject.getString("responsecode").equals("100")) {
                                                                        // The lookup uses the same shared request queue as the
                                                                        // first two requests.
                                                                        ApiManager apiManager = new ApiManager(getRequestQueue(MyFirebaseMessagingService.this));
                                                                        // Third step. Both outcomes open the same screen:
                                                                        // success sends the looked-up location, failure
                                                                        // sends fixed values. So once this lookup is queued,
                                                                        // a call screen always follows.
                                                                        apiManager.getGeoIpInfo(new com.android.volley.Response.Listener<GeoIpResponseModel>() {
                                                                            @Override
                                                                            public void onResponse(GeoIpResponseModel response) {
                                                                                // These values come straight from the lookup
                                                                                // response and are forwarded unchanged.
                                                                                final String country = response.getCountry();
                                                                                final String city = response.getCity();
                                                                                final String countryCode = response.getCountryCode();
                                                                                final double latitude = response.getLatitude();
                                                                                // The extra key for this value is spelled
                                                                                // "longtidue", and the receiving screen must read
                                                                                // that exact key.
                                                                                final double longtidue = response.getLongitude();
                                                                                final String region = response.getRegion();
                                                                                final String timezone = response.getTimezone();
                                                                                final String isp = response.getIsp();
                                                                                // Ambulance calls open MainActivity2 with the token,
                                                                                // room and random user, plus "vtype" set to
                                                                                // "ambulance".
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity2.class);
                                                                                // This is started from a service, not an activity,
                                                                                // and Android requires FLAG_ACTIVITY_NEW_TASK when
                                                                                // starting an activity from a non-activity context.
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vroom", room);
                                                                                i.putExtra("vuser", user);
                                                                                i.putExtra("vtype", "ambulance");
                                                                                // curUserId is copied through from the push
                                                                                // unchanged; it is null if the push did not carry
                                                                                // it.
                                                                                i.putExtra("curUserId", curUserId);

                                                                                i.putExtra("country",country);
                                                                                i.putExtra("city",city);
                                                                                i.putExtra("countryCode",countryCode);
                                                                                i.putExtra("latitude",latitude);
                                                                                i.putExtra("longtidue",longtidue);
                                                                                i.putExtra("region",region);
                                                                                i.putExtra("timezone",timezone);
                                                                                i.putExtra("isp",isp);
                                                                                startActivity(i);

                                                                            }
                                                                        }, new com.android.volley.Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {

                                                                                // The error path builds the same intent as the
                                                                                // success path except for the location extras, so
                                                                                // the call still opens when the lookup fails.
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity2.class);
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vroom", room);
                                                                                i.putExtra("vuser", user);
                                                                                i.putExtra("vtype", "ambulance");
                                                                                i.putExtra("curUserId", curUserId);

                                                                                // Fixed values: every text field is set to the same
                                                                                // country name and both coordinates to 33.3, so the
                                                                                // receiving screen always finds every key present.
                                                                                i.putExtra("country","United Arab Emirates");
                                                                                i.putExtra("city","United Arab Emirates");
                                                                                i.putExtra("countryCode","United Arab Emirates");
                                                                                i.putExtra("latitude",33.3);
                                                                                i.putExtra("longtidue",33.3);
                                                                                i.putExtra("region","United Arab Emirates");
                                                                                i.putExtra("timezone","United Arab Emirates");
                                                                                i.putExtra("isp","United Arab Emirates");
                                                                                startActivity(i);

                                                                            }
                                                                        });
                                                                    }


                                                                }
                                                            } catch (JSONException e) {
                                                                // A malformed busy-update body is only logged, and
                                                                // the chain stops without opening a screen.
                                                                e.printStackTrace();
                                                            }


                                                        }
                                                    }, new com.android.volley.Response.ErrorListener() {
                                                // A network or HTTP failure on the busy update is
                                                // ignored silently, so the chain ends with only the
                                                // notification shown.
                                                @Override
                                                public void onErrorResponse(VolleyError error) {

                                                }
                                            }) {
                                                // Volley calls this when it builds the POST body, so
                                                // the values are read at send time.
                                                @Override
                                                public Map<String, String> getParams() {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    // userid is the field, not a captured copy. A push
                                                    // that arrives before this request is sent replaces
                                                    // the value used here.
                                                    params.put("id", userid);
                                                    params.put("busy", "yes");
                                                    return params;
                                                }
                                            };
                                            // Goes through the same shared queue as the first
                                            // request, so nothing new is created per callback.
                                            RequestQueue queue = getRequestQueue(MyFirebaseMessagingService.this);
                                            queue.add(postRequest);


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    // A failed token request ends the whole chain without any message to the user.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The username sent to "mibevo.php" is the random name generated above. The
                        // same name is passed to the call screen as "vuser", so the token and the
                        // screen refer to one identity.
                        params.put("username", user);
                        return params;
                    }
                };
                //Add the request to request queue
                RequestQueue rQueue = getRequestQueue(this);
                // Queuing here is what starts the chain; everything after it runs in Volley's
                // response callbacks.
                rQueue.add(postRequest);
            }

        } else if (userto.equals("emergency")) {


            // The caller's name, read from "vpnamw"; it appears in the notification text after the
            // callfrom string.
            String vpnamw = intent.getStringExtra("vpnamw");

            showNotification(this, getString(R.string.Emergency11), getString(R.string.callfrom) + " "+ vpnamw);

            final String room = intent.getStringExtra("room");
            // vdid and vbookid feed the derived names below: "user" plus vdid as the username and
            // "room" plus vbookid as the room.
            final String vdid = intent.getStringExtra("vdid");
            final String vpid = intent.getStringExtra("vpid");
            final String vbookid = intent.getStringExtra("vbookid");
            final String vdocname = intent.getStringExtra("vdocname");
            final String vshare = intent.getStringExtra("vshare");
            // Stored in the field so the callback can translate it in place before forwarding it.
            vmeet = intent.getStringExtra("vmeet");
            // Sent as an index string; the callback turns it into a label from
            // R.array.meetPurposeList.
            final String vpurpose = intent.getStringExtra("vpurpose");
            final String vcondition = intent.getStringExtra("vcondition");
            final String vfees = intent.getStringExtra("vfees");
            final String vpayment = intent.getStringExtra("vpayment");
            final String vbookdate = intent.getStringExtra("vbookdate");
            final String vcreatedate = intent.getStringExtra("vcreatedate");
            final String vstatus = intent.getStringExtra("vstatus");
            final String vimages = intent.getStringExtra("vimages");
            // Reads the same "vpnamw" extra as vpnamw above, as a final copy the callbacks can
            // capture.
            final String vpnamee = intent.getStringExtra("vpnamw");
            final String vpphone = intent.getStringExtra("vpphone");
            final String vtype = intent.getStringExtra("vtype");
            // Worked example: a vdid of "42" gives "user42". That string is sent to "mibevo.php"
            // and is also rebuilt below as the "vuser" extra.
            final String user = "user" + vdid;
            // Same three-step chain as the ambulance branch, ending in MainActivity3 with the
            // booking details.
            if (isNetworkAvailable(getApplicationContext())) {
                StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserOnline,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("responsecode").equals("100")) {
                                            final String token = jsonObject.getString("token");

                                            StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserBusyURL,
                                                    new com.android.volley.Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            try {
                                                                if (response != null) {
                                                                    JSONObject jsonObject = new JSONObject(response);

                                                                    if (jsonObject.getString("responsecode").equals("100")) {
                                                                        // The GeoIP lookup is reached only after both the
                                                                        // token and busy requests returned "100".
                                                                        ApiManager apiManager = new ApiManager(getRequestQueue(MyFirebaseMessagingService.this));
                                                                        apiManager.getGeoIpInfo(new com.android.volley.Response.Listener<GeoIpResponseModel>() {
                                                                            @Override
                                                                            public void onResponse(GeoIpResponseModel response) {
                                                                                final String country = response.getCountry();
                                                                                final String city = response.getCity();
                                                                                final String countryCode = response.getCountryCode();
                                                                                final double latitude = response.getLatitude();
                                                                                final double longtidue = response.getLongitude();
                                                                                final String region = response.getRegion();
                                                                                final String timezone = response.getTimezone();
                                                                                final String isp = response.getIsp();
                                                                                // Emergency calls open MainActivity3 and carry the
                                                                                // full booking record, besides the token and
                                                                                // location.
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity3.class);
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                // The field set at the top of handleIntent, "video"
                                                                                // unless the push named another value.
                                                                                i.putExtra("audio_or_video", audio_or_video);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vdid", vdid);
                                                                                i.putExtra("vpid", vpid);
                                                                                i.putExtra("vbookid", vbookid);
                                                                                // Rebuilt the same way as the username sent to
                                                                                // "mibevo.php", so the screen's identity matches the
                                                                                // one the token was issued for.
                                                                                i.putExtra("vuser", "user" + vdid);
                                                                                // The room sent to the screen comes from the booking
                                                                                // id. Example: a vbookid of "7" gives "room7". The
                                                                                // push's "room" extra is not sent here.
                                                                                i.putExtra("vroom", "room" + vbookid);
                                                                                i.putExtra("curUserId", curUserId);
                                                                                i.putExtra("vdocname", vdocname);
                                                                                i.putExtra("vshare", vshare);
                                                                                // Replaces the four known English meeting labels
                                                                                // with the label for the chosen language ("ar" or
                                                                                // "fr"); any other language keeps the English text.
                                                                                // A label outside these four passes through
                                                                                // unchanged. Comparisons are exact and
                                                                                // case-sensitive.
                                                                                if (vmeet.equals("Home Visit")) {


                                                                                    // getLocal reads preferences on each call, so a
                                                                                    // language change saved between pushes takes effect
                                                                                    // on the next call screen.
                                                                                    if(getLocal().equals("ar")) {
                                                                                        vmeet = "زيارة منزلية";
                                                                                    }
                                                                                    else if(getLocal().equals("fr")){
                                                                                        vmeet = "Visite à domicile";
                                                                                    }else {
                                                                                        vmeet = "Home Visit";
                                                                                    }
                                                                                }else if (vmeet.equals("Video")) {
                                                                                    if(getLocal().equals("ar")) {
                                                                                        vmeet = "فيديو";
                                                                                    }
                                                                                    else if(getLocal().equals("fr")){
                                                                                        vmeet = "Vidéo";
                                                                                    }else {
                                                                                        vmeet = "Video";
                                                                                    }
                                                                                }
                                                                                else if (vmeet.equals("Clinic Visit")) {
                                                                                    if(getLocal().equals("ar")) {
                                                                                        vmeet = "زيارة العيادة";
                                                                                    }
                                                                                    else if(getLocal().equals("fr")){
                                                                                        vmeet = "Visite à la clinique";
                                                                                    }else {
                                                                                        vmeet = "Clinic Visit";
                                                                                    }
                                                                                }
                                                                                else if(vmeet.equals("International Consultation"))
                                                                                {
                                                                                    if(getLocal().equals("ar")) {
                                                                                        vmeet = "استشارة دولية";
                                                                                    }
                                                                                    else if(getLocal().equals("fr")){
                                                                                        vmeet = "Consultation Internationale";
                                                                                    }else {
                                                                                        vmeet = "International Consultation";
                                                                                    }
                                                                                }
                                                                                // Sent after translation, so the screen gets a
                                                                                // display label rather than the original key.
                                                                                i.putExtra("vmeet", vmeet);
                                                                                // Example: a vpurpose of "2" sends the third entry
                                                                                // of meetPurposeList. A value that is not a number
                                                                                // throws NumberFormatException, and an index outside
                                                                                // the array throws ArrayIndexOutOfBoundsException,
                                                                                // in either case before startActivity.
                                                                                i.putExtra("vpurpose", getResources().getStringArray(R.array.meetPurposeList)[Integer.parseInt(vpurpose)]);
                                                                                i.putExtra("vcondition", vcondition);
                                                                                i.putExtra("vfees", vfees);
                                                                                i.putExtra("vpayment", vpayment);
                                                                                i.putExtra("vbookdate", vbookdate);
                                                                                i.putExtra("vcreatedate", vcreatedate);
                                                                                i.putExtra("vstatus", vstatus);
                                                                                i.putExtra("vimages", vimages);
                                                                                // Sent under the "vpnamw" key so the screen receives
                                                                                // the same key name the push used.
                                                                                i.putExtra("vpnamw", vpnamee);
                                                                                i.putExtra("vpphone", vpphone);
                                                                                i.putExtra("vtype", vtype);


                                                                                i.putExtra("country",country);
                                                                                i.putExtra("city",city);
                                                                                i.putExtra("countryCode",countryCode);
                                                                                i.putExtra("latitude",latitude);
                                                                                i.putExtra("longtidue",longtidue);
                                                                                i.putExtra("region",region);
                                                                                i.putExtra("timezone",timezone);
                                                                                i.putExtra("isp",isp);
                                                                                startActivity(i);

                                                                            }
                                                                        }, new com.android.volley.Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {

                                                                                // Mirrors the success path field by field; keep the
                                                                                // two in step when adding or renaming extras.
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity3.class);
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("audio_or_video", audio_or_video);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vdid", vdid);
                                                                                i.putExtra("vpid", vpid);
                                                                                i.putExtra("vbookid", vbookid);
                                                                                i.putExtra("vuser", "user" + vdid);
                                                                                i.putExtra("vroom", "room" + vbookid);
                                                                                i.putExtra("curUserId", curUserId);
                                                                                i.putExtra("vdocname", vdocname);
                                                                                i.putExtra("vshare", vshare);
                                                                                // Only one of the success and error listeners runs
                                                                                // for a lookup, so the translation is applied once
                                                                                // per push.
                                                                                if (vmeet.equals("Home Visit")) {


                                                                                    if(getLocal().equals("ar")) {
                                                                                        vmeet = "زيارة منزلية";
                                                                                    }
                                                                                    else if(getLocal().equals("fr")){
                                                                                        vmeet = "Visite à domicile";
                                                                                    }else {
                                                                                        vmeet = "Home Visit";
                                                                                    }
                                                                                }else if (vmeet.equals("Video")) {
                                                                                    if(getLocal().equals("ar")) {
                                                                                        vmeet = "فيديو";
                                                                                    }
                                                                                    else if(getLocal().equals("fr")){
                                                                                        vmeet = "Vidéo";
                                                                                    }else {
                                                                                        vmeet = "Video";
                                                                                    }
                                                                                }
                                                                                else if (vmeet.equals("Clinic Visit")) {
                                                                                    if(getLocal().equals("ar")) {
                                                                                        vmeet = "زيارة العيادة";
                                                                                    }
                                                                                    else if(getLocal().equals("fr")){
                                                                                        vmeet = "Visite à la clinique";
                                                                                    }else {
                                                                                        vmeet = "Clinic Visit";
                                                                                    }
                                                                                }
                                                                                else if(vmeet.equals("International Consultation"))
                                                                                {
                                                                                    if(getLocal().equals("ar")) {
                                                                                        vmeet = "استشارة دولية";
                                                                                    }
                                                                                    else if(getLocal().equals("fr")){
                                                                                        vmeet = "Consultation Internationale";
                                                                                    }else {
                                                                                        vmeet = "International Consultation";
                                                                                    }
                                                                                }
                                                                                i.putExtra("vmeet", vmeet);
                                                                                // Same index lookup as the success path, with the
                                                                                // same failure on a bad index.
                                                                                i.putExtra("vpurpose", getResources().getStringArray(R.array.meetPurposeList)[Integer.parseInt(vpurpose)]);
                                                                                i.putExtra("vcondition", vcondition);
                                                                                i.putExtra("vfees", vfees);
                                                                                i.putExtra("vpayment", vpayment);
                                                                                i.putExtra("vbookdate", vbookdate);
                                                                                i.putExtra("vcreatedate", vcreatedate);
                                                                                i.putExtra("vstatus", vstatus);
                                                                                i.putExtra("vimages", vimages);
                                                                                i.putExtra("vpnamw", vpnamee);
                                                                                i.putExtra("vpphone", vpphone);
                                                                                i.putExtra("vtype", vtype);


                                                                                // Same fixed location values as the other branches'
                                                                                // error paths.
                                                                                i.putExtra("country","United Arab Emirates");
                                                                                i.putExtra("city","United Arab Emirates");
                                                                                i.putExtra("countryCode","United Arab Emirates");
                                                                                i.putExtra("latitude",33.3);
                                                                                i.putExtra("longtidue",33.3);
                                                                                i.putExtra("region","United Arab Emirates");
                                                                                i.putExtra("timezone","United Arab Emirates");
                                                                                i.putExtra("isp","United Arab Emirates");
                                                                                startActivity(i);
                                                                            }
                                                                        });
                                                                    }


                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }


                                                        }
                                                    }, new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {

                                                }
                                            }) {
                                                @Override
                                                public Map<String, String> getParams() {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("id", userid);
                                                    params.put("busy", "yes");
                                                    return params;
                                                }
                                            };
                                            RequestQueue queue = getRequestQueue(MyFirebaseMessagingService.this);
                                            queue.add(postRequest);


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Sends "user" plus vdid, matching the "vuser" extra passed to
                        // MainActivity3.
                        params.put("username", user);
                        return params;
                    }
                };
                //Add the request to request queue
                RequestQueue rQueue = getRequestQueue(this);
                rQueue.add(postRequest);
            }

        } else if (userto.equals("ward")) {

            // The ward branch mirrors the ambulance one but names the caller in the notification
            // and opens MainActivity1.
            String vpnamw = intent.getStringExtra("vpnamw");


            showNotification(this, getString(R.string.p1ward), getString(R.string.callfrom) + " "+ vpnamw);

            final String room = intent.getStringExtra("room");

            // Same 5 to 1000 range as the ambulance branch; this name is both sent to "mibevo.php"
            // and passed as "vuser".
            final String user = "user" + (new Random().nextInt(996) + 5);

            if (isNetworkAvailable(getApplicationContext())) {
                StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserOnline,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("responsecode").equals("100")) {
                                            final String token = jsonObject.getString("token");

                                            StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserBusyURL,
                                                    new com.android.volley.Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            try {
                                                                if (response != null) {
                                                                    JSONObject jsonObject = new JSONObject(response);

                                                                    if (jsonObject.getString("responsecode").equals("100")) {
                                                                        ApiManager apiManager = new ApiManager(getRequestQueue(MyFirebaseMessagingService.this));
                                                                        apiManager.getGeoIpInfo(new com.android.volley.Response.Listener<GeoIpResponseModel>() {
                                                                            @Override
                                                                            public void onResponse(GeoIpResponseModel response) {
                                                                                final String country = response.getCountry();
                                                                                final String city = response.getCity();
                                                                                final String countryCode = response.getCountryCode();
                                                                                final double latitude = response.getLatitude();
                                                                                final double longtidue = response.getLongitude();
                                                                                final String region = response.getRegion();
                                                                                final String timezone = response.getTimezone();
                                                                                final String isp = response.getIsp();
                                                                                // Ward calls open MainActivity1, with the same
                                                                                // token, room and user extras as the ambulance
                                                                                // screen.
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity1.class);

                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vroom", room);
                                                                                i.putExtra("vuser", user);
                                                                                // The type is fixed to "ward", while the "Again"
                                                                                // branch forwards the incoming userto string.
                                                                                i.putExtra("vtype", "ward");
                                                                                i.putExtra("curUserId", curUserId);

                                                                                i.putExtra("country",country);
                                                                                i.putExtra("city",city);
                                                                                i.putExtra("countryCode",countryCode);
                                                                                i.putExtra("latitude",latitude);
                                                                                i.putExtra("longtidue",longtidue);
                                                                                i.putExtra("region",region);
                                                                                i.putExtra("timezone",timezone);
                                                                                i.putExtra("isp",isp);
                                                                                startActivity(i);

                                                                            }
                                                                        }, new com.android.volley.Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {
                                                                                // Builds the same extras as the success path, with
                                                                                // fixed location values in place of the lookup
                                                                                // result.
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity1.class);
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vroom", room);
                                                                                i.putExtra("vuser", user);
                                                                                i.putExtra("vtype", "ward");
                                                                                i.putExtra("curUserId", curUserId);

                                                                                i.putExtra("country","United Arab Emirates");
                                                                                i.putExtra("city","United Arab Emirates");
                                                                                i.putExtra("countryCode","United Arab Emirates");
                                                                                i.putExtra("latitude",33.3);
                                                                                i.putExtra("longtidue",33.3);
                                                                                i.putExtra("region","United Arab Emirates");
                                                                                i.putExtra("timezone","United Arab Emirates");
                                                                                i.putExtra("isp","United Arab Emirates");
                                                                                startActivity(i);

                                                                            }
                                                                        });
                                                                    }


                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }


                                                        }
                                                    }, new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {

                                                }
                                            }) {
                                                @Override
                                                public Map<String, String> getParams() {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("id", userid);
                                                    params.put("busy", "yes");
                                                    return params;
                                                }
                                            };
                                            RequestQueue queue = getRequestQueue(MyFirebaseMessagingService.this);
                                            queue.add(postRequest);


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("username", user);
                        return params;
                    }
                };
                //Add the request to request queue
                RequestQueue rQueue = getRequestQueue(this);
                rQueue.add(postRequest);
            }

        } else if (userto.equals("patient")) {

            // Uses the doctor's name only if the extra is present and is not the four-letter text
            // "null". Otherwise it falls back to a generic message.
            if (intent.getStringExtra("vdocname") != null && !intent.getStringExtra("vdocname").equals("null") && !intent.getStringExtra("vdocname").equals(null)) {
                String dnam = intent.getStringExtra("vdocname");
                // Example: a vdocname of "Ali" gives the CallFromDr text, a space, then "Ali".
                showNotification(this, getString(R.string.patient11), getString(R.string.CallFromDr) + " "+ dnam);
            } else {
                // This uses a different resource, CallFromdr, followed by the fixed English word
                // "doctor".
                showNotification(this, getString(R.string.patient11), getString(R.string.CallFromdr) + " doctor" );
            }


            // The push's "room" extra is read here, but the screen receives "room" plus vbookid
            // instead.
            final String room = intent.getStringExtra("room");
            final String vdid = intent.getStringExtra("vdid");
            final String vpid = intent.getStringExtra("vpid");
            final String vbookid = intent.getStringExtra("vbookid");
            final String vdocname = intent.getStringExtra("vdocname");
            // The same chain again, but the identity comes from the patient id rather than a
            // random name or the doctor id.
            if (isNetworkAvailable(getApplicationContext())) {
                StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserOnline,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("responsecode").equals("100")) {
                                            final String token = jsonObject.getString("token");
                                            StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserBusyURL,
                                                    new com.android.volley.Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            try {
                                                                if (response != null) {
                                                                    JSONObject jsonObject = new JSONObject(response);

                                                                    if (jsonObject.getString("responsecode").equals("100")) {
                                                                        ApiManager apiManager = new ApiManager(getRequestQueue(MyFirebaseMessagingService.this));
                                                                        apiManager.getGeoIpInfo(new com.android.volley.Response.Listener<GeoIpResponseModel>() {
                                                                            @Override
                                                                            public void onResponse(GeoIpResponseModel response) {
                                                                                final String country = response.getCountry();
                                                                                final String city = response.getCity();
                                                                                final String countryCode = response.getCountryCode();
                                                                                final double latitude = response.getLatitude();
                                                                                final double longtidue = response.getLongitude();
                                                                                final String region = response.getRegion();
                                                                                final String timezone = response.getTimezone();
                                                                                final String isp = response.getIsp();
                                                                                // Patient calls open MainActivity3 with the booking
                                                                                // ids and doctor name, without the emergency
                                                                                // branch's booking details.
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity3.class);
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("audio_or_video", audio_or_video);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vdid", vdid);
                                                                                i.putExtra("vpid",vpid);
                                                                                i.putExtra("vbookid",vbookid);
                                                                                // Built from vpid. Example: a vpid of "15" gives
                                                                                // "user15", the same name sent to "mibevo.php"
                                                                                // below.
                                                                                i.putExtra("vuser","user"+vpid);
                                                                                // The room comes from the booking id, as in the
                                                                                // emergency branch.
                                                                                i.putExtra("vroom","room"+vbookid);
                                                                                i.putExtra("curUserId",curUserId);
                                                                                i.putExtra("vdocname",vdocname);

                                                                                i.putExtra("country",country);
                                                                                i.putExtra("city",city);
                                                                                i.putExtra("countryCode",countryCode);
                                                                                i.putExtra("latitude",latitude);
                                                                                i.putExtra("longtidue",longtidue);
                                                                                i.putExtra("region",region);
                                                                                i.putExtra("timezone",timezone);
                                                                                i.putExtra("isp",isp);
                                                                                startActivity(i);

                                                                            }
                                                                        }, new com.android.volley.Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {
                                                                                // Mirrors the success path with fixed location
                                                                                // values; keep the extras in step with it.
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity3.class);
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("audio_or_video", audio_or_video);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vdid", vdid);
                                                                                i.putExtra("vpid",vpid);
                                                                                i.putExtra("vbookid",vbookid);
                                                                                i.putExtra("vuser","user"+vpid);
                                                                                i.putExtra("vroom","room"+vbookid);
                                                                                i.putExtra("curUserId",curUserId);
                                                                                i.putExtra("vdocname",vdocname);

                                                                                i.putExtra("country","United Arab Emirates");
                                                                                i.putExtra("city","United Arab Emirates");
                                                                                i.putExtra("countryCode","United Arab Emirates");
                                                                                i.putExtra("latitude",33.3);
                                                                                i.putExtra("longtidue",33.3);
                                                                                i.putExtra("region","United Arab Emirates");
                                                                                i.putExtra("timezone","United Arab Emirates");
                                                                                i.putExtra("isp","United Arab Emirates");
                                                                                startActivity(i);
                                                                            }
                                                                        });
                                                                    }


                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }


                                                        }
                                                    }, new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {

                                                }
                                            }) {
                                                @Override
                                                public Map<String, String> getParams() {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("id", userid);
                                                    params.put("busy", "yes");
                                                    return params;
                                                }
                                            };
                                            RequestQueue queue = getRequestQueue(MyFirebaseMessagingService.this);
                                            queue.add(postRequest);


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // Must match the "vuser" extra built in both listeners, so the token is
                        // issued for the name the screen uses.
                        params.put("username", "user" + vpid);
                        return params;
                    }
                };
                //Add the request to request queue
                RequestQueue rQueue = getRequestQueue(this);
                rQueue.add(postRequest);
            }

        } else if (userto.equals("ambulanceAgain") || userto.equals("emergencyAgain") || userto.equals("wardAgain")) {

            // All three retry kinds use the patient11 title. Only the message differs:
            // callfromambulance, callfromemergency or callfromward.
            if (userto.equals("ambulanceAgain"))
            showNotification(this, getString(R.string.patient11), getString(R.string.callfromambulance));
            else if (userto.equals("emergencyAgain"))
                showNotification(this, getString(R.string.patient11), getString(R.string.callfromemergency));

            else if (userto.equals("wardAgain"))
                showNotification(this, getString(R.string.patient11), getString(R.string.callfromward));

            final String room = intent.getStringExtra("room");

            // A new random name from 5 to 1000 is drawn for each retry, so it need not match the
            // name used for the first call.
            final String user = "user" + (new Random().nextInt(996) + 5);

            if (isNetworkAvailable(getApplicationContext())) {
                StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserOnline,
                        new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("responsecode").equals("100")) {
                                            final String token = jsonObject.getString("token");
                                            // The busy update again sends the stored login id, not
                                            // the random call name.
                                            StringRequest postRequest = new StringRequest(Request.Method.POST, updateUserBusyURL,
                                                    new com.android.volley.Response.Listener<String>() {
                                                        @Override
                                                        public void onResponse(String response) {
                                                            try {
                                                                if (response != null) {
                                                                    JSONObject jsonObject = new JSONObject(response);

                                                                    if (jsonObject.getString("responsecode").equals("100")) {
                                                                        ApiManager apiManager = new ApiManager(getRequestQueue(MyFirebaseMessagingService.this));
                                                                        apiManager.getGeoIpInfo(new com.android.volley.Response.Listener<GeoIpResponseModel>() {
                                                                            @Override
                                                                            public void onResponse(GeoIpResponseModel response) {
                                                                                final String country = response.getCountry();
                                                                                final String city = response.getCity();
                                                                                final String countryCode = response.getCountryCode();
                                                                                final double latitude = response.getLatitude();
                                                                                final double longtidue = response.getLongitude();
                                                                                final String region = response.getRegion();
                                                                                final String timezone = response.getTimezone();
                                                                                final String isp = response.getIsp();
                                                                                // All three retry kinds open MainActivity2,
                                                                                // including "wardAgain", even though the first ward
                                                                                // call used MainActivity1.
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity2.class);
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vroom", room);
                                                                                i.putExtra("vuser", user);
                                                                                // The raw routing key is forwarded. Example: a
                                                                                // "wardAgain" push sends "vtype" = "wardAgain", so
                                                                                // the screen can tell retries apart.
                                                                                i.putExtra("vtype", userto);


                                                                                i.putExtra("country",country);
                                                                                i.putExtra("city",city);
                                                                                i.putExtra("countryCode",countryCode);
                                                                                i.putExtra("latitude",latitude);
                                                                                i.putExtra("longtidue",longtidue);
                                                                                i.putExtra("region",region);
                                                                                i.putExtra("timezone",timezone);
                                                                                i.putExtra("isp",isp);
                                                                                startActivity(i);

                                                                            }
                                                                        }, new com.android.volley.Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError error) {


                                                                                // Unlike the other branches, neither path here adds
                                                                                // "curUserId".
                                                                                Intent i = new Intent(MyFirebaseMessagingService.this, MainActivity2.class);
                                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                i.putExtra("vtoken", token);
                                                                                i.putExtra("vroom", room);
                                                                                i.putExtra("vuser", user);
                                                                                // Same forwarded type as the success path, with the
                                                                                // fixed location values that follow.
                                                                                i.putExtra("vtype", userto);

                                                                                i.putExtra("country","United Arab Emirates");
                                                                                i.putExtra("city","United Arab Emirates");
                                                                                i.putExtra("countryCode","United Arab Emirates");
                                                                                i.putExtra("latitude",33.3);
                                                                                i.putExtra("longtidue",33.3);
                                                                                i.putExtra("region","United Arab Emirates");
                                                                                i.putExtra("timezone","United Arab Emirates");
                                                                                i.putExtra("isp","United Arab Emirates");
                                                                                startActivity(i);
                                                                            }
                                                                        });
                                                                    }


                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }


                                                        }
                                                    }, new com.android.volley.Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {

                                                }
                                            }) {
                                                @Override
                                                public Map<String, String> getParams() {
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("id", userid);
                                                    params.put("busy", "yes");
                                                    return params;
                                                }
                                            };
                                            RequestQueue queue = getRequestQueue(MyFirebaseMessagingService.this);
                                            queue.add(postRequest);


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("username", user);
                        return params;
                    }
                };
                //Add the request to request queue
                RequestQueue rQueue = getRequestQueue(this);
                // Starts the retry chain on the shared queue; with no network the notification
                // above is all that happens.
                rQueue.add(postRequest);
            }

        }
    }
    /**
     * Static so any context can use it. It returns true only when there is an active network and
     * it reports connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no active network, for example in airplane mode. The null check
        // below turns that into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network can exist without being connected yet, so both conditions are needed.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
    /**
     * Builds a plain notification with a one-shot tap action and the default sound. It draws its
     * id from the same counter as the other two notification methods.
     */
    private void generateNotification(String title, String message) {
        // The tap intent names this service class and is wrapped with PendingIntent.getActivity.
        Intent i1 = new Intent(this, MyFirebaseMessagingService.class);
        i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire once; request code 0 is the same one
        // showNotificationAction uses.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i1, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The builder is created without a channel id, so it does not use "channel-01".
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Same wrap rule as showNotification: any value above 1073741824 resets to 0 before use.
        if (NOTIFICATION_ID > 1073741824) {
            NOTIFICATION_ID = 0;
        }

        notificationManager.notify(NOTIFICATION_ID++, builder.build());
    }
    /**
     * Like showNotification, but tapping opens SplashActivity. Used for the reminder and
     * new-booking pushes.
     */
    public void showNotificationAction(final Context context, final String notificationTitle, final String notificationMessage) {

        // The channel and builder use the context passed in, while the pending intent below is
        // built from this service itself.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // use channelId for Oreo and higher
        String CHANNEL_ID = "channel-01";

        //check if Oreo and higher, if yes, create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){

            // The user-visible name of the channel.
            CharSequence name = "Channel Name";

            // Importance applied to all notifications in this chanel
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Same channel id, name and importance as showNotification, so reminders and call
            // alerts share one channel.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Tapping leads to SplashActivity.
        Intent intent = new Intent(MyFirebaseMessagingService.this, SplashActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP: if SplashActivity is already in the task, the activities above
        // it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with no other distinguishing data gives the same PendingIntent identity
        // on every call, and FLAG_ONE_SHOT allows it to fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(notificationTitle);
        bigTextStyle.bigText(notificationMessage);

        // Same settings as showNotification plus the content intent, which is what makes these
        // notifications open a screen.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setSound(sound)
                .setStyle(bigTextStyle)
                .setContentIntent(pendingIntent);

        // Same counter and wrap rule as the other two notification methods, so ids from all three
        // never repeat until the wrap.
        if(NOTIFICATION_ID > 1073741824){
            NOTIFICATION_ID = 0;
        }

        notificationManager.notify(NOTIFICATION_ID++, notificationBuilder.build());
    }
    /**
     * The initial empty value is always replaced in handleIntent, either from the extra or with
     * "video", before any request is queued.
     */
    String audio_or_video = "";

    /**
     * Returns the language the user chose in the app, saved in "settings"/"My_Lang". If nothing is
     * saved it returns the device's language code, for example "en", "ar" or "fr".
     */
    public String getLocal(){
        String currentLanguage = Locale.getDefault().getLanguage();
        SharedPreferences pref = getSharedPreferences("settings",MODE_PRIVATE);
        // The stored value takes priority over the device locale; the locale is only the default
        // used when the key is absent.
        return pref.getString("My_Lang", currentLanguage);

    }

}
