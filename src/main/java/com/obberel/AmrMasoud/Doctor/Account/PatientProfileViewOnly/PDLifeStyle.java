/*
 * Shows a patient's smoking, drinking, drug, exercise and pet details in a form that cannot be
 * edited, fetched from three web endpoints. onCreate binds the views, disables every EditText
 * through setupUI and calls loadSmoking. Each step that gets a "100" or "500" code starts the next
 * request, so the calls run smoking, then drinking, then exercise. All three post the "pid" intent
 * extra as "userid" and read a JSON "responsecode". One progress dialog stays up across the calls;
 * it closes at the last response, on a network or parse failure, or on any other code, which also
 * shows an alert.
 */
package com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared by the three loaders: they write into the lists and views declared
 * here, and pDialog, created in loadSmoking, is dismissed by whichever later step ends the
 * sequence.
 */
public class PDLifeStyle extends AppCompatActivity {
    /**
     * Year and text fields that cannot be edited. The loaders fill them by row index:
     * yearfrom/yearto take smoking row 0, yearfrom1/yearto1 row 1 and yearfrom2/yearto2 row 2.
     * yearfrom3/yearto3 take drinking row 0, teaspincoff/teatospin row 1 and yearfrom4/yearto4 row
     * 2.
     */
    EditText yearfrom, yearto, yearfrom1, yearto1, yearfrom2, yearto2, yearfrom3, teatospin, teaspincoff, yearto3, yearfrom4, yearto4, exerciseoften, editdrugs, editexercise, editpets;
    /**
     * Label views whose text is copied into whatlist1 and whatlist2 in onCreate.
     */
    TextView cigrattetext, shishatext, tobaccotext, teatext, coffeetext, alcohltext;
    /**
     * Quantity fields: editcigratte, editshisha and edittobacco take smoking rows 0, 1 and 2;
     * edittea, edittea12 and editalcohol take drinking rows 0, 1 and 2.
     */
    EditText editcigratte, editshisha, edittobacco, edittea, editalcohol, edittea12;
    /**
     * Values from the exercise response; the loop in loadLifeSycle overwrites them for each row,
     * so the last row's values are the ones shown.
     */
    String jsondrugs, jsonexercise, jsonexercise_type, jsonpets;
    String chech_code, chech_code1;
    JSONObject jsonobject;


    String exerciseid, userdrugs, userexercise, userpets;
    String userid;
    String drinkingURL, smokingURL, exerciseURL, viewlifestyleURL, viewdrinkingURL, viewsmokingURL;
    /**
     * Seeded in onCreate with five fixed labels; the exercise frequency text shown on screen comes
     * instead from the R.array.exerciselist resource.
     */
    ArrayList<String> exerciselist = new ArrayList<String>();
    /**
     * Filled in onCreate from the cigarette, shisha and tobacco label texts in that order;
     * whatlist2 gets the tea, coffee and alcohol label texts.
     */
    ArrayList<String> whatlist1 = new ArrayList<String>();
    ArrayList<String> fromlist1 = new ArrayList<String>();
    ArrayList<String> tolist1 = new ArrayList<String>();
    ArrayList<String> quantlist1 = new ArrayList<String>();
    ArrayList<String> whatlist2 = new ArrayList<String>();
    ArrayList<String> fromlist2 = new ArrayList<String>();
    ArrayList<String> tolist2 = new ArrayList<String>();
    ArrayList<String> quantlist2 = new ArrayList<String>();
    /**
     * Drinking rows go into drinklist, fromlist, tolist and quantlist, one entry per row at the
     * same index in each.
     */
    ArrayList<String> drinklist = new ArrayList<String>();

    LinearLayout l;
    /**
     * Year and selection placeholders start as a single space rather than empty; userCoffee below
     * is the exception and starts empty.
     */
    String fromdrop = " ";
    String todrop = " ";
    String exercise = " ";
    String fromdrop1 = " ";
    String todrop1 = " ";
    String tocoffee = " ";
    String fromdrop2 = " ";
    String todrop2 = " ";
    String fromcoffee = " ";
    String todrop3 = " ";
    String fromdrop3 = " ";
    String fromdrop4 = " ";
    String todrop4 = " ";

    String usercigratte = " ";
    String usershisha = " ";
    String usertobacco = " ";
    String usertea = " ";
    String useralcohol = " ";
    String userCoffee = "";

