/*
 * Shows a sign-up form for a doctor account, checks it on the device and posts it to a web service
 * whose endpoints are all built from a base URL saved in the "webservice_url" preferences. The
 * submit button runs the validators in a fixed order and starts the doctorregister task only when
 * every one passes. That task then picks a dialog from the server's responsecode. The terms and
 * privacy links each open a full-screen dialog whose text a background task fetches into
 * termstext. Several tasks share activity fields such as jsonStr, chech_code, json_content and
 * pDialog, so each overwrites what the last one left there. A login task can post the stored email
 * and password, fetch a Firebase token, send it with Volley, and save the user in the "LOGINCHECK"
 * preferences before opening the home screen for role "2" or "3".
 */
package com.obberel.AmrMasoud.Doctor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jaredrummler.materialspinner.MaterialSpinner;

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
 * Single screen that owns the form views, the two content dialogs and the background tasks; the
 * inner task classes read and write its fields directly rather than passing values.
 */
public class NewDoctorActivity extends AppCompatActivity {

    Button button_back,submit;
    EditText name,lastname,email,pass,cpass;
    Spinner aboutus;
    /**
     * Endpoint URLs, each set once in onCreate by appending a script name to the saved base URL.
     */
    String doctorURL,loginURL,updatetoken;
    /**
     * jsonStr holds the raw reply of the last request made by doctorregister, a content task or
     * loginservice; hearid is the position, as text, of the chosen referral entry.
     */
    String jsonStr,hearid;
    /**
     * Form values are copied here in doctorregister.onPreExecute, and the background step reads
     * these copies rather than the views; chech_code and Authcode hold the codes read from the
     * replies.
     */
    String fname,lname,useremail,userpass,langname,referencename,chech_code,Authcode;
    /**
     * Parsed reply of the registration or login request; loginservice.onPostExecute reads more
     * keys from it after its background step has finished.
     */
    JSONObject jsonobject;
    CheckBox tc,pp;
    /**
     * Progress dialog field used by the content and language tasks; doctorregister and
     * loginservice each declare their own pDialog, which hides this one inside those classes.
     */
    private ProgressDialog pDialog;

    /**
     * Handle to the "LOGINCHECK" preferences and its editor, looked up again each time a click
     * handler or the login flow writes to them.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences_url;
    /**
     * User details read from a successful login reply; they are written to "LOGINCHECK" only after
     * the token upload answers "100".
     */
    String json_content,json_id,json_email,json_username,json_userole;

    //terms and privacy dialog
    Dialog termsDialog;
    /**
     * Close icon and text view of whichever terms or privacy dialog was opened last; both dialog
     * builders reassign these fields.
     */
    ImageView closemap;
    TextView terms,policy;
    TextView text,text2,text3,termstext;
    /**
     * Script URLs for the privacy and terms text, read by getprivacycontent and
     * getconditionscontent.
     */
    String privacypolicyURL,termsconURL;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout relative;
    MaterialSpinner lang;
    Spinner langspin,type;
    String languageURL;

    final Context context = this;
    /**
     * Display text of the current spinner choices; each starts as a single space until its
     * selection listener sets it.
     */
    String languagedrop=" ", heardrop=" ";
    /**
     * json_langid and json_langname hold the entry being read in the getlanguages loop; languageid
     * is the id that matches the chosen language row and stays null until that listener runs.
     */
    String json_langid,json_langname,languageid;

    /**
     * Parallel lists filled by getlanguages: entry k of the names matches entry k of the ids, so a
     * spinner position can index the id list directly.
     */
    ArrayList<String> json_langname_list = new ArrayList<>();
    ArrayList<String> json_lang_id_list = new ArrayList<>();
    /**
     * Referral choices shown in the aboutus spinner, filled in onCreate with "Select" at position
     * 0.
     */
    ArrayList<String> hear = new ArrayList<>();
    /**
     * token is written by the background step of the login flow and read later by the Volley
     * request's getParams.
     */
    String hearname="",languagename="",token="";

