/*
 * Signs a user in by email or phone and password, registers the device's Firebase token with the
 * server, and opens the patient or doctor home according to the role. onCreate builds every
 * endpoint from a stored base URL and wires up the buttons. Login is a chain of calls, each
 * started from the previous step's callback: loginservice, then a token-status request, then
 * EnterHome, then an update-token request. The json_ fields and the shared pDialog carry state
 * along that chain, and whichever step ends it dismisses the dialog. Other buttons open
 * registration, password reset, guest booking, an ambulance call or an IP location lookup.
 */
package com.obberel.AmrMasoud.Splash_Login_ResetPassword;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidfung.geoip.api.ApiManager;
import com.androidfung.geoip.model.GeoIpResponseModel;
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.Doctor.NewDoctorActivity;
import com.obberel.AmrMasoud.Notification_Calls.Makecall;
import com.obberel.AmrMasoud.Patient.BookAppointment.DoctorPageActivity;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Patient.NewPatientActivity;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the views, the endpoint addresses, the login results and the location state that the
 * click handlers and the asynchronous callbacks below share.
 */
public class LoginActivity extends AppCompatActivity {
   public static final String PREFS_NAME = "MyPrefsFile";
   LinearLayout patient,doctor,call;
   /**
    * The URL fields are built once in onCreate. The json_ fields are filled by
    * loginservice.onPostExecute from the login response. EnterHome then reads them, writes them to
    * preferences and sends json_id with its request.
    */
   String loginURL,jsonStr,json_id,json_email,json_userole,json_username,json_usertype,json_usertoken,json_userphone,flagURL,getTokenURL,updatecallingspURL,tokenURL,updatetoken,load_token_url,getfreecallURL;
   EditText useremail,userpass;

   /**
    * Holds the last known network location found by getLocation. It is null while the provider has
    * no fix, and it keeps its earlier value when a later call cannot query the provider.
    */
   Location location;

   /**
    * Both start at 0.0 and change only when getLocation finds a last known location, so the guest
    * button stores 0.0 for each when no fix has ever been found.
    */
   double lat, lng;

   /**
    * Room number for the ambulance call: the decimal text of a random int from 5 to 1000, drawn in
    * getCallingId_Ambulance.
    */
   String i1_ambulance;
   /**
    * Kept as fields so the one registered listener can be removed before a new one is added, and
    * again in onDestroy.
    */
   LocationManager mLocationManager;
   LocationListener locationListener;
   /**
    * email and pass are copied from the inputs on the UI thread in onPreExecute, so doInBackground
    * never reads views. Authcode holds the AuthOK value of the login response.
    */
   String email,pass,chech_code,Authcode;
   TextView forgotpass;
   /**
    * One progress dialog is shared by the whole login chain. loginservice creates it. The
    * token-status and update-token callbacks and EnterHome's no-role branch dismiss it. The
    * logged-out prompt replaces it with a new one before calling EnterHome.
    */
   ProgressDialog pDialog;
   /**
    * Parsed login response. It is written on the background thread and read afterwards in
    * onPostExecute to get the user fields.
    */
   JSONObject jsonobject;
   LinearLayout  continuewithoutlogin;
   String userrole;
    /**
     * Reassigned to the LOGINCHECK preferences just before each write, so they point at that file
     * whenever they are used.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences_url;
    Button button_login,myloc;
    /**
     * Title, message and type that are passed to Makecall for the ambulance call.
     */
    String type_ambulance="ambulance";
    String title_ambulance="Ambulance";
    String msg_ambulance="Calling From Patient";
   /**
    * Firebase instance token, fetched by EnterHome and posted with the user id. The token-status
    * callback declares its own local token, which does not touch this field.
    */
   String token="";
    /**
     * Passed unchanged to Makecall as its key argument.
     */
    final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";
    String tokenvalue;



