/*
 * An activity for picking a doctor's appointment slot on one day at a time, starting from today
 * and stepping forward or back a day per tap. It reads the doctor's id, location and time-zone
 * texts from the launching intent, shows the location on a map, and for each day shown posts the
 * doctor id, weekday, date, week and year numbers, and the current date and time to a web service
 * whose base URL is stored in preferences. The reply's slot times and availability flags fill two
 * parallel lists that back a grid. Slots flagged "no" are drawn red and refuse booking, and other
 * slots open BookAppoinment with the chosen date and time. The fields counter, day and dateonly
 * are shared state: each navigation click sets them before calling a fetch method, and the request
 * parameters read them when the request is sent. Three fetch methods follow one flow:
 * doctortDetilsTime1 for the first load, doctortDetilsTimeNext after next, and doctortDetilsTime
 * after previous.
 */
package com.obberel.AmrMasoud.Patient.BookAppointment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTime extends AppCompatActivity {
    /**
     * c is the day being shown, rebuilt from the current time by each navigation click and moved
     * counter days ahead; ctd holds today for the check that hides the previous button.
     */
    Calendar c, ctd;
    /**
     * formattedDate1 is the on-screen date in the device locale, formattedDate12 the same moment
     * as yyyy-MM-dd HH:mm:ss, and day the English weekday abbreviation sent as avlday;
     * doctorTimeURL is built once in onCreate.
     */
    String formattedDate1, formattedDate12, day, prescreen_doc_id, jsonStr1, address, employer, employement, doctorTimeURL, GMTTextstr, timedifferencetxtstr;
    Button prevoius, next;
    /**
     * Parallel with doctornameTimeavailable: index i of one is a slot's time and index i of the
     * other its flag, and both the adapter's getView and the click handler index them by grid
     * position, so they must keep the same length and order.
     */
    ArrayList<String> doctornameTime = new ArrayList<String>();
    ArrayList<String> doctornameTimeavailable = new ArrayList<String>();
    /**
     * Each successful fetch appends every slot's "day" value here.
     */
    ArrayList<String> doctorDay = new ArrayList<String>();
    TextView txtWorkAt, nodata, fees, dnoapp, gmttxt, timedifferencetxt, project_location;
    GridView time1;
    /**
     * Parsed from the lat1 and lon1 extras in loadMap to place the map camera and marker.
     */
    Double lat, lng;
    LinearLayout timelinear;
    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;
    TextView textView;
    GoogleMap mMap;
    SupportMapFragment mapFragment;

    private ProgressDialog pDialog;
    /**
     * Selected day as yyyy-MM-dd; it is sent as dateonly, parsed again in getParams to derive week
     * numbers, and prefixed to the chosen slot time when booking.
     */
    private String dateonly;
    int flag = 0;
    /**
     * Number of days between today and the shown day: 0 at start, raised by next, lowered by
     * previous, which hides itself on reaching today, so ordinary taps keep it at 0 or above.
     */
    int counter = 0;
    int i = 0;
    /**
     * Gates every slot click: while true a click is judged by the slot's own flag; when false
     * every click only shows a not-available alert.
     */
    boolean avail = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_time);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The up arrow shows as the home item, which onOptionsItemSelected handles by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // doc_userid becomes the request's userid and is forwarded to BookAppoinment; lat1 and
        // lon1 must be numeric text for loadMap; GMTText and timedifferencetxt must be present,
        // because onCreate calls equals on them.
        prescreen_doc_id = getIntent().getStringExtra("doc_userid");
        lon1 = getIntent().getStringExtra("lon1");
        lat1 = getIntent().getStringExtra("lat1");
        address = getIntent().getStringExtra("address");
        employer = getIntent().getStringExtra("employer");
        employement = getIntent().getStringExtra("employement");
        GMTTextstr = getIntent().getStringExtra("GMTText");
        timedifferencetxtstr = getIntent().getStringExtra("timedifferencetxt");


        prevoius = (Button) findViewById(R.id.prevoius);
        next = (Button) findViewById(R.id.next);
        txtWorkAt = (TextView) findViewById(R.id.txtWorkAt);
        nodata = (TextView) findViewById(R.id.nodata);
        time1 = (GridView) findViewById(R.id.gridviewTime);
        dnoapp = (TextView) findViewById(R.id.dnoapp);
        gmttxt = (TextView) findViewById(R.id.gmttxt);
        timedifferencetxt = (TextView) findViewById(R.id.timedifferencetxt);
        timelinear = (LinearLayout) findViewById(R.id.timelinear);
        textView = (TextView) findViewById(R.id.date);
        project_location = (TextView) findViewById(R.id.project_location);
        // The base URL comes from the "webservice_url" preferences under "web_url", written
        // elsewhere; the endpoint name is appended directly, so the stored value must end with the
        // path separator to give a well-formed URL.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        String webUrl = sharedpreferences_url.getString("web_url", null);
        doctorTimeURL = webUrl + "doctor-available-times.php";

        // Moves one day forward and re-derives every date value from the new offset before
        // fetching; for example, counter going from 0 to 1 shows and requests tomorrow, and the
        // previous button appears.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevoius.setVisibility(View.VISIBLE);
                counter++;
                // Rebuilding from now on each click, rather than stepping the old calendar, keeps
                // the shown day equal to today plus counter even after midnight passes.
                c = Calendar.getInstance();
                c.add(Calendar.DATE, counter);

                // The display text uses the device's default locale; the English-locale copies
                // below feed the server and the weekday split, so the request does not depend on
                // the device language.
                formattedDate1 = new SimpleDateFormat("E, MMM d, yyyy").format(c
                        .getTime());

                formattedDate12 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en")).format(c
                        .getTime());
                DateFormat df1 = new SimpleDateFormat("E, MMM d, yyyy", new Locale("en"));
                String date1 = df1.format(c.getTime());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                dateonly = df.format(c.getTime());

                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                // Stages the day's timestamp under BookDate on an editor of the LOGINCHECK
                // preferences.
                editor = sharedpreferences.edit();
                editor.putString("BookDate", formattedDate12);
                textView.setText(formattedDate1);
                // date1 starts with the English weekday abbreviation followed by a comma, so the
                // first piece is, for example, "Tue", which getParams sends as avlday.
                String[] datetime = date1.split(",");
                day = datetime[0];
                doctortDetilsTimeNext();
            }
        });

        // Mirror of the next handler, moving one day back and fetching through doctortDetilsTime.
        prevoius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                counter--;
                c = Calendar.getInstance();
                // Today, formatted with the same pattern and locale as formattedDate1, so equal
                // strings mean the shown day is today; adding 0 days leaves it unchanged.
                ctd = Calendar.getInstance();
                ctd.add(Calendar.DATE, 0);
                SimpleDateFormat sdfDate = new SimpleDateFormat("E, MMM d, yyyy");
                String strDate = sdfDate.format(ctd.getTime());
                // With counter back at 0, c is today and the comparison below hides the button,
                // which keeps counter from going negative through taps.
                c.add(Calendar.DATE, counter);


                formattedDate1 = new SimpleDateFormat("E, MMM d, yyyy").format(c
                        .getTime());

                // hide "previous" once back at today
                if (formattedDate1.equals(strDate)) {
                    prevoius.setVisibility(View.GONE);
                }
                DateFormat df1 = new SimpleDateFormat("E, MMM d, yyyy", new Locale("en"));
                String date1 = df1.format(c.getTime());
                formattedDate12 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en")).format(c
                        .getTime());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                dateonly = df.format(c.getTime());
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("BookDate", formattedDate12);
                textView.setText(formattedDate1);
                String[] datetime = date1.split(",");
                day = datetime[0];
                doctortDetilsTime();
            }
        });
        // The location text is shown whatever the reply of the slot fetch.
        project_location.setText(address);
        // An empty extra hides its label; otherwise the label shows a string resource followed by
        // the extra's text. The time-difference label below follows the same rule.
        if (GMTTextstr.equals("")) {
            gmttxt.setVisibility(View.GONE);
        } else {
            gmttxt.setText(getString(R.string.displayed) + GMTTextstr);
        }
        if (timedifferencetxtstr.equals("")) {
            timedifferencetxt.setVisibility(View.GONE);
        } else {
            timedifferencetxt.setText(getString(R.string.timediff) + timedifferencetxtstr);
        }


        // Runs after the views are found and the listeners are set, because it writes the date
        // label and starts the first fetch; the map loads last.
        getCurrentDate();
        loadMap();
    }

    /**
     * Sets up the counter-0 state: it hides previous, derives the display date, dateonly, the
     * timestamp and day from the current time, and starts the first fetch through
     * doctortDetilsTime1.
     */
    private void getCurrentDate() {
        prevoius.setVisibility(View.GONE);
        Date d = new Date();
        SimpleDateFormat sdfDate = new SimpleDateFormat("E, MMM d, yyyy");
        // strDate uses the device locale for the label, while date1 uses English so that splitting
        // it yields the weekday sent to the server.
        String strDate = sdfDate.format(d.getTime());

        DateFormat df1 = new SimpleDateFormat("E, MMM d, yyyy", new Locale("en"));
        String date1 = df1.format(d.getTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        dateonly = df.format(d.getTime());

        formattedDate12 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en")).format(d
                .getTime());
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putString("BookDate", formattedDate12);
        textView.setText(strDate);
        String[] datetime = date1.split(",");
        day = datetime[0];
        doctortDetilsTime1();
    }

    /**
     * Fetch for a day reached by next. It empties the grid, checks connectivity, shows a blocking
     * progress dialog, posts the request, and branches on the reply's responsecode to fill or hide
     * the grid.
     */
    void doctortDetilsTimeNext() {
        // Swaps in empty lists and an empty adapter so the previous day's slots disappear while
        // the request is in flight, and a failed request leaves the grid empty.
        doctornameTime = new ArrayList<String>();
        doctornameTimeavailable = new ArrayList<String>();
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.cell, doctornameTime);
        time1.setAdapter(adapter3);
        adapter3.notifyDataSetChanged();
        // With no active connection only an alert is shown; no request is sent and the grid stays
        // empty.
        if (!isNetworkAvailable(this)) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // A local dialog, separate from the pDialog field; it is not cancelable, so the user
            // cannot interact until one of the two listeners below dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, doctorTimeURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String res) {
                    // Dismissed before any parsing, so every branch below, including a JSON
                    // failure, leaves no spinner behind.
                    pDialog.dismiss();
                    try {
                        // A null body gets the same alert as a network failure.
                        if (res == null) {
                            new MaterialDialog.Builder(SelectTime.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            // A malformed body or a missing responsecode throws JSONException,
                            // which is caught at the bottom and only logged, leaving the emptied
                            // grid from the start of the method.
                            JSONObject jobj = new JSONObject(res);
                            String responsecode = jobj.getString("responsecode");
                            // "500" means no slots: fresh empty lists and adapter, the
                            // no-appointment text shown and the grid hidden.
                            if (responsecode.equals("500")) {
                                doctornameTime = new ArrayList<String>();
                                doctornameTimeavailable = new ArrayList<String>();
                                ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(SelectTime.this, R.layout.cell, doctornameTime);
                                time1.setAdapter(adapter3);
                                adapter3.notifyDataSetChanged();
                                dnoapp.setVisibility(View.VISIBLE);
                                time1.setVisibility(View.GONE);
                            } else if (responsecode.equals("100")) {
                                // The "100" branch refills the lists in reply order, keeping the
                                // index pairing that getView and the click handler depend on.
                                doctornameTime.clear();
                                doctornameTimeavailable.clear();
                                // Each array element must have day, time and available keys; a
                                // missing one throws JSONException, skipping the adapter setup
                                // below and landing in the outer catch.
                                JSONArray jAr = jobj.getJSONArray("docs_avl_arr");
                                for (int i = 0; i < jAr.length(); i++) {
                                    doctorDay.add(jAr.getJSONObject(i).getString("day"));
                                    doctornameTime.add(jAr.getJSONObject(i).getString("time"));
                                    doctornameTimeavailable.add(jAr.getJSONObject(i).getString("available"));
                                }
                                // An empty array is treated like "500": the message is shown and
                                // the grid hidden.
                                if (doctornameTime.size() == 0) {
                                    dnoapp.setVisibility(View.VISIBLE);
                                    time1.setVisibility(View.GONE);
                                } else {
                                    dnoapp.setVisibility(View.GONE);
                                    time1.setVisibility(View.VISIBLE);
                                }
                                try {
                                    if (doctornameTime.equals("") || doctornameTime.equals(null) || doctornameTime.equals("null")) {

                                    } else {
                                        // The grid adapter wraps the time list in the cell layout,
                                        // and its getView reads the flag list field at draw time
                                        // to paint each slot.
                                        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(SelectTime.this, R.layout.cell, doctornameTime) {
                                            @Override
                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                View view = super.getView(position, doctornameTimeavailable.get(position).equals("no") ? convertView : null, parent);
                                                if (doctornameTimeavailable.get(position).equals("no")) {
                                                    // Views are recycled only for "no" positions, so a
                                                    // red cell is never reused for a position that is
                                                    // available.
                                                    view.setBackgroundColor(Color.RED);
                                                }
                                                return view;
                                            }
                                        };
                                        time1.setAdapter(adapter5);
                                        adapter5.notifyDataSetChanged();
                                    }
                                    // Set on every successful fetch and replacing the earlier
                                    // listener; it reads the list fields at click time, so
                                    // positions map to the latest day's slots.
                                    time1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                                            if (avail) {
                                                // A slot flagged "no" gives a booked alert and does
                                                // not navigate.
                                                if (doctornameTimeavailable.get(position).equals("no")) {
                                                    new MaterialDialog.Builder(SelectTime.this)
                                                            .title(R.string.alert)
                                                            .content("Sorry, This Appointment is already booked")
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {
                                                    // For a slot time of "09:30" this yields dateonly
                                                    // followed by " 09:30:00", the same yyyy-MM-dd
                                                    // HH:mm:ss shape as formattedDate12; it assumes the
                                                    // server sends times as HH:mm.
                                                    String doctorTime = dateonly + " " + doctornameTime.get(position) + ":00";
                                                    sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                    editor = sharedpreferences.edit();
                                                    editor.putString("BookDate", doctorTime);
                                                    // BookAppoinment receives the chosen timestamp and
                                                    // the doctor id taken again from this activity's
                                                    // intent.
                                                    Intent intent = new Intent(SelectTime.this, BookAppoinment.class);
                                                    intent.putExtra("BookDate", doctorTime);
                                                    intent.putExtra("doc_userid", getIntent().getStringExtra("doc_userid"));
                                                    startActivity(intent);
                                                }
                                            } else {
                                                // Shown for any slot while avail is false.
                                                new MaterialDialog.Builder(SelectTime.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.SorryDoctornotavailableinanyconsultation)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            }
                                        }
                                    });
                                } catch (Exception e) {

                                }
                            } else {
                                // Any other responsecode gets the same alert as a connection
                                // failure, and the grid keeps its emptied adapter.
                                new MaterialDialog.Builder(SelectTime.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley reports timeouts, HTTP errors and connection failures here; the
                    // dialog is closed, an alert is shown, and the grid stays empty.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(SelectTime.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("userid", prescreen_doc_id);
                    maps.put("avlday", day);
                    maps.put("dateonly", dateonly);
                    // curdate is the real current date, sent alongside the selected dateonly
                    // whatever day is shown.
                    Date d = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                    String curdate = df.format(d.getTime());
                    maps.put("curdate", curdate);

                    // dateonly is parsed back into a Date so the week and year numbers come from
                    // the selected day, not from today.
                    Date date = null;
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                    try {
                        date = format.parse(dateonly);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    // Setting Sunday as the first day before reading WEEK_OF_YEAR makes weeks run
                    // Sunday to Saturday; yearnum is the calendar year of the date, which in the
                    // last days of a year can differ from the year its week number belongs to.
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar.setTime(date);
                    int numWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    int numYear = calendar.get(Calendar.YEAR);

                    maps.put("weeknum", numWeek + "");
                    maps.put("yearnum", numYear + "");

                    // Uses the English locale and the default time zone, 24-hour form, for example "14:05".
                    String timeStamp = new SimpleDateFormat("HH:mm", new Locale("en")).format(new Date());
                    maps.put("curtime", timeStamp + "");
                    return maps;
                }
            };
            // Each call builds its own queue; the request runs off the main thread, and Volley
            // delivers the listeners above on the main thread.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }

    }

    /**
     * True only when the system reports an active network that is connected; it says nothing about
     * whether the web service answers.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Fetch used for the first load from getCurrentDate, with the same flow as
     * doctortDetilsTimeNext; it differs in using the pDialog field, in revealing timelinear once
     * slots are set, and in the text of the not-available alert.
     */
    void doctortDetilsTime1() {

        doctornameTime = new ArrayList<String>();
        doctornameTimeavailable = new ArrayList<String>();
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.cell, doctornameTime);
        time1.setAdapter(adapter3);
        adapter3.notifyDataSetChanged();
        if (!isNetworkAvailable(this)) {
            new MaterialDialog.Builder(SelectTime.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {


            // Stored in the field rather than in a local, and both listeners below dismiss it
            // through that field.
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, doctorTimeURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String res) {
                    pDialog.dismiss();
                    try {
                        if (res == null) {
                            new MaterialDialog.Builder(SelectTime.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            JSONObject jobj = new JSONObject(res);

                            String responsecode = jobj.getString("responsecode");
                            // Same no-slot handling as the other fetches: empty adapter, the
                            // message shown and the grid hidden.
                            if (responsecode.equals("500")) {
                                doctornameTime = new ArrayList<String>();
                                doctornameTimeavailable = new ArrayList<String>();
                                ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(SelectTime.this, R.layout.cell, doctornameTime);
                                time1.setAdapter(adapter3);
                                adapter3.notifyDataSetChanged();
                                dnoapp.setVisibility(View.VISIBLE);
                                time1.setVisibility(View.GONE);
                            } else if (responsecode.equals("100")) {
                                doctornameTime.clear();
                                doctornameTimeavailable.clear();
                                // The same day, time and available keys are required here; a
                                // missing one ends in the JSONException catch.
                                JSONArray jAr = jobj.getJSONArray("docs_avl_arr");
                                for (int i = 0; i < jAr.length(); i++) {
                                    doctorDay.add(jAr.getJSONObject(i).getString("day"));
                                    doctornameTime.add(jAr.getJSONObject(i).getString("time"));
                                    doctornameTimeavailable.add(jAr.getJSONObject(i).getString("available"));
                                }
                                if (doctornameTime.size() == 0) {
                                    dnoapp.setVisibility(View.VISIBLE);
                                    time1.setVisibility(View.GONE);
                                } else {
                                    dnoapp.setVisibility(View.GONE);
                                    time1.setVisibility(View.VISIBLE);
                                }

                                try {
                                    // Like the next-variant, the adapter built here colors "no"
                                    // slots red and recycles views only for them.
                                    if (doctornameTime.equals("") || doctornameTime.equals(null) || doctornameTime.equals("null")) {

                                    } else {
                                        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(SelectTime.this, R.layout.cell, doctornameTime) {
                                            @Override
                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                View view = super.getView(position, doctornameTimeavailable.get(position).equals("no") ? convertView : null, parent);
                                                if (doctornameTimeavailable.get(position).equals("no")) {
                                                    view.setBackgroundColor(Color.RED);
                                                }
                                                return view;
                                            }
                                        };
                                        time1.setAdapter(adapter5);
                                        adapter5.notifyDataSetChanged();
                                        // Only this method makes timelinear visible; the other two
                                        // fetches never change it, so it is revealed by a first
                                        // load that returns a "100" reply.
                                        timelinear.setVisibility(View.VISIBLE);
                                    }
                                    // Same click rules as the other fetches, forwarding the chosen
                                    // timestamp and doctor id to BookAppoinment.
                                    time1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                                            if (avail) {
                                                if (doctornameTimeavailable.get(position).equals("no")) {
                                                    new MaterialDialog.Builder(SelectTime.this)
                                                            .title(R.string.alert)
                                                            .content("Sorry, This Appointment is already booked")
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {

                                                    sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                    editor = sharedpreferences.edit();
                                                    String doctorTime = dateonly + " " + doctornameTime.get(position) + ":00";
                                                    editor.putString("BookDate", doctorTime);
                                                    Intent intent = new Intent(SelectTime.this, BookAppoinment.class);
                                                    intent.putExtra("BookDate", doctorTime);
                                                    intent.putExtra("doc_userid", getIntent().getStringExtra("doc_userid"));
                                                    startActivity(intent);
                                                }
                                            } else {
                                                // Uses the doctornotavailable string, while the
                                                // other two fetches use
                                                // SorryDoctornotavailableinanyconsultation for the
                                                // same case.
                                                new MaterialDialog.Builder(SelectTime.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.doctornotavailable)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            }

                                        }
                                    });
                                } catch (Exception e) {

                                }
                            } else {
                                new MaterialDialog.Builder(SelectTime.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    new MaterialDialog.Builder(SelectTime.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("userid", prescreen_doc_id);
                    maps.put("avlday", day);
                    maps.put("dateonly", dateonly);
                    Date d = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                    String curdate = df.format(d.getTime());
                    maps.put("curdate", curdate);

                    Date date = null;
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                    try {
                        date = format.parse(dateonly);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // As in the other fetches, weeks start on Sunday before the week number is
                    // read.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar.setTime(date);
                    int numWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    int numYear = calendar.get(Calendar.YEAR);

                    maps.put("weeknum", numWeek + "");
                    maps.put("yearnum", numYear + "");

                    String timeStamp = new SimpleDateFormat("HH:mm", new Locale("en")).format(new Date());
                    maps.put("curtime", timeStamp + "");
                    return maps;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }
    }

    /**
     * Fetch used after previous, the same flow as doctortDetilsTimeNext, including the local
     * non-cancelable dialog and the same alert texts.
     */
    void doctortDetilsTime() {
        // Clears the old day's slots first, so an offline check or a failed reply leaves an empty
        // grid.
        doctornameTime = new ArrayList<String>();
        doctornameTimeavailable = new ArrayList<String>();
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, R.layout.cell, doctornameTime);
        time1.setAdapter(adapter3);
        adapter3.notifyDataSetChanged();


        if (!isNetworkAvailable(this)) {
            new MaterialDialog.Builder(SelectTime.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {


            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest request = new StringRequest(Request.Method.POST, doctorTimeURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String res) {
                    // Closing the dialog first guarantees that every branch below ends without a
                    // spinner.
                    pDialog.dismiss();
                    try {

                        if (res == null) {
                            new MaterialDialog.Builder(SelectTime.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        } else {
                            JSONObject jobj = new JSONObject(res);
                            String responsecode = jobj.getString("responsecode");

                            // A "500" reply hides the grid and shows the no-appointment text.
                            if (responsecode.equals("500")) {
                                doctornameTime = new ArrayList<String>();
                                doctornameTimeavailable = new ArrayList<String>();
                                ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(SelectTime.this, R.layout.cell, doctornameTime);
                                time1.setAdapter(adapter3);
                                adapter3.notifyDataSetChanged();
                                dnoapp.setVisibility(View.VISIBLE);
                                time1.setVisibility(View.GONE);
                            } else if (responsecode.equals("100")) {
                                doctornameTime.clear();
                                doctornameTimeavailable.clear();
                                // The reply rows fill the lists in order, one entry per list per
                                // row.
                                JSONArray jAr = jobj.getJSONArray("docs_avl_arr");
                                for (int i = 0; i < jAr.length(); i++) {
                                    doctorDay.add(jAr.getJSONObject(i).getString("day"));
                                    doctornameTime.add(jAr.getJSONObject(i).getString("time"));
                                    doctornameTimeavailable.add(jAr.getJSONObject(i).getString("available"));
                                }
                                // Zero rows are shown the same way as a "500" reply.
                                if (doctornameTime.size() == 0) {
                                    dnoapp.setVisibility(View.VISIBLE);
                                    time1.setVisibility(View.GONE);
                                } else {
                                    dnoapp.setVisibility(View.GONE);
                                    time1.setVisibility(View.VISIBLE);
                                }
                                try {
                                    if (doctornameTime.equals("") || doctornameTime.equals(null) || doctornameTime.equals("null")) {

                                    } else {
                                        // The adapter is created again for each reply, so the red
                                        // coloring always matches the newest flag list.
                                        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(SelectTime.this, R.layout.cell, doctornameTime) {
                                            @Override
                                            public View getView(int position, View convertView, ViewGroup parent) {
                                                View view = super.getView(position, doctornameTimeavailable.get(position).equals("no") ? convertView : null, parent);
                                                if (doctornameTimeavailable.get(position).equals("no")) {
                                                    view.setBackgroundColor(Color.RED);
                                                }
                                                return view;
                                            }
                                        };
                                        time1.setAdapter(adapter5);
                                        adapter5.notifyDataSetChanged();
                                    }

                                    // The listener is re-set for each reply and reads the list
                                    // fields only when a slot is tapped.
                                    time1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                                            if (avail) {
                                                if (doctornameTimeavailable.get(position).equals("no")) {
                                                    new MaterialDialog.Builder(SelectTime.this)
                                                            .title(R.string.alert)
                                                            .content("Sorry, This Appointment is already booked")
                                                            .positiveText(R.string.ok)
                                                            .show();
                                                } else {
                                                    // The booking timestamp joins the selected day with
                                                    // the slot time plus seconds, for example "
                                                    // 14:00:00" after dateonly.
                                                    String doctorTime = dateonly + " " + doctornameTime.get(position) + ":00";
                                                    sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                                                    editor = sharedpreferences.edit();
                                                    editor.putString("BookDate", doctorTime);
                                                    Intent intent = new Intent(SelectTime.this, BookAppoinment.class);
                                                    intent.putExtra("BookDate", doctorTime);
                                                    intent.putExtra("doc_userid", getIntent().getStringExtra("doc_userid"));
                                                    startActivity(intent);
                                                }
                                            } else {
                                                new MaterialDialog.Builder(SelectTime.this)
                                                        .title(R.string.alert)
                                                        .content(R.string.SorryDoctornotavailableinanyconsultation)
                                                        .positiveText(R.string.ok)
                                                        .show();
                                            }
                                        }
                                    });
                                } catch (Exception e) {

                                }
                            } else {
                                // Unknown codes get the same alert as a network failure.
                                new MaterialDialog.Builder(SelectTime.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Dismisses the dialog and alerts; the grid keeps the empty adapter set at the
                    // start.
                    pDialog.dismiss();
                    new MaterialDialog.Builder(SelectTime.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("userid", prescreen_doc_id);
                    maps.put("avlday", day);
                    maps.put("dateonly", dateonly);
                    Date d = new Date();
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                    String curdate = df.format(d.getTime());
                    maps.put("curdate", curdate);

                    Date date = null;
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
                    try {
                        date = format.parse(dateonly);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The week number is taken with Sunday as the first day of the week, as in the
                    // other two fetches.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar.setTime(date);
                    int numWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                    int numYear = calendar.get(Calendar.YEAR);

                    maps.put("weeknum", numWeek + "");
                    maps.put("yearnum", numYear + "");

                    String timeStamp = new SimpleDateFormat("HH:mm", new Locale("en")).format(new Date());
                    maps.put("curtime", timeStamp + "");
                    return maps;
                }
            };
            // The request is queued and runs asynchronously; this method returns at once.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        }

    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press, and finish then ends this activity.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The configuration is read and its value is not used.
        getResources().getConfiguration();

        switch (item.getItemId()) {
            // app icon in action bar clicked

            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Raw coordinate strings from the intent, read in onCreate and parsed in loadMap.
     */
    String lon1, lat1;

    /**
     * Parses the intent's coordinates, then asks the map fragment for its map asynchronously; once
     * it is ready, the camera is centered on the point and a marker titled with the app name is
     * placed there.
     */
    void loadMap() {
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so bad or missing coordinate extras end onCreate with an
        // exception.
        lat = Double.parseDouble(lat1);
        lng = Double.parseDouble(lon1);
        final LatLng Your_Location = new LatLng(lat, lng);


        // Looked up by its layout id; this local is used instead of the mapFragment field.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // mMap is set only once this callback runs, so no code before it can use the map.
                mMap = map;
                // Zoom 15 frames the point at street level.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Your_Location, 15));


                if (mMap != null) {

                    mMap.addMarker(new MarkerOptions()

                            .position(Your_Location)

                            .title(getResources().getString(R.string.app_name)));
                }
            }

        });


    }
}
