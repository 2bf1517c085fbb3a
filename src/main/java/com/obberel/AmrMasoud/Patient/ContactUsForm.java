/*
 * Contact form that prefills the logged-in user's name and email from shared preferences, checks
 * name, email and message in that order, and posts them to the contact script on a background
 * task. The stored role and payment flag decide where the back actions lead. With payment "0",
 * roles 3, 2 and 0 go to the doctor home, patient home and login screens. Otherwise the layout's
 * back button opens the payment method screen, while the back key and up arrow just close the
 * form. The server's response code picks between a success dialog and a connectivity alert.
 */
package com.obberel.AmrMasoud.Patient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.Patient.BookAppointment.Payment.PatientPaymentMethod;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ContactUsForm extends AppCompatActivity {
    JSONObject jsonobject;
    String jsonStr;
    SharedPreferences sharedpreferences_url,sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * chech_code is written by doInBackground and read by onPostExecute of contactus.
     */
    String contactusURL, chech_code;
    Button submit,button_back;
    EditText name, email, message;
    String useremail,userrole,username,userid,pay;
    /**
     * These are filled from the text fields on the UI thread in onPreExecute, so doInBackground
     * reads plain strings instead of views.
     */
    String usrname="",usremail="",usrmessage="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_form);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);

        // The base URL is joined directly with the script name, so it must end with a path
        // separator.
        contactusURL = sharedpreferences_url.getString("web_url",null)+"contact.php";

        submit = findViewById(R.id.continue_button);
        button_back=findViewById(R.id.btn);

        name = findViewById(R.id.editname);
        email = findViewById(R.id.editemail);
        message = findViewById(R.id.editmessage);

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // These are read with null defaults, yet role and payment are later compared with equals,
        // so both keys must be stored before this screen opens.
        useremail = sharedpreferences.getString("EmailId",null);
        username = sharedpreferences.getString("UserName",null);
        userid = sharedpreferences.getString("ID",null);
        userrole = sharedpreferences.getString("role",null);
        pay = sharedpreferences.getString("payment",null);

        // Concatenating with an empty string turns a missing value into the text "null" rather
        // than an empty field.
        email.setText("" + useremail);
        name.setText("" + username);

        // Role "0" clears the prefill, so that user types a name and email.
        if (userrole.equals("0")) {
            email.setText("");
            name.setText("");
        }

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With payment "0", a role other than 3, 2 or 0 leaves this button doing nothing.
                if(pay.equals("0")){
                    if(userrole.equals("3")) {
                        Intent newActivityIntent = new Intent(ContactUsForm.this, DoctorWelcomeNavigation.class);
                        startActivity(newActivityIntent);
                        finish();
                    }else if(userrole.equals("2")){
                        Intent newActivityIntent = new Intent(ContactUsForm.this, PatientWelcomeNavigationActivity.class);
                        startActivity(newActivityIntent);
                        finish();
                    }else if(userrole.equals("0")) {
                        Intent newActivityIntent = new Intent(ContactUsForm.this, LoginActivity.class);
                        startActivity(newActivityIntent);
                        finish();
                    }
                }else {
                    Intent newActivityIntent = new Intent(ContactUsForm.this, PatientPaymentMethod.class);
                    startActivity(newActivityIntent);
                    finish();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure, which shows a toast and focuses that field,
                // and the request starts only when all pass. Name and message are trimmed for the
                // check, but the email is matched as typed, so surrounding spaces fail validation.
                if (name.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ContactUsForm.this, R.string.Namecannotbeempty, Toast.LENGTH_SHORT).show();
                    requestFocus(name);
                } else if (!validateemail()) {
                    return;
                } else if (message.getText().toString().trim().isEmpty()) {
                    Toast.makeText(ContactUsForm.this, R.string.Messagecannotbeempty, Toast.LENGTH_SHORT).show();
                    requestFocus(message);
                } else  {
                    new contactus().execute();
                }
            }
        });
    }

    private boolean validateemail() {
        // This shows its own toast and sets focus, so the caller only has to stop.
        if (!isValidEmailAddress(email.getText().toString())) {
            Toast.makeText(this,R.string.Pleaseentervalidemailid, Toast.LENGTH_SHORT).show();
            requestFocus(email);
            return false;
        }
        return true;
    }

    public boolean isValidEmailAddress(String email)
    {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        // The pattern is compiled again on every call.
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the layout's back button, a payment flag other than "0" here just closes the form
        // instead of opening the payment method screen.
        if(pay.equals("0")){
            if(userrole.equals("3")) {
                Intent newActivityIntent = new Intent(ContactUsForm.this, DoctorWelcomeNavigation.class);
                startActivity(newActivityIntent);
                finish();
            }else if(userrole.equals("2")){
                Intent newActivityIntent = new Intent(ContactUsForm.this, PatientWelcomeNavigationActivity.class);
                startActivity(newActivityIntent);
                finish();
            }else if(userrole.equals("0")) {
                Intent newActivityIntent = new Intent(ContactUsForm.this, LoginActivity.class);
                startActivity(newActivityIntent);
                finish();
            }
        }else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Configuration config = getResources().getConfiguration();

        if (item.getItemId() == android.R.id.home) {
            // This uses the same routing as the back key, and the item is reported handled even
            // when no role matches.
            if(pay.equals("0")){
                if(userrole.equals("3")) {
                    Intent newActivityIntent = new Intent(ContactUsForm.this, DoctorWelcomeNavigation.class);
                    startActivity(newActivityIntent);
                    finish();
                }else if(userrole.equals("2")){
                    Intent newActivityIntent = new Intent(ContactUsForm.this, PatientWelcomeNavigationActivity.class);
                    startActivity(newActivityIntent);
                    finish();
                }else if(userrole.equals("0")) {
                    Intent newActivityIntent = new Intent(ContactUsForm.this, LoginActivity.class);
                    startActivity(newActivityIntent);
                    finish();
                }
            }else {
                finish();
            }

            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the send off the main thread, with onPreExecute and onPostExecute running on the UI
     * thread before and after doInBackground.
     */
    class contactus extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;

        // Show progress dialog and read the form fields before sending
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ContactUsForm.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            // The dialog is not cancelable, so the user cannot dismiss it while the request is in
            // flight.
            pDialog.setCancelable(false);
            pDialog.show();

            usrname = name.getText().toString();
            usremail = email.getText().toString();
            usrmessage = message.getText().toString();
        }

        // Send the contact message to the server
        @Override
        protected Void doInBackground(Void... sub) {
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("name", usrname));
                nameValuePairs.add(new BasicNameValuePair("email", usremail));
                nameValuePairs.add(new BasicNameValuePair("message", usrmessage));

                ServiceHandler sh = new ServiceHandler();

                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(contactusURL, 1, nameValuePairs);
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
            // The progress dialog is dismissed before any result dialog is shown.
            if (pDialog.isShowing())
                pDialog.dismiss();

            // A null reply is treated as lost connectivity.
            if (jsonStr == null) {
                new MaterialDialog.Builder(ContactUsForm.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();

            } else {
                // Comparing from the literal keeps a null code from throwing; only 100 counts as
                // success, and every other code, 500 included, shows the same connectivity alert.
                if("100".equals(chech_code)) {
                    new AlertDialog.Builder(ContactUsForm.this)
                            .setMessage("Your message has been sent.")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Closes the form without the role-based routing used by the
                                    // back actions.
                                    finish();
                                }
                            })
                            .show();
                }else if("500".equals(chech_code)){
                    new MaterialDialog.Builder(ContactUsForm.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }else {
                    new MaterialDialog.Builder(ContactUsForm.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }
        }
    }
}
