/*
 * Lets a doctor page through their own consultation times one day at a time, starting from today.
 * onCreate reads the server base address and the user ID, wires the day buttons, the step buttons
 * and the drawer, and calls showDay. showDay sets the shared calendar c to today plus counter
 * days, shows that date and calls loadTimes. loadTimes clears the grid and posts that day's values
 * to the server. The answer fills the parallel lists times and available and a grid adapter that
 * paints booked times red, or shows dnoapp in place of the grid when there are none.
 */
package com.obberel.AmrMasoud.Doctor.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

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
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Third step of the doctor profile: the doctor's own consultation times, day by day from today,
 * as doctor-available-times.php gives them to patients (booked times in red).
 */
public class ViewDoctorAvailableTime extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * sharedpreferences is the login store holding the ID under "ID"; sharedpreferences_url holds
     * the server base address under "web_url".
     */
    SharedPreferences sharedpreferences, sharedpreferences_url;
    /**
     * Editor on the login store, used only by logout to wipe it.
     */
    SharedPreferences.Editor editor;
    /**
     * Script addresses built once in onCreate from the stored base; userid is null when no login
     * is stored.
     */
    String doctorTimeURL, updatetoken, userid;
    Button button_back, submit, next, prevoius;
    TextView date, dnoapp;
    GridView time1;
    // Days from today of the date shown.
    int counter = 0;
    /**
     * Set by showDay to the day being shown and read by loadTimes when it captures the request's
     * day.
     */
    Calendar c;
    /**
     * Parallel lists filled from one response: times.get(i) is shown in cell i and
     * available.get(i) decides that cell's color, so both must grow together.
     */
    ArrayList<String> times = new ArrayList<String>();
    ArrayList<String> available = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_doctor_available_time);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the action bar's title text; the toolbar still hosts the drawer toggle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        doctorTimeURL = sharedpreferences_url.getString("web_url", null) + "doctor-available-times.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);

        date = (TextView) findViewById(R.id.date);
        dnoapp = (TextView) findViewById(R.id.dnoapp);
        time1 = (GridView) findViewById(R.id.gridviewTime);
        next = (Button) findViewById(R.id.next);
        prevoius = (Button) findViewById(R.id.prevoius);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next has no upper bound; each tap moves one day ahead and reloads.
                counter++;
                showDay();
            }
        });
        prevoius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable while the button is visible, which showDay allows only for
                // counter above 0, so counter never drops below 0 this way.
                counter--;
                showDay();
            }
        });

        button_back = (Button) findViewById(R.id.btn);
        submit = (Button) findViewById(R.id.continue_button);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the education step without finishing this screen.
                startActivity(new Intent(ViewDoctorAvailableTime.this, DoctorProfileEducation.class));
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On to the charges step; this screen stays on the stack.
                startActivity(new Intent(ViewDoctorAvailableTime.this, DoctorProfileChargesPayment.class));
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Called after the toggle is attached so the toolbar icon matches the drawer's state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks this step in the drawer; the dialogs' No buttons restore the same item.
        navigationView.setCheckedItem(R.id.nav_slideshow);

        // First load shows today, with counter at 0.
        showDay();
    }

    /**
     * Shows the day "counter" days from today and loads its times; there is no going back past today.
     */
    void showDay() {
        // Hidden for today (counter 0) and shown from counter 1 on.
        prevoius.setVisibility(counter == 0 ? View.GONE : View.VISIBLE);
        // A fresh calendar each time, so counter 3 always means three days after the current date,
        // not three days after the day last shown.
        c = Calendar.getInstance();
        c.add(Calendar.DATE, counter);
        // Formatted in the device's locale for display, unlike the English values sent to the
        // server.
        date.setText(new SimpleDateFormat("E, MMM d, yyyy").format(c.getTime()));
        loadTimes();
    }

    void loadTimes() {
        times = new ArrayList<String>();
        available = new ArrayList<String>();
        // New empty lists and an empty adapter clear the previous day's grid before the request,
        // so old times never show under the new date.
        time1.setAdapter(new ArrayAdapter<String>(this, R.layout.cell, times));
        // Offline, the grid stays empty and the alert appears; dnoapp and the grid keep their last
        // visibility.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(ViewDoctorAvailableTime.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Not cancellable; both listeners dismiss it when Volley answers.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            // The day's values are fixed when the request is made, so a later tap cannot change them.
            final Date day = c.getTime();
            StringRequest request = new StringRequest(Request.Method.POST, doctorTimeURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        JSONObject jobj = new JSONObject(response);
                        String responsecode = jobj.getString("responsecode");
                        // "100" carries times; "500" is handled as a day with none; any other code
                        // brings the generic alert.
                        if (responsecode.equals("100") || responsecode.equals("500")) {
                            if (responsecode.equals("100")) {
                                JSONArray jAr = jobj.getJSONArray("docs_avl_arr");
                                // Each element supplies one time and its available flag, added at
                                // the same index in both lists.
                                for (int i = 0; i < jAr.length(); i++) {
                                    times.add(jAr.getJSONObject(i).getString("time"));
                                    available.add(jAr.getJSONObject(i).getString("available"));
                                }
                            }
                            // No times, whether from "500" or from an empty array, hides the grid
                            // and shows dnoapp.
                            if (times.size() == 0) {
                                dnoapp.setVisibility(View.VISIBLE);
                                time1.setVisibility(View.GONE);
                            } else {
                                dnoapp.setVisibility(View.GONE);
                                time1.setVisibility(View.VISIBLE);
                                // A time already booked ("no") is painted red.
                                time1.setAdapter(new ArrayAdapter<String>(ViewDoctorAvailableTime.this, R.layout.cell, times) {
                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        // The cell may be a recycled view from convertView, so the
                                        // color is set on every call; without the TRANSPARENT
                                        // case, a reused red cell would stay red for a free time.
                                        View view = super.getView(position, convertView, parent);
                                        view.setBackgroundColor(available.get(position).equals("no") ? Color.RED : Color.TRANSPARENT);
                                        return view;
                                    }
                                });
                            }
                        } else {
                            new MaterialDialog.Builder(ViewDoctorAvailableTime.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A malformed answer is only logged; the grid stays empty from the
                        // clearing in loadTimes.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors show the generic alert and leave the grid empty.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(ViewDoctorAvailableTime.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The English locale keeps day names and digits in English whatever the device
                    // language, so avlday is always an English short day name such as "Mon".
                    Locale en = new Locale("en");
                    // now is taken when Volley builds the body, so curdate and curtime give the
                    // moment of sending, while dateonly gives the chosen day.
                    Date now = new Date();
                    params.put("userid", userid);
                    params.put("avlday", new SimpleDateFormat("E", en).format(day));
                    params.put("dateonly", new SimpleDateFormat("yyyy-MM-dd", en).format(day));
                    params.put("curdate", new SimpleDateFormat("yyyy-MM-dd", en).format(now));
                    Calendar calendar = Calendar.getInstance();
                    // weeknum counts weeks as starting on Sunday; yearnum is the calendar year of
                    // day.
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar.setTime(day);
                    params.put("weeknum", calendar.get(Calendar.WEEK_OF_YEAR) + "");
                    params.put("yearnum", calendar.get(Calendar.YEAR) + "");
                    params.put("curtime", new SimpleDateFormat("HH:mm", en).format(now));
                    return params;
                }
            };
            // A new queue for each call; listeners run on the main thread.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise it finishes this screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.home) {
            Intent intent = new Intent(this, DoctorWelcomeNavigation.class);
            // CLEAR_TOP reuses a welcome screen already in the stack, and this screen is finished
            // as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_camera) {
            // Other destinations are started and this screen finished, so drawer moves do not pile
            // up screens.
            startActivity(new Intent(this, DoctorProfileContactInformation.class));
            finish();
        } else if (id == R.id.nav_gallery) {
            startActivity(new Intent(this, DoctorProfileEducation.class));
            finish();
        } else if (id == R.id.nav_slideshow) {

        } else if (id == R.id.nav_manage) {
            startActivity(new Intent(this, DoctorProfileChargesPayment.class));
            finish();
        } else if (id == R.id.pre_app) {
            startActivity(new Intent(this, previous_Consultation.class));
            finish();
        } else if (id == R.id.fut_app) {
            startActivity(new Intent(this, Future_Consultation.class));
            finish();
        } else if (id == R.id.chpass) {
            startActivity(new Intent(this, DocotorChangePassword.class));
            finish();
        } else if (id == R.id.exit) {
            // Exit asks first; Yes opens the device's home screen in a new task and finishes this
            // activity.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Returning true below shows the tapped item as selected, so No puts the check
                    // back on this screen's item.
                    navigationView.setCheckedItem(R.id.nav_slideshow);
                }
            }).show();
        } else if (id == R.id.logout) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing is cleared here; logout asks the server first.
                            logout();
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    navigationView.setCheckedItem(R.id.nav_slideshow);
                }
            }).show();
        }

        // Reached for every item, including those that finished the activity or only opened a
        // dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Clears the push token on the server; only then the login is cleared and the services stopped.
     */
    void logout() {
        // Offline, the alert appears and the session stays as it is.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(ViewDoctorAvailableTime.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(ViewDoctorAvailableTime.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        JSONObject jsonresponse = new JSONObject(response);
                        // Only a "100" answer ends the session locally; any other code or a failed
                        // request leaves the login in place.
                        if (jsonresponse.getString("responsecode").equals("100")) {
                            // commit writes the cleared login store synchronously, so the ID is
                            // gone before the login screen starts.
                            editor.clear().commit();
                            // Each service is stopped by class; stopping one that is not running
                            // has no effect.
                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                            stopService(new Intent(getBaseContext(), SPEndCall.class));
                            Intent in = new Intent(ViewDoctorAvailableTime.this, LoginActivity.class);
                            in.addCategory(Intent.CATEGORY_HOME);
                            // CLEAR_TASK together with NEW_TASK starts the login screen in a fresh
                            // task, dropping every screen of the ended session.
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                            finish();
                        } else {
                            new MaterialDialog.Builder(ViewDoctorAvailableTime.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(ViewDoctorAvailableTime.this)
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
                    // Sends "no" as this user's push token.
                    params.put("token", "no");
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(ViewDoctorAvailableTime.this);
            queue.add(request);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; it does not show that
     * the server can be reached.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
