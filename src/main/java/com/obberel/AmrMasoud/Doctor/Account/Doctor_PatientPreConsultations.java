/*
 * Lists a patient's previous consultations and opens one in a details screen when tapped. onCreate
 * reads the patient id from the "pid" extra, builds the endpoint from the stored base URL, and
 * wires pull-to-refresh, a retry button and a refresh menu item, all of which call load(). load
 * clears the list, checks connectivity, POSTs the patient id with the device's current time, and
 * turns the "fconslt_arr" array into DoctorConsultationClass rows whose payment and meeting method
 * are translated to the language from getLocal. The consulatations list is shared between load and
 * the item click listener, which reads it by row position, while the request queue is created on
 * first use, reused and stopped in onDestroy.
 */
package com.obberel.AmrMasoud.Doctor.Account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.adapter.DoctorConsultationAdapter;
import com.obberel.AmrMasoud.adapter.PatientConsultationAdapter;
import com.obberel.AmrMasoud.model.DoctorConsultationClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctor_PatientPreConsultations extends AppCompatActivity {

    ListView lvMain;
    String PID,userid;
    /**
     * Replaced with a fresh list on every load, and the adapter is built from the same list, so
     * list view positions match indexes here.
     */
    ArrayList<DoctorConsultationClass> consulatations;
    String viewpatientpreviousconsultationURL,updatetoken;

    SharedPreferences sharedpreferences_url;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    Button retry;
    /**
     * l_network shows a connection problem with the retry button; nodata shows that the server
     * returned no consultations.
     */
    LinearLayout l_network,nodata;
    /**
     * Created lazily on the first network load, reused by later loads and stopped in onDestroy.
     */
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor__patient_pre_consultations);
        // PID is sent unchanged as the "pid" POST parameter on every load.
        PID = getIntent().getStringExtra("pid");

        final SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The swipe spinner is hidden at once because load shows its own blocking progress
                // dialog.
                pullToRefresh.setRefreshing(false);
                load();
            }
        });

        consulatations = new ArrayList<DoctorConsultationClass>();

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        viewpatientpreviousconsultationURL = sharedpreferences_url.getString("web_url", null) + "view-patient-previous-consultation-new.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);

        // nodata is bound to the layout with id l_data.
        nodata = findViewById(R.id.l_data);
        lvMain = (ListView) findViewById(R.id.lvMain);
        l_network=(LinearLayout)findViewById(R.id.l_network);
        retry=(Button)findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Each extra copies one field of the tapped row into the details screen, using
                // keys prefixed with "v".
                Intent i=new Intent(Doctor_PatientPreConsultations.this,Doctor_PatientPreConsultationsDetails.class);
                i.putExtra("vbookid", consulatations.get(position).getBookid());
                i.putExtra("vpid", consulatations.get(position).getPatientid());
                i.putExtra("vdid", consulatations.get(position).getDocid());
                i.putExtra("vshare",consulatations.get(position).getShareInformation());
                i.putExtra("vmeet",consulatations.get(position).getMeeting_method());
                // meeting_purpose must be an integer string within the bounds of meetPurposeList;
                // for example "2" sends the third label, while a non-numeric value makes parseInt
                // throw.
                i.putExtra("vpurpose",getResources().getStringArray(R.array.meetPurposeList)[Integer.parseInt(consulatations.get(position).getMeeting_purpose())]);
                i.putExtra("vcondition", consulatations.get(position).getCurrent_medical_condition());

                i.putExtra("vfees",consulatations.get(position).getFees());
                // Payment and meeting method were already translated in load, so the details
                // screen receives the localized text rather than the server value.
                i.putExtra("vpayment",consulatations.get(position).getPayment_method());
                i.putExtra("vbookdate", consulatations.get(position).getBookingdatetime());
                i.putExtra("vcreatedate", consulatations.get(position).getCreateddatetime());
                i.putExtra("vstatus", consulatations.get(position).getStatus());
                i.putExtra("vimages", consulatations.get(position).getImages());

                i.putExtra("vpnamw", consulatations.get(position).getPatient_name());
                i.putExtra("vpphone", consulatations.get(position).getPhone());
                startActivity(i);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Initial fetch; later fetches come from pull-to-refresh, the retry button or the refresh
        // menu item.
        load();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatchers when the activity is destroyed; queue is null if no
        // network load ever ran.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        // The inflated menu supplies the item whose id R.id.refersh triggers a reload below.
        menuInflater.inflate(R.menu.refresh, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        //noinspection SimplifiableIfStatement

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        if (item.getItemId() == R.id.refersh) {

            load();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void load() {

        // Both status panels are hidden first so a previous error or empty state does not linger
        // during the new request.
        l_network.setVisibility(View.INVISIBLE);
        nodata.setVisibility(View.INVISIBLE);

        // Swapping in an empty list and adapter clears stale rows straight away, so the item click
        // listener cannot index old data while the request is pending.
        consulatations = new ArrayList<DoctorConsultationClass>();
        lvMain.setAdapter(new DoctorConsultationAdapter(this,consulatations));

        if(!isNetworkAvailable(this))
        {
            // Offline, the list stays empty and only the network panel is shown; the retry button
            // calls load again.
            l_network.setVisibility(View.VISIBLE);
        }
        else
        {
            l_network.setVisibility(View.INVISIBLE);
            nodata.setVisibility(View.INVISIBLE);

            // Not cancelable, so input is blocked until the success or error listener dismisses
            // it.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST, viewpatientpreviousconsultationURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        // A null body is treated like a failed connection and shows the retry
                        // panel.
                        if (response == null) {
                            l_network.setVisibility(View.VISIBLE);
                        } else {


                            JSONObject jsonObject = new JSONObject(response);
                            String responsecode = jsonObject.getString("responsecode");
                            if (responsecode.equals("100")) {
                                // Each element must contain every key read below, or getString
                                // throws JSONException and the toast is shown with the list only
                                // partly filled.
                                JSONArray arr = jsonObject.getJSONArray("fconslt_arr");
                                for (int i = 0; i < arr.length(); i++) {
                                    jsonObject = arr.getJSONObject(i);
                                    String payment = jsonObject.getString("payment_method");
                                    // Only "Coupon" and "Insurance" are translated; any other
                                    // payment value passes through unchanged. For example,
                                    // "Insurance" with language "fr" becomes "Assurance", and
                                    // "Coupon" stays "Coupon" for every language except "ar".
                                    if (payment.equals("Coupon")) {
                                        // getLocal reads the settings preferences on every
                                        // comparison, so each translation may call it up to twice.
                                        if(getLocal().equals("ar"))
                                        {
                                            payment = "كوبون";
                                        }
                                        else if(getLocal().equals("fr"))
                                        {
                                            payment = "Coupon";
                                        }
                                        else
                                        {
                                            payment = "Coupon";
                                        }
                                    } else if (payment.equals("Insurance")) {
                                        if(getLocal().equals("ar"))
                                        {
                                            payment = "تأمين";
                                        }
                                        else if(getLocal().equals("fr"))
                                        {
                                            payment = "Assurance";
                                        }
                                        else
                                        {
                                            payment = "Insurance";
                                        }
                                    }

                                    String meetm = jsonObject.getString("meeting_method");
                                    // Four known meeting methods get Arabic, French or English
                                    // labels; any other value is kept as sent. For example,
                                    // "Clinic Visit" with language "fr" becomes "Visite à la
                                    // clinique".
                                    if (meetm.equals("Home Visit")) {
                                        if(getLocal().equals("ar"))
                                        {
                                            meetm = "زيارة منزلية";
                                        }
                                        else if(getLocal().equals("fr"))
                                        {
                                            meetm = "Visite à domicile";
                                        }
                                        else
                                        {
                                            meetm = "Home Visit";
                                        }
                                    } else if (meetm.equals("Video")) {
                                        if(getLocal().equals("ar"))
                                        {
                                            meetm = "فيديو";
                                        }
                                        else if(getLocal().equals("fr"))
                                        {
                                            meetm = "Vidéo";
                                        }
                                        else
                                        {
                                            meetm = "Video";
                                        }
                                    } else if (meetm.equals("Clinic Visit")) {
                                        if(getLocal().equals("ar"))
                                        {
                                            meetm = "زيارة العيادة";
                                        }
                                        else if(getLocal().equals("fr"))
                                        {
                                            meetm = "Visite à la clinique";
                                        }
                                        else
                                        {
                                            meetm = "Clinic Visit";
                                        }
                                    } else if (meetm.equals("International Consultation")) {
                                        if(getLocal().equals("ar"))
                                        {
                                            meetm = "استشارة دولية";
                                        }
                                        else if(getLocal().equals("fr"))
                                        {
                                            meetm = "Consultation Internationale";
                                        }
                                        else
                                        {
                                            meetm = "International Consultation";
                                        }
                                    }

                                    // The row stores the translated meetm and payment, passes
                                    // "doctor_name" and an empty final argument, and reads "docid"
                                    // through arr.getJSONObject(i), the same element jsonObject
                                    // holds.
                                    consulatations.add(new DoctorConsultationClass(jsonObject.getString("bookid"), jsonObject.getString("patientid"), arr.getJSONObject(i).getString("docid"), jsonObject.getString("shareInformation"),
                                            meetm, jsonObject.getString("meeting_purpose"),
                                            jsonObject.getString("current_medical_condition"), jsonObject.getString("fees"),
                                            payment, jsonObject.getString("bookingdatetime"), jsonObject.getString("createddatetime"), jsonObject.getString("status"),
                                            jsonObject.getString("images"), jsonObject.getString("doctor_name"), ""));

                                }
                                // Results use PatientConsultationAdapter, whereas the empty
                                // placeholder set in load uses DoctorConsultationAdapter.
                                PatientConsultationAdapter patientAdapter = new PatientConsultationAdapter(Doctor_PatientPreConsultations.this, consulatations);

                                lvMain.setAdapter(patientAdapter);
                                // A "100" reply with an empty array shows the no-data panel over
                                // the empty list.
                                if (arr.length() == 0) {
                                    nodata.setVisibility(View.VISIBLE);
                                }
                            } else if (responsecode.equals("500")) {
                                // Code "500" means the patient has no previous consultations,
                                // which shows the no-data panel rather than an error.
                                nodata.setVisibility(View.VISIBLE);
                            } else {
                                // Any other response code is shown as a connection problem so the
                                // user can retry.
                                l_network.setVisibility(View.VISIBLE);
                            }


                        }
                    } catch (JSONException e) {

                        // A parse failure keeps any rows added before the failing element but does
                        // not refresh the adapter for them.
                        Toast.makeText(Doctor_PatientPreConsultations.this, R.string.SomeErrorOccurredPleaseTryAgain, Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // Volley errors such as timeouts or HTTP failures all show the retry panel.
                    l_network.setVisibility(View.VISIBLE);

                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Date c = new Date();
                    // The device's local time is sent as "cur", formatted yyyy-MM-dd HH:mm:ss with
                    // ASCII digits, for example "2020-01-31 14:05:09", with no time zone attached.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String formattedDate = df.format(c.getTime());

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pid", PID);
                    params.put("cur", formattedDate);
                    return params;
                }
            };

            // Reusing one queue avoids creating new dispatcher threads on every refresh.
            if (queue == null) {
                queue = Volley.newRequestQueue(this);
            }
            // Clearing the cache and disabling caching for this request makes every load fetch
            // fresh data from the server.
            queue.getCache().clear();
            request.setShouldCache(false);
            queue.add(request);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; it does not
     * confirm that the server is reachable.
     */
    public static boolean isNetworkAvailable(Context activity) {

        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * The "My_Lang" value saved in the "settings" preferences wins over the device language; with
     * nothing saved and a device language of "fr", it returns "fr".
     */
    public String getLocal()
    {
        String lang=Locale.getDefault().getLanguage();

        SharedPreferences s=getSharedPreferences("settings", Context.MODE_PRIVATE);
        String language=s.getString("My_Lang",lang);
        return language;
    }

}
