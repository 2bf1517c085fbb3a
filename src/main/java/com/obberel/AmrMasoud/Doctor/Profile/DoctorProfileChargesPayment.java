/*
 * Lets a doctor view and edit which consultation types they charge for, and the fee for each. The
 * screen loads the current values from a web service and posts changes back. onCreate wires four
 * checkbox and fee-field pairs, builds the endpoint URLs from a stored base URL, reads the
 * logged-in user id from the LOGINCHECK preferences, and calls loadData to fill the form. Submit
 * runs getWordCount and checkfields, and only a fully valid form reaches saveData; a reply code of
 * "100" there returns to the doctor home screen. A navigation drawer routes to the other profile
 * and account screens, to exit, and to a logout flow that clears the stored session and stops the
 * messaging services. A second set of fields (text, video, emergency, home and bank) is handled by
 * two AsyncTask classes and by the checkInternetConn/isConnection chain, which call
 * ServiceHandler.
 */
package com.obberel.AmrMasoud.Doctor.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Doctor.Account.Future_Consultation;
import com.obberel.AmrMasoud.Doctor.Account.previous_Consultation;
import com.obberel.AmrMasoud.Doctor.Home.DocotorChangePassword;
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener. The drawer item nav_manage stands for this screen and is
 * re-highlighted in onCreate, in onStart, and whenever an exit or logout confirmation is declined.
 */
