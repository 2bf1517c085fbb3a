/*
 * Shows a logged-in patient's past consultations, fetched from a web service, in a list with a
 * navigation drawer for moving between patient screens. onCreate builds the endpoint URLs from a
 * stored base URL and reads the patient id, then load() posts that id, parses the JSON reply,
 * translates the meeting method into the chosen language and fills the list; tapping a row passes
 * that row's fields to a details screen. The drawer can also log out, which tells the server to
 * drop the token, wipes the login preferences and stops the messaging services. A location chain
 * runs bookAction, then the permission check, then FetchCordinates, then GetAddressTask, storing
 * coordinates and a country before opening doctor search; the permission and settings callbacks
 * re-enter that chain. The progress dialogs pDialoggps and pDialogBook are shared between the
 * steps that open and close them.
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
import android.view.MenuInflater;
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
 * Acts as its own drawer listener, so onNavigationItemSelected receives every drawer tap on this
 * screen.
 */
public class PatientPreviousConsultations extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {

    /**
     * Found in onCreate and read by onBackPressed and by the end of onNavigationItemSelected, so
     * both rely on onCreate having run.
     */
    private DrawerLayout drawer;
    NavigationView navigationView;

    /**
     * Backs the list; item clicks index into it by position, so it must hold the same rows, in the
     * same order, as the adapter on screen. load() replaces it with a fresh list on each call, and
     * the response appends to that new list.
     */
    ArrayList<DoctorConsultationClass> consulatations;
    ListView lvMain;
    /**
     * l_network is the retry panel for offline, failed or unexpected replies; nodata is the panel
     * for a reply that carries no rows. load() hides both before each request.
     */
    LinearLayout l_network,nodata;
    Button retry;
    /**
     * Both URLs are the stored "web_url" base plus a script name. If no base is stored, getString
     * returns null and Java string concatenation makes the URL start with the text "null".
     */
    String viewpreconsultaion,updatetoken;
    /**
     * sharedpreferences and editor point at the "LOGINCHECK" store, which the drawer and
     * GetAddressTask reassign. The logout path clears everything in that store through editor.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    /**
     * Patient id read from the "ID" key in LOGINCHECK; it is sent as "pid" when loading and as
     * "userid" at logout.
     */
    String userid;
    /**
     * Opened by displayLocationSettingsRequest and closed either in its callback or in
     * onActivityResult once the system settings dialog returns.
     */
    ProgressDialog pDialoggps;
    /**
     * Request code that links the settings-resolution dialog to onActivityResult. Both settings
     * checks in this class use it.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the fine-location request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Checked and reset in onStart, so the provider check and bookAction run at most once for each
     * time it is set.
     */
    boolean openloc = false;

    /**
     * Spans two tasks: FetchCordinates.onPreExecute creates it, and it is closed either in
     * FetchCordinates.onPostExecute when no fix arrives or in GetAddressTask.onPostExecute after
     * geocoding.
     */
    ProgressDialog pDialogBook = null;
    /**
     * Holds this activity; GetAddressTask builds its Geocoder with it.
     */
    Activity context = this;
    /**
     * Created lazily by the first load that passes the network check and reused by later loads;
     * onDestroy stops it if it exists.
     */
    RequestQueue rq;

