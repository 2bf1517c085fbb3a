/*
 * Shows a read-only medical history for the patient whose id arrives in the launching intent's
 * "pid" extra: a chronic-illness table, a major-illness table and an allergy text field. onCreate
 * picks localized column headers, builds the endpoint URLs from a stored base URL and starts a
 * chain of three POST requests: getillnessdata, then getmajorillnessdata from its success handler,
 * then viewallergy from that one. One progress dialog, created in getillnessdata, stays up across
 * the chain. It is dismissed when the allergy response arrives, or when a step gets a Volley
 * error, an unknown response code or unparsable JSON. Each successful illness response fills
 * parallel field lists that the two table builders read by index to place text into a grid of
 * TableRow cells.
 */
package com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDMedicalHistory extends AppCompatActivity {
    /**
     * Container found by id firstlayout; onDelete removes child views from it.
     */
    private LinearLayout parentLinearLayout;
    private LinearLayout parentLinearLayout1;
    /**
     * Shows the allergy text returned by viewallergy; onCreate gives it a Scroller and a vertical
     * scroll bar so long text can scroll inside the field.
     */
    EditText allergy;

    String json_yearname;
    /**
     * sharedpreferences holds the LOGINCHECK store; sharedpreferences_url holds the webservice_url
     * store, whose web_url entry is the prefix of every endpoint built in onCreate.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    String userid;
    String  jsonStr,jsonStr1;
    JSONObject jsonobject,jsonObject4;
    String json_yearid;
    ArrayList<String> json_yearname_list = new ArrayList<>();
    ArrayList<String> json_yearid_list = new ArrayList<>();
    String yearURL;
    String viewallergyURL;
    String allergiesURL;
    String patientallergy = " ";
    String fromdrop1 = " ";
    String fromdrop2 = " ";
    String fromdrop = " ";
    /**
     * Progress dialog shared by the whole request chain: created and shown in getillnessdata, then
     * dismissed by a handler in a later step.
     */
    private ProgressDialog pDialog;
    String chech_code,chech_code1;
    String conditions = "";
    String from = "";
    String treatment = " ";
    /**
     * Allergy text of the element most recently read from allergies_arr; each loop pass in
     * viewallergy overwrites it.
     */
    String jsonallergy;
    LinearLayout linearLayout1;
    NavigationView navigationView;
    private DrawerLayout drawer;

    LinearLayout averagelinear,averagelinear1;
    String chronicillnessURL, majorillnessURL,viewchronicillnessURL,viewmajorillnessURL;

    /**
     * Parallel lists filled from cillness_arr: index k of each holds the condition, year and
     * treatment of the k-th chronic illness, and createAverageTableLayout puts index k in table
     * row k+1.
     */
    ArrayList<String> conditionlist = new ArrayList<String>();
    ArrayList<String> yearlist = new ArrayList<String>();
    ArrayList<String> treatmentlist = new ArrayList<String>();
    /**
     * Parallel lists filled from millness_arr for major illnesses, with a from year and a to year
     * per entry; createAverageTableLayout1 reads them by the same index rule.
     */
    ArrayList<String> conditionlist1 = new ArrayList<String>();
    ArrayList<String> yearlist1 = new ArrayList<String>();
    ArrayList<String> treatmentlist1 = new ArrayList<String>();
    ArrayList<String> tolist1 = new ArrayList<String>();

    String conditionss = "";
    String fromm = "";
    String treatmentt = " ";

    /**
     * Localized headers for the three data columns of the chronic table, chosen in onCreate from
     * getLocal.
     */
    String[] column;
    /**
     * Passed as rowTitle to createAverageTableLayout; the number of table rows comes from the list
     * size, not from this array's length.
     */
    String[] row = { " 1 ", " 2 "," 3 " };
    Spinner yearfrom,yearfrom1,yearto;

    EditText treatment1,condition1,condition2,treatment2;
    /**
     * zvalue, fromloop and treatloop are scratch fields that the table builders overwrite with the
     * current list entry while scanning.
     */
    String fromid,fromid1,fromid2,zvalue,fromloop,treatloop;

    /**
     * Localized headers for the four data columns of the major-illness table.
     */
    String[] column3;
    String[] row3 = { " 1 ", " 2 ", " 3 " , " 4 "," 5 " };
    /**
     * Both equal row.length, which is 3, because field initializers run in order and row is
     * already assigned above.
     */
    int rl1 = row.length;
    /**
     * Column count of the chronic table: one leading blank column plus condition, year and
     * treatment.
     */
    int cl1 = 4;

    int rl2 = row.length;

    /**
     * Column count of the major table: the leading blank column plus four data columns, so header
     * entries column3[0..3] map to j = 1..4.
     */
    int clmajor = 5;

    /**
     * Notices made visible when the server answers with code 500 for chronic or major illness, and
     * hidden when code 100 brings data.
     */
    TextView no_data_chronic,no_data_major;

    /**
     * Sets up headers, URLs and views, then starts the request chain; getillnessdata runs before
     * the toolbar is set up, and its responses arrive later through Volley's listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdmedical_history);

        // getLocal returns a language code; "ar" and "fr" get translated headers and any other
        // code falls back to English. Each pair matches its table: three entries for the chronic
        // table, four for the major table.
        if (getLocal().equals("ar")){
            column = new String[]{"الحالة ","من ", "العلاج / الأدوية "};
            column3 = new String[]{"الحالة ","من ", "إلى ", "العلاج / الأدوية "};

        }else if (getLocal().equals("fr")){
            column = new String[]{"Conditionner ","À partir de ","Traitement / médicament "};
            column3 = new String[]{"Conditionner ","À partir de ", "AU ", "Traitement / médicament "};

        }else{
            column = new String[]{"Condition ", "From ", "Treatment/Medication "};
            column3 = new String[]{"Condition ", "From ", "To ", "Treatment/Medication "};

        }
        no_data_chronic = (TextView) findViewById(R.id.no_data_chronic);
        no_data_major = (TextView) findViewById(R.id.no_data_major);


        // Base URL of the web service; each endpoint below is that stored value followed by a PHP
        // script name.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);

        yearURL = sharedpreferences_url.getString("web_url", null) + "year-lifestyle.php";
        viewallergyURL = sharedpreferences_url.getString("web_url", null) + "view-patient-allergies-details.php";
        viewchronicillnessURL = sharedpreferences_url.getString("web_url", null) + "view-patient-chronic-illness-details.php";
        viewmajorillnessURL = sharedpreferences_url.getString("web_url", null) + "view-patient-major-illness-details.php";

        allergy = (EditText) findViewById(R.id.editaller);

        averagelinear = (LinearLayout) findViewById(R.id.avglinear);
        averagelinear1 = (LinearLayout) findViewById(R.id.avglinear1);
        parentLinearLayout = (LinearLayout) findViewById(R.id.firstlayout);
        parentLinearLayout1 = (LinearLayout) findViewById(R.id.firstlayout1);

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        // A Scroller and a vertical scroll bar let text longer than the field scroll inside it.
        allergy.setScroller(new Scroller(getApplicationContext()));
        allergy.setVerticalScrollBarEnabled(true);
        // The request chain must start after the views above are found, because its handlers write
        // into no_data_chronic, averagelinear and allergy.
        getillnessdata();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * NetworkInfo gives false. Each request method checks this before queuing.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Lets the framework handle back, then finishes the activity explicitly.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Configuration configuration = getResources().getConfiguration();

        // The toolbar's up arrow, enabled in onCreate, closes this screen by finishing the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            {

                finish();

            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * If the view accepts focus, asks the window to keep the soft keyboard shown.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Removes the parent of the clicked view from parentLinearLayout, so a delete control placed
     * inside a row takes that whole row away.
     */
    public void onDelete(View v) {

        parentLinearLayout.removeView((View) v.getParent());
    }


    /**
     * Builds the chronic-illness grid with totalNoofRow+1 rows (a header row plus one per
     * condition) and totalNoofCol columns, where column 0 stays blank and columns 1 to 3 show
     * condition, year and treatment. Every cell scans each list in full; an entry lands only where
     * its index k meets row k+1 and its own column, so cell (i, j) gets entry i-1. With two
     * conditions and cl1 = 4, it makes 3 rows of 4 cells, and cell (2, 1) shows
     * conditionlist.get(1).
     */
    private TableLayout createAverageTableLayout(String[] rowTitle,
                                                 String[] columnTitle, int totalNoofRow, int totalNoofCol) {
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();
        TableLayout ll = new TableLayout(this);
        ll.setBackgroundColor(Color.BLACK);
        TableRow row;
        TextView accTv;
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();

        // Every cell gets a 2-pixel margin, so the row background shows around the white cells as
        // grid lines, and the same weight, so cells share the row width evenly.
        layoutParams.setMargins(2, 2, 2, 2);
        layoutParams.weight = 5;

        int i = 0, j = 0;
        for (i = 0; i < totalNoofRow + 1; i++) {
            row = new TableRow(this);
            row.setBackgroundResource(R.color.text_footercolor);
            // A fresh white, left-aligned TextView is made for every cell; cells no loop writes to
            // stay empty.
            for (j = 0; j < totalNoofCol; j++) {
                accTv = new TextView(this);
                accTv.setBackgroundColor(Color.WHITE);

                accTv.setGravity(Gravity.LEFT);


                // Joins the row and column digits and parses the result, e.g. i = 1, j = 3 gives
                // 13; the value is only logged.
                int viewId = Integer.parseInt(Integer.toString(i) + Integer.toString(j));
                Log.d("TAG", "-___>" + viewId);
                // The condition loop sets no header text; header cells get their titles from the
                // year and treatment loops, so headers appear only when one of those lists has an
                // entry. The continue only moves on to the next entry, leaving cell (0, 0) empty.
                for (int m = 0; m < conditionlist.size(); m++){
                    zvalue = conditionlist.get(m);
                    if (i == 0 && j == 0) {
                        continue;
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                    } else if (j == 0) {


                    } else if (i == m + 1 && j == 1) {// condition in first column

                        accTv.setText(zvalue);
                    }
                }

                // Year entries fill column 2; the header branch here writes columnTitle[j - 1],
                // e.g. "From " for j = 2 in English.
                for (int n = 0; n < yearlist.size(); n++){

                    fromloop = yearlist.get(n);
                    if (i == 0 && j == 0) {
                        continue;
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        accTv.setText(columnTitle[j - 1]);
                    } else if (j == 0) {


                    } else if (i == n + 1 && j == 2) {// yearlist in second column

                        // A year of "0" or an empty string renders as a blank cell; any other
                        // value is shown as it is.
                        if (fromloop.equals("0") || fromloop.equals("")){
                            accTv.setText("");
                        }else{
                            accTv.setText(fromloop);
                        }

                    }

                }

                // Treatment entries fill column 3; each pass also logs the raw value.
                for (int o = 0; o < treatmentlist.size(); o++){
                    Log.d("column2column2",treatmentlist.get(o));

                    treatloop = treatmentlist.get(o);

                    Log.d("emailemail",treatloop);
                    if (i == 0 && j == 0) {
                        continue;
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        accTv.setText(columnTitle[j - 1]);
                    } else if (j == 0) {


                    } else if (i == o + 1 && j == 3) {// treatment in third column

                        accTv.setText(treatloop);
                    }


                }


                // Each cell is added whether or not a loop set its text, so every row holds
                // exactly totalNoofCol cells and columns line up.
                row.addView(accTv, layoutParams);
            }
            ll.addView(row, tableLayoutParams);

        }
        return ll;
    }
    /**
     * Same grid scheme as createAverageTableLayout for the major-illness lists, with one more data
     * column: condition in column 1, from year in 2, to year in 3 and treatment in 4. With
     * totalNoofCol = 5, headers come from columnTitle[j - 1] for j = 1..4, so columnTitle needs
     * four entries. Three entries give row 0 plus rows 1 to 3.
     */
    private TableLayout createAverageTableLayout1(String[] rowTitle,
                                                  String[] columnTitle, int totalNoofRow, int totalNoofCol) {
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();
        TableLayout ll = new TableLayout(this);
        ll.setBackgroundColor(Color.BLACK);
        TableRow row;
        TextView accTv;
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        // Gives the table MATCH_PARENT width and height with weight 10 inside its container.
        ll.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 10));
        layoutParams.setMargins(2, 2, 2, 2);
        layoutParams.weight = 5;

        int i = 0, j = 0;
        for (i = 0; i < totalNoofRow + 1; i++) {
            row = new TableRow(this);
            row.setBackgroundResource(R.color.text_footercolor);
            for (j = 0; j < totalNoofCol; j++) {
                accTv = new TextView(this);
                accTv.setBackgroundColor(Color.WHITE);

                accTv.setGravity(Gravity.LEFT);


                int viewId = Integer.parseInt(Integer.toString(i) + Integer.toString(j));
                Log.d("TAG", "-___>" + viewId);
                // Conditions fill column 1; as in the chronic table, this loop writes no header
                // text.
                for (int m = 0; m < conditionlist1.size(); m++){
                    zvalue = conditionlist1.get(m);
                    if (i == 0 && j == 0) {
                        continue;
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");

                    } else if (j == 0) {


                    } else if (i == m + 1 && j == 1) {// condition in first column

                        Log.d("TAAG", "Set Row Headers");
                        accTv.setText(zvalue);

                    }
                }

                // From years fill column 2 and also supply header titles for row 0.
                for (int n = 0; n < yearlist1.size(); n++){

                    fromloop = yearlist1.get(n);
                    if (i == 0 && j == 0) {
                        continue;
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        accTv.setText(columnTitle[j - 1]);
                    } else if (j == 0) {


                    } else if (i == n + 1 && j == 2) {// yearlist in second column
                        if (fromloop.equals("0") || fromloop.equals("")){
                            accTv.setText("");
                        }else{
                            accTv.setText(fromloop);
                        }
                    }

                }

                // To years fill column 3, using the same blank-for-"0"-or-empty rule as from
                // years.
                for (int o = 0; o < tolist1.size(); o++){

                    String toloop = tolist1.get(o);


                    if (i == 0 && j == 0) {
                        continue;
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        accTv.setText(columnTitle[j - 1]);
                    } else if (j == 0) {


                    } else if (i == o + 1 && j == 3) {// tolist in third column

                        if (toloop.equals("0") || toloop.equals("")){
                            accTv.setText("");
                        }else{
                            accTv.setText(toloop);
                        }

                    }


                }

                // Treatments fill column 4, the last column when totalNoofCol is 5.
                for (int p = 0; p < treatmentlist1.size(); p++){

                    treatloop = treatmentlist1.get(p);


                    if (i == 0 && j == 0) {
                        continue;
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        accTv.setText(columnTitle[j - 1]);
                    } else if (j == 0) {


                    } else if (i == p + 1 && j == 4) {// treatment in fourth column
                        Log.d("TAAG", "Set Row Headers");
                        accTv.setText(treatloop);

                    }

                }

                row.addView(accTv, layoutParams);
            }
            ll.addView(row, tableLayoutParams);

        }
        return ll;
    }

    /**
     * First step of the chain. Without a network it only shows an alert, and no request or
     * progress dialog is created. Otherwise it shows a non-cancelable progress dialog and POSTs
     * the patient id to the chronic-illness endpoint.
     */
    void getillnessdata() {
        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok).show();

        } else {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest postRequest = new StringRequest(Request.Method.POST, viewchronicillnessURL,

                    new Response.Listener<String>() {

                        public void onResponse(String response) {
                            String Response = response;

                            try {
                                if (Response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PDMedicalHistory.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok).show();

                                } else {

                                    // Parses the body as a JSON object whose responsecode string
                                    // picks the branch: "100" carries data, "500" means no
                                    // records, and any other code stops the chain with an alert.
                                    JSONObject jsonObject = new JSONObject(Response);

                                    String responsecode = jsonObject.getString("responsecode");
                                    if (responsecode.equals("100")) {
                                        no_data_chronic.setVisibility(View.GONE);

                                        JSONArray cillness_arr = jsonObject.getJSONArray("cillness_arr");

                                        // Appends condition, year and treatment of each element so
                                        // the three lists stay aligned by index; a missing key
                                        // throws JSONException and lands in the catch below.
                                        for (int i = 0; i < cillness_arr.length(); i++) {
                                            JSONObject jsonObject2 = cillness_arr.getJSONObject(i);
                                            conditionlist.add(cillness_arr.getJSONObject(i).getString("conditions"));
                                            yearlist.add(cillness_arr.getJSONObject(i).getString("year"));
                                            treatmentlist.add(cillness_arr.getJSONObject(i).getString("treatment"));


                                        }

                                        // The table is drawn only when the first condition is
                                        // non-empty.
                                        if (!conditionlist.get(0).equals("") && !conditionlist.get(0).equals(null)) {
                                            // A vertical ScrollView wraps a HorizontalScrollView
                                            // holding the table, so a wide or long table scrolls
                                            // in both directions inside averagelinear.
                                            ScrollView sv = new ScrollView(PDMedicalHistory.this);
                                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout linearLayout1 = new LinearLayout(PDMedicalHistory.this);
                                            linearLayout1.setOrientation(LinearLayout.VERTICAL);
                                            sv.addView(linearLayout1);
                                            averagelinear.addView(sv);

                                            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout linearLayout22 = new LinearLayout(PDMedicalHistory.this);
                                            linearLayout22.setOrientation(LinearLayout.VERTICAL);
                                            buttonParams.setMargins(0, 0, 0, 0);
                                            // Passes the number of conditions as the data row
                                            // count, so the table gets one header row plus one row
                                            // per entry, with cl1 = 4 columns.
                                            TableLayout newAverageTableLayout = createAverageTableLayout(row, column, conditionlist.size(), cl1);
                                            HorizontalScrollView layout = new HorizontalScrollView(PDMedicalHistory.this);
                                            layout.addView(newAverageTableLayout);
                                            layout.setLayoutParams(buttonParams);


                                            linearLayout22.addView(layout);
                                            linearLayout1.addView(linearLayout22);

                                        }

                                        // Chains the major-illness request only after the chronic
                                        // data is drawn; the progress dialog stays shown.
                                        getmajorillnessdata();


                                    } else if (responsecode.equals("500")) {
                                        // No chronic records: show the notice and still move on to
                                        // the major-illness step.
                                        no_data_chronic.setVisibility(View.VISIBLE);
                                        getmajorillnessdata();

                                    } else {
                                        // Any other code ends the chain here, so the major-illness
                                        // and allergy requests are not sent.
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PDMedicalHistory.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON dismisses the dialog without an alert and ends
                                // the chain.
                                pDialog.dismiss();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Network or server errors from Volley dismiss the dialog and show the
                        // connection alert; the chain stops.
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PDMedicalHistory.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();
                        }
                    }
            ) {
                // Sends the patient id from the launching intent's "pid" extra as the "userid"
                // form field; the other two requests send the same field.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid",getIntent().getStringExtra("pid"));
                    return params;
                }

            };
            // Creates a new Volley queue and enqueues the request; the listeners above run later
            // on the main thread.
            final RequestQueue queue = Volley.newRequestQueue(PDMedicalHistory.this);
            queue.add(postRequest);
        }
    }

    /**
     * Second step, called from the chronic-illness success handler; it reuses the progress dialog
     * created there and POSTs the same userid to the major-illness endpoint.
     */
    void getmajorillnessdata() {
        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok).show();

        } else {
            StringRequest postRequest = new StringRequest(Request.Method.POST, viewmajorillnessURL,

                    new Response.Listener<String>() {

                        public void onResponse(String response) {
                            String Response = response;

                            try {
                                if (Response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PDMedicalHistory.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok).show();

                                } else {
                                    JSONObject jsonObject = new JSONObject(Response);

                                    String responsecode = jsonObject.getString("responsecode");
                                    // Same response-code rule as the chronic step: "100" with
                                    // data, "500" for none, anything else stops with an alert.
                                    if (responsecode.equals("100")) {

                                        no_data_major.setVisibility(View.GONE);

                                        JSONArray millness_arr = jsonObject.getJSONArray("millness_arr");

                                        for (int i = 0; i < millness_arr.length(); i++) {
                                            JSONObject jsonObject2 = millness_arr.getJSONObject(i);
                                            conditionlist1.add(millness_arr.getJSONObject(i).getString("conditions"));
                                            // Major-illness entries carry fromyear and toyear
                                            // instead of a single year, filling yearlist1 and
                                            // tolist1 at the same index.
                                            yearlist1.add(millness_arr.getJSONObject(i).getString("fromyear"));
                                            tolist1.add(millness_arr.getJSONObject(i).getString("toyear"));
                                            treatmentlist1.add(millness_arr.getJSONObject(i).getString("treatment"));


                                        }

                                        // As with the chronic table, drawing depends on the first
                                        // condition being non-empty; the result goes into
                                        // averagelinear1.
                                        if (!conditionlist1.get(0).equals("") && !conditionlist1.get(0).equals(null)) {
                                            ScrollView sv1 = new ScrollView(PDMedicalHistory.this);
                                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout linearLayout1 = new LinearLayout(PDMedicalHistory.this);
                                            linearLayout1.setOrientation(LinearLayout.VERTICAL);
                                            sv1.addView(linearLayout1);
                                            averagelinear1.addView(sv1);

                                            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout linearLayout22 = new LinearLayout(PDMedicalHistory.this);
                                            linearLayout22.setOrientation(LinearLayout.VERTICAL);
                                            // Passes row3 and column3 with clmajor = 5 columns,
                                            // matching the four data columns read by
                                            // createAverageTableLayout1.
                                            TableLayout newAverageTableLayout = createAverageTableLayout1(row3, column3, conditionlist1.size(), clmajor);
                                            HorizontalScrollView layout = new HorizontalScrollView(PDMedicalHistory.this);
                                            layout.addView(newAverageTableLayout);
                                            layout.setLayoutParams(buttonParams);


                                            linearLayout22.addView(layout);
                                            linearLayout1.addView(linearLayout22);

                                        }

                                        // Moves on to the allergy request, the final step of the
                                        // chain.
                                        viewallergy();

                                    } else if (responsecode.equals("500")) {
                                        // No major-illness records: show the notice and still
                                        // request allergies.
                                        no_data_major.setVisibility(View.VISIBLE);

                                        viewallergy();

                                    } else {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PDMedicalHistory.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed JSON here also dismisses the dialog silently and skips
                                // the allergy step.
                                pDialog.dismiss();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PDMedicalHistory.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid",getIntent().getStringExtra("pid"));
                    return params;
                }

            };
            final RequestQueue queue = Volley.newRequestQueue(PDMedicalHistory.this);
            queue.add(postRequest);
        }
    }

    /**
     * Final step: POSTs the same userid to the allergy endpoint and writes the result into the
     * allergy field.
     */
    void viewallergy() {
        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok).show();

        } else {

            StringRequest postRequest = new StringRequest(Request.Method.POST, viewallergyURL,

                    new Response.Listener<String>() {

                        public void onResponse(String response) {
                            String Response = response;
                            // The progress dialog is dismissed as soon as any allergy response
                            // arrives, before the body is parsed, which ends the wait that began
                            // in getillnessdata.
                            pDialog.dismiss();


                            try {
                                if (Response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PDMedicalHistory.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok).show();

                                } else {
                                    JSONObject jsonObject = new JSONObject(Response);

                                    String responsecode = jsonObject.getString("responsecode");
                                    // Only code "100" writes to the field; "500" leaves it as the
                                    // layout defined it.
                                    if (responsecode.equals("100")) {

                                        JSONArray jsonArray = jsonObject.getJSONArray("allergies_arr");

                                        // Each pass overwrites jsonallergy, so with several
                                        // elements only the last one's allergy text is shown.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            jsonallergy = jsonObject2.getString("allergy");
                                        }
                                        // The text is written with a leading space.
                                        allergy.setText(" " + jsonallergy);

                                    } else if (responsecode.equals("500")) {
                                        // no allergies recorded, nothing to show

                                    } else {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PDMedicalHistory.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse failures leave the allergy field unchanged and show no
                                // alert.
                                pDialog.dismiss();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PDMedicalHistory.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid",getIntent().getStringExtra("pid"));
                    return params;
                }

            };
            final RequestQueue queue = Volley.newRequestQueue(PDMedicalHistory.this);
            queue.add(postRequest);
        }
    }


    /**
     * Returns the language saved in the "settings" store under My_Lang, or the device's default
     * language code when none is saved; onCreate compares it with "ar" and "fr" to pick headers.
     */
    public String getLocal() {
        String deviceDefaultLanguage = Locale.getDefault().getLanguage();
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("My_Lang", deviceDefaultLanguage);
        return language;
    }

}
