/*
 * Shows and saves the patient's lifestyle profile: smoking, drinking, exercise, recreational drugs
 * and pets, with a navigation drawer that leads to the other profile and account screens. On
 * creation, one progress dialog covers a chain of POST requests, each started from the previous
 * response: exercise details, smoking details, the year list for the smoking spinners, drinking
 * details, and the year list for the drinking spinners, which dismisses the dialog. Submit runs a
 * second chain (smoking, drinking, exercise) and opens the family history screen when the last
 * save succeeds. The server base URL comes from "webservice_url" and the user id from
 * "LOGINCHECK".
 */
package com.obberel.AmrMasoud.Patient.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the drawer's item listener. Most fields below are shared between the
 * request callbacks, the spinner listeners and the submit handler. They have to be fields because
 * each Volley callback runs after the method that queued it has returned, so locals of that method
 * are gone by then.
 */
public class PatientProfileLifeStyle extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    Button submit,button_back;

    /**
     * Year names and ids for the three smoking spinner pairs, kept index-aligned. Index 0 is the
     * placeholder added in onCreate with id "0", and each later pair comes from one entry of the
     * "years" array. Because the two lists line up, a spinner position can read its id at the same
     * index.
     */
    ArrayList<String> json_yearname_list = new ArrayList<String>();
    ArrayList<String> json_yearid_list = new ArrayList<String>();
    /**
     * Year names and ids for the three drinking spinner pairs. They use the same layout as the two
     * lists above but are filled separately, by getyear1 or getyear11, from the same year
     * endpoint.
     */
    ArrayList<String> json_yearid_list1 = new ArrayList<String>();
    ArrayList<String> json_yearname_list1 = new ArrayList<String>();
    ArrayList<String> exerciselist = new ArrayList<String>();
    /**
     * Endpoint URLs, each built once in onCreate as the stored base URL followed by a script name.
     * yearURL and yearURL1 name the same script and only differ in which method uses them.
     */
    String yearURL, yearURL1,exerciseURL, smokingURL, drinkingURL, viewsmokingURL, viewdrinkingURL, viewlifestyleURL,updatetoken;
    String jsonStr, json_yearid, json_yearname, jsonStr1, json_yearid1, json_yearname1, jsonexercise, jsonpets, jsonexercise_type, jsondrugs;
    JSONObject jsonobject;
    /**
     * Smoking payload. whatlist1 holds the labels of the cigarette, shisha and tobacco rows and is
     * filled once in onCreate. The other three lists are rebuilt on each submit in that same row
     * order, so index i of every list describes one row.
     */
    ArrayList<String> whatlist1 = new ArrayList<String>();
    ArrayList<String> fromlist1 = new ArrayList<String>();
    ArrayList<String> tolist1 = new ArrayList<String>();
    ArrayList<String> quantlist1 = new ArrayList<String>();

    /**
     * Drinking payload in row order tea, coffee, alcohol. It is built the same way as the smoking
     * lists above, with whatlist2 filled once in onCreate and the rest rebuilt on each submit.
     */
    ArrayList<String> whatlist2 = new ArrayList<String>();
    ArrayList<String> fromlist2 = new ArrayList<String>();
    ArrayList<String> tolist2 = new ArrayList<String>();
    ArrayList<String> quantlist2 = new ArrayList<String>();

    /**
     * Drinking rows as loaded from the server, one entry per element of "pdrinking_arr", in the
     * server's order. fromlist and tolist preset the drinking spinners in getyear1, and quantlist
     * fills the tea, coffee and alcohol fields in getdrinkingledata.
     */
    ArrayList<String> drinklist = new ArrayList<String>();
    ArrayList<String> fromlist = new ArrayList<String>();
    ArrayList<String> tolist = new ArrayList<String>();
    ArrayList<String> quantlist = new ArrayList<String>();


    /**
     * Smoking rows as loaded from "psmoking_arr". They are used like the drinking lists: the year
     * lists preset the smoking spinners in getyear, and smokequantlist fills the three smoking
     * quantity fields.
     */
    ArrayList<String> smokelist = new ArrayList<String>();
    ArrayList<String> smokefromlist = new ArrayList<String>();
    ArrayList<String> smoketolist = new ArrayList<String>();
    ArrayList<String> smokequantlist = new ArrayList<String>();


    /**
     * Year name each spinner currently shows, written by that spinner's listener. Each holds a
     * single space until its spinner reports a selection, and that space is what gets sent for
     * such a row. fromdrop, fromdrop1 and fromdrop2 (with their "to" partners) belong to
     * cigarettes, shisha and tobacco; fromdrop3, fromcoffee and fromdrop4 belong to tea, coffee
     * and alcohol.
     */
    String fromdrop = " ";
    String todrop = " ";
    /**
     * Position of the exercise spinner as text, for example "2" for the third option. It is set by
     * the spinner's listener and posted as "exercise" by exercise(); it is a single space until
     * the spinner reports a selection.
     */
    String exercise = " ";
    String fromdrop1 = " ";
    String todrop1 = " ";

    String tocoffee = " ";

    String fromdrop2 = " ";
    String todrop2 = " ";

    String fromcoffee = " ";

    String todrop3 = " ";
    String fromdrop3 = " ";
    String fromdrop4 = " ";
    String todrop4 = " ";


    String userdrugs, userexercise, userpets,chech_code,chech_code1;

    /**
     * A single dialog shared by every step of the load chain and of the save chain. Only
     * getlifestyledata and smoking create it; later steps dismiss whatever instance is current, so
     * those two must run before any step that dismisses it.
     */
    private ProgressDialog pDialog;

    /**
     * userid is read from LOGINCHECK and posted with every request on this screen. The id fields
     * record the year id at each spinner's selected position, while the smoking and drinking
     * requests send the year names held in the fields above.
     */
    String userid, fromid, fromid1, fromid2, fromid3, fromid4, toid, toid1, toid2, toid3, toid4;
    String fromcoffeeid,tocoffeeid,exerciseid;

    /**
     * Quantity texts read from the six edit fields at submit time, in row order cigarettes,
     * shisha, tobacco, tea, coffee, alcohol.
     */
    String userCoffee="";
    String usercigratte = " ";
    String usershisha = " ";
    String usertobacco = " ";
    String usertea = " ";
    String useralcohol = " ";

    EditText editdrugs, editexercise, editpets, editcigratte, editshisha, edittobacco, edittea,edittea12, editalcohol;

    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences_url;
    SharedPreferences sharedpreferences;

    /**
     * Spinner pairs by row: yearfrom/yearto are cigarettes, yearfrom1/yearto1 shisha, and
     * yearfrom2/yearto2 tobacco, all using the smoking year list. yearfrom3/yearto3 are tea,
     * teaspincoff/teatospin coffee, and yearfrom4/yearto4 alcohol, using the drinking year list.
     * exerciseoften is filled from a string array resource.
     */
    Spinner yearfrom,teatospin,teaspincoff, yearfrom1, yearfrom2, yearfrom3, yearfrom4, yearto, yearto1, yearto2, yearto3, yearto4, exerciseoften;

    TextView cigrattetext, tobaccotext, shishatext,alcohltext,teatext,coffeetext;

    private DrawerLayout drawer;
    NavigationView navigationView;

    /**
     * Binds the views, builds the endpoint URLs, starts the load chain and wires the back and
     * submit buttons. Volley delivers the load chain's responses on the main thread only after
     * onCreate returns, so the year-list placeholders added further down are already at index 0
     * when the year names are appended after them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_profile_life_style);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState draws the icon
        // to match whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //For Click on Navigation item and mark it selected
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the lifestyle item so the drawer shows which profile section is open; onStart
        // marks it again each time the screen becomes visible.
        navigationView.setCheckedItem(R.id.life);

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);

            // Every URL shares the same "web_url" prefix, so changing the stored base URL moves
            // all nine endpoints together.
            yearURL = sharedpreferences_url.getString("web_url", null) + "year-lifestyle.php";
            yearURL1 = sharedpreferences_url.getString("web_url", null) + "year-lifestyle.php";
            exerciseURL = sharedpreferences_url.getString("web_url", null) + "add-patient-exercise-details.php";
            smokingURL = sharedpreferences_url.getString("web_url", null) + "add-patient-smoking-details.php";
            drinkingURL = sharedpreferences_url.getString("web_url", null) + "add-patient-drinking-details.php";
            viewsmokingURL = sharedpreferences_url.getString("web_url", null) + "view-patient-smoking-details.php";
            viewdrinkingURL = sharedpreferences_url.getString("web_url", null) + "view-patient-drinking-details.php";
            viewlifestyleURL = sharedpreferences_url.getString("web_url", null) + "view-patient-exercise-details.php";
            updatetoken=sharedpreferences_url.getString("web_url", null) + "update-token.php";


       // The connectivity result is only handed to isConnection. It does not stop the requests
       // below, and each of them checks the network again on its own before queuing.
       checkInternetConn();

        button_back=(Button)findViewById(R.id.btn) ;
        submit = (Button) findViewById(R.id.continue_button);

        yearfrom = (Spinner) findViewById(R.id.spin1);
        yearto = (Spinner) findViewById(R.id.spin2);

        yearfrom1 = (Spinner) findViewById(R.id.shisaspin2);
        yearto1 = (Spinner) findViewById(R.id.shishaspinner);

        yearfrom2 = (Spinner) findViewById(R.id.spinn1);
        yearto2 = (Spinner) findViewById(R.id.spinn2);

        yearfrom3 = (Spinner) findViewById(R.id.teaspin);
        teaspincoff=(Spinner)findViewById(R.id.teaspincoff);
        yearto3 = (Spinner) findViewById(R.id.teatospin);
        teatospin=(Spinner)findViewById(R.id.teatospin12);

        yearfrom4 = (Spinner) findViewById(R.id.alcoholspinner);
        yearto4 = (Spinner) findViewById(R.id.tospinner);

        exerciseoften = (Spinner) findViewById(R.id.editexercise);

        editdrugs = (EditText) findViewById(R.id.editrecreate);
        editexercise = (EditText) findViewById(R.id.editexercisetype);
        editpets = (EditText) findViewById(R.id.editcontactpets);

        cigrattetext = (TextView) findViewById(R.id.Cigarettes);
        shishatext = (TextView) findViewById(R.id.shisha);
        tobaccotext = (TextView) findViewById(R.id.tobacco);
        teatext = (TextView) findViewById(R.id.tea);
        coffeetext=(TextView)findViewById(R.id.coff);
        alcohltext=(TextView)findViewById(R.id.alcohol);

        editcigratte = (EditText) findViewById(R.id.editcigratte);
        editshisha = (EditText) findViewById(R.id.editshisha);
        edittobacco = (EditText) findViewById(R.id.edittreatment);
        edittea = (EditText) findViewById(R.id.edittea);
        edittea12=(EditText) findViewById(R.id.edittea12);
        editalcohol = (EditText) findViewById(R.id.editalcohol);

        // The editor is kept as a field because the logout path later clears this same preferences
        // file through it, and the book branch writes role values through it.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);

        // Opens the medical history screen without finishing this one, so pressing back from there
        // returns to this screen.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PatientProfileLifeStyle.this,PatientProfileMedicalHistory.class);
                startActivity(intent);
            }
        });

        // Starts the load chain now, but its first response is delivered only after onCreate
        // finishes. The placeholders and row labels added below are therefore in place before any
        // callback reads them.
        getlifestyledata();

        // The row labels come from the screen's TextViews, so the smoke_what and drink_what values
        // sent on submit follow the displayed text and language, in the fixed row order the
        // payload lists rely on.
        whatlist1.add(cigrattetext.getText().toString());
        whatlist1.add(shishatext.getText().toString());
        whatlist1.add(tobaccotext.getText().toString());

        whatlist2.add(teatext.getText().toString());
        whatlist2.add(coffeetext.getText().toString());
        whatlist2.add(alcohltext.getText().toString());



        // On a fresh activity the list is empty, so the placeholder is added here in the stored
        // language. The id "0" is added alongside to keep names and ids index-aligned. For
        // example, with two loaded years the names read [placeholder, Y1, Y2] and the ids [0, id1,
        // id2], so position 2 yields Y2 and id2.
        if (!json_yearname_list.contains("Select")) {
            if (getLocal().equals("ar")){
                json_yearname_list.add("أختر");
            }else if (getLocal().equals("fr")){
                json_yearname_list.add("Sélect");
            }else {
                json_yearname_list.add("Select");
            }

            json_yearid_list.add("0");
        }

        // Same placeholder step for the drinking year list, which getyear1 and getyear11 append
        // to. Its own id "0" keeps json_yearid_list1 aligned with json_yearname_list1.
        if (!json_yearname_list1.contains("Select")) {
            if (getLocal().equals("ar")){
                json_yearname_list1.add("أختر");
            }else if (getLocal().equals("fr")){
                json_yearname_list1.add("Sélect");
            }else {
                json_yearname_list1.add("Select");
            }
            json_yearid_list1.add("0");
        }

        // Collects the selected years and typed quantities into the payload lists, then starts the
        // save chain. Each later step is started from the previous step's success response.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fresh lists on every press, so a repeated press sends three entries per list
                // instead of appending to the previous submission's entries.
                fromlist1 = new ArrayList<String>();
                fromlist2 = new ArrayList<String>();
                tolist1 = new ArrayList<String>();
                tolist2 = new ArrayList<String>();
                quantlist1 = new ArrayList<String>();
                quantlist2 = new ArrayList<String>();

                // Selected year names in row order. A row whose spinner never reported a selection
                // contributes a single space, for example [2010, 2015,  ] when the tobacco start
                // spinner was untouched.
                fromlist1.add(fromdrop);
                fromlist1.add(fromdrop1);
                fromlist1.add(fromdrop2);

                fromlist2.add(fromdrop3);
                fromlist2.add(fromcoffee);
                fromlist2.add(fromdrop4);

                tolist1.add(todrop);
                tolist1.add(todrop1);
                tolist1.add(todrop2);

                tolist2.add(todrop3);
                tolist2.add(tocoffee);
                tolist2.add(todrop4);

                // Quantities are read only now, not on each keystroke, so whatever the fields hold
                // at the moment of the press is what gets sent.
                usercigratte = editcigratte.getText().toString();
                usershisha = editshisha.getText().toString();
                usertobacco = edittobacco.getText().toString();
                usertea = edittea.getText().toString();
                userCoffee=edittea12.getText().toString();
                useralcohol = editalcohol.getText().toString();

                quantlist1.add(usercigratte);
                quantlist1.add(usershisha);
                quantlist1.add(usertobacco);

                quantlist2.add(usertea);
                quantlist2.add(userCoffee);
                quantlist2.add(useralcohol);

                // The lists are sent joined by ", ", so a ", " typed inside a quantity is sent as
                // "," and does not read as the next entry.
                for (ArrayList<String> typed : Arrays.asList(quantlist1, quantlist2)) {
                    // Worked example: "2, 3" becomes "2,3", and "a,   b" also becomes "a,b"
                    // because the pattern takes one or more spaces after the comma. A quantity
                    // list of ["10", "", "2, 3"] is then sent as "[10, , 2,3]".
                    for (int i = 0; i < typed.size(); i++) {
                        typed.set(i, typed.get(i).replaceAll(", +", ","));
                    }
                }

                // Saving runs as a chain: smoking, then drinking, then exercise
                smoking();

            }
        });
    }

    /**
     * Asks the connectivity service for the active network and reports whether it exists and is
     * connected. This is the same test isNetworkAvailable applies.
     */
    private void checkInternetConn() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            isConnection(false);
        } else {
            isConnection(true);
        }
    }

    private void isConnection(boolean b) {


    }

    /**
     * The first back press closes an open drawer. Otherwise back finishes this screen, returning
     * to whatever screen is below it in the stack.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            finish();

        }
    }

    /**
     * Each branch opens one screen, and all except home and the two dialogs finish this activity
     * so profile screens do not pile up. The drawer is closed and true is returned for every item,
     * which lets the clicked item show as checked.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // CLEAR_TOP brings an existing home instance forward and removes the screens above it,
        // this one included, so no explicit finish is needed.
        if (id == R.id.home) {
            Intent intent = new Intent(PatientProfileLifeStyle.this, PatientWelcomeNavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.contact) {
            Intent intent = new Intent(PatientProfileLifeStyle.this, PatientProfileContactInformation.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.medical) {
            Intent intent = new Intent(PatientProfileLifeStyle.this, PatientProfileMedicalHistory.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.life) {
            // already on this screen
        } else if (id == R.id.family) {
            Intent intent = new Intent(PatientProfileLifeStyle.this, PatientProfileFamilyHistory.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.insurance) {
            Intent intent = new Intent(PatientProfileLifeStyle.this, PatientProfileHealthInsurance.class);
            startActivity(intent);
            finish();
        } else if (id==R.id.fut_app){

            Intent intent=new Intent(PatientProfileLifeStyle.this, PatientFutureConsultations.class);
            startActivity(intent);
            finish();
        } else if (id==R.id.pre_app){

            Intent intent=new Intent(PatientProfileLifeStyle.this, PatientPreviousConsultations.class);
            startActivity(intent);
            finish();
        }else if (id==R.id.book){
            // Writes role "2" and callfrom "dashboard" to LOGINCHECK before opening the doctor
            // search, each with its own apply, and then finishes this screen.
            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role", "2").apply();
            editor.putString("callfrom","dashboard").apply();
            Intent intent = new Intent(PatientProfileLifeStyle.this, FindDoctorActivity.class);
            startActivity(intent);
            finish();
        }  else if (id == R.id.chpass) {
            Intent intent = new Intent(PatientProfileLifeStyle.this, ChangePassword.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.exit) {
            // After confirmation, sends the user to the launcher home screen and finishes this
            // activity. The dialog cannot be cancelled, so one of the two buttons must be pressed
            // to close it.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)

                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(startMain);
                            finish();
                        }

                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The drawer has already moved the check mark to the exit item, so
                            // declining puts it back on the lifestyle item.
                            navigationView.setCheckedItem(R.id.life);
                        }
                    })
                    .show();
        } else if (id == R.id.logout) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {

                        // Logout only proceeds when a network is available. Otherwise an alert is
                        // shown and the user stays logged in with preferences untouched.
                        public void onClick(DialogInterface dialog, int which) {
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else {
                                // A local dialog, separate from the pDialog field, so logging out
                                // does not replace or dismiss the dialog of a load or save chain.
                                final ProgressDialog pDialog;
                                pDialog = new ProgressDialog(PatientProfileLifeStyle.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();

                                // Posts the user id with the token value "no". Only responsecode
                                // "100" logs out; "500", any other code, or a request error shows
                                // the same connection alert.
                                StringRequest str = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        pDialog.dismiss();
                                        try {
                                            if (response == null) {
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();

                                            } else {
                                                JSONObject json = new JSONObject(response);
                                                String strStatusID = json.getString("responsecode");
                                                if (strStatusID.equals("100")) {

                                                    // clear removes every LOGINCHECK entry, including
                                                    // ID, role and callfrom. commit writes it
                                                    // synchronously, before the services are stopped and
                                                    // the login screen opens.
                                                    if (!editor.equals(null) && !editor.equals(" ")) {
                                                        editor.clear().commit();
                                                    }
                                                    // Stops the six messaging services by class, so none
                                                    // of them keeps running for the logged-out user.
                                                    stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                    stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                    stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                    stopService(new Intent(getBaseContext(), SPEndCall.class));
                                                    // NEW_TASK with CLEAR_TOP starts the login screen as
                                                    // the base of the task view, and this activity
                                                    // finishes itself right after.
                                                    Intent i = new Intent(PatientProfileLifeStyle.this, LoginActivity.class);
                                                    i.addCategory(Intent.CATEGORY_HOME);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                    finish();
                                                } else if (strStatusID.equals("500")) {
                                                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();

                                                } else {
                                                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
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
                                        new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> ms = new HashMap<String, String>();
                                        ms.put("userid", userid);
                                        ms.put("token", "no");


                                        return ms;
                                    }
                                };
                                RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
                                req.add(str);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Declining logout restores the lifestyle check mark, for the same
                            // reason as in the exit dialog.
                            navigationView.setCheckedItem(R.id.life);
                        }
                    })
                    .show();

        }

        // Reached for every item, including the dialog branches, so the drawer closes behind the
        // dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Called again whenever the user returns here, for example with back from another screen. It
     * puts the check mark back on the lifestyle item.
     */
    @Override
    protected void onStart() {
        super.onStart();

        navigationView.setCheckedItem(R.id.life);
    }

    /**
     * Static so the logout listener and every request method can use it with the application
     * context. It returns true only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads year names for the smoking spinners and preselects each one from the stored smoking
     * rows. It is called only from getsmokingedata on code "100", after smokefromlist and
     * smoketolist were filled from three server rows. It leaves the progress dialog showing and
     * moves on to getdrinkingledata on "100" or "500".
     */
    void getyear() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title("Alert !")
                    .content("It seems your  Internet connection is not available. Please check")
                    .positiveText("Ok")
                    .show();

        } else {
            StringRequest str = new StringRequest(Request.Method.POST, yearURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A null body dismisses the dialog and stops the chain here with a
                        // connection alert.
                        if (response == null) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title("Alert !")
                                    .content("It seems your  Internet connection is not available. Please check")
                                    .positiveText("Ok")
                                    .show();


                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");
                            if (strStatusID.equals("100")) {
                                // Appends after the placeholder, keeping both lists aligned. For
                                // example, a "years" array of one entry with id 7 and name 2010
                                // turns the lists into names [placeholder, 2010] and ids [0, 7].
                                JSONArray jsonary = json.getJSONArray("years");
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject yearObject = jsonary.getJSONObject(i);
                                    json_yearid = yearObject.getString("id");
                                    json_yearname = yearObject.getString("name");
                                    json_yearname_list.add(json_yearname);
                                    json_yearid_list.add(json_yearid);

                                }

                                // The placeholder keeps this list non-empty. One adapter over it
                                // is shared by all six smoking spinners, so they all offer the
                                // same options.
                                if (json_yearname_list.size() != 0) {

                                    ArrayAdapter adapter = new ArrayAdapter(PatientProfileLifeStyle.this, android.R.layout.simple_dropdown_item_1line, json_yearname_list);

                                    yearfrom.setAdapter(adapter);
                                    // Preselects the stored cigarette start year. getPosition
                                    // finds it by equals on the adapter's items, so the stored
                                    // text must match a loaded name exactly, such as "2010"
                                    // against "2010".
                                    String compareValue = "" + smokefromlist.get(0);
                                    if (!compareValue.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue);
                                        yearfrom.setSelection(spinnerPosition);
                                    }

                                    yearfrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            // Keeps the shown name and the id at the same position
                                            // together. Position 0 yields the placeholder text and
                                            // id "0"; the name is what submit sends in fromlist1.
                                            fromdrop = yearfrom.getSelectedItem().toString();
                                            fromid = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Cigarette end year, preset from the first stored smoking
                                    // row's "toyear" and written to todrop and toid.
                                    yearto.setAdapter(adapter);
                                    String compareValue1 = "" + smoketolist.get(0);
                                    if (!compareValue1.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue1);
                                        yearto.setSelection(spinnerPosition);
                                    }

                                    yearto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop = yearto.getSelectedItem().toString();
                                            toid = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Shisha start year, preset from the second stored smoking
                                    // row, index 1 of smokefromlist.
                                    yearfrom1.setAdapter(adapter);
                                    String compareValue2 = "" + smokefromlist.get(1);
                                    if (!compareValue2.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue2);
                                        yearfrom1.setSelection(spinnerPosition);
                                    }

                                    yearfrom1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop1 = yearfrom1.getSelectedItem().toString();
                                            fromid1 = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Shisha end year, preset from index 1 of smoketolist.
                                    yearto1.setAdapter(adapter);
                                    String compareValue3 = "" + smoketolist.get(1);
                                    if (!compareValue3.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue3);
                                        yearto1.setSelection(spinnerPosition);
                                    }

                                    yearto1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop1 = yearto1.getSelectedItem().toString();
                                            toid1 = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Tobacco start year, preset from the third stored smoking
                                    // row, index 2 of smokefromlist.
                                    yearfrom2.setAdapter(adapter);
                                    String compareValue4 = "" + smokefromlist.get(2);
                                    if (!compareValue4.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue4);
                                        yearfrom2.setSelection(spinnerPosition);
                                    }

                                    yearfrom2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop2 = yearfrom2.getSelectedItem().toString();
                                            fromid2 = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Tobacco end year, preset from index 2 of smoketolist. This
                                    // is the last smoking spinner wired.
                                    yearto2.setAdapter(adapter);
                                    String compareValue5 = "" + smoketolist.get(2);
                                    if (!compareValue5.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue5);
                                        yearto2.setSelection(spinnerPosition);
                                    }

                                    yearto2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop2 = yearto2.getSelectedItem().toString();
                                            toid2 = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                                // Next link of the load chain: the drinking rows. The progress
                                // dialog stays up until the drinking year list arrives.
                                getdrinkingledata();
                            } else if (strStatusID.equals("500")) {
                                // Code "500" leaves the smoking spinners unset but still continues
                                // the chain to the drinking data.
                                getdrinkingledata();

                            } else {
                                // Any other code dismisses the dialog and ends the chain with an
                                // alert, so the drinking data and drinking years are not loaded.
                                pDialog.dismiss();

                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                        }
                    } catch (JSONException e) {
                        // A malformed body also ends the chain, with the dialog dismissed and no
                        // alert shown.
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // The year list is requested with the user id in the POST body.
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);
                    ms.put("", "");

                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }

    }

    /**
     * Loads year names for the drinking spinners and preselects each one from the stored drinking
     * rows. It is called from getdrinkingledata only on code "100", after fromlist and tolist hold
     * three rows. It is the last link of the load chain.
     */
    void getyear1() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            StringRequest str = new StringRequest(Request.Method.POST, yearURL1, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed first because this response ends the load chain whatever it
                    // contains. The later dismiss calls in this callback then act on an already
                    // dismissed dialog.
                    pDialog.dismiss();
                    try {
                        if (response == null) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();


                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");
                            if (strStatusID.equals("100")) {
                                // Appends the years after the drinking placeholder. A repeated
                                // call would append the same years again after the first set.
                                JSONArray jsonary = json.getJSONArray("years");
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject yearObject = jsonary.getJSONObject(i);
                                    json_yearid1 = yearObject.getString("id");
                                    json_yearname1 = yearObject.getString("name");

                                    json_yearname_list1.add(json_yearname1);
                                    json_yearid_list1.add(json_yearid1);

                                }

                                if (json_yearname_list1.size() != 0) {

                                    // One adapter over json_yearname_list1 is shared by all six
                                    // drinking spinners, so they all offer the same options.
                                    ArrayAdapter adapter = new ArrayAdapter(PatientProfileLifeStyle.this, android.R.layout.simple_dropdown_item_1line, json_yearname_list1);

                                    yearfrom3.setAdapter(adapter);
                                    // Tea start year, preset from the first stored drinking row,
                                    // index 0 of fromlist.
                                    String compareValue6 = "" + fromlist.get(0);
                                    if (!compareValue6.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue6);
                                        yearfrom3.setSelection(spinnerPosition);
                                    }
                                    yearfrom3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop3 = yearfrom3.getSelectedItem().toString();
                                            // The drinking spinners read ids from
                                            // json_yearid_list1, the list aligned with this
                                            // adapter, not from the smoking list.
                                            fromid3 = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Tea end year, preset from index 0 of tolist.
                                    yearto3.setAdapter(adapter);
                                    String compareValue7 = "" + tolist.get(0);
                                    if (!compareValue7.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue7);
                                        yearto3.setSelection(spinnerPosition);
                                    }

                                    yearto3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop3 = yearto3.getSelectedItem().toString();
                                            toid3 = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    // Coffee start year, preset from the second stored drinking
                                    // row, index 1 of fromlist, and written to fromcoffee and
                                    // fromcoffeeid.
                                    teaspincoff.setAdapter(adapter);
                                    String compareValue9 = "" + fromlist.get(1);
                                    if (!compareValue9.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue9);
                                        teaspincoff.setSelection(spinnerPosition);
                                    }

                                    teaspincoff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromcoffee = teaspincoff.getSelectedItem().toString();
                                            fromcoffeeid = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Coffee end year, preset from index 1 of tolist, and written
                                    // to tocoffee and tocoffeeid.
                                    teatospin.setAdapter(adapter);
                                    String compareValue10 = "" + tolist.get(1);
                                    if (!compareValue10.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue10);
                                        teatospin.setSelection(spinnerPosition);
                                    }

                                    teatospin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            tocoffee = teatospin.getSelectedItem().toString();
                                            tocoffeeid = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Alcohol start year, preset from the third stored drinking
                                    // row, index 2 of fromlist.
                                    yearfrom4.setAdapter(adapter);
                                    String compareValue8 = "" + fromlist.get(2);
                                    if (!compareValue8.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue8);
                                        yearfrom4.setSelection(spinnerPosition);
                                    }

                                    yearfrom4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop4 = yearfrom4.getSelectedItem().toString();
                                            fromid4 = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    // Alcohol end year, preset from index 2 of tolist. This is the
                                    // last spinner wired in the load chain.
                                    yearto4.setAdapter(adapter);
                                    String compareValue11 = "" + tolist.get(2);
                                    if (!compareValue11.equals(null)) {
                                        int spinnerPosition = adapter.getPosition(compareValue11);
                                        yearto4.setSelection(spinnerPosition);
                                    }

                                    yearto4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop4 = yearto4.getSelectedItem().toString();
                                            toid4 = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            } else if (strStatusID.equals("500")) {
                                // With "500" the drinking spinners stay unset and the chain ends
                                // quietly, with no alert.
                                pDialog.dismiss();

                            } else {
                                pDialog.dismiss();

                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);
                    ms.put("", "");

                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }

    }

    /**
     * Wires the drinking spinners like getyear1 but without preselecting anything. It is used when
     * the drinking load answered "500" and there are no stored years to match. Each spinner
     * therefore starts at position 0, the placeholder.
     */
    void getyear11() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            StringRequest str = new StringRequest(Request.Method.POST, yearURL1, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // As in getyear1, this response ends the load chain, so the dialog is
                    // dismissed before the body is examined.
                    pDialog.dismiss();
                    try {
                        if (response == null) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();


                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");
                            if (strStatusID.equals("100")) {
                                JSONArray jsonary = json.getJSONArray("years");
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject yearObject = jsonary.getJSONObject(i);
                                    json_yearid1 = yearObject.getString("id");
                                    json_yearname1 = yearObject.getString("name");

                                    json_yearname_list1.add(json_yearname1);
                                    json_yearid_list1.add(json_yearid1);

                                }

                                if (json_yearname_list1.size() != 0) {

                                    ArrayAdapter adapter = new ArrayAdapter(PatientProfileLifeStyle.this, android.R.layout.simple_dropdown_item_1line, json_yearname_list1);

                                    // With no stored year to match, the spinner keeps the
                                    // adapter's first item, the placeholder, until the user picks
                                    // a year.
                                    yearfrom3.setAdapter(adapter);

                                    yearfrom3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop3 = yearfrom3.getSelectedItem().toString();
                                            fromid3 = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    yearto3.setAdapter(adapter);

                                    yearto3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop3 = yearto3.getSelectedItem().toString();
                                            toid3 = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    teaspincoff.setAdapter(adapter);

                                    teaspincoff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromcoffee = teaspincoff.getSelectedItem().toString();
                                            fromcoffeeid = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    teatospin.setAdapter(adapter);

                                    teatospin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            tocoffee = teatospin.getSelectedItem().toString();
                                            tocoffeeid = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    yearfrom4.setAdapter(adapter);

                                    yearfrom4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop4 = yearfrom4.getSelectedItem().toString();
                                            fromid4 = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    yearto4.setAdapter(adapter);

                                    yearto4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop4 = yearto4.getSelectedItem().toString();
                                            toid4 = json_yearid_list1.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }

                            } else if (strStatusID.equals("500")) {
                                pDialog.dismiss();

                            } else {
                                pDialog.dismiss();

                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);
                    ms.put("", "");

                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }

    }


    /**
     * Wires the smoking spinners like getyear but without preselecting anything. It is used when
     * the smoking load answered "500" and smokefromlist and smoketolist are empty. Unlike the
     * drinking variant, it still continues the chain to getdrinkingledata.
     */
    void getyearr() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            StringRequest str = new StringRequest(Request.Method.POST, yearURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();


                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");
                            if (strStatusID.equals("100")) {
                                JSONArray jsonary = json.getJSONArray("years");
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject yearObject = jsonary.getJSONObject(i);
                                    json_yearid = yearObject.getString("id");
                                    json_yearname = yearObject.getString("name");

                                    json_yearname_list.add(json_yearname);
                                    json_yearid_list.add(json_yearid);

                                }

                                if (json_yearname_list.size() != 0) {

                                    ArrayAdapter adapter = new ArrayAdapter(PatientProfileLifeStyle.this, android.R.layout.simple_dropdown_item_1line, json_yearname_list);

                                    // Starts at the placeholder; the listener below records the
                                    // placeholder's text and id "0" until the user chooses a year.
                                    yearfrom.setAdapter(adapter);

                                    yearfrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop = yearfrom.getSelectedItem().toString();
                                            fromid = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    yearto.setAdapter(adapter);

                                    yearto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop = yearto.getSelectedItem().toString();
                                            toid = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    yearfrom1.setAdapter(adapter);

                                    yearfrom1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop1 = yearfrom1.getSelectedItem().toString();
                                            fromid1 = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    yearto1.setAdapter(adapter);

                                    yearto1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop1 = yearto1.getSelectedItem().toString();
                                            toid1 = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    yearfrom2.setAdapter(adapter);

                                    yearfrom2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            fromdrop2 = yearfrom2.getSelectedItem().toString();
                                            fromid2 = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                    yearto2.setAdapter(adapter);

                                    yearto2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            todrop2 = yearto2.getSelectedItem().toString();
                                            toid2 = json_yearid_list.get(position);

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {


                                            Toast.makeText(PatientProfileLifeStyle.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                                // The chain continues to the drinking rows whether or not any
                                // years were listed.
                                getdrinkingledata();
                            } else if (strStatusID.equals("500")) {

                                // Code "500" also continues to the drinking rows, leaving the
                                // smoking spinners without options beyond the placeholder.
                                getdrinkingledata();

                            } else {
                                pDialog.dismiss();

                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);
                    ms.put("", "");

                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }

    }


    /**
     * Last step of the save chain, started by drinking on success. It posts drugs, exercise
     * frequency, exercise type and pets, and on success opens the family history screen.
     */
    void exercise() {
        // Read before the network check, so the params built later by getParams use the text
        // present when this step started.
        userdrugs = editdrugs.getText().toString();
        userexercise = editexercise.getText().toString();
        userpets = editpets.getText().toString();

        if (!isNetworkAvailable(getApplicationContext())) {
            // The dialog being dismissed here is the one smoking created for the save chain;
            // without a network the chain ends here.
            pDialog.dismiss();
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            StringRequest str = new StringRequest(Request.Method.POST, exerciseURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed first because this is the final response of the save chain,
                    // whatever it contains.
                    pDialog.dismiss();
                    try {
                        if (response == null) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();


                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");
                            if (strStatusID.equals("100")) {
                                // Opens family history without finishing this screen, so back from
                                // there returns here with the entered values still shown.
                                Intent intent = new Intent(PatientProfileLifeStyle.this, PatientProfileFamilyHistory.class);
                                startActivity(intent);
                            } else if (strStatusID.equals("500")) {
                                // Code "500" shows the mandatory-fields message; smoking and
                                // drinking have already been saved at this point.
                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else {
                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                        }
                    } catch (JSONException e) {
                        // A malformed body only logs the exception; the dialog was already
                        // dismissed above.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);
                    ms.put("drugs", userdrugs);
                    // exercise is the spinner position as text, for example "2". getlifestyledata
                    // parses the same number back with parseInt to preselect the spinner.
                    ms.put("exercise", exercise);
                    ms.put("exercise_type", userexercise);
                    ms.put("pets", userpets);


                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }
    }

    /**
     * First step of the save chain, called from the submit handler after the payload lists are
     * built. It creates the progress dialog that the drinking and exercise steps later dismiss.
     */
    void smoking() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            // A new dialog for each submit. It stays up across drinking and exercise until one of
            // them ends the chain.
            pDialog = new ProgressDialog(PatientProfileLifeStyle.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest str = new StringRequest(Request.Method.POST, smokingURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();


                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");

                            if (strStatusID.equals("100")) {
                                // Success leaves the dialog showing and hands over to the drinking
                                // step.
                                drinking();
                            } else if (strStatusID.equals("500")) {
                                pDialog.dismiss();

                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else {
                                pDialog.dismiss();

                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                        }
                    } catch (JSONException e) {
                        // A malformed body ends the chain with the dialog dismissed and no alert,
                        // so drinking and exercise are not sent.
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);
                    // String.valueOf on a list gives its bracketed form, so three labels a, b and
                    // c are sent as "[a, b, c]". The year and quantity lists use the same format
                    // and the same row order.
                    ms.put("smoke_what", String.valueOf(whatlist1));
                    ms.put("fromyear", String.valueOf(fromlist1));
                    ms.put("toyear", String.valueOf(tolist1));
                    ms.put("smoke_quantity", String.valueOf(quantlist1));


                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }
    }


    /**
     * Second step of the save chain, started by smoking on success. It posts the tea, coffee and
     * alcohol rows and, on "100", hands over to exercise.
     */
    void drinking() {

        if (!isNetworkAvailable(getApplicationContext())) {
            // Ends the chain without a network, dismissing the dialog that smoking showed.
            pDialog.dismiss();
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            StringRequest str = new StringRequest(Request.Method.POST, drinkingURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();


                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");

                            if (strStatusID.equals("100")) {
                                // Success keeps the dialog showing and moves on to the exercise
                                // step.
                                exercise();
                            } else if (strStatusID.equals("500")) {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);
                    // Same bracketed list format as the smoking request, in row order tea, coffee,
                    // alcohol.
                    ms.put("drink_what", String.valueOf(whatlist2));
                    ms.put("fromyear", String.valueOf(fromlist2));
                    ms.put("toyear", String.valueOf(tolist2));
                    ms.put("drink_quantity", String.valueOf(quantlist2));


                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }

    }

    // Loads the exercise data, then the smoking data, drinking data and year lists in turn
    void getlifestyledata() {
        // Without a network no dialog is created and none of the later load steps run.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            // The dialog created here stays up across the smoking, year and drinking loads. It is
            // dismissed by the last link, or by whichever step ends the chain early.
            pDialog = new ProgressDialog(PatientProfileLifeStyle.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest str = new StringRequest(Request.Method.POST, viewlifestyleURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");
                            if (strStatusID.equals("100")) {

                                // Each pass overwrites the four values, so only the last element
                                // of "pexercise_arr" fills the screen.
                                JSONArray jsonary = json.getJSONArray("pexercise_arr");
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject exerciseObject = jsonary.getJSONObject(i);
                                    jsondrugs = exerciseObject.getString("drugs");
                                    jsonexercise = exerciseObject.getString("exercise");
                                    jsonexercise_type = exerciseObject.getString("exercise_type");
                                    jsonpets = exerciseObject.getString("pets");
                                }

                                // The spinner options come from the exerciselist string array, and
                                // the selected position, not its text, is what gets saved.
                                ArrayAdapter exerciseadapter = new ArrayAdapter(PatientProfileLifeStyle.this,
                                        android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.exerciselist));
                                exerciseoften.setAdapter(exerciseadapter);

                                // A stored exercise value of "2" selects the third option. A
                                // non-numeric value, including the text "null" when the array had
                                // no elements, raises NumberFormatException, which is caught and
                                // leaves the first option selected.
                                String compareValue14 = "" + jsonexercise;

                                if (!compareValue14.equals("")) {

                                    try {
                                        exerciseoften.setSelection(Integer.parseInt(compareValue14));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                }

                                exerciseoften.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        // Stores the position as text for exercise() to post,
                                        // overwriting the initial single space.
                                        exercise = "" + position;

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });


                                editdrugs.setText("" + jsondrugs);
                                editexercise.setText("" + jsonexercise_type);
                                editpets.setText("" + jsonpets);


                                // Next link of the load chain: the stored smoking rows.
                                getsmokingedata();

                            } else if (strStatusID.equals("500")) {

                                // Code "500" gets the same options without a preset; the exercise
                                // field is set once the spinner reports its initial selection.
                                ArrayAdapter exerciseadapter = new ArrayAdapter(PatientProfileLifeStyle.this,
                                        android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.exerciselist));
                                exerciseoften.setAdapter(exerciseadapter);

                                exerciseoften.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        exercise = "" + position;
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });


                                // The chain still continues to the smoking rows when no exercise
                                // data exists.
                                getsmokingedata();
                            } else {
                                // Any other code ends the load chain here, with the dialog
                                // dismissed and an alert shown.
                                pDialog.dismiss();
                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);

                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }

    }

    /**
     * Loads the stored drinking rows and fills the tea, coffee and alcohol quantities. It is
     * called from getyear or getyearr. On "100" it goes on to getyear1 with presets, and on "500"
     * to getyear11 without them.
     */
    void getdrinkingledata() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            StringRequest str = new StringRequest(Request.Method.POST, viewdrinkingURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");
                            if (strStatusID.equals("100")) {

                                // Rows are appended in server order; the code below and getyear1
                                // read indices 0 to 2 as tea, coffee and alcohol, so the response
                                // is expected to hold those three rows in that order.
                                JSONArray jsonary = json.getJSONArray("pdrinking_arr");
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject jsonobject1 = jsonary.getJSONObject(i);
                                    drinklist.add(jsonary.getJSONObject(i).getString("drink_what"));
                                    fromlist.add(jsonary.getJSONObject(i).getString("fromyear"));
                                    tolist.add(jsonary.getJSONObject(i).getString("toyear"));
                                    quantlist.add(jsonary.getJSONObject(i).getString("drink_quantity"));
                                }


                                // A quantity of "0" or "" leaves the field as it is. For example,
                                // quantities ["3", "0", ""] fill only the tea field with 3.
                                if (!quantlist.get(0).equals("0")) {
                                    if (!quantlist.get(0).equals("")) {
                                        edittea.setText("" + quantlist.get(0));
                                    }
                                }

                                if (!quantlist.get(2).equals("0")) {
                                    if (!quantlist.get(2).equals("")) {
                                        editalcohol.setText("" + quantlist.get(2));
                                    }

                                }

                                if (!quantlist.get(1).equals("0")) {
                                    if (!quantlist.get(1).equals("")) {
                                       edittea12.setText("" + quantlist.get(1));
                                    }

                                }




                                // Final link of the load chain, which also presets the drinking
                                // spinners from fromlist and tolist.
                                getyear1();

                            } else if (strStatusID.equals("500")) {
                                // Without stored drinking rows, the drinking spinners are wired
                                // without presets.
                                getyear11();
                            } else {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);

                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }
    }

    /**
     * Loads the stored smoking rows and fills the cigarette, shisha and tobacco quantities. It is
     * called from getlifestyledata. On "100" it goes on to getyear, which presets the smoking
     * spinners, and on "500" to getyearr, which does not.
     */
    void getsmokingedata() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {
            StringRequest str = new StringRequest(Request.Method.POST, viewsmokingURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            JSONObject json = new JSONObject(response);
                            String strStatusID = json.getString("responsecode");
                            if (strStatusID.equals("100")) {

                                JSONArray jsonary = json.getJSONArray("psmoking_arr");

                                // Rows are appended in server order and read below as cigarettes,
                                // shisha and tobacco at indices 0, 1 and 2, so three rows are
                                // expected in that order.
                                for (int i = 0; i < jsonary.length(); i++) {
                                    JSONObject jsonobject1 = jsonary.getJSONObject(i);
                                    smokelist.add(jsonary.getJSONObject(i).getString("smoke_what"));
                                    smokefromlist.add(jsonary.getJSONObject(i).getString("fromyear"));
                                    smoketolist.add(jsonary.getJSONObject(i).getString("toyear"));
                                    smokequantlist.add(jsonary.getJSONObject(i).getString("smoke_quantity"));
                                }
                                // As with drinking, "0" or "" leaves the field untouched. For
                                // example, quantities ["10", "", "0"] fill only the cigarette
                                // field with 10.
                                if (!smokequantlist.get(0).equals("0")) {
                                    if (!smokequantlist.get(0).equals("")) {
                                        editcigratte.setText("" + smokequantlist.get(0));
                                    }
                                }

                                if (!smokequantlist.get(1).equals("0")) {
                                    if (!smokequantlist.get(1).equals("")) {
                                        editshisha.setText("" + smokequantlist.get(1));
                                    }

                                }

                                if (!smokequantlist.get(2).equals("0")) {
                                    if (!smokequantlist.get(2).equals("")) {
                                        edittobacco.setText("" + smokequantlist.get(2));
                                    }

                                }



                                // getyear reads smokefromlist and smoketolist, so it must run
                                // after the loop above has filled them; that is why it is called
                                // from here.
                                getyear();

                            } else if (strStatusID.equals("500")) {
                                        // With no stored smoking rows, getyearr is used because it
                                        // does not read the empty smoking lists.
                                        getyearr();
                            } else {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }

                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileLifeStyle.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);

                    return ms;
                }
            };
            RequestQueue req = Volley.newRequestQueue(PatientProfileLifeStyle.this);
            req.add(str);
        }

    }

    /**
     * Switches the app's language. It sets the default Locale, updates both the activity's and the
     * application's resources, and stores the code under "My_Lang" in "settings", where getLocal
     * reads it.
     */
    public void setLocal(String lang) {

        Locale myLocale = new Locale(lang);//Set Selected Locale
        Locale.setDefault(myLocale);//set new locale as default
        Configuration config = new Configuration();
        config.locale = myLocale;//set config locale as selected locale

        // Layout direction follows the locale, so a right-to-left language also mirrors the
        // layout.
        config.setLayoutDirection(myLocale);

        Resources localeResources = getResources();
        Resources applicationResources = getApplicationContext().getResources();


        // Both resource objects are updated with the activity's display metrics, so strings loaded
        // through either context use the new language.
        localeResources.updateConfiguration(config, localeResources.getDisplayMetrics());//Update the config

        applicationResources.updateConfiguration(config, localeResources.getDisplayMetrics());

        SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();

    }

    /**
     * Returns the language stored by setLocal, falling back to the current default locale's
     * language code, for example "fr". onCreate compares it with "ar" and "fr" to pick the
     * placeholder word for the year lists.
     */
    public String getLocal() {

        String ab = Locale.getDefault().getLanguage();

        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        return prefs.getString("My_Lang", ab);

    }
}
