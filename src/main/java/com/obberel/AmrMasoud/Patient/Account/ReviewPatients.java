/*
 * Collects a patient's two star ratings, a free-text comment and a complaint checkbox, then posts
 * them as form fields to a review endpoint whose base address comes from shared preferences.
 * onCreate wires the views, reads stored login values and keeps the two rating strings current
 * through change listeners. The submit button calls ReviewPatientData, which checks connectivity,
 * shows a blocking progress dialog and sends a Volley POST. A "100" response code opens the
 * patient home screen; other codes, a null body and network errors show the same alert, while a
 * JSON parse failure only prints a stack trace. Destroying the activity starts the patient
 * messaging service.
 */
package com.obberel.AmrMasoud.Patient.Account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileContactInformation;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Utilities.RT_SharedPref;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewPatients extends AppCompatActivity {
    RatingBar ratingBarMed, ratingBarCall;
    Button backButton;
    EditText edtComment;
    LinearLayout btnSubmit;
    JSONObject jsonobject;
    RT_SharedPref sharedPreference;
    String PatientReviewURL, jsonStr, feevalue;
    Activity context = this;
    String PatientId, DoctorId, getPatientID;
    String userrole, usertype, username, useremail, Patientuserid;
    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;
    LinearLayout btnProfile;
String chech_code;
    /**
     * Ratings are held as strings because they go straight into the request form; onCreate seeds
     * them from the bars so an untouched bar still sends a value.
     */
    String ratingBarMeddata="";
    String ratingBarCallQ="";
    CheckBox checkcomplaint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_review);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // If "web_url" was never stored, getString returns null and concatenation yields
        // "nullpatient-review.php", so the base address must be saved before this screen opens.
        PatientReviewURL = sharedpreferences_url.getString("web_url", null) + "patient-review.php";
        btnSubmit = (LinearLayout) findViewById(R.id.btnSubmit);
        ratingBarMed = (RatingBar) findViewById(R.id.ratingBarmed);
        ratingBarCall = (RatingBar) findViewById(R.id.ratingBarCall);
        edtComment = (EditText) findViewById(R.id.edtComment);
        backButton = (Button) findViewById(R.id.backButton);
        sharedPreference = new RT_SharedPref();
         getPatientID = sharedPreference.getPatientID(context);
        btnProfile = (LinearLayout) findViewById(R.id.btnProfile);
        checkcomplaint=(CheckBox)findViewById(R.id.checkcomplaint);
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        PatientId = sharedpreferences.getString("PatientId", null);
        DoctorId = sharedpreferences.getString("DoctorId", null);
        feevalue = sharedpreferences.getString("fees", null);
        userrole = sharedpreferences.getString("role", null);
        usertype = sharedpreferences.getString("UserRole", null);
        useremail = sharedpreferences.getString("EmailId", null);
        username = sharedpreferences.getString("UserName", null);
        Patientuserid = sharedpreferences.getString("ID", null);
        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ReviewPatients.this, PatientProfileContactInformation.class);
                startActivity(i);
                // Finishing here drops this screen from the back stack, so leaving the profile
                // screen does not return to the review.
                finish();
            }
        });

        // Seeded before the listeners are attached, so submitting without touching a bar sends its
        // starting rating, for example "0.0" for a bar that starts empty.
        ratingBarMeddata = String.valueOf(ratingBarMed.getRating());
        ratingBarCallQ = String.valueOf(ratingBarCall.getRating());
        ratingBarMed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Re-reading the bar gives the same value as the rating argument; String.valueOf
                // turns 3.5f into "3.5", the form the server receives.
                rating = ratingBar.getRating();
                ratingBarMeddata = String.valueOf(rating);
            }
        });


        ratingBarCall.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                rating = ratingBar.getRating();
                ratingBarCallQ = String.valueOf(rating);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReviewPatientData();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destruction of this activity, whichever path finished it, so the service
        // is started again each time the screen goes away.
        startService(new Intent(getBaseContext(), RT_ServicePatient.class));
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * A network that exists but is still connecting counts as unavailable, because isConnected
     * must also be true.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * When offline nothing is queued; the user only sees the alert and must tap submit again.
     */
    void ReviewPatientData() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            // The dialog cannot be dismissed by the user, which blocks a second tap on submit
            // while the request is pending; each response and error path dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, PatientReviewURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // Dismissed before parsing so that every branch below, including a
                    // JSONException, leaves the screen usable again.
                    pDialog.dismiss();
                    try {
                        if (s == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(ReviewPatients.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok)
                                    .show();
                        } else {
                            // getString throws JSONException when "responsecode" is absent, which
                            // lands in the catch block and shows the user nothing.
                            JSONObject object = new JSONObject(s);
                            String response = object.getString("responsecode");
                            // Only the string "100" counts as success; REORDER_TO_FRONT brings an
                            // existing home activity forward instead of stacking a new one, and
                            // finish removes this screen.
                            if (response.equals("100")) {
                                Intent i=new Intent(ReviewPatients.this,PatientWelcomeNavigationActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(i);
                                finish();

                            } else if (response.equals("500")) {
                                new MaterialDialog.Builder(ReviewPatients.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok)
                                        .show();
                            } else {
                                new MaterialDialog.Builder(ReviewPatients.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(ReviewPatients.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("medicalrate", ratingBarMeddata);
                    data.put("callrate", ratingBarCallQ);
                    data.put("comments", edtComment.getText().toString());
                    // The doctor, patient and booking ids come from the launching intent's "vdid",
                    // "vpid" and "vbookid" extras rather than the login values read in onCreate; a
                    // missing extra puts null into the map.
                    data.put("docid",getIntent().getStringExtra("vdid"));
                    data.put("patientid",getIntent().getStringExtra("vpid"));
                    data.put("bookid",getIntent().getStringExtra("vbookid"));
                    // The complaint field is always present, sent as "yes" when the box is ticked
                    // and "no" otherwise.
                    if(checkcomplaint.isChecked())
                    {
                        data.put("complaint","yes");
                    }
                    else
                    {
                        data.put("complaint","no");
                    }
                    return data;
                }
            };
            // Each submission builds its own request queue from this activity.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(request);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, closing the screen like the back button;
        // every other item is passed to the superclass.
        boolean flag = false;
        Resources resource = this.getResources();
        Configuration config = resource.getConfiguration();
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                flag = true;
                break;
            }
        }
        return flag || super.onOptionsItemSelected(item);
    }
}
