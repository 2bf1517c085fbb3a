/*
 * Screen that shows the signed-in patient's upcoming consultations and also hosts the patient
 * navigation drawer. load() posts the patient id to the future-consultations endpoint through one
 * shared Volley queue, turns the JSON reply into DoctorConsultationClass rows, and swaps the list
 * adapter, the empty view or the network-error view. Tapping a row opens
 * PatientFutureConsultationDetails with that row's fields as extras. A booking path, bookAction()
 * through FetchCordinates and then GetAddressTask, needs the fine-location permission, polls for a
 * fix, stores the coordinates and country in BOOKING_LOCATION preferences and then opens
 * FindDoctorActivity. The location-settings checks feed that path through onActivityResult.
 */
package com.obberel.AmrMasoud.Patient.Account;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Patient.BookAppointment.FindDoctorActivity;
import com.obberel.AmrMasoud.Patient.Home.ChangePassword;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileContactInformation;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileFamilyHistory;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileHealthInsurance;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileLifeStyle;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileMedicalHistory;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.TheLocationClass;
import com.obberel.AmrMasoud.adapter.DoctorConsultationAdapter;
import com.obberel.AmrMasoud.adapter.PatientConsultationAdapter;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;
import com.obberel.AmrMasoud.model.DoctorConsultationClass;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer activity; its listener methods handle both the drawer menu and the permission and
 * location-settings callbacks that drive the booking flow.
 */