    /**
     * Only wires up views and listeners; no request starts until a button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        // Each endpoint is the string stored under web_url with a script name appended directly,
        // so that stored base must already end with its path separator. For a base B, the login
        // address is B followed by basic-authentication.php.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);


        loginURL = sharedpreferences_url.getString("web_url",null)+ "basic-authentication.php";
        flagURL = sharedpreferences_url.getString("web_url",null)+ "update-cdatetime.php";
       getTokenURL = sharedpreferences_url.getString("web_url",null)+"view_token.php";
        updatecallingspURL = sharedpreferences_url.getString("web_url",null)+"update-sp-calls.php";
        tokenURL = sharedpreferences_url.getString("web_url",null)+"mibevo.php";
        updatetoken = sharedpreferences_url.getString("web_url",null)+"update-token.php";
        load_token_url = sharedpreferences_url.getString("web_url",null)+"view-user-token.php";
        getfreecallURL = sharedpreferences_url.getString("web_url",null)+"get_free_id.php";


button_login = (Button) findViewById(R.id.login_button);
        myloc = (Button) findViewById(R.id.myloc);
        // Asks a geolocation service for the device's IP-based location and shows the raw JSON
        // reply in a dialog.
        myloc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getloc4Finalbyip();

            }
        });
        doctor = (LinearLayout) findViewById(R.id.doctor);

        patient = (LinearLayout) findViewById(R.id.patient);

        continuewithoutlogin = (LinearLayout) findViewById(R.id.continuelogin);
        continuewithoutlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking location, as the patient home stores it before the doctor page opens.
                getLocation();
                // getLocation updates lat and lng only from a last known network fix, so when none
                // exists the previous values are stored (0.0 at first). Doubles are written as
                // text, so 30.05 becomes "30.05". This activity is not finished, so going back
                // returns to the login form.
                getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE).edit().putString("Latitude", lat + "")
                        .putString("Longitude", lng + "").apply();
                startActivity(new Intent(LoginActivity.this, DoctorPageActivity.class));
            }
        });

        useremail =  (EditText) findViewById(R.id.email);
        userpass = (EditText) findViewById(R.id.password);

        forgotpass = (TextView)findViewById(R.id.forgotpass);
    call = (LinearLayout) findViewById(R.id.call);



        // The identifier is checked before the password. Each failing check has already shown its
        // own toast and focused its field, so the handler just returns.
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isEmailorPoneValid(useremail.getText().toString())) {
                    return;
                }

                if (!validatepass()) {
                    return;
                }
                // A fresh task is created on each click, because an AsyncTask instance can be
                // executed only once.
                new loginservice().execute();

            }
        });

     doctor.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // The registration screens replace the login screen: finish removes it from the back
             // stack, here and in the patient handler.
             Intent intent = new Intent(LoginActivity.this, NewDoctorActivity.class);
             startActivity(intent);
             finish();
         }

     });

     patient.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             Intent intent = new Intent(LoginActivity.this, NewPatientActivity.class);
             startActivity(intent);
             finish();
         }
     });
        forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores pass = "1" in LOGINCHECK before opening the reset screen and finishing
                // this one.
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("pass", "1").apply();
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
                finish();



            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a free ambulance id from the server and, if one is free, places a call
                // to it.
                getCallingId_Ambulance();

            }
        });

    }

    /**
     * Shows a toast and focuses the email field when the text fails isValidEmailAddress; otherwise
     * returns true.
     */
    private boolean validateemail() {
        if (!isValidEmailAddress(useremail.getText().toString())) {
            Toast.makeText(LoginActivity.this, R.string.Pleaseentervalidemailid, Toast.LENGTH_SHORT).show();
            requestFocus(useremail);
            return false;
        } else {

        }

        return true;
    }

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    private boolean validatepass() {

        // The text is trimmed only for this check, so a password made only of spaces is rejected;
        // loginservice still sends the untrimmed text.
        String pass = userpass.getText().toString().trim();
        if (pass.isEmpty()) {
            Toast.makeText(LoginActivity.this, R.string.Pleaseenterpassword, Toast.LENGTH_SHORT).show();
            requestFocus(userpass);
            return false;
        } else {

        }

        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Posts type emergency and a random room name to the calling endpoint. With i1 = 42 the room
     * is room42. A responsecode of 100 ends silently; every other code, a null body or a network
     * error shows the connection alert.
     */
    void updatecallingtoyes() {
        final int min = 5;
        final int max = 1000;
        // nextInt(996) yields 0 to 995, and adding 5 shifts that to 5 to 1000 inclusive, so both
        // bounds can occur.
        final int i1 = new SecureRandom().nextInt((max - min) + 1) + min;
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(LoginActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok).show();
        } else {
         // A local dialog, separate from the pDialog field, so this call cannot close or replace
         // the login chain's dialog.
         final ProgressDialog pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest request = new StringRequest(StringRequest.Method.POST, updatecallingspURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Dismissed before the body is examined, so the dialog closes on every
                            // outcome, including a body that is not JSON, which is only logged.
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    pDialog.dismiss();

                                    new MaterialDialog.Builder(LoginActivity.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok).show();

                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String responsecode = jsonObject.getString("responsecode");
                                    // Code 100 means accepted, and nothing more is shown; 500 and
                                    // every other code get the same connection alert.
                                    if (responsecode.equals("100")) {

                                    } else if (responsecode.equals("500")) {

                                        new MaterialDialog.Builder(LoginActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok).show();

                                    } else {

                                        new MaterialDialog.Builder(LoginActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok).show();

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(LoginActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();


                        }
                    })

            {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", "emergency");
                    // Volley calls getParams when it sends the request. i1 was fixed before the
                    // request was built, so the room stays the same for this request.
                    map.put("room", "room" + i1);

                    return map;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(LoginActivity.this);
            rQueue.add(request);
        }
    }
    //##############################################check Availability of Internet######################################
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Both checks are needed because getLocation may never have run, or may have returned
        // before registering a listener. Removing the listener stops updates once the screen is
        // gone.
        if (mLocationManager != null && locationListener != null) {
            mLocationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }



    /**
     * Posts type ambulance to get_free_id.php. responsecode 100 carries the id to call and 200
     * means none is free. 500, any other code, a null body or a network error shows the connection
     * alert.
     */
    void getCallingId_Ambulance() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(LoginActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok).show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest get_pharm = new StringRequest(StringRequest.Method.POST, getfreecallURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Closed first, so every outcome leaves no dialog behind, including a JSON
                    // parse failure that is only logged.
                    pDialog.dismiss();
                    try {
                        if (response == null) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(LoginActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();

                        } else {


                            JSONObject jsonObject = new JSONObject(response);
                            String responsecode = jsonObject.getString("responsecode");
                            if (responsecode.equals("100")) {
                                String id = jsonObject.getString("id");
                                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                editor = sharedpreferences.edit();
                                // Marks role as "0" in LOGINCHECK before the call is placed.
                                editor.putString("role", "0").apply();

                                final int min = 5;
                                final int max = 1000;
                                // Same range as in updatecallingtoyes: a value from 5 to 1000
                                // inclusive, kept as text in i1_ambulance.
                                final int i1 = new SecureRandom().nextInt((max - min) + 1) + min;
                                i1_ambulance = i1+"";

                                // Makecall receives the key, title, message and type, the id from
                                // the response and the room number. The remaining arguments are
                                // empty except "no" and "video". get_user_token then starts its
                                // work.
                                new Makecall(LoginActivity.this, SERVER_KEY, title_ambulance, msg_ambulance, type_ambulance, id,
                                        i1_ambulance, "", "", "", "", "", "", "", "", "", "", "", "","", ""
                                        , "no", "","","video").get_user_token();

                            } else if (responsecode.equals("200")) {


                                // Code 200 means no ambulance is free; it is the only case with
                                // its own message.
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .title("Alert !")
                                        .content(R.string.ambulancenotavailable)

                                        .positiveText("Ok").show();


                            } else if (responsecode.equals("500")) {
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok).show();
                            } else {
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok).show();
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
                    new MaterialDialog.Builder(LoginActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok).show();
                }
            })