    /**
     * Builds the endpoint URLs, binds the views, fills the type and referral spinners and wires
     * every click handler; no request is sent until a button or link is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_doctor);

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow shown here is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every endpoint depends on this saved base value; each URL below is a plain
        // concatenation, so the saved base has to end with a path separator for the script names
        // to join correctly.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        String url = sharedpreferences_url.getString("web_url", null);

        doctorURL = url+"register-new-doctor.php";
        languageURL = url + "languages.php";
        privacypolicyURL = url+"privacypolicy.php";
        termsconURL = url+"termsncon.php" ;
        loginURL = url+"basic-authentication.php";
        updatetoken = url+"update-token.php";

        // Views are looked up by id from activity_new_doctor; the validators and the registration
        // task read these references, so the ids must exist in that layout.
        button_back=(Button)findViewById(R.id.btn);
        submit=(Button)findViewById(R.id.continue_button);
        name=(EditText)findViewById(R.id.editname);
        lastname=(EditText)findViewById(R.id.editlastname);
        email=(EditText)findViewById(R.id.editemail);
        pass=(EditText)findViewById(R.id.editpassword);
        cpass=(EditText)findViewById(R.id.editconfpass);
        aboutus=(Spinner)findViewById(R.id.hearspinner);
        tc=(CheckBox)findViewById(R.id.termsandcondition);
        pp=(CheckBox)findViewById(R.id.privacy);
        langspin=(Spinner)findViewById(R.id.langspinner);

        terms=(TextView)findViewById(R.id.tandc);
        policy=(TextView)findViewById(R.id.policy);

        type=(Spinner)findViewById(R.id.type);

        // Fixed referral list, where the position becomes hearid: "Select" gives "0", "Facebook"
        // gives "1" and "From a friend" gives "5".
        hear.add("Select");
        hear.add("Facebook");
        hear.add("Twitter");
        hear.add("Google Search");
        hear.add("Advertisement");
        hear.add("From a friend");

        // The user type spinner is filled from the usertype string array; its listener has empty
        // bodies, so a choice there changes no field and is not sent anywhere.
        ArrayAdapter<String> catgoryadapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.usertype));
        type.setAdapter(catgoryadapter);
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {                    }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {                   }
        });

        // Declared final because the listener below is an anonymous class, though the listener
        // reads the choice back through aboutus and hear instead.
        final ArrayAdapter<String> hearadapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, hear);
        aboutus.setAdapter(hearadapter);
        aboutus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the shown text and looks up its position in hear; picking "Twitter" gives
                // heardrop "Twitter" and hearid "2". indexOf finds the first match, and every
                // entry in hear is distinct.
                heardrop=aboutus.getSelectedItem().toString();
                hearid= String.valueOf(hear.indexOf(heardrop));  // java index starts from 0
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Runs only when the spinner loses its selection altogether, which normally
                // happens only when its adapter becomes empty.
                Toast.makeText(NewDoctorActivity.this, R.string.Selectpreferredlanguage, Toast.LENGTH_SHORT).show();
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes role "3" to "LOGINCHECK" before the dialog opens; apply() saves it
                // without blocking the UI thread, and the same key is later set again by the login
                // flow.
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("role", "3").apply();
                // Opens the full-screen terms dialog, which starts its own fetch of the text.
                termsconditiondialog();
            }
        });

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same role write as the terms link, so opening either document leaves role "3"
                // stored.
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("role", "3").apply();
                privacydialog();
            }
        });

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes to the login screen and finishes this one, so back from login does not
                // return to this form.
                Intent i = new Intent(NewDoctorActivity.this,LoginActivity.class);
                startActivity(i);
                finish();
            }
        });

        // Validators run in form order and stop at the first one that fails, so only one toast
        // appears and focus goes to the first field that needs attention.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!validatefname()) {
                    return;
                }
                if (!validatlname()) {
                    return;
                }

                if (!validateemail()) {
                    return;
                }
                if (!validatepass()) {
                    return;
                }

                if (!validatecpass()) {
                    return;
                }

                if (!validateequalpass()) {
                    return;
                }

                if (!validatecheck1()) {
                    return;
                }

                if (!validatecheck2()) {
                    return;
                }


                    // Reached only when all eight checks pass. The task's progress dialog cannot
                    // be cancelled, so while it is shown touches do not reach the form.
                    new doctorregister().execute();
            }
        });
    }

    /**
     * Tests the text as typed, without trimming, so a leading or trailing space makes the address
     * fail the pattern.
     */
    private boolean validateemail() {
        if (!isValidEmailAddress(email.getText().toString())) {
            Toast.makeText(NewDoctorActivity.this, R.string.Pleaseentervalidemailid, Toast.LENGTH_SHORT).show();
            requestFocus(email);
            return false;
        }

        return true;
    }

