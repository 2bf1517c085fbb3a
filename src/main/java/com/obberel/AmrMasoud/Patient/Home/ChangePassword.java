/*
 * Lets a signed-in patient change their password, and also acts as one screen of the patient
 * navigation drawer. onCreate builds both endpoint URLs from the stored base web address and reads
 * the user's id, role and email from the login preferences. It also wires the button so that both
 * password fields must pass non-blank checks before changePassFunc posts the email, old password
 * and new password with Volley. The drawer handler opens other patient screens, confirms leaving
 * to the launcher, or confirms logout; a successful logout clears the token on the server, wipes
 * the login preferences, stops the messaging services and restarts at the login screen. Every
 * server reply is parsed as a JSON object whose responsecode string decides which dialog appears.
 */
package com.obberel.AmrMasoud.Patient.Home;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Patient.Account.PatientFutureConsultations;
import com.obberel.AmrMasoud.Patient.Account.PatientPreviousConsultations;
import com.obberel.AmrMasoud.Patient.BookAppointment.FindDoctorActivity;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileContactInformation;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileFamilyHistory;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileHealthInsurance;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileLifeStyle;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileMedicalHistory;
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
 * Activity that handles the password form and also listens for drawer selections, which is why it
 * registers itself as the navigation listener in onCreate.
 */
public class ChangePassword extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in onCreate and closed at the end of every drawer selection, so it must exist before any
     * menu item can be chosen.
     */
    private DrawerLayout drawer;
    Button changepass;
    /**
     * Preferences file holding the base address of the web service under the key web_url.
     */
    SharedPreferences sharedpreferences_url;
    /**
     * Full endpoint URLs, each made by appending a script name to the stored base address; both
     * are fixed once in onCreate and not rebuilt later.
     */
    String changePasswordUrl,updatetoken;
