/*
 * Collects either existing-account credentials or new-patient registration details, then, after a
 * chain of network calls, saves the user's profile in the "LOGINCHECK" preferences and opens
 * PatientPaymentMethod with the booking extras this screen received. onCreate builds every
 * endpoint URL from the "web_url" preference, wires the two forms, and starts getlanguages to fill
 * the language spinner. The login path runs loginservice, then a stored-token lookup, then
 * EnterHome, which fetches the Firebase messaging token and posts it to the update-token endpoint.
 * The registration path runs the validators, then patientregister, which ends in the same token
 * post. The tasks share activity fields such as jsonStr, chech_code, jsonobject and pDialog,
 * written in a background method and read later on the main thread.
 */
package app;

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
import android.text.method.PasswordTransformationMethod;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.obberel.AmrMasoud.Patient.BookAppointment.BookAppoinment;
import com.obberel.AmrMasoud.Patient.BookAppointment.Payment.PatientPaymentMethod;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.ForgotPasswordActivity;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;
import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity hosts both the existing-user form and the new-user form. The two radio buttons
 * decide which form's button may go on: each button checks the radio state itself before doing any
 * work.
 */
public class QuickLogin extends AppCompatActivity {

    /**
     * Phone and national ID are read only on the registration path. They are checked for emptiness
     * and then for a minimum raw length of 7 and 8 characters, and are sent as "phone" and
     * "nationalid".
     */
    EditText editphone,editnationalid;
    EditText name, lastname, email, pass, cpass;
    EditText edtEmailAddress, edtPassword;
    ImageView closemap;
    Spinner langspin, aboutus;
    /**
     * Holds the display text of the chosen language. It starts as a single space and is replaced
     * whenever the language spinner reports a selection.
     */
    String languagedrop = " ";
    /**
     * Language id sent to the registration endpoint. It keeps this starting value until the
     * language spinner's listener copies an entry from json_lang_id_list, whose first entry is "0"
     * for the "Select" row.
     */
    String languageid = "2";
    /**
     * heardrop starts as a single space, which the submit handler treats as "nothing chosen".
     * After a selection it holds the position as decimal text, such as "2" for the third entry.
     */
    String heardrop = " ";
    /**
     * Holds the same position text as heardrop. It stays null until the reference spinner reports
     * a selection, and is copied into referencename when registration starts.
     */
    String hearid;
    CheckBox tc, pp;
    CheckBox shareinformation;
    /**
     * Set to "yes" or "no" from the share checkbox just before patientregister runs, and sent
     * under the "share" key.
     */
    String share;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout relative;
    String usertype;
    /**
     * Progress dialog shared by getconditionscontent, getprivacycontent, getlanguages and the
     * token task in EnterHome. Each of these replaces it in onPreExecute, so a dismiss call acts
     * on whichever dialog was assigned last.
     */
    private ProgressDialog pDialog;
    /**
     * chech_code and jsonStr are written by each content or registration task in doInBackground
     * and read in its onPostExecute. Authcode is written only by loginservice. A null jsonStr is
     * read as a failed connection.
     */
    String chech_code, jsonStr, Authcode;
    /**
     * Profile values taken from a successful login response. EnterHome reads json_userole to
     * refuse role "3", and later saves the others to preferences and uses json_id as "pid".
     */
    String json_id, json_username, json_langname, json_langid, json_email, json_userole, json_userphone;
    /**
     * Values from a successful registration response. They are stored in preferences only after
     * the token update succeeds.
     */
    String jsonid, jsonname, jsonemail;
    /**
     * "LOGINCHECK" preferences hold the session values. Several click handlers fetch the
     * preferences and the editor again before writing, so these fields always point at the latest
     * fetch.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * "webservice_url" preferences supply the base address that every endpoint URL is built on.
     */
    SharedPreferences sharedpreferences_url;
    /**
     * Parsed response shared between doInBackground and onPostExecute of patientregister and
     * loginservice. The later steps read extra keys such as "name" and "userId" from it.
     */
    JSONObject jsonobject;

