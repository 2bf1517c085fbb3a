/*
 * Lets a patient pick a medical specialization and browse the doctors offered for it, with a
 * navigation drawer leading to the other patient screens. onCreate builds the service URLs from a
 * stored base, reads login details from the LOGINCHECK preferences, shows today's date and starts
 * getspecial, which fills the specialization spinner. Choosing a real specialization clears the
 * doctor lists and runs doctordata, whose reply feeds DoctorListAdapter. The same reply also fills
 * a parallel set of lists, indexed by row, that supply the extras handed to DoctorPageActivity
 * when a row is tapped. Both tasks and the row tap share the pDialog field. The chosen
 * specialization id and the weekday of the shown date are written to LOGINCHECK as they change.
 */
package com.obberel.AmrMasoud.Patient.BookAppointment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Patient.Account.PatientFutureConsultations;
import com.obberel.AmrMasoud.Patient.Account.PatientPreviousConsultations;
import com.obberel.AmrMasoud.Patient.Home.ChangePassword;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileContactInformation;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileFamilyHistory;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileHealthInsurance;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileLifeStyle;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileMedicalHistory;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;
import com.obberel.AmrMasoud.adapter.DoctorListAdapter;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener. Screen state lives in fields that the async tasks below fill in
 * doInBackground and read back in onPostExecute.
 */
