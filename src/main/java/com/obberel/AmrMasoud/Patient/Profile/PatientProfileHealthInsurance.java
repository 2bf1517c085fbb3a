/*
 * Shows and edits one health insurance record that a web service keeps for the logged-in patient.
 * onCreate reads the service base URL from the "webservice_url" preferences and the user id from
 * "LOGINCHECK", then wires the two date fields and the back and submit buttons before calling
 * loadInsurance, which fills six fields from the server's reply. saveInsurance posts the current
 * field text and, on success, returns to the welcome screen. The navigation drawer moves between
 * the other profile and account screens, and its logout entry clears the server push token before
 * wiping the stored login and stopping the messaging services. Each of the three network calls
 * checks connectivity, shows a non-cancellable progress dialog, then branches on the reply's
 * "responsecode".
 */
package com.obberel.AmrMasoud.Patient.Profile;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Health insurance page of the patient profile: loads the saved insurance record and saves the
 * edited one. The doctor sees the same record read-only in PDHealthInsurance.
 */
public class PatientProfileHealthInsurance extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Button submit, button_back;
    EditText company, name, policyid, secdid;
    TextView dob, expdate;
    /**
     * userid is sent with every request. Each of the three URLs is built once in onCreate and
     * reused for the life of the screen.
     */
    String userid, getinsdataURL, healthinsuranceURL, updatetoken;
    /**
     * sharedpreferences holds the login state and sharedpreferences_url holds only the service
     * base URL. editor writes to the login preferences and is used only by the book and logout
     * drawer actions.
     */
    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;
    /**
     * Used both by onBackPressed and by onNavigationItemSelected, which closes it after every
     * choice.
     */
    private DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_profile_health_insurance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the insurance entry in the drawer as the current screen.
        navigationView.setCheckedItem(R.id.insurance);

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // Each endpoint is the stored "web_url" with a file name appended and no separator added,
        // so the stored base must already end with one.
        getinsdataURL = sharedpreferences_url.getString("web_url", null) + "view-patient-health-insurance-details.php";
        healthinsuranceURL = sharedpreferences_url.getString("web_url", null) + "add-patient-health-insurance-details.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);

        company = (EditText) findViewById(R.id.company);
        name = (EditText) findViewById(R.id.name);
        policyid = (EditText) findViewById(R.id.policyid);
        secdid = (EditText) findViewById(R.id.secdid);
        // The date of birth view is looked up by the id date_from. Both date views are TextViews
        // that the date picker fills, rather than fields the user types into.
        dob = (TextView) findViewById(R.id.date_from);
        expdate = (TextView) findViewById(R.id.expdate);
        button_back = (Button) findViewById(R.id.btn);
        submit = (Button) findViewById(R.id.continue_button);

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(dob);
            }
        });
        expdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(expdate);
            }
        });

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInsurance();
            }
        });

        // Runs last, so every view field is assigned before the request is sent and its reply
        // tries to fill them.
        loadInsurance();
    }

    /**
     * Dates are shown and sent as "DD/MM/YYYY", the form PDHealthInsurance splits on "/".
     */
    void pickDate(final TextView target) {
        // The picker always opens on today's date, not on the date already shown in the target
        // field.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker gives a zero-based month, hence month + 1: month index 0 is written
                // "01", day 9 becomes "09", and %04d pads the year to four digits. Locale.ENGLISH
                // keeps the digits ASCII whatever the device locale is.
                target.setText(String.format(Locale.ENGLISH, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    void loadInsurance() {
        // Offline, no request is sent and the fields stay empty.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Non-cancellable, so it blocks the screen until a reply or an error arrives; both
            // listeners dismiss it first.
            final ProgressDialog pDialog = new ProgressDialog(PatientProfileHealthInsurance.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getinsdataURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getString throws JSONException when the key is absent, which sends
                        // control to the catch block and leaves the fields unchanged.
                        String res_code = obj.getString("responsecode");
                        // "100" carries the record (the last entry wins); "500" means none saved yet.
                        if (res_code.equals("100")) {
                            // If any of the six keys is missing in an entry, getString throws
                            // partway through, and only the fields set before that key keep their
                            // new text.
                            JSONArray jArray = obj.getJSONArray("phealth_arr");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jobj = jArray.getJSONObject(i);
                                company.setText(jobj.getString("ins_company"));
                                name.setText(jobj.getString("ins_name"));
                                dob.setText(jobj.getString("dob"));
                                policyid.setText(jobj.getString("ins_policyno"));
                                secdid.setText(jobj.getString("ins_sec_id"));
                                expdate.setText(jobj.getString("ins_exp_date"));
                            }
                        } else if (res_code.equals("500")) {

                        } else {
                            // Any code other than "100" or "500" shows the same no-connection
                            // alert as a network failure.
                            new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // An unparseable reply only prints the stack trace. The user sees no
                        // message, and the fields keep whatever text they had.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // Covers Volley failures such as timeouts or HTTP error statuses. After a
                    // failed load the form stays empty but can still be submitted.
                    new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // Only the user id is sent, so the server selects the record by user alone.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    return params;
                }
            };
            // A fresh request queue is created for this single request.
            Volley.newRequestQueue(PatientProfileHealthInsurance.this).add(stringRequest);
        }
    }

    void saveInsurance() {
        // Same offline check as loadInsurance. Nothing is saved while there is no connection.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(PatientProfileHealthInsurance.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, healthinsuranceURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        JSONObject obj = new JSONObject(response);
                        String res_code = obj.getString("responsecode");
                        // On success, CLEAR_TOP removes any activities above an existing welcome
                        // screen in the back stack, and finish closes this screen as well.
                        if (res_code.equals("100")) {
                            Intent intent = new Intent(PatientProfileHealthInsurance.this, PatientWelcomeNavigationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if (res_code.equals("500")) {
                            new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                                    .title(R.string.alert)
                                    .content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            // Any other code gets the no-connection alert, and the user stays on
                            // the form with their edits intact.
                            new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply prints the stack trace and shows nothing. The progress
                        // dialog is already dismissed, so the user can submit again.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // Volley calls getParams when it builds the request body, so the values are
                    // read from the views at send time.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    params.put("ins_company", company.getText().toString());
                    params.put("ins_name", name.getText().toString());
                    // Each date is sent exactly as displayed: "DD/MM/YYYY" when it came from the
                    // picker, or whatever text the server returned when it was loaded.
                    params.put("dob", dob.getText().toString());
                    params.put("ins_policyno", policyid.getText().toString());
                    params.put("ins_sec_id", secdid.getText().toString());
                    params.put("ins_exp_date", expdate.getText().toString());
                    return params;
                }
            };
            Volley.newRequestQueue(PatientProfileHealthInsurance.this).add(stringRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Only a second press finishes this screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Most branches start the target screen and then finish this one, so moving through the
        // drawer does not stack profile screens. Home instead relies on CLEAR_TOP, and insurance,
        // exit and logout stay here.
        int id = item.getItemId();

        if (id == R.id.home) {
            Intent intent = new Intent(PatientProfileHealthInsurance.this, PatientWelcomeNavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.contact) {
            startActivity(new Intent(this, PatientProfileContactInformation.class));
            finish();
        } else if (id == R.id.medical) {
            startActivity(new Intent(this, PatientProfileMedicalHistory.class));
            finish();
        } else if (id == R.id.life) {
            startActivity(new Intent(this, PatientProfileLifeStyle.class));
            finish();
        } else if (id == R.id.family) {
            startActivity(new Intent(this, PatientProfileFamilyHistory.class));
            finish();
        } else if (id == R.id.insurance) {
            // already on this screen
        } else if (id == R.id.fut_app) {
            startActivity(new Intent(this, PatientFutureConsultations.class));
            finish();
        } else if (id == R.id.pre_app) {
            startActivity(new Intent(this, PatientPreviousConsultations.class));
            finish();
        } else if (id == R.id.book) {
            // FindDoctorActivity reads role and callfrom from LOGINCHECK.
            editor.putString("role", "2").apply();
            editor.putString("callfrom", "dashboard").apply();
            startActivity(new Intent(this, FindDoctorActivity.class));
            finish();
        } else if (id == R.id.chpass) {
            startActivity(new Intent(this, ChangePassword.class));
            finish();
        } else if (id == R.id.exit) {
            // Exit does not close the app's task. It brings the home launcher to the front and
            // finishes only this screen.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            // NEW_TASK lets the launcher intent start in its own task, separate
                            // from this app's back stack.
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(startMain);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Re-marks insurance as current, because tapping exit already made the
                            // exit entry appear selected.
                            navigationView.setCheckedItem(R.id.insurance);
                        }
                    })
                    .show();
        } else if (id == R.id.logout) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logout();
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Same restore as the exit dialog: cancelling logout re-marks
                            // insurance as the current screen.
                            navigationView.setCheckedItem(R.id.insurance);
                        }
                    })
                    .show();
        }

        // The drawer closes on every path, including those that only open a dialog. Returning true
        // keeps the tapped entry shown as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Clears the stored push token on the server ("no"), then the login and the services.
     */
    void logout() {
        // Logging out needs the server call, so offline the user stays logged in and sees the
        // alert.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(PatientProfileHealthInsurance.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest str = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only "100" proceeds. Any other code leaves the stored login untouched
                        // and shows the alert.
                        if (json.getString("responsecode").equals("100")) {
                            // clear removes every key in the login preferences, including ID, role
                            // and callfrom. commit writes synchronously, so the cleared state is
                            // on disk before the login screen is started.
                            editor.clear().commit();
                            // Stops six services unconditionally. stopService on a service that is
                            // not running simply returns false.
                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                            stopService(new Intent(getBaseContext(), SPEndCall.class));
                            Intent i = new Intent(PatientProfileHealthInsurance.this, LoginActivity.class);
                            // CLEAR_TOP together with NEW_TASK starts the login screen fresh and
                            // clears the screens above it, so back does not return into the
                            // logged-out session.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        } else {
                            new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply prints the stack trace and leaves the user logged in,
                        // with no message shown.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // On a network error the stored login is kept and the user stays on this
                    // screen.
                    new MaterialDialog.Builder(PatientProfileHealthInsurance.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // The token value is the literal "no", sent together with the user id.
                    Map<String, String> ms = new HashMap<String, String>();
                    ms.put("userid", userid);
                    ms.put("token", "no");
                    return ms;
                }
            };
            // As in the other calls, this single request gets its own new queue.
            RequestQueue req = Volley.newRequestQueue(PatientProfileHealthInsurance.this);
            req.add(str);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, so the drawer highlight comes back after visiting
        // another screen or cancelling a dialog.
        navigationView.setCheckedItem(R.id.insurance);
    }

    /**
     * Static, so it needs only a Context. It reports true only when there is an active network
     * that is connected; it does not check whether the service itself can be reached.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