    TextView forgotpass;
    Button button_back, submit;
    TextView terms, policy;
    /**
     * One dialog field is reused by both termsconditiondialog and privacydialog. Opening one
     * replaces the reference to the other.
     */
    Dialog termsDialog;
    /**
     * Registration values are copied from the views in patientregister.onPreExecute on the main
     * thread, so the background request sends the text that was entered at the moment the user
     * submitted.
     */
    String fname, lname, useremail, userpass, langname, referencename, json_content;
    /**
     * Existing-user credentials are copied in loginservice.onPreExecute, before the password
     * field's display is switched to asterisks.
     */
    String emailExisting, passExisting;
    //početne forme
    LinearLayout lnrNewUser;
    LinearLayout lnrExisitingUser;
    /**
     * The radio buttons are also unchecked by hand in their click listeners, so at most one of new
     * and existing user stays checked after a click.
     */
    RadioGroup radioGroup;
    Button btContinueExistUser;
    RadioButton rdExisitingUser;
    RadioButton rdNewUser;
    /**
     * BookID1 comes from the "BookDate" extra. userid and userrole are read from the "Docid" and
     * "role" preference keys.
     */
    String BookID1, userid, userrole;
    LinearLayout newUserLnr;
    //url strings
    String loginURL, patientURL, updatetoken, load_token_url, languageURL, privacypolicyURL, termsconURL;
    /**
     * Parallel lists: index i of the name list and index i of the id list describe the same
     * language. Index 0 is the "Select" placeholder with id "0", and the spinner position is used
     * as the index into both.
     */
    ArrayList<String> json_langname_list = new ArrayList<String>();
    ArrayList<String> json_lang_id_list = new ArrayList<String>();

    /**
     * Text view inside whichever terms or privacy dialog was opened last. The content tasks write
     * the server text into it.
     */
    TextView termstext;