    String yearURL, yearURL1, toid, fromid, jsonStr, json_yearid, json_yearname, toid1, fromid1, toid2, fromid2, toid3, fromid3, toid4, fromid4, tocoffeeid, fromcoffeeid;

    /**
     * Holds the base web address under "web_url"; each endpoint in onCreate is that prefix
     * followed by a script name.
     */
    SharedPreferences sharedpreferences_url;
    ArrayList<String> fromlist = new ArrayList<String>();
    ArrayList<String> tolist = new ArrayList<String>();
    ArrayList<String> quantlist = new ArrayList<String>();
    /**
     * Smoking rows, aligned by index across these four lists: item, start year, end year and
     * quantity.
     */
    ArrayList<String> smokelist = new ArrayList<String>();
    ArrayList<String> smokefromlist = new ArrayList<String>();
    ArrayList<String> smoketolist = new ArrayList<String>();
    ArrayList<String> smokequantlist = new ArrayList<String>();
    /**
     * Created only in loadSmoking; loadDrinks and loadLifeSycle call dismiss on it, so they must
     * run after loadSmoking has shown it, which the call order in this class ensures.
     */
    private ProgressDialog pDialog;
    /**
     * LOGINCHECK preferences; onCreate reads the logged-in ID from here, while the requests
     * identify the patient by the "pid" intent extra.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    /**
     * Returns true only when an active network exists and reports itself connected; a null from
     * getActiveNetworkInfo means there is no default network. Each loader checks this before it
     * builds a request.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Year choice lists; onCreate seeds each name list with "Select" and its id list with "0",
     * keeping names and ids aligned by index.
     */
    ArrayList<String> json_yearname_list = new ArrayList<String>();
    ArrayList<String> json_yearid_list = new ArrayList<String>();
    ArrayList<String> json_yearid_list1 = new ArrayList<String>();
    ArrayList<String> json_yearname_list1 = new ArrayList<String>();


