/*
 * Lets a signed-in doctor change their password, and also hosts the app's navigation drawer for
 * moving to other screens or logging out. onCreate builds two endpoint URLs from the base web URL
 * in the "webservice_url" preferences. It also loads the user id, role, email and type from the
 * "LOGINCHECK" preferences into fields that the request parameter builders read later. A button
 * click runs the two validators in order and only then calls changePassFunc. That method checks
 * connectivity, shows a modal progress dialog and sends a Volley POST, and the "responsecode" in
 * the JSON reply decides which dialog appears. The logout drawer item posts to the update-token
 * endpoint and, on code "100", clears the login preferences, stops the messaging services and
 * restarts the task at the login screen.
 */
package com.obberel.AmrMasoud.Doctor.Home;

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
import android.support.v7.app.ActionBarDrawerToggle;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Doctor.Account.Future_Consultation;
import com.obberel.AmrMasoud.Doctor.Account.previous_Consultation;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileChargesPayment;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileContactInformation;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileEducation;
import com.obberel.AmrMasoud.Doctor.Profile.ViewDoctorAvailableTime;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that serves as both the password form and the drawer listener, so menu selections
 * arrive in onNavigationItemSelected below.
 */
public class DocotorChangePassword extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
   Button changepass;
   EditText oldpass, newpass;
   /**
    * Two preference files: one holds the server base URL and the other holds the logged-in session
    * that logout clears.
    */
   SharedPreferences sharedpreferences_url, sharedpreferences;
   /**
    * Editor over the "LOGINCHECK" preferences, kept as a field so the logout success handler can
    * clear the whole session.
    */
   SharedPreferences.Editor editor;
   JSONObject jsonobject;
   private DrawerLayout drawer;
   /**
    * Session values read once in onCreate; userid goes to the update-token request and useremail
    * to the change-password request.
    */
   String useremail, userrole, userid, UserType;
    NavigationView navigationView;

    /**
     * Full update-token endpoint URL, built in onCreate and used only by the logout flow.
     */
    String updatetoken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docotor_change_password);
        // Both URLs are the stored base URL with a script name appended; if "web_url" is missing,
        // the null default is concatenated as the text "null".
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        changePasswordUrl = sharedpreferences_url.getString("web_url", null) + "change-password.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The toolbar only hosts the drawer toggle here, so its default title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        oldpass = (EditText) findViewById(R.id.oldpass);
        newpass = (EditText) findViewById(R.id.newpass);
        changepass = (Button) findViewById(R.id.changepass);


        // Old password is checked first, so a click with both fields blank shows only the
        // old-password toast; changePassFunc runs only when both fields hold non-blank text.
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateoldpass()) {
                    return;
                }
                if (!validatenewpass()) {
                    return;
                }
                changePassFunc();
            }
        });
        // Session fields are loaded after the listener is attached, but onCreate finishes on the
        // UI thread before any click can be handled, so the values are in place when a request is
        // built.
        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);
        userrole = sharedpreferences.getString("role", null);
        useremail = sharedpreferences.getString("EmailId", null);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button, and syncState makes the
        // indicator match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks this screen's entry as the current one in the drawer.
        navigationView.setCheckedItem(R.id.chpass);
        // Defaults to an empty string so the equals checks below run even when no type was saved.
        UserType = sharedpreferences.getString("UserType", "");
        // Hide menu entries that do not apply to the current account type
        if (UserType.equals("ambulance") || UserType.equals("ward") || useremail.equals("emergency@hospital.example") || useremail.equals("PatientWard_1@hospital.example")) {
            navigationView.getMenu().getItem(1).setVisible(false);
        } else if (UserType.equals("admin")) {
            navigationView.getMenu().getItem(0).setVisible(false);
            navigationView.getMenu().getItem(1).setVisible(false);
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.home) {
            Intent in = new Intent(DocotorChangePassword.this, DoctorWelcomeNavigation.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_camera) {
            startActivity(new Intent(DocotorChangePassword.this, DoctorProfileContactInformation.class));
            finish();
        } else if (id == R.id.nav_gallery) {
            startActivity(new Intent(DocotorChangePassword.this, DoctorProfileEducation.class));
            finish();
        } else if (id == R.id.nav_slideshow) {
            startActivity(new Intent(DocotorChangePassword.this, ViewDoctorAvailableTime.class));
            finish();
        } else if (id == R.id.nav_manage) {
            startActivity(new Intent(DocotorChangePassword.this, DoctorProfileChargesPayment.class));
            finish();
        } else if (id == R.id.pre_app) {
            startActivity(new Intent(DocotorChangePassword.this, previous_Consultation.class));
            finish();
        } else if (id == R.id.fut_app) {
            startActivity(new Intent(DocotorChangePassword.this, Future_Consultation.class));
            finish();
        } else if (id == R.id.chpass) {
        } else if (id == R.id.exit) {
            // Exit asks for confirmation and then launches the launcher home intent, which sends
            // the app to the background, before finishing this activity.
            new android.support.v7.app.AlertDialog.Builder(DocotorChangePassword.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {


                            // A MAIN intent with the HOME category resolves to the device
                            // launcher; NEW_TASK is required because it starts a different task.
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(startMain);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            navigationView.setCheckedItem(R.id.nav_camera);
                        }
                    }).show();

        } else if (id == R.id.logout) {
            // Logout is confirmed first and cannot be dismissed by tapping outside, so the user
            // must choose yes or no.
            new android.support.v7.app.AlertDialog.Builder(DocotorChangePassword.this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Without an active connection the request is never sent and only the
                            // alert is shown.
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(DocotorChangePassword.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                // A non-cancelable progress dialog blocks input until the success
                                // or error listener dismisses it.
                                final ProgressDialog pDialog1 = new ProgressDialog(DocotorChangePassword.this);
                                pDialog1.setMessage(getString(R.string.Pleasewait));
                                pDialog1.setCancelable(false);
                                pDialog1.show();
                                // POSTs the user id with token "no" to the update-token endpoint;
                                // the session is cleared only after the server confirms.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, updatetoken,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(final String response) {
                                                pDialog1.dismiss();
                                                try {

                                                    if (response == null) {
                                                        pDialog1.dismiss();
                                                        new MaterialDialog.Builder(DocotorChangePassword.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    } else {
                                                        // A reply that is not JSON or lacks "responsecode"
                                                        // throws JSONException. The catch below only prints
                                                        // it, so the user sees no dialog because the
                                                        // progress dialog is already gone.
                                                        String amr = new JSONObject(response).getString("responsecode");

                                                        // Code "100" means the token update succeeded.
                                                        // commit writes synchronously, so the stored session
                                                        // is empty before the login screen starts.
                                                        if (amr.equals("100")) {

                                                            if (!editor.equals(null) && !editor.equals(" ")) {
                                                                editor.clear().commit();
                                                            }
                                                            // Stops each messaging service started for the
                                                            // signed-in user so none keeps running after logout.
                                                            DocotorChangePassword.this.stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                            DocotorChangePassword.this.stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                            DocotorChangePassword.this.stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                            DocotorChangePassword.this.stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                            DocotorChangePassword.this.stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                            DocotorChangePassword.this.stopService(new Intent(getBaseContext(), SPEndCall.class));
                                                            Intent in = new Intent(DocotorChangePassword.this, LoginActivity.class);
                                                            in.addCategory(Intent.CATEGORY_HOME);
                                                            // CLEAR_TASK together with NEW_TASK removes all
                                                            // signed-in screens, so Back from the login screen
                                                            // cannot return to them.
                                                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(in);
                                                            finish();

                                                        } else if (amr.equals("500")) {
                                                            new MaterialDialog.Builder(DocotorChangePassword.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();
                                                        } else {
                                                            new MaterialDialog.Builder(DocotorChangePassword.this)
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
                                                pDialog1.dismiss();
                                                new MaterialDialog.Builder(DocotorChangePassword.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            }
                                        }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> MyData = new HashMap<>();
                                        MyData.put("userid", userid);
                                        MyData.put("token", "no");
                                        return MyData;
                                    }
                                };
                                // A new request queue is created for this single request.
                                Volley.newRequestQueue(DocotorChangePassword.this).add(stringRequest);
                            }
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Declining logout restores the highlight on this screen's entry.
                            navigationView.setCheckedItem(R.id.chpass);
                        }
                    }).show();
        }
        // Runs after every branch, including the ones that finish the activity or open a dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        navigationView.setCheckedItem(R.id.chpass);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    String changePasswordUrl;

    /**
     * Sends the change-password request when a network is available. Example: reply
     * {"responsecode":"300"} shows the old-password error and keeps the form open, while "100"
     * shows a success dialog whose OK button closes the screen.
     */
    void changePassFunc() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(DocotorChangePassword.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Non-cancelable, so the user cannot resubmit while a request is in flight; both
            // listeners dismiss it.
            final ProgressDialog pDialog = new ProgressDialog(DocotorChangePassword.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, changePasswordUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            pDialog.dismiss();
                            try {

                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(DocotorChangePassword.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    // Malformed replies go to the catch below, which only logs the
                                    // error, so no dialog appears in that case.
                                    String amr = new JSONObject(response).getString("responsecode");

                                    // Success uses a non-cancelable dialog, so the screen closes
                                    // only when the user presses OK.
                                    if (amr.equals("100")) {

                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(DocotorChangePassword.this);
                                        builder1.setMessage(R.string.Password_changed_successfully);
                                        builder1.setCancelable(false);

                                        builder1.setPositiveButton(
                                                R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        DocotorChangePassword.this.finish();
                                                    }
                                                });

                                        AlertDialog alert11 = builder1.create();
                                        alert11.show();
                                    } else if (amr.equals("300")) {
                                        new MaterialDialog.Builder(DocotorChangePassword.this)
                                                .title(R.string.alert)
                                                .content(R.string.old_pass_error)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else if (amr.equals("500")) {
                                        new MaterialDialog.Builder(DocotorChangePassword.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {
                                        new MaterialDialog.Builder(DocotorChangePassword.this)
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
                            new MaterialDialog.Builder(DocotorChangePassword.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                    // Field text is read when Volley builds the body and sent untrimmed, while the
                    // validators trim only for the emptiness test. Example: "  ab " passes
                    // validation and is sent with its spaces.
                    Map<String, String> MyData = new HashMap<>();
                    MyData.put("email", useremail);
                    MyData.put("oldpass", oldpass.getText().toString());
                    MyData.put("newpass", newpass.getText().toString());
                    return MyData;
                }
            };
            Volley.newRequestQueue(DocotorChangePassword.this).add(stringRequest);
        }

    }

    /**
     * Returns false when the old-password field is empty or only whitespace; "   " trims to "" and
     * is rejected with a toast and focus on the field.
     */
    private boolean validateoldpass() {
        if (oldpass.getText().toString().trim().isEmpty()) {
            Toast.makeText(DocotorChangePassword.this, "Please Enter Old Password", Toast.LENGTH_SHORT).show();
            requestFocus(oldpass);
            return false;
        }
        return true;
    }

    /**
     * Same rule as the old-password check, applied to the new password; no length or content rule
     * is enforced here.
     */
    private boolean validatenewpass() {
        if (newpass.getText().toString().trim().isEmpty()) {
            Toast.makeText(DocotorChangePassword.this, "Please Enter New Password", Toast.LENGTH_SHORT).show();
            requestFocus(newpass);
            return false;
        }
        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus, so the keyboard
     * appears over the field that needs input.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null active
     * network, as in airplane mode, returns false. It is static so that it needs only a Context.
     */
    public static boolean isNetworkAvailable(Context cont) {
        ConnectivityManager cm = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

}