    //Firebase FCM token
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quicklogin);

        editphone=(EditText)findViewById(R.id.editphone);
        editnationalid=(EditText)findViewById(R.id.editnationalid);
        shareinformation=(CheckBox)findViewById(R.id.shareinformation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // getString returns null when "web_url" was never stored, and string concatenation then
        // turns it into the text "null", so loginURL would become "nullbasic-authentication.php".
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        loginURL = sharedpreferences_url.getString("web_url", null) + "basic-authentication.php";
        patientURL = sharedpreferences_url.getString("web_url", null) + "register-new-patient.php";
        languageURL = sharedpreferences_url.getString("web_url", null) + "languages.php";
        privacypolicyURL = sharedpreferences_url.getString("web_url", null) + "privacypolicy.php";
        termsconURL = sharedpreferences_url.getString("web_url", null) + "termsncon.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";
        load_token_url = sharedpreferences_url.getString("web_url", null) + "view-user-token.php";

        // The editor fetched here is replaced by later handlers that fetch the preferences again.
        // Each write calls apply, which saves in the background.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // "role" and "UserRole" are two separate keys. The login path writes the server role into
        // both, and the registration path writes "2" into both.
        userrole=sharedpreferences.getString("role",null);
        usertype=sharedpreferences.getString("UserRole",null);

        lnrNewUser = (LinearLayout) findViewById(R.id.lnrNewUser);
        lnrExisitingUser = (LinearLayout) findViewById(R.id.lnrExisitingUser);

        lnrNewUser = (LinearLayout) findViewById(R.id.lnrNewUser);
        radioGroup = (RadioGroup) findViewById(R.id.rdGrp1);

        userid=sharedpreferences.getString("Docid",null);

        //početna forma
        btContinueExistUser = (Button) findViewById(R.id.btContinueExistUser);
        edtEmailAddress = (EditText) findViewById(R.id.edtEmailAddress);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        forgotpass = (TextView) findViewById(R.id.txtForgetPassword);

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

        //sekcija nove korisnike i postojeće korisnike
        newUserLnr = (LinearLayout) findViewById(R.id.newUserLnr);
        rdNewUser = (RadioButton) findViewById(R.id.rdNewUser);
        rdExisitingUser = (RadioButton) findViewById(R.id.rdExisitingUser);

        // getExtras returns null when the intent has no extras. The resulting exception is
        // swallowed, which leaves BookID1 null.
        try {
            BookID1 = (String) getIntent().getExtras().get("BookDate");
        } catch (Exception e) {
        }

        // Writes "pass" = "2" into the session preferences before opening ForgotPasswordActivity,
        // so that screen can see where it was opened from.
        forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("pass", "2").apply();
                Intent forgot = new Intent(QuickLogin.this, ForgotPasswordActivity.class);
                startActivity(forgot);
            }
        });

        // Clicking "new user" unchecks "existing user". The matching listener below does the
        // reverse, which keeps the two buttons exclusive even if they do not share one group.
        rdNewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (rdNewUser.isChecked()) {

                }
                if (rdExisitingUser.isChecked()) {
                    rdExisitingUser.setChecked(false);
                }
            }
        });

        rdExisitingUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (rdExisitingUser.isChecked()) {

                }
                if (rdNewUser.isChecked()) {
                    rdNewUser.setChecked(false);
                }
            }
        });

        //login
        btContinueExistUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: existing user must be
                // checked, new user must not be, and both fields must be non-empty. The emptiness
                // test does not trim, so a field holding only spaces passes to the server.
                if (rdExisitingUser.isChecked() == false) {
                    Toast.makeText(QuickLogin.this, R.string.PleaseSelectExistingUserFieldfirst, Toast.LENGTH_SHORT).show();
                } else if (rdNewUser.isChecked() == true) {
                    Toast.makeText(QuickLogin.this, R.string.PleaseSelectExistingUserfieldfirst, Toast.LENGTH_SHORT).show();
                } else if (edtPassword.getText().toString().isEmpty() || edtEmailAddress.getText().toString().isEmpty()) {
                    new MaterialDialog.Builder(QuickLogin.this)
                            .title(R.string.alert)
                            .content(R.string.PleaseFillEmptyFields)
                            .positiveText(R.string.ok)
                            .show();
                } else {
                    // loginservice copies the text fields itself in onPreExecute, so nothing is
                    // passed into execute.
                    new loginservice().execute();
                }


            }
        });

        //select language
        new getlanguages().execute();


        // The reference spinner is filled from the "hear" string array. Position 0 counts as "not
        // chosen" in the submit handler.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(QuickLogin.this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.hear));
        aboutus.setAdapter(adapter);

        aboutus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // An example: choosing the fourth entry sets both heardrop and hearid to "3". The
                // position, not the entry text, is what registration sends as "refer".
                heardrop = "" + position;
                hearid = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Shows the language prompt even though this listener belongs to the reference
                // spinner.
                Toast.makeText(QuickLogin.this, R.string.Selectpreferredlanguage, Toast.LENGTH_SHORT).show();

            }
        });

        // Back opens BookAppoinment as a new activity and closes this one, unlike the system back
        // key, which only finishes.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent go_back = new Intent(QuickLogin.this, BookAppoinment.class);
                startActivity(go_back);
                finish();
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "role" = "2" into the session preferences before showing the terms. The
                // privacy link below does the same.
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

                // Registration is allowed only when "new user" is checked and "existing user" is
                // not. Both failing cases show the same message.
                if (rdExisitingUser.isChecked() == true) {
                    Toast.makeText(QuickLogin.this, R.string.PleaseSelectNewUserFieldFirst, Toast.LENGTH_SHORT).show();
                } else if (rdNewUser.isChecked() == false) {
                    Toast.makeText(QuickLogin.this, R.string.PleaseSelectNewUserFieldFirst, Toast.LENGTH_SHORT).show();
                } else {
                    // Each validator shows a toast and moves focus to its field when it fails, and
                    // the first failure ends the handler. Fields are checked in screen order, with
                    // each format check after its emptiness check.
                    if (!validatefname()) {
                        return;
                    }
                    if (!validatlname()) {
                        return;
                    }
                    if (!validatenationalid()) {
                        return;
                    }
                    if (!validatenationalid_check_expersion()) {
                        return;
                    }
                    if (!validatephone()) {
                        return;
                    }
                    if (!validatephone_check_expersion()) {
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

                    // Any of the three conditions blocks registration. In practice position 0 or
                    // the starting single space is what triggers it, since heardrop otherwise
                    // holds digits.
                    if (heardrop.equals("Select") || aboutus.getSelectedItemPosition() == 0 || heardrop.equals(" ")) {
                        Toast.makeText(QuickLogin.this, R.string.Selectreferencetype, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!validatecheck1()) {
                        return;
                    }
                    if (!validatecheck2()) {
                        return;
                    }

                    // The button turns green only once every check above has passed, right before
                    // the request starts.
                    submit.setBackground(getResources().getDrawable(R.drawable.greenbutton));
                    if (shareinformation.isChecked()) {
                        share = "yes";
                    } else {
                        share = "no";
                    }


                    // patientregister copies the remaining form values itself. share must be set
                    // before this call because its doInBackground reads the field.
                    new patientregister().execute();

                }
            }
        });

    }

    /**
     * Shows a toast and focuses the email field when isValidEmailAddress rejects the raw,
     * untrimmed text.
     */
    private boolean validateemail() {
        if (!isValidEmailAddress(email.getText().toString())) {
            Toast.makeText(this, R.string.Pleaseentervalidemailid, Toast.LENGTH_SHORT).show();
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
     * Trimming only affects the check: a password of only spaces is rejected, but a password with
     * leading or trailing spaces is sent exactly as typed.
     */
    private boolean validatepass() {
        if (pass.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.Pleaseenterpassword, Toast.LENGTH_SHORT).show();
            requestFocus(pass);
            return false;
        } else {
            return true;
        }
    }


    private boolean validatenationalid() {
        if (editnationalid.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseEnterNationalID, Toast.LENGTH_SHORT).show();
            requestFocus(editnationalid);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Counts raw characters, spaces included: "1234567" fails and "12345678" passes. It runs only
     * after validatenationalid has rejected blank input.
     */
    private boolean validatenationalid_check_expersion() {
        if(editnationalid.getText().toString().length()<8){
            Toast.makeText(this, R.string.PleaseEnterValidNationalID, Toast.LENGTH_SHORT).show();
            requestFocus(editnationalid);
            return false;
        }else{
            return true;
        }
    }

    private boolean validatephone() {
        if (editphone.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.PleaseEnterPhoneNumber, Toast.LENGTH_SHORT).show();
            requestFocus(editphone);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Same raw-length rule with a minimum of 7 characters, so "123456" fails and "1234567" passes.
     */
    private boolean validatephone_check_expersion() {
        if(editphone.getText().toString().length()<7){
            Toast.makeText(this, R.string.PleaseEnterValidPhoneNumber, Toast.LENGTH_SHORT).show();
            requestFocus(editphone);
            return false;
        }else{
            return true;
        }
    }

    private boolean validatecpass() {
        if (cpass.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.Pleaseenterconfirmpassword, Toast.LENGTH_SHORT).show();
            requestFocus(cpass);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Exact, case-sensitive comparison of the untrimmed text. It runs after both password fields
     * have passed their emptiness checks, and on a mismatch focus goes to the confirm field.
     */
    private boolean validateequalpass() {
        if (pass.getText().toString().equals(cpass.getText().toString())) {
            return true;
        } else {
            Toast.makeText(this, R.string.Passwordandconfirmpassworddonotmatch, Toast.LENGTH_SHORT).show();
            requestFocus(cpass);
            return false;
        }
    }

    private boolean validatefname() {
        if (name.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.Pleaseenterfirstname, Toast.LENGTH_SHORT).show();
            requestFocus(name);
            return false;
        } else {
            return true;
        }
    }

    private boolean validatlname() {
        if (lastname.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.Pleaseenterlastname, Toast.LENGTH_SHORT).show();
            requestFocus(lastname);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Terms and then privacy must both be checked. They are validated after the reference spinner,
     * so their toasts appear only once every text field is acceptable.
     */
    private boolean validatecheck1() {
        if (!tc.isChecked()) {
            Toast.makeText(this, R.string.Pleaseaccepttermsandconditions, Toast.LENGTH_SHORT).show();
            requestFocus(tc);
            return false;
        } else {

            return true;
        }
    }

    private boolean validatecheck2() {
        if (!pp.isChecked()) {
            Toast.makeText(this, R.string.Pleaseacceptprivacypolicy, Toast.LENGTH_SHORT).show();
            requestFocus(pp);
            return false;
        } else {

            return true;
        }
    }

    /**
     * The soft keyboard mode is changed only when the view actually accepts focus. For the
     * checkboxes the same call is made, so the keyboard mode may also be set for them.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Closes this screen without opening BookAppoinment, unlike button_back.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Opens a full-screen dialog and then starts getconditionscontent, whose progress dialog
     * appears over it. The text arrives later through termstext. If the request fails, the dialog
     * stays open with its layout's own text.
     */
    public void termsconditiondialog() {
        termsDialog = new Dialog(this,
                android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        termsDialog.setContentView(R.layout.termsconditions);
        // Sets the dialog's window animation by changing the window attributes in place before
        // show is called.
        termsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        closemap = (ImageView) termsDialog.findViewById(R.id.close);
        termstext = (TextView) termsDialog.findViewById(R.id.termstext);
        coordinatorLayout=(CoordinatorLayout)termsDialog.findViewById(R.id.cord);
        relative=(RelativeLayout)termsDialog.findViewById(R.id.scroll);
        termsDialog.show();

        // The task writes into termstext, so termstext must be assigned from this dialog before
        // execute is called.
        new getconditionscontent().execute();

        closemap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                termsDialog.dismiss();
            }
        });
    }

    /**
     * Fetches the terms text. doInBackground stores the response code and content in shared
     * fields, and onPostExecute puts the content into termstext only for code "100".
     */
    class getconditionscontent extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(QuickLogin.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // A single pair with an empty name and an empty value is the only parameter, so
                // the endpoint receives no form data it can use.
                nameValuePairs.add(new BasicNameValuePair("", ""));

                // Making a request to url and getting response
                chech_code = "";
                // chech_code is emptied just before this call so that a code left over from an
                // earlier task cannot pass the "100" check. A failed call leaves jsonStr null, and
                // the JSONObject constructor then throws, which the empty catch ignores.
                jsonStr = sh.makeServiceCall(termsconURL, 1, nameValuePairs);
                JSONObject jsonObject = new JSONObject(jsonStr);
                chech_code = jsonObject.getString("responsecode");
                json_content = jsonObject.getString("content");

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

            // A null jsonStr is treated as no connection. A non-null but unparsable body leaves
            // chech_code empty, which shows the connection alert.
            if (jsonStr == null) {
                new MaterialDialog.Builder(QuickLogin.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                // Only "100" fills the text. "500" and every other value, including the empty
                // string left after a parse failure, show the same connection alert.
                if ("100".equals(chech_code)) {

                    termstext.setText(json_content);


                } else if ("500".equals(chech_code)) {
                    new MaterialDialog.Builder(QuickLogin.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                } else {
                    new MaterialDialog.Builder(QuickLogin.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }

        }
    }

    /**
     * Works like termsconditiondialog but inflates the privacy layout and starts
     * getprivacycontent. It looks up "termstext" in that layout, so the privacy layout must
     * contain a view with that id.
     */
    public void privacydialog() {
        termsDialog = new Dialog(this,
                android.R.style.Theme_NoTitleBar_Fullscreen);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        termsDialog.setContentView(R.layout.privacypolicy);
        termsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        closemap = (ImageView) termsDialog.findViewById(R.id.close);
        termstext = (TextView) termsDialog.findViewById(R.id.termstext);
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
     * Same flow as getconditionscontent against the privacy endpoint. It writes the same shared
     * chech_code, jsonStr and json_content fields, so the two should not run at once.
     */
    class getprivacycontent extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(QuickLogin.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("", ""));

                // Making a request to url and getting response
                chech_code = "";
                jsonStr = sh.makeServiceCall(privacypolicyURL, 1, nameValuePairs);
                JSONObject jsonObject = new JSONObject(jsonStr);
                chech_code = jsonObject.getString("responsecode");
                json_content = jsonObject.getString("content");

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

            // A null jsonStr shows the connection alert. An unparsable body leaves chech_code
            // empty, which falls into the last branch with the same alert.
            if (jsonStr == null) {
                new MaterialDialog.Builder(QuickLogin.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                if ("100".equals(chech_code)) {

                    termstext.setText(json_content);


                } else if ("500".equals(chech_code)) {
                    new MaterialDialog.Builder(QuickLogin.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                } else {
                    new MaterialDialog.Builder(QuickLogin.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }

        }
    }


    /**
     * The toolbar's up arrow, enabled in onCreate, arrives here as android.R.id.home and closes
     * the screen. Other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        getResources().getConfiguration();
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs once from onCreate and fills the two parallel language lists. A missing key, a failed
     * request or a parse error ends the loop through the empty catch, keeping whatever entries
     * were already added.
     */
    class getlanguages extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(QuickLogin.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("", ""));

                // Making a request to url and getting response
                String response = sh.makeServiceCall(languageURL, 1, nameValuePairs);
                JSONObject jsonObject = new JSONObject(response);
                // The code's value is not compared. getString still throws when "responsecode" is
                // absent, which skips the language parsing.
                jsonObject.getString("responsecode");
                JSONArray jsonArray = jsonObject.getJSONArray("languages");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    json_langid = object.getString("id");
                    json_langname = object.getString("language");
                    URLEncoder.encode(json_langname, "utf-8");
                    // The placeholder is added only before the first language. For a response with
                    // languages {id "4", "A"} and {id "7", "B"}, the names become [Select, A, B]
                    // and the ids [0, 4, 7].
                    if (!json_langname_list.contains("Select")) {
                        json_langname_list.add("Select");
                        json_lang_id_list.add("0");
                    }
                    json_langname_list.add(json_langname);

                    json_lang_id_list.add(json_langid);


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

            try {
                // An empty list means no language was parsed, whether from a failed request or an
                // empty "languages" array, and shows the connection alert instead of setting an
                // adapter.
                if (json_langname_list.size() != 0) {
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                            QuickLogin.this, android.R.layout.simple_spinner_dropdown_item,
                            json_langname_list);
                    langspin.setAdapter(dataAdapter);
                    langspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                            // pos indexes both lists, so choosing "B" in the example above sets
                            // languagedrop to "B" and languageid to "7".
                            languagedrop = langspin.getSelectedItem().toString();
                            languageid = json_lang_id_list.get(pos);


                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                            Toast.makeText(QuickLogin.this, R.string.Selectreferencetype, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    new MaterialDialog.Builder(QuickLogin.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            } catch (Exception e) {

            }


        }
    }

    /**
     * Registers a new patient. Its own pDialog field hides the activity's field inside this class,
     * including inside the token task created in onPostExecute.
     */
    class patientregister extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(QuickLogin.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            // Read on the main thread before the background work starts. langname carries the
            // language id and referencename the spinner position text.
            fname = name.getText().toString();
            lname = lastname.getText().toString();
            useremail = email.getText().toString();
            userpass = pass.getText().toString();
            langname = languageid;
            referencename = hearid;

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("fname", fname));
                nameValuePairs.add(new BasicNameValuePair("lname", lname));
                nameValuePairs.add(new BasicNameValuePair("email", useremail));
                nameValuePairs.add(new BasicNameValuePair("password", userpass));
                // The language sent is the langname id captured in onPreExecute.
                nameValuePairs.add(new BasicNameValuePair("lang", langname));
                nameValuePairs.add(new BasicNameValuePair("refer", referencename));
                // National ID, share and phone are not copied in onPreExecute. They are read from
                // the views and the field at request time instead.
                nameValuePairs.add(new BasicNameValuePair("nationalid", editnationalid.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("share", share));
                nameValuePairs.add(new BasicNameValuePair("phone", editphone.getText().toString()));


                ServiceHandler serviceClient = new ServiceHandler();
                chech_code = "";
                // chech_code is emptied first, so a failed call or parse leaves it "" rather than
                // a previous task's value.
                jsonStr = serviceClient.makeServiceCall(patientURL, 1, nameValuePairs);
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

            if (pDialog.isShowing())
                pDialog.dismiss();
            // A null jsonStr means the service call returned nothing. Otherwise the response code
            // decides the branch.
            if (jsonStr == null) {
                new MaterialDialog.Builder(QuickLogin.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else

            {

                try {
                    // "100" reads the new account's name, email and id and starts the token
                    // update. "200" shows the already-registered message. Every other value,
                    // including "", shows the connection alert. A missing key throws into the
                    // empty catch, and the progress dialog has already been dismissed by then.
                    if (chech_code.equals("100")) {
                        jsonname = jsonobject.getString("name");
                        jsonemail = jsonobject.getString("email");
                        jsonid = jsonobject.getString("userid");

                        // Gets the messaging token off the main thread, then posts it with the new
                        // user id. The pDialog assigned here is patientregister's own field.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                pDialog = new ProgressDialog(QuickLogin.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Polls getToken until it returns a non-empty value, so
                                // doInBackground returns only once a token exists.
                                token = FirebaseInstanceId.getInstance().getToken();
                                while (token == null || token.equals("")){
                                    token = FirebaseInstanceId.getInstance().getToken();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                if(token == null || token.equals("")){
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(QuickLogin.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }
                                else {
                                    // Volley POST to the update-token endpoint. The body fields
                                    // come from getParams below, which reads jsonid and token when
                                    // the request is sent.
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, updatetoken,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {

                                                    // The progress dialog is dismissed as soon as any
                                                    // response arrives, before the body is checked.
                                                    pDialog.dismiss();
                                                    try {
                                                        if (response == null) {
                                                            pDialog.dismiss();
                                                            new MaterialDialog.Builder(QuickLogin.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();
                                                        } else {
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            String responsecode = jsonObject.getString("responsecode");
                                                            // On "100" the new account is saved as a patient
                                                            // session: "role" and "UserRole" are both "2", along
                                                            // with id, email, name and the phone typed in the
                                                            // form. Each apply writes separately.
                                                            if (responsecode.equals("100")) {
                                                                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                                editor = sharedpreferences.edit();
                                                                editor.putString("role", "2").apply();
                                                                editor.putString("ID", jsonid).apply();
                                                                editor.putString("EmailId", jsonemail).apply();
                                                                editor.putString("UserName", jsonname).apply();
                                                                editor.putString("UserRole", "2").apply();
                                                                editor.putString("UserPhone", editphone.getText().toString()).apply();

                                                                Intent go = new Intent(QuickLogin.this, PatientPaymentMethod.class);
                                                                // The booking details received by this screen are
                                                                // passed on unchanged. "pid" is the new user's id
                                                                // from the registration response, and "did" is
                                                                // copied from the incoming intent.
                                                                go.putExtra("vwshareInformation", getIntent().getStringExtra("vwshareInformation"));
                                                                go.putExtra("vwmeeting_method", getIntent().getStringExtra("vwmeeting_method"));
                                                                go.putExtra("vwmeeting_purpose", getIntent().getStringExtra("vwmeeting_purpose"));
                                                                go.putExtra("vwcurrent_medical_condition", getIntent().getStringExtra("vwcurrent_medical_condition"));
                                                                go.putExtra("vwfees", getIntent().getStringExtra("vwfees"));
                                                                go.putExtra("vwbookingdatetime", getIntent().getStringExtra("vwbookingdatetime"));
                                                                go.putExtra("vwstatus", getIntent().getStringExtra("vwstatus"));
                                                                go.putExtra("vwimages", getIntent().getStringExtra("vwimages"));
                                                                go.putExtra("pid", jsonid);
                                                                go.putExtra("did",getIntent().getStringExtra("did"));
                                                                startActivity(go);
                                                                // Finishing removes this screen, so going back from
                                                                // the payment screen does not return to the form.
                                                                finish();
                                                            } else if (responsecode.equals("500")) {
                                                                new MaterialDialog.Builder(QuickLogin.this)
                                                                        .title(R.string.alert)
                                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                        .positiveText(R.string.ok)
                                                                        .show();
                                                            } else {
                                                                new MaterialDialog.Builder(QuickLogin.this)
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
                                                public void onErrorResponse(VolleyError error) {
                                                    pDialog.dismiss();
                                                    new MaterialDialog.Builder(QuickLogin.this)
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

                                            // Sent as form fields: "userid" is the id from the
                                            // registration response and "token" is the messaging
                                            // token fetched above.
                                            params.put("userid", jsonid);
                                            params.put("token", token);


                                            return params;
                                        }
                                    };

                                    // A new request queue is created for this single request each
                                    // time the token is posted.
                                    RequestQueue requestQueue = Volley.newRequestQueue(QuickLogin.this);
                                    requestQueue.add(stringRequest);
                                }
                            }
                        }.execute();

                    } else if (chech_code.equals("200")) {
                        new MaterialDialog.Builder(QuickLogin.this)
                                .title(R.string.alert)
                                .content(R.string.Youarealreadyregisteredwiththisemailid)
                                .positiveText(R.string.ok)
                                .show();
                    } else {
                        new MaterialDialog.Builder(QuickLogin.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }
                } catch (Exception e) {

                }
            }


        }
    }

    /**
     * Logs in an existing user. Its own pDialog stays open across the credential check and the
     * token lookup, and is dismissed in whichever step ends the flow.
     */
    class loginservice extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(QuickLogin.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // Credentials are copied on the main thread before the field's display changes.
            emailExisting = edtEmailAddress.getText().toString();
            passExisting = edtPassword.getText().toString();
            // From here on the password field shows one asterisk per character. The text itself is
            // unchanged.
            edtPassword.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                List<NameValuePair> nameValuePairs_1 = new ArrayList<NameValuePair>();

                nameValuePairs_1.add(new BasicNameValuePair("email", emailExisting));
                nameValuePairs_1.add(new BasicNameValuePair("password", passExisting));


                ServiceHandler sh = new ServiceHandler();

                // Authcode is set only when the response parses and has "AuthOK". It is not
                // emptied beforehand, so after a failed parse it keeps any value from an earlier
                // login attempt.
                jsonStr = sh.makeServiceCall(loginURL, 1, nameValuePairs_1);
                jsonobject = new JSONObject(jsonStr);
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null jsonStr shows the connection alert. "False" shows the wrong-credentials
            // message, "True" continues to the token lookup, and any other value shows the
            // connection alert.
            if (jsonStr == null) {
                pDialog.dismiss();
                new MaterialDialog.Builder(QuickLogin.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                if ("False".equals(Authcode)) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(QuickLogin.this)
                            .title(R.string.alert)
                            .content(R.string.EmailIdorPasswordisnotcorrect)
                            .positiveText(R.string.ok)
                            .show();
                } else if ("True".equals(Authcode)) {
                    // If a field is missing, the JSONException handler dismisses the dialog and
                    // the token lookup below is skipped.
                    try {
                        json_email = jsonobject.getString("email");
                        json_id = jsonobject.getString("userId");
                        json_username = jsonobject.getString("name");
                        json_userole = jsonobject.getString("role");
                        json_userphone = jsonobject.getString("phone");
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        return;
                    }

                    // Asks the view-user-token endpoint for the token stored for this user id. The
                    // answer decides whether a notice is shown before EnterHome runs.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, load_token_url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    pDialog.dismiss();
                                    try {
                                        if (response == null) {
                                            pDialog.dismiss();
                                            new MaterialDialog.Builder(QuickLogin.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        } else {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String responsecode = jsonObject.getString("responsecode");

                                            if (responsecode.equals("100")) {
                                                // "", "no" and "null" all count as no stored token
                                                // and go straight to EnterHome. Any other value
                                                // shows a non-cancelable notice whose continue
                                                // button then calls EnterHome, so the user must
                                                // acknowledge it first.
                                                String token_val = jsonObject.getString("token");
                                                // The null comparison comes after equals has already
                                                // been called on token_val.
                                                if (token_val.equals("") || token_val.equals("no") || token_val.equals("null") || token_val == null) {
                                                    EnterHome();
                                                } else {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(QuickLogin.this);
                                                    builder.setMessage(R.string.loggedout).setCancelable(false).setPositiveButton(R.string.continuebutton, new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            EnterHome();
                                                        }
                                                    });
                                                    final AlertDialog alert = builder.create();
                                                    alert.show();
                                                }

                                            } else if (responsecode.equals("500")) {
                                                // Dismissing again is harmless: the dialog was
                                                // already dismissed at the top of onResponse.
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(QuickLogin.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            } else {
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(QuickLogin.this)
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
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(QuickLogin.this)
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

                            // Only the user id is sent. json_id was set from "userId" in
                            // doInBackground and again in onPostExecute.
                            params.put("userid", json_id);

                            return params;
                        }
                    };

                    // As in the registration path, a new request queue is built for this one
                    // request.
                    RequestQueue requestQueue = Volley.newRequestQueue(QuickLogin.this);
                    requestQueue.add(stringRequest);

                } else {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(QuickLogin.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }


        }
    }

    /**
     * Continues a login accepted by loginservice, so json_userole and the other profile fields
     * must already be set. Role "3" is refused with the patient-only message. Any other role
     * fetches the messaging token, posts it, and on success saves the session and opens
     * PatientPaymentMethod.
     */
    void EnterHome() {
        if (json_userole.equals("3")) {
            new MaterialDialog.Builder(QuickLogin.this)
                    .title(R.string.alert)
                    .content(R.string.Pleaseloginaspatient)
                    .positiveText(R.string.ok)
                    .show();
        } else {

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Uses the activity's shared pDialog, not loginservice's own dialog, which was
                    // dismissed when the token lookup answered.
                    pDialog = new ProgressDialog(QuickLogin.this);
                    pDialog.setMessage(getString(R.string.Pleasewait));
                    pDialog.setCancelable(false);
                    pDialog.show();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Repeats getToken until a non-empty token comes back, so onPostExecute
                    // receives a value.
                    token = FirebaseInstanceId.getInstance().getToken();
                    while (token == null || token.equals("")){
                        token = FirebaseInstanceId.getInstance().getToken();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if(token == null || token.equals("")){
                        pDialog.dismiss();
                        new MaterialDialog.Builder(QuickLogin.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }
                    else {
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, updatetoken,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {

                                        pDialog.dismiss();
                                        try {
                                            if (response == null) {
                                                pDialog.dismiss();
                                                new MaterialDialog.Builder(QuickLogin.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            } else {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String responsecode = jsonObject.getString("responsecode");
                                                // Unlike registration, the role saved under
                                                // "UserRole" and "role" is the one the server
                                                // returned, not the fixed "2".
                                                if (responsecode.equals("100")) {
                                                    sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                    editor = sharedpreferences.edit();
                                                    editor.putString("ID", json_id).apply();
                                                    editor.putString("EmailId", json_email).apply();
                                                    editor.putString("UserName", json_username).apply();
                                                    editor.putString("UserRole", json_userole).apply();
                                                    editor.putString("role", json_userole).apply();
                                                    editor.putString("UserPhone", json_userphone).apply();
                                                    Intent go = new Intent(QuickLogin.this, PatientPaymentMethod.class);

                                                    go.putExtra("vwshareInformation", getIntent().getStringExtra("vwshareInformation"));
                                                    go.putExtra("vwmeeting_method", getIntent().getStringExtra("vwmeeting_method"));
                                                    go.putExtra("vwmeeting_purpose", getIntent().getStringExtra("vwmeeting_purpose"));
                                                    go.putExtra("vwcurrent_medical_condition", getIntent().getStringExtra("vwcurrent_medical_condition"));
                                                    go.putExtra("vwfees", getIntent().getStringExtra("vwfees"));
                                                    go.putExtra("vwbookingdatetime", getIntent().getStringExtra("vwbookingdatetime"));
                                                    go.putExtra("vwstatus", getIntent().getStringExtra("vwstatus"));
                                                    go.putExtra("vwimages", getIntent().getStringExtra("vwimages"));
                                                    // "pid" is the logged-in user's id. The booking
                                                    // extras and "did" are copied from the intent that
                                                    // opened this screen, as in the registration path.
                                                    go.putExtra("pid", json_id);
                                                    go.putExtra("did",getIntent().getStringExtra("did"));
                                                    startActivity(go);
                                                    finish();

                                                } else if (responsecode.equals("500")) {
                                                    new MaterialDialog.Builder(QuickLogin.this)
                                                            .title(R.string.alert)
                                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {
                                                    new MaterialDialog.Builder(QuickLogin.this)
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
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(QuickLogin.this)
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

                                // json_id comes from the login response. The token is the one
                                // fetched in doInBackground above.
                                params.put("userid", json_id);
                                params.put("token", token);


                                return params;
                            }
                        };

                        RequestQueue requestQueue = Volley.newRequestQueue(QuickLogin.this);
                        requestQueue.add(stringRequest);
                    }
                }
            }.execute();

        }
    }

    /**
     * Password display that shows an asterisk for each character. getTransformation wraps the
     * field's text in a view that keeps its length but reports '*' for every position.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * Holds a reference to the field's text rather than a copy, so the length follows later
         * edits to that text.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            public char charAt(int index) {
                return '*'; // every character is shown as an asterisk
            }

            public int length() {
                return mSource.length();
            }

            /**
             * Returns characters from the wrapped text, not asterisks. Only charAt masks.
             */
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }
}
