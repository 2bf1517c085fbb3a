/*
 * Serves as the home screen for doctor-side accounts. It reads a stored web-service base URL and
 * login data from shared preferences, builds endpoint URLs, and routes the home tiles, toolbar
 * menu and navigation drawer to other screens, showing or hiding controls by user type. The call
 * tile runs a chain of three POST requests: fetch the last booked patient, mark that booking as
 * calling, then request a token and open the video screen with the booking details. Each link
 * starts only when the previous response carries responsecode "100", and the doctorConsultation
 * field carries the booking between them. Logout, offered in three places, posts to the token
 * endpoint and, on "100", clears the login preferences, stops background services and returns to
 * login.
 */
package com.obberel.AmrMasoud.Doctor.Home;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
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
import android.widget.EditText;
import android.widget.LinearLayout;

import app.RT_Pref;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Doctor.Account.DoctorAccount;
import com.obberel.AmrMasoud.Doctor.Account.Future_Consultation;
import com.obberel.AmrMasoud.Doctor.Account.previous_Consultation;
import com.obberel.AmrMasoud.Doctor.NewDoctorActivity;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileChargesPayment;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileContactInformation;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileEducation;
import com.obberel.AmrMasoud.Doctor.Profile.ViewDoctorAvailableTime;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity3;
import com.obberel.AmrMasoud.Patient.Home.ChangePassword;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.RT_SharedPref;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;
import com.obberel.AmrMasoud.model.DoctorConsultationClass;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint-only annotation: it tells the build that this class is meant for API level 24 (N) so
 * newer-API calls are not flagged; it adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.N)

