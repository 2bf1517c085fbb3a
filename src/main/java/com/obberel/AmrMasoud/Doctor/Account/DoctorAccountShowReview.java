/*
 * Shows the rating and comment already left for one booking. onCreate binds the views, builds the
 * review endpoint from the stored base URL and immediately calls viewReview. viewReview checks
 * connectivity, shows a blocking progress dialog and POSTs the booking id taken from the "vbookid"
 * intent extra. Response code "100" reveals the review panel filled with two ratings and the
 * comment, "500" reveals the no-data panel, and any other code or a network error raises an alert
 * dialog.
 */
package com.obberel.AmrMasoud.Doctor.Account;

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

public class DoctorAccountShowReview extends AppCompatActivity {
SharedPreferences sharedpreferences,sharedpreferences_url;
SharedPreferences.Editor editor;
String viewReviewURL;
/**
 * ratingBarMed displays "rate_medical_support" and ratingBarCall displays "rate_call_quality" from
 * the server's "rev" object.
 */
RatingBar ratingBarMed,ratingBarCall;
EditText edtComment;
/**
 * l_rev and l_data are toggled as a pair, so only one of them is visible after a "100" or "500"
 * response.
 */
LinearLayout l_rev,l_data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_account_show_review);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ratingBarMed=(RatingBar) findViewById(R.id.ratingBarmed);
        ratingBarCall=(RatingBar)findViewById(R.id.ratingBarCall);
        edtComment=(EditText) findViewById(R.id.edtComment);
        l_rev=(LinearLayout)findViewById(R.id.l_rev);
        l_data=(LinearLayout)findViewById(R.id.l_data);

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // The endpoint is plain string concatenation, so the stored "web_url" must already end
        // with a path separator.
        viewReviewURL=sharedpreferences_url.getString("web_url",null)+"view-review.php";
        // The fetch runs on every onCreate, so a recreated activity requests the review again.
        viewReview();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        //noinspection SimplifiableIfStatement

        getResources().getConfiguration();
        // The toolbar Up arrow closes this screen rather than navigating to a declared parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns true only when an active network exists and reports itself connected; it does not
     * check that the server can be reached.
     */
    public static boolean isNetworkAvailable(Context mainActivity) {

        ConnectivityManager cm = (ConnectivityManager) mainActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();

    }
    void viewReview()
    {

        // When offline, only an alert is shown and no request is queued; nothing retries
        // automatically.
        if(!isNetworkAvailable(getApplicationContext()))
        {


            new MaterialDialog.Builder(this)
                    .title(R.string.alert)

                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else
        {
            // The dialog is not cancelable, so the screen stays blocked until one of the two
            // listeners dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST, viewReviewURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        // A null body is handled the same way as a network failure, with the
                        // connection alert.
                        if (response == null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorAccountShowReview.this)
                                    .title(R.string.alert)

                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            // A missing "responsecode", "rev" or field key throws JSONException,
                            // which the catch below only logs, leaving both panels in their layout
                            // state.
                            JSONObject jsonObject = new JSONObject(response);
                            String responsecode = jsonObject.getString("responsecode");
                            if (responsecode.equals("100"))
                            {
                                l_rev.setVisibility(View.VISIBLE);
                                l_data.setVisibility(View.GONE);

                                // The outer object is replaced by the nested "rev" object, which
                                // holds the three review fields.
                                jsonObject = jsonObject.getJSONObject("rev");
                                String rate_medical_support=jsonObject.getString("rate_medical_support");
                                String rate_call_quality=jsonObject.getString("rate_call_quality");
                                String comment=jsonObject.getString("comments");


                                // Ratings arrive as strings and must parse as floats; for example
                                // "4.5" sets four and a half stars.
                                ratingBarCall.setRating(Float.parseFloat(rate_call_quality));
                                ratingBarMed.setRating(Float.parseFloat(rate_medical_support));
                                edtComment.setText(comment);


                            }
                            else if(responsecode.equals("500"))
                            {
                                l_rev.setVisibility(View.GONE);
                                l_data.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                // Any code other than "100" or "500" shows the connection alert,
                                // even when the request itself succeeded.
                                new MaterialDialog.Builder(DoctorAccountShowReview.this)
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
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorAccountShowReview.this)
                            .title(R.string.alert)

                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            })
            {
                @Override
                public Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("bookid",getIntent().getStringExtra("vbookid"));
                    return params;
                }
            };
            // A new request queue is created on each call and is not kept or stopped by this
            // activity.
            RequestQueue queue= Volley.newRequestQueue(this);
            queue.add(request);
        }
    }

}