    String jsonStr1, json_yearid1, json_yearname1;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Configuration configuration = getResources().getConfiguration();
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdlife_style);
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // Each endpoint is the stored base address plus a script name; yearURL and yearURL1 name
        // the same script.
        yearURL = sharedpreferences_url.getString("web_url", null) + "year-lifestyle.php";
        yearURL1 = sharedpreferences_url.getString("web_url", null) + "year-lifestyle.php";
        viewsmokingURL = sharedpreferences_url.getString("web_url", null) + "view-patient-smoking-details.php";
        viewdrinkingURL = sharedpreferences_url.getString("web_url", null) + "view-patient-drinking-details.php";
        viewlifestyleURL = sharedpreferences_url.getString("web_url", null) + "view-patient-exercise-details.php";
        // Views are bound by id, but some names differ from their ids: yearto3 is R.id.teatospin
        // and teatospin is R.id.teatospin12. Check the loaders' mapping before renaming any of
        // them.
        yearfrom = (EditText) findViewById(R.id.spin1);
        yearto = (EditText) findViewById(R.id.spin2);
        yearfrom1 = (EditText) findViewById(R.id.shisaspin2);
        yearto1 = (EditText) findViewById(R.id.shishaspinner);
        yearfrom2 = (EditText) findViewById(R.id.spinn1);
        yearto2 = (EditText) findViewById(R.id.spinn2);
        yearfrom3 = (EditText) findViewById(R.id.teaspin);
        teaspincoff = (EditText) findViewById(R.id.teaspincoff);
        yearto3 = (EditText) findViewById(R.id.teatospin);
        teatospin = (EditText) findViewById(R.id.teatospin12);
        yearfrom4 = (EditText) findViewById(R.id.alcoholspinner);
        yearto4 = (EditText) findViewById(R.id.tospinner);
        exerciseoften = (EditText) findViewById(R.id.editexercise);
        editdrugs = (EditText) findViewById(R.id.editrecreate);
        editexercise = (EditText) findViewById(R.id.editexercisetype);
        editpets = (EditText) findViewById(R.id.editcontactpets);
        cigrattetext = (TextView) findViewById(R.id.Cigarettes);
        shishatext = (TextView) findViewById(R.id.shisha);
        tobaccotext = (TextView) findViewById(R.id.tobacco);
        teatext = (TextView) findViewById(R.id.tea);
        coffeetext = (TextView) findViewById(R.id.coff);
        alcohltext = (TextView) findViewById(R.id.alcohol);
        editcigratte = (EditText) findViewById(R.id.editcigratte);
        editshisha = (EditText) findViewById(R.id.editshisha);
        edittobacco = (EditText) findViewById(R.id.edittreatment);
        edittea = (EditText) findViewById(R.id.edittea);
        edittea12 = (EditText) findViewById(R.id.edittea12);
        editalcohol = (EditText) findViewById(R.id.editalcohol);
        // The editor is created here so this activity can write to LOGINCHECK; the stored ID is
        // read once at start.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);
        // Fixed exercise options, with "Select" at index 0.
        exerciselist.add("Select");
        exerciselist.add("Regularly");
        exerciselist.add("Occasionally");
        exerciselist.add("Seldom");
        exerciselist.add("Never");
        whatlist1.add(cigrattetext.getText().toString());
        whatlist1.add(shishatext.getText().toString());
        whatlist1.add(tobaccotext.getText().toString());
        whatlist2.add(teatext.getText().toString());
        whatlist2.add(coffeetext.getText().toString());
        whatlist2.add(alcohltext.getText().toString());
        // The contains check keeps exactly one "Select" entry, with id "0", at the head of each
        // year list.
        if (!json_yearname_list.contains("Select")) {
            json_yearname_list.add("Select");
            json_yearid_list.add("0");
        }
        if (!json_yearname_list1.contains("Select")) {
            json_yearname_list1.add("Select");
            json_yearid_list1.add("0");
        }
        // Root layout of the form; disabling it recursively reaches every nested EditText.
        l = (LinearLayout) findViewById(R.id.lay);
        // View-only screen: all input fields are disabled
        setupUI(l, false);
        // Shows the up arrow that onOptionsItemSelected handles and hides the title text.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Loads smoking, then drinking, then exercise details in sequence
        loadSmoking();


    }


    /**
     * Walks the view tree depth first. Each EditText gets focusable and enabled set to value, and
     * each ViewGroup recurses into its children, so one call on the root layout covers nested
     * fields. With false, text set later by the loaders stays visible but cannot be edited.
     */
    public void setupUI(View view, boolean value) {
        if (view instanceof EditText) {
            ((EditText) view).setFocusable(value);
            ((EditText) view).setEnabled(value);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i), value);
            }
        }
    }


    /**
     * Last step of the sequence, started by loadDrinks on code "100" or "500". Posts the patient
     * id to the exercise endpoint and fills the drugs, exercise type, pets and exercise frequency
     * fields. Its response handler dismisses the progress dialog first, whatever the outcome.
     */
    void loadLifeSycle() {
        if (!isNetworkAvailable(getApplicationContext())) {
            // The dialog opened in loadSmoking is still showing at this point, so it is closed
            // before the alert appears.
            pDialog.dismiss();
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            StringRequest postRequest = new StringRequest(Request.Method.POST, viewlifestyleURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissing first means every branch below, including an alert or a
                            // silent "500", leaves the screen unblocked.
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    new MaterialDialog.Builder(PDLifeStyle.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("responsecode");
                                    if (status.equals("100")) {
                                        JSONObject obj;
                                        JSONArray array = jsonObject.getJSONArray("pexercise_arr");
                                        // Each row overwrites the four values, so with several
                                        // rows only the last row reaches the fields.
                                        for (int i = 0; i < array.length(); i++) {
                                            obj = array.getJSONObject(i);
                                            jsondrugs = obj.getString("drugs");
                                            jsonexercise = obj.getString("exercise");
                                            jsonexercise_type = obj.getString("exercise_type");
                                            jsonpets = obj.getString("pets");
                                        }
                                        editdrugs.setText("" + jsondrugs);
                                        editexercise.setText("" + jsonexercise_type);
                                        editpets.setText("" + jsonpets);
                                        // "exercise" holds an index into the exerciselist resource array
                                        if (jsonexercise != null && !jsonexercise.trim().equals("Select") && !jsonexercise.trim().equals("0") && !jsonexercise.trim().equals("")) {
                                            // The value is parsed as an int and used as the array
                                            // position; for example, "2" shows fixeddata[2]. It
                                            // must be numeric and inside the array's range, while
                                            // null, "Select", "0" or empty leave the field blank.
                                            String fixeddata[] = getResources().getStringArray(R.array.exerciselist);
                                            exerciseoften.setText(""+fixeddata[Integer.parseInt(jsonexercise)]);
                                        }

                                    } else {
                                        // Code "500" ends the sequence, keeping whatever the
                                        // earlier steps filled; any other code shows the
                                        // connection alert.
                                        if (status.equals("500")) {

                                        } else {
                                            new MaterialDialog.Builder(PDLifeStyle.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed response only closes the dialog, with no alert.
                                pDialog.dismiss();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PDLifeStyle.this)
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
                    // Volley sends these entries as the POST form body; the patient is identified
                    // by the "pid" extra of the starting intent, not by the stored login ID.
                    params.put("userid", getIntent().getStringExtra("pid"));
                    return params;
                }
            };
            // A new request queue is built on each call.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);

        }

    }

    /**
     * First step, called from onCreate. It creates and shows the progress dialog, then posts to
     * the smoking endpoint. On "100" it fills the three smoking rows and calls loadDrinks without
     * dismissing the dialog, so one dialog covers the whole sequence; on "500" it goes straight to
     * loadDrinks.
     */
    void loadSmoking() {
        if (!isNetworkAvailable(getApplicationContext())) {
            // Without a network the dialog is never created and nothing further is requested.
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            // Not cancelable, so the user waits until a later step or failure dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest postRequest = new StringRequest(Request.Method.POST, viewsmokingURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PDLifeStyle.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("responsecode");
                                    if (status.equals("100")) {
                                        JSONObject obj;
                                        JSONArray array = jsonObject.getJSONArray("psmoking_arr");
                                        // Each row adds one entry to each of the four smoking
                                        // lists, keeping them aligned by index.
                                        for (int i = 0; i < array.length(); i++) {
                                            obj = array.getJSONObject(i);
                                            smokelist.add(array.getJSONObject(i).getString("smoke_what"));
                                            smokefromlist.add(array.getJSONObject(i).getString("fromyear"));
                                            smoketolist.add(array.getJSONObject(i).getString("toyear"));
                                            smokequantlist.add(array.getJSONObject(i).getString("smoke_quantity"));


                                        }
                                        // Rows 0, 1 and 2 are cigarettes, shisha and tobacco
                                        if (!smokequantlist.get(0).equals("0") && !smokequantlist.get(0).equals("")) {
                                            editcigratte.setText("" + smokequantlist.get(0));
                                        }
                                        if (!smokequantlist.get(1).equals("0") && !smokequantlist.get(1).equals("")) {
                                            editshisha.setText("" + smokequantlist.get(1));
                                        }
                                        if (!smokequantlist.get(2).equals("0") && !smokequantlist.get(2).equals("")) {
                                            edittobacco.setText("" + smokequantlist.get(2));
                                        }
                                        // Start years follow the same skip rule: row 0 goes to
                                        // yearfrom, row 1 to yearfrom1 and row 2 to yearfrom2.
                                        if (!smokefromlist.get(0).equals("0") && !smokefromlist.get(0).equals("")) {
                                            yearfrom.setText("" + smokefromlist.get(0));
                                        }
                                        if (!smokefromlist.get(1).equals("0") && !smokefromlist.get(1).equals("")) {
                                            yearfrom1.setText("" + smokefromlist.get(1));
                                        }
                                        if (!smokefromlist.get(2).equals("0") && !smokefromlist.get(2).equals("")) {
                                            yearfrom2.setText("" + smokefromlist.get(2));
                                        }
                                        // End years: row 0 goes to yearto, row 1 to yearto1 and
                                        // row 2 to yearto2.
                                        if (!smoketolist.get(0).equals("0") && !smoketolist.get(0).equals("")) {
                                            yearto.setText("" + smoketolist.get(0));
                                        }
                                        if (!smoketolist.get(1).equals("0") && !smoketolist.get(1).equals("")) {
                                            yearto1.setText("" + smoketolist.get(1));
                                        }
                                        if (!smoketolist.get(2).equals("0") && !smoketolist.get(2).equals("")) {
                                            yearto2.setText("" + smoketolist.get(2));
                                        }
                                        // The drinking request starts only after the smoking
                                        // fields are set, and the dialog stays open for it.
                                        loadDrinks();

                                    } else {
                                        // Code "500" counts as no smoking data and the sequence
                                        // continues; other codes stop it with an alert.
                                        if (status.equals("500")) {
                                            loadDrinks();
                                        } else {
                                            pDialog.dismiss();
                                            new MaterialDialog.Builder(PDLifeStyle.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure closes the dialog and ends the sequence without
                                // an alert.
                                pDialog.dismiss();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error ends the sequence: the dialog closes and
                            // the alert shows.
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PDLifeStyle.this)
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
                    // Same form body as the other two requests: the "pid" extra under the key
                    // "userid".
                    params.put("userid", getIntent().getStringExtra("pid"));
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);

        }

    }


    /**
     * Second step, started by loadSmoking on "100" or "500". Posts the patient id to the drinking
     * endpoint, fills the tea, coffee and alcohol rows, then calls loadLifeSycle on "100" or
     * "500". It depends on pDialog already showing.
     */
    void loadDrinks() {
        if (!isNetworkAvailable(getApplicationContext())) {
            // The dialog from loadSmoking is still open, so it is closed before the alert and
            // nothing further is requested.
            pDialog.dismiss();
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            StringRequest postRequest = new StringRequest(Request.Method.POST, viewdrinkingURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PDLifeStyle.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("responsecode");
                                    if (status.equals("100")) {
                                        JSONObject obj;
                                        JSONArray array = jsonObject.getJSONArray("pdrinking_arr");
                                        // Each row adds aligned entries to drinklist, fromlist,
                                        // tolist and quantlist.
                                        for (int i = 0; i < array.length(); i++) {
                                            obj = array.getJSONObject(i);
                                            drinklist.add(array.getJSONObject(i).getString("drink_what"));
                                            fromlist.add(array.getJSONObject(i).getString("fromyear"));
                                            tolist.add(array.getJSONObject(i).getString("toyear"));
                                            quantlist.add(array.getJSONObject(i).getString("drink_quantity"));


                                        }
                                        // Rows 0, 1 and 2 are tea, coffee and alcohol
                                        if (!quantlist.get(0).equals("0") && !quantlist.get(0).equals("")) {
                                            edittea.setText("" + quantlist.get(0));
                                        }
                                        if (!quantlist.get(2).equals("0") && !quantlist.get(2).equals("")) {
                                            editalcohol.setText("" + quantlist.get(2));
                                        }
                                        if (!quantlist.get(1).equals("0") && !quantlist.get(1).equals("")) {
                                            edittea12.setText("" + quantlist.get(1));
                                        }
                                        // Start years: row 0 goes to yearfrom3, row 2 to yearfrom4
                                        // and row 1 to teaspincoff.
                                        if (!fromlist.get(0).equals("0") && !fromlist.get(0).equals("")) {
                                            yearfrom3.setText("" + fromlist.get(0));
                                        }

                                        if (!fromlist.get(2).equals("0") && !fromlist.get(2).equals("")) {
                                            yearfrom4.setText("" + fromlist.get(2));
                                        }
                                        if (!fromlist.get(1).equals("0") && !fromlist.get(1).equals("")) {
                                            teaspincoff.setText("" + fromlist.get(1));
                                        }
                                        // End years: row 0 goes to yearto3 (view R.id.teatospin),
                                        // row 2 to yearto4 and row 1 to teatospin (view
                                        // R.id.teatospin12).
                                        if (!tolist.get(0).equals("0") && !tolist.get(0).equals("")) {
                                            yearto3.setText("" + tolist.get(0));
                                        }
                                        if (!tolist.get(2).equals("0") && !tolist.get(2).equals("")) {
                                            yearto4.setText("" + tolist.get(2));
                                        }
                                        if (!tolist.get(1).equals("0") && !tolist.get(1).equals("")) {
                                            teatospin.setText("" + tolist.get(1));
                                        }

                                        // Exercise details load last, and that step dismisses the
                                        // dialog.
                                        loadLifeSycle();
                                    } else {
                                        // As in loadSmoking, "500" lets the sequence continue and
                                        // other codes stop it with an alert.
                                        if (status.equals("500")) {
                                            loadLifeSycle();
                                        } else {
                                            pDialog.dismiss();
                                            new MaterialDialog.Builder(PDLifeStyle.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure closes the dialog and ends the sequence without
                                // an alert.
                                pDialog.dismiss();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or server error ends the sequence here, before the
                            // exercise request is made.
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PDLifeStyle.this)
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
                    // Same form body as the smoking and exercise requests.
                    params.put("userid", getIntent().getStringExtra("pid"));
                    return params;
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(postRequest);

        }

    }
}