EditText oldpass,newpass;
    /**
     * Login preferences and their editor; the editor is reused by the book item to store values
     * and by logout to clear every key.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    /**
     * Read once in onCreate; useremail identifies the account in the password request, while
     * userid identifies the user in the logout token request.
     */
    String userrole,useremail;
    String userid;
    JSONObject jsonobject;
    NavigationView navigationView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Both endpoints share the base address stored under web_url, so a different saved base
        // changes where both requests go.
        sharedpreferences_url = getSharedPreferences("webservice_url", MODE_PRIVATE);
        changePasswordUrl=sharedpreferences_url.getString("web_url",null)+ "change-password.php";
        updatetoken=sharedpreferences_url.getString("web_url",null)+ "update-token.php";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        oldpass=(EditText)findViewById(R.id.oldpass);
        newpass=(EditText)findViewById(R.id.newpass);


        changepass=(Button)findViewById(R.id.changepass);
        // Checks run in order: a blank old password stops before the new one is looked at, so at
        // most one toast appears per click, and the request is sent only when both fields hold
        // non-blank text.
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateoldpass()) {
                    return;
                } else if (!validatenewpass()) {
                    return;
                }else {
                    changePassFunc();
                }
            }
        });

        // Login values are read after the click listener is attached, but they are only used once
        // a click or drawer selection happens, which cannot occur before onCreate returns.
        sharedpreferences = getSharedPreferences("LOGINCHECK",ChangePassword.this.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);
        userrole = sharedpreferences.getString("role", null);
        useremail = sharedpreferences.getString("EmailId", null);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer layout; syncState makes the icon
        // match whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView)findViewById(R.id.nav_view);

        // The activity handles its own drawer clicks through onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.changepass);

    }
    /**
     * Calls finish after the default back handling so this screen is removed from the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    //function for checking internet connection
    public static boolean isNetworkAvailable(Context ctx)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Runs each time the activity becomes visible again, so the change-password item is
     * highlighted in the drawer after the user returns from another screen.
     */
    protected void onStart() {
        super.onStart();
        navigationView.setCheckedItem(R.id.chpass);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.home) {
            Intent intent=new Intent(ChangePassword.this, PatientWelcomeNavigationActivity.class);
            // With CLEAR_TOP, if the welcome screen is already in the task, the activities above
            // it, including this one, are removed instead of a new copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        } else if (id == R.id.contact) {
            Intent intent=new Intent(ChangePassword.this, PatientProfileContactInformation.class);

            startActivity(intent);
            finish();
        } else if (id == R.id.medical) {
            Intent intent=new Intent(ChangePassword.this, PatientProfileMedicalHistory.class);
            startActivity(intent);
            finish();
        }else if(id==R.id.life)
        {
            Intent intent=new Intent(ChangePassword.this, PatientProfileLifeStyle.class);
            startActivity(intent);
            finish();
        }
        else if (id == R.id.family) {
            Intent intent=new Intent(ChangePassword.this, PatientProfileFamilyHistory.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.insurance) {
            Intent intent=new Intent(ChangePassword.this, PatientProfileHealthInsurance.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.fut_app) {
            Intent intent=new Intent(ChangePassword.this, PatientFutureConsultations.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.pre_app) {
            Intent intent=new Intent(ChangePassword.this, PatientPreviousConsultations.class);
            startActivity(intent);
            finish();
        }else if (id == R.id.book) {
            // Before the doctor search opens, role is set to "2" and callfrom to "dashboard" in
            // the shared login preferences, so any screen reading those keys sees these values.
            sharedpreferences = this.getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role", "2").apply();
            editor.putString("callfrom","dashboard").apply();
            Intent intent=new Intent(ChangePassword.this, FindDoctorActivity.class);
            startActivity(intent);
            finish();
        }else if (id == R.id.chpass) {
        } else if (id == R.id.exit) {
            // Exit needs confirmation, and the dialog cannot be dismissed without choosing yes or
            // no.
            new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.confirm).setMessage(R.string.exit1).setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An ACTION_MAIN intent with CATEGORY_HOME goes to the device
                            // launcher; NEW_TASK is needed because the launcher runs in its own
                            // task.
                            Intent a = new Intent(Intent.ACTION_MAIN);
                            a.addCategory(Intent.CATEGORY_HOME);
                            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(a);
                            finish();
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    navigationView.setCheckedItem(R.id.contact);
                }
            }).show();

        } else if (id == R.id.logout) {
            // Logout is confirmed first and then checked for connectivity; with no network only an
            // alert is shown, and nothing is cleared locally or on the server.
            new android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.confirm).setMessage(R.string.wantlogout).setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if(!isNetworkAvailable(getApplicationContext()))
                            {
                                MaterialDialog alertDialogBuilder = new MaterialDialog.Builder(ChangePassword.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                            else {
                                // A non-cancelable progress dialog blocks input until the request
                                // either answers or fails, and both listeners dismiss it first.
                                final ProgressDialog pDialog = new ProgressDialog(ChangePassword.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();

                                StringRequest stringRequest = new StringRequest(Request.Method.POST, updatetoken,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                pDialog.dismiss();

                                                try {
                                                    if (response == null) {
                                                        pDialog.dismiss();
                                                        MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();

                                                    } else {
                                                        JSONObject jsonobject = new JSONObject(response);
                                                        String responsecode = jsonobject.getString("responsecode");
                                                        // Only responsecode "100" completes the logout;
                                                        // "500", any other code and a null reply all leave
                                                        // the session in place and show the connection
                                                        // alert.
                                                        if (responsecode.equals("100")) {
                                                            if (!editor.equals(null) && !editor.equals(" ")) {
                                                                // commit writes the cleared login preferences
                                                                // synchronously, so ID, role and email are gone
                                                                // before the login screen starts.
                                                                editor.clear().commit();
                                                            }
                                                            // Stops each messaging and call service by class so
                                                            // none keep running for the logged-out user;
                                                            // stopping a service that is not running has no
                                                            // effect.
                                                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));

                                                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                            stopService(new Intent(getBaseContext(), SPEndCall.class));
                                                            Intent a = new Intent(ChangePassword.this, LoginActivity.class);
                                                            a.addCategory(Intent.CATEGORY_HOME);
                                                            // NEW_TASK together with CLEAR_TASK discards the
                                                            // whole back stack, so pressing Back on the login
                                                            // screen cannot return to patient screens.
                                                            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(a);
                                                            finish();
                                                        } else if (responsecode.equals("500")) {
                                                            MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();

                                                        } else {

                                                            MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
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
                                                MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();

                                            }
                                        }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        // The server receives this user's id with the token value
                                        // "no", and the local session is cleared only after the
                                        // server answers "100".
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("userid", userid);
                                        params.put("token", "no");
                                        return params;
                                    }};
                                // A new request queue is created for each logout attempt and given
                                // this one request.
                                RequestQueue requestQueue = Volley.newRequestQueue(ChangePassword.this);
                                requestQueue.add(stringRequest);
                            }
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Declining logout re-highlights this screen's item in the drawer.
                    navigationView.setCheckedItem(R.id.chpass);
                }
            }).show();
        }
        // Runs for every selection, including the dialog branches, so the drawer closes while a
        // confirmation is still open.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
