/*
 * Fetches the review stored for one booking and shows it, or shows an alternative panel when the
 * server reports none. onCreate binds the views, builds the endpoint URL from shared preferences
 * and calls viewReview. viewReview checks connectivity and then POSTs the booking id taken from
 * the launching intent. The response callback switches the visibility of the l_rev and l_data
 * layouts and fills the rating bars and comment box from the JSON reply.
 */
package com.obberel.AmrMasoud.Patient.Account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import com.obberel.AmrMasoud.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientAccoutShowReview extends AppCompatActivity {
    /**
     * Set in onCreate before viewReview runs, because the request is built with this URL.
     */
    String viewReviewURL;
    RatingBar ratingBarMed, ratingBarCall;
    /**
     * After a "100" or "500" response, exactly one of these layouts is visible. l_rev holds the
     * review widgets and l_data is the panel shown when the server answers "500".
     */
    LinearLayout l_rev, l_data;
    EditText edtComment;
    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_accout_show_review);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ratingBarMed = (RatingBar) findViewById(R.id.ratingBarmed);
        ratingBarCall = (RatingBar) findViewById(R.id.ratingBarCall);

        edtComment = (EditText) findViewById(R.id.edtComment);
        l_rev = (LinearLayout) findViewById(R.id.l_rev);
        l_data = (LinearLayout) findViewById(R.id.l_data);

        //get shared preference url webservice
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // The base URL under key "web_url" in the "webservice_url" preferences gets the endpoint
        // name appended. viewReview is called only after every view is bound, since its callbacks
        // write to them.
        viewReviewURL = sharedpreferences_url.getString("web_url", null) + "view-review.php";
        viewReview();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getResources().getConfiguration();
        // The toolbar's up arrow closes this screen the same way as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when there is an active network and it reports connected. It is static and
     * needs only a Context, so it uses no activity state.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * With no connection it shows an alert and sends nothing. Otherwise it shows a progress
     * dialog, which each of the two Volley callbacks dismisses.
     */
    void viewReview() {
        if (!(isNetworkAvailable(getApplicationContext())))
        {
            new MaterialDialog.Builder(PatientAccoutShowReview.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
        final ProgressDialog pDialog;
            /**
             * Progress Dialog for User Interaction
             */
        pDialog = new ProgressDialog(PatientAccoutShowReview.this);
        pDialog.setMessage(getString(R.string.Pleasewait));
        // The dialog cannot be cancelled, so the user waits until onResponse or onErrorResponse
        // dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, viewReviewURL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first, so it is closed even if the JSON parsing
                        // below throws.
                        pDialog.dismiss();
                        String responseCode = null;
                        try {
                            if (response == null) {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(PatientAccoutShowReview.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else {
                                JSONObject jsonResult = new JSONObject(response);
                                responseCode = jsonResult.getString("responsecode");
                                // The response code is compared as a string. "100" means a review
                                // exists, and its fields are read from the nested "rev" object.
                                if (responseCode.equals("100")) {
                                    l_rev.setVisibility(View.VISIBLE);
                                    l_data.setVisibility(View.GONE);
                                    // Ratings arrive as strings and are parsed to floats. For
                                    // example, "4.5" for call quality sets ratingBarCall to 4.5.
                                    JSONObject jsonArray = jsonResult.getJSONObject("rev");
                                    String rate_medical_support = jsonArray.getString("rate_medical_support");
                                    String rate_call_quality = jsonArray.getString("rate_call_quality");
                                    String comments = jsonArray.getString("comments");
                                    ratingBarCall.setRating(Float.parseFloat(rate_call_quality));
                                    ratingBarMed.setRating(Float.parseFloat(rate_medical_support));
                                    edtComment.setText(comments);
                                } else if (responseCode.equals("500")){
                                    l_rev.setVisibility(View.GONE);
                                    l_data.setVisibility(View.VISIBLE);
                                } else {
                                    // Any other response code gets the same connectivity alert
                                    // used for network failures.
                                    new MaterialDialog.Builder(PatientAccoutShowReview.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing key is only logged, so both layouts keep
                            // their previous visibility.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Called by Volley on transport or HTTP errors. The user sees the same alert as
                // when there is no network.
                pDialog.dismiss();
                new MaterialDialog.Builder(PatientAccoutShowReview.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("bookid", getIntent().getStringExtra("vbookid"));
                return params;
            }

        };
        // Add the request to the RequestQueue.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(stringRequest);
    }

    }

}