    /**
     * The order matters: the URLs, userid and every view must be set before the final load() call,
     * because load and its getParams read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_previous_consultations);


        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        // Setup refresh listener which triggers new data loading
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the swipe spinner at once, since load() shows its own blocking progress
                // dialog while the request runs.
                pullToRefresh.setRefreshing(false);

                load();
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);


        sharedpreferences_url= getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        viewpreconsultaion= sharedpreferences_url.getString("web_url",null)+"view-patient-previous-consultations.php";
        updatetoken= sharedpreferences_url.getString("web_url",null)+"update-token.php";

        // Saving data to Shared preference
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();
        // Writes "mycall" under "callfrom" each time this screen is created. The drawer's book
        // entry overwrites it with "dashboard", and GetAddressTask writes "mycall" again before
        // opening doctor search.
        editor.putString("callfrom", "mycall").apply();

        // Stays null if "ID" was never stored; getParams then places that null into the request
        // map.
        userid = sharedpreferences.getString("ID",null);
        consulatations = new ArrayList<>();
        nodata = (LinearLayout) findViewById(R.id.l_data);
        lvMain  = (ListView) findViewById(R.id.lvMain);

        l_network = (LinearLayout) findViewById(R.id.l_network);
        retry = (Button) findViewById(R.id.retry);
        // Runs load() again after the offline or error panel has been shown; load() hides the
        // panel before it retries.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                load();
            }
        });

        // position indexes consulatations directly, which holds because the adapter attached in
        // the response is built from that same list.
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(PatientPreviousConsultations.this, PatientPreviousConsultationDetails.class);
                i.putExtra("vbookid", consulatations.get(position).getBookid());
                i.putExtra("vpid", consulatations.get(position).getPatientid());
                i.putExtra("vdid", consulatations.get(position).getDocid());
                i.putExtra("vshare",consulatations.get(position).getShareInformation());
                i.putExtra("vmeet", consulatations.get(position).getMeeting_method());
                // meeting_purpose must be a numeric string used as an index into the
                // meetPurposeList array, so "2" sends the third label. A non-numeric value throws
                // NumberFormatException, and a number beyond the array throws
                // ArrayIndexOutOfBoundsException.
                i.putExtra("vpurpose", getResources().getStringArray(R.array.meetPurposeList)[Integer.parseInt(consulatations.get(position).getMeeting_purpose())]);
                i.putExtra("vcondition", consulatations.get(position).getCurrent_medical_condition());
                i.putExtra("vfees", consulatations.get(position).getFees());

                // Only "Coupon" and "Insurance" are translated, by getLocal(): "ar" gets the
                // Arabic text, "fr" gets "Coupon" or "Assurance", and any other language keeps the
                // English word. Other methods pass through unchanged, and a null method would
                // throw here.
                String method=consulatations.get(position).getPayment_method();
                if(method.equals("Coupon")){
                    if(getLocal().equals("ar")){
                        method="كوبون";
                    }else if(getLocal().equals("fr")){
                        method="Coupon";
                    }else{
                        method="Coupon";
                    }
                }else if(method.equals("Insurance")){
                    if(getLocal().equals("ar")){
                        method="تأمين";
                    }else if(getLocal().equals("fr")){
                        method="Assurance";
                    }else{
                        method="Insurance";
                    }
                }
                i.putExtra("vpayment", method);
                i.putExtra("vbookdate", consulatations.get(position).getBookingdatetime());
                i.putExtra("vcreatedate", consulatations.get(position).getCreateddatetime());
                i.putExtra("vstatus", consulatations.get(position).getStatus());
                i.putExtra("vimages", consulatations.get(position).getImages());
                i.putExtra("vpnamw", consulatations.get(position).getPatient_name());
                startActivity(i);

            }
        });


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle draws the hamburger icon on the toolbar and opens the drawer; syncState
        // matches the icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Highlights this screen's own entry; onStart sets it again whenever the activity becomes
        // visible.
        navigationView.setCheckedItem(R.id.pre_app);


        // First fetch; later fetches come from pull-to-refresh, the retry button and the toolbar
        // refresh item.
        load();
    } @Override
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
        MenuInflater inflter = getMenuInflater();
        inflter.inflate(R.menu.refresh, menu);
        return true;
    }

    /**
     * The refresh item reloads and consumes the event; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refersh:
                load();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Clears the screen, then either shows the offline panel or posts the patient id and rebuilds
     * the list from the reply. Every call starts from a new empty list, so repeated refreshes
     * never show duplicate rows.
     */
    void load(){
        l_network.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        consulatations = new ArrayList<DoctorConsultationClass>();
        // Attaches an empty DoctorConsultationAdapter so old rows disappear while the request
        // runs; a filled reply later swaps in a PatientConsultationAdapter.
        lvMain.setAdapter(new DoctorConsultationAdapter(PatientPreviousConsultations.this,consulatations));

        // With no connected network, only the offline panel is shown and no request or dialog is
        // created.
        if (!isNetworkAvailable(PatientPreviousConsultations.this)) {
            l_network.setVisibility(View.VISIBLE);
        } else {
            l_network.setVisibility(View.INVISIBLE);
            nodata.setVisibility(View.INVISIBLE);

            // Not cancelable, so the user waits until one of the two listeners below dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(PatientPreviousConsultations.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest postReq = new StringRequest(Request.Method.POST, viewpreconsultaion,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {

                                // A null body is treated like a failed connection and shows the
                                // retry panel.
                                if (response == null) {

                                    l_network.setVisibility(View.VISIBLE);

                                } else {
                                    JSONObject jobject = new JSONObject(response);
                                    String responsecode = jobject.getString("responsecode");
                                    // "100" means rows follow; "500" shows the no-data panel; any
                                    // other code shows the retry panel. A missing "responsecode"
                                    // key throws JSONException, which leads to the toast below.
                                    if (responsecode.equals("100")) {

                                        // Each element becomes one list row; its meeting_method is
                                        // localised before the model object is built.
                                        JSONArray jarray = jobject.getJSONArray("fconslt_arr");
                                        for (int i = 0; i < jarray.length(); i++) {
                                            JSONObject object = jarray.getJSONObject(i);
                                            String methodbook=object.getString("meeting_method");
                                            // Four known methods are translated by getLocal(), for
                                            // example "Video" becomes "Vidéo" in French and
                                            // "Clinic Visit" becomes Arabic text for "ar". Any
                                            // other method text passes through as sent.
                                            if(methodbook.equals("Home Visit")){
                                                if(getLocal().equals("ar")){
                                                    methodbook="زيارة منزلية";
                                                }else if(getLocal().equals("fr")){
                                                    methodbook="Visite à domicile";
                                                }else{
                                                    methodbook="Home Visit";
                                                }
                                            }else if(methodbook.equals("Video")){
                                                if(getLocal().equals("ar")){
                                                    methodbook="فيديو";
                                                }else if(getLocal().equals("fr")){
                                                    methodbook="Vidéo";
                                                }else{
                                                    methodbook="Video";
                                                }
                                            }else if(methodbook.equals("Clinic Visit")){
                                                if(getLocal().equals("ar")){
                                                    methodbook="زيارة العيادة";
                                                }else if(getLocal().equals("fr")){
                                                    methodbook="Visite à la clinique";
                                                }else{
                                                    methodbook="Clinic Visit";
                                                }
                                            }else if(methodbook.equals("International Consultation")){
                                                if(getLocal().equals("ar")){
                                                    methodbook="استشارة دولية";
                                                }else if(getLocal().equals("fr")){
                                                    methodbook="Consultation Internationale";
                                                }else{
                                                    methodbook="International Consultation";
                                                }
                                            }

                                            // Each getString throws JSONException if its key is
                                            // missing, which ends the loop early and skips the
                                            // adapter swap below. The last constructor argument is
                                            // always an empty string here.
                                            consulatations.add(new DoctorConsultationClass(object.getString("bookid"),
                                                    object.getString("patientid"),
                                                    jarray.getJSONObject(i).getString("docid"),
                                                    object.getString("shareInformation"),
                                                    methodbook,
                                                    object.getString("meeting_purpose"),
                                                    object.getString("current_medical_condition"),
                                                    object.getString("fees"),
                                                    object.getString("payment_method"),
                                                    object.getString("bookingdatetime"),
                                                    object.getString("createddatetime"),
                                                    object.getString("status"),
                                                    object.getString("images"),
                                                    object.getString("doctor_name"),
                                                    ""));
                                        }

                                        // A fresh adapter is built over the filled list; if the
                                        // array was empty, the list stays blank and the no-data
                                        // panel is shown.
                                        PatientConsultationAdapter bla = new PatientConsultationAdapter(PatientPreviousConsultations.this,consulatations);
                                        lvMain.setAdapter(bla);
                                        if(jarray.length()==0){
                                            nodata.setVisibility(View.VISIBLE);
                                        }


                                    } else if (responsecode.equals("500")) {

                                        nodata.setVisibility(View.VISIBLE);

                                    } else {

                                        l_network.setVisibility(View.VISIBLE);

                                    }

                                }

                            } catch (JSONException e) {

                                Toast.makeText(PatientPreviousConsultations.this, R.string.SomeErrorOccurredPleaseTryAgain,
                                        Toast.LENGTH_LONG).show();
                                e.printStackTrace();

                            }


                        }

                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures end here: the dialog closes and the retry
                            // panel appears, leaving the list empty.
                            pDialog.dismiss();
                            l_network.setVisibility(View.VISIBLE);

                        }
                    }
            )

            {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pid", userid);
                    return params;
                }


            };

            // One queue, made on the first load, serves every load, and its cache is cleared with
            // caching turned off, so each refresh hits the server instead of a stored reply.
            if (rq == null) {
                rq = Volley.newRequestQueue(PatientPreviousConsultations.this);
            }
            rq.getCache().clear();
            postReq.setShouldCache(false);
            rq.add(postReq);

        }
    }



    /**
     * True only when an active network exists and reports itself connected; used by load and by
     * the logout confirmation.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns the "My_Lang" value from the "settings" store, falling back to the device language
     * code. For example, with nothing stored on a French device it returns "fr", which matches the
     * "fr" branches used for translation.
     */
    public String getLocal()  {
        String systemLanguage = Locale.getDefault().getLanguage();
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);

        return settings.getString("My_Lang",systemLanguage);
    }

    /**
     * Most entries open their screen and finish this one. Home instead uses CLEAR_TOP, pre_app
     * does nothing, and exit and logout ask for confirmation first. The drawer closes and true is
     * returned for every item.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.home) {

            // With FLAG_ACTIVITY_CLEAR_TOP, an existing home instance in the task is brought
            // forward and the activities above it are removed, this one included.
            Intent intent = new Intent(PatientPreviousConsultations.this, PatientWelcomeNavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == R.id.contact) {

            startActivity(new Intent(PatientPreviousConsultations.this, PatientProfileContactInformation.class));

            finish();

        } else if (id == R.id.medical) {

            startActivity(new Intent(PatientPreviousConsultations.this, PatientProfileMedicalHistory.class));

            finish();

        } else if (id == R.id.life) {

            startActivity(new Intent(PatientPreviousConsultations.this, PatientProfileLifeStyle.class));

            finish();

        } else if (id == R.id.family) {

            startActivity(new Intent(PatientPreviousConsultations.this, PatientProfileFamilyHistory.class));

            finish();

        } else if (id == R.id.insurance) {

            startActivity(new Intent(PatientPreviousConsultations.this, PatientProfileHealthInsurance.class));

            finish();

        } else if (id == R.id.fut_app) {

            startActivity(new Intent(PatientPreviousConsultations.this, PatientFutureConsultations.class));

            finish();

        } else if (id == R.id.pre_app) {
            // no action


        } else if (id == R.id.book) {

            // Writes role "2" and callfrom "dashboard" before opening doctor search directly,
            // without the location chain that bookAction starts.
            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role", "2").apply();
            editor.putString("callfrom", "dashboard").apply();
            startActivity(new Intent(PatientPreviousConsultations.this, FindDoctorActivity.class));
            finish();

        } else if (id == R.id.chpass) {

            startActivity(new Intent(PatientPreviousConsultations.this, ChangePassword.class));
            finish();

        } else if (id == R.id.exit) {

            // Yes launches the device home screen in a fresh task and finishes this activity; the
            // app moves to the background instead of logging out.
            new android.support.v7.app.AlertDialog.Builder(PatientPreviousConsultations.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();

                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            navigationView.setCheckedItem(R.id.contact);
                        }
                    }).show();

        } else if (id == R.id.logout) {

            // The login data is wiped only on a "100" reply from update-token. Offline, null,
            // "500", any other code and network errors each show the same connectivity alert and
            // leave the user logged in.
            new android.support.v7.app.AlertDialog.Builder(PatientPreviousConsultations.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            if (!isNetworkAvailable(getApplicationContext())) {

                                new MaterialDialog.Builder(PatientPreviousConsultations.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else {

                                // Blocks input until the response or error listener dismisses it.
                                final ProgressDialog pDialog1 = new ProgressDialog(PatientPreviousConsultations.this);
                                pDialog1.setMessage(getString(R.string.Pleasewait));
                                pDialog1.setCancelable(false);
                                pDialog1.show();

                                StringRequest postReq = new StringRequest(Request.Method.POST, updatetoken,
                                        new com.android.volley.Response.Listener<String>() {
                                            @SuppressWarnings("deprecation")
                                            @Override

                                            public void onResponse(String response) {
                                                pDialog1.dismiss();
                                                try {

                                                    if (response == null) {

                                                        pDialog1.dismiss();
                                                        new MaterialDialog.Builder(PatientPreviousConsultations.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();

                                                    } else {

                                                        JSONObject jobject = new JSONObject(response);
                                                        String respcode = jobject.getString("responsecode");
                                                        if (respcode.equals("100")) {

                                                            // commit() writes synchronously, so LOGINCHECK,
                                                            // including ID, role and callfrom, is empty before
                                                            // the services stop and the login screen opens.
                                                            if (!editor.equals(null) && !editor.equals(" ")) {
                                                                editor.clear().commit();
                                                            }

                                                            // Stops six messaging and call services by class so
                                                            // none keeps running for the logged-out user.
                                                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                            stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                            // CLEAR_TOP removes activities above an existing
                                                            // login instance, and finish() removes this screen
                                                            // as well.
                                                            Intent intent = new Intent(PatientPreviousConsultations.this, LoginActivity.class);
                                                            intent.addCategory(Intent.CATEGORY_HOME);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            finish();

                                                        } else if (respcode.equals("500")) {

                                                            new MaterialDialog.Builder(PatientPreviousConsultations.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        } else {

                                                            new MaterialDialog.Builder(PatientPreviousConsultations.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        }
                                                    }

                                                } catch (JSONException e) {

                                                    // A malformed reply is only logged; the dialog was
                                                    // already dismissed above, and the user stays logged
                                                    // in with no message.
                                                    e.printStackTrace();

                                                }

                                            }

                                        },
                                        new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                pDialog1.dismiss();
                                                new MaterialDialog.Builder(PatientPreviousConsultations.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();

                                            }
                                        }
                                ) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        // Sends the patient id with the literal token "no", which
                                        // this class treats as the logout request to the server.
                                        params.put("userid", userid);
                                        params.put("token", "no");
                                        return params;
                                    }
                                };

                                // Uses a new queue for this single request, separate from rq, so
                                // onDestroy does not stop it.
                                RequestQueue rqueue = Volley.newRequestQueue(PatientPreviousConsultations.this);
                                rqueue.add(postReq);

                            }

                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            navigationView.setCheckedItem(R.id.contact);
                        }
                    }).show();


        }

        // Runs for every item, including those that finish the activity or open a dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }







    /**
     * Asks Play services whether the device settings meet a high-accuracy request (10 s interval,
     * 5 s fastest). SUCCESS goes straight to bookAction; RESOLUTION_REQUIRED opens the system
     * dialog, whose answer returns through onActivityResult; the other handled outcomes close the
     * dialog and show a toast.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // setAlwaysShow asks for the settings dialog to be shown even when the user has refused it
        // earlier.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // Shown before the callback arrives and kept open during any resolution dialog;
        // onActivityResult closes it then.
        pDialoggps= new ProgressDialog(PatientPreviousConsultations.this);
        pDialoggps.setMessage(getString(R.string.Pleasewait));
        pDialoggps.setCancelable(false);
        pDialoggps.show();
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        pDialoggps.dismiss();
                        bookAction();
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(PatientPreviousConsultations.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            pDialoggps.dismiss();
                            Toast.makeText(PatientPreviousConsultations.this, "PendingIntent unable to execute request ",
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        pDialoggps.dismiss();
                        Toast.makeText(PatientPreviousConsultations.this, "Location settings are inadequate, and cannot be " +
                                        "fixed here. Dialog not created.",
                                Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Dismisses the settings dialog for any request code before checking which request
        // returned.
        pDialoggps.dismiss();
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    // The user enabled location in the system dialog, so the chain continues with
                    // the permission check and fix.
                    case Activity.RESULT_OK:
                        pDialoggps.dismiss();
                        bookAction();
                        break;
                    case Activity.RESULT_CANCELED:
                        pDialoggps.dismiss();
                        Toast.makeText(PatientPreviousConsultations.this, R.string.plsopenlocation, Toast.LENGTH_LONG).show();

                        break;
                }
                break;
        }
    }


    /**
     * Returns true only when fine location is already granted. Otherwise it starts the request,
     * first through an explanation dialog when the system asks for one, and returns false; the
     * grant then arrives in onRequestPermissionsResult, which starts FetchCordinates itself.
     */
    public boolean checkLocationPermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(PatientPreviousConsultations.this,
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
     * An empty result array, as on cancellation, falls to the denial alert. On a grant, the
     * permission is checked once more before the fix is fetched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        FetchCordinates fetchCordinates = new FetchCordinates();
                        fetchCordinates.execute();
                    }

                } else {
                    new MaterialDialog.Builder(this)
                            .title(R.string.alert)
                            .content(R.string.permissiondeniednotbook)
                            .positiveText(R.string.ok)
                            .show();
                }
            }
        }

    }


    /**
     * Reverse-geocodes at most one address and returns its country name; returns null when there
     * is no match or the geocoder throws IOException. It runs synchronously on the calling thread.
     */
    public static String getCountryName(Context context, double latitude, double longitude) {
        String countryName = null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                countryName = addresses.get(0).getCountryName();
                return countryName;
            }

        } catch (IOException e) {
            return null;
        }
        return null;
    }


    /**
     * Entry to the location chain: it fetches a fix now only if permission is already held;
     * otherwise the permission callback resumes the chain.
     */
    void bookAction() {

        if (checkLocationPermission()) {
            FetchCordinates fetchCordinates = new FetchCordinates();
            fetchCordinates.execute();
        }

    }




    /**
     * Checks the settings for a 5 s / 2 s high-accuracy request without a progress dialog. SUCCESS
     * does nothing here. A resolution dialog reuses REQUEST_CHECK_SETTINGS, so accepting it also
     * reaches bookAction through onActivityResult.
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

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {

                final Status status = result.getStatus();
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied.
                        // But could be fixed by showing the user a dialog.
                        try {
                            // Show the dialog by calling
                            // startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(PatientPreviousConsultations.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }

                        break;

                }

            }
        });

    }


    /**
     * Re-selects this screen's drawer entry whenever the activity becomes visible again, for
     * example after returning from home.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigationView.setCheckedItem(R.id.pre_app);

        if (openloc) {
            // Reset before use, so one flag setting triggers one check.
            openloc = false;
            boolean gps_enabled = false;
            boolean network_enabled = false;
            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            try {
                // Each provider check has its own catch, so a provider that throws counts as
                // disabled while the other is still checked.
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            // With neither GPS nor the network provider on, the user is asked to turn on location;
            // with either one on, the chain continues.
            if (!gps_enabled && !network_enabled) {
                Toast.makeText(PatientPreviousConsultations.this, R.string.openloca, Toast.LENGTH_LONG).show();
            } else {
                bookAction();
            }
        }


    }

    /**
     * Turns one Location into a country name off the main thread, then stores it and opens doctor
     * search. The result is "no" when the geocoder finds nothing or throws IOException.
     */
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
            // Built with the activity held in the outer field context, not with mContext.
            Geocoder geocoder =
                    new Geocoder(context, Locale.getDefault());
            // FetchCordinates passes exactly one Location, so only the first parameter is read.
            Location loc = params[0];
            List<Address> addresses = null;
            String country = "";
            try {
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    // The country name itself may be null; putString with a null value removes the
                    // "Country" key instead of storing text.
                    country=addresses.get(0).getCountryName();
                    return country;
                }else{
                    return "no";
                }

            } catch (IOException e2) {
                return "no";
            }

        }

        protected void onPostExecute(String country) {

            // Closes the dialog FetchCordinates opened, ending the wait that began before the fix
            // was requested.
            pDialogBook.dismiss();
            SharedPreferences pref=getSharedPreferences("BOOKING_LOCATION",Context.MODE_PRIVATE);
            SharedPreferences.Editor editorr=pref.edit();
            editorr.putString("Country",country).apply();

            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            // Unlike the drawer's book entry, this path leaves callfrom as "mycall" when opening
            // doctor search; it does not finish this screen.
            editor.putString("role", "2").apply();
            editor.putString("callfrom", "mycall").apply();
            Intent i = new Intent(PatientPreviousConsultations.this, FindDoctorActivity.class);
            startActivity(i);

        }

    }

    /**
     * Shows pDialogBook, waits in the background for a location fix, then either saves the
     * coordinates and hands off to GetAddressTask or closes the dialog and reports that no
     * location was found.
     */
    public class FetchCordinates extends AsyncTask<String, Integer, String> {

        TheLocationClass locationClass = null;

        @Override
        protected void onPreExecute() {
            pDialogBook = new ProgressDialog(PatientPreviousConsultations.this);
            pDialogBook.setMessage(getString(R.string.Pleasewait));
            pDialogBook.setCancelable(false);
            pDialogBook.show();

            // onPreExecute runs on the main thread, so the location object is created there before
            // doInBackground starts polling it.
            locationClass = new TheLocationClass(PatientPreviousConsultations.this);

        }

        @Override
        protected String doInBackground(String... param) {

            locationClass.requestForUpdates();
            // The loop keeps calling requestForUpdates until a location arrives, for at most
            // 30 s. With no fix by then, the else branch in onPostExecute shows the alert.
            long deadline = SystemClock.elapsedRealtime() + 30000;
            // elapsedRealtime is monotonic, so a change to the wall clock cannot stretch or
            // shorten the 30000 ms limit.
            while (locationClass.getLocation() == null && SystemClock.elapsedRealtime() < deadline) {
                locationClass.requestForUpdates();
            }

            // The return value is ignored; onPostExecute reads the fix directly from
            // locationClass.
            return null;
        }

        @Override
        protected void onPostExecute(String re) {
            Location loc = locationClass.getLocation();

            if (loc != null) {

                SharedPreferences.Editor editorss = getSharedPreferences("BOOKING_LOCATION", Context.MODE_PRIVATE).edit();
                // Coordinates are stored as decimal text through string concatenation, so a
                // latitude of 30.0444 is saved as "30.0444".
                editorss.putString("Latitude", loc.getLatitude() + "").apply();
                editorss.putString("Longitude", loc.getLongitude() + "").apply();


                // The application context goes into the task's mContext, and the Location is
                // passed as its single parameter.
                GetAddressTask getAddressTask = new GetAddressTask(getApplicationContext());
                getAddressTask.execute(loc);

            } else {
                // No fix within the time limit: the shared dialog is closed here because
                // GetAddressTask will not run.
                pDialogBook.dismiss();
                new MaterialDialog.Builder(PatientPreviousConsultations.this)
                        .title(R.string.alert)
                        .content(R.string.connotgrtloc)
                        .positiveText(R.string.ok)
                        .show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // rq is null when no load ever got past the network check. Stopping it drops pending list
        // requests so their listeners do not touch a destroyed screen.
        if (rq != null) {
            rq.stop();
        }
        super.onDestroy();
    }
}
