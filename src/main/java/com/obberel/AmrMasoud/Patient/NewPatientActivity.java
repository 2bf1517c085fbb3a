/*
 * Registers a new patient from a sign-up form and then signs the new account straight in. The
 * submit handler runs a fixed chain of checks. Only when all of them pass does it start
 * patientregister, which copies the form into activity fields and posts them to the registration
 * service. On success, patientregister starts loginservice with the same email and password.
 * loginservice authenticates, obtains a Firebase token, posts it with the user id, saves the
 * session in the "LOGINCHECK" preferences and opens the patient or doctor home screen by the
 * returned role. The terms and privacy links open full-screen dialogs whose text is loaded into
 * the shared termstext view, and the tasks hand results to each other through shared fields such
 * as jsonStr, jsonobject and chech_code rather than through AsyncTask results.
 */
package com.obberel.AmrMasoud.Patient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every AsyncTask here is an inner class, so each one reads the form views and writes the shared
 * string fields below directly instead of passing values through parameters or results.
 */
public class NewPatientActivity extends AppCompatActivity {
    EditText name, lastname, email, pass, cpass, editnationalid, editphone;
    /**
     * tc and pp must both be checked before registration is sent; shareinformation is optional and
     * only decides whether share is "yes" or "no".
     */
    CheckBox tc, pp, shareinformation;
    TextView terms, policy;
    /**
     * Values passed between the UI thread and the background tasks. heardrop starts as a single
     * space, which the submit check treats as no referral chosen. languageid starts as "2" and is
     * sent as the lang value unless a language selection replaces it. jsonStr and chech_code hold
     * whatever the most recent task wrote.
     */
    String fname, Authcode, pphonef, jsonStr, chech_code, languagedrop = " ", heardrop = " ", languageid = "2", patientURL, privacypolicyURL, json_content,
            termsconURL, json_id, json_username, updatetoken, json_email, useremail, userpass, json_userole,
            languageURL, json_langid, loginURL, json_langname, langname, lname, json_userphone, referencename, hearid, share;
    /**
     * Parsed response of the latest login or registration call; loginservice reads it again in
     * onPostExecute to pull out the user fields.
     */
    JSONObject jsonobject;
    Spinner aboutus, langspin;
    MaterialSpinner lang;
    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;
    Button button_back, submit;
    Dialog termsDialog;
    ImageView closemap;
    /**
     * Parallel lists filled by getlanguages: the name at index i belongs to the id at index i, so
     * a spinner position can be used directly as an index into the id list.
     */
    ArrayList<String> json_langname_list = new ArrayList<String>();
    ArrayList<String> json_lang_id_list = new ArrayList<String>();
    /**
     * Progress dialog shared by getconditionscontent, getprivacycontent and getlanguages;
     * loginservice and patientregister declare their own pDialog, which hides this one inside
     * those classes.
     */
    private ProgressDialog pDialog;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout relative;
    TextView text, text2, text3, termstext;
    final Context context = this;
    /**
     * Firebase messaging token; it stays empty until the token task inside loginservice fills it,
     * and the token-update request reads it in getParams.
     */
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_patient);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow; a tap arrives as android.R.id.home in
        // onOptionsItemSelected, which returns to the login screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every endpoint is the stored base URL followed by a script name. If "web_url" was never
        // stored, getString returns null and Java string concatenation produces URLs such as
        // "nullregister-new-patient.php".
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        patientURL = sharedpreferences_url.getString("web_url", null) + "register-new-patient.php";
        languageURL = sharedpreferences_url.getString("web_url", null) + "languages.php";
        privacypolicyURL = sharedpreferences_url.getString("web_url", null) + "privacypolicy.php";
        termsconURL = sharedpreferences_url.getString("web_url", null) + "termsncon.php";
        loginURL = sharedpreferences_url.getString("web_url", null) + "basic-authentication.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";

        button_back = (Button) findViewById(R.id.btn);
        submit = (Button) findViewById(R.id.continue_button);

        name = (EditText) findViewById(R.id.editname);
        lastname = (EditText) findViewById(R.id.editlastname);
        email = (EditText) findViewById(R.id.editemail);
        pass = (EditText) findViewById(R.id.editpassword);
        cpass = (EditText) findViewById(R.id.editconfpass);
        langspin = (Spinner) findViewById(R.id.langspinner);
        aboutus = (Spinner) findViewById(R.id.hearspinner);
        tc = (CheckBox) findViewById(R.id.termsandcondition);
        pp = (CheckBox) findViewById(R.id.privacy);
        terms = (TextView) findViewById(R.id.tandc);
        policy = (TextView) findViewById(R.id.policy);
        editnationalid = (EditText) findViewById(R.id.editnationalid);
        shareinformation = (CheckBox) findViewById(R.id.shareinformation);

        editphone = (EditText) findViewById(R.id.editphone);

        ArrayAdapter<String> adapter;
        // The referral choices come from the hear string array; the entry at position 0 is treated
        // by the submit check as not chosen.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.hear));
        aboutus.setAdapter(adapter);
        aboutus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Both fields keep the position as text, for example "2" for the third entry.
                // hearid is what patientregister sends as refer, while heardrop is only compared
                // against the placeholder values in the submit check.
                heardrop = position + "";
                hearid = String.valueOf(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(NewPatientActivity.this, R.string.Selectpreferredlanguage, Toast.LENGTH_SHORT).show();
            }
        });


        // Going to LoginActivity and finishing, here as in onBackPressed and the up arrow, keeps
        // this form off the back stack.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NewPatientActivity.this, LoginActivity.class);
                startActivity(i);
                NewPatientActivity.this.finish();
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes role "2" into the LOGINCHECK preferences before the terms dialog opens;
                // the privacy link does the same before its own dialog.
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("role", "2").apply();

                termsconditiondialog();
            }
        });
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("role", "2").apply();
                privacydialog();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order, and the chain stops at the first one that returns
                // false. Each failing validator has already shown its own toast and moved focus,
                // so its branch needs no body. For example, a blank last name stops at
                // validatlname even when the email is also malformed, and the user sees only the
                // last-name message.
                if (!validatefname()) {

                } else if (!validatlname()) {

                } else if (!validatephone()) {

                } else if (!validatephone_check_expersion()) {

                } else if (!validateemail()) {

                } else if (!validatepass()) {

                } else if (!validatecpass()) {

                } else if (!validateequalpass()) {

                } else if (heardrop.equals("Select") || aboutus.getSelectedItemPosition() == 0 || heardrop.equals(" ")) {
                    // Reached only after every field check passes; position 0, or a spinner that
                    // never reported a selection (heardrop still " "), counts as no referral
                    // source.
                    Toast.makeText(NewPatientActivity.this, R.string.Selectreferencetype, Toast.LENGTH_SHORT).show();
                } else if (!validatecheck1()) {

                } else if (!validatecheck2()) {

                } else {
                    // The checkbox becomes the literal "yes" or "no" that patientregister sends as
                    // the share parameter.
                    if (shareinformation.isChecked()) {
                        share = "yes";
                    } else {
                        share = "no";
                    }
                    // A new task is created on each click because an AsyncTask instance can
                    // execute only once; the task itself reads the form values in its
                    // onPreExecute.
                    new patientregister().execute();
                }
            }
        });

    }


    /**
     * Email is optional: an empty field passes, and patientregister later builds an address from
     * the phone number. A non-empty value must match isValidEmailAddress.
     */
    private boolean validateemail() {
        if (TextUtils.isEmpty(email.getText())) {

            return true;
        } else if (!isValidEmailAddress(email.getText().toString())) {
            Toast.makeText(NewPatientActivity.this, R.string.Pleaseentervalidemailid, Toast.LENGTH_SHORT).show();
            requestFocus(email);
            return false;
        } else {
            return true;
        }
    }

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Trimming is used only for the emptiness test: a password made only of spaces is rejected,
     * but the untrimmed text is what gets compared and sent.
     */
    private boolean validatepass() {
        if (pass.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewPatientActivity.this, R.string.Pleaseenterpassword, Toast.LENGTH_SHORT).show();
            requestFocus(pass);
            return false;
        } else {
            return true;
        }
    }

    private boolean validatecpass() {
        if (cpass.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewPatientActivity.this, R.string.Pleaseenterconfirmpassword, Toast.LENGTH_SHORT).show();
            requestFocus(cpass);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Compares the raw text without trimming, so "secret " and "secret" count as different and
     * focus goes back to the confirm field.
     */
    private boolean validateequalpass() {
        if (pass.getText().toString().equals(cpass.getText().toString())) {
            return true;
        } else {
            Toast.makeText(NewPatientActivity.this, R.string.Passwordandconfirmpassworddonotmatch, Toast.LENGTH_SHORT).show();
            requestFocus(cpass);
            return false;
        }
    }

    /**
     * Whitespace-only input counts as empty; patientregister later sends the untrimmed text as
     * fname.
     */
    private boolean validatefname() {
        if (name.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewPatientActivity.this, R.string.Pleaseenterfirstname, Toast.LENGTH_SHORT).show();
            requestFocus(name);
            return false;
        } else {
            return true;
        }
    }

    private boolean validatlname() {
        if (lastname.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewPatientActivity.this, R.string.Pleaseenterlastname, Toast.LENGTH_SHORT).show();
            requestFocus(lastname);
            return false;
        } else {
            return true;
        }
    }

    private boolean validatenationalid() {
        if (editnationalid.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewPatientActivity.this, R.string.PleaseEnterNationalID, Toast.LENGTH_SHORT).show();
            requestFocus(editnationalid);
            return false;
        } else
            return true;

    }

    private boolean validatenationalid_check_expersion() {
        String Teststr1 = editnationalid.getText().toString();
        if (Teststr1.length() < 8) {
            Toast.makeText(NewPatientActivity.this, R.string.PleaseEnterValidNationalID, Toast.LENGTH_SHORT).show();
            requestFocus(editnationalid);
            return false;
        } else
            return true;

    }

    /**
     * Only checks for blank input; the length rule lives in validatephone_check_expersion, which
     * runs right after this in the submit chain.
     */
    private boolean validatephone() {
        if (editphone.getText().toString().trim().isEmpty()) {
            Toast.makeText(NewPatientActivity.this, R.string.PleaseEnterPhoneNumber, Toast.LENGTH_SHORT).show();
            requestFocus(editphone);
            return false;
        } else
            return true;

    }

    /**
     * Counts raw characters, not digits. So "1234" fails and "12345" passes, and leading or
     * trailing spaces add to the length, which lets " 1234" pass.
     */
    private boolean validatephone_check_expersion() {
        String Teststr1 = editphone.getText().toString();
        if (Teststr1.length() < 5) {
            Toast.makeText(NewPatientActivity.this, R.string.PleaseEnterValidPhoneNumber, Toast.LENGTH_SHORT).show();
            requestFocus(editphone);
            return false;
        } else
            return true;

    }

    /**
     * Terms must be accepted before registration; requestFocus moves focus to the checkbox when it
     * can take it.
     */
    private boolean validatecheck1() {
        if (!tc.isChecked()) {
            Toast.makeText(NewPatientActivity.this, R.string.Pleaseaccepttermsandconditions, Toast.LENGTH_SHORT).show();
            requestFocus(tc);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same rule for the privacy-policy checkbox, checked after the terms box, so only one of the
     * two messages appears per tap.
     */
    private boolean validatecheck2() {
        if (!pp.isChecked()) {
            Toast.makeText(NewPatientActivity.this, R.string.Pleaseacceptprivacypolicy, Toast.LENGTH_SHORT).show();
            requestFocus(pp);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves focus to the failing view and, only when that succeeds, sets the window's soft-input
     * mode to always visible so the keyboard shows for editing.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Back leads to LoginActivity rather than to whatever screen started this one, and finish
     * removes this form.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(NewPatientActivity.this, LoginActivity.class);
        startActivity(i);
        NewPatientActivity.this.finish();
    }

    /**
     * Only the up arrow is handled here; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Configuration config = getResources().getConfiguration();
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent i = new Intent(NewPatientActivity.this, LoginActivity.class);
            startActivity(i);
            NewPatientActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a full-screen dialog without a title bar, shows it, then starts getconditionscontent
     * to load its text. closemap, termstext and coordinatorLayout are reassigned to this dialog's
     * views, so the content task writes into whichever terms or privacy dialog was opened last.
     */
    public void termsconditiondialog() {
        termsDialog = new Dialog(NewPatientActivity.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.termsconditions);
        Window window = termsDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Sets the DialogAnimation_2 style as the window animation on the dialog window's
        // attribute object before the dialog is shown.
        wlp.windowAnimations = R.style.DialogAnimation_2;
        closemap = (ImageView) termsDialog.findViewById(R.id.close);
        termstext = (TextView) termsDialog.findViewById(R.id.termstext);
        coordinatorLayout = (CoordinatorLayout) termsDialog.findViewById(R.id.cord);

        relative = (RelativeLayout) termsDialog.findViewById(R.id.scroll);


        // Shown before the fetch starts, so the progress dialog opened in the task's onPreExecute
        // appears on top of it.
        termsDialog.show();

        new getconditionscontent().execute();

        // The close icon only dismisses this dialog; it does not change the terms checkbox.
        closemap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.dismiss();
            }
        });
    }

    /**
     * Same construction as termsconditiondialog, but with the privacy layout and getprivacycontent
     * as the loader; it does not look up the scroll layout.
     */
    public void privacydialog() {
        termsDialog = new Dialog(NewPatientActivity.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        termsDialog.setContentView(R.layout.privacypolicy);
        Window window = termsDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation_2;
        closemap = (ImageView) termsDialog.findViewById(R.id.close);
        termstext = (TextView) termsDialog.findViewById(R.id.termstext);
        coordinatorLayout = (CoordinatorLayout) termsDialog.findViewById(R.id.cord);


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
     * Signs in with useremail and userpass, which patientregister.onPreExecute set, so it must run
     * after a successful registration. The result flows through jsonStr, Authcode and jsonobject
     * to onPostExecute, which picks the next step by the returned role.
     */
    class loginservice extends AsyncTask<Void, Void, Void> {

        /**
         * Hides the activity's pDialog; this one stays up across the nested token task and the
         * token-update request, and whichever of them ends the flow dismisses it.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NewPatientActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            try {

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // useremail may be the address built from the phone number when the email field
                // was left empty.
                params.add(new BasicNameValuePair("email", useremail));
                params.add(new BasicNameValuePair("password", userpass));


                // Sends the email and password through ServiceHandler; the returned string is what
                // onPostExecute tests for null.
                ServiceHandler sh = new ServiceHandler();

                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(loginURL, 1, params);

                // Parsing runs on the background thread. If it throws, the catch leaves Authcode
                // unset, and onPostExecute's outer catch turns the resulting exception into the
                // connection alert.
                jsonobject = new JSONObject(jsonStr);
                Authcode = jsonobject.getString("AuthOK");

                // userId is read here only on success; onPostExecute reads it again together with
                // the other user fields.
                if (Authcode.equals("True")) {
                    json_id = jsonobject.getString("userId");
                }

            } catch (Exception RESPONSECODEEXE) {

                RESPONSECODEEXE.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null response is treated as no connection, and Authcode is then not examined.
            if (jsonStr == null) {
                pDialog.dismiss();
                new MaterialDialog.Builder(NewPatientActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {

                try {

                    // The service reports the outcome as the text "True" or "False"; any other
                    // value falls to the final else and shows the connection alert.
                    if (Authcode.equals("False")) {
                        pDialog.dismiss();
                        new MaterialDialog.Builder(NewPatientActivity.this)
                                .title(R.string.alert)
                                .content(R.string.EmailIdorPasswordisnotcorrect)
                                .positiveText(R.string.ok)
                                .show();
                    } else if (Authcode.equals("True")) {

                        try {

                            // If any of these keys is missing, the catch dismisses the progress
                            // dialog and the later fields keep their earlier values. A null
                            // json_userole then makes the role test below throw, which the outer
                            // catch reports as the connection alert.
                            json_email = jsonobject.getString("email");
                            json_id = jsonobject.getString("userId");
                            json_username = jsonobject.getString("name");
                            json_userole = jsonobject.getString("role");
                            json_userphone = jsonobject.getString("phone");

                        } catch (JSONException RESPONSECODEEXE) {
                            pDialog.dismiss();

                        }


                        // Role "2" leads to the patient home screen and role "3" to the doctor
                        // home screen; both paths first register a Firebase token with the server.
                        if (json_userole.equals("2")) {

                            // Fetches the Firebase token off the main thread; doInBackground
                            // returns only once getToken yields a non-empty value.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    token = FirebaseInstanceId.getInstance().getToken();
                                    while (token == null || token.equals("")) {
                                        token = FirebaseInstanceId.getInstance().getToken();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {

                                    if (token != null && !token.equals("")) {

                                        // Posts the user id and token to the update-token script
                                        // with Volley. getParams below supplies them as the POST
                                        // form body, and Volley calls both listeners on the main
                                        // thread, so they can show dialogs and start activities.
                                        StringRequest patient_update_token = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String response) {
                                                // Dismissed first, so every outcome below, whether
                                                // success or alert, runs without the progress
                                                // dialog.
                                                pDialog.dismiss();
                                                try {
                                                    if (response == null) {
                                                        pDialog.dismiss();
                                                        new MaterialDialog.Builder(NewPatientActivity.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    } else {
                                                        // The reply is JSON with a responsecode field; a
                                                        // parse failure is only logged, which leaves the
                                                        // user on this form with the progress dialog already
                                                        // gone.
                                                        JSONObject json = new JSONObject(response);
                                                        final String responsecode = json.getString("responsecode");
                                                        // Only "100" completes sign-in: the values from the
                                                        // login response are saved and the patient home
                                                        // screen replaces this one. "500" and any other code
                                                        // show the same connection alert.
                                                        if (responsecode.equals("100")) {

                                                            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                            editor = sharedpreferences.edit();
                                                            // Each putString is followed by apply on the same
                                                            // editor, so all six keys are written to LOGINCHECK
                                                            // in turn before the home screen starts.
                                                            editor.putString("ID", json_id).apply();
                                                            editor.putString("EmailId", json_email).apply();
                                                            editor.putString("UserRole", json_userole).apply();
                                                            editor.putString("UserName", json_username).apply();
                                                            editor.putString("UserPhone", json_userphone).apply();
                                                            editor.putString("role", "2").apply();

                                                            Intent i = new Intent(NewPatientActivity.this, PatientWelcomeNavigationActivity.class);
                                                            startActivity(i);
                                                            NewPatientActivity.this.finish();

                                                        } else if (responsecode.equals("500")) {
                                                            new MaterialDialog.Builder(NewPatientActivity.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();
                                                        } else {
                                                            new MaterialDialog.Builder(NewPatientActivity.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        }

                                                    }


                                                } catch (JSONException RESPONSECODEEXE) {
                                                    RESPONSECODEEXE.printStackTrace();

                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError RESPONSECODEEXE) {
                                                // A network or server error reported by Volley
                                                // dismisses the progress dialog and shows the
                                                // connection alert.
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(NewPatientActivity.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();


                                            }
                                        }) {
                                            @Override
                                            public Map<String, String> getParams() {

                                                Map<String, String> params = new HashMap<>();
                                                // json_id and token are read when Volley builds the
                                                // request body, after the login response and the
                                                // token task have set them.
                                                params.put("userid", json_id);
                                                params.put("token", token);
                                                return params;
                                            }


                                        };


                                        // A new request queue is created for this single request.
                                        RequestQueue requestQueue2_rt = Volley.newRequestQueue(NewPatientActivity.this);

                                        requestQueue2_rt.add(patient_update_token);

                                    } else {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(NewPatientActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();


                                    }


                                }
                            }.execute();


                        } else if (json_userole.equals("3")) {


                            // Same token flow as the role "2" branch, differing only in storing
                            // role "3" and opening DoctorWelcomeNavigation.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    token = FirebaseInstanceId.getInstance().getToken();
                                    while (token == null || token.equals("")) {
                                        token = FirebaseInstanceId.getInstance().getToken();
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {

                                    if (token != null && !token.equals("")) {

                                        StringRequest patient_update_token = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String response) {
                                                pDialog.dismiss();
                                                try {
                                                    if (response == null) {
                                                        pDialog.dismiss();
                                                        new MaterialDialog.Builder(NewPatientActivity.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    } else {
                                                        JSONObject json = new JSONObject(response);
                                                        final String responsecode = json.getString("responsecode");
                                                        if (responsecode.equals("100")) {

                                                            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                            editor = sharedpreferences.edit();
                                                            editor.putString("ID", json_id).apply();
                                                            editor.putString("EmailId", json_email).apply();
                                                            editor.putString("UserRole", json_userole).apply();
                                                            editor.putString("UserName", json_username).apply();
                                                            editor.putString("UserPhone", json_userphone).apply();
                                                            editor.putString("role", "3").apply();

                                                            Intent i = new Intent(NewPatientActivity.this, DoctorWelcomeNavigation.class);
                                                            startActivity(i);
                                                            NewPatientActivity.this.finish();

                                                        } else if (responsecode.equals("500")) {
                                                            new MaterialDialog.Builder(NewPatientActivity.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();
                                                        } else {
                                                            new MaterialDialog.Builder(NewPatientActivity.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        }

                                                    }


                                                } catch (JSONException RESPONSECODEEXE) {
                                                    RESPONSECODEEXE.printStackTrace();

                                                }

                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError RESPONSECODEEXE) {
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(NewPatientActivity.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();


                                            }
                                        }) {
                                            @Override
                                            public Map<String, String> getParams() {

                                                Map<String, String> params = new HashMap<>();
                                                params.put("userid", json_id);
                                                params.put("token", token);
                                                return params;
                                            }


                                        };


                                        RequestQueue requestQueue2_rt = Volley.newRequestQueue(NewPatientActivity.this);

                                        requestQueue2_rt.add(patient_update_token);

                                    } else {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(NewPatientActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();


                                    }


                                }
                            }.execute();


                        } else {
                            // A sign-in that succeeds with a role other than "2" or "3" shows the
                            // no-role alert and stays on this form.
                            pDialog.dismiss();
                            new MaterialDialog.Builder(NewPatientActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.Noroledefined)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } else {
                        pDialog.dismiss();
                        new MaterialDialog.Builder(NewPatientActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }
                } catch (Exception RESPONSECODEEXE) {
                    // Catches anything thrown in the role handling above, including a null
                    // Authcode or json_userole, and reports it as the connection alert.
                    RESPONSECODEEXE.printStackTrace();
                    pDialog.dismiss();
                    new MaterialDialog.Builder(NewPatientActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }

            }
        }
    }


    /**
     * Loads the terms-and-conditions text into termstext. It shares jsonStr, chech_code and
     * json_content with the other tasks and uses the activity-level pDialog.
     */
    class getconditionscontent extends AsyncTask<Void, Void, Void> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NewPatientActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting the terms and conditions content from url
         */
        protected Void doInBackground(Void... arg0) {

            // Creating service handler class instance

            try {

                ServiceHandler sh = new ServiceHandler();

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("", ""));

                // Making a request to url and getting response

                chech_code = "";
                // chech_code was reset to the empty string just before this call. If the request
                // or parsing fails, onPostExecute sees "" and shows the alert instead of acting on
                // a "100" left by an earlier call.
                jsonStr = sh.makeServiceCall(termsconURL, 1, params);

                JSONObject json = new JSONObject(jsonStr);
                chech_code = json.getString("responsecode");
                json_content = json.getString("content");

            } catch (Exception RESPONSECODEEXE) {

            }


            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog after getting the content
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // A null body means the call returned nothing. Only code "100" shows the content;
            // "500", "" or any other code gives the connection alert.
            if (jsonStr == null) {

                new MaterialDialog.Builder(NewPatientActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();

            } else if (chech_code.equals("100")) {


                // termstext points at the TextView of the dialog most recently opened by
                // termsconditiondialog or privacydialog.
                termstext.setText(json_content);

            } else if (chech_code.equals("500")) {
                new MaterialDialog.Builder(NewPatientActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                new MaterialDialog.Builder(NewPatientActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            }
        }

    }

    /**
     * Same flow as getconditionscontent, run against the privacy-policy script.
     */
    class getprivacycontent extends AsyncTask<Void, Void, Void> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NewPatientActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting the privacy policy content from url
         */
        protected Void doInBackground(Void... arg0) {

            // Creating service handler class instance

            try {

                ServiceHandler sh = new ServiceHandler();

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("", ""));

                // Making a request to url and getting response

                chech_code = "";
                // chech_code is cleared before this call for the same reason as in the terms task.
                jsonStr = sh.makeServiceCall(privacypolicyURL, 1, params);

                JSONObject json = new JSONObject(jsonStr);
                chech_code = json.getString("responsecode");
                json_content = json.getString("content");

            } catch (Exception RESPONSECODEEXE) {

            }


            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog after getting the content
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (jsonStr == null) {

                new MaterialDialog.Builder(NewPatientActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();

            } else if (chech_code.equals("100")) {


                // Writes into the privacy dialog's text view, which privacydialog assigned to
                // termstext before starting this task.
                termstext.setText(json_content);

            } else if (chech_code.equals("500")) {
                new MaterialDialog.Builder(NewPatientActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                new MaterialDialog.Builder(NewPatientActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            }
        }

    }


    /**
     * Fills the language spinner from the languages script. Names and ids are appended in the same
     * loop pass, so the two lists stay the same length and aligned by index.
     */
    class getlanguages extends AsyncTask<Void, Void, Void> {

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NewPatientActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * getting All languages from url
         */
        protected Void doInBackground(Void... arg0) {

            try {

                // Creating service handler class instance
                ServiceHandler sh = new ServiceHandler();

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("", ""));

                // Making a request to url and getting response

                String jsonStr = sh.makeServiceCall(languageURL, 1, params);
                JSONObject json = new JSONObject(jsonStr);
                String responseCode = json.getString("responsecode");
                JSONArray jsonArray = json.getJSONArray("languages");

                // Each array element must have "id" and "language" keys; a missing key ends the
                // loop through the catch and keeps the entries already added.
                for (int j = 0; j < jsonArray.length(); j++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(j);

                    json_langid = jsonObject.getString("id");
                    json_langname = jsonObject.getString("language");

                    String appdrop1 = URLEncoder.encode(json_langname, "utf-8");
                    if (!json_langname_list.contains("Select")) {
                    }
                    json_langname_list.add(json_langname);
                    json_lang_id_list.add(json_langid);
                }

            } catch (Exception RESPONSECODEEXE) {


            }


            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog after getting all languages
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {

                // An empty name list, whether from a failed call or an empty array, shows the
                // connection alert instead of setting an adapter.
                if (json_langname_list.size() != 0) {

                    ArrayAdapter<String> adapter;

                    // The adapter is set before the listener, so the listener only ever sees
                    // positions that exist in both lists.
                    adapter = new ArrayAdapter<String>(NewPatientActivity.this, android.R.layout.simple_spinner_dropdown_item, json_langname_list);
                    langspin.setAdapter(adapter);
                    langspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {

                            languagedrop = langspin.getSelectedItem().toString();
                            // The spinner position indexes the id list directly; for example,
                            // choosing the second language picks json_lang_id_list.get(1). Until a
                            // selection arrives, languageid keeps its default "2".
                            languageid = json_lang_id_list.get(position);
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                            Toast.makeText(NewPatientActivity.this, R.string.Selectreferencetype, Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    new MaterialDialog.Builder(NewPatientActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }

            } catch (Exception RESPONSECODEEXE) {

            }

        }

    }

    /**
     * Sends the registration form and, on success, stores the credentials and shows a dialog that
     * starts loginservice.
     */
    class patientregister extends AsyncTask<Void, Void, Void> {

        /**
         * Its own progress dialog, separate from the activity's pDialog field that the content
         * tasks reassign.
         */
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NewPatientActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // Form values are copied here on the main thread because doInBackground must not read
            // the views; loginservice later reuses useremail and userpass.
            fname = name.getText().toString();
            lname = lastname.getText().toString();
            useremail = email.getText().toString();
            userpass = pass.getText().toString();
            // languageid is the default "2" unless a language selection replaced it; hearid is the
            // referral spinner position as text.
            langname = languageid;
            referencename = hearid;
            pphonef = editphone.getText().toString();


            // Without an e-mail, build one from the app name and the phone number
            if (TextUtils.isEmpty(useremail)) {

                useremail = getString(R.string.app_name_for_email).replaceAll("\\s+", "")+pphonef+"@"+getString(R.string.app_name_for_email).replaceAll("\\s+", "")+".com";
            }


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("fname", fname));
                params.add(new BasicNameValuePair("lname", lname));
                params.add(new BasicNameValuePair("email", useremail));
                params.add(new BasicNameValuePair("password", userpass));
                params.add(new BasicNameValuePair("lang", langname));
                params.add(new BasicNameValuePair("refer", referencename));

                String nationalid= fname + UUID.randomUUID().toString();

                params.add(new BasicNameValuePair("nationalid", nationalid));
                // share is the "yes" or "no" set by the submit handler; phone is sent even when it
                // was also used to build the email.
                params.add(new BasicNameValuePair("share", share));
                params.add(new BasicNameValuePair("phone", pphonef));


                ServiceHandler sh = new ServiceHandler();

                // Making a request to url and getting response
                chech_code = "";
                // chech_code was cleared just before, so a failed call cannot leave an earlier
                // code in place.
                jsonStr = sh.makeServiceCall(patientURL, 1, params);

                jsonobject = new JSONObject(jsonStr);
                chech_code = jsonobject.getString("responsecode");

            } catch (Exception RESPONSECODEEXE) {
                RESPONSECODEEXE.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null body shows the connection alert and skips all code checks.
            if (jsonStr == null) {
                new MaterialDialog.Builder(NewPatientActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                try {

                    // "100" is the only success code. "200" and "300" report an email or phone
                    // that is already registered; "500" and any other code show the connection
                    // alert.
                    if (chech_code.equals("100")) {

                        // Stores role, email and password under the separate LOGINCHECK123
                        // preferences, not in the LOGINCHECK file that loginservice writes.
                        sharedpreferences = getSharedPreferences("LOGINCHECK123", Context.MODE_PRIVATE);
                        editor = sharedpreferences.edit();
                        editor.putString("role", "2").apply();
                        editor.putString("useremail", useremail).apply();
                        editor.putString("userpass", userpass).apply();

                        // The dialog cannot be cancelled, so the only way forward is OK, which
                        // starts loginservice with the same useremail and userpass.
                        new AlertDialog.Builder(NewPatientActivity.this)
                                .setMessage(R.string.Youaresuccessfullyregistered)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, int which) {

                                                new loginservice()
                                                        .execute();

                                            }
                                        }).show();

                    } else if (chech_code.equals("200")) {
                        new MaterialDialog.Builder(NewPatientActivity.this)
                                .title(R.string.alert)
                                .content(R.string.Youarealreadyregisteredwiththisemailid)
                                .positiveText(R.string.ok)
                                .show();
                    } else if (chech_code.equals("300")) {
                        new MaterialDialog.Builder(NewPatientActivity.this)
                                .title(R.string.alert)
                                .content(R.string.Youarealreadyregisteredwiththisphone)
                                .positiveText(R.string.ok)
                                .show();
                    }
                    else if (chech_code.equals("500")) {
                        new MaterialDialog.Builder(NewPatientActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    } else {
                        new MaterialDialog.Builder(NewPatientActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }

                } catch (Exception RESPONSECODEEXE) {

                }
            }

        }

    }

}