public class DoctorWelcomeNavigation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Copied from the "UserType" key of the LOGINCHECK preferences; the end of onCreate compares
     * it with "ambulance", "ward" and "admin" to pick which controls are visible, and an empty
     * default falls into the general branch.
     */
    String UserType;
    String connection = "";
    /**
     * Held as a field because onBackPressed and onNavigationItemSelected both need to test or
     * close the drawer after onCreate has found it.
     */
    private DrawerLayout drawer;
    /**
     * The three home tiles: call starts the consultation request chain, while myprofile and
     * myaccount open profile and account screens; the latter two are hidden for some user types.
     */
    LinearLayout call, myprofile, myaccount;
    Button button_back, button_logout;
    /**
     * Handle on the LOGINCHECK preferences file, from which onCreate reads all login values; the
     * matching editor field is what the logout flows clear.
     */
    SharedPreferences sharedpreferences;
    String UserToken, userrole, UserRole, userid, useremail, usertype;
    NavigationView navigationView;
    SharedPreferences.Editor editor;
    /**
     * Preferences file "webservice_url", whose "web_url" entry is the base that every endpoint URL
     * below is appended to.
     */
    SharedPreferences sharedpreferences_url;
    /**
     * Full endpoint URLs assembled once in onCreate; BookedPatientVist is the first link of the
     * call chain and updatecallingURL the second.
     */
    String BookedPatientVist, updatecallingURL;
    /**
     * tokenURL is the third link of the call chain, used by generateToken to fetch the video
     * token.
     */
    String datetimeURL, tokenURL;
    String tokenvalue;
    String jsonStr;
    String chech_code;
    private RT_Pref rtpref1;
    JSONObject jsonobject;
    /**
     * Refers to this activity and is passed as the Context to RT_SharedPref.saveDoctorID in
     * onCreate.
     */
    AppCompatActivity context = this;
    RT_SharedPref sharedPreference;
    String patient_id;
    EditText edtComment;
    /**
     * updatetoken is the endpoint all three logout flows post to; gettoken and token are both
     * filled from the same "getToken" preference.
     */
    String getTokenURL, updatetoken, gettoken, token;
    /**
     * Booking returned by getLastPatientCall; updatecallingtoyes and generateToken read its ids,
     * so it stays null until the first successful fetch and those two methods only run after it is
     * set.
     */
    DoctorConsultationClass doctorConsultation;

    /**
     * Button that opens NewDoctorActivity; the user-type check at the end of onCreate shows it
     * only in the admin branch.
     */
    Button new_doctor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise the lookups return
        // null and the listener registrations throw.
        setContentView(R.layout.activity_doctor_welcome_navigation);




        // Listener is attached here, but whether the button can be seen is decided only at the end
        // of onCreate by the user-type branch.
        new_doctor= (Button)findViewById(R.id.new_doctor);
        new_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoctorWelcomeNavigation.this,NewDoctorActivity.class);
                startActivity(intent);
            }
        });

        // Each endpoint is the saved base plus a script name, so with a base B the booked-patient
        // URL is B followed by view-last-booked-patient.php; if no base was saved, getString
        // returns null and Java string concatenation puts the text "null" at the front.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        BookedPatientVist = (sharedpreferences_url.getString("web_url", null) + "view-last-booked-patient.php");
        datetimeURL = (sharedpreferences_url.getString("web_url", null) + "update-cdatetime1.php");
        updatecallingURL = (sharedpreferences_url.getString("web_url", null) + "update-calls-calling.php");
        tokenURL = (sharedpreferences_url.getString("web_url", null) + "mibevo.php");
        updatetoken = (sharedpreferences_url.getString("web_url", null) + "update-token.php");
        // Installing the toolbar as the action bar is what lets onCreateOptionsMenu place its menu
        // there and lets the drawer toggle below draw its icon on it; the default title is hidden.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        rtpref1 = new RT_Pref();

        // Every login value defaults to the empty string when its key is missing, so the equals
        // checks at the end of onCreate never run on null; usertype and UserRole both come from
        // the "UserRole" key, while userrole comes from "role".
        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        UserType = sharedpreferences.getString("UserType", "");
        UserToken = sharedpreferences.getString("UserToken", "");
        // userid is sent as "userid" in logout requests and as "docid" in the booked-patient
        // request, so an empty value here reaches the server as an empty parameter.
        userid = sharedpreferences.getString("ID", "");
        userrole = sharedpreferences.getString("role", "");
        usertype = sharedpreferences.getString("UserRole", "");
        useremail = sharedpreferences.getString("EmailId", "");
        UserRole = sharedpreferences.getString("UserRole", "");

        // Both fields take the value under "getToken"; the logout requests do not send it and
        // always post the literal token "no" instead.
        gettoken = sharedpreferences.getString("getToken", "");
        token = sharedpreferences.getString("getToken", "");
        call = (LinearLayout) findViewById(R.id.call);

        // Button and tile ids from the layout; a missing id would make the setOnClickListener
        // calls below throw.
        button_back = (Button) findViewById(R.id.btn);
        button_logout = (Button) findViewById(R.id.logout);
        myprofile = (LinearLayout) findViewById(R.id.profile);
        myaccount = (LinearLayout) findViewById(R.id.account);

        // Fetches LOGINCHECK and its editor again; the editor left in the field after this line is
        // the one whose clear().commit() wipes the login data on logout.
        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Passes the logged-in user id to RT_SharedPref.saveDoctorID on every creation of this
        // screen, using this activity as the Context.
        sharedPreference = new RT_SharedPref();
        sharedPreference.saveDoctorID(context, userid);



        // Goes to LoginActivity without touching the stored login data; finish removes this screen
        // so pressing back on the login screen does not return here.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(DoctorWelcomeNavigation.this, LoginActivity.class);

                startActivity(intent);
                finish();

            }
        });
        // Account tile; in the general user branch it is visible, in the ambulance/ward and admin
        // branches it is hidden.
        myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DoctorWelcomeNavigation.this, DoctorAccount.class);
                startActivity(intent);

            }
        });

        // Profile tile opens the same contact-information screen as the nav_camera drawer item.
        myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DoctorWelcomeNavigation.this, DoctorProfileContactInformation.class);
                startActivity(intent);
            }
        });
        // Starts the three-request call chain through getLastBookedPatient; nothing else runs
        // here, so all progress and error feedback comes from the chain's own dialogs.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLastBookedPatient();
            }
        });

        // Logout from the home button; the same confirmation and request flow is repeated for the
        // toolbar action_settings item and the drawer logout item.
        button_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-cancelable, so the user must pick yes or no; the no button has a null
                // listener and only closes the dialog.
                new AlertDialog.Builder(DoctorWelcomeNavigation.this)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.wantlogout)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked before any dialog or request is created,
                                // so with no active network only the alert appears and nothing is
                                // sent.
                                if (!isNetworkAvailable(getApplicationContext())) {
                                    new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    // A non-cancelable progress dialog blocks the screen until
                                    // either the response or the error listener dismisses it.
                                    final ProgressDialog pDialog1 = new ProgressDialog(DoctorWelcomeNavigation.this);
                                    pDialog1.setMessage(getString(R.string.Pleasewait));
                                    pDialog1.setCancelable(false);
                                    pDialog1.show();
                                    // POST form request; its body comes from the getParams
                                    // override at the end of this anonymous class, not from the
                                    // URL.
                                    StringRequest request1 = new StringRequest(Request.Method.POST, updatetoken,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    pDialog1.dismiss();
                                                    try {
                                                        // The body must be a JSON object with a string
                                                        // "responsecode"; "100" means logout succeeded, any
                                                        // other code shows the same connection alert and
                                                        // leaves the user logged in.
                                                        if (response != null) {
                                                            JSONObject obj = new JSONObject(response);
                                                            String check_Code = obj.getString("responsecode");
                                                            if (check_Code.equals("100")) {

                                                                // clear().commit() removes every key in LOGINCHECK
                                                                // and writes synchronously, so the stored login data
                                                                // is gone before the login screen is started below.
                                                                if (!editor.equals(null) && !editor.equals(" ")) {
                                                                    editor.clear().commit();
                                                                }
                                                                // Stops six background services by class;
                                                                // stopService on a service that is not running
                                                                // simply returns false, so this is harmless when
                                                                // some are already stopped.
                                                                stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                                stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                                stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                                stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                                stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                                stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                                // CLEAR_TOP removes any activities above an existing
                                                                // LoginActivity in this task, and finish then
                                                                // removes this screen as well.
                                                                Intent intent = new Intent(DoctorWelcomeNavigation.this, LoginActivity.class);
                                                                intent.addCategory(Intent.CATEGORY_HOME);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(intent);
                                                                finish();
                                                            } else if (check_Code.equals("500")) {

                                                                new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                        .title(R.string.alert)
                                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                        .positiveText(R.string.ok)
                                                                        .show();

                                                            } else {
                                                                new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                        .title(R.string.alert)
                                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                        .positiveText(R.string.ok)
                                                                        .show();

                                                            }
                                                        } else {
                                                            pDialog1.dismiss();

                                                            new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        }
                                                    } catch (JSONException e) {
                                                        // A body that is not JSON or lacks "responsecode"
                                                        // ends here: the progress dialog is already
                                                        // dismissed, the exception is only logged, and no
                                                        // message is shown.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {

                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Runs on Volley errors such as a timeout or an HTTP
                                                    // error status; the progress dialog is closed before
                                                    // the alert so they do not stack.
                                                    pDialog1.dismiss();

                                                    new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();

                                                }
                                            }) {
                                        @Override
                                        public Map<String, String> getParams() {
                                            Map<String, String> params1 = new HashMap<String, String>();
                                            params1.put("userid", userid);
                                            params1.put("token", "no");
                                            return params1;
                                        }
                                    };
                                    // A fresh queue is created for this one request; Volley
                                    // delivers the listener callbacks on the main thread, which is
                                    // why they can show dialogs directly.
                                    com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(DoctorWelcomeNavigation.this);
                                    requestQueue.add(request1);
                                }
                            }
                        })
                        .setNegativeButton(R.string.no1, null)
                        .show();
            }
        });

        // The toggle links the drawer to the toolbar's navigation icon; syncState sets that icon
        // to match the drawer's current open or closed state, and it needs the toolbar already
        // installed above.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks home as the selected drawer item on first display; onStart and the dialog no
        // buttons restore this same selection later.
        navigationView.setCheckedItem(R.id.home);

        // Ambulance or ward users, or either of two fixed e-mail accounts, lose the second drawer
        // item, the account tile and the new-doctor button but keep the profile tile; getItem
        // works by position, so reordering the menu resource changes which entry is hidden.
        if (UserType.equals("ambulance") || UserType.equals("ward") || (useremail.equals("emergency@clinic.example")) || useremail.equals("ward_one@clinic.example")) {
            navigationView.getMenu().getItem(1).setVisible(false);
            myaccount.setVisibility(View.GONE);
            new_doctor.setVisibility(View.GONE);
            myprofile.setVisibility(View.VISIBLE);




        } else if (UserType.equals("admin")) {
            // Admin accounts hide the first two drawer items by position and both profile and
            // account tiles, and are the only branch that shows the new-doctor button.
            navigationView.getMenu().getItem(0).setVisible(false);
            navigationView.getMenu().getItem(1).setVisible(false);

            new_doctor.setVisibility(View.VISIBLE);
            myaccount.setVisibility(View.GONE);
            myprofile.setVisibility(View.GONE);


        } else {
            // Any other user type, including an empty one, sees both tiles and no new-doctor
            // button.
            myaccount.setVisibility(View.VISIBLE);
            myprofile.setVisibility(View.VISIBLE);
            new_doctor.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible again, so coming back from a screen opened
        // through the drawer shows home as selected.
        super.onStart();
        navigationView.setCheckedItem(R.id.home);
    }

    /**
     * A null NetworkInfo means no active network, so it is treated the same as a network that
     * exists but is not connected.
     */
    private void checkInternetConn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            isConnection(true);
        } else {
            isConnection(false);
        }

    }

    /**
     * Only the false case does anything: a non-cancelable alert whose OK button just closes it,
     * since AlertDialog buttons dismiss the dialog on their own.
     */
    public void isConnection(boolean internet) {

        if (!internet) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert)
                    .setMessage(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    }).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when it is already closed does back ask whether
        // to leave the app.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {

            new AlertDialog.Builder(DoctorWelcomeNavigation.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_MAIN with CATEGORY_HOME opens the device home screen;
                            // NEW_TASK is needed because home lives in another task, and finishing
                            // afterwards removes this screen.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            DoctorWelcomeNavigation.this.finish();

                        }
                    })
                    .setNegativeButton(R.string.no1, null)
                    .show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.doctor_welcome_navigation, menu);
        // Returning true is what makes the inflated menu show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Despite its id, action_settings runs the full logout flow, identical to the home logout
        // button.
        if (id == R.id.action_settings) {

            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // With no active network the alert appears and no request or progress
                            // dialog is created.
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                final ProgressDialog pDialog1 = new ProgressDialog(DoctorWelcomeNavigation.this);
                                pDialog1.setMessage(getString(R.string.Pleasewait));
                                pDialog1.setCancelable(false);
                                pDialog1.show();
                                // Same token-reset POST as the button flow: userid plus token "no"
                                // to the updatetoken URL.
                                StringRequest request1 = new StringRequest(Request.Method.POST, updatetoken,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                pDialog1.dismiss();
                                                try {
                                                    if (response != null) {
                                                        JSONObject obj = new JSONObject(response);
                                                        String check_Code = obj.getString("responsecode");
                                                        // Only code "100" clears LOGINCHECK, stops the
                                                        // services and returns to login; every other code, a
                                                        // null body and request errors all show the
                                                        // connection alert.
                                                        if (check_Code.equals("100")) {

                                                            if (!editor.equals(null) && !editor.equals(" ")) {
                                                                editor.clear().commit();
                                                            }
                                                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                            stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                            Intent intent = new Intent(DoctorWelcomeNavigation.this, LoginActivity.class);
                                                            intent.addCategory(Intent.CATEGORY_HOME);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            finish();
                                                        } else if (check_Code.equals("500")) {

                                                            new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        } else {
                                                            new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        }
                                                    } else {
                                                        pDialog1.dismiss();

                                                        new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                pDialog1.dismiss();

                                                new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();

                                            }
                                        }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params1 = new HashMap<String, String>();
                                        params1.put("userid", userid);
                                        params1.put("token", "no");
                                        return params1;
                                    }
                                };
                                com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(DoctorWelcomeNavigation.this);
                                requestQueue.add(request1);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no1, null)
                    .show();
        } else if (id == R.id.action_change_password) {
            // This item opens ChangePassword from the patient package, while the drawer chpass
            // item opens DocotorChangePassword.
            Intent i = new Intent(DoctorWelcomeNavigation.this, ChangePassword.class);
            startActivity(i);

        } else if (id == R.id.hospital_website) {

            // Hands the site address to whichever app handles ACTION_VIEW; startActivity throws
            // ActivityNotFoundException when no installed app can open it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://clinic.example"));
            startActivity(intent);


        }

        // The superclass result is returned for every item, so items not matched above still get
        // the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home needs no action because this screen is already showing; the drawer is still closed
        // at the end of the method.
        if (id == R.id.home) {
        } else if (id == R.id.nav_camera) {
            // The four profile items each start their screen on top of this one, which stays in
            // the back stack.
            startActivity(new Intent(this, DoctorProfileContactInformation.class));

        } else if (id == R.id.nav_gallery) {
            startActivity(new Intent(this, DoctorProfileEducation.class));

        } else if (id == R.id.nav_slideshow) {
            startActivity(new Intent(this, ViewDoctorAvailableTime.class));

        } else if (id == R.id.nav_manage) {
            startActivity(new Intent(this, DoctorProfileChargesPayment.class));

        } else if (id == R.id.pre_app) {
            startActivity(new Intent(this, previous_Consultation.class));

        } else if (id == R.id.fut_app) {
            startActivity(new Intent(this, Future_Consultation.class));

        } else if (id == R.id.chpass) {
            startActivity(new Intent(this, DocotorChangePassword.class));

        } else if (id == R.id.exit) {
            // The exit item is checked as soon as it is tapped, so the no button below puts the
            // selection back on home; yes opens the device home screen and finishes this activity.
            new AlertDialog.Builder(DoctorWelcomeNavigation.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            DoctorWelcomeNavigation.this.finish();

                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            navigationView.setCheckedItem(R.id.home);
                        }
                    })
                    .show();
        } else if (id == R.id.logout) {
            // Same logout flow as the home button and toolbar item, differing only in the no
            // button, which puts the drawer selection back on home.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // No request is made and nothing is cleared while offline; only the
                            // alert is shown.
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                final ProgressDialog pDialog1 = new ProgressDialog(DoctorWelcomeNavigation.this);
                                pDialog1.setMessage(getString(R.string.Pleasewait));
                                pDialog1.setCancelable(false);
                                pDialog1.show();
                                // POSTs userid and token "no" to the updatetoken URL, built by the
                                // getParams override below.
                                StringRequest request1 = new StringRequest(Request.Method.POST, updatetoken,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                pDialog1.dismiss();
                                                try {
                                                    if (response != null) {
                                                        JSONObject obj = new JSONObject(response);
                                                        String check_Code = obj.getString("responsecode");
                                                        // Code "100" clears all login preferences, stops the
                                                        // six services and returns to login; other codes
                                                        // keep the session and show the alert.
                                                        if (check_Code.equals("100")) {

                                                            if (!editor.equals(null) && !editor.equals(" ")) {
                                                                editor.clear().commit();
                                                            }
                                                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                            stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                            Intent intent = new Intent(DoctorWelcomeNavigation.this, LoginActivity.class);
                                                            intent.addCategory(Intent.CATEGORY_HOME);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            finish();
                                                        } else if (check_Code.equals("500")) {

                                                            new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        } else {
                                                            new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        }
                                                    } else {
                                                        pDialog1.dismiss();

                                                        new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                pDialog1.dismiss();

                                                new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();

                                            }
                                        }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params1 = new HashMap<String, String>();
                                        params1.put("userid", userid);
                                        params1.put("token", "no");
                                        return params1;
                                    }
                                };
                                com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(DoctorWelcomeNavigation.this);
                                requestQueue.add(request1);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            navigationView.setCheckedItem(R.id.home);
                        }
                    })
                    .show();
        }

        // The drawer closes after every choice, including home and the dialog items, and returning
        // true marks the tapped item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Thin entry point used by the call tile; all work happens in getLastPatientCall.
     */
    private void getLastBookedPatient() {
        getLastPatientCall();
    }



    /**
     * Static so it needs only the passed Context; it returns true only when an active network
     * exists and reports itself connected, so false covers both no network and a network still
     * connecting.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * First link of the call chain: posts the doctor id, turns a "100" reply into the
     * doctorConsultation field and moves on to updatecallingtoyes; "500" shows the
     * NoFutureConsultation message and any other code the connection alert.
     */
    void getLastPatientCall() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Each link of the chain shows its own non-cancelable progress dialog and dismisses it
            // at the start of both callbacks, so only one is visible at a time.
            final ProgressDialog pDialog = new ProgressDialog(DoctorWelcomeNavigation.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, BookedPatientVist,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (response != null) {
                                    JSONObject obj = new JSONObject(response);
                                    String check_Code = obj.getString("responsecode");
                                    if (check_Code.equals("100")) {
                                        // The booking must arrive as an object under
                                        // "fconslt_arr"; if it or any of the fourteen string keys
                                        // below is missing, getJSONObject or getString throws, the
                                        // catch only logs it and the chain stops without a
                                        // message.
                                        JSONObject objPatient = obj.getJSONObject("fconslt_arr");
                                        // Arguments follow the constructor's parameter order,
                                        // taken from server keys bookid through patient_name, and
                                        // the fifteenth argument is always the empty string.
                                        doctorConsultation = new DoctorConsultationClass(objPatient.getString("bookid"),
                                                objPatient.getString("patientid"),
                                                objPatient.getString("docid"),
                                                objPatient.getString("shareInformation"),
                                                objPatient.getString("meeting_method"),
                                                objPatient.getString("meeting_purpose"),
                                                objPatient.getString("current_medical_condition"),
                                                objPatient.getString("fees"),
                                                objPatient.getString("payment_method"),
                                                objPatient.getString("bookingdatetime"),
                                                objPatient.getString("createddatetime"),
                                                objPatient.getString("status"),
                                                objPatient.getString("images"),
                                                objPatient.getString("patient_name"),
                                                ""
                                        );
                                        // Called only after doctorConsultation is assigned,
                                        // because the next request's parameters read its booking
                                        // and patient ids.
                                        updatecallingtoyes();
                                    } else if (check_Code.equals("500")) {

                                        new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                .title(R.string.alert)
                                                .content(R.string.NoFutureConsultation)
                                                .positiveText(R.string.ok)
                                                .show();

                                    } else {
                                        new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    }

                                } else {
                                    pDialog.dismiss();

                                    new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params1 = new HashMap<String, String>();
                    // The logged-in user's id is sent as "docid", so the server looks up the last
                    // booking for this account.
                    params1.put("docid", userid);
                    return params1;
                }
            };
            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(DoctorWelcomeNavigation.this);
            requestQueue.add(request);
        }
    }

    /**
     * Second link of the call chain: posts the booking id, patient id and callingstatus "yes", and
     * on "100" calls generateToken; any other code, a null body or an error shows the connection
     * alert and ends the chain.
     */
    void updatecallingtoyes() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(DoctorWelcomeNavigation.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // Targets updatecallingURL, built from the stored base in onCreate.
            StringRequest request = new StringRequest(Request.Method.POST, updatecallingURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (response != null) {
                                    JSONObject obj = new JSONObject(response);
                                    String check_Code = obj.getString("responsecode");
                                    if (check_Code.equals("100")) {
                                        // The token request runs only after the server reports the
                                        // calling status as updated.
                                        generateToken();

                                    } else if (check_Code.equals("500")) {

                                        new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    } else {
                                        new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    }

                                } else {
                                    pDialog.dismiss();

                                    new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }
                    }) {

                // Volley reads these parameters after the request is queued, so doctorConsultation
                // must already be set; getLastPatientCall guarantees this by assigning it before
                // calling this method.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("bookid", doctorConsultation.getBookid());
                    params.put("callingstatus", "yes");
                    params.put("pid", doctorConsultation.getPatientid());
                    return params;

                }
            };
            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(DoctorWelcomeNavigation.this);
            requestQueue.add(request);
        }
    }

    /**
     * Third link of the call chain: asks tokenURL for a token for the doctor's user name and, on
     * "100", opens MainActivity3 with the token and every booking field as intent extras.
     */
    void generateToken() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(DoctorWelcomeNavigation.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, tokenURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (response != null) {
                                    JSONObject obj = new JSONObject(response);
                                    String check_Code = obj.getString("responsecode");
                                    if (check_Code.equals("100")) {
                                        // The reply must hold a string "token"; if it is missing,
                                        // getString throws and the catch below only logs it.
                                        String vtoken = obj.getString("token");
                                        // Extra keys must match those MainActivity3 reads; their
                                        // string values come unchanged from doctorConsultation.
                                        Intent i = new Intent(DoctorWelcomeNavigation.this, MainActivity3.class);
                                        i.putExtra("vtoken", vtoken);
                                        i.putExtra("vbookid", doctorConsultation.getBookid());
                                        i.putExtra("vpid", doctorConsultation.getPatientid());
                                        i.putExtra("vdid", doctorConsultation.getDocid());
                                        i.putExtra("vshare", doctorConsultation.getShareInformation());
                                        i.putExtra("vmeet", doctorConsultation.getMeeting_method());
                                        i.putExtra("vpurpose", doctorConsultation.getMeeting_purpose());
                                        i.putExtra("vcondition", doctorConsultation.getCurrent_medical_condition());
                                        i.putExtra("vfees", doctorConsultation.getFees());
                                        i.putExtra("vpayment", doctorConsultation.getPayment_method());
                                        i.putExtra("vbookdate", doctorConsultation.getBookingdatetime());
                                        i.putExtra("vcreatedate", doctorConsultation.getCreateddatetime());
                                        i.putExtra("vstatus", doctorConsultation.getStatus());
                                        i.putExtra("vimages", doctorConsultation.getImages());
                                        i.putExtra("vpnamw", doctorConsultation.getPatient_name());
                                        // Derived names: with docid "42" and bookid "7" this sends
                                        // vuser "user42" and vroom "room7"; "user42" is also the
                                        // username posted in getParams, so the token is requested
                                        // for the same user name the video screen receives.
                                        i.putExtra("vuser", "user" + doctorConsultation.getDocid());
                                        i.putExtra("vroom", "room" + doctorConsultation.getBookid());
                                        // Launched without finish, so this home screen stays
                                        // underneath the video screen.
                                        startActivity(i);
                                    } else {
                                        new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    }

                                } else {
                                    pDialog.dismiss();

                                    new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorWelcomeNavigation.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }
                    }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Builds "user" plus the booking's doctor id, for example "user42", matching
                    // the vuser extra passed on success.
                    params.put("username", "user" + doctorConsultation.getDocid());
                    return params;

                }
            };
            com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(DoctorWelcomeNavigation.this);
            requestQueue.add(request);
        }
    }


    /**
     * Switches the app language: sets the JVM default locale, applies a new Configuration with
     * that locale and its layout direction to both the activity and application resources, and
     * saves the code under "My_Lang" in the "settings" preferences.
     */
    public void setLocal(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // Layout direction follows the locale, so a right-to-left language such as Arabic flips
        // the layout direction.
        config.setLayoutDirection(myLocale);
        android.content.res.Resources res = getResources();
        android.content.res.Resources res1 = getApplicationContext().getResources();
        // Views already inflated keep their current text until they are recreated; only resources
        // loaded after this line use the new configuration.
        res.updateConfiguration(config, res.getDisplayMetrics());
        // The application resources are updated with the activity's display metrics so both
        // resource objects agree on the same configuration.
        res1.updateConfiguration(config, res.getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        // apply writes to disk in the background, so the in-memory value is visible to getLocal at
        // once even before the write finishes.
        editor.apply();
    }

    /**
     * Returns the saved "My_Lang" code, or the current default language when nothing was saved;
     * for example, with no saved value on an English device it returns "en", and after
     * setLocal("ar") it returns "ar".
     */
    public String getLocal() {
        String Lang = Locale.getDefault().getLanguage();
        String s = getSharedPreferences("settings", Context.MODE_PRIVATE).getString("My_Lang", Lang);

        return s;
    }

}
