/*
 * Shows a doctor's previous consultations loaded from a web service, opens the details of a tapped
 * consultation, and hosts the doctor navigation drawer with its exit and logout actions. onCreate
 * builds both service URLs from the stored "web_url" base, reads the logged-in ID, and wires three
 * refresh triggers (pull-to-refresh, the retry button and the refresh menu item) that all call
 * load. load posts the doctor ID with the current time and parses the JSON reply into the
 * consulatations list, which the list adapter and the item-click handler both read. It then shows
 * the empty-data or no-network panel as needed. Logout posts to the token endpoint and, on
 * success, clears the login preferences, stops the messaging services and opens the login screen
 * in a fresh task.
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
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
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
 * Implements the drawer's item listener itself, so onNavigationItemSelected below receives every
 * drawer tap.
 */
public class previous_Consultation extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    ListView lvMain;
    LinearLayout l_network;
    Button retry ;
    /**
     * The first field holds the "LOGINCHECK" login store and the second holds the "webservice_url"
     * store that supplies the base address.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;
    /**
     * Editor for the "LOGINCHECK" store; logout clears it through this editor.
     */
    SharedPreferences.Editor editor;
    /**
     * Logged-in doctor ID read from the "ID" key; it is null when nothing was stored under that
     * key, and it is sent as "docid" and "userid" in the requests.
     */
    String userid;
    /**
     * Each URL is the stored base address with a script name appended, built once in onCreate.
     */
    String viewdoctorpreviousconsultationURL, updatetoken;
    /**
     * Replaced by a new list at the start of each load; the item-click handler indexes into it by
     * row position, so it must be the same list the current adapter shows.
     */
    ArrayList<DoctorConsultationClass> consulatations;
    LinearLayout nodata;

    private DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * Created lazily by the first load that finds a network, and stopped in onDestroy.
     */
    RequestQueue rQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous__consultation);

        SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout)findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is turned off at once because load shows its own blocking
                // progress dialog.
                pullToRefresh.setRefreshing(false);
                load();
            }
        });

        // Created before any load so the click handler and adapter never see a null list.
        consulatations=new ArrayList<DoctorConsultationClass>();

        sharedpreferences_url = getSharedPreferences("webservice_url",
                Context.MODE_PRIVATE);
        viewdoctorpreviousconsultationURL = sharedpreferences_url.getString("web_url", null) + "view-doctor-previous-consultation-new.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK",
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);

        // Panel shown when the server reports no consultations, either through code "500" or
        // through an empty array.
        nodata=(LinearLayout) findViewById(R.id.l_data);
        lvMain = (ListView)  findViewById(R.id.lvMain);
        // Panel shown when there is no connection, a request fails, the reply is null or the reply
        // has an unexpected code; its retry button reloads.
        l_network = (LinearLayout) findViewById(R.id.l_network);
        retry = (Button) findViewById(R.id.retry);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

        // The row position maps straight to a consulatations index because the adapter is built
        // from that same list. Each field of the tapped item is passed as a string extra to the
        // details screen.
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i=new Intent(previous_Consultation.this,DoctorAccountPreviousConsultationDetails.class);
                // The extra keys ("vbookid", "vpid" and the rest) are what the details screen
                // reads, so renaming any of them here breaks that screen.
                i.putExtra("vbookid",consulatations.get(position).getBookid());
                i.putExtra("vpid",consulatations.get(position).getPatientid());
                i.putExtra("vdid",consulatations.get(position).getDocid());
                i.putExtra("vshare",consulatations.get(position).getShareInformation());
                // The meeting method is already translated into the chosen language by load, not
                // the raw server value.
                i.putExtra("vmeet",consulatations.get(position).getMeeting_method());


                // meeting_purpose is parsed as an integer and used as an index into the
                // meetPurposeList string array. For example, "2" sends the third entry of that
                // array, in the current resource language.
                i.putExtra("vpurpose",getResources().getStringArray(R.array.meetPurposeList)[Integer.parseInt(consulatations.get(position).getMeeting_purpose())]);
                i.putExtra("vcondition",consulatations.get(position).getCurrent_medical_condition());
                i.putExtra("vfees",consulatations.get(position).getFees());
                i.putExtra("vpayment",consulatations.get(position).getPayment_method());
                i.putExtra("vbookdate",consulatations.get(position).getBookingdatetime());
                i.putExtra("vcreatedate",consulatations.get(position).getCreateddatetime());
                i.putExtra("vstatus",consulatations.get(position).getStatus());
                i.putExtra("vimages",consulatations.get(position).getImages());
                // The key is spelled "vpnamw" and must stay in step with the key the details
                // screen reads.
                i.putExtra("vpnamw",consulatations.get(position).getPatient_name());
                i.putExtra("vpphone",consulatations.get(position).getPhone());

                startActivity(i);
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer slides and draws the hamburger icon; syncState matches the
        // icon to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // onStart runs after onCreate and re-checks pre_app, so this entry ends up as pre_app.
        navigationView.setCheckedItem(R.id.home);

        // First fetch when the screen is created; later fetches come only from the three refresh
        // triggers.
        load();
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity in the usual case; the finish call that follows ensures the
        // screen closes.
        super.onBackPressed();


        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater blowup = getMenuInflater();
        // Inflates the refresh menu, whose item is handled in onOptionsItemSelected.
        blowup.inflate(R.menu.refresh, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home/up button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // The menu item id is spelled "refersh" in the resources and triggers the same reload as a
        // swipe or the retry button.
        if (item.getItemId() == R.id.refersh) {
            load();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches and shows the consultations. It first hides both panels and attaches an adapter over
     * a new empty list, so old rows and panels vanish while the request is in flight. With no
     * network it shows the network panel and sends nothing.
     */
    void load() {
        l_network.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);
        consulatations=new ArrayList<DoctorConsultationClass>();
        lvMain.setAdapter(new DoctorConsultationAdapter(this,consulatations));

        // The flag holds isNetworkAvailable's result, so false means no usable connection.
        boolean amrmasoudIsnotAvailable=isNetworkAvailable(this);
        if (amrmasoudIsnotAvailable==false) {
            l_network.setVisibility(View.VISIBLE);
        }
        else {
            l_network.setVisibility(View.INVISIBLE);
            nodata.setVisibility(View.INVISIBLE);
            final ProgressDialog pDialog;
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            // Not cancelable, so the user cannot interact until the success or error callback
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest shopRequest = new StringRequest(Request.Method.POST, viewdoctorpreviousconsultationURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        // A null reply is treated like a network failure and shows the retry
                        // panel.
                        if (response == null) {
                            l_network.setVisibility(View.VISIBLE);
                        }
                        else {
                            JSONObject jobjroot = new JSONObject(response);
                            // Codes drive the screen: "100" carries the "fconslt_arr" array, "500"
                            // shows the no-data panel, and any other code shows the network panel.
                            String rcode = jobjroot.getString("responsecode");
                            if (rcode.equals("100")) {
                                JSONArray jarray = jobjroot.getJSONArray("fconslt_arr");
                                // For each element, payment_method and meeting_method are
                                // translated into the language getLocal returns; any value not
                                // matched below is kept as sent. For example, "Video" becomes
                                // "Vidéo" when the language is "fr" and stays "Video" for "en".
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject json = jarray.getJSONObject(i);
                                    String paymethod=json.getString("payment_method");
                                    if (paymethod.equals("Coupon")){
                                        // getLocal reads the preferences on every call, and it is
                                        // called once or twice per translated field of each
                                        // element.
                                        if (getLocal().equals("ar")){
                                            paymethod="كوبون";
                                        }
                                        else if (getLocal().equals("fr")){
                                            // French uses the same word as English for this
                                            // payment method, so all three branches except Arabic
                                            // give "Coupon".
                                            paymethod="Coupon";
                                        }
                                        else {
                                            paymethod="Coupon";
                                        }
                                    }
                                    else if (paymethod.equals("Insurance")){
                                        if (getLocal().equals("ar")){
                                            paymethod="تأمين";
                                        }
                                        else if (getLocal().equals("fr")){
                                            paymethod="Assurance";
                                        }
                                        else {
                                            paymethod="Insurance";
                                        }
                                    }
                                    String meethod=json.getString("meeting_method");
                                    if (meethod.equals("Home Visit")){
                                        if (getLocal().equals("ar")){
                                            meethod="زيارة منزلية";
                                        }
                                        else if (getLocal().equals("fr")){
                                            meethod="Visite à domicile";
                                        }
                                        else {
                                            meethod="Home Visit";
                                        }
                                    }
                                    else if (meethod.equals("Video")){
                                        if (getLocal().equals("ar")){
                                            meethod="فيديو";
                                        }
                                        else if (getLocal().equals("fr")){
                                            meethod="Vidéo";
                                        }
                                        else {
                                            meethod="Video";
                                        }
                                    }
                                    else if (meethod.equals("Clinic Visit")){
                                        if (getLocal().equals("ar")){
                                            meethod="زيارة العيادة";
                                        }
                                        else if (getLocal().equals("fr")){
                                            meethod="Visite à la clinique";
                                        }
                                        else {
                                            meethod="Clinic Visit";
                                        }
                                    }
                                    else if (meethod.equals("International Consultation")){
                                        if (getLocal().equals("ar")){
                                            meethod="استشارة دولية";
                                        }
                                        else if (getLocal().equals("fr")){
                                            meethod="Consultation Internationale";
                                        }
                                        else {
                                            meethod="International Consultation";
                                        }
                                    }
                                    // All other fields are copied unchanged. A missing key makes
                                    // getString throw JSONException, which skips the rest of the
                                    // loop and is handled by the toast below.
                                    consulatations.add(new DoctorConsultationClass(jarray.getJSONObject(i).getString("bookid"),
                                            jarray.getJSONObject(i).getString("patientid"),
                                            jarray.getJSONObject(i).getString("docid"),
                                            jarray.getJSONObject(i).getString("shareInformation"),
                                            meethod,
                                            jarray.getJSONObject(i).getString("meeting_purpose"),
                                            jarray.getJSONObject(i).getString("current_medical_condition"),
                                            jarray.getJSONObject(i).getString("fees"),
                                            paymethod,
                                            jarray.getJSONObject(i).getString("bookingdatetime"),
                                            jarray.getJSONObject(i).getString("createddatetime"),
                                            jarray.getJSONObject(i).getString("status"),
                                            jarray.getJSONObject(i).getString("images"),
                                            jarray.getJSONObject(i).getString("patient_name"),
                                            jarray.getJSONObject(i).getString("phone")
                                    ));
                                }
                                // A fresh adapter over the filled list makes the ListView show the
                                // new rows, and it is built on the same list the click handler
                                // reads.
                                DoctorConsultationAdapter adapter = new DoctorConsultationAdapter(previous_Consultation.this, consulatations);
                                lvMain.setAdapter(adapter);

                                // An empty array still counts as success, so the no-data panel is
                                // shown here instead of the network panel.
                                if (jarray.length() == 0) {
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            }
                            else if (rcode.equals("500")){
                                nodata.setVisibility(View.VISIBLE);
                            }
                            else {
                                l_network.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // On malformed JSON only a toast appears; both panels stay hidden, so
                        // retrying is left to a swipe or the menu.
                        Toast.makeText(previous_Consultation.this,R.string.SomeErrorOccurredPleaseTryAgain, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors include timeouts and non-2xx responses. The dialog is
                    // dismissed and the retry panel is shown.
                    pDialog.dismiss();
                    l_network.setVisibility(View.VISIBLE);

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // The timestamp is formatted in the device's default time zone with Latin digits
                    // each time the parameters are built. For example, it produces "2020-01-31
                    // 14:05:09" with a 24-hour clock.
                    Date today = new Date();

                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String cur = curFormater.format(today.getTime());

                    Map<String, String> params = new HashMap<String, String>();
                    // The server filters by this doctor ID and receives the current device time as
                    // "cur".
                    params.put("docid",userid);
                    params.put("cur",cur);
                    return params;
                }
            };

            // One queue, made on the first load, serves every load. Its cache is cleared and
            // caching is disabled for this request, so each refresh goes to the server instead of
            // reusing an earlier response.
            if (rQueue == null) {
                rQueue = Volley.newRequestQueue(this);
            }
            rQueue.getCache().clear();
            shopRequest.setShouldCache(false);
            rQueue.add(shopRequest);




        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It is static
     * so the logout dialog can call it with the application context.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns the language code stored under "My_Lang" in "settings", falling back to the device
     * language. load compares it with "ar" and "fr", and any other code gets the English labels.
     */
    public String getLocal() {
        // The device language.
        String defaultLocale = Locale.getDefault().getLanguage();

        // get the language which the user has picked to show for him.
        //if the user didn't pick it so it is equal to the device language
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
        String language = pref.getString("My_Lang", defaultLocale);
        return language;
    }

    /**
     * Each profile or consultation entry starts its screen and finishes this one, so Back does not
     * return here. pre_app does nothing, and exit and logout ask for confirmation first. Returning
     * true marks the tapped entry as checked, which is why the "No" buttons below re-check
     * pre_app.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();

        if (id == R.id.home) {
            startActivity(new Intent(this,DoctorWelcomeNavigation.class));
            finish();
        } else if (id == R.id.nav_camera) {
            startActivity(new Intent(this,DoctorProfileContactInformation.class));
            finish();

        } else if (id == R.id.nav_gallery) {
            startActivity(new Intent(this,DoctorProfileEducation.class));
            finish();

        } else if (id == R.id.nav_slideshow) {
            startActivity(new Intent(this,ViewDoctorAvailableTime.class));
            finish();

        } else if (id == R.id.nav_manage) {
            startActivity(new Intent(this,DoctorProfileChargesPayment.class));
            finish();

        }
        else if (id == R.id.pre_app) {
            // Already on this screen.

        }
        else if (id == R.id.fut_app) {
            startActivity(new Intent(this,Future_Consultation.class));
            finish();

        }  else if (id == R.id.chpass) {
            startActivity(new Intent(this,DocotorChangePassword.class));
            finish();

        } else if (id == R.id.exit) {

            // Exit confirmation: "Yes" launches the device home screen in a new task and finishes
            // this activity.
            final AlertDialog.Builder ald = new AlertDialog.Builder(this);
            ald.setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {

                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory( Intent.CATEGORY_HOME );
                            // The three flags are distinct single bits, so adding them equals
                            // combining them with a bitwise OR.
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(homeIntent);
                            finish();
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Restores the highlight to this screen's entry after declining, since the
                    // drawer had checked the exit entry.
                    navigationView.setCheckedItem(R.id.pre_app);

                }
            }).show();

        }  else if (id == R.id.logout) {

            // Logout confirmation: "Yes" checks the network, then asks the server to reset this
            // user's token before clearing the local login.
            final AlertDialog.Builder alb = new AlertDialog.Builder(this);
            alb.setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // Without a connection only an alert is shown and the user stays
                            // logged in.
                            boolean amrmasoudIsNotAvailable=isNetworkAvailable(getApplicationContext());
                            if (amrmasoudIsNotAvailable==false){
                                new MaterialDialog.Builder(previous_Consultation.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                            else {
                                final ProgressDialog pDialog;
                                pDialog = new ProgressDialog(previous_Consultation.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();
                                // Posts "userid" with the token value "no" to the update-token
                                // script.
                                StringRequest rr = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        pDialog.dismiss();
                                        try {
                                            if (response == null) {
                                                // The dialog was already dismissed on entry;
                                                // dismissing it again here has no further effect.
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(previous_Consultation.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();

                                            }
                                            else{
                                                JSONObject jobj=new JSONObject(response);
                                                String rcode=jobj.getString("responsecode");
                                                // Only code "100" logs out. commit writes
                                                // synchronously, so the stored ID is gone before the
                                                // login screen starts.
                                                if (rcode.equals("100")){
                                                    if(!editor.equals(null) && !editor.equals(" "))
                                                    {
                                                        editor.clear().commit();
                                                    }

                                                    // stopService has no effect on a service that is not
                                                    // running, so all six can be stopped without
                                                    // checking which are active.
                                                    stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                    stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                    stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                    stopService(new Intent(getBaseContext(), SPEndCall.class));
                                                    Intent i = new Intent(previous_Consultation.this, LoginActivity.class);
                                                    i.addCategory(Intent.CATEGORY_HOME);
                                                    // Starts the login screen as the root of a cleared
                                                    // task, so Back cannot return to the doctor screens.
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(i);
                                                    finish();

                                                }else if (rcode.equals("500")){
                                                    new MaterialDialog.Builder(previous_Consultation.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                }
                                                else{
                                                    new MaterialDialog.Builder(previous_Consultation.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                }

                                            }
                                        }
                                        catch (JSONException e) {
                                            // A parse error is only logged. The progress dialog
                                            // was already dismissed, so the user sees no message
                                            // and stays logged in.
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(previous_Consultation.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("userid", userid);
                                        // The literal "no" is sent as the token value for this
                                        // user.
                                        params.put("token", "no");

                                        return params;
                                    }
                                };
                                // Logout uses its own new queue, not rQueue, so stopping rQueue in
                                // onDestroy does not affect this request.
                                RequestQueue as = Volley.newRequestQueue(previous_Consultation.this);
                                as.add(rr);
                            }
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Restores the highlight to this screen's entry after declining logout.
                    navigationView.setCheckedItem(R.id.pre_app);

                }
            }).show();

        }


        // Runs for every entry, so the drawer also closes while an exit or logout dialog is
        // showing.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from another screen highlights
        // this screen's entry again.
        navigationView.setCheckedItem(R.id.pre_app);

    }

    @Override
    protected void onDestroy() {
        // rQueue exists only if a load ran with a network present. Stopping it halts its
        // dispatcher threads so queued requests are not sent after the activity is destroyed.
        if (rQueue != null) {
            rQueue.stop();
        }
        super.onDestroy();
    }
}
