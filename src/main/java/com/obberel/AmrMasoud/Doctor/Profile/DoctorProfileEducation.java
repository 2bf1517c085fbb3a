/*
 * Shows a doctor's specialization and stored CV, and lets the doctor pick a PDF and upload it as
 * their CV. onCreate reads the server base address and the logged-in user ID from shared
 * preferences, wires the buttons and the drawer, then calls loadData. A finished pick comes back
 * through onActivityResult, which starts UploadAsyncTask. The task reads the file on a background
 * thread and posts it as multipart data while a horizontal dialog shows percent; on HTTP 200 it
 * calls loadData again so the new CV address appears. The drawer menu moves among the profile
 * steps and other doctor screens, exits, or logs out through the server.
 */
package com.obberel.AmrMasoud.Doctor.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Doctor.Account.Future_Consultation;
import com.obberel.AmrMasoud.Doctor.Account.previous_Consultation;
import com.obberel.AmrMasoud.Doctor.Home.DocotorChangePassword;
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.MyHttpEntity;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the doctor profile: the specialization and CV from doctor-details.php, and the
 * upload of a CV file (PDF) with its progress shown in percent.
 */
public class DoctorProfileEducation extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code that ties the file picker's result back to onActivityResult; a result under any
     * other code is ignored there.
     */
    static final int PICK_CV = 1;

    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * sharedpreferences is the login store, which holds the user ID under "ID";
     * sharedpreferences_url holds the server base address under "web_url".
     */
    SharedPreferences sharedpreferences, sharedpreferences_url;
    /**
     * Editor on the login store, used only by logout to wipe it.
     */
    SharedPreferences.Editor editor;
    /**
     * doctorURL, uploadURL and updatetoken are full script addresses built once in onCreate from
     * the base address; userid is read once there and sent with every request.
     */
    String doctorURL, uploadURL, updatetoken, userid;
    Button button_back, submit, upload;
    TextView specialization, cv;
    /**
     * Shared between UploadAsyncTask's callbacks: created and shown in onPreExecute, advanced in
     * onProgressUpdate and dismissed in onPostExecute.
     */
    ProgressDialog uploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile_education);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the action bar's title text; the toolbar still hosts the drawer toggle set up
        // below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // The script name is appended directly with nothing in between, so any separator must
        // already end the stored base.
        doctorURL = sharedpreferences_url.getString("web_url", null) + "doctor-details.php";
        // The app's one multipart upload script; it keeps the file under the name it is sent with.
        uploadURL = sharedpreferences_url.getString("web_url", null) + "upload-audio.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Null when no login was stored; every request and the upload file name carry this value
        // as it is.
        userid = sharedpreferences.getString("ID", null);

        specialization = (TextView) findViewById(R.id.doc_specialization);
        cv = (TextView) findViewById(R.id.doc_cv);

        button_back = (Button) findViewById(R.id.btn);
        submit = (Button) findViewById(R.id.continue_button);
        upload = (Button) findViewById(R.id.upload_cv);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to the previous profile step without finishing this one, so Back from there
                // returns here.
                startActivity(new Intent(DoctorProfileEducation.this, DoctorProfileContactInformation.class));
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on to the next step, the doctor's available times; this screen stays on
                // the stack.
                startActivity(new Intent(DoctorProfileEducation.this, ViewDoctorAvailableTime.class));
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT limited to PDF lets the user choose a document from any app
                // that offers one; the choice comes back to onActivityResult under PICK_CV.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                startActivityForResult(intent, PICK_CV);
            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Called after the toggle is attached so the toolbar icon matches the drawer's current
        // open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the education step in the drawer; the No buttons of the exit and logout dialogs
        // put the check back on this same item.
        navigationView.setCheckedItem(R.id.nav_gallery);

        // Fills the fields from the server as soon as the screen is built.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful pick under PICK_CV that carries a content URI; a cancelled
        // picker returns RESULT_CANCELED and is dropped without a message.
        if (requestCode == PICK_CV && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Checked before the task starts so an offline device gets the alert at once, not a
            // progress dialog that ends in failure.
            if (!isNetworkAvailable(getApplicationContext())) {
                new MaterialDialog.Builder(DoctorProfileEducation.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                // The URI is handed to the task, which opens it through the content resolver on
                // its background thread.
                new UploadAsyncTask().execute(data.getData());
            }
        }
    }

    /**
     * Sends the chosen file as the multipart field "uploadedfile"; UploadProgressListener passes the
     * percentage written back through publishProgress.
     */
    class UploadAsyncTask extends AsyncTask<Uri, Integer, Integer> {

        /**
         * Fixed when the task object is built, from the userid at that moment: ID "42" gives
         * "CV42.pdf", and a null ID is joined as the text "null".
         */
        String fileName = "CV" + userid + ".pdf";

        @Override
        protected void onPreExecute() {
            // Horizontal style with a max of 100 lets the percentages from publishProgress be set
            // directly; the dialog cannot be cancelled, so it stays until onPostExecute dismisses
            // it.
            uploadDialog = new ProgressDialog(DoctorProfileEducation.this);
            uploadDialog.setMessage(getString(R.string.Pleasewait));
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setMax(100);
            uploadDialog.setCancelable(false);
            uploadDialog.show();
        }

        @Override
        protected Integer doInBackground(Uri... uris) {
            try {
                // Runs off the main thread, so reading a document that may come from another app
                // or from remote storage does not block the UI.
                InputStream in = getContentResolver().openInputStream(uris[0]);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copies the whole file into memory in chunks of up to 4096 bytes; read returns -1
                // only at the end, and a short read writes only its n bytes.
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();

                // Form fields sent with the file part: the stored name, the field name of the file
                // part, and the doctor's ID.
                Map<String, String> params = new HashMap<String, String>();
                params.put("uploadedfile", fileName);
                params.put("name", "uploadedfile");
                // The upload script records the stored file as this doctor's CV (doccv).
                params.put("userid", userid);
                // The entity gets the file's bytes and the listener that reports progress while
                // the entity writes; its content type carries the multipart boundary used in the
                // body.
                MyHttpEntity entity = new MyHttpEntity("uploadedfile", fileName, bytes.toByteArray(), params,
                        new UploadProgressListener(this));

                HttpURLConnection connection = (HttpURLConnection) new URL(uploadURL).openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", entity.getContentType());
                // Fixed-length mode sends Content-Length up front and streams the body without the
                // connection buffering it all first, so progress reported during writeTo follows
                // the actual sending; the length is cast to int because this overload takes an
                // int.
                connection.setFixedLengthStreamingMode((int) entity.getContentLength());
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
                // Reading the status completes the request; only this HTTP code is returned, and
                // the response body is never read.
                int code = connection.getResponseCode();
                connection.disconnect();
                return code;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * AsyncTask's publishProgress is protected and takes varargs; this package-level int
         * overload lets UploadProgressListener, which sits outside the task's class hierarchy,
         * post a percentage, boxed to Integer.
         */
        void publishProgress(int progress) {
            super.publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the value posted from the background; for example, 37
            // fills 37 of the dialog's 100.
            uploadDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer code) {
            // Dismissed first so the toast or alert is not hidden under the dialog.
            uploadDialog.dismiss();
            // Only HTTP 200 counts as success, whatever the body says; reloading the details then
            // shows whichever CV the server now stores.
            if (code == 200) {
                Toast.makeText(DoctorProfileEducation.this, "CV uploaded", Toast.LENGTH_SHORT).show();
                loadData();
            } else {
                new MaterialDialog.Builder(DoctorProfileEducation.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            }
        }
    }

    /**
     * Shows the doctor's specialization and CV address.
     */
    void loadData() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(DoctorProfileEducation.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Not cancellable; both the success and the error listener dismiss it, so the screen
            // is blocked until Volley answers.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST, doctorURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        JSONObject jsonresponse = new JSONObject(response);
                        String code = jsonresponse.getString("responsecode");
                        // "100" means the details were found; any other code brings the generic
                        // alert and leaves the fields unchanged.
                        if (code.equals("100")) {
                            // docs_arr is parsed from its string form, which works whether the
                            // server sends it as a nested object or as JSON text.
                            JSONObject doc = new JSONObject(jsonresponse.getString("docs_arr"));
                            specialization.setText(doc.getString("specialization"));
                            // When none of the empty markers below matches, the address is shown;
                            // otherwise cv keeps whatever text it already had.
                            String doccv = doc.getString("doccv");
                            // "no", "null" and "" mean that no CV is stored.
                            if (!doccv.equals("no") && !doccv.equals("null") && !doccv.equals("")) {
                                cv.setText(doccv);
                            }
                        } else {
                            new MaterialDialog.Builder(DoctorProfileEducation.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A malformed body or a missing key is only logged; the dialog is already
                        // dismissed and the fields stay as they were.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley errors, timeouts and error statuses alike, end in the same alert used
                    // for being offline.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(DoctorProfileEducation.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    params.put("lang", getLocal());
                    SharedPreferences location = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
                    // Latitude and Longitude are whatever was saved in BOOKING_LOCATION, or "no"
                    // when nothing was saved there.
                    params.put("Latitude", location.getString("Latitude", "no"));
                    params.put("Longitude", location.getString("Longitude", "no"));
                    return params;
                }
            };
            // A new queue for each call; the request runs on Volley's threads and its listeners
            // run on the main thread.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }
    }

    public String getLocal() {
        // Device language as a fallback, such as "en"; a language saved under "My_Lang" in
        // "settings" takes precedence.
        String lang = Locale.getDefault().getLanguage();
        SharedPreferences sp = getSharedPreferences("settings", MODE_PRIVATE);
        return sp.getString("My_Lang", lang);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise it finishes this screen and returns to
        // whatever lies beneath it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.home) {
            // CLEAR_TOP reuses a welcome screen already in the stack, dropping the screens above
            // it, and this screen is finished too.
            Intent intent = new Intent(this, DoctorWelcomeNavigation.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_camera) {
            // The other destinations are started and this screen finished, so moving through the
            // drawer does not pile up profile screens.
            startActivity(new Intent(this, DoctorProfileContactInformation.class));
            finish();
        } else if (id == R.id.nav_gallery) {

        } else if (id == R.id.nav_slideshow) {
            startActivity(new Intent(this, ViewDoctorAvailableTime.class));
            finish();
        } else if (id == R.id.nav_manage) {
            startActivity(new Intent(this, DoctorProfileChargesPayment.class));
            finish();
        } else if (id == R.id.pre_app) {
            startActivity(new Intent(this, previous_Consultation.class));
            finish();
        } else if (id == R.id.fut_app) {
            startActivity(new Intent(this, Future_Consultation.class));
            finish();
        } else if (id == R.id.chpass) {
            startActivity(new Intent(this, DocotorChangePassword.class));
            finish();
        } else if (id == R.id.exit) {
            // Exit asks first; Yes opens the device's home screen in a new task and finishes this
            // activity.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Returning true below shows the tapped item as selected, so No puts the check
                    // back on this screen's item.
                    navigationView.setCheckedItem(R.id.nav_gallery);
                }
            }).show();
        } else if (id == R.id.logout) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing is cleared here; logout asks the server first.
                            logout();
                        }
                    }).setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    navigationView.setCheckedItem(R.id.nav_gallery);
                }
            }).show();
        }

        // Reached for every item, including those that finished the activity or only opened a
        // dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Clears the push token on the server; only then the login is cleared and the services stopped.
     */
    void logout() {
        // Offline, the alert appears and the session stays as it is.
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(DoctorProfileEducation.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(DoctorProfileEducation.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest request = new StringRequest(Request.Method.POST, updatetoken, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    try {
                        JSONObject jsonresponse = new JSONObject(response);
                        // Only a "100" answer ends the session locally; any other code or a failed
                        // request leaves the login in place.
                        if (jsonresponse.getString("responsecode").equals("100")) {
                            // commit writes the cleared login store synchronously, so the ID is
                            // gone before the login screen starts.
                            editor.clear().commit();
                            // Each service is stopped by class; stopping one that is not running
                            // has no effect.
                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                            stopService(new Intent(getBaseContext(), SPEndCall.class));
                            Intent in = new Intent(DoctorProfileEducation.this, LoginActivity.class);
                            in.addCategory(Intent.CATEGORY_HOME);
                            // CLEAR_TASK together with NEW_TASK starts the login screen in a fresh
                            // task, dropping every screen of the ended session.
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(in);
                            finish();
                        } else {
                            new MaterialDialog.Builder(DoctorProfileEducation.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(DoctorProfileEducation.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    // Sends "no" as this user's push token.
                    params.put("token", "no");
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(DoctorProfileEducation.this);
            queue.add(request);
        }
    }

    /**
     * True only when an active network exists and reports itself connected; it does not show that
     * the server can be reached.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
