/*
 * Screen where a user asks the server to email their password. It builds the endpoint from a base
 * URL stored in the "webservice_url" preferences and reads a "pass" flag from the "LOGINCHECK"
 * preferences. That flag decides where the up arrow, the back button, the on-screen back button
 * and the success dialog send the user. Submitting checks the email against a regex, then an inner
 * AsyncTask sends it off the main thread. The task parses "responsecode" from the JSON reply and
 * picks an alert from it, passing its results back through the activity's fields.
 */
package com.obberel.AmrMasoud.Splash_Login_ResetPassword;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.QuickLogin;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    Button submit,button_back;
    EditText useremail;
    /**
     * jsonStr and chech_code are written by doInBackground and read by onPostExecute, so they
     * carry the network result between the two threads.
     */
    String forgotpasswordURL, email, jsonStr,jsonerrorcode,jsoncode,chech_code,CHECK_LOG,userrole,passcheck,usertype;
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    JSONObject jsonobject1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        sharedpreferences_url = getSharedPreferences("webservice_url", MODE_PRIVATE);
        // The script name is appended directly to the stored base, so the base must end with a
        // separator: a base ending in "/api/" gives "/api/forgot-password.php".
        forgotpasswordURL=sharedpreferences_url.getString("web_url",null)+"forgot-password.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        CHECK_LOG = sharedpreferences.getString("CHECK", null);
        // Navigation maps this flag as "0" or "1" to LoginActivity and "2" to QuickLogin (or a
        // plain finish); any other value leaves the screen where it is.
        passcheck= sharedpreferences.getString("pass", null);
        userrole=sharedpreferences.getString("role",null);
        usertype=sharedpreferences.getString("UserRole",null);

        button_back = (Button) findViewById(R.id.btn);
        submit=(Button)findViewById(R.id.forgot_button);
        useremail=(EditText)findViewById(R.id.email);

        // Follows the same flag mapping as the toolbar up arrow, so the two exits behave alike.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passcheck.equals("0")) {
                    Intent mainintent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                    startActivity(mainintent);
                    finish();
                } else if (passcheck.equals("1")) {
                    Intent mainintent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                    startActivity(mainintent);
                    finish();
                } else if (passcheck.equals("2")) {
                    Intent mainintent = new Intent(ForgotPasswordActivity.this, QuickLogin.class);
                    startActivity(mainintent);
                    finish();

                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid address stops here, before any progress dialog or network task is
                // created.
                if (!validateemail()){
                    return;
                }
                // The progress dialog shown by the task cannot be cancelled, which keeps the
                // screen covered until the reply has been handled.
                new forgotpasswservice().execute();
            }
        });
    }
    /**
     * Returns false after showing a toast and moving focus back to the email field, so the user
     * can retype at once.
     */
    private boolean validateemail() {

        if (!isValidEmailAddress(useremail.getText().toString())){
            Toast.makeText(ForgotPasswordActivity.this, R.string.Pleaseentervalidemailid, Toast.LENGTH_SHORT).show();
            requestFocus(useremail);
            return false;
        }else{
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getResources().getConfiguration();
        // The home id is the up arrow enabled in onCreate; true is returned even when the flag
        // matches no branch, so the event is always consumed here.
        if ((item.getItemId() == android.R.id.home)) {

            if (passcheck.equals("0")) {
                Intent mainintent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                startActivity(mainintent);
                finish();
            } else if (passcheck.equals("1")) {
                Intent mainintent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                startActivity(mainintent);
                finish();
            } else if (passcheck.equals("2")) {
                Intent mainintent = new Intent(ForgotPasswordActivity.this, QuickLogin.class);
                startActivity(mainintent);
                finish();

            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean isValidEmailAddress(String emailAddress) {
        String emailRegX = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(emailRegX);
        matcher = pattern.matcher(emailAddress);
        // matches() requires the whole string to fit, so leading or trailing spaces make the
        // address invalid.
        return matcher.matches();

    }
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {

        // Unlike the up arrow, flag "2" just finishes and returns to the screen below instead of
        // starting QuickLogin; super is never called, so other values keep the activity open.
        if (passcheck.equals("1")) {
            Intent mainintent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
            startActivity(mainintent);
            finish();
        } else if (passcheck.equals("0")) {
            Intent mainintent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
            startActivity(mainintent);
            finish();
        }else if (passcheck.equals("2")) {
            finish();
        }
    }
    /**
     * Runs in three steps: the UI thread shows the dialog and reads the field, a worker thread
     * does the request, then the UI thread dismisses the dialog and picks the alert.
     */
    class forgotpasswservice extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ForgotPasswordActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            // The field is read here on the UI thread so that doInBackground never touches a view.
            email= useremail.getText().toString();

        }

        @Override
        protected Void doInBackground(Void... strings) {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("email",email));

                ServiceHandler sh = new ServiceHandler();
                jsonStr = sh.makeServiceCall(forgotpasswordURL, 1, params);

                // A reply that is not JSON, or lacks "responsecode", is caught below; jsonStr is
                // then set while chech_code is not, which leads to the generic alert.
                jsonobject1 = new JSONObject(jsonStr);
                chech_code = jsonobject1.getString("responsecode");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The check keeps dismiss from running on a dialog that is no longer showing.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null reply is treated as no connection and gets the same message as an unknown
            // code.
            if (jsonStr==null){
                new MaterialDialog.Builder(ForgotPasswordActivity.this)
                        .title(R.string.alert) // string resource
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable) // string resource
                        .positiveText(R.string.ok) // string resource
                        .show();
            }else {
                // Code "100" is success; the dialog cannot be cancelled, so the user must press
                // Ok, which applies the same flag mapping as the back button.
                if ("100".equals(chech_code)){
                    new AlertDialog.Builder(ForgotPasswordActivity.this)
                            .setMessage("The password has been sent to your registered email id. Please check your inbox.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (passcheck.equals("0")) {
                                        Intent mainintent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                        startActivity(mainintent);
                                        finish();
                                    } else if (passcheck.equals("1")) {
                                        Intent mainintent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                        startActivity(mainintent);
                                        finish();
                                    } else if (passcheck.equals("2")) {
                                        finish();
                                    }
                                }
                            }).show();
                }else if ("500".equals(chech_code)){
                    // Code "500" shows the registered-email resource message and leaves the user
                    // on this screen to try again.
                    new MaterialDialog.Builder(ForgotPasswordActivity.this)
                            .title(R.string.alert) // string resource
                            .content(R.string.Thisemailregisteredwithourdatabas) // string resource
                            .positiveText(R.string.ok) // string resource
                            .show();
                }else {
                    // Any other code, including a null one left by a parse failure, falls through
                    // to the connection alert.
                    new MaterialDialog.Builder(ForgotPasswordActivity.this)
                            .title(R.string.alert) // string resource
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable) // string resource
                            .positiveText(R.string.ok) // string resource
                            .show();
                }
            }
        }
    }
}