public class PatientFutureConsultations extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    LinearLayout nodata, l_network;
    ListView lvMain;
    Button retry;
    ProgressDialog pDialoggps;

    /**
     * Rows shown in lvMain; load() replaces the list, and the click listener reads it by position,
     * so a position always refers to the list from the latest load.
     */
    ArrayList<DoctorConsultationClass> consulatations;
    /**
     * Full endpoint URLs built in onCreate from the stored base URL; load() uses the first and the
     * logout branch uses the second.
     */
    String viewpreconsultaion, updatetoken;
    SharedPreferences sharedpreferences_url;
    SharedPreferences sharedpreferences;
    /**
     * Editor on the LOGINCHECK preferences; the logout branch clears through it, so it must point
     * at LOGINCHECK whenever that runs, which every assignment in this class keeps.
     */
    SharedPreferences.Editor editor;
    String userid;
    NavigationView navigationView;


    /**
     * When true, onStart re-checks the location providers once and continues booking; onStart
     * resets it before acting.
     */
    boolean openloc = false;
    /**
     * Request code shared by both location-settings resolutions so their results reach the same
     * case in onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Progress dialog opened by FetchCordinates and closed either by FetchCordinates on failure or
     * by GetAddressTask on success, so it stays up across both tasks.
     */
    ProgressDialog pDialogBook = null;
    /**
     * Outer activity reference that GetAddressTask uses for its Geocoder.
     */
    Activity context = this;
    /**
     * Made lazily on the first network load and stopped in onDestroy.
     */
    RequestQueue mRequestQueue;


    /**
     * Request code that onRequestPermissionsResult matches to recognize the location permission
     * reply.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_future_consultations);
        // The swipe indicator is cleared at once because load() shows its own blocking progress
        // dialog.
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.setRefreshing(false);
                load();
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The base URL comes from preferences; with a base of "base/" the list endpoint becomes
        // "base/view-patient-future-consultations.php".
        sharedpreferences_url = getSharedPreferences("webservice_url", MODE_PRIVATE);
        String webUrl = sharedpreferences_url.getString("web_url", null);
        viewpreconsultaion = webUrl + "view-patient-future-consultations.php";
        updatetoken = webUrl + "update-token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Marks the call origin as "mycall" each time the screen is created; the booking branch of
        // the drawer writes "dashboard" instead.
        editor.putString("callfrom", "mycall").apply();
        // Patient id sent as "pid" in load() and as "userid" at logout.
        userid = sharedpreferences.getString("ID", null);

        consulatations = new ArrayList<DoctorConsultationClass>();

        nodata = (LinearLayout) findViewById(R.id.l_data);
        lvMain = (ListView) findViewById(R.id.lvMain);
        l_network = (LinearLayout) findViewById(R.id.l_network);
        retry = (Button) findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });


        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(PatientFutureConsultations.this, PatientFutureConsultationDetails.class);
                i.putExtra("vbookid", consulatations.get(position).getBookid());
                i.putExtra("vpid", consulatations.get(position).getPatientid());
                i.putExtra("vdid", consulatations.get(position).getDocid());
                i.putExtra("vshare", consulatations.get(position).getShareInformation());
                i.putExtra("vmeet", consulatations.get(position).getMeeting_method());
                // meeting_purpose is an index into meetPurposeList, so "2" shows the third label;
                // a non-numeric value throws NumberFormatException and an index past the array end
                // throws ArrayIndexOutOfBoundsException.
                String purpose = getResources().getStringArray(R.array.meetPurposeList)[Integer.parseInt(consulatations.get(position).getMeeting_purpose())];
                i.putExtra("vpurpose", purpose);
                i.putExtra("vcondition", consulatations.get(position).getCurrent_medical_condition());
                i.putExtra("vfees", consulatations.get(position).getFees());
                // The payment method arrives in English and is replaced with the label for the
                // chosen language; values other than "Coupon" and "Insurance" pass through
                // unchanged.
                String payment_method = consulatations.get(position).getPayment_method();
                if (payment_method.equals("Coupon")) {
                    // getLocal() is read again for each comparison, so a language change stored in
                    // preferences applies the next time a row is tapped.
                    if (getLocal().equals("ar")) {
                        payment_method = "كوبون";
                    } else if (getLocal().equals("fr")) {
                        payment_method = "Coupon";
                    } else {
                        payment_method = "Coupon";
                    }
                } else if (payment_method.equals("Insurance")) {
                    if (getLocal().equals("ar")) {
                        payment_method = "تأمين";
                    } else if (getLocal().equals("fr")) {
                        payment_method = "Assurance";
                    } else {
                        payment_method = "Insurance";
                    }
                }
                i.putExtra("vpayment", payment_method);
                // The meeting method passed earlier is already translated, because load() stores
                // the translated text in each row.
                i.putExtra("vbookdate", consulatations.get(position).getBookingdatetime());
                i.putExtra("vcreatedate", consulatations.get(position).getCreateddatetime());
                i.putExtra("vstatus", consulatations.get(position).getStatus());
                i.putExtra("vimages", consulatations.get(position).getImages());
                i.putExtra("vpnamw", consulatations.get(position).getPatient_name());
                startActivity(i);
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.fut_app);
        // First fetch; later fetches come from pull-to-refresh, the retry button and the refresh
        // menu item.
        load();
    }

    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the refresh menu whose item onOptionsItemSelected routes to load().
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item reloads the list; any other item goes to the default handling.
        if (item.getItemId() == R.id.refersh) {
            load();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the views, binds an empty list so old rows vanish at once, and sends the request only
     * when a network is reported as connected; the reply decides which view is shown.
     */
    void load() {
        l_network.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        // A new list replaces the previous one, so rows from an earlier load are never mixed with
        // the new reply.
        consulatations = new ArrayList<DoctorConsultationClass>();
        DoctorConsultationAdapter adapter;
        adapter = new DoctorConsultationAdapter(PatientFutureConsultations.this, consulatations);
        lvMain.setAdapter(adapter);
        boolean conn = isNetworkAvailable(PatientFutureConsultations.this);

        // Without a connection only the network-error view is shown and no request is made.
        if (!conn) {
            l_network.setVisibility(View.VISIBLE);
        } else {
            l_network.setVisibility(View.INVISIBLE);
            nodata.setVisibility(View.INVISIBLE);
            final ProgressDialog pDialog = new ProgressDialog(PatientFutureConsultations.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            // The dialog cannot be dismissed by the user; both the success and error listeners
            // dismiss it.
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest jr = new StringRequest(Request.Method.POST, viewpreconsultaion, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        // A null body is treated like a network failure.
                        if (response == null) {
                            l_network.setVisibility(View.VISIBLE);
                        } else {
                            JSONObject ob = new JSONObject(response);
                            String res = ob.getString("responsecode");
                            // "100" means rows follow in fconslt_arr, "500" means the patient has
                            // none, and any other code shows the network-error view.
                            if (res.equals("100")) {
                                JSONArray ar = ob.getJSONArray("fconslt_arr");
                                for (int i = 0; i < ar.length(); i++) {
                                    JSONObject oo = ar.getJSONObject(i);
                                    String meeting_method = oo.getString("meeting_method");
                                    // Translates the English meeting method from the server into
                                    // the chosen language before it is stored; an unknown method
                                    // is kept as sent.
                                    if (meeting_method.equals("Home Visit")) {
                                        if (getLocal().equals("ar")) {
                                            meeting_method = "زيارة منزلية";
                                        } else if (getLocal().equals("fr")) {
                                            meeting_method = "Visite à domicile";
                                        } else {
                                            meeting_method = "Home Visit";
                                        }
                                    } else if (meeting_method.equals("Video")) {
                                        if (getLocal().equals("ar")) {
                                            meeting_method = "فيديو";
                                        } else if (getLocal().equals("fr")) {
                                            meeting_method = "Vidéo";
                                        } else {
                                            meeting_method = "Video";
                                        }
                                    } else if (meeting_method.equals("Clinic Visit")) {
                                        if (getLocal().equals("ar")) {
                                            meeting_method = "زيارة العيادة";
                                        } else if (getLocal().equals("fr")) {
                                            meeting_method = "Visite à la clinique";
                                        } else {
                                            meeting_method = "Clinic Visit";
                                        }
                                    } else if (meeting_method.equals("International Consultation")) {
                                        if (getLocal().equals("ar")) {
                                            meeting_method = "استشارة دولية";
                                        } else if (getLocal().equals("fr")) {
                                            meeting_method = "Consultation Internationale";
                                        } else {
                                            meeting_method = "International Consultation";
                                        }
                                    }
                                    // Every listed key must be present: a missing one throws
                                    // JSONException, which ends the loop and shows the error
                                    // toast.
                                    consulatations.add(new DoctorConsultationClass(oo.getString("bookid"), oo.getString("patientid"), ar.getJSONObject(i).getString("docid"), oo.getString("shareInformation"), meeting_method, oo.getString("meeting_purpose"), oo.getString("current_medical_condition"), oo.getString("fees"), oo.getString("payment_method"), oo.getString("bookingdatetime"), oo.getString("createddatetime"), oo.getString("status"), oo.getString("images"), oo.getString("doctor_name"), ""));
                                }
                                PatientConsultationAdapter adapter;
                                // The filled list is bound to a PatientConsultationAdapter,
                                // replacing the empty DoctorConsultationAdapter set at the start
                                // of load().
                                adapter = new PatientConsultationAdapter(PatientFutureConsultations.this, consulatations);
                                lvMain.setAdapter(adapter);
                                // A "100" reply with an empty array still shows the no-data view,
                                // the same as "500".
                                if (ar.length() == 0) {
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            } else if (res.equals("500")) {
                                nodata.setVisibility(View.VISIBLE);
                            } else {
                                l_network.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e1) {
                        // Malformed JSON or a missing key shows a toast and leaves the views as
                        // they were reset, with neither status view shown.
                        Toast.makeText(PatientFutureConsultations.this, R.string.SomeErrorOccurredPleaseTryAgain, Toast.LENGTH_LONG).show();
                        e1.printStackTrace();

                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors such as timeouts or HTTP failures dismiss the dialog and show
                    // the network-error view.
                    pDialog.dismiss();
                    l_network.setVisibility(View.VISIBLE);
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pid", userid);
                    return params;
                }
            };
            // One request queue, made on the first load, serves every load, and its cache is
            // cleared and caching disabled, so each refresh always goes to the server.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(PatientFutureConsultations.this);
            }
            mRequestQueue.getCache().clear();
            jr.setShouldCache(false);
            mRequestQueue.add(jr);
        }
    }

    // -------- Check Network Connection------- //
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns the app language stored under My_Lang in the settings preferences, falling back to
     * the device language, so "ar" or "fr" selects the translated labels.
     */
    public String getLocal() {
        String def = Locale.getDefault().getLanguage();
        SharedPreferences mPrefs = getSharedPreferences("settings", MODE_PRIVATE);

        String lang = mPrefs.getString("My_Lang", def);
        def = lang;
        return def;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.home) {
            Intent i = new Intent(this, PatientWelcomeNavigationActivity.class);
            // CLEAR_TOP brings back an existing welcome screen and removes the activities above
            // it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else if (id == R.id.contact) {
            Intent contact = new Intent(this, PatientProfileContactInformation.class);
            startActivity(contact);
            finish();
        } else if (id == R.id.medical) {
            Intent medical = new Intent(this, PatientProfileMedicalHistory.class);
            startActivity(medical);
            finish();
        } else if (id == R.id.life) {
            Intent life = new Intent(this, PatientProfileLifeStyle.class);
            startActivity(life);
            finish();
        } else if (id == R.id.family) {
            Intent family = new Intent(this, PatientProfileFamilyHistory.class);
            startActivity(family);
            finish();
        } else if (id == R.id.insurance) {
            Intent insurance = new Intent(this, PatientProfileHealthInsurance.class);
            startActivity(insurance);
            finish();
        } else if (id == R.id.fut_app) {
            // Already on this screen
        } else if (id == R.id.pre_app) {
            Intent in = new Intent(this, PatientPreviousConsultations.class);
            startActivity(in);
            finish();
        } else if (id == R.id.book) {
            // Booking marks role "2" and origin "dashboard" in LOGINCHECK before opening the
            // doctor search, and skips the location lookup that bookAction() performs.
            sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role", "2").apply();
            editor.putString("callfrom", "dashboard").apply();
            Intent findDoctorIntent = new Intent(this, FindDoctorActivity.class);
            startActivity(findDoctorIntent);
            finish();
        } else if (id == R.id.chpass) {
            Intent chpass = new Intent(this, ChangePassword.class);
            startActivity(chpass);
            finish();
        } else if (id == R.id.exit) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1).setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming exit sends the user to the device home screen and closes
                            // this activity.
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Declining resets the highlighted drawer item.
                            navigationView.setCheckedItem(R.id.contact);
                        }
                    }).show();

        } else if (id == R.id.logout) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Logout needs the server call, so without a connection only an alert
                            // is shown and the user stays signed in.
                            boolean isNetwork = isNetworkAvailable(getApplicationContext());
                            if (!isNetwork) {
                                new MaterialDialog.Builder(PatientFutureConsultations.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                final ProgressDialog pDialog = new ProgressDialog(PatientFutureConsultations.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();
                                // Posting token "no" for this user on update-token; only a "100"
                                // reply completes the local logout.
                                StringRequest jsonreq = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String arg0) {
                                        pDialog.dismiss();
                                        String responseString = arg0;
                                        try {
                                            if (responseString == null) {
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(PatientFutureConsultations.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            } else {
                                                JSONObject job = new JSONObject(responseString);
                                                String res = job.getString("responsecode");
                                                if (res.equals("100")) {
                                                    if (!editor.equals(null) && !editor.equals(" ")) {
                                                        // Clearing with commit() writes synchronously, so
                                                        // the stored login, including the ID, is gone before
                                                        // the login screen starts.
                                                        editor.clear().commit();
                                                    }
                                                    // Each listed messaging and call service is stopped
                                                    // so nothing keeps running for the signed-out user.
                                                    stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                    stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                    stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                    stopService(new Intent(getBaseContext(), SPEndCall.class));
                                                    Intent mainIntent = new Intent(PatientFutureConsultations.this, LoginActivity.class);
                                                    mainIntent.addCategory(Intent.CATEGORY_HOME);
                                                    // CLEAR_TOP removes activities above an existing
                                                    // login screen in the task.
                                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mainIntent);
                                                    finish();
                                                } else if (res.equals("500")) {
                                                    // A "500" reply and any other code give the same
                                                    // alert, and the user stays signed in.
                                                    new MaterialDialog.Builder(PatientFutureConsultations.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {
                                                    new MaterialDialog.Builder(PatientFutureConsultations.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A malformed reply is only logged; the dialog was
                                            // already dismissed at the top of the listener.
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PatientFutureConsultations.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }) {

                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> paramV = new HashMap<String, String>();
                                        paramV.put("userid", userid);
                                        paramV.put("token", "no");
                                        return paramV;
                                    }
                                };
                                // A separate queue is made for this single request; it is not the
                                // shared load() queue.
                                RequestQueue queue = Volley.newRequestQueue(PatientFutureConsultations.this);
                                queue.add(jsonreq);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            navigationView.setCheckedItem(R.id.contact);
                        }
                    }).show();
        }
        // Runs for every item, so the drawer closes even while a confirmation dialog is open.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks Play services whether the location settings allow high-accuracy updates, showing
     * pDialoggps until the answer comes; success continues with bookAction(), and a fixable state
     * opens the system dialog whose answer arrives in onActivityResult.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Interval of 10000 ms with a fastest of 5000 ms describes the updates the settings must
        // support; no updates are requested here.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks for the settings dialog to be shown whenever settings need changing.
        builder.setAlwaysShow(true);

        final PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());


        this.pDialoggps = new ProgressDialog(PatientFutureConsultations.this);
        this.pDialoggps.setMessage(getString(R.string.Pleasewait));
        this.pDialoggps.setCancelable(false);
        this.pDialoggps.show();

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // The system dialog is started for a result, so pDialoggps stays open until
                    // onActivityResult dismisses it.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(PatientFutureConsultations.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            PatientFutureConsultations.this.pDialoggps.dismiss();

                            Toast.makeText(PatientFutureConsultations.this, "PendingIntent unable to execute request ", Toast.LENGTH_LONG).show();

                        }
                        break;
                    case LocationSettingsStatusCodes.SUCCESS:
                        PatientFutureConsultations.this.pDialoggps.dismiss();
                        bookAction();
                        break;
                    // Settings that cannot be changed from here end the flow with a toast.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        PatientFutureConsultations.this.pDialoggps.dismiss();
                        Toast.makeText(PatientFutureConsultations.this, "Location settings are inadequate, and cannot be fixed here. Dialog not created.", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismisses the settings progress dialog first, before the request code is checked.
        PatientFutureConsultations.this.pDialoggps.dismiss();
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    PatientFutureConsultations.this.pDialoggps.dismiss();
                    bookAction();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    PatientFutureConsultations.this.pDialoggps.dismiss();
                    Toast.makeText(PatientFutureConsultations.this, R.string.plsopenlocation, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Returns true when fine location is already granted; otherwise it starts the request, with an
     * explanation dialog first if the system recommends one, and returns false so the caller waits
     * for onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(PatientFutureConsultations.this,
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        new FetchCordinates().execute();
                    }
                } else {
                    // permission denied
                    new MaterialDialog.Builder(this)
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
     * Reverse-geocodes one point and returns the country of the first address; it returns null
     * when no address is found or the lookup throws IOException.
     */
    public static String getCountryName(final Context context, final double latitude, final double longitude) {
        String countryName = null;

        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            // Asks for at most one address.
            final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            if (addresses != null && !addresses.isEmpty()) {
                countryName = addresses.get(0).getCountryName();
            }
        } catch (final IOException e) {
        }

        return countryName;

    }

    /**
     * Starts the coordinate fetch only when permission is already held; otherwise the flow resumes
     * in onRequestPermissionsResult.
     */
    void bookAction() {
        FetchCordinates fetchCordinates;
        if (checkLocationPermission()) {
            fetchCordinates = new FetchCordinates();
            fetchCordinates.execute();
        }
    }

    /**
     * Runs the same settings check with a 5000 ms interval and 2000 ms fastest interval; on
     * success it does nothing, and a fixable state opens the system dialog, whose RESULT_OK answer
     * continues booking through onActivityResult.
     */
    protected void createLocationRequest() {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Uses REQUEST_CHECK_SETTINGS, so onActivityResult handles this result
                            // the same way as the other settings check.
                            status.startResolutionForResult(PatientFutureConsultations.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-selects this screen's drawer item whenever the activity becomes visible again.
        navigationView.setCheckedItem(R.id.fut_app);
        // Runs once per openloc flag: if either the GPS or the network provider is enabled booking
        // continues, otherwise a toast asks for location.
        if (openloc) {
            openloc = false;
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;
            try {
                // Provider checks that throw are treated as disabled.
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
     * Second step of the booking flow: turns a Location into a country name off the main thread,
     * then saves it and opens the doctor search.
     */
    private class GetAddressTask extends AsyncTask<Location, Void, String> {
        Context mContext;

        /**
         * The context is kept in mContext; doInBackground builds its Geocoder from the outer
         * activity instead.
         */
        public GetAddressTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reverse-geocodes the given location and returns its country name,
         * or "no" if no address can be found or the lookup fails.
         *
         * @params params One or more Location objects
         */
        @Override
        protected String doInBackground(Location... params) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Get the current location from the input parameter list
            Location location = params[0];
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            } catch (IOException e1) {
                return "no";
            }
            // If the reverse geocode returned an address
            if (addresses != null && !addresses.isEmpty()) {
                // Get the first address
                Address address = addresses.get(0);


                String addressText = address.getCountryName();


                return addressText;

            } else {
                return "no";
            }
        }

        /**
         * Stores the country for the booking and opens the doctor search.
         */
        @Override
        protected void onPostExecute(String address) {
            // Closes the dialog opened by FetchCordinates, which stays up through both tasks.
            pDialogBook.dismiss();

            SharedPreferences prefs1 = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
            SharedPreferences.Editor conn = prefs1.edit();
            // Stores whatever doInBackground returned, so "no" is saved when no country was found.
            conn.putString("Country", address).apply();

            sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role", "2").apply();
            // Records role "2" and origin "mycall" before the doctor search opens; this activity
            // is not finished, so back returns here.
            editor.putString("callfrom", "mycall").apply();
            Intent findDoctor = new Intent(PatientFutureConsultations.this, FindDoctorActivity.class);
            startActivity(findDoctor);
        }
    }

    /**
     * First step of the booking flow: shows pDialogBook, waits up to 30 seconds for a fix from
     * TheLocationClass, stores the coordinates and hands the location to GetAddressTask, or shows
     * an alert if no fix came.
     */
    public class FetchCordinates extends AsyncTask<String, Integer, String> {
        TheLocationClass locationClass = null;

        @Override
        protected void onPreExecute() {
            PatientFutureConsultations.this.pDialogBook = new ProgressDialog(PatientFutureConsultations.this);
            PatientFutureConsultations.this.pDialogBook.setMessage(getString(R.string.Pleasewait));
            PatientFutureConsultations.this.pDialogBook.setCancelable(false);
            PatientFutureConsultations.this.pDialogBook.show();

            // Created in onPreExecute, which runs on the main thread before doInBackground uses
            // it.
            locationClass = new TheLocationClass(PatientFutureConsultations.this);

        }

        @Override
        protected String doInBackground(String... params) {

            locationClass.requestForUpdates();

            // Keep requesting until a location fix is available, for at most 30 s
            long deadline = SystemClock.elapsedRealtime() + 30000;
            // The loop keeps calling requestForUpdates without sleeping until getLocation returns
            // a value or the deadline passes.
            while (locationClass.getLocation() == null && SystemClock.elapsedRealtime() < deadline) {
                locationClass.requestForUpdates();
            }
            // The result is read from locationClass in onPostExecute, so nothing is returned.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Location location = locationClass.getLocation();
            if (location != null) {
                SharedPreferences prefs1 = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
                SharedPreferences.Editor timeIn = prefs1.edit();
                // Coordinates are saved as decimal strings, so a latitude of 30.05 is stored as
                // "30.05".
                timeIn.putString("Latitude", location.getLatitude() + "").apply();
                timeIn.putString("Longitude", location.getLongitude() + "").apply();
                // pDialogBook is left open here and is dismissed when GetAddressTask finishes.
                new GetAddressTask(getApplicationContext()).execute(location);
            } else {
                // With no fix within the deadline the dialog closes and an alert reports that the
                // location could not be found.
                PatientFutureConsultations.this.pDialogBook.dismiss();
                new MaterialDialog.Builder(PatientFutureConsultations.this)
                        .title(R.string.alert)
                        .content(R.string.connotgrtloc)
                        .positiveText(R.string.ok)
                        .show();

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the shared queue ends its dispatching; it is null if load() never reached the
        // network step.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
