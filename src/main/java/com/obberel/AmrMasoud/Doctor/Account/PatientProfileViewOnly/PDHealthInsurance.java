/*
 * Shows one patient's health insurance record as read-only fields. onCreate builds the request URL
 * from the stored web service base, binds the text boxes, disables them all through setupUI and
 * then calls loadInsurance. loadInsurance checks connectivity and posts the patient id from the
 * launching intent with Volley. On response code "100" it fills the boxes, splitting the
 * slash-separated birth and expiry dates into day, month and year. The part1–part6 and json*
 * fields carry the parsed values from the response loop to those text writes.
 */
package com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDHealthInsurance extends AppCompatActivity {

    EditText month, year, date, company, name, expmonth, expyear, expdate, policyid, secdid;
    LinearLayout l;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    String yearURL;
    String userid;

    String usercompany = " ";
    String username = " ";
    String userpolicy = " ";
    String usersecd = " ";

    ArrayList<String> datelist = new ArrayList<String>();
    ArrayList<String> monthlist = new ArrayList<String>();
    ArrayList<String> yearlist = new ArrayList<String>();

    SharedPreferences sharedpreferences_url;
    ArrayList<String> json_yearname_list = new ArrayList<String>();
    ArrayList<String> json_yearid_list = new ArrayList<String>();
    /**
     * part1–part3 hold the birth day, month and year, and part4–part6 the expiry day, month and
     * year. They start as "" so the placeholder checks in the response handler never call equals
     * on null.
     */
    String part1 = "", part2 = "", part3 = "", part4 = "", part5 = "", part6 = "";

    String json_yearid, json_yearname;

    ImageView calendar;
    String userdate = "";
    String usermonth = "";
    String useryear = "";

    String userexp = "";
    String userexpmonth = "";
    String userexpyear = "";


    String healthinsuranceURL;
    String getinsdataURL;
    private ProgressDialog pDialog;

    /**
     * These hold the values of the most recent row read from the response array.
     */
    String jsoncomp, jsonname, jsondob, jsonpolicy, jsonsec, jsonexp;
    String chech_code, chech_code1, jsonStr, jsonStr1,dob,dob1;

    JSONObject jsonobject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdhealth_insurance);

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);

        String yearURL_1 = sharedpreferences_url.getString("web_url", null);
        String yearURL_2 = "year-lifestyle.php";
        yearURL = yearURL_1 + yearURL_2;

        // loadInsurance posts to this URL, which is the shared base URL followed by the script
        // name.
        getinsdataURL = sharedpreferences_url.getString("web_url", null) + "view-patient-health-insurance-details.php";
        company = (EditText) findViewById(R.id.company);
        name = (EditText) findViewById(R.id.name);

        date = (EditText) findViewById(R.id.date);
        month = (EditText) findViewById(R.id.month);
        year = (EditText) findViewById(R.id.year);
        policyid = (EditText) findViewById(R.id.policyid);
        secdid = (EditText) findViewById(R.id.secdid);

        expdate = (EditText) findViewById(R.id.expdate);
        expmonth = (EditText) findViewById(R.id.expmonth);
        expyear = (EditText) findViewById(R.id.expyear);


        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // This is the stored ID of the logged-in user. The insurance request sends the intent's
        // "pid" instead.
        userid = sharedpreferences.getString("ID", null);

        l = (LinearLayout) this.findViewById(R.id.lay);

        // Passing false disables every EditText under the root layout. setText still shows the
        // loaded values, but the user cannot focus or edit them.
        setupUI(l, false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled as the home item in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This runs after every view is bound, because the response callback writes straight into
        // those EditTexts.
        loadInsurance();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only when a default network exists and reports itself connected. A null
        // NetworkInfo means there is no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        getResources().getConfiguration();
        // The toolbar's up arrow closes the screen, the same as pressing back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupUI(View view, boolean s) {

        // Enable or disable every text box so the profile is view-only.
        if (view instanceof EditText) {
            EditText et = (EditText) view;

            et.setFocusable(s);
            et.setEnabled(s);
        }


        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            // For example, if lay holds a nested layout with two EditTexts, the recursion reaches
            // both of them through that inner layout.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView, s);
            }
        }
    }

    void loadInsurance() {

        // When offline, only the alert is shown and no request is made, so the boxes stay empty.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PDHealthInsurance.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // This local dialog is the one both callbacks dismiss. Because it cannot be cancelled,
            // the user waits until a response or error arrives.
            final ProgressDialog pDialog = new ProgressDialog(PDHealthInsurance.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getinsdataURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Dismissing first means every later path, including a JSON parse failure,
                    // leaves no spinner on screen.
                    pDialog.dismiss();

                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PDHealthInsurance.this)
                                    .title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();
                        } else {

                            JSONObject obj = new JSONObject(response);

                            // getString throws JSONException if "responsecode" is missing. The
                            // catch below then only prints the trace and shows no dialog.
                            String res_code = obj.getString("responsecode");

                            if (res_code.equals("100")) {

                                JSONArray jArray_cancerlist = obj.getJSONArray("phealth_arr");

                                // Each pass overwrites the same fields, so only the last element
                                // of phealth_arr reaches the screen. With an empty array, the part
                                // fields keep their earlier values.
                                for (int i = 0; i < jArray_cancerlist.length(); i++) {
                                    JSONObject jobj = jArray_cancerlist.getJSONObject(i);
                                    jsoncomp = jobj.getString("ins_company");
                                    jsonname = jobj.getString("ins_name");
                                    jsondob = jobj.getString("dob");
                                    jsonpolicy = jobj.getString("ins_policyno");
                                    jsonsec = jobj.getString("ins_sec_id");
                                    jsonexp = jobj.getString("ins_exp_date");

                                    // Splits the date on "/". For example, "05/11/1980" gives
                                    // part1 "05", part2 "11" and part3 "1980". An empty string
                                    // splits into [""], which takes the else branch and clears all
                                    // three. The first branch expects at least three pieces.
                                    String[] parts = jsondob.split("\\/");

                                    if (!(parts[0].equals("")) && !(parts[0].equals(null))) {


                                        part1 = parts[0];
                                        part2 = parts[1];
                                        part3 = parts[2];
                                    } else {
                                        part1 = "";
                                        part2 = "";
                                        part3 = "";
                                    }

                                    // The expiry date goes through the same split. "DD/MM/YYYY"
                                    // yields the placeholder pieces, which the checks further down
                                    // refuse to display.
                                    String[] parts_exp = jsonexp.split("\\/");

                                    if (!(parts_exp[0].equals("")) && !(parts_exp[0].equals(null))) {


                                        part4 = parts_exp[0];
                                        part5 = parts_exp[1];
                                        part6 = parts_exp[2];
                                    } else {
                                        part4 = "";
                                        part5 = "";
                                        part6 = "";
                                    }

                                }

                                // Prepending "" turns each value into the text passed to setText.
                                company.setText("" + jsoncomp);
                                name.setText("" + jsonname);
                                policyid.setText("" + jsonpolicy);
                                secdid.setText("" + jsonsec);

                                // "DD", "MM" and "YYYY" are placeholders for a date part that was
                                // not filled in. When a part equals its placeholder, the box keeps
                                // whatever it already shows.
                                if (!part1.equals("DD")) {
                                    date.setText(part1);
                                }
                                if (!part2.equals("MM")) {
                                    month.setText(part2);
                                }

                                if (!part3.equals("YYYY")) {
                                    year.setText(part3);
                                }

                                if (!part4.equals("DD")) {
                                    expdate.setText(part4);
                                }
                                if (!part5.equals("MM")) {
                                    expmonth.setText(part5);
                                }
                                if (!part6.equals("YYYY")) {
                                    expyear.setText(part6);
                                }


                            } else if (res_code.equals("500")) {

                            } else {

                                // Any code other than "100" or "500" shows the connectivity alert.
                                // "500" leaves the screen unchanged with no message.
                                new MaterialDialog.Builder(PDHealthInsurance.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged. The progress dialog was already dismissed
                        // at the top of onResponse.
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley calls this for timeouts, connection failures and error HTTP statuses,
                    // and each one gets the same connectivity alert.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PDHealthInsurance.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // The server's "userid" form field takes the patient id passed in by the
                    // launching screen as the "pid" extra.
                    params.put("userid", getIntent().getStringExtra("pid"));
                    return params;
                }


            };
            // Each call creates a new request queue and adds this single POST to it.
            Volley.newRequestQueue(PDHealthInsurance.this).add(stringRequest);
        }
    }
}