    public  boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        // The pattern is compiled again on every call; matches() then requires the entire input to
        // fit, not just a part of it.
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Trimmed only for the emptiness test, so a password made only of spaces is rejected, while a
     * non-blank one is sent exactly as typed, spaces included.
     */
    private boolean validatepass() {
        if (pass.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewDoctorActivity.this, R.string.Pleaseenterpassword, Toast.LENGTH_SHORT).show();
            requestFocus(pass);
            return false;
        }
        return true;
    }

    /**
     * Only checks that the confirmation is not blank; whether it equals the password is checked
     * separately in validateequalpass.
     */
    private boolean validatecpass() {
        if (cpass.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewDoctorActivity.this, R.string.Pleaseenterconfirmpassword, Toast.LENGTH_SHORT).show();
            requestFocus(cpass);
            return false;
        }
        return true;
    }

    /**
     * Compares the untrimmed strings exactly, so "abc" and "abc " differ. It runs after both blank
     * checks, so it never sees an empty password.
     */
    private boolean validateequalpass() {
        if (pass.getText().toString().equals(cpass.getText().toString())) {

            return true;
        }
        else
        {
            // A mismatch puts focus on the confirmation field, leaving the password as entered.
            Toast.makeText(NewDoctorActivity.this, R.string.Passwordandconfirmpassworddonotmatch, Toast.LENGTH_SHORT).show();
            requestFocus(cpass);
            return false;
        }
    }
    /**
     * Rejects a first name that is empty or only spaces; the value later sent keeps any
     * surrounding spaces, because onPreExecute copies the untrimmed text.
     */
    private boolean validatefname() {
        if (name.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewDoctorActivity.this, R.string.Pleaseenterfirstname, Toast.LENGTH_SHORT).show();
            requestFocus(name);
            return false;
        }
        return true;
    }

    /**
     * Same blank check as the first name, applied to the last name field.
     */
    private boolean validatlname() {
        if (lastname.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewDoctorActivity.this, R.string.Pleaseenterlastname, Toast.LENGTH_SHORT).show();
            requestFocus(lastname);
            return false;
        }
        return true;
    }

    /**
     * Registration needs the terms box ticked; this check runs before the privacy check, so the
     * terms toast is shown first when both are unticked.
     */
    private boolean validatecheck1() {
        if (!tc.isChecked()) {
            Toast.makeText(NewDoctorActivity.this, R.string.Pleaseaccepttermsandconditions, Toast.LENGTH_SHORT).show();
            requestFocus(tc);
            return false;
        }
        return true;
    }

    /**
     * Last validator; passing it lets the submit handler start the registration task.
     */
    private boolean validatecheck2() {
        if (!pp.isChecked()) {
            Toast.makeText(NewDoctorActivity.this, R.string.Pleaseacceptprivacypolicy, Toast.LENGTH_SHORT).show();
            requestFocus(pp);
            return false;
        }
        return true;
    }

    /**
     * Moves focus to the given view; the window is set to keep the soft keyboard visible only when
     * requestFocus reports that focus actually moved.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Finishes straight away instead of using the default back handling, so whatever screen lies
     * below this one in the task shows next.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds a new full-screen dialog on each call, stores it in termsDialog and shows it, then
     * starts getconditionscontent. termstext must already point at this dialog's view, because
     * that task's onPostExecute writes the fetched text into it.
     */
    public void termsconditiondialog() {

        termsDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.termsconditions);

        // The animation style is set on the window attributes before show(), so the opening
        // already uses it.
        termsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        closemap = (ImageView) termsDialog.findViewById(R.id.close);

        termstext=(TextView)termsDialog.findViewById(R.id.termstext);

        coordinatorLayout=(CoordinatorLayout)termsDialog.findViewById(R.id.cord);
        relative=(RelativeLayout)termsDialog.findViewById(R.id.scroll);

        termsDialog.show();

        // Started after show(), so the task's progress dialog appears above the full-screen
        // dialog.
        new getconditionscontent().execute();

        // Dismisses the dialog held in termsDialog at click time; since each builder reassigns
        // that field, it is the one opened last.
        closemap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.dismiss();
            }
        });
    }

    /**
     * Same steps as termsconditiondialog with the privacypolicy layout and getprivacycontent. Both
     * reuse termsDialog, closemap and termstext, so those fields always refer to whichever dialog
     * was opened last.
     */
    public void privacydialog() {

        termsDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.privacypolicy);

        termsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        closemap = (ImageView) termsDialog.findViewById(R.id.close);

        termstext=(TextView)termsDialog.findViewById(R.id.termstext);

        coordinatorLayout=(CoordinatorLayout)termsDialog.findViewById(R.id.cord);

        termsDialog.show();

        new getprivacycontent().execute();

        closemap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.dismiss();
            }
        });
    }

    /**
     * The toolbar's up arrow closes the screen just like back; any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        getResources().getConfiguration();
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Registration task: copies the form on the UI thread, posts it in the background, then picks
     * a dialog. No reply text gives the connection alert, "100" gives a yes/no prompt, "500" gives
     * the already-registered alert, and any other result gives the connection alert.
     */
    class doctorregister extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // closes it in every outcome before it shows any dialog.
            pDialog = new ProgressDialog(NewDoctorActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // Copied on the UI thread before doInBackground starts. langname and referencename
            // take whatever the spinner listeners last set, and these same email and password
            // copies are what loginservice later posts.
            fname=name.getText().toString();
            lname=lastname.getText().toString();
            useremail=email.getText().toString();
            userpass=pass.getText().toString();
            langname=languageid;
            referencename=hearid;

        }

        @Override
        protected Void doInBackground(Void... params) {

            chech_code = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("fname",fname));
                nameValuePairs.add(new BasicNameValuePair("lname",lname));
                nameValuePairs.add(new BasicNameValuePair("email",useremail));
                nameValuePairs.add(new BasicNameValuePair("password",userpass));
                nameValuePairs.add(new BasicNameValuePair("lang","1"));
                nameValuePairs.add(new BasicNameValuePair("refer","1"));

                ServiceHandler jsonParser = new ServiceHandler();
                // The raw reply is kept in the shared jsonStr; onPostExecute treats a null there
                // as no reply at all and a non-null value as a reply to be judged by its code.
                jsonStr = jsonParser.makeServiceCall(doctorURL,1, nameValuePairs);

                // Any parse failure is caught below. In that case chech_code stays null, as it is
                // cleared before the call.
                jsonobject= new JSONObject(jsonStr);

                // getString throws when responsecode is missing, and the catch below leaves the
                // cleared code in place, which onPostExecute then handles as an unknown result.
                chech_code = jsonobject.getString("responsecode");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void argg) {
            super.onPostExecute(argg);
            // This is the task's own pDialog, not the activity field, so content tasks running at
            // the same time do not affect it.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null reply shows only the connection alert, and the form stays filled so the user
            // can submit again.
            if (jsonStr == null) {

                new MaterialDialog.Builder(NewDoctorActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {

                // An unset chech_code takes the generic alert below.
                try
                {
                    // Code "100" asks a yes/no question that cannot be cancelled. Yes opens a
                    // fresh copy of this screen with an empty form and finishes this one; no just
                    // finishes this one.
                    if ("100".equals(chech_code)) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(NewDoctorActivity.this);
                        builder.setMessage(R.string.newdoctorregister)
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                        dialog.cancel();
                                        // A new instance of this same activity is started, so the
                                        // next registration begins from onCreate with cleared
                                        // fields.
                                        Intent i = new Intent(NewDoctorActivity.this,NewDoctorActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                }).setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else if ("500".equals(chech_code)) {
                        // Code "500" means the server turned the registration away, and the alert
                        // says the user is already registered.
                        new MaterialDialog.Builder(NewDoctorActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ueseralreadyreg)
                                .positiveText(R.string.ok)
                                .show();
                    }
                    else {
                        // Any other code, including the null left by a failed parse, gets the
                        // connection alert.
                        new MaterialDialog.Builder(NewDoctorActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }
                }
                catch (Exception e){}
            }
        }
    }

    /**
     * Fetches the privacy text and, on code "100", puts it in termstext of the open dialog; any
     * other result gives the connection alert. It shows and dismisses its dialog through the
     * shared pDialog field rather than a private one.
     */
    class getprivacycontent extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reassigns the activity-wide pDialog; onPostExecute later dismisses whatever dialog
            // that field holds at that moment.
            pDialog = new ProgressDialog(NewDoctorActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                ServiceHandler jsonParser = new ServiceHandler();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The request carries one pair whose name and value are both empty.
                nameValuePairs.add(new BasicNameValuePair("",""));

                chech_code = null;
                jsonStr = jsonParser.makeServiceCall(privacypolicyURL,1, nameValuePairs);

                // A reply that is null or not JSON throws here, and the empty catch leaves the
                // code null and the content unchanged.
                JSONObject object = new JSONObject(jsonStr);

                chech_code = object.getString("responsecode");
                json_content = object.getString("content");


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void argg) {
            super.onPostExecute(argg);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // If the request failed but an earlier task had left jsonStr non-null, this check
            // passes and the cleared code then leads to the generic alert.
            if (jsonStr==null) {
                new MaterialDialog.Builder(NewDoctorActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else{

                // A null chech_code falls through to the generic alert below.
                if("100".equals(chech_code))
                {
                    // Writes into the text view of the dialog opened last; if that dialog was
                    // closed before the reply arrived, the text goes to a view that is no longer
                    // shown.
                    termstext.setText(json_content);
                }
                else if ("500".equals(chech_code))
                {
                    // Code "500" gets the same connection alert as every other failure, so the
                    // user cannot tell a server refusal from a lost connection.
                    new MaterialDialog.Builder(NewDoctorActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
                else
                {
                    new MaterialDialog.Builder(NewDoctorActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }
        }
    }

    /**
     * Same flow as getprivacycontent against the terms URL: shared pDialog, cleared chech_code,
     * text shown only on "100", and the connection alert for every other outcome.
     */
    class getconditionscontent extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(NewDoctorActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                ServiceHandler jsonParser = new ServiceHandler();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("",""));

                // Cleared before the request, so a reply that fails to parse leaves the code null
                // instead of keeping a code from an earlier task.
                chech_code = null;
                // Overwrites the shared jsonStr with this reply, without clearing it first, so a
                // null result only replaces the previous value when makeServiceCall itself returns
                // null.
                jsonStr = jsonParser.makeServiceCall(termsconURL,1, nameValuePairs);

                JSONObject object = new JSONObject(jsonStr);

                chech_code = object.getString("responsecode");
                json_content = object.getString("content");


            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void argg) {
            super.onPostExecute(argg);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null reply gives the connection alert; otherwise only "100" shows the text, and
            // every other code, including a cleared one, gives the same alert.
            if (jsonStr==null) {
                new MaterialDialog.Builder(NewDoctorActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else{

                if("100".equals(chech_code))
                {
                    // Puts the fetched terms into the dialog's text view, replacing any earlier
                    // text.
                    termstext.setText(json_content);
                }
                else if ("500".equals(chech_code))
                {
                    new MaterialDialog.Builder(NewDoctorActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
                else
                {
                    new MaterialDialog.Builder(NewDoctorActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }
        }
    }

    /**
     * Fetches the language list, fills the two parallel lists in the background and binds the
     * language spinner afterwards. For example, entries {id "4", "English"} and {id "7", "Arabic"}
     * give names [Select, English, Arabic] and ids [0, 4, 7], so picking row 2 sets languageid to
     * "7".
     */
    class getlanguages extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Uses the shared pDialog field, just as the content tasks do.
            pDialog = new ProgressDialog(NewDoctorActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                ServiceHandler jsonParser = new ServiceHandler();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("",""));
                // Local jsonStr and jsonobject hide the activity fields, so this task leaves the
                // shared reply and parsed object untouched.
                String jsonStr = jsonParser.makeServiceCall(languageURL,1, nameValuePairs);

                JSONObject jsonobject  = new JSONObject(jsonStr);
                // The code is read but not compared; getString still throws when the key is
                // missing, which skips the whole list.
                jsonobject.getString("responsecode");
                JSONArray json_array=jsonobject.getJSONArray("languages");

                // Each entry must have both id and language; a missing key throws and ends the
                // loop, keeping only the entries already added.
                for(int k=0;k<json_array.length();k++) {
                    JSONObject Jasonobj_md = json_array.getJSONObject(k);

                    json_langid = Jasonobj_md.getString("id");
                    json_langname=Jasonobj_md.getString("language");

                    // "Select" placeholder goes first, with id "0"
                    if ((!json_langname_list.contains("Select"))) {
                        // Since this runs only inside the loop, an empty languages array adds
                        // nothing, not even the placeholder, and onPostExecute then sees size 0
                        // and shows the alert.
                        json_langname_list.add("Select");
                        json_lang_id_list.add("0");
                    }

                    // Name and id are appended together, which keeps both lists the same length
                    // and in step.
                    json_langname_list.add(json_langname);
                    json_lang_id_list.add(json_langid);
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void argg) {
            super.onPostExecute(argg);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            try {

                // Because the placeholder is only added inside the loop, a size of 0 means no
                // language was read, whether the request failed or the array was empty.
                if (json_langname_list.size() != 0) {

                    // The adapter is built on the UI thread from the list the background step
                    // filled, so the spinner shows the placeholder first, then the languages in
                    // reply order.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(NewDoctorActivity.this, android.R.layout.simple_spinner_dropdown_item,json_langname_list);
                    langspin.setAdapter(adapter);
                    langspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            languagedrop = langspin.getSelectedItem().toString();
                            // Position indexes the id list directly because the lists are
                            // parallel; position 0 is the placeholder and gives languageid "0".
                            languageid = json_lang_id_list.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Fires only when the spinner loses its selection altogether.
                            Toast.makeText(NewDoctorActivity.this, R.string.Selectreferencetype, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else
                {
                    new MaterialDialog.Builder(NewDoctorActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }
            catch (Exception e){}
        }
    }

    /**
     * Login task: posts the stored email and password and, on "True", reads the user details. Role
     * "2" or "3" then fetches a Firebase token and posts it with the user id to update-token; on
     * "100" the user is saved and the matching home screen opens. Its own pDialog stays up across
     * the token and upload steps, which dismiss it when they finish.
     */
    class loginservice extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(NewDoctorActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // useremail and userpass are set only in doctorregister.onPreExecute, so these
                // hold the values of the last registration attempt.
                nameValuePairs.add(new BasicNameValuePair("email", useremail));
                nameValuePairs.add(new BasicNameValuePair("password", userpass));

                ServiceHandler jsonParser = new ServiceHandler();
                jsonStr = jsonParser.makeServiceCall(loginURL, 1, nameValuePairs);

                jsonobject = new JSONObject(jsonStr);

                // AuthOK is compared as the text "True" or "False"; the user id is read here only
                // for "True" and is read again in onPostExecute.
                Authcode = jsonobject.getString("AuthOK");

                if (Authcode.equals("True")) {
                    json_id = jsonobject.getString("userId");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void argg) {
            super.onPostExecute(argg);

            // No reply gives the connection alert after the dialog is closed.
            if (jsonStr == null) {
                pDialog.dismiss();
                new MaterialDialog.Builder(NewDoctorActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                try {
                    // "False" means the credentials were refused and shows the wrong email or
                    // password alert.
                    if (Authcode.equals("False")) {
                        pDialog.dismiss();
                        new MaterialDialog.Builder(NewDoctorActivity.this)
                                .title(R.string.alert)
                                .content(R.string.EmailIdorPasswordisnotcorrect)
                                .positiveText(R.string.ok)
                                .show();
                    } else if (Authcode.equals("True")) {
                        try {

                            // Reads the remaining user details; if a key is missing, the catch
                            // closes the dialog and the role check below still runs with whatever
                            // values were set.
                            json_email = jsonobject.getString("email");
                            json_id = jsonobject.getString("userId");
                            json_username = jsonobject.getString("name");
                            json_userole = jsonobject.getString("role");


                        }
                        catch (JSONException e) {
                            pDialog.dismiss();

                        }
                        // Role "2" stores role "2" and opens the patient home; role "3" stores
                        // role "3" and opens the doctor home; any other role shows the no-role
                        // alert.
                        if (json_userole.equals("2")) {

                            // The token is fetched off the UI thread; the loop calls getToken
                            // again until it returns a non-empty value, so this background step
                            // ends only once a token exists.
                            new AsyncTask<Void,Void,Void>(){

                                @Override
                                protected Void doInBackground(Void... voids) {

                                    token= FirebaseInstanceId.getInstance().getToken();

                                    while (token==null || token.equals(""))
                                    {
                                        token= FirebaseInstanceId.getInstance().getToken();
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    if(token!=null && !token.equals(""))
                                    {

                                        // Volley posts userid and token as form fields taken from
                                        // getParams, and both listeners run on the main thread,
                                        // where they can dismiss dialogs and start activities.
                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, updatetoken,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String ServerResponse) {

                                                        // Closes the login progress dialog as soon as any
                                                        // response arrives, before the reply is examined.
                                                        pDialog.dismiss();

                                                        try {

                                                            if (ServerResponse == null) {
                                                                pDialog.dismiss();

                                                                new MaterialDialog.Builder(NewDoctorActivity.this)
                                                                        .title(R.string.alert)
                                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                        .positiveText(R.string.ok)
                                                                        .show();

                                                            } else {
                                                                // The upload reply has to be JSON with a
                                                                // responsecode; a parse failure is printed, and then
                                                                // no alert is shown and no screen changes.
                                                                JSONObject jobj = new JSONObject(ServerResponse);
                                                                String responsecode = jobj.getString("responsecode");
                                                                if (responsecode.equals("100")) {


                                                                    // Each putString calls apply on the same editor, and
                                                                    // apply saves every edit made so far, so by the last
                                                                    // call all five keys, ending with role "2", are
                                                                    // saved.
                                                                    sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                                    editor = sharedpreferences.edit();
                                                                    editor.putString("ID", json_id).apply();
                                                                    editor.putString("EmailId", json_email).apply();
                                                                    editor.putString("UserRole", json_userole).apply();
                                                                    editor.putString("UserName", json_username).apply();
                                                                    editor.putString("role", "2").apply();
                                                                    // Role "2" leads to the patient home, and finishing
                                                                    // here keeps this form out of the back stack.
                                                                    Intent i = new Intent(NewDoctorActivity.this, PatientWelcomeNavigationActivity.class);
                                                                    startActivity(i);
                                                                    finish();

                                                                } else if (responsecode.equals("500")) {
                                                                    // "500" and any other code show the connection alert
                                                                    // and leave the user on this screen.
                                                                    new MaterialDialog.Builder(NewDoctorActivity.this)
                                                                            .title(R.string.alert)
                                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                            .positiveText(R.string.ok)
                                                                            .show();
                                                                } else {
                                                                    new MaterialDialog.Builder(NewDoctorActivity.this)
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
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError volleyError) {
                                                        // Network or server errors from Volley close the
                                                        // dialog and show the connection alert.
                                                        pDialog.dismiss();

                                                        new MaterialDialog.Builder(NewDoctorActivity.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    }
                                                }) {
                                            // Volley calls this while building the request body,
                                            // so json_id and token are read at send time, after
                                            // the token loop has filled token.
                                            @Override
                                            public Map<String, String> getParams() {
                                                Map<String, String> params = new HashMap<String, String>();

                                                params.put("userid", json_id);
                                                params.put("token", token);

                                                return params;
                                            }
                                        };
                                        // A new request queue is created for this single request.
                                        RequestQueue requestQueue = Volley.newRequestQueue(NewDoctorActivity.this);
                                        requestQueue.add(stringRequest);

                                    }
                                    else
                                    {
                                        // Falls to the connection alert if no usable token is
                                        // present when the request would be built.
                                        pDialog.dismiss();

                                        new MaterialDialog.Builder(NewDoctorActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            }.execute();


                        } else if (json_userole.equals("3")) {

                            // Same token and upload flow as role "2", except that "role" is saved
                            // as "3" and the doctor home screen is opened.
                            new AsyncTask<Void,Void,Void>(){

                                @Override
                                protected Void doInBackground(Void... voids) {

                                    token= FirebaseInstanceId.getInstance().getToken();

                                    while (token==null || token.equals(""))
                                    {
                                        token= FirebaseInstanceId.getInstance().getToken();
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    if(token!=null && !token.equals(""))
                                    {

                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, updatetoken,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String ServerResponse) {

                                                        pDialog.dismiss();

                                                        try {

                                                            if (ServerResponse == null) {
                                                                pDialog.dismiss();

                                                                new MaterialDialog.Builder(NewDoctorActivity.this)
                                                                        .title(R.string.alert)
                                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                        .positiveText(R.string.ok)
                                                                        .show();

                                                            } else {
                                                                JSONObject jobj = new JSONObject(ServerResponse);
                                                                String responsecode = jobj.getString("responsecode");
                                                                if (responsecode.equals("100")) {


                                                                    // Saves the same four user keys as the role "2"
                                                                    // path; the trailing role key differs, since "3" is
                                                                    // written here.
                                                                    sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                                    editor = sharedpreferences.edit();
                                                                    editor.putString("ID", json_id).apply();
                                                                    editor.putString("EmailId", json_email).apply();
                                                                    editor.putString("UserRole", json_userole).apply();
                                                                    editor.putString("UserName", json_username).apply();
                                                                    editor.putString("role", "3").apply();
                                                                    // Opens the doctor home and finishes this screen
                                                                    // once the token upload has answered "100".
                                                                    Intent i = new Intent(NewDoctorActivity.this, DoctorWelcomeNavigation.class);
                                                                    startActivity(i);
                                                                    finish();
                                                                }
                                                                else if (responsecode.equals("500")) {
                                                                    // Upload codes other than "100" leave the login
                                                                    // unsaved and show the connection alert.
                                                                    new MaterialDialog.Builder(NewDoctorActivity.this)
                                                                            .title(R.string.alert)
                                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                            .positiveText(R.string.ok)
                                                                            .show();
                                                                } else {
                                                                    new MaterialDialog.Builder(NewDoctorActivity.this)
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
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError volleyError) {
                                                        // A failed upload closes the dialog and shows the
                                                        // connection alert, and nothing is written to
                                                        // "LOGINCHECK".
                                                        pDialog.dismiss();

                                                        new MaterialDialog.Builder(NewDoctorActivity.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    }
                                                }) {
                                            @Override
                                            public Map<String, String> getParams() {
                                                Map<String, String> params = new HashMap<String, String>();

                                                // userid comes from the login reply and token from
                                                // the background loop; both are read when Volley
                                                // builds the body.
                                                params.put("userid", json_id);
                                                params.put("token", token);

                                                return params;
                                            }
                                        };
                                        RequestQueue requestQueue = Volley.newRequestQueue(NewDoctorActivity.this);
                                        requestQueue.add(stringRequest);

                                    }
                                    else
                                    {
                                        pDialog.dismiss();

                                        new MaterialDialog.Builder(NewDoctorActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            }.execute();


                        } else {
                            // A role other than "2" or "3" closes the dialog and shows the no-role
                            // alert without saving anything.
                            pDialog.dismiss();
                            new MaterialDialog.Builder(NewDoctorActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.Noroledefined)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } else {
                        // An AuthOK that is neither "True" nor "False" is handled as a failed
                        // connection.
                        pDialog.dismiss();
                        new MaterialDialog.Builder(NewDoctorActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }
                } catch (Exception e) {
                } }
        }
    }

}
