/*
 * Runs the patient home screen. A drawer and a set of tiles open the profile, account and
 * consultation screens, start doctor booking, request ambulance, emergency and ward calls, and log
 * out. Booking goes through a location chain: a provider check, the Google Play services settings
 * dialog, the runtime permission, then FetchCordinates and GetAddressTask, which store latitude,
 * longitude and country in the BOOKING_LOCATION preferences before DoctorPageActivity opens. Call
 * tiles post to server endpoints with Volley and branch on the JSON responsecode field, where
 * "100" means success; the emergency and ward paths go on to a fee lookup and a payment screen.
 * Endpoint URLs are built once in onCreate from the stored base URL, login data lives in the
 * LOGINCHECK preferences, and logout clears that file only after the server accepts the token
 * update.
 */
package com.obberel.AmrMasoud.Patient.Home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Notification_Calls.Makecall;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity1;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity2;
import com.obberel.AmrMasoud.OtherCalls.PayEmergencyAndWard;
import com.obberel.AmrMasoud.Patient.Account.PatientAccount;
import com.obberel.AmrMasoud.Patient.Account.PatientFutureConsultations;
import com.obberel.AmrMasoud.Patient.Account.PatientPreviousConsultations;
import com.obberel.AmrMasoud.Patient.BookAppointment.DoctorPageActivity;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileContactInformation;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileFamilyHistory;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileHealthInsurance;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileLifeStyle;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileMedicalHistory;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;
import com.obberel.AmrMasoud.Utilities.TheLocationClass;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.security.SecureRandom;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the tiles, the options menu and the drawer menu, so one instance handles every navigation
 * click itself. Most fields are shared between click handlers, Volley callbacks and the inner
 * AsyncTask classes. Volley listeners and onPostExecute run on the main thread, so those fields
 * are only written from background code inside the doInBackground methods.
 */
public class PatientWelcomeNavigationActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code passed to startResolutionForResult by both location settings checks;
     * onActivityResult matches it to learn what the user chose in the system location dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    private static final int REQUEST_PHONE_CALL = 1;
    /**
     * Links the permission request made in checkLocationPermission to the branch in
     * onRequestPermissionsResult; both sides read this one constant, so changing it keeps them in
     * step.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    DrawerLayout drawer;
    NavigationView navigationView;
    boolean re;
    Button button_logout,button_back;
    LinearLayout finddoctor,myprofile,myaccount,call,call1,cal_ambulance;
    /**
     * sharedpreferences is reassigned to the LOGINCHECK file in several handlers, and every
     * assignment of editor in this class comes from that file, so the editor.clear() at logout
     * empties the whole login file.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    /**
     * Read once in onCreate. userid is later sent with the logout request, so it is the ID that
     * was stored when this screen was created.
     */
    String usertype,useremail,username,userid,userrole,token;

    /**
     * Random room number shared by updatecallingtoyes and generateToken. The first sets it and
     * sends "room" plus the number; the second reads it for the user name and the call screen
     * extras. A second call started before the first finishes changes the number that both pending
     * requests read.
     */
    int i1;

    /**
     * Spinner for the location settings check. It stays up while the system resolution dialog is
     * shown and is dismissed in the settings callback or in onActivityResult.
     */
    ProgressDialog pDialoggps;
    /**
     * When true, onStart re-checks the location providers once and continues booking if one of
     * them is on; onStart resets it to false before checking.
     */
    boolean openloc = false;
    JSONObject jsonobject;
    /**
     * jsonStr, jsonobject, chech_code and tokenvalue are written by the getToken, flag and flag1
     * background tasks and read in their onPostExecute. Each task therefore sees whatever the most
     * recent background pass stored, not necessarily its own result.
     */
    String jsonStr;

    String tokenURL;
    String chech_code;
    String updatetoken;
    /**
     * Endpoint URLs. onCreate builds each one from the stored web_url base plus a script name.
     */
    String getfreecallURL,updatecallingspURL,datetimeURL,getTokenURL,getCallingFeesUrl;

    String tokenvalue;
    /**
     * Spinner shared by FetchCordinates and GetAddressTask. The first shows it, and it stays up
     * until the address lookup finishes or no location fix was found.
     */
    ProgressDialog pDialogBook = null;
    /**
     * Passed unchanged to Makecall as its second argument when an ambulance call is placed.
     */
    final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";
    /**
     * Title, message and type given to Makecall for an ambulance call. i1_ambulance holds the
     * random call number made once a free calling ID arrives.
     */
    String i1_ambulance,title_ambulance = "Ambulance",msg_ambulance = "Calling From Patient",type_ambulance = "ambulance";
    /**
     * type_emergency and type_ward are the callType values handed to getCallingFees, which
     * forwards them to the payment screen.
     */
    String i1_emergency,title_emergency = "Emergency",msg_emergency = "Calling From Patient",type_emergency = "emergency";
    String i1_ward,title_ward = "Patient Ward",msg_ward = "Calling From Patient",type_ward = "ward";
    String No = "123456";
    /**
     * Reference to this activity. GetAddressTask uses it to build its Geocoder.
     */
    Activity context = this;

    /**
     * Inflates the layout, wires the toolbar and the drawer toggle, builds the endpoint URLs,
     * loads the login details and attaches the tile and button listeners. No request is sent here;
     * every network call starts from a click.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_welcome_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the title text on the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        re = false;
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer slides to animate the menu icon, and syncState sets the icon
        // to match whether the drawer is already open.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks Home as the current drawer entry. onStart and the No buttons of the exit and
        // logout dialogs set it again, so the check does not stay on an entry the user cancelled.
        navigationView.setCheckedItem(R.id.home);
        // A null tint list keeps each menu icon in its own colours instead of one shared tint; the
        // menu callbacks repeat this call.
        navigationView.setItemIconTintList(null);
        finddoctor = findViewById(R.id.patient);
        button_back = findViewById(R.id.btn);
        call = findViewById(R.id.call);
        call1 = findViewById(R.id.call1);
        button_logout = findViewById(R.id.logout);
        myprofile = findViewById(R.id.profile);
        myaccount = findViewById(R.id.account);
        cal_ambulance = findViewById(R.id.cal_ambulance);
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // Each URL is the web_url string from the webservice_url preferences with a script name
        // appended directly. The base must therefore end with a separator, e.g. a base ending in
        // /api/ gives /api/view_token.php.
        getTokenURL = sharedpreferences_url.getString("web_url",null)+"view_token.php";
        datetimeURL = sharedpreferences_url.getString("web_url",null)+"update-cdatetime1.php";
        updatecallingspURL = sharedpreferences_url.getString("web_url",null)+"update-sp-calls.php";
        tokenURL = sharedpreferences_url.getString("web_url",null)+"mibevo.php";
        updatetoken = sharedpreferences_url.getString("web_url",null)+"update-token.php";
        getfreecallURL = sharedpreferences_url.getString("web_url",null)+"get_free_id.php";
        getCallingFeesUrl = sharedpreferences_url.getString("web_url",null)+"get_calling_fees.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Records a patient session (role "2") opened from the dashboard before the values are
        // read back below. The profile tile, the drawer's book entry and the address task write
        // the same pair again before they open the next screen.
        editor.putString("role","2").apply();
        editor.putString("callfrom","dashboard").apply();

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // userrole reads back the "2" written just above, because apply() updates the in-memory
        // preferences at once. usertype comes from the separate UserRole key.
        userrole = sharedpreferences.getString("role","");
        token = sharedpreferences.getString("getToken","");
        usertype = sharedpreferences.getString("UserRole","");
        useremail = sharedpreferences.getString("EmailId","");
        username = sharedpreferences.getString("UserName","");
        userid = sharedpreferences.getString("ID","");

        // With userrole holding "2", this test passes, so the logout button is shown and the back
        // button is hidden.
        if ((userrole.equals("2")) || (usertype.equals("2"))){
            button_logout.setVisibility(View.VISIBLE);
            button_back.setVisibility(View.GONE);
        }else {
            button_logout.setVisibility(View.GONE);
            button_back.setVisibility(View.VISIBLE);
        }

        myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientAccount.class);
                startActivity(i);
            }
        });

        // Booking tile. It needs a network first, then at least one location provider. With
        // neither GPS nor network location on, the settings dialog path runs; otherwise bookAction
        // goes straight to the permission check and the location fetch.
        finddoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable(getApplicationContext())) {
                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }else {



                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = false;
                    boolean network_enabled = false;

                    // Any exception from the check leaves the flag false, so a failed lookup
                    // counts as that provider being off.
                    try {
                        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ex) {
                    }

                    try {
                        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                    }

                    // Both providers are off, so Google Play services is asked to offer turning
                    // location on. The answer comes back through the settings callback or
                    // onActivityResult, and both of those call bookAction when location becomes
                    // available.
                    if (!gps_enabled && !network_enabled) {
                        displayLocationSettingsRequest(PatientWelcomeNavigationActivity.this);
                    } else {

                        bookAction();
                    }

                }


            }
        });

        myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes role and callfrom again before opening the profile screen, which starts
                // with the contact information page.
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("role","2").apply();
                editor.putString("callfrom","dashboard").apply();
                Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientProfileContactInformation.class);
                startActivity(i);
            }
        });


        // call1 starts the ward chain, call the emergency chain and cal_ambulance the ambulance
        // chain. Each chain first asks the server for a free calling ID of its type.
        call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCallingId_Ward();

            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCallingId_Emergency();


            }
        });

        cal_ambulance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getCallingId_Ambulance();

            }
        });



        button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout asks for confirmation, then posts to the update-token endpoint and signs
                // out locally only when the server answers "100". Any other code, a null body or a
                // Volley error leaves the user signed in and shows an alert. The same sequence
                // appears in the options menu and in the drawer's logout entry, so a change must
                // be made in all three places.
                new android.support.v7.app.AlertDialog.Builder(PatientWelcomeNavigationActivity.this)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.wantlogout)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (!isNetworkAvailable(getApplicationContext())) {
                                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }
                                else {

                                    // Not cancellable, so the user cannot act on the screen while
                                    // the request is in flight. Every response path dismisses it.
                                    final ProgressDialog pDialog1 = new ProgressDialog(PatientWelcomeNavigationActivity.this);
                                    pDialog1.setMessage(getString(R.string.Pleasewait));
                                    pDialog1.setCancelable(false);
                                    pDialog1.show();
                                    StringRequest strReq = new StringRequest(Request.Method.POST,updatetoken, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {

                                            // Dismissed before parsing, so a JSON parse failure
                                            // below leaves no spinner on screen.
                                            pDialog1.dismiss();

                                            JSONObject json_obj;
                                            try {
                                                if (response == null) {
                                                    pDialog1.dismiss();
                                                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {
                                                    json_obj = new JSONObject(response);
                                                    String responsecode = json_obj.getString("responsecode");

                                                    if (responsecode.equals("100")) {

                                                        // editor is the LOGINCHECK editor. clear() followed
                                                        // by commit() removes every key in that file,
                                                        // including role, ID and the stored token, and it
                                                        // does so synchronously before the services stop and
                                                        // the login screen opens.
                                                        if (!editor.equals(null) && !editor.equals(" ")){
                                                            editor.clear().commit();
                                                        }

                                                        // Stops each of the six listed services before
                                                        // leaving, so none keeps running under the cleared
                                                        // login.
                                                        stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                        stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                        stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                        stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                        stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                        stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                        // CLEAR_TOP removes any activities above an existing
                                                        // LoginActivity in this task, and finish() removes
                                                        // this screen so back from the login screen cannot
                                                        // return to it.
                                                        Intent intent2 = new Intent(PatientWelcomeNavigationActivity.this, LoginActivity.class);
                                                        intent2.addCategory(Intent.CATEGORY_HOME);
                                                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent2);
                                                        finish();
                                                    } else if (responsecode.equals("500")) {

                                                        new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    } else {
                                                        new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            pDialog1.dismiss();
                                            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                    }) {
                                        @Override
                                        public Map<String, String> getParams() {
                                            // Volley calls getParams when it builds the POST body.
                                            // The body carries the user ID and the literal token
                                            // value "no".
                                            Map<String, String> map = new HashMap<String, String>();

                                            map.put("userid", userid);
                                            map.put("token", "no");

                                            return map;
                                        }
                                    };

                                    // A new request queue is created for this request; every
                                    // request site in this class does the same.
                                    RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
                                    requestQueue.add(strReq);

                                }

                            }
                        })
                        .setNegativeButton(R.string.no1, null).show();


            }
        });

    }

    /**
     * When connected, fetches the token with getToken and then runs flag1, which posts flag "2"
     * and opens MainActivity1 on "100". When offline, it shows the connection alert.
     * AsyncTask.execute runs the two tasks one after the other on a single background thread, in
     * the order they were started.
     */
    private void checkInternetConnCall1() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnection(true);

            // The try only guards starting the task; failures inside getToken are caught in its
            // own doInBackground.
            try {
                new getToken().execute();
            }catch (Exception e){

            }

            new flag1().execute();
        } else {
            isConnection(false);
        }
    }

    /**
     * Same as checkInternetConnCall1, but it runs flag, which posts flag "1" and opens
     * MainActivity2 on "100".
     */
    private void checkInternetConnCall() {
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnection(true);

            try {
                new getToken().execute();
            }catch (Exception e){

            }

            new flag().execute();
        } else {
            isConnection(false);
        }
    }

    /**
     * Only reports the connection state: the alert appears when offline and nothing happens when
     * online.
     */
    private void checkInternetConn() {

        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnection(true);

        } else {
            isConnection(false);
        }
    }

    /**
     * Shows a non-cancellable alert only for false. Its Ok button just closes it.
     */
    private void isConnection(boolean b) {

        if (!b) {

            new AlertDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .setTitle("Internet Connection")
                    .setMessage("It seems your  Internet connection is not available. Please check")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {


                        }
                    }).show();
        }

    }

    /**
     * Back first closes an open drawer; otherwise it asks before leaving.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new android.support.v7.app.AlertDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Starting the launcher's home intent and then finishing this activity
                            // sends the user to the device home screen rather than to any screen
                            // underneath.
                            Intent intent2 = new Intent(Intent.ACTION_MAIN);
                            intent2.addCategory(Intent.CATEGORY_HOME);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent2);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no1, null).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        navigationView.setItemIconTintList(null);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.patient_welcome_navigation, menu);
        return true;
    }

    /**
     * Options menu. The settings entry runs the same confirm-and-logout request as the logout
     * button, the change password entry opens that screen, and the website entry opens the clinic
     * site in whichever app handles ACTION_VIEW. The superclass result is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        navigationView.setItemIconTintList(null);
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            new android.support.v7.app.AlertDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                            else {

                                final ProgressDialog pDialog1 = new ProgressDialog(PatientWelcomeNavigationActivity.this);
                                pDialog1.setMessage(getString(R.string.Pleasewait));
                                pDialog1.setCancelable(false);
                                pDialog1.show();
                                // Same update-token request, response handling and sign-out steps
                                // as the logout button in onCreate.
                                StringRequest strReq = new StringRequest(Request.Method.POST,updatetoken, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        pDialog1.dismiss();

                                        JSONObject json_obj;
                                        try {
                                            if (response == null) {
                                                pDialog1.dismiss();
                                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            } else {
                                                json_obj = new JSONObject(response);
                                                String responsecode = json_obj.getString("responsecode");

                                                if (responsecode.equals("100")) {

                                                    if (!editor.equals(null) && !editor.equals(" ")){
                                                        editor.clear().commit();
                                                    }

                                                    stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                    stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                    stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                    stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                    Intent intent2 = new Intent(PatientWelcomeNavigationActivity.this, LoginActivity.class);
                                                    intent2.addCategory(Intent.CATEGORY_HOME);
                                                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent2);
                                                    finish();
                                                } else if (responsecode.equals("500")) {

                                                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {
                                                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog1.dismiss();
                                        new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> map = new HashMap<String, String>();

                                        map.put("userid", userid);
                                        map.put("token", "no");

                                        return map;
                                    }
                                };

                                RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
                                requestQueue.add(strReq);

                            }

                        }
                    })
                    .setNegativeButton(R.string.no1, null).show();

        }else if (id == R.id.action_change_password) {
            Intent intent= new Intent(PatientWelcomeNavigationActivity.this, ChangePassword.class);
            startActivity(intent);
        }else if (id == R.id.hospital_website) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://clinic-site.example")));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer entries: profile sections, future and previous consultations, booking, change
     * password, exit and logout. Home does nothing because this is already the home screen. The
     * drawer closes after every choice, and returning true shows the tapped entry as selected,
     * which is why the exit and logout dialogs reset the check to Home when cancelled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navigationView.setItemIconTintList(null);
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.home) {

        } else if (id == R.id.contact) {
            Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientProfileContactInformation.class);
            startActivity(i);
        } else if (id == R.id.medical) {
            Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientProfileMedicalHistory.class);
            startActivity(i);
        } else if (id == R.id.life) {
            Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientProfileLifeStyle.class);
            startActivity(i);
        } else if (id == R.id.family) {
            Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientProfileFamilyHistory.class);
            startActivity(i);
        } else if (id == R.id.insurance) {
            Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientProfileHealthInsurance.class);
            startActivity(i);
        }else if (id == R.id.fut_app) {
            Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientFutureConsultations.class);
            startActivity(i);
        }else if (id == R.id.pre_app) {
            Intent i= new Intent(PatientWelcomeNavigationActivity.this, PatientPreviousConsultations.class);
            startActivity(i);
        }else if (id == R.id.book) {

            // Same role and callfrom pair as in onCreate, written before the booking chain starts.
            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role","2").apply();
            editor.putString("callfrom","dashboard").apply();

            // The doctor page sends the booking location, so this takes the home tile's path,
            // which stores it before the page opens.
            finddoctor.performClick();
        }else if (id == R.id.chpass) {
            Intent i= new Intent(PatientWelcomeNavigationActivity.this, ChangePassword.class);
            startActivity(i);
        } else if (id == R.id.exit) {
            // Same confirm-and-leave step as onBackPressed. Choosing No moves the drawer check
            // back to Home, because the Exit entry became selected when it was tapped.
            new android.support.v7.app.AlertDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent2 = new Intent(Intent.ACTION_MAIN);
                            intent2.addCategory(Intent.CATEGORY_HOME);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent2);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    navigationView.setCheckedItem(R.id.home);
                                }
                            }
                    ).show();
        }else  if (id == R.id.logout) {
            // Same logout request as the logout button; choosing No resets the drawer check to
            // Home.
            new android.support.v7.app.AlertDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                            else {

                                final ProgressDialog pDialog1 = new ProgressDialog(PatientWelcomeNavigationActivity.this);
                                pDialog1.setMessage(getString(R.string.Pleasewait));
                                pDialog1.setCancelable(false);
                                pDialog1.show();
                                // Identical to the other two logout requests, posting userid and
                                // the token "no" to updatetoken.
                                StringRequest strReq = new StringRequest(Request.Method.POST,updatetoken, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        pDialog1.dismiss();

                                        JSONObject json_obj;
                                        try {
                                            if (response == null) {
                                                pDialog1.dismiss();
                                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            } else {
                                                json_obj = new JSONObject(response);
                                                String responsecode = json_obj.getString("responsecode");

                                                if (responsecode.equals("100")) {

                                                    if (!editor.equals(null) && !editor.equals(" ")){
                                                        editor.clear().commit();
                                                    }

                                                    stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                    stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                    stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                    stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                    Intent intent2 = new Intent(PatientWelcomeNavigationActivity.this, LoginActivity.class);
                                                    intent2.addCategory(Intent.CATEGORY_HOME);
                                                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent2);
                                                    finish();
                                                } else if (responsecode.equals("500")) {

                                                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {
                                                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog1.dismiss();
                                        new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> map = new HashMap<String, String>();

                                        map.put("userid", userid);
                                        map.put("token", "no");

                                        return map;
                                    }
                                };

                                RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
                                requestQueue.add(strReq);

                            }

                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    navigationView.setCheckedItem(R.id.home);
                                }
                            }
                    ).show();
        }

        // Runs for every entry, including those that only open a dialog, so the dialog appears
        // over a closed drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Each time the screen becomes visible, Home is checked again in the drawer. If openloc is
     * set, it is cleared first so the check runs once, and the providers are tested again. With
     * none on, a toast asks the user to turn location on; otherwise booking continues.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigationView.setCheckedItem(R.id.home);
        if (openloc) {
            boolean gps_enabled = false;
            boolean network_enabled = false;
            openloc = false;
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }

            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            if (!gps_enabled && !network_enabled) {
                Toast.makeText(this, R.string.openloca, Toast.LENGTH_LONG).show();
            } else {
                bookAction();
            }
        }

    }

    /**
     * Starts a video call of the given type. It picks a random room number, posts the type and
     * room to the update-sp-calls endpoint, and on "100" hands over to generateToken. Other codes,
     * Volley errors and null bodies show the connection alert.
     */
    void updatecallingtoyes(String callingtype) {


        Random rand = new SecureRandom();
        // nextInt(MAX_VALUE - 5) yields 0 to MAX_VALUE - 6, so adding 5 gives 5 to MAX_VALUE - 1
        // without overflow. For example, a draw of 0 gives the room "room5" and the user "user5".
        i1 = rand.nextInt(Integer.MAX_VALUE - 5) + 5;


        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
            final ProgressDialog pDialog = new ProgressDialog(PatientWelcomeNavigationActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST,updatecallingspURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    JSONObject json_obj;
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            json_obj = new JSONObject(response);
                            String responsecode = json_obj.getString("responsecode");

                            // Only "100" moves on to the token request; the call screen never
                            // opens without it.
                            if (responsecode.equals("100")) {

                                generateToken(callingtype);
                            } else if (responsecode.equals("500")) {

                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();

                    // type is the callingtype argument. room is "room" plus i1, read when Volley
                    // builds the body rather than when the request was created.
                    map.put("type", callingtype);
                    map.put("room", "room" + i1);
                    return map;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
            requestQueue.add(strReq);


        }



    }

    /**
     * Asks tokenURL for a video token for "user" plus i1. On "100", the token, room and user name
     * go as extras to MainActivity2 for emergency or to MainActivity1 for ward; any other type
     * receives the token but opens nothing. Codes other than "100" show the connection alert.
     */
    void generateToken(final String callingtype) {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
            final ProgressDialog pDialog = new ProgressDialog(PatientWelcomeNavigationActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST,tokenURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    JSONObject json_obj;
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            json_obj = new JSONObject(response);
                            String responsecode = json_obj.getString("responsecode");

                            if (responsecode.equals("100")){

                                // A "100" reply without a token key throws here. The catch only
                                // logs it, so no screen opens and no alert shows.
                                String vtoken = json_obj.getString("token");
                                if (callingtype.equals("emergency")) {
                                    Intent intent = new Intent(PatientWelcomeNavigationActivity.this, MainActivity2.class);
                                    intent.putExtra("vtoken", vtoken);
                                    // vroom and vuser use the same i1, so the call screen receives
                                    // the room name registered in updatecallingtoyes and the user
                                    // name the token was requested for.
                                    intent.putExtra("vroom", "room" + i1);
                                    intent.putExtra("vuser", "user" + i1);
                                    startActivity(intent);
                                } else if (callingtype.equals("ward")) {

                                    Intent intent = new Intent(PatientWelcomeNavigationActivity.this, MainActivity1.class);
                                    intent.putExtra("vtoken", vtoken);
                                    intent.putExtra("vroom", "room" + i1);
                                    intent.putExtra("vuser", "user" + i1);
                                    startActivity(intent);
                                }

                            }else {

                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("username", "user" + i1);
                    return map;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
            requestQueue.add(strReq);
        }

    }


    /**
     * Static, so it works with any context. With no active network, getActiveNetworkInfo returns
     * null and the result is false; otherwise the result is the network's connected state.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Switches the app language. It sets the JVM default locale, applies a configuration with that
     * locale and its layout direction to both the activity's and the application's resources, and
     * saves the code under My_Lang in the settings preferences. Views already on screen keep their
     * text until they are inflated again, e.g. when the activity is recreated.
     */
    public void setLocal(String lang)
    {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        // Layout direction follows the locale, so a right-to-left language such as "ar" mirrors
        // layouts.
        config.setLayoutDirection(myLocale);

        Resources resources = getResources();
        Resources resources1 = getApplicationContext().getResources();
        // Both resource objects get the same configuration, so strings loaded later through the
        // application context match this activity.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        resources1.updateConfiguration(config, resources.getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    /**
     * Returns the saved My_Lang code, or the current default language when none is saved, e.g.
     * "en" on an English device that has no saved choice.
     */
    public String getLocal()
    {

        String current= Locale.getDefault().getLanguage();

        SharedPreferences prefs = getSharedPreferences("settings",Context.MODE_PRIVATE);
        String language = prefs.getString("My_Lang", current);

        return language;
    }


    /**
     * Asks for a free ambulance calling ID. On "100" it makes a random call number and passes the
     * ID, with the ambulance title, message and type, to Makecall, then calls get_user_token. On
     * "200" it tells the user no ambulance is available. Unlike emergency and ward, this path has
     * no fee lookup or payment screen.
     */
    void getCallingId_Ambulance(){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
            final ProgressDialog pDialog = new ProgressDialog(PatientWelcomeNavigationActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST,getfreecallURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    JSONObject json_obj;
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            json_obj = new JSONObject(response);
                            String responsecode = json_obj.getString("responsecode");

                            // Only this branch reads id; a "100" reply without it throws, and the
                            // catch just logs the exception.
                            if (responsecode.equals("100")) {

                                String id = json_obj.getString("id");

                                Random rand = new SecureRandom();
                                // Same range as the room number: 5 to MAX_VALUE - 1. It is stored
                                // as a decimal string, e.g. a draw of 37 stored as "42".
                                int i = rand.nextInt(Integer.MAX_VALUE - 5) + 5;
                                i1_ambulance = ""+i;

                                {
                                    // Makecall's arguments are positional, so adding or moving one
                                    // shifts the meaning of every argument after it.
                                    Makecall makecall = new Makecall(PatientWelcomeNavigationActivity.this,SERVER_KEY,title_ambulance,msg_ambulance,type_ambulance,id,i1_ambulance,"","","","",
                                            "","","","","","","","","",
                                            "","no","","","video");
                                    makecall.get_user_token();


                                }

                            } else if (responsecode.equals("200")) {

                                // "200" is the only code with its own message; "500" and unknown
                                // codes fall back to the connection alert.
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title("Alert !")
                                        .content(R.string.ambulancenotavailable)
                                        .positiveText("Ok")
                                        .show();
                            }else if (responsecode.equals("500")) {

                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();

                    // The type sent chooses which kind of free calling ID the server looks for.
                    // Emergency and ward post their own type to the same URL.
                    map.put("type", "ambulance");
                    return map;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
            requestQueue.add(strReq);


        }

    }

    /**
     * Emergency path: request a free calling ID of type emergency, then call getCallingFees with
     * that ID. "200" means emergency is currently unavailable.
     */
    void getCallingId_Emergency(){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
            final ProgressDialog pDialog = new ProgressDialog(PatientWelcomeNavigationActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST, getfreecallURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    JSONObject json_obj;
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            json_obj = new JSONObject(response);
                            String responsecode = json_obj.getString("responsecode");

                            if (responsecode.equals("100")) {

                                String id = json_obj.getString("id");


                                // type_emergency holds "emergency", the same text sent as the
                                // request type, so the fee lookup and the payment screen see a
                                // matching type.
                                getCallingFees(type_emergency,id);

                            } else if (responsecode.equals("200")) {

                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title("Alert !")
                                        .content(R.string.Emergencyiscurrentlyunavailable)
                                        .positiveText("Ok")
                                        .show();
                            }else if (responsecode.equals("500")) {

                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("type", "emergency");
                    return map;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
            requestQueue.add(strReq);


        }

    }

    /**
     * Ward path: same steps as emergency with type "ward", and its own unavailable message on
     * "200".
     */
    void getCallingId_Ward(){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
            final ProgressDialog pDialog = new ProgressDialog(PatientWelcomeNavigationActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST, getfreecallURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    JSONObject json_obj;
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            json_obj = new JSONObject(response);
                            String responsecode = json_obj.getString("responsecode");

                            if (responsecode.equals("100")) {

                                String id = json_obj.getString("id");

                                // type_ward holds "ward", matching the type posted for the free
                                // ID.
                                getCallingFees(type_ward,id);

                            } else if (responsecode.equals("200")) {

                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title("Alert !")
                                        .content(R.string.PatientWardiscurrentlyunavailable)
                                        .positiveText("Ok")
                                        .show();
                            }else if (responsecode.equals("500")) {

                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("type", "ward");
                    return map;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
            requestQueue.add(strReq);


        }

    }

    /**
     * Looks up the fee for the call type and opens PayEmergencyAndWard with the fee, the type and
     * the free calling ID from the step before. The ID travels only in the intent, not in any
     * field. "200", "500", unknown codes and errors all show the connection alert.
     */
    void getCallingFees(final String callFrom,final  String freeCallingId){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
            final ProgressDialog pDialog = new ProgressDialog(PatientWelcomeNavigationActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST, getCallingFeesUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    JSONObject json_obj;
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            json_obj = new JSONObject(response);
                            String responsecode = json_obj.getString("responsecode");

                            if (responsecode.equals("100")) {
                                // fees is read as a string and passed on unchanged; a reply with
                                // fees 150 sends "150".
                                String callFees = json_obj.getString("fees");
                                Intent i = new Intent(PatientWelcomeNavigationActivity.this,PayEmergencyAndWard.class);
                                i.putExtra("callFees",callFees);
                                i.putExtra("callType",callFrom);
                                i.putExtra("freeCallingId",freeCallingId);
                                startActivity(i);

                            } else if (responsecode.equals("200")) {
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }else if (responsecode.equals("500")) {

                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("type", callFrom);
                    return map;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(PatientWelcomeNavigationActivity.this);
            requestQueue.add(strReq);


        }

    }

    /**
     * Asks Google Play services whether high-accuracy location settings are met and, if they can
     * be fixed, shows the system dialog to turn location on. setAlwaysShow(true) tells the check
     * that location is required to continue.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        // connect() is asynchronous; the settings result arrives later through the callback set
        // below.
        googleApiClient.connect();

        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The 10 s interval and 5 s fastest interval describe the request being checked; this
        // client requests no updates.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());


        // Shown after the check is queued, and kept up until the callback or onActivityResult
        // dismisses it. A status code not listed in the switch leaves it showing.
        pDialoggps = new ProgressDialog(this);
        pDialoggps.setMessage(getString(R.string.Pleasewait));
        pDialoggps.setCancelable(false);
        pDialoggps.show();

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Settings already satisfy the request, so booking continues at once.
                    case LocationSettingsStatusCodes.SUCCESS:

                        pDialoggps.dismiss();
                        bookAction();
                        break;
                    // The user can fix the settings. The system dialog opens and its answer
                    // reaches onActivityResult under REQUEST_CHECK_SETTINGS, where the spinner is
                    // dismissed.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {

                            status.startResolutionForResult(PatientWelcomeNavigationActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            pDialoggps.dismiss();
                            Toast.makeText(PatientWelcomeNavigationActivity.this, "PendingIntent unable to execute request ", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // The settings cannot be changed from a dialog, so only a toast is shown and
                    // booking stops.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        pDialoggps.dismiss();
                        Toast.makeText(PatientWelcomeNavigationActivity.this, "Location settings are inadequate, and cannot be fixed here. Dialog not created.", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * RESULT_OK from the location dialog continues booking through bookAction. RESULT_CANCELED
     * shows a toast asking the user to turn location on, and other request codes do nothing more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismisses the location progress dialog for any request code before the result is
        // checked. A screen recreated while the settings dialog was up has no progress dialog.
        if (pDialoggps != null) pDialoggps.dismiss();
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Repeats the dismiss above; dismissing a dialog that is already closed
                        // has no effect.
                        if (pDialoggps != null) pDialoggps.dismiss();

                        bookAction();
                        break;
                    case Activity.RESULT_CANCELED:
                        if (pDialoggps != null) pDialoggps.dismiss();
                        Toast.makeText(this, R.string.plsopenlocation, Toast.LENGTH_LONG).show();
                        break;
                }
                break;
        }
    }


    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request,
     * after an explanation dialog when the system says one should be shown, and returns false.
     * bookAction then stops, and booking resumes from onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user, then request the permission again.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // The request is made only after the user taps OK on the explanation,
                            // so closing the dialog another way sends no request.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(PatientWelcomeNavigationActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);

                            }
                        })
                        .create()
                        .show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the answer to request 99. On a grant it starts FetchCordinates directly, skipping
     * bookAction because the permission is now held. On a denial, or a cancelled request with
     * empty arrays, it explains that booking needs location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, fetch the location
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // Runs only when the second permission check also reports the permission
                        // as granted.
                        new FetchCordinates().execute();

                    }

                } else {
                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.permissiondeniednotbook)
                            .positiveText(R.string.ok)
                            .show();

                }
                return;
            }
        }

    }

    /**
     * Reverse-geocodes one point to a country name using the device locale. Returns null when the
     * lookup throws IOException or finds no address; otherwise it returns the first address's
     * country name.
     */
    public static String getCountryName(Context ctx, double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        String result = null;
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            if (addressList != null && (addressList.size() != 0) && (!addressList.isEmpty())) {
                Address address = addressList.get(0);
                String country = address.getCountryName();
                result  = country;
            }
        } catch (IOException e) {
            return result;
        }
        return result;
    }

    /**
     * Entry point of the location fetch, called from the booking tile, the settings callback,
     * onActivityResult and onStart. It fetches only when permission is already held; otherwise
     * checkLocationPermission starts the request and the result handler takes over.
     */
    void bookAction() {

        if (checkLocationPermission()) {
            new FetchCordinates().execute();
        }

    }

    /**
     * Checks high-accuracy settings with a 5 s interval and a 2 s fastest interval. When they can
     * be fixed, it opens the system dialog under REQUEST_CHECK_SETTINGS, so the answer goes
     * through the same onActivityResult branch. Other statuses, and a failure to start the dialog,
     * do nothing.
     */
    protected void createLocationRequest() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    status.startResolutionForResult(PatientWelcomeNavigationActivity.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException e) {
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Gets one location fix on a background thread, stores it for booking and hands it to
     * GetAddressTask. pDialogBook, shown in onPreExecute, stays up on success and is dismissed by
     * GetAddressTask.
     */
    public class FetchCordinates extends AsyncTask<String, Integer, String> {
        TheLocationClass locationClass = null;

        @Override
        protected void onPreExecute() {
            pDialogBook = new ProgressDialog(PatientWelcomeNavigationActivity.this);
            pDialogBook.setMessage(getString(R.string.Pleasewait));
            pDialogBook.setCancelable(false);
            pDialogBook.show();
            // The location helper is created here on the main thread, before doInBackground starts
            // asking it for updates.
            locationClass = new TheLocationClass(PatientWelcomeNavigationActivity.this);
        }

        @Override
        protected String doInBackground(String... strings) {
            locationClass.requestForUpdates();

            // Blocks this background thread until the location helper reports a location, asking
            // for updates again on every pass, for at most 30 s; with no fix by then,
            // onPostExecute shows the no-location alert.
            long deadline = SystemClock.elapsedRealtime() + 30000;
            while (locationClass.getLocation() == null && SystemClock.elapsedRealtime() < deadline) {
                locationClass.requestForUpdates();
            }
            // Nothing is returned; onPostExecute reads the fix straight from locationClass.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Location location1 = locationClass.getLocation();

            if (location1 != null) {

                SharedPreferences sp = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
                SharedPreferences.Editor myEdit = sp.edit();
                // Coordinates are stored as decimal strings, e.g. 30.0444 becomes "30.0444". Each
                // apply() writes the editor's pending changes, so both keys are saved.
                myEdit.putString("Latitude", location1.getLatitude() +"").apply();
                myEdit.putString("Longitude", location1.getLongitude() +"").apply();

                // The address lookup runs next, and pDialogBook stays up until it finishes.
                new GetAddressTask(getApplicationContext()).execute(location1);
            } else {
                // No fix arrived within the wait, so the spinner is closed here because
                // GetAddressTask will not run.
                pDialogBook.dismiss();
                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                        .title(R.string.alert)
                        .content(R.string.connotgrtloc)
                        .positiveText(R.string.ok)
                        .show();
            }
        }
    }

    /**
     * Turns the fix into a country name on a background thread, then saves it and opens the doctor
     * page on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetAddressTask extends AsyncTask<Location, Void, String> {
        Context mContext;

        public GetAddressTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Location... params) {
            // The Geocoder is built from the outer activity's context field, and the device's
            // default locale sets the language of the country name.
            Geocoder geocoder =
                    new Geocoder(context, Locale.getDefault());
            // Get the current location from the input parameter list
            Location loc = params[0];
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                // Asks for at most one address for the point. An IOException from the geocoder
                // returns "no".
                addresses = geocoder.getFromLocation(loc.getLatitude(),
                        loc.getLongitude(), 1);
            } catch (IOException e1) {
                return "no";
            }
            // If the reverse geocode returned an address

            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);

                return address.getCountryName();
            } else {
                // An empty result also yields "no", the same marker as a failed lookup.
                return "no";
            }
        }

        /**
         * Saves the country in the booking preferences and opens the doctor page.
         */
        @Override
        protected void onPostExecute(String address) {

            // Closes the spinner that FetchCordinates opened, ending the booking wait.
            pDialogBook.dismiss();
            SharedPreferences sp = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sp.edit();
            myEdit.putString("Country", address).apply();

            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            // Same role and callfrom pair as elsewhere, written just before the doctor page opens.
            editor.putString("role","2").apply();
            editor.putString("callfrom","dashboard").apply();

            Intent intent = new Intent(PatientWelcomeNavigationActivity.this,
                    DoctorPageActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Fetches a token from view_token.php in the background and, on "100", saves it under getToken
     * in LOGINCHECK, the key onCreate reads into token. Background exceptions are swallowed, so
     * onPostExecute decides from the shared jsonStr and chech_code fields alone. A null jsonStr
     * shows the connection alert, and "500" does nothing.
     */
    private class getToken extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // makeServiceCall is given method code 1 and an empty parameter list.
                ServiceHandler sh = new ServiceHandler();

                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(getTokenURL, 1, nameValuePairs);
                // If parsing fails here, chech_code and tokenvalue keep whatever earlier runs
                // stored.
                jsonobject =new JSONObject(jsonStr);

                chech_code = jsonobject.getString("responsecode");
                tokenvalue = jsonobject.getString("token");

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (jsonStr == null) {
                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();

            }  else if (chech_code.equals("100")) {
                // Stored token replaces any previous value under getToken, while other LOGINCHECK
                // keys stay as they are.
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("getToken", tokenvalue).apply();
            } else if (chech_code.equals("500")) {


            }

        }
    }

    /**
     * Posts flag "1" to the update-cdatetime1 endpoint. On "100" it opens MainActivity2 and
     * finishes this screen. A null body or an unknown code shows the connection alert, and "500"
     * does nothing.
     */
    private class flag extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("flag", "1"));
                ServiceHandler sh = new ServiceHandler();

                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(datetimeURL, 1, nameValuePairs);
                // On a parse failure the exception is printed, and chech_code keeps its earlier
                // value for onPostExecute.
                jsonobject =new JSONObject(jsonStr);

                chech_code = jsonobject.getString("responsecode");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (jsonStr == null) {
                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();

            } else if (chech_code.equals("100")) {
                // finish() removes the dashboard, so back from the call screen does not return
                // here.
                Intent intent = new Intent(PatientWelcomeNavigationActivity.this, MainActivity2.class);
                startActivity(intent);
                finish();
            }  else if (chech_code.equals("500")) {


            }  else {

                new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            }

        }
    }

    /**
     * Same request as flag, but with flag "2". On "100" it opens MainActivity1 and finishes this
     * screen. Unlike flag, a null body shows nothing; only a non-null body with an unknown code
     * shows the alert.
     */
    private class flag1 extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("flag", "2"));
                ServiceHandler sh = new ServiceHandler();

                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(datetimeURL, 1, nameValuePairs);
                jsonobject =new JSONObject(jsonStr);

                chech_code = jsonobject.getString("responsecode");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The whole branch is skipped when no body came back, so a failed request ends
            // silently.
            if (jsonStr != null) {
                if (chech_code.equals("100")) {
                    Intent intent = new Intent(PatientWelcomeNavigationActivity.this, MainActivity1.class);
                    startActivity(intent);
                    finish();
                }  else if (chech_code.equals("500")) {


                }  else {

                    new MaterialDialog.Builder(PatientWelcomeNavigationActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }

        }
    }
}