public class DoctorProfileChargesPayment extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Fields of the second form. The AsyncTask classes and isConnection read and write all of
     * them, while loadData fills only bank, account, accno and iban.
     */
    EditText video,account,accno,iban;

    NavigationView navigationView;
    // Shared Preferences
    SharedPreferences sharedpreferences;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    Button button_back;
    /**
     * Full endpoint URLs built in onCreate by appending a script name to the stored web_url.
     * healthinsuranceURL receives saves, getHealthinsuranceURL returns the saved charges, and
     * updatetoken is used only by logout.
     */
    String healthinsuranceURL, getHealthinsuranceURL,updatetoken;
    /**
     * Set once in onCreate from LOGINCHECK. userid is sent with every request. useremail must be
     * present, because onCreate, onPause and onResume call equals on it and a null value would
     * throw a NullPointerException.
     */
    String useremail,userid;
    /**
     * Shared between each AsyncTask's phases. doInBackground stores the raw reply and its
     * responsecode here on a worker thread, and onPostExecute reads them on the UI thread. jsonStr
     * and chech_code belong to doctorcharges; the pair ending in 1 belongs to
     * getdoctorchargesdata.
     */
    String jsonStr,jsonStr1,chech_code, chech_code1;
    Button submit;
    EditText text,emerg,home,bank;
    //checkbox
    CheckBox checkved, checkhome, checkclinic,checkinternational;
    /**
     * Word count of the account name. getWordCount writes it, and isConnection compares it against
     * 2; it always holds the count from the most recent getWordCount call.
     */
    int word;
    //fees text input layout
    EditText  feesved,feeshome,feesclinic,free_follow_up,internationalfees;
    /**
     * Preferences named webservice_url. The web_url key must be stored before this screen opens:
     * if it is missing, getString returns null and string concatenation makes every URL start with
     * the text null.
     */
    SharedPreferences sharedpreferences_url;
    DrawerLayout drawer;
    /**
     * Snapshots of the second form's fields, copied in doctorcharges.onPreExecute so that
     * doInBackground can send them without reading views off the UI thread. They start as a single
     * space until that copy happens.
     */
    String usertext = " ";
    String uservideo = " ";
    String useremerg = " ";

    String userhome = " ";
    String userbank = " ";
    String useraccount = " ";
    String useraccno = " ";
    String useriban = " ";

    /**
     * Parsed reply of the doctorcharges request; doInBackground takes responsecode from it.
     */
    JSONObject jsonobject;

    /**
     * Values pulled from each charges entry in getdoctorchargesdata.doInBackground and pushed into
     * the edit fields by its onPostExecute. When the reply has several entries, only the last
     * entry's values remain here.
     */
    String jsontext, jsonvideo,jsonemerg,jsonfee,jsonbank,jsonaccount,jsonacno,jsoniban;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_doctor_profile_charges_payment);

        //checkbox
        checkved = (CheckBox) findViewById(R.id.checkvideo);
        checkhome = (CheckBox) findViewById(R.id.checkhome);
        checkclinic = (CheckBox) findViewById(R.id.checkclinic);
        //fees text input layout
        feesved = (EditText) findViewById(R.id.videofees);
        feeshome = (EditText) findViewById(R.id.homefees);
        feesclinic = (EditText) findViewById(R.id.clinicfees);
        free_follow_up = (EditText) findViewById(R.id.free_follow_up);

        // The international pair is looked up separately but follows the same enable-and-clear
        // rule as the other three.
        checkinternational = (CheckBox) findViewById(R.id.checkinternational);
        internationalfees = (EditText) findViewById(R.id.internationalfees);


        //current video
        checkved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking only re-enables the fee field. Unchecking disables it and empties it,
                // so a later re-check starts blank and checkfields flags it until a value is
                // typed. saveData sends "no" for an unchecked type whatever the field holds.
                if (checkved.isChecked())
                    feesved.setEnabled(true);
                else {
                    feesved.setEnabled(false);
                    feesved.setText("");
                }
            }
        });
        checkhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same enable-and-clear rule for the home visit fee.
                if (checkhome.isChecked())
                    feeshome.setEnabled(true);
                else {
                    feeshome.setEnabled(false);
                    feeshome.setText("");
                }
            }
        });
        checkclinic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same enable-and-clear rule for the clinic fee.
                if (checkclinic.isChecked())
                    feesclinic.setEnabled(true);
                else {
                    feesclinic.setEnabled(false);
                    feesclinic.setText("");
                }
            }
        });

        checkinternational.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same enable-and-clear rule for the international fee.
                if (checkinternational.isChecked())
                    internationalfees.setEnabled(true);
                else {
                    internationalfees.setEnabled(false);
                    internationalfees.setText("");
                }
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title text is hidden; the same toolbar is handed to the drawer toggle below so that
        // its button opens the drawer.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // get web_url
        sharedpreferences_url = this.getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // The stored base is used exactly as saved, so it needs its own trailing separator.
        // Example: a web_url of base/ gives base/add-doctor-charges-payments.php, while base with
        // no slash gives baseadd-doctor-charges-payments.php.
        healthinsuranceURL= sharedpreferences_url.getString("web_url",null)+"add-doctor-charges-payments.php";
        getHealthinsuranceURL= sharedpreferences_url.getString("web_url",null)+"view-doctor-charges-payments.php";
        updatetoken= sharedpreferences_url.getString("web_url",null)+"update-token.php";

        //find id's
        button_back = (Button) findViewById(R.id.btn);
        submit = (Button) findViewById(R.id.continue_button);
        text = (EditText) findViewById(R.id.company);
        video = (EditText) findViewById(R.id.name);
        emerg = (EditText) findViewById(R.id.policyid);
        home = (EditText) findViewById(R.id.secdid);
        bank = (EditText) findViewById(R.id.bank);
        account = (EditText) findViewById(R.id.account);
        accno = (EditText) findViewById(R.id.accountnumber);
        iban =(EditText) findViewById(R.id.ibannumber);

        //shared preferences for getting user id and email id
        sharedpreferences = getSharedPreferences("LOGINCHECK" , Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID",null);
        // Both values come from the login session written elsewhere. A missing EmailId leaves
        // useremail null, and the equals call just below then throws.
        useremail = sharedpreferences.getString("EmailId",null);

        if (useremail.equals("emergency@clinic.example")){
        } else {
            if (useremail.equals("ward1@clinic.example")) {
            } else {
            }
        }

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens ViewDoctorAvailableTime without finishing this screen, so this screen
                // stays on the back stack behind it.
                Intent mIntent = new Intent(DoctorProfileChargesPayment.this,ViewDoctorAvailableTime.class);
                startActivity(mIntent);

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the words in the account name into word before validating. checkfields
                // does not read word; only isConnection does.
                getWordCount(account.getText().toString());
                // checkfields reports every problem at once, and saveData runs only when it
                // returned true, so no request is sent for an invalid form.
                if (checkfields()) {
                    saveData();
                }
            }
        });



        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar button to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Highlights this screen's own entry in the drawer.
        navigationView.setCheckedItem(R.id.nav_manage);


        // Fetches the saved charges so the form opens filled. Until the reply arrives, the
        // checkboxes and fee fields keep their layout defaults.
        loadData();

    }
    /**
     * Posts userid to the view script and copies the reply into the fee form and the four bank
     * fields. With no active network it only shows an alert and sends nothing.
     */
    void loadData(){

        if(isNetworkAvailable(getApplicationContext())==false) {

            new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }else{

            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            // Not cancelable, so the form cannot be touched while the reply is pending. Each
            // listener dismisses the dialog as its first step.
            pDialog.setCancelable(false);
            pDialog.show();

// Creating volley request obj
            StringRequest request = new StringRequest(Request.Method.POST, getHealthinsuranceURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before any parsing, so every branch below, including a JSON
                    // failure caught at the end, leaves the screen usable.
                    pDialog.dismiss();
                    try {
                        if(response == null){
                            new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{
                            JSONObject                             jsonresponse = new JSONObject(response);
                            // getString throws JSONException when responsecode is absent. The
                            // catch only logs it, so the form keeps whatever it showed.
                            String code = jsonresponse.getString("responsecode");

                            // Only code "100" fills the form. "500" leaves it unchanged with no
                            // message, and any other code shows the connection alert.
                            if (code.equals("100")) {
                                JSONArray chargesarray = jsonresponse.getJSONArray("dcharges_arr");

                                // Each entry overwrites the same fields, so with several entries
                                // the last one wins. An empty array leaves the form untouched.
                                for (int i = 0; i < chargesarray.length(); i++) {

                                    JSONObject chargesobject = chargesarray.getJSONObject(i);
                                    // get() throws when a key is missing. That jumps to the catch
                                    // and stops filling the remaining fields, so a partly filled
                                    // form is possible.
                                    bank.setText(chargesobject.get("bank_name").toString());
                                    account.setText(chargesobject.get("account_name").toString());
                                    accno.setText(chargesobject.get("account_no").toString());
                                    iban.setText(chargesobject.get("iban_no").toString());
                                    // org.json represents a JSON null as JSONObject.NULL, whose
                                    // toString is the text null. This check keeps that text out of
                                    // the follow-up field.
                                    if(!chargesobject.get("free_follow_up").toString().equals("null") && chargesobject.get("free_follow_up").toString() != null){
                                        free_follow_up.setText(chargesobject.get("free_follow_up").toString());
                                    }
                                    // The literal "no" marks a type as not offered: the box is
                                    // cleared and the fee field disabled. Any other value checks
                                    // the box and shows that value as the fee. Example: video_fees
                                    // of 150 checks checkved and puts 150 in feesved; "no" leaves
                                    // feesved disabled and its text unchanged.
                                    if (chargesobject.get("video_fees").toString().equals("no")) {

                                        checkved.setChecked(false);
                                        feesved.setEnabled(false);
                                    } else {
                                        checkved.setChecked(true);
                                        feesved.setText(chargesobject.get("video_fees").toString());
                                        feesved.setEnabled(true);

                                    }
                                    if (chargesobject.get("clinic_fees").toString().equals("no")) {

                                        checkclinic.setChecked(false);
                                        feesclinic.setEnabled(false);
                                    } else {
                                        checkclinic.setChecked(true);
                                        feesclinic.setText(chargesobject.get("clinic_fees").toString());
                                        feesclinic.setEnabled(true);
                                    }

                                    if (chargesobject.get("home_fees").toString().equals("no")) {

                                        checkhome.setChecked(false);
                                        feeshome.setEnabled(false);
                                    } else {
                                        checkhome.setChecked(true);
                                        feeshome.setText(chargesobject.get("home_fees").toString());
                                        feeshome.setEnabled(true);
                                    }
                                    // For international fees, the text null also reads as not
                                    // offered, so a JSON null stored for that key leaves the box
                                    // unchecked.
                                    if (chargesobject.get("international_fees").toString().equals("no") || chargesobject.get("international_fees").toString().equals("null")) {

                                        checkinternational.setChecked(false);
                                        internationalfees.setEnabled(false);
                                    } else {
                                        checkinternational.setChecked(true);
                                        internationalfees.setText(chargesobject.get("international_fees").toString());
                                        internationalfees.setEnabled(true);
                                    }

                                }

                            } else {
                                // Code "500" is silent here, whereas saveData shows an alert for
                                // it.
                                if (code.equals("500")) {

                                } else {

                                    new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures and HTTP errors land here. The dialog is dismissed before
                    // the alert so the alert can be read and closed.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // Volley calls this when building the form body, so userid is read at send
                    // time. Only the user id is needed to look up the charges.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    return params;
                }
            };
            // Adding request to volley request queue
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }
    }

    /**
     * Posts the fee settings to the add script. It is reached from submit only after checkfields
     * passes, so every checked type has a non-blank fee and the follow-up field is filled. It uses
     * the same network check, blocking dialog and listener layout as loadData.
     */
    void saveData(){

        if(isNetworkAvailable(getApplicationContext())==false) {

            new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
       }else{

            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

// Creating volley request obj

            StringRequest request = new StringRequest(Request.Method.POST, healthinsuranceURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        if(response == null){
                            new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{
                            JSONObject                             jsonresponse = new JSONObject(response);
                            String code = jsonresponse.getString("responsecode");

                            // Code "100" opens DoctorWelcomeNavigation with
                            // FLAG_ACTIVITY_CLEAR_TOP, which brings an existing instance forward
                            // and removes the screens above it; this screen then finishes.
                            if (code.equals("100")) {


                                Intent saveintent = new Intent(DoctorProfileChargesPayment.this, DoctorWelcomeNavigation.class);
                                saveintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(saveintent);
                                finish();
                            } else {
                                // "500" and every other code show the same alert and keep the form
                                // filled, so the user can retry without retyping.
                                if (code.equals("500")) {

                                    new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {

                                    new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }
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
                    new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("userid",userid);


                    // Each type sends its fee text when checked and the literal "no" when not, the
                    // same marker loadData reads back. Example: only video checked with 200 gives
                    // video_fees=200, clinic_fees=no, home_fees=no and international_fees=no.
                    if (checkved.isChecked()) {
                        params.put("video_fees", feesved.getText().toString());
                    } else {
                        params.put("video_fees", "no");

                    }
                    if (checkclinic.isChecked()) {
                        params.put("clinic_fees", feesclinic.getText().toString());
                    } else {
                        params.put("clinic_fees", "no");
                    }
                    if (checkhome.isChecked()) {
                        params.put("home_fees", feeshome.getText().toString());
                    } else {
                        params.put("home_fees", "no");
                    }
                    if (checkinternational.isChecked()) {
                        params.put("international_fees", internationalfees.getText().toString());
                    } else {
                        params.put("international_fees", "no");
                    }


                    // The four bank keys are sent as the fixed text "no", not taken from the bank
                    // fields shown on screen.
                    params.put("bank_name", "no");
                    params.put("account_name", "no");
                    params.put("account_no", "no");
                    params.put("iban_no", "no");
                    // The follow-up value is sent exactly as typed; checkfields only guarantees it
                    // is not blank after trimming.
                    params.put("free_follow_up", free_follow_up.getText().toString());

                    return params;
                }
            };
            // Adding request to volley request queue
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }
    }



    /**
     * Validates the fee form without stopping at the first failure, so every blank required field
     * gets its error at once. Each failing field also requests focus, so the last failing one in
     * the order follow-up, clinic, home, video, international ends up focused. Returns false if
     * any check fails.
     */
    boolean checkfields(){

        boolean value = true;


        // The follow-up fee is required regardless of which boxes are checked.
        if (free_follow_up.getText().toString().trim().isEmpty()) {
            free_follow_up.setError(getString(R.string.PleaseEnterFollowUpFees));
            requestFocus(free_follow_up);
            value = false;
        }

        // A fee is required only for a checked type. Unchecked fields were cleared by their
        // listeners and are sent as "no".
        if (checkclinic.isChecked()) {
            if (feesclinic.getText().toString().trim().isEmpty()) {
                feesclinic.setError(getString(R.string.ClinicVisitFeesshouldbenotempty));
                requestFocus(feesclinic);
                value = false;
            }
        }

        if (checkhome.isChecked()) {
            if (feeshome.getText().toString().trim().isEmpty()) {
                feeshome.setError(getString(R.string.HomeVisitFeesshouldbenotempty));
                requestFocus(feeshome);
                value = false;
            }
        }


        if (checkved.isChecked()) {
            if (feesved.getText().toString().trim().isEmpty()) {
                feesved.setError(getString(R.string.VideoConsultationfeesshouldbenotempty));
                requestFocus(feesved);
                value = false;
            }
        }

        if (checkinternational.isChecked()) {
            if (internationalfees.getText().toString().trim().isEmpty()) {
                internationalfees.setError(getString(R.string.InternationalConsultationfeesshouldbenotempty));
                requestFocus(internationalfees);
                value = false;
            }
        }

        // At least one of the four types must be checked. This failure uses a toast because no
        // single field can carry the error. Example: all boxes unchecked with follow-up filled
        // returns false and shows only the toast.
        if (!checkclinic.isChecked() && !checkhome.isChecked() && !checkved.isChecked()  && !checkinternational.isChecked()) {

            Toast.makeText(DoctorProfileChargesPayment.this, R.string.Pleaseselectateastoneconsultation, Toast.LENGTH_SHORT).show();
            value = false;
        }


        return value;

    }



    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible again, restoring the highlight after another
        // drawer entry or a dialog changed the selection.
        super.onStart();
        navigationView.setCheckedItem(R.id.nav_manage);

    }

    /**
     * Checks the active network the same way as isNetworkAvailable and hands the result to
     * isConnection, which validates the second form and starts doctorcharges.
     */
    private void checkInternetConn() {
        // Check if Internet present
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Internet Connection is Present
            isConnection(true);
        } else {
            isConnection(false);
        }
    }

    /**
     * With a connection, checks the second form field by field and returns at most failures, each
     * reported by a toast or field error and a focus move. Only when all checks pass does it start
     * doctorcharges. Without a connection it only shows a toast. It relies on word having been set
     * by getWordCount beforehand.
     */
    private void isConnection(boolean connection) {
        if (connection == true) {
            // A word count below 2 stops here before any other check. Example: an account name of
            // a single word gives word 1.
            if (word < 2) {
                Toast.makeText(this, "Account Name field should be Minimum 2 words ", Toast.LENGTH_SHORT).show();
                requestFocus(text);
            } else {
                if (checkved.isChecked()) {
                    if (feesved.getText().toString().trim().isEmpty()) {
                        feesved.setError("Video Consultation fees should be not empty");
                        requestFocus(feesved);
                        return;
                    }
                }
                if (checkhome.isChecked()) {
                    if (feeshome.getText().toString().trim().isEmpty()) {
                        feeshome.setError("Home Visit Fees should be not empty");
                        requestFocus(feeshome);
                        return;
                    }
                }

                if (checkclinic.isChecked()) {
                    if (feesclinic.getText().toString().trim().isEmpty()) {
                        feesclinic.setError("Clinic Visit Fees should be not empty");
                        requestFocus(feesclinic);
                        return;
                    }
                }
                if (!checkclinic.isChecked() && !checkhome.isChecked() && !checkved.isChecked()) {

                    Toast.makeText(DoctorProfileChargesPayment.this, "Please select at least one consultation", Toast.LENGTH_SHORT).show();

                }


                if (text.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Text Consultation field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(text);
                    return;
                }
                if (text.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Text Consultation field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(text);
                    return;
                }
                if (video.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Video Consultation field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(video);
                    return;
                }
                if (emerg.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Emergency Calls field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(emerg);
                    return;
                }
                if (home.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Home Visits field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(home);
                    return;
                }
                if (bank.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Bank Name field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(bank);
                    return;
                }

                // Compares the character count after trimming: a one-character bank name fails and
                // a two-character name passes.
                if (bank.getText().toString().trim().length() < 2) {
                    Toast.makeText(this, "Bank Name field should Minimum 2 Words ", Toast.LENGTH_SHORT).show();
                    requestFocus(bank);
                    return;
                }
                if (account.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Account Name field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(account);
                    return;
                }

                if (accno.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Account Number field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(accno);
                    return;
                }
                // Requires at least six characters after trimming. Example: 12345 has five
                // characters and fails; 123456 passes.
                if (accno.getText().toString().trim().length() < 6) {
                    Toast.makeText(this, "Account Number field should be Minimum 6 Digits/number ", Toast.LENGTH_SHORT).show();
                    requestFocus(accno);
                    return;
                }

                if (iban.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "IBAN Number field should be not empty ", Toast.LENGTH_SHORT).show();
                    requestFocus(iban);
                    return;
                }

                // Requires at least ten characters after trimming, counting letters and digits
                // alike.
                if (iban.getText().toString().trim().length() < 10) {
                    Toast.makeText(this, "IBAN Number field should be Minimum 10 letters/digits  ", Toast.LENGTH_SHORT).show();
                    requestFocus(iban);
                    return;
                }

                // all checks passed
                new doctorcharges().execute();
            }
        } else {
            Toast.makeText(this, "Internet Not Connected !", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Moves focus to the view and, only if it actually took focus, keeps the soft keyboard shown
     * for the window. A view that cannot take focus leaves the keyboard setting unchanged.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Counts words as one plus the number of single spaces left after trimming and collapsing runs
     * of spaces. Example: "  a   b c " trims to "a   b c", collapses to "a b c", which has two
     * spaces, so word becomes 3. Blank input still gives 1, and tabs or newlines are not treated
     * as separators.
     */
    private void getWordCount(String input) {
        String check = input.trim().replaceAll(" +", " ");
        // Prints the normalized text to standard output.
        System.out.println("Number Temp :: " + check);

        word = 1;
        for (int i = 0; i < check.length(); i++) {
            if (check.charAt(i) == ' ') {
                word++;
            }
        }
    }
 /**
  * Sends the second form's eight values plus userid through ServiceHandler to the save URL and
  * reacts to responsecode. The phases run in AsyncTask order: onPreExecute on the UI thread,
  * doInBackground on a worker thread, then onPostExecute back on the UI thread.
  */
 class doctorcharges extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(DoctorProfileChargesPayment.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // Field texts are copied here on the UI thread because doInBackground runs on a worker
            // thread and must not read views.
            usertext = text.getText().toString();
            uservideo = video.getText().toString();
            useremerg = emerg.getText().toString();
            userhome = home.getText().toString();
            userbank = bank.getText().toString();
            useraccount = account.getText().toString();
            useraccno = accno.getText().toString();
            useriban = iban.getText().toString();

            // Re-fetches the LOGINCHECK editor and puts uservideo into it. This is the same editor
            // field that logout later clears.
            sharedpreferences = getSharedPreferences("LOGINCHECK",Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("uservideo", uservideo);


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // These keys differ from saveData's: text_consultation, video_consultation,
                // emergency_calls and fee_home_visit, plus the four bank details taken from the
                // fields.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userid", userid));
                params.add(new BasicNameValuePair("text_consultation", usertext));
                params.add(new BasicNameValuePair("video_consultation",uservideo));
                params.add(new BasicNameValuePair("emergency_calls", useremerg));
                params.add(new BasicNameValuePair("fee_home_visit",userhome));
                params.add(new BasicNameValuePair("bank_name", userbank));
                params.add(new BasicNameValuePair("account_name", useraccount));
                params.add(new BasicNameValuePair("account_no", useraccno));
                params.add(new BasicNameValuePair("iban_no", useriban));

                ServiceHandler sh = new ServiceHandler();
                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(healthinsuranceURL, 1, params);

                jsonobject = new JSONObject(jsonStr);
                chech_code = jsonobject.getString("responsecode");
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();


            // A null reply shows the connection alert. Otherwise code "100" opens the home screen
            // and finishes, "500" asks the user to check the mandatory fields, and any other code
            // shows the connection alert.
            if (jsonStr != null) {
                if (chech_code.equals("100")) {


                    Intent saveintent = new Intent(DoctorProfileChargesPayment.this,DoctorWelcomeNavigation.class);
                    saveintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(saveintent);
                    finish();
                } else {
                    if (chech_code.equals("500")) {

                        new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                .title(R.string.alert)
                                .content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields)
                                .positiveText(R.string.ok)
                                .show();
                    } else {

                        new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }
                }
            } else {

                new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            }

        }
    }
    /**
     * Loads the second form's saved values from the view URL through ServiceHandler.
     * doInBackground parses the reply into the json fields and chech_code1, ignoring any
     * exception; onPostExecute then copies the values into the edit fields.
     */
    class getdoctorchargesdata extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            pDialog = new ProgressDialog(DoctorProfileChargesPayment.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userid", userid));


                ServiceHandler sh = new ServiceHandler();
                // Making a request to url and getting response
                jsonStr1 = sh.makeServiceCall(getHealthinsuranceURL, 1, params);

                JSONObject jsonobject11 = new JSONObject(jsonStr1);
                chech_code1 = jsonobject11.getString("responsecode");
                // getJSONArray throws when dcharges_arr is missing. That is caught below, after
                // chech_code1 has already been set.
                JSONArray chargesarray = jsonobject11.getJSONArray("dcharges_arr");

                for (int i = 0; i < chargesarray.length(); i++) {

                    JSONObject chargesobject = chargesarray.getJSONObject(i);
                    jsontext = chargesobject.getString("text_consultation");
                    jsonvideo =chargesobject.getString("video_consultation");
                    jsonemerg  =chargesobject.getString("emergency_calls");
                    jsonfee =chargesobject.getString("fee_home_visit");
                    jsonbank=chargesobject.getString("bank_name");
                    jsonaccount =chargesobject.getString("account_name");
                    jsonacno=chargesobject.getString("account_no");
                    jsoniban =chargesobject.getString("iban_no");

                }



            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();


            if (jsonStr1 != null) {
                // Concatenating with an empty string turns a value that was never filled into the
                // text null.
                if (chech_code1.equals("100")) {

                    text.setText(""+jsontext);
                    video.setText(""+jsonvideo);
                    emerg.setText(""+jsonemerg);
                    home.setText(""+jsonfee);
                    bank.setText(""+jsonbank);
                    account.setText(""+ jsonaccount);
                    accno.setText(""+jsonacno);
                    iban.setText(""+jsoniban);
                } else {
                    // Code "500" empties every field instead of showing an alert.
                    if (chech_code1.equals("500")) {
                        text.setText("");
                        video.setText("");
                        emerg.setText("");
                        home.setText("");
                        bank.setText("");
                        account.setText("");
                        accno.setText("");
                        iban.setText("");
                    } else {

                        new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }
                }
            } else {

                new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (useremail.equals("emergency@clinic.example")){
        }else
        {
            if (useremail.equals("ward1@clinic.example")){
            }else
            {
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (useremail.equals("emergency@clinic.example")){
        }else
        {
            if (useremail.equals("ward1@clinic.example")){
            }else
            {
            }
        }

    }

    // back to exit side menu
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer already closed finishes
        // this screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /**
     * Each destination starts its screen and finishes this one, so coming back needs a new launch.
     * The home entry also clears activities above an existing home screen. nav_manage is this
     * screen and does nothing. Exit and logout only open confirmation dialogs here; their work
     * happens in the button handlers.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.home) {
            Intent intentnotification = new Intent(this, DoctorWelcomeNavigation.class);
            intentnotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentnotification);
            finish();
        } else if (id == R.id.nav_camera) {
            Intent intentnotification = new Intent(DoctorProfileChargesPayment.this, DoctorProfileContactInformation.class);
            startActivity(intentnotification);
            finish();

        } else if (id == R.id.nav_gallery) {
            Intent intentnotification = new Intent(DoctorProfileChargesPayment.this, DoctorProfileEducation.class);
            startActivity(intentnotification);
            finish();


        }  else if (id == R.id.nav_slideshow) {
            Intent intentnotification = new Intent(DoctorProfileChargesPayment.this, ViewDoctorAvailableTime.class);
            startActivity(intentnotification);
            finish();

        } else if (id == R.id.nav_manage) {


        } else if (id == R.id.pre_app) {
            Intent in = new Intent(DoctorProfileChargesPayment.this, previous_Consultation.class);
            startActivity(in);
            finish();

        }
        else if (id == R.id.fut_app) {
            Intent in = new Intent(DoctorProfileChargesPayment.this, Future_Consultation.class);
            startActivity(in);
            finish();

        }
        else if (id == R.id.chpass) {
            Intent changepassw = new Intent(DoctorProfileChargesPayment.this, DocotorChangePassword.class);
            startActivity(changepassw);
            finish();


        }
        else if (id == R.id.exit) {
            // Confirming exit sends the user to the device home screen through a launcher intent
            // started as a new task, then finishes this activity.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                            finish();
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining re-highlights this screen's entry, because returning true below
                    // marks the tapped entry as selected.
                    navigationView.setCheckedItem(R.id.nav_manage);
                }
            }).show();

        }
        else if (id == R.id.logout)
        {
            // Logout first posts to update-token.php and clears the session only after code "100",
            // so a failed or rejected request keeps the user logged in with an alert shown.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The network is checked only after the user confirms, so declining
                            // never touches the network.
                            if(isNetworkAvailable(getApplicationContext())==false) {

                                new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }else{

                                final ProgressDialog pDialog = new ProgressDialog(DoctorProfileChargesPayment.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();

// Creating volley request obj

                                StringRequest request = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        pDialog.dismiss();
                                        try {
                                            if(response == null){
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            }else{
                                                JSONObject                             jsonresponse = new JSONObject(response);
                                                String code = jsonresponse.getString("responsecode");

                                                if (code.equals("100")) {

                                                    // editor belongs to the LOGINCHECK preferences, so
                                                    // this removes every saved login key. commit writes
                                                    // synchronously, so the keys are gone before the
                                                    // login screen starts.
                                                    if (!editor.equals(null)&&!editor.equals(" ")){
                                                        editor.clear().commit();
                                                    }


                                                    // Stops each messaging service by class. stopService
                                                    // on a service that is not running simply returns
                                                    // false.
                                                    stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                    stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                    stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                    stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                    stopService(new Intent(getBaseContext(), SPEndCall.class));

                                                    // NEW_TASK together with CLEAR_TASK starts
                                                    // LoginActivity in a fresh task with the old screens
                                                    // removed, so back cannot return to logged-in
                                                    // screens.
                                                    Intent in = new Intent(DoctorProfileChargesPayment.this, LoginActivity.class);
                                                    in.addCategory(Intent.CATEGORY_HOME);
                                                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(in);
                                                    finish();

                                                } else {
                                                    if (code.equals("500")) {

                                                        new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();

                                                    } else {

                                                        new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    }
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
                                        new MaterialDialog.Builder(DoctorProfileChargesPayment.this)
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
                                        // The token parameter is always sent as the text "no"
                                        // along with userid.
                                        params.put("token", "no");
                                        return params;
                                    }
                                };
                                // Adding request to volley request queue
                                RequestQueue queue = Volley.newRequestQueue(DoctorProfileChargesPayment.this);
                                queue.add(request);
                            }
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    navigationView.setCheckedItem(R.id.nav_manage);
                }
            }).show();
        }

        // Every selection closes the drawer, even when a dialog was just opened. Returning true
        // shows the tapped entry as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Method to check Network Connection
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



}
