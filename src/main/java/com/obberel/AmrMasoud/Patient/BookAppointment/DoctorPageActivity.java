/*
 * Shows one doctor's profile and fees and lets the patient go on to book a time with that doctor.
 * On creation it builds the "doctor-details.php" address from the base URL stored in the
 * "webservice_url" preferences and sends the doctor id, language and stored booking coordinates in
 * a Volley POST. The response handler fills the fee rows, name, specialization and photo, stores
 * the doctor's country, and keeps the location and time-zone strings in fields. When the response
 * carries a CV link, a PDF download starts; this activity is that download's listener and attaches
 * the pager adapter when the download succeeds. The Book button passes the fields last filled by
 * the response on to SelectTime, so pressing it before the response arrives sends their starting
 * values.
 */
package com.obberel.AmrMasoud.Patient.BookAppointment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadFile.Listener so the remote CV download reports back through onSuccess,
 * onFailure and onProgressUpdate.
 */
public class DoctorPageActivity extends AppCompatActivity implements DownloadFile.Listener {
    TextView txtName, txtWorkAt;
    /**
     * Filled only from the "docs_arr" object of a successful response; loadData and loadCV read
     * them, so both run only after these assignments.
     */
    String doc_docName, doc_specialization_txt, doc_cv, doc_image;
    ImageView profile_image, flag_image,close;
    Button btBook;
    LinearLayout layout_avail, lvideo, lclinic, lhome, layoutinternationalfess;
    LinearLayout lnrNodata;

