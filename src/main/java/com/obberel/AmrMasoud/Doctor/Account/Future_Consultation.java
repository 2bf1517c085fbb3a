/*
 * Shows a signed-in doctor's upcoming consultations as a list and gives a navigation drawer to the
 * doctor's other screens. Each load first clears the list and checks connectivity. It then POSTs
 * the doctor id and the current local time to an endpoint built from a stored base URL, parses the
 * JSON reply, and rebuilds the list adapter. While parsing, payment and meeting labels are
 * rewritten into the language chosen in the app settings. Tapping a row copies that consultation's
 * fields into an intent for the detail screen. Logout posts to a second endpoint, then clears the
 * login preferences, stops the messaging services and restarts at the login screen; both requests
 * share one lazily created Volley queue that onDestroy stops.
 */
package com.obberel.AmrMasoud.Doctor.Account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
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
import com.obberel.AmrMasoud.Doctor.Home.DocotorChangePassword;
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileChargesPayment;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileContactInformation;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileEducation;
import com.obberel.AmrMasoud.Doctor.Profile.ViewDoctorAvailableTime;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.adapter.DoctorConsultationAdapter;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;
import com.obberel.AmrMasoud.model.DoctorConsultationClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared between callbacks: load() replaces consulatations and the item click handler
 * reads it by position. onCreate must set the URLs, userid and views before the first load() runs.
 */