public class FindDoctorActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Filled from LOGINCHECK in onCreate. userrole ("role") decides which drawer items are
     * visible, getUserId ("Docid") is sent as userid when loading specializations, and userid
     * ("ID") is sent when logging out.
     */
    String userrole,back,getUserId;
    Spinner special;
    int i=0;
    /**
     * jsonStr holds the raw specializations reply. jsonStr1 holds the raw doctors reply and
     * chech_code1 its responsecode; onPostExecute of each task picks its outcome from these.
     */
    String jsonStr,jsonStr1,chech_code1;
    /**
     * json_specialid and json_specialname hold the array entry being parsed. specialid holds the
     * id of the spinner's current selection and is the value doctordata sends.
     */
    String json_specialid, json_specialname,specialid;
    /**
     * Label of the selected spinner item; doctordata turns any of the three placeholder labels
     * into "" before fetching.
     */
    String specialdrop="";
    /**
     * One dialog field shared by both tasks and the row tap. Each replaces it with a new dialog,
     * and onStop dismisses whichever one was created last.
     */
    private ProgressDialog pDialog;
    Button submit,next,prevoius,now,button_back;
    /**
     * Day offset from today of the date shown. The buttons change it by one and rebuild the date
     * as today plus the offset, so 0 is today, 1 is tomorrow and -1 is yesterday.
     */
    int counter = 0;
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    /**
     * Recreated from the current time by each date button before the offset is added, so the shown
     * date never accumulates earlier steps.
     */
    Calendar c;
    TextView name;
    ImageView image;
    /**
     * Labels and ids are kept in pairs that share an index. onCreate seeds the country and state
     * pairs with the label "Select" and id "0" at index 0.
     */
    ArrayList<String> json_countryname_list = new ArrayList<String>();
    ArrayList<String> json_code_id_list = new ArrayList<String>();
    ArrayList<String> json_state_list = new ArrayList<String>();
    ArrayList<String> json_citycode_list = new ArrayList<String>();
    /**
     * Specialization labels and ids share an index, so a spinner position maps straight to its id.
     * Index 0 holds a localized placeholder whose id is "0".
     */
    ArrayList<String> json_special_list = new ArrayList<String>();
    ArrayList<String> json_special_id_list = new ArrayList<String>();
    ArrayList<String> genderlist = new ArrayList<String>();
    /**
     * Per-doctor columns: entry i of each list belongs to the i-th doctor of the last reply. Six
     * of them are passed to DoctorListAdapter. They are cleared when a new specialization is
     * chosen or when the server answers "500".
     */
    ArrayList<String> doctorid = new ArrayList<String>();
    ArrayList<String> videoFee = new ArrayList<String>();
    ArrayList<String> doctorname = new ArrayList<String>();
    ArrayList<String> doctorspecialization = new ArrayList<String>();
    ArrayList<String> doctorcity = new ArrayList<String>();
    ArrayList<String> doctorcountry = new ArrayList<String>();
    ArrayList<String> doctorimage = new ArrayList<String>();
    ArrayList<String> doctorlanguage = new ArrayList<String>();
    ArrayList<String> doctorreview = new ArrayList<String>();
    /**
     * A second set of per-doctor columns, used only for the extras of a row tap. doctordata
     * replaces them with new lists before each fetch, so a tap always reads the newest reply.
     */
    ArrayList<String> doc_specialization_list = new ArrayList<String>();
    ArrayList<String> doc_cv_list = new ArrayList<String>();
    ArrayList<String> doc_userid_list = new ArrayList<String>();
    ArrayList<String> doc_image_list = new ArrayList<String>();
    ArrayList<String> doc_docName_list = new ArrayList<String>();
    /**
     * day is the abbreviated weekday of the shown date, also saved as getDay. updatetoken is the
     * logout endpoint.
     */
    String day,updatetoken;
    String finddoctorURL,specialURL;
    String formattedDate1;
    TextView textView;
    ListView listView;
    /**
     * Stays null until the first reply with code "100" creates it.
     */
    DoctorListAdapter doctorListAdapter;
    private DrawerLayout drawer;
    NavigationView navigationView;
    String userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_doctor);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // All three endpoints share the base stored under web_url in the webservice_url
        // preferences; each one is that base with a script name appended.
        sharedpreferences_url=getSharedPreferences("webservice_url",MODE_PRIVATE);
        specialURL =sharedpreferences_url.getString("web_url",null)+"specializations-2.php";
        finddoctorURL =sharedpreferences_url.getString("web_url",null)+"find-doctor-2.php";
        updatetoken =sharedpreferences_url.getString("web_url",null)+"update-token.php";
        // The editor field created here edits LOGINCHECK. Every later reassignment of the editor
        // field also comes from LOGINCHECK, which the logout path relies on when it clears it.
        sharedpreferences = getSharedPreferences("LOGINCHECK",MODE_PRIVATE);
        editor= sharedpreferences.edit();
        userrole= sharedpreferences.getString("role",null);
        getUserId= sharedpreferences.getString("Docid",null);
        userid= sharedpreferences.getString("ID",null);
        back= sharedpreferences.getString("callfrom",null);
        listView = (ListView) findViewById(R.id.list_id);
        special=(Spinner)findViewById(R.id.special);
        image=(ImageView)findViewById(R.id.profile_image);
        name=(TextView)findViewById(R.id.name);
        now=(Button)findViewById(R.id.now);
        button_back=(Button)findViewById(R.id.btn);
        next=(Button)findViewById(R.id.next);
        prevoius=(Button)findViewById(R.id.prevoius);
        genderlist.add("Select");
        genderlist.add("Male");
        genderlist.add("Female");
        // Shows today's date and stores its weekday before any date button has been pressed.
        getCurrentDate();
        // Places the "Select" / "0" pair at index 0 so labels and ids stay aligned.
        if (!json_countryname_list.contains("Select")) {
            json_countryname_list.add("Select");
            json_code_id_list.add("0");
        }
        if (!json_state_list.contains("Select")) {
            json_state_list.add("Select");
            json_citycode_list.add("0");
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("LongLogTag")
            public void onClick(View v) {
                c.add(Calendar.DATE, counter++);
                SimpleDateFormat df = new SimpleDateFormat("E, MMM d, yyyy");
                String date = df.format(c.getTime());
                TextView t =(TextView) findViewById(R.id.date);
                t.setText(date);
            }
        });

        // Steps the shown date back one day by decrementing counter and recomputing from a fresh
        // today. For example, counter 2 becomes 1 and tomorrow is shown.
        prevoius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                counter--;
                c = Calendar.getInstance();
                c.add(Calendar.DATE, counter);
                SimpleDateFormat df = new SimpleDateFormat("E, MMM d, yyyy");
                String date = df.format(c.getTime());
                TextView t =(TextView) findViewById(R.id.date);
                t.setText(date);
                // The pattern puts the weekday before the first comma, so k[0] is the abbreviated
                // weekday name in the default locale; it is saved as getDay.
                String[] k = date.split(",");
                day = k[0];
                // Reloads the preferences and editor fields, so the editor field still points at
                // LOGINCHECK afterwards.
                sharedpreferences = getSharedPreferences("LOGINCHECK",MODE_PRIVATE);
                editor= sharedpreferences.edit();
                editor.putString("getDay", day);
                editor.apply();
            }
        });

        // Moves the shown date forward one day in the same way. Counter 0 becomes 1, today plus
        // one day is displayed and stored in formattedDate1 and textView, and its weekday is saved
        // as getDay.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                counter++;
                c = Calendar.getInstance();
                c.add(Calendar.DATE, counter);
                SimpleDateFormat df = new SimpleDateFormat("E, MMM d, yyyy");
                formattedDate1 = df.format(c.getTime());
                textView =(TextView) findViewById(R.id.date);
                textView.setText(formattedDate1);
                String[] k = formattedDate1.split(",");
                day = k[0];
                sharedpreferences = getSharedPreferences("LOGINCHECK",MODE_PRIVATE);
                editor= sharedpreferences.edit();
                editor.putString("getDay", day);
                editor.apply();
            }
        });

        // Closes this screen and returns to the previous one in the back stack.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Resets the shown date to today. counter is still 0 at this point, so the buttons start
        // counting from today.
        getCurrentDate();
        // Loads the specializations. The spinner, and with it the doctor search, only works after
        // this task's onPostExecute attaches the adapter.
        new getspecial().execute();
        try {
            now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }catch (Exception e){
        }
        // Connects the toolbar's drawer icon to the drawer and syncs the icon with the drawer's
        // open or closed state.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks Book as the current entry, since this screen is that entry.
        navigationView.setCheckedItem(R.id.book);
        // For role "0" the menu items at positions 0, 1, 3 and 4 are hidden.
        if (userrole.equals("0")){
            navigationView.getMenu().getItem(0).setVisible(false);
            navigationView.getMenu().getItem(1).setVisible(false);
            navigationView.getMenu().getItem(3).setVisible(false);
            navigationView.getMenu().getItem(4).setVisible(false);
        }
        // The tapped position indexes the doc_* lists. doctordata filled these in the same order
        // as the adapter's lists, so the extras describe the tapped doctor.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog goes into pDialog so that onStop can dismiss it once
                // DoctorPageActivity covers this screen.
                pDialog = new ProgressDialog(FindDoctorActivity.this);
                pDialog.setMessage(getString(R.string.Pleasewait));
                pDialog.setCancelable(false);
                pDialog.show();
                Intent i = new Intent(FindDoctorActivity.this, DoctorPageActivity.class);
                i.putExtra("doc_specialization",doc_specialization_list.get(position));
                i.putExtra("doc_cv",doc_cv_list.get(position));
                i.putExtra("doc_userid",doc_userid_list.get(position));
                i.putExtra("doc_image",doc_image_list.get(position));
                i.putExtra("doc_docName",doc_docName_list.get(position));
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

    }
    /**
     * Re-checks Book each time the screen becomes visible, so the drawer points here again after
     * returning from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigationView.setCheckedItem(R.id.book);
    }
    /**
     * Only the home/up item is handled here; it closes this screen. Every other item goes to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Configuration config = getResources().getConfiguration();
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRestart() {
        super.onRestart();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Shows today's date in the date view and saves its weekday as getDay. It does not touch
     * counter or c, so the buttons still count from today afterwards.
     */
    private void getCurrentDate() {
        TextView textView = (TextView) findViewById(R.id.date);
        Date date = new Date();
        long time = date.getTime();
        SimpleDateFormat df = new SimpleDateFormat("E, MMM d, yyyy");
        Date d = new Date(time);
        String dt1 = df.format(d);
        textView.setText(dt1);
        String[] k = dt1.split(",");
        day = k[0];
        sharedpreferences = getSharedPreferences("LOGINCHECK",MODE_PRIVATE);
        editor= sharedpreferences.edit();
        editor.putString("getDay", day);
        editor.apply();
    }
    /**
     * Switches the app language. It sets the default Locale, applies it with its layout direction
     * to both the activity's and the application's resources, and saves the code under My_Lang,
     * which getLocal reads back.
     */
    public void setLocal(String lang) {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        config.setLayoutDirection(myLocale);
        Resources res = getResources();
        Resources res2 = getApplicationContext().getResources();
        res.updateConfiguration(config, res.getDisplayMetrics());
        res2.updateConfiguration(config, res.getDisplayMetrics());
        SharedPreferences.Editor editor = getSharedPreferences("settings", MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }
    /**
     * Returns the saved My_Lang code, or the default locale's language when none is saved. Both
     * tasks send this value as lang, and getspecial uses it to choose the placeholder label.
     */
    public String getLocal(){
        String lkng= Locale.getDefault().getLanguage();
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String rest = prefs.getString("My_Lang", lkng);
        return rest;
    }
    /**
     * Calls finish after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Routes drawer choices. Home opens the patient home with CLEAR_TOP and keeps this screen.
     * Each profile, consultation and password entry opens its screen and finishes this one. Book
     * does nothing, and Exit and Logout ask for confirmation first. The drawer closes for every
     * choice, and returning true shows the tapped item as checked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            Intent intent = new Intent(FindDoctorActivity.this, PatientWelcomeNavigationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if (id == R.id.contact) {
            startActivity(new Intent(FindDoctorActivity.this,PatientProfileContactInformation.class));
            finish();
        }else if (id == R.id.medical) {
            startActivity(new Intent(FindDoctorActivity.this,PatientProfileMedicalHistory.class));
            finish();
        }else if (id == R.id.life) {
            startActivity(new Intent(FindDoctorActivity.this,PatientProfileLifeStyle.class));
            finish();
        }else if (id == R.id.family) {
            startActivity(new Intent(FindDoctorActivity.this,PatientProfileFamilyHistory.class));
            finish();
        }else if (id == R.id.insurance) {
            startActivity(new Intent(FindDoctorActivity.this,PatientProfileHealthInsurance.class));
            finish();
        }else if (id == R.id.fut_app) {
            startActivity(new Intent(FindDoctorActivity.this,PatientFutureConsultations.class));
            finish();
        }else if (id == R.id.pre_app) {
            startActivity(new Intent(FindDoctorActivity.this,PatientPreviousConsultations.class));
            finish();
        }else if (id == R.id.book) {
        }else if (id == R.id.chpass) {
            startActivity(new Intent(FindDoctorActivity.this,ChangePassword.class));
            finish();
        }else if (id == R.id.exit) {
            // Yes sends the user to the launcher and finishes only this activity. No re-checks
            // Book, because the Exit item was marked as checked when it was tapped.
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            finish();
                        }
                    })

                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            navigationView.setCheckedItem(R.id.book);
                        }
                    }).show();

        }
        else if (id == R.id.logout) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // When there is no network, only an alert is shown and no request is
                            // sent.
                            if (!isNetworkAvailable(getApplicationContext())) {
                                new MaterialDialog.Builder(FindDoctorActivity.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            } else
                            {
                                // A local dialog, separate from the pDialog field. Only the
                                // response and error listeners below dismiss it; onStop does not.
                                final ProgressDialog pDialog=new ProgressDialog(FindDoctorActivity.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();
                                // Sends userid with the token "no" to update-token. Only
                                // responsecode "100" completes the logout.
                                StringRequest changevalue = new StringRequest(Request.Method.POST,updatetoken,
                                        new Response.Listener<String>()
                                        {
                                            @Override
                                            public void onResponse(String response) {
                                                pDialog.dismiss();
                                                try {
                                                    if (response == null){
                                                        pDialog.dismiss();
                                                        new MaterialDialog.Builder(FindDoctorActivity.this)
                                                                .title(R.string.alert)
                                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                .positiveText(R.string.ok)
                                                                .show();
                                                    }
                                                    else {
                                                        JSONObject jsonObject = new JSONObject(response);
                                                        String code = jsonObject.getString("responsecode");
                                                        // On success, clears every LOGINCHECK entry, stops
                                                        // the six messaging and call services, and opens
                                                        // LoginActivity.
                                                        if (code.equals("100")){
                                                            if (!editor.equals(null) && !editor.equals(" ")){
                                                                editor.clear().commit();
                                                            }
                                                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                            stopService(new Intent(getBaseContext(), SPEndCall.class));
                                                            Intent intent = new Intent(FindDoctorActivity.this, LoginActivity.class);
                                                            intent.addCategory(Intent.CATEGORY_HOME);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                        else if (code.equals("500")){
                                                            new MaterialDialog.Builder(FindDoctorActivity.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();
                                                        }
                                                        else{
                                                            new MaterialDialog.Builder(FindDoctorActivity.this)
                                                                    .title(R.string.alert)
                                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                                    .positiveText(R.string.ok)
                                                                    .show();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    // A reply that is not valid JSON is only printed.
                                                    // The dialog was already dismissed when the response
                                                    // arrived.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(FindDoctorActivity.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        // Volley sends these as form fields of the POST body.
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("userid",userid);
                                        params.put("token","no");
                                        return params;
                                    }
                                };
                                // Each logout attempt creates its own request queue.
                                RequestQueue rQueue = Volley.newRequestQueue(FindDoctorActivity.this);
                                rQueue.add(changevalue);
                            }
                        }
                    })

                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            navigationView.setCheckedItem(R.id.book);
                        }
                    }).show();

        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * True only when an active network exists and reports itself connected. Having no active
     * network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Dismisses the most recently created pDialog, such as the one shown on a row tap, so it is
     * gone when this screen is shown again.
     */
    @Override
    public void onStop() {
        super.onStop();
        pDialog.dismiss();

    }
    /**
     * Fetches the doctors for specialid. onPreExecute resets state on the UI thread,
     * doInBackground calls the service and parses the reply, and onPostExecute chooses the outcome
     * from jsonStr1 and chech_code1.
     */
    class doctordata extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // New doc_* lists are created before every fetch, so tap extras never mix doctors from
            // two replies.
            doc_specialization_list = new ArrayList<String>();
            doc_cv_list = new ArrayList<String>();
            doc_userid_list = new ArrayList<String>();
            doc_image_list = new ArrayList<String>();
            doc_docName_list = new ArrayList<String>();
            pDialog = new ProgressDialog(FindDoctorActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            // The placeholder label in any of the three languages is treated as no choice.
            if (specialdrop.equals("أختر")
                    || specialdrop.equals("Sélect")
                    || specialdrop.equals("Select")
                    ){
                specialdrop="";
            }
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Any exception here, such as a missing key or an unparseable reply, ends the work
            // silently and keeps the entries already added.
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> params = new ArrayList<>();
                // A request is made only when specialid holds a real value, not "" and not the
                // text "null".
                if (!specialid.equals(null)&&!specialid.equals("")&&!specialid.equals("null")){
                    params.add(new BasicNameValuePair("specialization", specialid));
                    params.add(new BasicNameValuePair("lang", getLocal()));
                    // Sends the specialization id and the language code through ServiceHandler to
                    // find-doctor-2.php.
                    jsonStr1 = sh.makeServiceCall(finddoctorURL, 1,params);
                    JSONObject jsonObj = new JSONObject(jsonStr1);
                    chech_code1 = jsonObj.getString("responsecode");
                    {
                        // Each doctor object appends its fields to both the adapter lists and the
                        // doc_* lists in the same order, so index i matches across all of them. A
                        // reply with two doctors adds two entries to every list.
                        JSONArray getDoctors = jsonObj.getJSONArray("docs_arr");
                        for (int i = 0; i < getDoctors.length(); i++) {
                            JSONObject getDetails = getDoctors.getJSONObject(i);
                            doctorid.add(getDoctors.getJSONObject(i).getString("user_id"));
                            videoFee.add(getDoctors.getJSONObject(i).getString("video_fee"));
                            doctorname.add(getDoctors.getJSONObject(i).getString("name"));
                            doctorspecialization.add(getDoctors.getJSONObject(i).getString("specialization"));
                            doctorcity.add(getDoctors.getJSONObject(i).getString("city"));
                            doctorcountry.add(getDoctors.getJSONObject(i).getString("country"));
                            doctorimage.add(getDoctors.getJSONObject(i).getString("image"));
                            doctorlanguage.add(getDoctors.getJSONObject(i).getString("language"));
                            doctorreview.add(getDoctors.getJSONObject(i).getString("pReview"));
                            doc_userid_list.add(getDoctors.getJSONObject(i).getString("user_id"));
                            doc_specialization_list.add(getDoctors.getJSONObject(i).getString("specialization"));
                            doc_cv_list.add(getDoctors.getJSONObject(i).getString("doccv"));
                            doc_image_list.add(getDoctors.getJSONObject(i).getString("image"));
                            doc_docName_list.add(getDoctors.getJSONObject(i).getString("name"));
                        }
                    }
                }
            } catch (final Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // With no reply the list is hidden and no alert is shown.
            if (jsonStr1 == null || jsonStr1 == " ") {
                listView.setVisibility(View.GONE);

            } else {
                try {
                    // Code "100" builds a fresh adapter over the doctor lists that doInBackground
                    // just filled.
                    if (chech_code1.equals("100")) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                        listView.setVisibility(View.VISIBLE);
                        doctorListAdapter=new DoctorListAdapter(FindDoctorActivity.this,doctorid,doctorname,doctorspecialization,doctorcity,doctorcountry,doctorimage);
                        listView.setAdapter(doctorListAdapter);
                        doctorListAdapter.notifyDataSetChanged();
                    }
                    else if (chech_code1.equals("500"))
                    {

                        // Code "500" means no doctors. Every per-doctor list used for display is
                        // emptied before the "no data" alert is shown.
                        if (doctorid.size() > 0) {
                            doctorid.clear();
                        }
                        if (doctorspecialization.size() > 0) {
                            doctorspecialization.clear();
                        }
                        if (doctorcity.size() > 0) {
                            doctorcity.clear();
                        }
                        if (doctorcountry.size() > 0) {
                            doctorcountry.clear();
                        }
                        if (doctorimage.size() > 0) {
                            doctorimage.clear();
                        }
                        if (doctorlanguage.size() > 0) {
                            doctorlanguage.clear();
                        }
                        if (videoFee.size() > 0) {
                            videoFee.clear();
                        }
                        if (doctorreview.size() > 0) {
                            doctorreview.clear();
                        }
                        if (doctorname.size() > 0) {
                            doctorname.clear();
                        }
                        // The adapter is null until a "100" reply has arrived, so this call is
                        // guarded. When an adapter exists, the emptied lists clear the rows
                        // already shown.
                        try {
                            doctorListAdapter.notifyDataSetChanged();
                        }catch (Exception ex){

                        }
                        new MaterialDialog.Builder(FindDoctorActivity.this)
                                .title(R.string.alert)
                                .content(R.string.nodataavailable)
                                .positiveText(R.string.ok)
                                .show();
                    }
                    else
                    {
                        // For any other code, an empty or "Select" id asks the user to choose a
                        // specialization; otherwise the connectivity alert is shown.
                        if (specialid.equals("") || specialid.equals("Select")){
                            new MaterialDialog.Builder(FindDoctorActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.PleaseSelectSpecializationFieldFirst)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                        else
                        {
                            new MaterialDialog.Builder(FindDoctorActivity.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
    }
    /**
     * Loads the specialization list and attaches it to the spinner. The selection listener set in
     * onPostExecute is what starts doctordata.
     */
    class getspecial extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(FindDoctorActivity.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ServiceHandler sh = new ServiceHandler();
                List<NameValuePair> params = new ArrayList<>();
                // Sends the Docid value from LOGINCHECK as userid, together with the language
                // code.
                params.add(new BasicNameValuePair("userid", getUserId));
                params.add(new BasicNameValuePair("lang", getLocal()));
                jsonStr = sh.makeServiceCall(specialURL, 1,params);
                JSONObject jsonObj = new JSONObject(jsonStr);
                String check_code = jsonObj.getString("responsecode");
                {
                    // Each entry adds its name and id at the same index. For example, entries A
                    // (id 3) and B (id 7) give labels [Select, A, B] and ids ["0", "3", "7"].
                    JSONArray getcheckin_details = jsonObj.getJSONArray("specializations");
                    for (int i = 0; i < getcheckin_details.length(); i++) {
                        JSONObject getcheckindetails = getcheckin_details.getJSONObject(i);
                        json_specialid = getcheckindetails.getString("id");
                        json_specialname = getcheckindetails.getString("specialization");

                        // Adds the placeholder for the current language, with id "0", once and
                        // before the first real entry. An empty specializations array therefore
                        // leaves both lists empty.
                        if (!json_special_list.contains("أختر")
                                &&!json_special_list.contains("Sélect")
                                && !json_special_list.contains("Select")) {
                            if (getLocal().equals("ar")){
                                json_special_list.add("أختر");}
                            else if (getLocal().equals("fr")){
                                json_special_list.add("Sélect");
                            }else {
                                json_special_list.add("Select");}
                            json_special_id_list.add("0");
                        }

                        json_special_list.add(json_specialname);
                        json_special_id_list.add(json_specialid);
                    }
                }
            } catch (final Exception e) {
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // A null reply means the service call returned nothing, so the connectivity alert is
            // shown.
            if (jsonStr == null) {
                new MaterialDialog.Builder(FindDoctorActivity.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            } else {
                try {
                    // An empty label list, from an empty array or a parse failure before the first
                    // entry, shows "no record found" and leaves the spinner without an adapter.
                    if (json_special_list.size() != 0) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(FindDoctorActivity.this, android.R.layout.simple_dropdown_item_1line, json_special_list);
                        special.setAdapter(adapter);
                        special.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                specialdrop = special.getSelectedItem().toString();
                                // Position i indexes the id list directly because both lists were
                                // filled together. With labels [Select, A, B] and ids ["0", "3",
                                // "7"], picking B gives specialid "7".
                                specialid = json_special_id_list.get(i);
                                sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
                                editor = sharedpreferences.edit();
                                // Saves the chosen id as specialid in LOGINCHECK on every
                                // selection, including the placeholder's "0".
                                editor.putString("specialid", specialid);
                                editor.apply();
                                // Only a real specialization clears the shown rows and the display
                                // lists and then fetches doctors; picking the placeholder fetches
                                // nothing.
                                if (!specialdrop.equals("أختر")
                                        && !specialdrop.equals("Sélect")
                                        &&!specialdrop.equals("Select")
                                        ){
                                    listView.setAdapter(null);
                                    doctorid.clear();
                                    doctorspecialization.clear();
                                    doctorcity.clear();
                                    doctorcountry.clear();
                                    doctorimage.clear();
                                    doctorlanguage.clear();
                                    doctorreview.clear();
                                    doctorname.clear();
                                    new doctordata().execute();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                Toast.makeText(FindDoctorActivity.this, R.string.Selectreferencetype, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        new MaterialDialog.Builder(FindDoctorActivity.this)
                                .title(R.string.alert)
                                .content(R.string.norecordfound)
                                .positiveText(R.string.ok)
                                .show();
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
