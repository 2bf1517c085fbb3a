/*
 * Shows a patient's contact and personal details as a view-only form. onCreate builds the endpoint
 * URL from the "webservice_url" preferences and binds the fields. It fills the name and phone from
 * the launching Intent, disables every EditText under the main layout through setupUI, and then
 * calls loadContactInformation. That method checks connectivity and posts the patient id from the
 * Intent extra "pid" to the contact-details endpoint with Volley. On response code "100" it copies
 * the nested "cdetails" values into the views, turning numeric sex and marital codes into entries
 * of string-array resources. Network errors and unknown codes show an alert, while code "500"
 * leaves the form as it is.
 */
package com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PDContactInformation extends AppCompatActivity {

    /**
     * Views bound in onCreate; the response handler writes server values into them, while setupUI
     * keeps them disabled so the screen only displays data.
     */
    EditText date, month, year, weight, height, occupation, address, phone, icename1, phone1, icename2, phone2, sex, marital, countries, cities;
    String dob, usergender, usermaritalstatus, userweight, userheight, useroccup, userphone2, usercity, useradd, userphone, username1, username2, userphone1, usercountry;
    String genderid, maritalstatusid, useryear;
    EditText txtpname;
    SharedPreferences sharedpreferences_url;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    ArrayAdapter<String> arrayAdapter1;
    /**
     * Raw values from the "cdetails" object, kept as fields after each response; a JSON null comes
     * back from getString as the text "null", which is why the checks below compare against that
     * word.
     */
    String jsoncity, jsoncountry, jsonadd, jsonmarital, jsonweght, jsonsex, jsonoccup, jsoneight, jsondob, jsonuid, jsonmob, jsonemrname, jsonemrmob1, jsonemrname1, jsonmobile;
    JSONObject jsonobject;
    String jsonStr, jsonStr1;
    /**
     * Day, month and year pieces of the date of birth, set by the response handler before the date
     * fields are filled.
     */
    String part1, part2, part3;
    String json_code, json_countryname, json_id, json_state;
    int color = 0;

    LinearLayout continue_layout, l;
    String countryURL, countrycode, patientcontactdetailsURL, profilesavedinforURL, cityURL;
    String cityname = " ";
    String country = " ";
    String state = "";
    String back;
    String city = " ";
    String gender = " ";
    String relationstatus = " ";
    String usersex = " ";
    String chech_code, chech_code1, maritalstatus = " ";
    String countryname = " ", countryid, userid, cityid, citycode;
    String userdate = "", usermonth = "";

    ArrayList<String> genderlist = new ArrayList<String>();
    ArrayList<String> relationlist = new ArrayList<String>();
    ArrayList<String> json_countryname_list = new ArrayList<String>();
    ArrayList<String> json_code_id_list = new ArrayList<String>();
    ArrayList<String> json_state_list = new ArrayList<String>();
    ArrayList<String> json_citycode_list = new ArrayList<String>();
    ArrayList<String> datelist = new ArrayList<String>();
    ArrayList<String> monthlist = new ArrayList<String>();
    ArrayList<String> yearlist = new ArrayList<String>();
    /**
     * The progress dialog actually shown while loading is a local in loadContactInformation that
     * shadows this field.
     */
    private ProgressDialog pDialog;
    ImageView cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdcontact_information);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The stored base URL under "web_url" is joined with the endpoint file name to form the
        // request target.
        sharedpreferences_url = getSharedPreferences("webservice_url", MODE_PRIVATE);
        profilesavedinforURL = sharedpreferences_url.getString("web_url", null) + "view-patient-contact-details.php";

        date = (EditText) findViewById(R.id.date);
        month = (EditText) findViewById(R.id.month);
        year = (EditText) findViewById(R.id.year);
        weight = (EditText) findViewById(R.id.editweight);
        height = (EditText) findViewById(R.id.editheight);
        occupation = (EditText) findViewById(R.id.editoccup);
        address = (EditText) findViewById(R.id.editadd);
        phone = (EditText) findViewById(R.id.editphone);
        icename1 = (EditText) findViewById(R.id.editname1);
        phone1 = (EditText) findViewById(R.id.editphone1);
        icename2 = (EditText) findViewById(R.id.editname2);
        phone2 = (EditText) findViewById(R.id.editphone2);
        sex = (EditText) findViewById(R.id.sexspinner);
        marital = (EditText) findViewById(R.id.maritalspinner);
        countries = (EditText) findViewById(R.id.countryspinner);
        cities = (EditText) findViewById(R.id.cityspinner);
        txtpname = (EditText) findViewById(R.id.txtpname);
        txtpname.setText(getIntent().getStringExtra("pname"));

        // The caller passes the patient's phone as "vpphone"; the literal text "null" means no
        // number, so the field is left empty.
        if(!getIntent().getStringExtra("vpphone").equals("null")) {
            phone.setText(getIntent().getStringExtra("vpphone"));
        }

        // Reads the logged-in id and the "callfrom" value from the login preferences; the request
        // below sends the patient id from the Intent instead of this id.
        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);
        back = sharedpreferences.getString("callfrom", null);

        System.out.println("Back value :: " + back);

        continue_layout = (LinearLayout) findViewById(R.id.continue_layout);

        l = (LinearLayout) findViewById(R.id.lay);
        // Passing false disables every EditText inside the layout, which makes the form read-only;
        // setText still works on the disabled fields, so loading can fill them afterwards.
        setupUI(l, false);
        loadContactInformation();
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the result is false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    // Makes every EditText under the given view editable or read-only.
    public void setupUI(View view, boolean hasFocus) {
        // Walks the tree depth-first: an EditText gets both focusable and enabled set to the flag,
        // a ViewGroup passes the flag to each child in turn, and any other view is left unchanged.
        if (view instanceof EditText) {
            ((EditText) view).setFocusable(hasFocus);
            ((EditText) view).setEnabled(hasFocus);
        }
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView, hasFocus);
            }
        }
    }


    /**
     * Without a connection only an alert is shown and no request is sent; otherwise a
     * non-cancelable progress dialog blocks the screen until the success or error listener
     * dismisses it.
     */
    void loadContactInformation() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(PDContactInformation.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // Volley delivers both listeners on the main thread, so the handlers can update views
            // directly; the body is form-encoded from getParams.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, profilesavedinforURL,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PDContactInformation.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    // The reply is a JSON object whose "responsecode" is compared
                                    // as a string; a missing key throws JSONException, which the
                                    // catch below only logs.
                                    JSONObject obj = new JSONObject(response);
                                    String responseCode = obj.getString("responsecode");
                                    if (responseCode.equals("100")) {
                                        // "cdetails" is read as a string and parsed again, so it
                                        // works both as a nested object, whose getString value is
                                        // its JSON text, and as a JSON-encoded string.
                                        String str = obj.getString("cdetails");
                                        JSONObject jsonObj = new JSONObject(str);

                                        // Each getString throws if its key is absent, so all
                                        // fifteen keys must be present before any view is filled
                                        // from this response.
                                        jsonuid = jsonObj.getString("user_id");
                                        jsondob = jsonObj.getString("dob");
                                        jsonweght = jsonObj.getString("weight");
                                        jsoneight = jsonObj.getString("height");
                                        jsonsex = jsonObj.getString("sex");
                                        jsonmarital = jsonObj.getString("marital_status");
                                        jsonoccup = jsonObj.getString("occupation");
                                        jsoncountry = jsonObj.getString("country");
                                        jsoncity = jsonObj.getString("city");
                                        jsonadd = jsonObj.getString("address");
                                        jsonmob = jsonObj.getString("mobile");
                                        jsonemrname = jsonObj.getString("emr_name");
                                        jsonemrname1 = jsonObj.getString("emr_name1");
                                        jsonmobile = jsonObj.getString("emr_mobile");
                                        jsonemrmob1 = jsonObj.getString("emr_mobile1");

                                        String str1 = jsondob;

                                        // date of birth comes as DD/MM/YYYY
                                        String[] separated = str1.split("\\/");
                                        // An empty date of birth splits into a single empty piece
                                        // and clears all three parts; otherwise pieces are taken
                                        // in order, e.g. "05/11/1980" gives part1 "05", part2
                                        // "11", part3 "1980".
                                        if (separated[0].equals("") || separated[0].equals(null)) {
                                            part1 = "";
                                            part2 = "";
                                            part3 = "";

                                        } else {
                                            part1 = separated[0];
                                            part2 = separated[1];
                                            part3 = separated[2];
                                        }


                                        // Sex is an index into the "gender" string array; "null",
                                        // "" and "0" leave the field blank, while e.g. "2" shows
                                        // the third entry of that array.
                                        if (!jsonsex.equals("null")) {
                                            if (!jsonsex.equals("")&&!jsonsex.equals("0")){
                                                String[] sexArray = getResources().getStringArray(R.array.gender);
                                                sex.setText(sexArray[Integer.parseInt(jsonsex)]);

                                            }
                                        }


                                        // A part equal to its placeholder "DD", "MM" or "YYYY"
                                        // counts as not set and is not written; an empty part is
                                        // written as empty text.
                                        if (!part1.equals("DD")) {
                                            date.setText(part1);
                                        }
                                        if (!part2.equals("MM")) {
                                            month.setText(part2);
                                        }
                                        if (!part3.equals("YYYY")) {
                                            year.setText(part3);
                                        }


                                         // Marital status uses the same rules as sex, indexing the
                                         // "relations" string array, e.g. "1" shows its second
                                         // entry.
                                         if (!jsonmarital.equals("null")) {
                                            if (!jsonmarital.equals("")&&!jsonmarital.equals("0")){
                                                String[] relationsArray = getResources().getStringArray(R.array.relations);
                                                marital.setText(relationsArray[Integer.parseInt(jsonmarital)]);

                                            }
                                        }

                                        // Country and city come as display text rather than ids
                                        // and are shown unless they are the text "null".
                                        if (!jsoncountry.equals("null")) {
                                            countries.setText(jsoncountry);
                                        }


                                        if (!jsoncity.equals("null")) {
                                            cities.setText(jsoncity);

                                        }
                                        // Occupation, address and the two emergency contact names
                                        // are written exactly as received, with no filtering of
                                        // "0" or "null".
                                        occupation.setText("" + jsonoccup);
                                        address.setText("" + jsonadd);

                                            icename1.setText("" + jsonemrname);
                                            icename2.setText("" + jsonemrname1);

                                        // For weight and height, "0", an empty string or "null"
                                        // counts as unknown, and the field keeps whatever it
                                        // showed before.
                                        if (!jsonweght.equals("0") && !jsonweght.equals("")&& !jsonweght.equals("null")) {
                                            weight.setText("" + jsonweght);
                                        }
                                        if (!jsoneight.equals("0") && !jsoneight.equals("")&& !jsoneight.equals("null")){
                                            height.setText(""+jsoneight);
                                        }
                                        // The patient's own phone field is filled from the Intent
                                        // in onCreate; this branch sets no view.
                                        if (!jsonmob.equals("0") && !jsonmob.equals("")) {
                                            jsonmob.equals("null");
                                        }
                                     // The two emergency contact numbers go to phone1 and phone2
                                     // under the same blank rules as weight and height.
                                     if(!jsonmobile.equals("0") && !jsonmobile.equals("") && !jsonmobile.equals("null")) {
                                           phone1.setText("" + jsonmobile);
                                     }
                                      if(!jsonemrmob1.equals("0") && !jsonemrmob1.equals("") && !jsonemrmob1.equals("null")) {
                                            phone2.setText("" + jsonemrmob1);
                                      }

                                        } else if (responseCode.equals("500")) {
                                            // nothing is shown for response code 500
                                        } else {
                                            // Any response code other than "100" or "500" shows
                                            // the same connectivity alert as a failed request.
                                            new MaterialDialog.Builder(PDContactInformation.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                    }
                            } catch (JSONException e) {
                                // The progress dialog was already dismissed at the start of
                                // onResponse, so a parse failure leaves the screen usable, only
                                // logged.
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismissing first means the blocking dialog cannot stay up after a Volley
                    // error such as a timeout or an HTTP error status.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(PDContactInformation.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }
            ) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    // Sends the patient id taken from the "pid" Intent extra as the form field
                    // "userid"; the server's "user_id" in the reply is stored but not shown.
                    params.put("userid", getIntent().getStringExtra("pid"));
                    return params;
                }
            };
            // A fresh request queue is created for this single load, which runs once per onCreate.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }
}