            {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();
                     map.put("type", "ambulance");
                    return map;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(LoginActivity.this);
            rQueue.add(get_pharm);
        }
    }

    /**
     * Needs the json_ fields from a successful login and a pDialog that is showing. Role "2" leads
     * to the patient home and "3" to the doctor home; the two branches differ only in the stored
     * role and the screen opened. Any other role dismisses the dialog and shows the no-role alert.
     */
    void EnterHome() {
        //go to patient home
        if (json_userole.equals("2")) {
            //check token not null
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    token = FirebaseInstanceId.getInstance().getToken();
                    // getToken is polled on the background thread until it returns a non-empty
                    // value, so onPostExecute runs only after a token exists.
                    while (token==null || token.equals(""))
                    {
                        token = FirebaseInstanceId.getInstance().getToken();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {

                    if (token==null || token.equals(""))
                    {
                        pDialog.dismiss();
                        new MaterialDialog.Builder(LoginActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok).show();
                    }else {
                        //update token of user
                        StringRequest _update_token = new StringRequest(StringRequest.Method.POST, updatetoken, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Dismissed on any reply, so the branches below do not need to
                                // close it.
                                pDialog.dismiss();
                                try {
                                    if (response == null) {
                                        pDialog.dismiss();

                                        new MaterialDialog.Builder(LoginActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok).show();

                                    } else {

                                        JSONObject jsonObject = new JSONObject(response);
                                        String responsecode = jsonObject.getString("responsecode");
                                        if (responsecode.equals("100")) {
                                            // The user fields are saved only after the server
                                            // accepts the token. A rejected update writes nothing
                                            // to LOGINCHECK and keeps the user on this screen with
                                            // an alert.
                                            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                            editor = sharedpreferences.edit();
                                            // Each apply on the same editor commits everything put
                                            // so far, so the seven user fields and the role all
                                            // end up stored.
                                            editor.putString("ID", json_id).apply();
                                            editor.putString("EmailId", json_email).apply();
                                            editor.putString("UserRole", json_userole).apply();
                                            editor.putString("UserName", json_username).apply();
                                            editor.putString("UserType", json_usertype).apply();
                                            editor.putString("UserToken", json_usertoken).apply();
                                            editor.putString("UserPhone", json_userphone).apply();
                                            editor.putString("role", "2").apply();

                                            // finish removes the login screen, so going back from
                                            // the home screen does not return here.
                                            Intent intent = new Intent(LoginActivity.this, PatientWelcomeNavigationActivity.class);
                                            startActivity(intent);
                                            finish();

                                        } else if (responsecode.equals("500")) {

                                            new MaterialDialog.Builder(LoginActivity.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok).show();

                                        } else {

                                            new MaterialDialog.Builder(LoginActivity.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok).show();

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
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok).show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // Volley reads json_id and token when it builds the request body,
                                // after the request has been queued.
                                params.put("userid", json_id);
                                params.put("token", token);

                                return params;
                            }
                        };

                        RequestQueue rQueue2 = Volley.newRequestQueue(LoginActivity.this);
                        rQueue2.add(_update_token);
                    }
                }
            }.execute();

        } else if (json_userole.equals("3")) {
            //go to doctor home
            //check token not null
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    token = FirebaseInstanceId.getInstance().getToken();
                    while (token==null || token.equals(""))
                    {
                        token = FirebaseInstanceId.getInstance().getToken();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {

                    if (token==null || token.equals(""))
                    {
                        pDialog.dismiss();
                        new MaterialDialog.Builder(LoginActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok).show();
                    }else {
                        //update token of user
                        StringRequest _update_token = new StringRequest(StringRequest.Method.POST, updatetoken, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                pDialog.dismiss();
                                try {
                                    if (response == null) {
                                        pDialog.dismiss();

                                        new MaterialDialog.Builder(LoginActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok).show();

                                    } else {

                                        JSONObject jsonObject = new JSONObject(response);
                                        String responsecode = jsonObject.getString("responsecode");
                                        if (responsecode.equals("100")) {
                                            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                            editor = sharedpreferences.edit();
                                            editor.putString("ID", json_id).apply();
                                            editor.putString("EmailId", json_email).apply();
                                            editor.putString("UserRole", json_userole).apply();
                                            editor.putString("UserName", json_username).apply();
                                            editor.putString("UserType", json_usertype).apply();
                                            editor.putString("UserToken", json_usertoken).apply();
                                            editor.putString("UserPhone", json_userphone).apply();
                                            // Role "3" marks a doctor session; the patient branch
                                            // stores the same fields with "2".
                                            editor.putString("role", "3").apply();
                                            Intent intent = new Intent(LoginActivity.this, DoctorWelcomeNavigation.class);
                                            startActivity(intent);
                                            finish();


                                        } else if (responsecode.equals("500")) {

                                            new MaterialDialog.Builder(LoginActivity.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok).show();

                                        } else {

                                            new MaterialDialog.Builder(LoginActivity.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok).show();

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
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok).show();
                            }
                        }) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("userid", json_id);
                                params.put("token", token);

                                return params;
                            }
                        };

                        RequestQueue rQueue2 = Volley.newRequestQueue(LoginActivity.this);
                        rQueue2.add(_update_token);
                    }
                }
            }.execute();
        } else {
            // No request was started in this branch, so the dialog from the login chain is closed
            // here.
            pDialog.dismiss();
            new MaterialDialog.Builder(LoginActivity.this)
                    .title(R.string.alert)
                    .content(R.string.Noroledefined)
                    .positiveText(R.string.ok).show();

        }
    }


    /**
     * Registers a listener on the network provider and returns the last known network location,
     * updating lat and lng when that location exists.
     */
    public Location getLocation() {
        // Only shows each new fix as a toast; it changes neither lat, lng nor location, so later
        // fixes never reach the guest booking.
        LocationListener list = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                Toast.makeText(LoginActivity.this, location.getLatitude() + " : " + location
                        .getLongitude() + "new loc", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        try {
            mLocationManager = (LocationManager) getSystemService(
                    LOCATION_SERVICE);

            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER);


            // With the network provider off, only a toast is shown, and the location from an
            // earlier call is returned.
            if (!isNetworkEnabled) {
                Toast.makeText(LoginActivity.this, "no network", Toast.LENGTH_LONG).show();

            } else {
                if (isNetworkEnabled) {
                    // Going on needs either fine or coarse location permission. With neither, a
                    // toast is shown and nothing is registered.
                    if (ActivityCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoginActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "no permission", Toast.LENGTH_LONG).show();

                    } else {
                        // A minimum time and distance of 0 asks for every update the provider
                        // sends. The listener stays registered after this method returns, until
                        // the next call or destroy.
                        if (locationListener != null) {
                            mLocationManager.removeUpdates(locationListener);
                        }
                        locationListener = list;
                        mLocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                0,
                                0, list);
                        Log.d("Network", "Network");
                        if (mLocationManager != null) {
                            // This can be null when the provider has not produced a fix yet. In
                            // that case lat and lng keep their values and null is returned.
                            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                lat = location.getLatitude();
                                lng = location.getLongitude();
                                Toast.makeText(LoginActivity.this, lat + " : " + lng, Toast.LENGTH_LONG).show();


                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Any exception raised while querying the location service is logged, and the current
            // field value is returned.
            e.printStackTrace();
        }

        return location;
    }
    /**
     * Fetches the IP location asynchronously with OkHttp. Its callbacks run on an OkHttp worker
     * thread, so every toast is posted through a Handler on the main looper.
     */
    void getlocbyip(){
        Request request = new Request.Builder().url("https://freegeoip.net/json/").build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {

            // Created with the callback object and bound to the main looper, so the work posted to
            // it runs on the UI thread.
            Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(LoginActivity.this, "Network Error", Toast.LENGTH_LONG).show();

                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String finalResponseBody = null;
                try {
                    // When reading the body fails, an error toast is posted and finalResponseBody
                    // stays null.
                    finalResponseBody = response.body().string();
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(LoginActivity.this, "Error", Toast.LENGTH_LONG).show();

                        }
                    });

                }
              // Copied into a final local so the Runnable below can capture it.
              final String finalResponseBody1 = finalResponseBody;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The body is shown as a toast only if it parses as a JSON object;
                            // otherwise the parse error is logged.
                            JSONObject object = new JSONObject(
                                    finalResponseBody1);
                        Toast.makeText(LoginActivity.this, finalResponseBody1, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });

    }

    /**
     * Looks up the IP location through the geoip library's ApiManager on a new Volley queue. It
     * toasts country, country code, city, coordinates, region, timezone and ISP, joined by colons.
     */
    void getloc3Finalbyip(){
        // A local dialog, so this lookup never touches the login chain's pDialog.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.Pleasewait));
        pDialog.setCancelable(false);
        pDialog.show();
        ApiManager apiManager = new ApiManager(Volley.newRequestQueue(this));
        apiManager.getGeoIpInfo(new Response.Listener<GeoIpResponseModel>() {
            @Override
            public void onResponse(GeoIpResponseModel response) {
                pDialog.dismiss();
                String city_name = response.getCountry();
                String city = response.getCity();
                String city_code = response.getCountryCode();
                double latitude = response.getLatitude();
                double longitude = response.getLongitude();
                String region = response.getRegion();
                String timezone = response.getTimezone();
                String isp = response.getIsp();
                Toast.makeText(LoginActivity.this, city_name+":"+city_code+":"+city+":"+latitude+":"+longitude+":"+region+":"+timezone+":"+isp, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                String body = error.toString();

                Toast.makeText(LoginActivity.this, "Error: " + body, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Posts with no parameters to the address in the geoip_url string resource and shows the
     * reply's JSON text in an alert dialog. A reply that is not JSON is only logged, after the
     * dialog has been dismissed.
     */
    void getloc4Finalbyip(){
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(LoginActivity.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok).show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            // The address comes from resources, not from the stored web_url, so it does not depend
            // on the saved base URL.
            final String url = getString(R.string.geoip_url);
            StringRequest request = new StringRequest(StringRequest.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    pDialog.dismiss();

                                    new MaterialDialog.Builder(LoginActivity.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok).show();

                                } else {

                                    // The whole reply, not selected fields, becomes the dialog
                                    // text.
                                    JSONObject jsonObject = new JSONObject(response);
                                    new MaterialDialog.Builder(LoginActivity.this)
                                            .title(R.string.alert)
                                            .content(jsonObject.toString())
                                            .positiveText(R.string.ok).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(LoginActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();


                        }
                    })

            {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<String, String>();

                    return map;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(LoginActivity.this);
            rQueue.add(request);
        }
    }

    /**
     * Decides by content: text made only of digits is checked as a phone number, anything else as
     * an email, and each failing check shows its own message. For example, 0123456 takes the phone
     * path, while +20123 contains a plus sign, goes to the email check and fails there.
     */
    private boolean isEmailorPoneValid(String email) {
        // Reads the field itself rather than the argument; the login click handler passes that
        // same field's text, so the two agree.
        if (TextUtils.isEmpty(useremail.getText())) {
            requestFocus(useremail);
            Toast.makeText(LoginActivity.this, R.string.PleaseEnteremailorPhoneNumber, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (email.matches("[0-9]+")) {

                return isPhoneValid(email);
            } else {
                return isEmailValid(email);
            }
        }


    }

    private boolean isPhoneValid(String phone) {
        // Only the length is checked: five digits or more pass, so 1234 fails and 12345 passes.
        if (phone.length() < 5) {
            requestFocus(useremail);
            Toast.makeText(LoginActivity.this, R.string.PleaseEnterValidPhoneNumber, Toast.LENGTH_SHORT).show();
            return false;

        } else {
            return true;
        }
    }

    private boolean isEmailValid(String email) {
        String regex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        if (email.matches(regex)) {
            return true;
        }else {
            requestFocus(useremail);
            Toast.makeText(LoginActivity.this, R.string.Pleaseentervalidemailid, Toast.LENGTH_SHORT).show();
            return false;
        }

    }


    /**
     * Runs the login call off the UI thread. onPreExecute and onPostExecute run on the UI thread,
     * so views and dialogs are touched only there.
     */
    class loginservice extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigns the shared field, which every later step of the chain dismisses or replaces.
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // Read as typed, without the trimming used by validatepass.
            email = useremail.getText().toString();
            pass = userpass.getText().toString();
        }


        @Override
        protected Void doInBackground(Void... aVoid) {

            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("email", email));
                param.add(new BasicNameValuePair("password", pass));
                ServiceHandler sh = new ServiceHandler();
                // ServiceHandler receives the login address, the code 1 and the email and password
                // pairs. Its result is kept in jsonStr and parsed as a JSON object below.
                jsonStr = sh.makeServiceCall(loginURL, 1, param);

                jsonobject = new JSONObject(jsonStr);
                // AuthOK decides the path. The user id is read here only on success, and read
                // again with the other fields in onPostExecute.
                Authcode = jsonobject.getString("AuthOK");
                if (Authcode.equals("True")) {

                    json_id = jsonobject.getString("userId");

                }


            } catch (Exception e) {
                // Any failure here, network or parse, is only logged. onPostExecute then decides
                // what to show from jsonStr and Authcode.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A null jsonStr means no response at all. A response that arrived but could not be
            // parsed leaves Authcode null, so the equals calls below throw and the catch at the
            // end closes the dialog and shows the alert.
            if (jsonStr == null) {
                pDialog.dismiss();
                new MaterialDialog.Builder(LoginActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok).show();

            } else {
                try {
                    if (Authcode.equals("False")) {

                        pDialog.dismiss();
                        // The alert names phone or email to match how the identifier was entered,
                        // using the same all-digits test as the validation.
                        if (useremail.getText().toString().matches("[0-9]+")) {

                            new MaterialDialog.Builder(LoginActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.phoneorPasswordisnotcorrect)
                                    .positiveText(R.string.ok).show();
                        } else {
                            new MaterialDialog.Builder(LoginActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.EmailIdorPasswordisnotcorrect)
                                    .positiveText(R.string.ok).show();
                        }


                    } else if (Authcode.equals("True")) {

                        // If any of the seven fields is missing, the login ends with the
                        // connection alert before any further request is made.
                        try {
                            json_email = jsonobject.getString("email");
                            json_id = jsonobject.getString("userId");
                            json_username = jsonobject.getString("name");
                            json_userole = jsonobject.getString("role");
                            json_usertype = jsonobject.getString("type");
                            json_usertoken = jsonobject.getString("token");
                            json_userphone = jsonobject.getString("phone");
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(LoginActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok).show();
                            return;
                        }
                        // Asks the server for the token already stored for this user id before the
                        // new one is registered. pDialog stays showing until this reply decides
                        // the next step.
                        StringRequest _status_token = new StringRequest(StringRequest.Method.POST, load_token_url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {


                                try {
                                    if (response == null) {
                                        pDialog.dismiss();

                                        new MaterialDialog.Builder(LoginActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok).show();


                                    } else {


                                        JSONObject jsonObject = new JSONObject(response);
                                        String responsecode = jsonObject.getString("responsecode");
                                        // Only code 100 carries the stored token, and its value
                                        // decides whether the logged-out prompt appears.
                                        if (responsecode.equals("100")) {
                                         String token = jsonObject.getString("token");



                                            // An empty value, or the text "no" or "null", counts
                                            // as no stored token, so EnterHome runs at once with
                                            // pDialog still showing.
                                            if (token.equals("")||token.equals("no")||token.equals("null")||token==null)
                                            {

                                            EnterHome();
                                            }

                                            else {

                                                // Otherwise the dialog is closed and a
                                                // non-cancelable prompt shows the logged-out
                                                // message, whose only button continues the login.
                                                pDialog.dismiss();

                                                AlertDialog.Builder dialog = new AlertDialog.Builder(LoginActivity.this);
                                                dialog.setMessage(R.string.loggedout).setCancelable(false).setPositiveButton(R.string.continuebutton, new DialogInterface.OnClickListener() {
                                                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                                        // EnterHome expects a showing pDialog that it later
                                                        // dismisses, so a new one is created and shown
                                                        // before the call.
                                                        pDialog = new ProgressDialog(LoginActivity.this);
                                                        pDialog.setMessage(getString(R.string.Pleasewait));
                                                        pDialog.setCancelable(false);
                                                        pDialog.show();
EnterHome();


                                                    }
                                                });
                                                final AlertDialog alert = dialog.create();
                                                alert.show();


                                            }



                                        } else if (responsecode.equals("500")) {
                                            pDialog.dismiss();
                                            new MaterialDialog.Builder(LoginActivity.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok).show();

                                        } else {
                                            pDialog.dismiss();
                                            new MaterialDialog.Builder(LoginActivity.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok).show();

                                        }
                                    }

                                } catch (JSONException e) {
                                    // A reply that is not JSON, or that lacks responsecode or
                                    // token, closes the dialog without an alert.
                                    pDialog.dismiss();

                                }

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(LoginActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok).show();

                            }
                        }) {
                            @Override
                            public Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                // Only the user id is sent; the reply carries the token stored for
                                // it.
                                params.put("userid", json_id);
                                return params;
                            }
                        };

                        RequestQueue rQueue = Volley.newRequestQueue(LoginActivity.this);
                        rQueue.add(_status_token);

                    } else {
                        // An AuthOK value other than True or False is treated as a failed
                        // connection.
                        pDialog.dismiss();
                        new MaterialDialog.Builder(LoginActivity.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok).show();
                    }
                } catch (Exception e) {
                    // Closes the dialog and shows the connection alert for any exception raised
                    // while deciding the outcome above.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(LoginActivity.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok).show();
                }



            }

        }

    }

}