//code for showing keyboard on the focused field
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            ChangePassword.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Called only after both fields pass validation. It posts the stored email with the old and
     * new passwords as form fields, then maps responsecode "100" to success, "300" to a wrong old
     * password, and any other code to the connection alert. For example, a reply of
     * {"responsecode":"300"} shows old_pass_error and leaves the form open with its text so the
     * user can retry.
     */
    void changePassFunc() {
        // With no connection no request is made, and the entered passwords stay in the fields.
        if (!isNetworkAvailable(getApplicationContext())) {
            MaterialDialog alertDialogBuilder = new MaterialDialog.Builder(ChangePassword.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(ChangePassword.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, changePasswordUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();

                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    // getString throws JSONException when the key is missing; the
                                    // catch below then only logs it, and no dialog is shown.
                                    JSONObject jsonObject = new JSONObject(response);
                                    String responsecode = jsonObject.getString("responsecode");

                                    if (responsecode.equals("100")) {

                                        // The success dialog cannot be dismissed by Back; only OK
                                        // closes it, and OK also finishes the activity, returning
                                        // to the screen that opened it.
                                        new android.support.v7.app.AlertDialog.Builder(ChangePassword.this).setMessage(R.string.Password_changed_successfully).setCancelable(false)
                                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        finish();
                                                    }
                                                })
                                                .show();
                                    } else if(responsecode.equals("300")) {
                                        MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
                                                .title(R.string.alert)
                                                .content(R.string.old_pass_error)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                    else if (responsecode.equals("500")) {
                                        MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    }else{
                                        MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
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
                            MaterialDialog a = new MaterialDialog.Builder(ChangePassword.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", useremail);
                    params.put("oldpass", oldpass.getText().toString());
                    params.put("newpass", newpass.getText().toString());
                    return params;
                }
            };
            // Each attempt creates its own request queue, so pressing the button again after an
            // answer sends a fresh request.
            RequestQueue requestQueue = Volley.newRequestQueue(ChangePassword.this);
            requestQueue.add(stringRequest);
        }
    }

    //code to validate old password
    private boolean validateoldpass() {
        // trim makes a field of only spaces count as empty: "   " fails here, while " a " passes.
        if ((oldpass.getText().toString().trim()).isEmpty()) {
            // Focuses the old password field so the user can type straight into it after the
            // toast.
            Toast.makeText(ChangePassword.this, "Please Enter Old Password", Toast.LENGTH_SHORT).show();
            requestFocus(oldpass);
            return false;
        }
        return true;
    }
    //code to validate new password
    private boolean validatenewpass() {
        // Same rule as the old password check: blank or whitespace-only input fails, shows a toast
        // and moves focus to the new password field.
        if ((newpass.getText().toString().trim()).isEmpty()) {
            Toast.makeText(ChangePassword.this, "Please Enter New Password", Toast.LENGTH_SHORT).show();
            requestFocus(newpass);
            return false;
        }
        return true;
    }
}
