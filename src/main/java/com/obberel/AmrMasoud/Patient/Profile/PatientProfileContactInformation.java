/*
 * Shows and edits a patient's contact profile and posts it to the server: birth date, weight,
 * height, gender, marital status, occupation, address, country, city, the patient's own phone and
 * two emergency contacts. A navigation drawer leads to the other profile and account screens. On
 * creation, getprofiledata loads the saved details and then calls getCountryName; the country
 * spinner's selection then calls getCityName with the chosen country id, so the three requests run
 * in that order. getprofiledata and getCountryName share the pDialog field: the first opens it and
 * the country reply closes it. Submit runs local checks in a fixed order and, when all pass,
 * patientcontactdetails sends the form and opens the medical history screen on success.
 */
package com.obberel.AmrMasoud.Patient.Profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Patient.Account.PatientFutureConsultations;
import com.obberel.AmrMasoud.Patient.Account.PatientPreviousConsultations;
import com.obberel.AmrMasoud.Patient.BookAppointment.FindDoctorActivity;
import com.obberel.AmrMasoud.Patient.Home.ChangePassword;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every server call builds its own Volley queue and reads its JSON reply through a "responsecode"
 * string, where "100" means success and "500" and other codes lead to the branches described at
 * each call. Gender and marital status travel as spinner positions, while country and city travel
 * as their displayed names.
 */
public class PatientProfileContactInformation extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener{
    /**
     * Used by the back press and the navigation handler to close the drawer before anything else
     * happens.
     */
    private DrawerLayout drawer;
    ImageView displaydate_from, cal;
    /**
     * Static so the nested DatePickerFragmentFrom, which holds no activity reference, can write
     * the picked date straight into this view. Its text is what submit checks for emptiness and
     * what is sent as "dob".
     */
    static TextView date_from;
    /**
     * Year-month-day form of the picked date, such as "1990-3-5" for 5 March 1990, set by the
     * picker together with date_from.
     */
    static String date_from_hidden;
    /**
     * sex and marital hold fixed resource lists whose position 0 counts as no choice; countries
     * and cities are filled from server lists.
     */
    Spinner date, month, year, cities, countries, sex, marital;
    EditText weight, height, occupation, address, icename1, phone1, icename2, phone2, editfirstname, editlastname, editphoneff;
    Button submit, button_back;
    /**
     * country starts as a single space, and state, which carries the chosen city name, starts as
     * an empty string. A submit sent before the spinners report a selection carries these values
     * rather than null.
     */
    String cityname = " ", citycode = "", country = " ", state = "", city = " ", gender = " ", relationstatus=" ",
            usersex=" ", maritalstatus=" ", countryname=" ", countrycode="", dob,userid,jsonStr,jsonStr1;
    String useryear, usermonth="", userdate="",userweight,userheight, useroccup,useradd,userphone,username1,userphone1,username2,userphone2,usergender,usermaritalstatus;
    ArrayList<String> genderlist = new ArrayList<>();
    ArrayList<String> relationlist = new ArrayList<>();
    /**
     * json_countryname_list and json_code_id_list are parallel: the name at index i belongs to the
     * id at index i, so a spinner position picks its id. onCreate puts "Select" with id "0" at
     * index 0 before any server data arrives.
     */
    ArrayList<String> json_countryname_list = new ArrayList<>();
    ArrayList<String> json_code_id_list = new ArrayList<>();
    /**
     * Parallel city name and city id lists, kept aligned the same way. getCityName clears both
     * before refilling, which also drops the "Select" entry that onCreate added.
     */
    ArrayList<String> json_state_list = new ArrayList<>();
    ArrayList<String> json_citycode_list = new ArrayList<>();
    /**
     * Day, month and year label lists. Index 0 of each is a placeholder, so index i of datelist is
     * day i and index i of monthlist is month i, with 1 being Jan.
     */
    ArrayList<String> datelist = new ArrayList<>();
    ArrayList<String> monthlist = new ArrayList<>();
    ArrayList<String> yearlist = new ArrayList<>();
    /**
     * Raw strings from the saved-profile reply. jsoncountry and jsoncity are matched against
     * spinner labels once those lists load, and the others fill the text fields directly.
     */
    String json_countryname, jsondob,jsonuid,
            jsonweght,jsoneight,jsonsex,jsonmarital,jsonoccup, jsoncountry, jsoncity, jsonadd, jsonemrname,
            jsonemrname1, jsonmobile, jsonemrmob1,jsonmob;
    JSONObject jsonobject;
    ArrayAdapter<String> arrayAdapter1;
    int color = 0;
    String back,json_code,json_id,json_state,chech_code1,
            part1,part2,part3,chech_code,cityid,countryid,genderid,maritalstatusid,updatetoken;
    /**
     * Endpoint addresses. Each is the stored base URL with a fixed script name appended, and all
     * are set in onCreate before any request is made.
     */
    String patientcontactdetailsURL,countryURL,cityURL,profilesavedinforURL;
    String usercountry;
    String usercity;
    /**
     * webservice_url holds the base address. LOGINCHECK holds the session values (ID, callfrom,
     * role), which logout clears.
     */
    SharedPreferences sharedpreferences_url;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    LinearLayout continue_layout;
    /**
     * Opened by getprofiledata and dismissed by the country-list reply in getCountryName, so one
     * wait indicator spans both requests. The other requests each use their own local dialog.
     */
    private ProgressDialog pDialog;
    NavigationView navigationView;