public class Future_Consultation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * updatetoken holds the full URL of the update-token endpoint, not a token. userid is the
     * stored login ID; it is sent as "docid" when loading and as "userid" on logout.
     */
    String updatetoken,userid;
    /**
     * sharedpreferences is the "LOGINCHECK" file that holds the login ID; sharedpreferences_url is
     * the "webservice_url" file that holds the server base URL.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;
    /**
     * Used only on a successful logout, to wipe every key in LOGINCHECK.
     */
    SharedPreferences.Editor editor;
    String viewfutureconsultationURL;
    /**
     * Each load() swaps in a fresh list, and the adapter is built from that same list, so a row
     * position in the ListView is also the index into this list.
     */
    ArrayList<DoctorConsultationClass> consulatations;
    /**
     * l_network is shown when there is no connection, the request fails, the reply is null or the
     * code is unexpected; nodata is shown for code "500" or an empty result array.
     */
    LinearLayout l_network,nodata;
    Button retry;
    ListView lvMain;
    private DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Created on first use by getVolleyQueue() and set back to null in onDestroy.
     */
    private RequestQueue volleyQueue;

    /**
     * Builds the queue once with the application context rather than the activity, then returns
     * the same instance for both the list load and the logout request.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_future__consultation);
        // Pull-to-refresh runs the same load() as the retry button and the toolbar refresh item.
        final SwipeRefreshLayout pullToRefresh=(SwipeRefreshLayout)findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is turned off at once because load() shows its own blocking
                // progress dialog.
                pullToRefresh.setRefreshing(false);
                load();
            }
        });
        consulatations = new ArrayList<DoctorConsultationClass>();
        sharedpreferences_url = getSharedPreferences("webservice_url",
                Context.MODE_PRIVATE);
        // The endpoint file names are appended to the stored base URL. If no "web_url" is stored,
        // getString returns null and string concatenation puts the text "null" in front of the
        // file name.
        viewfutureconsultationURL=sharedpreferences_url.getString("web_url",null)+"view-future-consultation.php";
        updatetoken=sharedpreferences_url.getString("web_url",null)+"update-token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK",
                Context.MODE_PRIVATE);
        editor=sharedpreferences.edit();
        // May be null when no login ID is stored. The value is read once here, so a later login
        // change is only seen after the activity is recreated.
        userid=sharedpreferences.getString("ID",null);

        // The empty-state panel uses the view id l_data.
        nodata=(LinearLayout)findViewById(R.id.l_data);
        lvMain = (ListView) findViewById(R.id.lvMain);
        l_network = (LinearLayout) findViewById(R.id.l_network);
        retry=(Button)findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // Works only while consulatations is the same list the current adapter was built from,
        // which load() ensures by creating both together.
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                Intent i=new Intent(Future_Consultation.this,DoctorAccountFutureConsultationDetails.class);
                i.putExtra("vbookid",consulatations.get(position).getBookid());
                i.putExtra("vpid",consulatations.get(position).getPatientid());
                i.putExtra("vdid",consulatations.get(position).getDocid());
                i.putExtra("vshare",consulatations.get(position).getShareInformation());
                i.putExtra("vmeet",consulatations.get(position).getMeeting_method());
                // meeting_purpose arrives as a numeric string and is used as an index into the
                // meetPurposeList resource. For example, "2" sends the third entry of that array;
                // a non-numeric value makes parseInt throw.
                i.putExtra("vpurpose",getResources().getStringArray(R.array.meetPurposeList)[Integer.parseInt(consulatations.get(position).getMeeting_purpose())]);
                i.putExtra("vcondition",consulatations.get(position).getCurrent_medical_condition());
                i.putExtra("vfees",consulatations.get(position).getFees());
                i.putExtra("vpayment",consulatations.get(position).getPayment_method());
                // Payment and meeting method were already translated during parsing, so the detail
                // screen receives the localized text. The dates and status are passed exactly as
                // the server sent them.
                i.putExtra("vbookdate",consulatations.get(position).getBookingdatetime());
                i.putExtra("vcreatedate",consulatations.get(position).getCreateddatetime());
                i.putExtra("vstatus",consulatations.get(position).getStatus());
                i.putExtra("vimages",consulatations.get(position).getImages());
                i.putExtra("vpnamw",consulatations.get(position).getPatient_name());
                i.putExtra("vpphone",consulatations.get(position).getPhone());
                startActivity(i);

            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is hidden so the toolbar shows only the drawer toggle and the refresh menu.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        // The toggle listens to drawer open and close events. syncState() makes the toolbar icon
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // onStart runs after onCreate and checks fut_app, so "home" is checked only briefly here.
        navigationView.setCheckedItem(R.id.home);
        // Starts the first fetch; later fetches come from pull-to-refresh, retry or the refresh
        // menu item.
        load();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the refresh action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.refresh, menu);
        return true;
    }
    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button finishes this screen. The refresh item (resource id refersh) reloads the
        // list without recreating the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;

            case R.id.refersh:

                load();

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the screen, then either shows the network panel or sends one POST whose listeners
     * rebuild the list. It is called from onCreate, pull-to-refresh, retry and the refresh menu.
     */
    void load(){

        l_network.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        // A new list object and an empty adapter clear the old rows at once, so stale data is not
        // shown while offline or while waiting.
        consulatations = new ArrayList<>();
        lvMain.setAdapter(new DoctorConsultationAdapter(this,consulatations));
        // When offline, no request is sent and only the network panel is shown.
        if (!isNetworkAvailable(Future_Consultation.this)) {
            l_network.setVisibility(View.VISIBLE);
        }else {
            l_network.setVisibility(View.INVISIBLE);
            nodata.setVisibility(View.INVISIBLE);

            // A non-cancelable dialog blocks the screen until one of the two listeners dismisses
            // it.
            final ProgressDialog pDialog = new ProgressDialog(Future_Consultation.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, viewfutureconsultationURL,
                    new Response.Listener<String>() {

                        @Override

                        public void onResponse(String response) {

                            // The dialog is dismissed before parsing, so it closes even when
                            // parsing throws.
                            pDialog.dismiss();

                            try {

                                if (response == null) {

                                    l_network.setVisibility(View.VISIBLE);
                                } else {

                                    JSONObject json = new JSONObject(response);

                                    // getString throws JSONException if "responsecode" is missing,
                                    // which leads to the error toast.
                                    String statusString = json.getString("responsecode");

                                    // "100" is the only code whose reply is read as data;
                                    // "fconslt_arr" must then be present or the catch block runs.
                                    if (statusString.equals("100")) {

                                        JSONArray jsonArray = json.getJSONArray("fconslt_arr");

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                                            // Only "Coupon" and "Insurance" are rewritten, and any
                                            // other payment value passes through unchanged. The
                                            // language comes from getLocal(): "ar" gives Arabic
                                            // text, "fr" gives French, and anything else gives
                                            // English. For example, "Insurance" with the setting
                                            // "fr" becomes "Assurance".
                                            String pay=jsonObject.getString("payment_method");
                                            if(pay.equals("Coupon")) {
                                                if(getLocal().equals("ar")){
                                                    pay = "كوبون";
                                                }else if(getLocal().equals("fr")){
                                                    pay = "Coupon";
                                                }else{
                                                    pay = "Coupon";
                                                }
                                            }else if(pay.equals("Insurance")){
                                                if(getLocal().equals("ar")){
                                                    pay = "تأمين";
                                                }else if(getLocal().equals("fr")){
                                                    pay = "Assurance";
                                                }else{
                                                    pay = "Insurance";
                                                }
                                            }

                                            // Four meeting methods are translated with the same
                                            // ar/fr/other rule; any other value is kept as the
                                            // server sent it. For example, "Video" with the
                                            // setting "fr" becomes "Vidéo".
                                            String meet=jsonObject.getString("meeting_method");
                                            if(meet.equals("Home Visit")) {
                                                if(getLocal().equals("ar")){
                                                    meet = "زيارة منزلية";
                                                }else if(getLocal().equals("fr")){
                                                    meet = "Visite à domicile";
                                                }else{
                                                    meet = "Home Visit";
                                                }
                                            }else if(meet.equals("Video")){
                                                if(getLocal().equals("ar")){
                                                    meet = "فيديو";
                                                }else if(getLocal().equals("fr")){
                                                    meet = "Vidéo";
                                                }else{
                                                    meet = "Video";
                                                }
                                            }else if(meet.equals("Clinic Visit")){
                                                if(getLocal().equals("ar")){
                                                    meet = "زيارة العيادة";
                                                }else if(getLocal().equals("fr")){
                                                    meet = "Visite à la clinique";
                                                }else{
                                                    meet = "Clinic Visit";
                                                }
                                            }else if (meet.equals("International Consultation")) {
                                                if(getLocal().equals("ar")){
                                                    meet = "استشارة دولية";
                                                }else if(getLocal().equals("fr")){
                                                    meet = "Consultation Internationale";
                                                }else{
                                                    meet = "International Consultation";
                                                }
                                            }
                                            DoctorConsultationClass dcc;

                                            // The arguments follow the constructor's parameter
                                            // order, so each field lands where the adapter and the
                                            // click handler expect it. A missing key throws
                                            // JSONException, which ends the loop and shows the
                                            // error toast.
                                            consulatations.add(dcc = new DoctorConsultationClass(

                                                    jsonObject.getString("bookid"),
                                                    jsonObject.getString("patientid"),
                                                    jsonArray.getJSONObject(i).getString("docid"),
                                                    jsonObject.getString("shareInformation"),
                                                    meet,
                                                    jsonObject.getString("meeting_purpose"),
                                                    jsonObject.getString("current_medical_condition"),
                                                    jsonObject.getString("fees"),
                                                    pay,
                                                    jsonObject.getString("bookingdatetime"),
                                                    jsonObject.getString("createddatetime"),
                                                    jsonObject.getString("status"),
                                                    jsonObject.getString("images"),
                                                    jsonObject.getString("patient_name"),
                                                    jsonObject.getString("phone")

                                            ));

                                        }

                                        // The adapter is rebuilt once after the loop, not row by
                                        // row, so the list redraws with all parsed entries at
                                        // once.
                                        DoctorConsultationAdapter cart_adapter = new DoctorConsultationAdapter(Future_Consultation.this, consulatations);
                                        lvMain.setAdapter(cart_adapter);

                                        // A "100" reply with an empty array still shows the
                                        // empty-state panel over the empty list.
                                        if (jsonArray.length() == 0) {
                                            nodata.setVisibility(View.VISIBLE);
                                        }

                                    } else if (statusString.equals("500")) {

                                        // Code "500" is treated as no consultations rather than as
                                        // an error.
                                        nodata.setVisibility(View.VISIBLE);

                                    } else {

                                        l_network.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (JSONException e) {
                                // Any JSON problem leaves the network and empty panels hidden and
                                // only shows this toast.
                                Toast.makeText(Future_Consultation.this, R.string.SomeErrorOccurredPleaseTryAgain, Toast.LENGTH_LONG).show();
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // A Volley failure (timeout, no route, or an HTTP error status) closes
                            // the dialog and shows the network panel with its retry button.
                            pDialog.dismiss();
                            l_network.setVisibility(View.VISIBLE);

                        }
                    }
            ) {
                // Volley calls this when it builds the POST body. "cur" is computed at send time,
                // not when load() runs.
                @Override
                public Map<String, String> getParams() {
                    Date dt = new Date();

                    // The format has no explicit time zone, so "cur" is the device's local time,
                    // for example "2024-01-05 14:30:00" style with ASCII digits.
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    // Formatting the millisecond value gives the same text as formatting the Date
                    // itself, because SimpleDateFormat accepts a Number as a time in milliseconds.
                    long unixTime = dt.getTime();
                    String datetimenow = dateFormatter.format(unixTime);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("docid", userid);
                    params.put("cur", datetimenow);
                    return params;
                }

            };
            // One request queue is shared by every load; clearing its cache and disabling
            // caching on the request together make each pull, retry or menu refresh fetch from the
            // server.
            RequestQueue requestQueue = getVolleyQueue();
            requestQueue.getCache().clear();
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);
        }

    }

    /**
     * Returns false when there is no active network or it is not connected. It is static so it
     * needs only a Context; the dialog callbacks call it with the application context.
     */
    public static boolean isNetworkAvailable(Context cnx) {
        ConnectivityManager cm = (ConnectivityManager) cnx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ((ni != null) && ni.isConnected());

    }
    /**
     * The "My_Lang" value in the "settings" preferences wins; without it, the device language code
     * is used, for example "en". The result decides which translation branch runs during parsing.
     */
    public String getLocal(){

        String lang = Locale.getDefault().getLanguage();

        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);

        String lang1 = sp.getString("My_Lang", lang);

        return lang1;

    }

    /**
     * Every other destination starts its screen and finishes this one, so these screens replace
     * each other instead of stacking up. Exit and logout ask for confirmation first.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.home) {
            startActivity(new Intent(Future_Consultation.this,DoctorWelcomeNavigation.class));
            finish();
        } else if (id == R.id.nav_camera) {
            startActivity(new Intent(Future_Consultation.this,DoctorProfileContactInformation.class));
            finish();
        } else if (id == R.id.nav_gallery) {
            startActivity(new Intent(Future_Consultation.this,DoctorProfileEducation.class));
            finish();
        } else if (id == R.id.nav_slideshow) {
            startActivity(new Intent(Future_Consultation.this,ViewDoctorAvailableTime.class));
            finish();
        } else if (id == R.id.nav_manage) {
            startActivity(new Intent(Future_Consultation.this,DoctorProfileChargesPayment.class));
            finish();
        }  else if (id == R.id.pre_app) {
            startActivity(new Intent(Future_Consultation.this,previous_Consultation.class));
            finish();
        } else if (id == R.id.fut_app) {
            // already on this screen
        } else if (id == R.id.chpass) {
            startActivity(new Intent(Future_Consultation.this,DocotorChangePassword.class));
            finish();
        }  else if (id == R.id.exit) {

            // Confirming exit opens the launcher home screen in a new task and finishes this
            // activity. The app's process is not ended here.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Selecting Exit checked it in the drawer; declining sets the check
                            // back to this screen.
                            navigationView.setCheckedItem(R.id.fut_app);
                        }
                    })
                    .show();




        } else if (id == R.id.logout) {


            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Logout needs the server call, so without a connection it only shows
                            // an alert and stays signed in.
                            if (!isNetworkAvailable(
                                    getApplicationContext())) {
                                new MaterialDialog.Builder(Future_Consultation.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {



                                final ProgressDialog pDialog = new ProgressDialog(Future_Consultation.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                // showing progress dialog
                                pDialog.show();

                                // Posts the user id with the token value "no" to the update-token
                                // endpoint. Local sign-out happens only if the reply code is
                                // "100".
                                StringRequest stringRequest3 = new StringRequest(Request.Method.POST, updatetoken,
                                        new Response.Listener<String>() {

                                            @Override

                                            public void onResponse(String response) {
                                                // Every branch below runs after the dialog is
                                                // closed; the second dismiss in the null branch has
                                                // no further effect.
                                                pDialog.dismiss();
                                                try {

                                                    if (response == null) {

                                                        pDialog.dismiss();
                                                        new MaterialDialog.Builder(Future_Consultation.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    } else {
                                                        JSONObject json = new JSONObject(response);
                                                        String statusString = json.getString("responsecode");

                                                        if (statusString.equals("100")) {

                                                            if(!editor.equals(null) && !editor.equals(" ")){
                                                                // commit() writes synchronously, so the stored ID is
                                                                // gone before the login screen starts and reads
                                                                // preferences.
                                                                editor.clear().commit();
                                                            }
                                                            // Stops the six messaging and call services by class
                                                            // so they do not keep running for the signed-out
                                                            // user.
                                                            stopService(new Intent(getBaseContext(),RT_ServicePatient.class));
                                                            stopService(new Intent(getBaseContext(),RT_Service_Ward.class));
                                                            stopService(new Intent(getBaseContext(),RT_Service_Emergency.class));
                                                            stopService(new Intent(getBaseContext(),PatientEndCall.class));
                                                            stopService(new Intent(getBaseContext(),DoctorEndCall.class));
                                                            stopService(new Intent(getBaseContext(),SPEndCall.class));
                                                            Intent intent = new Intent(Future_Consultation.this, LoginActivity.class);
                                                            intent.addCategory(Intent.CATEGORY_HOME);
                                                            // The clear-task flags drop every activity in the
                                                            // task, so back from the login screen cannot return
                                                            // to the signed-in screens.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(intent);
                                                            finish();

                                                        } else if (statusString.equals("500")) {

                                                            // Codes "500" and any other non-"100" reply show the
                                                            // same connection alert and leave the user signed
                                                            // in.
                                                            new MaterialDialog.Builder(Future_Consultation.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();



                                                        } else {
                                                            new MaterialDialog.Builder(Future_Consultation.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();
                                                        }
                                                    }

                                                }
                                                catch (JSONException e) {
                                                    // A malformed reply is only logged; the user sees no
                                                    // message and stays signed in.
                                                    e.printStackTrace();

                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // On a network error the user stays signed in and
                                                // gets the connection alert.
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(Future_Consultation.this)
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
                                        // userid may be null if no ID was stored at onCreate time.
                                        params.put("userid",userid);
                                        params.put("token","no");
                                        return params;
                                    }
                                };

                                // Adding request to request queue
                                getVolleyQueue().add(stringRequest3);

                            }
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            navigationView.setCheckedItem(R.id.fut_app);
                        }
                    })
                    .show();

        }

        // The drawer closes for every item, including Exit and Logout, whose dialogs then appear
        // over the closed drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the screen becomes visible, including on return from another activity, so
        // the drawer always marks future consultations.
        navigationView.setCheckedItem(R.id.fut_app);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed and clears the field, so a
        // later getVolleyQueue() call would build a new queue.
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
        super.onDestroy();
    }
}
