/*
 * Collects a booking for one doctor and time slot and hands it to the next screen as intent
 * extras. onCreate restores the slot and doctor id, falling back to LOGINCHECK when the intent
 * lacks them, and loadFees then fetches the doctor's fee for each meeting method and hides the
 * methods priced "no". Images picked with the attach button are uploaded by UploadAsyncTask, and
 * their URLs are collected in images. book reads the checked method and its fee, saves the fee and
 * image list to LOGINCHECK, and opens payment or quick login with the same extras.
 */
package com.obberel.AmrMasoud.Patient.BookAppointment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.QuickLogin;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Patient.BookAppointment.Payment.PatientPaymentMethod;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Utilities.MyHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking form between SelectTime and the payment: meeting method (with the doctor's fee for it),
 * purpose, current condition, consent to share the medical record and attached images. Continues
 * to PatientPaymentMethod when a patient is logged in, otherwise to QuickLogin.
 */
public class BookAppoinment extends AppCompatActivity {

    /**
     * Request code that links the gallery result in onActivityResult back to the attach button.
     */
    static final int PICK_IMAGE_REQUEST = 1;

    TextView txtdate, txtimages;
    RadioButton rdvideo, rdclinic, rdhome, rdinternational;
    Spinner meetpurpose;
    EditText editcondition;
    CheckBox shareinformation;
    Button attach, button_back, submit;
    ProgressBar uploadprogress;

    String webUrl, doctorURL, uploadURL;
    String bookDate, doctorId;
    /**
     * Fee per meeting method as set by loadFees; "no" is both the value before loading and the
     * value that hides a method.
     */
    String video = "no", clinic = "no", home = "no", international = "no";
    /**
     * URLs of the uploaded images in upload order; book joins them with commas.
     */
    ArrayList<String> images = new ArrayList<String>();

    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appoinment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // The script names are appended directly to the stored base URL.
        webUrl = sharedpreferences_url.getString("web_url", null);
        doctorURL = webUrl + "doctor-details.php";
        uploadURL = webUrl + "upload-audio.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // SelectTime passes the slot and the doctor. QuickLogin's back button passes nothing, so
        // both are kept in LOGINCHECK and read back from there.
        bookDate = getIntent().getStringExtra("BookDate");
        doctorId = getIntent().getStringExtra("doc_userid");
        if (bookDate == null) {
            bookDate = sharedpreferences.getString("BookDate", null);
        }
        if (doctorId == null) {
            doctorId = sharedpreferences.getString("Docid", null);
        }
        // Both values are written back even when they came from the intent, so LOGINCHECK always
        // holds the latest slot for a later start without extras.
        editor.putString("BookDate", bookDate).apply();
        editor.putString("Docid", doctorId).apply();

        txtdate = (TextView) findViewById(R.id.date);
        txtimages = (TextView) findViewById(R.id.txtimages);
        rdvideo = (RadioButton) findViewById(R.id.checkvideo);
        rdclinic = (RadioButton) findViewById(R.id.checkclinic);
        rdhome = (RadioButton) findViewById(R.id.checkhome);
        rdinternational = (RadioButton) findViewById(R.id.checkinternational);
        meetpurpose = (Spinner) findViewById(R.id.meetpurpose);
        editcondition = (EditText) findViewById(R.id.conditionedit);
        shareinformation = (CheckBox) findViewById(R.id.shareinformation);
        attach = (Button) findViewById(R.id.attach);
        uploadprogress = (ProgressBar) findViewById(R.id.uploadprogress);
        button_back = (Button) findViewById(R.id.btn);
        submit = (Button) findViewById(R.id.continue_button);

        txtdate.setText(bookDate);

        // The spinner position is sent as meeting_purpose; every entry is a real purpose.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(BookAppoinment.this, android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.meetPurposeList));
        meetpurpose.setAdapter(adapter);

        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets any app that can return an image handle the pick; the chosen content URI
                // comes back to onActivityResult.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE_REQUEST);
            }
        });

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // book only checks that a meeting method is chosen; purpose, condition and images
                // may be left as they are.
                book();
            }
        });

        // The options show their layout labels until the fee response arrives.
        loadFees();
    }

    /**
     * The fee of each meeting method comes from doctor-details.php; "no" means the doctor does not
     * offer that method, and its option is hidden.
     */
    void loadFees() {
        // Without a network the request is not sent, so every fee stays "no" and all four options
        // stay visible with their plain labels.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(BookAppoinment.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(BookAppoinment.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            // The dialog cannot be cancelled by the user; only the response listener or the error
            // listener dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, doctorURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String code = jsonResponse.getString("responsecode");
                        // Fees are read only when responsecode is "100" and responsecodefees is
                        // "200". A "100" without the second value shows the doctor-not-available
                        // alert, and any other code shows the connection alert.
                        if (code.equals("100") && jsonResponse.getString("responsecodefees").equals("200")) {
                            JSONObject fees = jsonResponse.getJSONObject("fees");
                            video = fees.getString("video_fees");
                            clinic = fees.getString("clinic_fees");
                            home = fees.getString("home_fees");
                            international = fees.getString("international_fees");
                            // An option keeps its label and gains the fee in brackets; for
                            // example, a label X with video_fees "150" becomes "X (150)".
                            showFee(rdvideo, video);
                            showFee(rdclinic, clinic);
                            showFee(rdhome, home);
                            // Only the international fee is normalized here: a JSON null read
                            // through getString arrives as the text "null", and either that or an
                            // empty string becomes "no", so the option is hidden.
                            if (international.equals("null") || international.equals("")) {
                                international = "no";
                            }
                            showFee(rdinternational, international);
                        } else if (code.equals("100")) {
                            new MaterialDialog.Builder(BookAppoinment.this)
                                    .title(R.string.alert)
                                    .content(R.string.SorryDoctornotavailableinanyconsultation)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            new MaterialDialog.Builder(BookAppoinment.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only printed; the dialog is already dismissed and
                        // the options keep their labels.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(BookAppoinment.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                // Sends doctorId, the language from getLocal, and the Latitude and Longitude
                // stored in BOOKING_LOCATION as form fields.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", doctorId);
                    params.put("lang", getLocal());
                    SharedPreferences getshareValue = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
                    params.put("Latitude", getshareValue.getString("Latitude", null));
                    params.put("Longitude", getshareValue.getString("Longitude", null));
                    return params;
                }
            };
            // A new request queue is created for each load.
            RequestQueue requestQueue = Volley.newRequestQueue(BookAppoinment.this);
            requestQueue.add(request);
        }
    }

    void showFee(RadioButton option, String fee) {
        if (fee.equals("no")) {
            option.setVisibility(View.GONE);
        } else {
            option.setText(option.getText() + " (" + fee + ")");
            option.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the form on. meeting_method uses the English names the consultation lists translate.
     */
    void book() {
        // The options are tested in the order video, clinic, home, international, and the first
        // checked one sets both the method name and its fee.
        String meeting_method, fees;
        if (rdvideo.isChecked()) {
            meeting_method = "Video";
            fees = video;
        } else if (rdclinic.isChecked()) {
            meeting_method = "Clinic Visit";
            fees = clinic;
        } else if (rdhome.isChecked()) {
            meeting_method = "Home Visit";
            fees = home;
        } else if (rdinternational.isChecked()) {
            meeting_method = "International Consultation";
            fees = international;
        } else {
            // With no method chosen, a toast is shown and nothing is saved or started.
            Toast.makeText(BookAppoinment.this, R.string.PleaseSelectAnyOneField, Toast.LENGTH_SHORT).show();
            return;
        }
        // Two uploads give "url1,url2", and no uploads give an empty string.
        String vwimages = TextUtils.join(",", images);

        // PatientPaymentMethod reads the amount from LOGINCHECK "fees".
        editor.putString("fees", fees).apply();
        // The joined image list is stored in LOGINCHECK as well as sent as an extra.
        editor.putString("image", vwimages).apply();

        String userid = sharedpreferences.getString("ID", null);
        String userrole = sharedpreferences.getString("UserRole", null);
        Intent go;
        // A user goes straight to payment, with their ID as pid, only when the stored ID is
        // non-empty and UserRole is "2". A missing or empty ID, or any other role, leads to
        // QuickLogin.
        if (userid != null && !userid.equals("") && "2".equals(userrole)) {
            go = new Intent(BookAppoinment.this, PatientPaymentMethod.class);
            go.putExtra("pid", userid);
        } else {
            go = new Intent(BookAppoinment.this, QuickLogin.class);
        }
        // The share flag is "1" when the box is ticked and "0" otherwise.
        go.putExtra("vwshareInformation", shareinformation.isChecked() ? "1" : "0");
        go.putExtra("vwmeeting_method", meeting_method);
        // The purpose is sent as its index in meetPurposeList, so the first entry is "0";
        // reordering that array changes which purpose an index stands for.
        go.putExtra("vwmeeting_purpose", String.valueOf(meetpurpose.getSelectedItemPosition()));
        go.putExtra("vwcurrent_medical_condition", editcondition.getText().toString());
        go.putExtra("vwfees", fees);
        go.putExtra("vwbookingdatetime", bookDate);
        // Every new booking starts with status "active".
        go.putExtra("vwstatus", "active");
        go.putExtra("vwimages", vwimages);
        go.putExtra("did", doctorId);
        // The slot is sent twice: as vwbookingdatetime for the booking, and as BookDate under the
        // key this screen itself reads.
        go.putExtra("BookDate", bookDate);
        startActivity(go);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data and is ignored; each accepted pick starts its own
        // upload.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            new UploadAsyncTask().execute(data.getData());
        }
    }

    /**
     * Uploads one picked image through the multipart upload script; the stored file is then
     * served under web_url + "audiorecordings/" by its name.
     */
    class UploadAsyncTask extends AsyncTask<Uri, Integer, String> {
        String fileName;

        @Override
        protected void onPreExecute() {
            // The name is the current time in milliseconds followed by BookingImage.jpg, which
            // keeps uploads made at different moments apart.
            fileName = System.currentTimeMillis() + "BookingImage.jpg";
            uploadprogress.setProgress(0);
            uploadprogress.setVisibility(View.VISIBLE);
            // The attach button stays disabled until onPostExecute, so this screen runs only one
            // upload at a time.
            attach.setEnabled(false);
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                // The whole image is read into memory first, because the multipart entity is built
                // from a byte array.
                InputStream in = getContentResolver().openInputStream(uris[0]);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();

                Map<String, String> params = new HashMap<String, String>();
                params.put("name", "uploadedfile");
                // Both the file part and the name field are called uploadedfile; the listener
                // sends progress back through publishProgress below.
                MyHttpEntity entity = new MyHttpEntity("uploadedfile", fileName, bytes.toByteArray(), params, new UploadProgressListener(this));

                HttpURLConnection connection = (HttpURLConnection) new URL(uploadURL).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", entity.getContentType());
                // Fixed-length streaming sends the body with a known Content-Length instead of
                // letting the connection buffer it in full.
                connection.setFixedLengthStreamingMode((int) entity.getContentLength());
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
                int status = connection.getResponseCode();
                connection.disconnect();
                // Any 2xx status counts as success: 200 or 201 divided by 100 gives 2, while 404
                // gives 4 and falls through to null.
                if (status / 100 == 2) {
                    return webUrl + "audiorecordings/" + fileName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result tells onPostExecute the upload failed, whether the cause was a non-2xx
            // status or an exception.
            return null;
        }

        /**
         * Called by UploadProgressListener from the upload thread; AsyncTask's own method is
         * protected.
         */
        void publishProgress(int progress) {
            // AsyncTask then delivers the value to onProgressUpdate on the UI thread.
            super.publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the progress reported by UploadProgressListener, shown against the
            // bar's layout maximum.
            uploadprogress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String url) {
            uploadprogress.setVisibility(View.GONE);
            attach.setEnabled(true);
            if (url == null) {
                new MaterialDialog.Builder(BookAppoinment.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                // The count shows how many images were uploaded, for example "2" after two
                // successes; failed uploads are not added.
                images.add(url);
                txtimages.setText(String.valueOf(images.size()));
            }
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

    public String getLocal() {
        // A language saved under My_Lang in settings takes priority over the device language; for
        // example, "ar" saved on an English device sends "ar".
        String deviceLocalName = Locale.getDefault().getLanguage();
        SharedPreferences getPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        return getPrefs.getString("My_Lang", deviceLocalName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the form, while the slot and doctor stay saved in LOGINCHECK.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