    /**
     * Sets up the views, drawer and endpoints, starts the saved-profile load, prepares the
     * placeholder and label lists, and wires the submit checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_profile_contact_information);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // date_from shows the birth date. It is filled either from the saved profile or by the
        // picker.
        date_from = (TextView) findViewById(R.id.date_from);
        displaydate_from = (ImageView) findViewById(R.id.select_date_from);

        // Tapping the calendar icon opens the picker fragment; its result lands in the static
        // date_from.
        displaydate_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragmentFrom date = new DatePickerFragmentFrom();
                date.show(getFragmentManager(), "Select Date");
            }
        });

        // The toggle ties the toolbar's menu icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks this screen's entry as the current one in the drawer.
        navigationView.setCheckedItem(R.id.contact );
        // All five endpoints share one base address from preferences, each being that base plus a
        // script name, so changing the stored base moves them together.
        sharedpreferences_url = getSharedPreferences("webservice_url", MODE_PRIVATE);
        patientcontactdetailsURL = sharedpreferences_url.getString("web_url",null)+"add-patient-contact-details.php";
        countryURL = sharedpreferences_url.getString("web_url",null)+"countries.php";
        cityURL = sharedpreferences_url.getString("web_url",null)+"cities.php";
        profilesavedinforURL = sharedpreferences_url.getString("web_url",null)+"view-patient-contact-details.php";
        updatetoken = sharedpreferences_url.getString("web_url",null)+"update-token.php";

        button_back = (Button)findViewById(R.id.btn);
        submit = (Button)findViewById(R.id.continue_button);
        date = (Spinner) findViewById(R.id.date);
        month = (Spinner) findViewById(R.id.month);
        year = (Spinner) findViewById(R.id.year);

        weight = (EditText)findViewById(R.id.editweight);
        height = (EditText)findViewById(R.id.editheight);
        occupation = (EditText)findViewById(R.id.editoccup);
        address = (EditText)findViewById(R.id.editadd);
        icename1 = (EditText)findViewById(R.id.editname1);
        phone1 = (EditText)findViewById(R.id.editphone1);

        icename2 = (EditText)findViewById(R.id.editname2);
        phone2 = (EditText)findViewById(R.id.editphone2);
        sex = (Spinner)findViewById(R.id.sexspinner);
        marital = (Spinner)findViewById(R.id.maritalspinner);
        countries = (Spinner)findViewById(R.id.countryspinner);
        cities = (Spinner)findViewById(R.id.cityspinner);

        // userid identifies the patient in every request. back is the "callfrom" value naming
        // where this screen was opened from, and onBackPressed reads it.
        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);
        back = sharedpreferences.getString("callfrom",null);
        System.out.println("Back value :: "+back);
        continue_layout = (LinearLayout)findViewById(R.id.continue_layout);
        editfirstname = (EditText)findViewById(R.id.editfirstname);
        editlastname = (EditText)findViewById(R.id.editlastname);
        editphoneff = (EditText)findViewById(R.id.editphoneff);
        // getprofiledata only queues a request here. Volley delivers its reply on the main thread
        // after onCreate returns, so the "Select" entries below are already at index 0 when
        // country names are appended.
        getprofiledata();

        // The contains checks keep a second placeholder out if the lists already hold one. The id
        // "0" is added in step with "Select" so both lists stay aligned.
        if (!json_countryname_list.contains("Select")) {
            json_countryname_list.add("Select");
            json_code_id_list.add("0");
        }
        if (!json_state_list.contains("Select")) {
            json_state_list.add("Select");
            json_citycode_list.add("0");
        }
        // "DD" followed by the 31 day numbers, so datelist has 32 entries.
        datelist.add("DD");
        for(int i=1;i<=31;i++){
            datelist.add(String.valueOf(i));
        }
        // 13 entries: "MM" then the twelve months, so a month's number equals its index.
        monthlist.add("MM");
        monthlist.add("Jan");
        monthlist.add("Feb");
        monthlist.add("Mar");
        monthlist.add("Apr");
        monthlist.add("May");
        monthlist.add("Jun");
        monthlist.add("Jul");
        monthlist.add("Aug");
        monthlist.add("Sep");
        monthlist.add("Oct");
        monthlist.add("Nov");
        monthlist.add("Dec");

        // "YYYY" followed by the years 1910 through 2018. That gives 109 years and 110 entries,
        // with year y at index y minus 1909; for example, 1910 is at index 1.
        yearlist.add("YYYY");
        Calendar now = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            now = Calendar.getInstance();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            now.get(Calendar.YEAR);
        }
        for(int i=1910;i<=2018;i++){
            yearlist.add(String.valueOf(i));
        }

        // Checks run in a fixed order and stop at the first failure, which shows a toast and moves
        // focus to that field. The name and own-phone checks return early. The rest form one
        // else-if chain, so the form is sent only when every earlier branch was skipped.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validatefirstname()) {
                    return;
                }
                if (!validatelastname()) {
                    return;
                }
                if (!validatephone()) {
                    return;
                }
                if (!validatephone_check_expersion()) {
                    return;
                }
                // The birth date is required but is only tested for being non-empty, so the
                // server's saved dob text counts as filled.
                if(date_from.getText().toString().isEmpty()){
                    Toast.makeText(PatientProfileContactInformation.this,R.string.Selectdateofbirth, Toast.LENGTH_SHORT).show();
                    requestFocus(date_from);
                }else if(sex.getSelectedItemPosition() == 0){
                    Toast.makeText(PatientProfileContactInformation.this,R.string.Selectgender,Toast.LENGTH_SHORT).show();
                    requestFocus(sex);

                }else if(marital.getSelectedItemPosition() == 0){
                    Toast.makeText(PatientProfileContactInformation.this,R.string.Selectmarital,Toast.LENGTH_SHORT).show();
                    requestFocus(marital);
                } else if(phone1.length() < 5){
                    Toast.makeText(PatientProfileContactInformation.this,R.string.PleaseEnterValidPhoneNumber,Toast.LENGTH_SHORT).show();
                    requestFocus(phone1);
                }else if(phone2.length() < 5){
                    Toast.makeText(PatientProfileContactInformation.this,R.string.PleaseEnterValidPhoneNumber,Toast.LENGTH_SHORT).show();
                    requestFocus(phone2);
                }
                else{
                    patientcontactdetails();
                }
            }
        });


    }

    /**
     * Sets the soft keyboard to show only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Trims before the empty test, so a name made only of spaces fails.
     */
    private boolean validatefirstname() {
        if (editfirstname.getText().toString().trim().isEmpty()) {
            Toast.makeText(PatientProfileContactInformation.this,R.string.Pleaseenterfirstname,Toast.LENGTH_SHORT).show();
            requestFocus(editfirstname);
            return false;
        }

        return true;
    }