    TextView txtHome, txtclinic, textvid, txtinternational;
    String json_content1;
    TextView clinic, fees, speciality, speciality11, dnoapp, notdoctornotavail;
    /**
     * Sent as "userid" in the request and passed on to SelectTime: the doctor picked in
     * FindDoctorActivity ("doc_userid" extra), or this fixed doctor when the intent names none.
     */
    String doc_userid = "12165";
    /**
     * Set to true when the fees block is shown (code "200") and to false when the doctor is marked
     * unavailable (code "300").
     */
    boolean avail = false;
    TextView name1, project_location, language, textView;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    String doctorURL;
    /**
     * lon1 and lat1 start as "" and keep that value in the SelectTime extras until a response
     * replaces them.
     */
    String add1 = "";
    String lon1 = "";
    String lat1 = "";
    /**
     * address, employer, employement, GMTText and timedifferencetxt stay null until the response
     * sets them from "docs_arr".
     */
    String address;
    String employer;
    String employement;
    String GMTText;
    String timedifferencetxt;
    PDFViewPager pdfViewPager;
    LinearLayout l_no_files;
    PDFPagerAdapter adapter;
    WebView webView_cv;
    SharedPreferences sharedpreferences_url;
    /**
     * Shared by the details request and the CV download: loadCV replaces it with a new dialog
     * after the first has been dismissed, so onSuccess and onFailure close the download's dialog.
     */
    ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_page);
        lnrNodata = (LinearLayout) findViewById(R.id.lnrNodata);
        textvid = (TextView) findViewById(R.id.textvid);
        txtclinic = (TextView) findViewById(R.id.txtclinic);
        txtHome = (TextView) findViewById(R.id.txtHome);
        lclinic = (LinearLayout) findViewById(R.id.layoutclinicfess);
        lvideo = (LinearLayout) findViewById(R.id.layoutvideofess);
        lhome = (LinearLayout) findViewById(R.id.layouthomefess);
        layoutinternationalfess = (LinearLayout) findViewById(R.id.layoutinternationalfess);
        txtinternational = (TextView) findViewById(R.id.txtinternational);
        layout_avail = (LinearLayout) findViewById(R.id.layout_avail);
        notdoctornotavail = (TextView) findViewById(R.id.notdoctornotavail);
        dnoapp = (TextView) findViewById(R.id.dnoapp);
        sharedpreferences_url = getSharedPreferences("webservice_url", MODE_PRIVATE);
        String tmpurl = sharedpreferences_url.getString("web_url", null);
        doctorURL = tmpurl + "doctor-details.php";
        // An explicit "doc_userid" extra replaces the default doctor id before the request reads
        // it.
        if (getIntent().hasExtra("doc_userid")) doc_userid = getIntent().getStringExtra("doc_userid");


        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        pdfViewPager = (PDFViewPager) findViewById(R.id.pdfViewPager);
        // Stretches the PDF pager horizontally to 1.5 times its laid-out width.
        pdfViewPager.setScaleX(1.5f);
        l_no_files = (LinearLayout) findViewById(R.id.l_no_files);
        close=(ImageView)findViewById(R.id.close);

        // Closing uses the same slide-down transition as onBackPressed, so both exits look alike.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
            }
        });

        webView_cv = (WebView) findViewById(R.id.webView);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        txtName = (TextView) findViewById(R.id.txtName);
        speciality = (TextView) findViewById(R.id.speciality);
        btBook = (Button) findViewById(R.id.btBook);
        flag_image = (ImageView) findViewById(R.id.flag_image);

        // Extras are read at click time, so they reflect whatever the latest response wrote into
        // the fields.
        btBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent noLanguage = new Intent(DoctorPageActivity.this, SelectTime.class);
                    noLanguage.putExtra("doc_userid", doc_userid);
                    noLanguage.putExtra("lon1",lon1);
                    noLanguage.putExtra("lat1",lat1);
                    noLanguage.putExtra("address",address);
                    noLanguage.putExtra("employer",employer);
                    noLanguage.putExtra("employement",employement);
                    noLanguage.putExtra("GMTText",GMTText);
                    noLanguage.putExtra("timedifferencetxt",timedifferencetxt);
                    startActivity(noLanguage);
                }
        });
        // The request starts only after every view is bound, because the response handler writes
        // straight into those views.
        loadDataFromDB();

    }



    /**
     * Puts the parsed profile into the views: an empty image URL shows the demo picture directly;
     * otherwise Glide loads the URL with that same picture as placeholder and as error image.
     */
    void loadData() {
        if (doc_image.equals("")) {
            profile_image.setImageResource(R.drawable.demo_pic);
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.demo_pic);
            requestOptions.error(R.drawable.demo_pic);
            Glide.with(this)
                    .setDefaultRequestOptions(requestOptions)
                    .load(doc_image)
                    .into(profile_image);
        }

        // org.json returns the text "null" for a JSON null, so that text is cleared along with an
        // empty name rather than shown.
        if (!doc_docName.equals(null) && !doc_docName.equals("") && !doc_docName.equals("null")) {
            txtName.setText(doc_docName);
        } else {
            txtName.setText("");
        }
        if (!doc_specialization_txt.equals(null) && !doc_specialization_txt.equals("") && !doc_specialization_txt.equals("null")) {
            speciality.setText(doc_specialization_txt);
        } else {
            speciality.setText("");
        }
    }

    /**
     * Runs when the remote CV file has been downloaded; the adapter gets only the file name taken
     * from the URL (for a link ending in "/files/cv.pdf", "cv.pdf").
     */
    @Override
    public void onSuccess(String url, String destinationPath) {
        pDialog.dismiss();
        adapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url));
        pdfViewPager.setAdapter(adapter);
    }

    @Override
    public void onFailure(Exception e) {
        pDialog.dismiss();
    }

    /**
     * Progress is not reported, so the spinner stays indeterminate for the whole download.
     */
    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after a successful CV download, so it is closed only in that
        // case.
        if (adapter != null)
            adapter.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

    }

    // Downloads the image in the background and shows it at 80% of its size
    private void showImage(String URL) {

        new Thread(new Runnable() {

            public void run() {
                Bitmap bitmap = null;
                try {
                    URL url = new URL(URL);
                    URLConnection connection = url.openConnection();
                    InputStream input = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(input);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                // Scales both axes by 0.8; a 500 x 400 image becomes 400 x 320.
                matrix.postScale(0.8f, 0.8f);
                final Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

                // Views may only be changed on the UI thread, so the scaled bitmap is handed back
                // through runOnUiThread.
                DoctorPageActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        profile_image.setImageBitmap(resizedBitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches the doctor's details when a network is connected; otherwise it shows only the
     * connection alert, and no view is filled.
     */
    void loadDataFromDB() {
        boolean isnetworkCheck = isNetworkAvailable(DoctorPageActivity.this);
        if (isnetworkCheck) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            // Not cancelable, so the screen stays blocked until the response or error handler
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    doctorURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        if (response == null) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(DoctorPageActivity.this)
                                    .title(R.string.alert)

                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();
                        } else {
                            JSONObject jsonResponse = new JSONObject(response);
                            // "100" means success; "500" and any other code show the same
                            // connection alert and leave the profile empty.
                            String code = jsonResponse.getString("responsecode");
                            if (code.equals("100")) {
                                String ncode = jsonResponse.getString("responsecodefees");
                                // Fee code "200" shows the fee rows and "300" shows the
                                // not-available notice; any other value leaves both views as the
                                // layout defines them, while the profile below is still parsed.
                                if (ncode.equals("200")) {
                                    layout_avail.setVisibility(View.VISIBLE);
                                    notdoctornotavail.setVisibility(View.GONE);
                                    avail = true;
                                    JSONObject jsonArray = jsonResponse.getJSONObject("fees");
                                    String video = jsonArray.getString("video_fees");
                                    String clinic = jsonArray.getString("clinic_fees");

                                    String home = jsonArray.getString("home_fees");
                                    String internationalfees = jsonArray.getString("international_fees");

                                    // Each fee string either hides its row when it is "no" or is
                                    // shown as the server sent it; the international fee is also
                                    // hidden for "null" or "".
                                    if (video.equals("no")) {
                                        lvideo.setVisibility(View.GONE);
                                    } else {
                                        textvid.setText(video);
                                        lvideo.setVisibility(View.VISIBLE);
                                    }

                                    if (clinic.equals("no")) {
                                        lclinic.setVisibility(View.GONE);
                                    } else {
                                        txtclinic.setText(clinic);
                                        lclinic.setVisibility(View.VISIBLE);
                                    }

                                    if (home.equals("no")) {
                                        lhome.setVisibility(View.GONE);
                                    } else {
                                        txtHome.setText(home);
                                        lhome.setVisibility(View.VISIBLE);
                                    }
                                    if (internationalfees.equals("no") || internationalfees.equals("null") || internationalfees.equals("")) {
                                        layoutinternationalfess.setVisibility(View.GONE);
                                    } else {
                                        txtinternational.setText(internationalfees);
                                        layoutinternationalfess.setVisibility(View.VISIBLE);
                                    }

                                } else if (ncode.equals("300")) {
                                    layout_avail.setVisibility(View.GONE);
                                    notdoctornotavail.setVisibility(View.VISIBLE);
                                    avail = false;
                                }
                                // "docs_arr" arrives as a string holding JSON, so it is read with
                                // getString and parsed a second time.
                                json_content1 = jsonResponse.getString("docs_arr");
                                JSONObject jsonObjectNode = new JSONObject(json_content1);
                                String country = jsonObjectNode.getString("country");
                                // Writes the country into the same "BOOKING_LOCATION" preferences
                                // file that getParams reads the coordinates from.
                                SharedPreferences getLoacationDetails = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
                                SharedPreferences.Editor editor = getLoacationDetails.edit();
                                editor.putString("HospitalCountry", country);
                                editor.apply();

                                lon1 = jsonObjectNode.getString("lon");
                                lat1 = jsonObjectNode.getString("lat");
                                address = jsonObjectNode.getString("address");
                                employer = jsonObjectNode.getString("employer");
                                employement = jsonObjectNode.getString("employement");
                                GMTText = jsonObjectNode.getString("GMTText");
                                timedifferencetxt = jsonObjectNode.getString("TimeDiffText");
                                doc_specialization_txt = jsonObjectNode.getString("specialization");

                                doc_cv = jsonObjectNode.getString("doccv");
                                doc_image = jsonObjectNode.getString("image");
                                doc_docName = jsonObjectNode.getString("name");

                                // loadData runs before loadCV; loadCV may open a second progress
                                // dialog for the download.
                                loadData();
                                loadCV();

                            } else if (code.equals("500")) {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(DoctorPageActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();

                            } else {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(DoctorPageActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                            }
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(DoctorPageActivity.this)
                            .title(R.string.alert)

                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", doc_userid);
                    params.put("lang", getLocal());
                    SharedPreferences getshareValue = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
                    String lati = getshareValue.getString("Latitude", null);
                    String longi = getshareValue.getString("Longitude", null);
                    params.put("Latitude", lati);
                    params.put("Longitude", longi);

                    return params;
                }

            };

            // Each call creates its own request queue for this single request.
            RequestQueue requestQueue = Volley.newRequestQueue(DoctorPageActivity.this);
            requestQueue.add(strReq);

        } else {
            new MaterialDialog.Builder(DoctorPageActivity.this)
                    .title(R.string.alert)

                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok).show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; this says nothing
     * about whether the server can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Uses the language saved as "My_Lang" in the "settings" preferences, falling back to the
     * device language code such as "en".
     */
    public String getLocal() {
        String deviceLocalName = Locale.getDefault().getLanguage();
        SharedPreferences getPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        return getPrefs.getString("My_Lang", deviceLocalName);
    }

    void loadCV() {
        // A CV value of "no", "null" or "" shows the no-files panel instead of the pager.
        if (doc_cv.equals("no") || doc_cv.equals("null") || doc_cv.equals("") || doc_cv == null) {
            l_no_files.setVisibility(View.VISIBLE);
            pdfViewPager.setVisibility(View.GONE);

        } else {
            l_no_files.setVisibility(View.GONE);
            pdfViewPager.setVisibility(View.VISIBLE);
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            String remoteURL = doc_cv;
            // Creating the RemotePDFViewPager starts the download, with this activity as its
            // listener; the result reaches the pager bound in onCreate through onSuccess.
            RemotePDFViewPager remotePDFViewPager =
                    new RemotePDFViewPager(DoctorPageActivity.this, remoteURL, DoctorPageActivity.this);
            remotePDFViewPager.setId(R.id.pdfViewPager);
        }
    }


}