    private boolean validatelastname() {
        if (editlastname.getText().toString().trim().isEmpty()) {
            Toast.makeText(PatientProfileContactInformation.this,R.string.Pleaseenterlastname,Toast.LENGTH_SHORT).show();
            requestFocus(editlastname);
            return false;
        }

        return true;
    }
    /**
     * Rejects an empty or all-space own phone number. It runs before the length check, so an empty
     * field gets the enter-number message rather than the invalid-number one.
     */
    private boolean validatephone() {
        if (editphoneff.getText().toString().trim().isEmpty()) {
            Toast.makeText(PatientProfileContactInformation.this,R.string.PleaseEnterPhoneNumber,Toast.LENGTH_SHORT).show();
            requestFocus(editphoneff);
            return false;
        }

        return true;
    }
    /**
     * Counts raw characters without trimming. "   12", with three leading spaces, is five
     * characters and passes, while "1234" fails.
     */
    private boolean validatephone_check_expersion() {
        if (editphoneff.getText().toString().length()<5) {
            Toast.makeText(PatientProfileContactInformation.this,R.string.PleaseEnterValidPhoneNumber,Toast.LENGTH_SHORT).show();
            requestFocus(editphoneff);
            return false;
        }

        return true;
    }

    /**
     * An open drawer is closed first and the screen stays. Otherwise the activity finishes, which
     * both "callfrom" branches do. Any exception on this path is caught and ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            else if(back.equals("mycall")){
                finish();
            }else {
                finish();
            }
        }catch (Exception ex){
        }
    }

    /**
     * Routes drawer choices. Home brings the welcome screen forward with CLEAR_TOP and keeps this
     * activity, while the other screen entries start their activity and finish this one. Exit and
     * logout ask for confirmation first. The drawer closes in every case, and returning true lets
     * the tapped item show as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id=item.getItemId();
        if(id==R.id.home)
        {
            Intent i=new Intent(PatientProfileContactInformation.this, PatientWelcomeNavigationActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else if(id==R.id.contact)
        {
            // already on this screen
        }
        else if(id==R.id.medical)
        {
            Intent i=new Intent(PatientProfileContactInformation.this,PatientProfileMedicalHistory.class);
            startActivity(i);finish();
        }

        else if(id==R.id.life)
        {
            Intent i=new Intent(PatientProfileContactInformation.this,PatientProfileLifeStyle.class) ;
            startActivity(i);finish();
        }
        else if(id==R.id.family)
        {
            Intent i=new Intent(PatientProfileContactInformation.this,PatientProfileFamilyHistory.class);
            startActivity(i);finish();
        }
        else if(id==R.id.insurance)
        {
            Intent i=new Intent(PatientProfileContactInformation.this,PatientProfileHealthInsurance.class);
            startActivity(i);finish();
        }
        else if(id==R.id.fut_app)
        {
            Intent i=new Intent(PatientProfileContactInformation.this,PatientFutureConsultations.class);
            startActivity(i);finish();
        }
        else if(id==R.id.pre_app)
        {
            Intent i=new Intent(PatientProfileContactInformation.this,PatientPreviousConsultations.class);
            startActivity(i);finish();
        }
        else if(id==R.id.book){
            // Before opening doctor search, stores role "2" and callfrom "dashboard" in the login
            // preferences for the next screen to read.
            sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role","2").apply();
            editor.putString("callfrom","dashboard").apply();
            Intent i=new Intent(PatientProfileContactInformation.this,FindDoctorActivity.class);
            startActivity(i);
            finish();
        }
        else if(id==R.id.chpass)
        {
            Intent i=new Intent(PatientProfileContactInformation.this,ChangePassword.class);
            startActivity(i);finish();
        }
        else if (id==R.id.exit){
            // Yes sends the user to the device home screen in a new, cleared task and finishes
            // this screen. No restores this screen's drawer highlight, which the tap had moved to
            // Exit.
            new AlertDialog.Builder(PatientProfileContactInformation.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent a = new Intent(Intent.ACTION_MAIN);
                            a.addCategory(Intent.CATEGORY_HOME);
                            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(a);
                            finish();

                        }}).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    navigationView.setCheckedItem( R.id.contact);
                }}).show();
        }

        else if( id==R.id.logout)
        {
            // Logout first tells the server through update-token, and clears local state only if
            // the reply code is "100".
            new AlertDialog.Builder(PatientProfileContactInformation.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Without a connection no request is made, and the session stays as it
                            // was.
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                // A local, non-cancelable dialog blocks the screen until a reply
                                // or an error arrives; both paths dismiss it.
                                final ProgressDialog pDialog = new ProgressDialog(PatientProfileContactInformation.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();
                                StringRequest stRequest = new StringRequest(
                                        Request.Method.POST, updatetoken,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String responsed) {
                                                pDialog.dismiss();
                                                try {
                                                    if(responsed==null){
                                                        pDialog.dismiss();
                                                        new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    }else {
                                                        // A reply that is not valid JSON, or that lacks
                                                        // "responsecode", throws JSONException. The catch
                                                        // below only prints it, so no message appears on
                                                        // screen.
                                                        JSONObject datamethod = new JSONObject(responsed);
                                                        String rcode = datamethod.getString("responsecode");
                                                        // On success, clears the whole LOGINCHECK store with
                                                        // commit, which writes before returning. It then
                                                        // stops six messaging and call services and opens
                                                        // login in a fresh task, so Back cannot return to
                                                        // the profile screens.
                                                        if (rcode.equals("100")) {
                                                            if(!editor.equals(null)&&!editor.equals(" ")) { editor.clear().commit();}
                                                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                            stopService(new Intent(getBaseContext(), SPEndCall.class));
                                                            Intent i = new Intent(PatientProfileContactInformation.this, LoginActivity.class);
                                                            i.addCategory(Intent.CATEGORY_HOME);
                                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(i);
                                                            PatientProfileContactInformation.this.finish();
                                                        }

                                                        else if (rcode.equals("500")) {
                                                            new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();
                                                        } else {
                                                            new MaterialDialog.Builder(PatientProfileContactInformation.this)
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
                                    public void onErrorResponse(VolleyError volleyError) {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }) {
                                    // The body carries the user id and the literal token value
                                    // "no".
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("userid", userid);
                                        params.put("token","no");
                                        return params;
                                    }
                                };
                                // Volley.newRequestQueue creates and starts a queue, so adding the
                                // request sends it.
                                RequestQueue rQueue = Volley.newRequestQueue(PatientProfileContactInformation.this);
                                rQueue.add(stRequest);
                            }
                        }}).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    navigationView.setCheckedItem( R.id.contact);
                }}).show();
        }
        // Runs after every branch, including the dialog ones, whose dialogs stay on screen after
        // the drawer closes.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Marks this screen in the drawer again each time the activity becomes visible, for example on
     * returning from the welcome screen opened with Home.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigationView.setCheckedItem(R.id.contact);
    }

    /**
     * Returns true only when there is an active network that reports itself connected; with no
     * active network it returns false. It is static, so it takes the Context to query.
     */
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Loads the cities of the country in countrycode and fills the city spinner. The country
     * spinner's listener calls it, so every country selection, including the first one the spinner
     * reports after loading, reloads the list.
     */
    void getCityName(){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientProfileContactInformation.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // A local dialog, separate from the pDialog field, so this load does not close the
            // profile wait.
            final ProgressDialog pDialog = new ProgressDialog(PatientProfileContactInformation.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stRequest = new StringRequest(
                    Request.Method.POST, cityURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responsed) {
                            pDialog.dismiss();
                            try {
                                if(responsed==null){
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }else {
                                    JSONObject datamethod = new JSONObject(responsed);
                                    String rcode = datamethod.getString("responsecode");
                                    if (rcode.equals("100")) {
                                        // Both lists are cleared before refilling, so cities of a
                                        // previously chosen country do not remain. After this the
                                        // city list has no "Select" entry.
                                        JSONArray jsonArray = datamethod.getJSONArray("cities");

                                            json_state_list.clear();
                                               json_citycode_list.clear();

                                        // Each entry adds its name and its id at the same index,
                                        // keeping the two lists aligned.
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(j);
                                            json_id = jsonObj.getString("id");
                                            json_state = jsonObj.getString("city_name");
                                            json_state_list.add(json_state);
                                            json_citycode_list.add(json_id);

                                        }
                                        if (json_state_list.size() != 0) {
                                            // A new adapter replaces the old one on each load.
                                            // arrayAdapter1 here is the field, not the local
                                            // variable of the same name in getprofiledata.
                                            arrayAdapter1 = new ArrayAdapter<String>(PatientProfileContactInformation.this, android.R.layout.simple_dropdown_item_1line, json_state_list);
                                            cities.setAdapter(arrayAdapter1);
                                            // The saved city is matched by its displayed name, not
                                            // its id. equalsIgnoreCase(null) is false for any
                                            // string, so the lookup runs every time, and
                                            // getPosition gives -1 for a name not in the list.
                                            chech_code1 = "" + jsoncity;
                                            if ((chech_code1).equalsIgnoreCase(null)) {

                                            } else {
                                                int spinnerPosition = arrayAdapter1.getPosition(chech_code1);
                                                cities.setSelection(spinnerPosition);
                                            }
                                            // On selection, state takes the city label and
                                            // citycode takes the id at the same position. state is
                                            // what submit sends as "city".
                                            cities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    state = cities.getSelectedItem().toString();
                                                        citycode = json_citycode_list.get(position);
                                                        arrayAdapter1.notifyDataSetChanged();

                                                        }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });
                                        }
                                    }
                                    else if (!rcode.equals("500")) {
                                        new MaterialDialog.Builder(PatientProfileContactInformation.this)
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
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileContactInformation.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {

                // The country id comes from the country selection, so choosing "Select" at index 0
                // sends "0".
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("country_id", countrycode);


                    return params;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(PatientProfileContactInformation.this);
            rQueue.add(stRequest);

        }


    }

    /**
     * Fetches the saved contact details for userid and fills the form. It keeps its progress
     * dialog in the pDialog field and, on codes "100" and "500", leaves it open for getCountryName
     * to close once the country list arrives. On other codes, JSON errors and network errors it
     * closes the dialog itself.
     */
    void getprofiledata(){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientProfileContactInformation.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            pDialog = new ProgressDialog(PatientProfileContactInformation.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stRequest = new StringRequest(
                    Request.Method.POST, profilesavedinforURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responsed) {

                            try {
                                if(responsed==null){
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }else {
                                    JSONObject datamethod = new JSONObject(responsed);
                                    String rcode = datamethod.getString("responsecode");
                                    if (rcode.equals("100")) {
                                        // Every key is read with getString, which throws
                                        // JSONException when a key is missing. The catch below
                                        // only closes the dialog, so the form may be left partly
                                        // filled.
                                        JSONObject data = datamethod.getJSONObject("cdetails");
                                        jsonuid = data.getString("user_id");
                                        jsondob = data.getString("dob");
                                        jsonweght = data.getString("weight");
                                        jsoneight = data.getString("height");
                                        jsonsex = data.getString("sex");
                                        jsonmarital = data.getString("marital_status");
                                        jsonoccup = data.getString("occupation");
                                        jsoncountry = data.getString("country");
                                        jsoncity = data.getString("city");
                                        jsonadd = data.getString("address");
                                        jsonmob = data.getString("mobile");
                                        jsonemrname = data.getString("emr_name");
                                        jsonemrname1 = data.getString("emr_name1");
                                        jsonmobile = data.getString("emr_mobile");
                                        jsonemrmob1 = data.getString("emr_mobile1");
                                        editfirstname.setText(data.getString("fname"));
                                        editlastname.setText(data.getString("lname"));
                                        // Called before the spinners below are set up. Its reply
                                        // arrives later on the main thread, after this method's
                                        // remaining lines have run, and by then jsoncountry and
                                        // jsoncity are already stored for matching.
                                        getCountryName();

                                        // The saved sex is a spinner position: a reply of "2"
                                        // selects the third item of R.array.gender, and an empty
                                        // value leaves position 0.
                                        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(PatientProfileContactInformation.this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.gender));
                                        sex.setAdapter(arrayAdapter);
                                        String chech_code = ""+jsonsex;
                                        if( !(chech_code).equalsIgnoreCase("") ) {

                                            int spinnerPosition = Integer.parseInt(chech_code);
                                            sex.setSelection(spinnerPosition);
                                        }
                                        // Records the chosen position as text, for example "1" for
                                        // the second item.
                                        sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                usersex = ""+position;

                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });

                                        // Same rule as gender, using R.array.relations and the
                                        // saved marital_status position.
                                        ArrayAdapter arrayAdapter1 = new ArrayAdapter<String>(PatientProfileContactInformation.this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.relations));
                                        marital.setAdapter(arrayAdapter1);

                                        String chech_code1 = ""+jsonmarital;

                                        if( !(chech_code1).equalsIgnoreCase("") ) {

                                            int spinnerPosition1 = Integer.parseInt(chech_code1);
                                            marital.setSelection(spinnerPosition1);
                                        }
                                        marital.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                maritalstatus = ""+position;
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });


                                        // These four fields and the birth date are copied as
                                        // given, even when empty.
                                        occupation.setText(""+jsonoccup);
                                        address.setText(""+jsonadd);
                                        icename1.setText(""+jsonemrname);
                                        icename2.setText(""+jsonemrname1);
                                        date_from.setText(jsondob);
                                        // For weight, height and the three phone numbers, "0" or
                                        // an empty string means not set, so the field is left
                                        // empty instead of showing 0.
                                        if (!(jsonweght.equals("0") || jsonweght.equals(""))) {
                                            weight.setText("" + jsonweght);
                                        }
                                        if (!(jsoneight.equals("0") || jsoneight.equals(""))) {
                                            height.setText("" + jsoneight);
                                        }
                                        if (!(jsonmob.equals("0") || jsonmob.equals(""))) {
                                            editphoneff.setText("" + jsonmob);
                                        }
                                        if (!(jsonmobile.equals("0") || jsonmobile.equals(""))) {
                                            phone1.setText("" + jsonmobile);
                                        }
                                        if (!(jsonemrmob1.equals("0") || jsonemrmob1.equals(""))) {
                                            phone2.setText("" + jsonemrmob1);
                                        }
                                    } else if (rcode.equals("500")) {
                                        weight.setText("");
                                        height.setText("");
                                        occupation.setText("");
                                        address.setText("");
                                        editphoneff.setText("");
                                        icename1.setText("");
                                        icename2.setText("");
                                        phone1.setText("");
                                        phone2.setText("");
                                        editfirstname.setText("");
                                        editlastname.setText("");
                                        sex.setAdapter(new ArrayAdapter<String>(PatientProfileContactInformation.this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.gender)));
                                        marital.setAdapter(new ArrayAdapter<String>(PatientProfileContactInformation.this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.relations)));
                                        getCountryName();

                                    } else {
                                        // Any other code closes the shared dialog here, because
                                        // getCountryName is not called on this path.
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {

                                // A JSON error only closes the dialog; no message is shown.
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileContactInformation.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {

                // The request carries only the user id.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("userid", userid);

                    return params;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(PatientProfileContactInformation.this);
            rQueue.add(stRequest);

        }




    }

    /**
     * Loads the country list and fills the country spinner. It must run after getprofiledata has
     * assigned pDialog, because both the no-network branch and the reply dismiss that field.
     */
    void getCountryName() {
        if (!isNetworkAvailable(getApplicationContext())) {
            pDialog.dismiss();
            new MaterialDialog.Builder(PatientProfileContactInformation.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // reuses the progress dialog opened by getprofiledata()
            StringRequest stRequest = new StringRequest(
                    Request.Method.POST, countryURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responsed) {
                            // Closes the dialog that getprofiledata opened, ending the wait that
                            // spans both requests.
                            pDialog.dismiss();
                            try {
                                if(responsed==null){
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }else {
                                    JSONObject datamethod = new JSONObject(responsed);
                                    String rcode = datamethod.getString("responsecode");
                                    if (rcode.equals("100")) {
                                        JSONArray jsonArray = datamethod.getJSONArray("countries");

                                        // Names and ids are appended, not replaced, after the
                                        // "Select"/"0" pair added in onCreate, so spinner position
                                        // p maps to json_code_id_list.get(p). A second call would
                                        // append the countries again.
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(j);
                                            json_code = jsonObj.getString("id");
                                            json_countryname = jsonObj.getString("name");
                                            json_countryname_list.add(json_countryname);
                                            json_code_id_list.add(json_code);

                                        }

                                        if (json_countryname_list.size() != 0){
                                            ArrayAdapter arrayAdapter = new ArrayAdapter<String>(PatientProfileContactInformation.this,android.R.layout.simple_dropdown_item_1line, json_countryname_list);
                                            countries.setAdapter(arrayAdapter);
                                            // The saved country is matched by name. As in
                                            // getCityName, the null test is false for any string,
                                            // so the lookup always runs.
                                            String chech_code = ""+jsoncountry;
                                            if( !(chech_code).equalsIgnoreCase(null) ) {
                                                int spinnerPosition = arrayAdapter.getPosition(chech_code);
                                                countries.setSelection(spinnerPosition);
                                            }
                                            // Setting the adapter makes the spinner report its
                                            // selection, which sets country and countrycode and
                                            // calls getCityName. A later user choice reloads the
                                            // cities the same way.
                                            countries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    country = countries.getSelectedItem().toString();
                                                    countrycode = json_code_id_list.get(position);
                                                    getCityName();

                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                }
                                            });
                                        }
                                    }

                                    else if(!rcode.equals("500")) {
                                        new MaterialDialog.Builder(PatientProfileContactInformation.this)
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
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileContactInformation.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("", "");
                    return params;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(PatientProfileContactInformation.this);
            rQueue.add(stRequest);

        }

    }

    /**
     * Captures the form and posts it to the add-contact endpoint. On code "100" it opens the
     * medical history screen and keeps this one on the back stack.
     */
    void patientcontactdetails(){
        // These text fields are captured before the request. The names, the own phone and the
        // birth date are instead read inside getParams when Volley builds the body.
        userweight=weight.getText().toString();
        userheight=height.getText().toString();
        useroccup=occupation.getText().toString();
        useradd=address.getText().toString();
        userphone="0";
        username1=icename1.getText().toString();
        userphone1=phone1.getText().toString();
        username2=icename2.getText().toString();
        userphone2=phone2.getText().toString();
        // Gender and marital status are the selected spinner positions as strings, e.g. "1".
        // They are not the displayed labels.
        usergender=""+sex.getSelectedItemPosition();
        usermaritalstatus=""+marital.getSelectedItemPosition();

        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientProfileContactInformation.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // A local dialog, dismissed at the top of the reply or in the error listener.
            final ProgressDialog pDialog = new ProgressDialog(PatientProfileContactInformation.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stRequest = new StringRequest(
                    Request.Method.POST, patientcontactdetailsURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responsed) {
                            pDialog.dismiss();
                            try {
                                if(responsed==null){
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }else {
                                    JSONObject datamethod = new JSONObject(responsed);
                                    String rcode = datamethod.getString("responsecode");

                                    // Success opens the next profile step without finishing this
                                    // screen, so Back returns here.
                                    if (rcode.equals("100")) {
                                        Intent i = new Intent(PatientProfileContactInformation.this, PatientProfileMedicalHistory.class);
                                        startActivity(i);}

                                    else if (rcode.equals("500")) {
                                        new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                                .title(R.string.alert)
                                                .content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                    else {
                                        new MaterialDialog.Builder(PatientProfileContactInformation.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed; the dialog was already dismissed
                                // at the top of the reply.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileContactInformation.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    // dob is the text shown in date_from: "5/3/1990" after picking 5 March 1990,
                    // or the server's own dob string if left unchanged. country and city are the
                    // selected names, not their ids.
                    Map<String, String> params = new HashMap<>();
                    params.put("userid", userid);
                    params.put("dob", date_from.getText().toString());
                    params.put("weight", userweight);
                    params.put("height", userheight);
                    params.put("gender", usergender);
                    params.put("marital", usermaritalstatus);
                    params.put("occupation", useroccup);
                    params.put("address", useradd);
                    params.put("emername", username1);
                    params.put("emermobile", userphone1);
                    params.put("emername1", username2);
                    params.put("emermobile1",userphone2);
                    params.put("firstname",editfirstname.getText().toString());
                    params.put("lastname",editlastname.getText().toString());
                    params.put("mobile",editphoneff.getText().toString());
                    params.put("country", country);
                    params.put("city", state);

                    return params;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(PatientProfileContactInformation.this);
            rQueue.add(stRequest);

        }
    }

    /**
     * Date picker dialog for the birth date. As a static nested fragment, the system can recreate
     * it, and it reaches the form only through the static date_from and date_from_hidden fields.
     */
    public static class DatePickerFragmentFrom extends DialogFragment implements DatePickerDialog.OnDateSetListener{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens on today's date, taken from the device clock.
            final java.util.Calendar c = java.util.Calendar.getInstance();
            int year = c.get(java.util.Calendar.YEAR);
            int month = c.get(java.util.Calendar.MONTH);
            int day = c.get(java.util.Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // DatePicker months count from 0, hence month+1. Picking 5 March 1990 arrives as
            // (1990, 2, 5) and becomes "5/3/1990" for display and "1990-3-5" in date_from_hidden,
            // with no zero padding.
            date_from.setText(String.valueOf(dayOfMonth)+"/"+String.valueOf(month+1)+"/"+String.valueOf(year));
            date_from_hidden = String.valueOf(year)+"-"+String.valueOf(month+1)+"-"+String.valueOf(dayOfMonth) ;
        }
    }
}
