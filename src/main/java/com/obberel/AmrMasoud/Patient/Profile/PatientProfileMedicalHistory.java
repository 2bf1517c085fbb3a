/*
 * Shows and edits a patient's medical history on one drawer-navigated screen: chronic illnesses,
 * major illnesses with a year range, and a free-text allergy note. On creation it chains four POST
 * requests strictly in sequence: the year list fills the three spinners, then chronic illnesses,
 * major illnesses and allergies are fetched, each sent only from the previous one's success
 * handler. The shared field pDialog1 stays visible across the whole chain and is dismissed in the
 * last step or wherever the chain stops. Adding an illness posts one record and, on success,
 * restarts the activity so the chain reloads the tables. Submitting the allergy text posts it and
 * moves on to the lifestyle screen.
 */
package com.obberel.AmrMasoud.Patient.Profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.obberel.AmrMasoud.Patient.BookAppointment.FindDoctorActivity;
import com.obberel.AmrMasoud.Patient.Home.ChangePassword;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.PatientEndCall;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;
import com.obberel.AmrMasoud.messaging.RT_Service_Emergency;
import com.obberel.AmrMasoud.messaging.RT_Service_Ward;
import com.obberel.AmrMasoud.messaging.SPEndCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientProfileMedicalHistory extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    NavigationView navigationView;
    private LinearLayout parentLinearLayout;
    private LinearLayout parentLinearLayout1;

    /**
     * Scratch values the two table builders overwrite while scanning their lists; they hold
     * nothing meaningful between calls.
     */
    String zvalue, fromloop, treatloop;
    EditText allergy, condition1, treatment1, condition2, treatment2;
    String viewchronicillnessURL, chronicillnessURL, viewmajorillnessURL, majorillnessURL;
    /**
     * sharedpreferences is the "LOGINCHECK" store that holds the user id and is cleared on logout;
     * sharedpreferences_url is the "webservice_url" store whose "web_url" is the base every
     * endpoint URL is built from.
     */
    SharedPreferences sharedpreferences, sharedpreferences_url;
    String allergiesURL, viewallergyURL, updatetoken, userid;
    JSONObject jsonobject;
    /**
     * yearfrom feeds the chronic-illness year, yearfrom1 the major-illness start year and yearto
     * the major-illness end year; all three share one adapter list of year names.
     */
    Spinner yearfrom, yearfrom1, yearto;
    String patientallergy = " ", chech_code, chech_code1;
    /**
     * Selected year names of the major-illness spinners, written by their item listeners;
     * onAddField1 parses both as integers and majorillness posts them as fromyear and toyear.
     */
    String fromdrop1 = " ", fromdrop2 = " ";
    /**
     * fromdrop holds the year name selected in the chronic-illness spinner and is posted as "year"
     * by chronicillness.
     */
    String conditions = "", from = "", fromdrop = " ", treatment = " ", yearURL, json_yearname, json_yearid, jsonStr;
    private ProgressDialog pDialog;
    SharedPreferences.Editor editor;
    LinearLayout averagelinear, averagelinear1, linearLayout1;
    /**
     * Progress dialog shared by the load chain: getyear creates and shows it, and each later step
     * dismisses it on failure; getallergiesdata dismisses it on every response. The submit methods
     * use their own local dialogs of the same name instead.
     */
    ProgressDialog pDialog1;
    JSONObject jsonObject4;
    String fromid, fromid1, fromid2, conditionss = "", fromm = "", treatmentt = " ", jsonStr1;
    String jsonallergy;
    Button submit, button_back;
    /**
     * Parallel lists: index n of the names list is the text shown in every spinner at position n
     * and index n of the ids list is its server id, so position 0 is the localized placeholder
     * with id "0".
     */
    ArrayList<String> json_yearname_list = new ArrayList<>();
    ArrayList<String> json_yearid_list = new ArrayList<>();
    /**
     * Chronic-illness rows from the server, kept as three parallel lists; entry k of each list
     * fills table row k + 1 in createAverageTableLayout.
     */
    ArrayList<String> conditionlist = new ArrayList<>();
    ArrayList<String> yearlist = new ArrayList<>();
    ArrayList<String> treatmentlist = new ArrayList<>();
    /**
     * Major-illness rows as four parallel lists; entry k of each list fills table row k + 1 in
     * createAverageTableLayout1.
     */
    ArrayList<String> conditionlist1 = new ArrayList<>();
    ArrayList<String> yearlist1 = new ArrayList<>();
    ArrayList<String> treatmentlist1 = new ArrayList<>();
    ArrayList<String> tolist1 = new ArrayList<>();
    String[] column, row = new String[]{" 1 ", " 2 ", " 3 "}, column3,
            row3 = new String[]{" 1 ", " 2 ", " 3 ", " 4 ", " 5 "};
    /**
     * cl1 and clmajor are the cell counts per table row, one more than the header count, because
     * column 0 of each row is left blank: 4 for the three chronic columns and 5 for the four major
     * columns.
     */
    int rl1 = row.length, cl1 = 4, rl2 = row.length, clmajor = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_profile_medical_history);
        // The stored app language picks the header texts for both tables; anything other than "ar"
        // or "fr" falls back to English.
        String lang=getLocal();
        if(lang.equals("ar")){
            column = new String[]{"الحالة ", "من ", "العلاج / الأدوية "};
            column3 = new String[]{"الحالة ", "من ", "إلى ", "العلاج / الأدوية "};
        }
        else  if(lang.equals("fr")){
            column = new String[]{"Conditionner ", "À partir de ", "Traitement / médicament "};
            column3 = new String[]{"Conditionner ", "À partir de ", "AU ", "Traitement / médicament "};
        }
        else {
            column = new String[]{"Condition ", "From ", "Treatment/Medication "};
            column3 = new String[]{"Condition ", "From ", "To ", "Treatment/Medication "};
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.medical);
        // Every endpoint is the "web_url" base plus a script name, so the base read here must end
        // with the path separator the scripts expect.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        yearURL = sharedpreferences_url.getString("web_url", null) + "year-lifestyle.php";
        viewallergyURL = sharedpreferences_url.getString("web_url", null) + "view-patient-allergies-details.php";
        allergiesURL = sharedpreferences_url.getString("web_url", null) + "add-patient-allergies-details.php";
        updatetoken = sharedpreferences_url.getString("web_url", null) + "update-token.php";
        viewchronicillnessURL = sharedpreferences_url.getString("web_url", null) +
                "view-patient-chronic-illness-details.php";
        chronicillnessURL = sharedpreferences_url.getString("web_url", null) +
                "add-patient-chronic-illness-details.php";
        viewmajorillnessURL = sharedpreferences_url.getString("web_url", null) +
                "view-patient-major-illness-details.php";
        majorillnessURL = sharedpreferences_url.getString("web_url", null) +
                "add-patient-major-illness-details.php";
        button_back = findViewById(R.id.btn);
        submit = findViewById(R.id.continue_button);
        button_back = findViewById(R.id.btn);
        submit = findViewById(R.id.continue_button);
        allergy = findViewById(R.id.editaller);
        condition1 = findViewById(R.id.conditionedit);
        treatment1 = findViewById(R.id.treatmentedit);
        condition2 = findViewById(R.id.conditionedit1);
        treatment2 = findViewById(R.id.treatmentedit221);
        yearfrom = findViewById(R.id.fromedit);
        yearfrom1 = findViewById(R.id.toedit561);
        yearto = findViewById(R.id.fromedit3321);
        averagelinear = findViewById(R.id.avglinear);
        averagelinear1 = findViewById(R.id.avglinear1);
        parentLinearLayout = findViewById(R.id.firstlayout);
        parentLinearLayout1 = findViewById(R.id.firstlayout1);
        // userid is read once here and sent as the "userid" parameter by every request this screen
        // makes, including the logout token update.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid = sharedpreferences.getString("ID", null);
        allergy.setScroller(new Scroller(getApplicationContext()));
        allergy.setVerticalScrollBarEnabled(true);
        // The watcher caps the allergy field's visual height; the field scrolls vertically through
        // its Scroller for content that still fits.
        allergy.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // keep the allergy text to at most three lines
                if (allergy.getLayout() != null) {
                    // getLayout is null before the first layout pass, hence the guard. When
                    // wrapping pushes the text past three lines, the last character of the whole
                    // text is removed, not the one just typed, so pasted text loses its tail.
                    if (allergy.getLayout().getLineCount() > 3) {
                        allergy.getText().delete(allergy.getText().length() - 1,
                                allergy.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }
        });
        // The back button moves to the contact-information screen and finishes this one, while the
        // system back key in onBackPressed only finishes.
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientProfileMedicalHistory.this,
                        PatientProfileContactInformation.class);
                startActivity(intent);
                finish();
            }
        });
        // On a new activity the list is empty, so the placeholder and its id "0" are always
        // inserted first; this is what makes spinner position 0 mean no year chosen in
        // onAddField1.
        if (!json_yearname_list.contains("From")) {
            String lang2 = getLocal();
            if (lang2.equals("ar")) {
                json_yearname_list.add("أختر");
            } else if (lang2.equals("fr")) {
                json_yearname_list.add("Sélect");
            } else {
                json_yearname_list.add("Select");
            }
            json_yearid_list.add("0");
        }
        // Starts the load chain; the spinners and tables fill only after the responses arrive, so
        // nothing below may assume they are populated.
        getyear();
        // The continue button saves only the allergy text; illness rows are saved one at a time
        // through onAddField and onAddField1.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allergies();
            }
        });
    }

    /**
     * The keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Has the View-taking signature that an android:onClick layout attribute requires. Only the
     * condition text is checked before posting a chronic illness; the year and treatment are sent
     * as they are.
     */
    public void onAddField(View v) {
        if (condition1.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.Chronicillnessdatafieldscannotbeempty, Toast.LENGTH_SHORT).show();
            requestFocus(condition1);
        } else {
            chronicillness();
        }
    }

    /**
     * Validates a major-illness row before posting: condition text, both years chosen, and start
     * not after end.
     */
    public void onAddField1(View v) {
        if (condition2.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.Majorillnessdatafieldscannotbeempty, Toast.LENGTH_SHORT).show();
            requestFocus(condition2);
        } else if (fromdrop1.equals("Select") || yearfrom1.getSelectedItemPosition() <= 0 || yearto.getSelectedItemPosition() <= 0 || fromdrop2.equals("Select")) {
            Toast.makeText(this, R.string.SelectDate, Toast.LENGTH_SHORT).show();
        } else {
            // Both selections are year names parsed as integers, e.g. from "2015" and to "2012"
            // gives 2015 > 2012 and the toast; equal years are accepted.
            if (Integer.parseInt(fromdrop1) > Integer.parseInt(fromdrop2)) {
                Toast.makeText(this, R.string.FromDatecannotbegreaterthanToDate, Toast.LENGTH_SHORT).show();
            } else {
                majorillness();
            }
        }
    }

    /**
     * Removes the whole row containing the clicked view, not just the view, from the first parent
     * layout.
     */
    public void onDelete(View v) {
        parentLinearLayout.removeView((View) v.getParent());
    }

    /**
     * An open drawer takes the back press first; only when it is closed does back leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }

    /**
     * Builds the chronic-illness grid with rowCount + 1 rows, row 0 for headers, and columnCount
     * cells per row, column 0 left blank. For each cell the three list loops scan every index k
     * and act only where k = i - 1, so row i shows entry i - 1. With one entry condition "Asthma",
     * year "0", treatment "Inhaler" the result is two rows: "", "Condition ", "From ",
     * "Treatment/Medication " and "", "Asthma", "", "Inhaler".
     */
    private TableLayout createAverageTableLayout(String[] rowTitles,
                                                 String[] columnTitles,
                                                 int rowCount,
                                                 int columnCount) {
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();

        TableLayout tableLayout = new TableLayout(this);
        tableLayout.setBackgroundColor(Color.BLACK);

        // Create the table rows
        TableRow.LayoutParams textSpacerRowParams = new TableRow.LayoutParams();
        // The table's black background shows through the 2-pixel margins around each white cell,
        // drawing the grid lines.
        textSpacerRowParams.setMargins(2, 2, 2, 2);
        textSpacerRowParams.weight = 5;

        // The loop runs once more than rowCount to make room for the header row at index 0.
        for (int i = 0; i < rowCount + 1; i++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setBackgroundResource(R.color.text_footercolor);

            // a table row contains columns (text views)
            for (int j = 0; j < columnCount; j++) {
                TextView textView = new TextView(this);
                textView.setBackgroundColor(Color.WHITE);
                textView.setGravity(Gravity.LEFT);
                // Joins the row and column digits as text, e.g. i = 1 and j = 2 give 12; the value
                // is only logged.
                int id_ = Integer.parseInt(Integer.toString(i) + Integer.toString(j));
                Log.d("TAG", "-___>" + id_);
                // The condition loop sets only data cells in column 1; header texts come from the
                // year and treatment loops, so headers appear only when those lists are non-empty.
                for (int k = 0; k < conditionlist.size(); k++) {
                    zvalue = conditionlist.get(k);
                    // first row are the column headers
                    if (i == 0 && j == 0) {
                        // Table Empty Top Left Cell
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                    } else if (j == 0) {
                    } else if (i == k + 1 && j == 1){
                        textView.setText(zvalue);
                    }
                }
                for (int k = 0; k < yearlist.size(); k++) {
                    fromloop = yearlist.get(k);
                    // first row are the column headers
                    if (i == 0 && j == 0) {
                        // Table Empty Top Left Cell
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        // Row 0 uses columnTitles[j - 1] because column 0 is blank, so title 0
                        // lands in column 1; j is at least 1 here since j == 0 was handled
                        // earlier.
                        textView.setText(columnTitles[j - 1]);
                    } else if (i == k + 1 && j == 2) {
                        // A stored year of "0" or empty shows as a blank cell rather than the raw
                        // value.
                        if(fromloop.equals("0") || fromloop.equals("")){
                            textView.setText("");
                        }
                        else {
                            textView.setText(fromloop);
                        }
                    }
                }
                for (int k = 0; k < treatmentlist.size(); k++) {
                    Log.d("column2column2", treatmentlist.get(k));
                    treatloop = treatmentlist.get(k);

                    Log.d("emailemail", treatloop);

                    // first row are the column headers
                    if (i == 0 && j == 0) {
                        // Table Empty Top Left Cell
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        textView.setText(columnTitles[j - 1]);
                    } else if (i == k + 1 && j == 3) {
                        // Treatment text fills column 3 for the row matching this entry.
                        textView.setText(treatloop);
                    }
                }

                // add the text view to the table row
                tableRow.addView(textView, textSpacerRowParams);
            }

            // add the table row to the table
            tableLayout.addView(tableRow, tableLayoutParams);
        }

        return tableLayout;
    }

    /**
     * Builds the major-illness grid the same way as createAverageTableLayout but with five cells
     * per row: blank, condition, from year, to year and treatment, filled from the four
     * major-illness lists where k = i - 1.
     */
    private TableLayout createAverageTableLayout1(String[] rowTitles1,
                                                  String[] columnTitles,
                                                  int rowCount,
                                                  int columnCount) {
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams();

        TableLayout tableLayout = new TableLayout(this);
        tableLayout.setBackgroundColor(Color.BLACK);

        // Create the table rows
        TableRow.LayoutParams textSpacerRowParams = new TableRow.LayoutParams();
        textSpacerRowParams.setMargins(2, 2, 2, 2);
        textSpacerRowParams.weight = 5;

        // Row 0 again holds the four header titles, shifted one column right of the blank first
        // cell.
        for (int i = 0; i < rowCount + 1; i++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setBackgroundResource(R.color.text_footercolor);

            // a table row contains columns (text views)
            for (int j = 0; j < columnCount; j++) {
                TextView textView = new TextView(this);
                textView.setBackgroundColor(Color.WHITE);
                textView.setGravity(Gravity.LEFT);
                int id_ = Integer.parseInt(Integer.toString(i) + Integer.toString(j));
                Log.d("TAG", "-___>" + id_);
                for (int k = 0; k < conditionlist1.size(); k++) {
                    zvalue = conditionlist1.get(k);
                    // first row are the column headers
                    if (i == 0 && j == 0) {
                        // Table Empty Top Left Cell
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                    } else if (j == 0) {
                    } else if (i == k + 1 && j == 1){
                        Log.d("TAAG", "Set Row Headers");
                        textView.setText(zvalue);
                    }
                }
                for (int k = 0; k < yearlist1.size(); k++) {
                    fromloop = yearlist1.get(k);
                    // first row are the column headers
                    if (i == 0 && j == 0) {
                        // Table Empty Top Left Cell
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        textView.setText(columnTitles[j - 1]);
                    } else if (i == k + 1 && j == 2) {
                        if(fromloop.equals("0") || fromloop.equals("")){
                            textView.setText("");
                        }
                        else {
                            textView.setText(fromloop);
                        }

                    }
                }

                // The end-year column follows the same rule as the start year: "0" or empty shows
                // as blank.
                for (int k = 0; k < tolist1.size(); k++) {
                    String toloop3 = tolist1.get(k);
                    // first row are the column headers
                    if (i == 0 && j == 0) {
                        // Table Empty Top Left Cell
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        // Headers are written again by every loop that has entries; each writes
                        // the same title, so the repeats are harmless.
                        textView.setText(columnTitles[j - 1]);
                    } else if (i == k + 1 && j == 3) {
                        if(toloop3.equals("0") || toloop3.equals("")){
                            textView.setText("");
                        }
                        else {
                            textView.setText(toloop3);
                        }
                    }
                }
                // Treatment text goes into column 4, the last cell of the row.
                for (int k = 0; k < treatmentlist1.size(); k++) {
                    treatloop = treatmentlist1.get(k);

                    // first row are the column headers
                    if (i == 0 && j == 0) {
                        // Table Empty Top Left Cell
                    } else if (i == 0) {
                        Log.d("TAAG", "set Column Headers");
                        textView.setText(columnTitles[j - 1]);
                    } else if (i == k + 1 && j == 4) {
                        Log.d("TAAG", "Set Row Headers");
                        textView.setText(treatloop);
                    }
                }

                // add the text view to the table row
                tableRow.addView(textView, textSpacerRowParams);
            }

            // add the table row to the table
            tableLayout.addView(tableRow, tableLayoutParams);
        }

        return tableLayout;
    }

    /**
     * Routes drawer selections; most targets replace this screen by finishing it, while home
     * clears activities above the welcome screen and exit and logout first ask for confirmation.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing welcome screen in the task and closes
        // everything above it, this screen included, without calling finish here.
        if (id == R.id.home) {
            Intent registration = new Intent(this, PatientWelcomeNavigationActivity.class);
            registration.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(registration);
        } else if (id == R.id.contact) {
            Intent registration = new Intent(this, PatientProfileContactInformation.class);
            startActivity(registration);
            finish();
        } else if (id == R.id.medical) {
        } else if (id == R.id.life) {
            Intent registration = new Intent(this, PatientProfileLifeStyle.class);
            startActivity(registration);
            finish();
        } else if (id == R.id.family) {
            Intent registration = new Intent(this, PatientProfileFamilyHistory.class);
            startActivity(registration);
            finish();
        } else if (id == R.id.insurance) {
            Intent registration = new Intent(this, PatientProfileHealthInsurance.class);
            startActivity(registration);
            finish();
        } else if (id == R.id.fut_app) {
            Intent registration = new Intent(this, PatientFutureConsultations.class);
            startActivity(registration);
            finish();
        } else if (id == R.id.pre_app) {
            Intent registration = new Intent(this, PatientPreviousConsultations.class);
            startActivity(registration);
            finish();
        } else if (id == R.id.book) {
            // Booking stores role "2" and callfrom "dashboard" in the login preferences before
            // opening the doctor search, so that screen can read where it was started from.
            sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString("role", "2").apply();
            editor.putString("callfrom", "dashboard").apply();
            Intent intent = new Intent(this, FindDoctorActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.chpass) {
            Intent intent = new Intent(this, ChangePassword.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.exit) {
            // Exit sends the user to the launcher home screen in a new cleared task and finishes
            // this activity; the session data stays stored.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit1)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent a = new Intent(Intent.ACTION_MAIN);
                            a.addCategory(Intent.CATEGORY_HOME);
                            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(a);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Declining restores the drawer highlight to this screen, since
                            // returning true from this handler marks the tapped item as checked.
                            navigationView.setCheckedItem(R.id.medical);
                        }
                    }).show();
        } else if (id == R.id.logout) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.wantlogout)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Logout first tells the server to clear the push token by posting
                            // userid with token "no"; local data is cleared only after the server
                            // answers with code 100.
                            if (isNetworkAvailable(getApplicationContext())) {
                                final ProgressDialog pDialog1 = new ProgressDialog(PatientProfileMedicalHistory.this);
                                pDialog1.setMessage(getString(R.string.Pleasewait));
                                pDialog1.setCancelable(false);
                                pDialog1.show();
                                StringRequest request = new StringRequest(Request.Method.POST, updatetoken,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                pDialog1.dismiss();
                                                try {
                                                    if (s == null) {
                                                        pDialog1.dismiss();
                                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                                    } else {
                                                        JSONObject jsonObject = new JSONObject(s);
                                                        String responsecode = jsonObject.getString("responsecode");
                                                        // Only code 100 logs out; every other code, a null
                                                        // body and network errors leave the user signed in
                                                        // and show the connection alert.
                                                        if (responsecode.equals("100")) {
                                                            if (!editor.equals(null) && !editor.equals(" ")) {
                                                                // editor points at the "LOGINCHECK" preferences, so
                                                                // this wipes the stored user id and role before
                                                                // leaving.
                                                                editor.clear().commit();
                                                            }
                                                            // Stops the six background messaging and call
                                                            // services so none keep running for the logged-out
                                                            // user.
                                                            stopService(new Intent(getBaseContext(), RT_ServicePatient.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Ward.class));
                                                            stopService(new Intent(getBaseContext(), RT_Service_Emergency.class));
                                                            stopService(new Intent(getBaseContext(), PatientEndCall.class));
                                                            stopService(new Intent(getBaseContext(), DoctorEndCall.class));
                                                            stopService(new Intent(getBaseContext(), SPEndCall.class));
                                                            // Opens the login screen as the root of a fresh
                                                            // task, dropping every activity from the signed-in
                                                            // session.
                                                            Intent a = new Intent(PatientProfileMedicalHistory.this, LoginActivity.class);
                                                            a.addCategory(Intent.CATEGORY_HOME);
                                                            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            startActivity(a);
                                                            finish();
                                                        } else if (responsecode.equals("500")) {
                                                            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                                        } else {
                                                            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        pDialog1.dismiss();
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                    }
                                }) {
                                    @Override
                                    public Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("userid", userid);
                                        params.put("token", "no");
                                        return params;
                                    }
                                };
                                RequestQueue queue = Volley.newRequestQueue(PatientProfileMedicalHistory.this);
                                queue.add(request);
                            } else {
                                new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                            }
                        }
                    })
                    .setNegativeButton(R.string.no1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            navigationView.setCheckedItem(R.id.medical);
                        }
                    }).show();
        }
        // The drawer closes on every selection, including exit and logout, before their dialogs
        // are answered.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Re-marks this screen in the drawer whenever it becomes visible again, in case another item
     * was highlighted meanwhile.
     */
    @Override
    protected void onStart() {
        super.onStart();
        navigationView.setCheckedItem(R.id.medical);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline here; a
     * network that exists but is not connected is offline too.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Second step of the load chain: posts userid, appends each returned chronic illness to the
     * three parallel lists, builds the table when there is data, then calls getmajorillnessdata.
     * Code 500 also moves on, so a patient without chronic illnesses still gets the later
     * sections; any other code, a network error or an offline device dismisses the shared dialog
     * and ends the chain.
     */
    void getillnessdata() {
        if (isNetworkAvailable(getApplicationContext())) {
            StringRequest r = new StringRequest(Request.Method.POST, viewchronicillnessURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                if (s == null) {
                                    pDialog1.dismiss();
                                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String responsecode = jsonObject.getString("responsecode");
                                    if (responsecode.equals("100")) {
                                        // Each element of "cillness_arr" must have "conditions",
                                        // "year" and "treatment" keys; a missing key throws
                                        // JSONException, which dismisses the dialog and stops the
                                        // chain with no message.
                                        JSONArray jsonArray = jsonObject.getJSONArray("cillness_arr");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            conditionlist.add(jsonArray.getJSONObject(i).getString("conditions"));
                                            yearlist.add(jsonArray.getJSONObject(i).getString("year"));
                                            treatmentlist.add(jsonArray.getJSONObject(i).getString("treatment"));
                                        }
                                        // No table is added when the list is empty or the first
                                        // condition is an empty string.
                                        if (conditionlist.isEmpty() || conditionlist.get(0).equals("") || conditionlist.get(0).equals(null)) {

                                        } else {
                                            // The views nest as averagelinear > ScrollView >
                                            // vertical LinearLayout > LinearLayout >
                                            // HorizontalScrollView > table, so a wide table
                                            // scrolls sideways inside the page.
                                            ScrollView scrollView = new ScrollView(PatientProfileMedicalHistory.this);
                                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout linearLayout = new LinearLayout(PatientProfileMedicalHistory.this);
                                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                                            scrollView.addView(linearLayout);
                                            averagelinear.addView(scrollView);
                                            LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout averageLayout = new LinearLayout(PatientProfileMedicalHistory.this);
                                            averageLayout.setOrientation(LinearLayout.VERTICAL);
                                            tableLayoutParams.setMargins(0, 0, 0, 0);
                                            // The row count is the number of fetched entries, so
                                            // the table always has one data row per illness plus
                                            // the header row.
                                            TableLayout averageTableLayout =
                                                    createAverageTableLayout(row, column, conditionlist.size(), cl1);
                                            HorizontalScrollView hsv = new HorizontalScrollView(PatientProfileMedicalHistory.this);
                                            hsv.addView(averageTableLayout);
                                            hsv.setLayoutParams(tableLayoutParams);
                                            averageLayout.addView(hsv);
                                            linearLayout.addView(averageLayout);
                                        }
                                        // Chained only after this table is built, so the
                                        // major-illness request always starts after the chronic
                                        // one has finished.
                                        getmajorillnessdata();
                                    } else if (responsecode.equals("500")) {
                                        getmajorillnessdata();
                                    } else {
                                        pDialog1.dismiss();
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                pDialog1.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog1.dismiss();
                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    return params;
                }
            };
            RequestQueue queue1 = Volley.newRequestQueue(this);
            queue1.add(r);
        } else {
            pDialog1.dismiss();
            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
        }
    }

    /**
     * Third step of the chain: same pattern as getillnessdata for major illnesses, reading
     * "millness_arr" with "conditions", "fromyear", "toyear" and "treatment", placing the table in
     * averagelinear1, then calling getallergiesdata on code 100 or 500.
     */
    void getmajorillnessdata() {
        if (isNetworkAvailable(getApplicationContext())) {
            StringRequest r = new StringRequest(Request.Method.POST, viewmajorillnessURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                if (s == null) {
                                    pDialog1.dismiss();
                                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String responsecode = jsonObject.getString("responsecode");
                                    if (responsecode.equals("100")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("millness_arr");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            conditionlist1.add(jsonArray.getJSONObject(i).getString("conditions"));
                                            yearlist1.add(jsonArray.getJSONObject(i).getString("fromyear"));
                                            tolist1.add(jsonArray.getJSONObject(i).getString("toyear"));
                                            treatmentlist1.add(jsonArray.getJSONObject(i).getString("treatment"));
                                        }
                                        // An empty list or an empty first condition leaves the
                                        // major-illness area without a table.
                                        if (conditionlist1.isEmpty() || conditionlist1.get(0).equals("") || conditionlist1.get(0).equals(null)) {

                                        } else {
                                            ScrollView scrollView = new ScrollView(PatientProfileMedicalHistory.this);
                                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout linearLayout = new LinearLayout(PatientProfileMedicalHistory.this);
                                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                                            scrollView.addView(linearLayout);
                                            averagelinear1.addView(scrollView);
                                            LinearLayout.LayoutParams tableLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout averageLayout = new LinearLayout(PatientProfileMedicalHistory.this);
                                            averageLayout.setOrientation(LinearLayout.VERTICAL);
                                            // row3 and column3 supply the major-illness titles and
                                            // clmajor gives five cells per row, one more than the
                                            // four headers.
                                            TableLayout averageTableLayout =
                                                    createAverageTableLayout1(row3, column3, conditionlist1.size(), clmajor);
                                            HorizontalScrollView hsv = new HorizontalScrollView(PatientProfileMedicalHistory.this);
                                            hsv.addView(averageTableLayout);
                                            hsv.setLayoutParams(tableLayoutParams);
                                            averageLayout.addView(hsv);
                                            linearLayout.addView(averageLayout);
                                        }
                                        // Passes control to the last step, which is the one that
                                        // dismisses the shared progress dialog on success.
                                        getallergiesdata();
                                    } else if (responsecode.equals("500")) {
                                        getallergiesdata();
                                    } else {
                                        pDialog1.dismiss();
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                pDialog1.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog1.dismiss();
                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    return params;
                }
            };
            RequestQueue queue1 = Volley.newRequestQueue(this);
            queue1.add(r);
        } else {
            pDialog1.dismiss();
            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
        }
    }

    /**
     * Last step of the chain: loads the saved allergy note into the text field. The shared dialog
     * is dismissed as soon as any response arrives, so parse errors here only print a stack trace.
     */
    void getallergiesdata() {
        if (isNetworkAvailable(getApplicationContext())) {
            StringRequest r = new StringRequest(Request.Method.POST, viewallergyURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            pDialog1.dismiss();
                            try {
                                if (s == null) {
                                    pDialog1.dismiss();
                                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String responsecode = jsonObject.getString("responsecode");
                                    if (responsecode.equals("100")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("allergies_arr");
                                        // Every element overwrites jsonallergy, so with several
                                        // entries only the last one's "allergy" value is shown.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            jsonallergy = jsonObject1.getString("allergy");
                                        }
                                        // The shown text starts with a space, and that space is
                                        // part of what allergies later posts back.
                                        allergy.setText(" " + jsonallergy);
                                    } else if (responsecode.equals("500")) {
                                        // Code 500 means no saved allergy, shown as an empty field
                                        // rather than an alert.
                                        allergy.setText("");
                                    } else {
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog1.dismiss();
                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    return params;
                }
            };
            RequestQueue queue1 = Volley.newRequestQueue(this);
            queue1.add(r);
        } else {
            pDialog1.dismiss();
            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
        }
    }

    /**
     * Posts one major-illness row built from the condition and treatment fields and the two
     * selected year names; call it only through onAddField1, which checks the years.
     */
    void majorillness() {
        conditionss = condition2.getText().toString();
        treatmentt = treatment2.getText().toString();
        if (isNetworkAvailable(getApplicationContext())) {
            // This local dialog shadows the shared field, so the load chain's dialog is left
            // untouched.
            final ProgressDialog pDialog1 = new ProgressDialog(PatientProfileMedicalHistory.this);
            pDialog1.setMessage(getString(R.string.Pleasewait));
            pDialog1.setCancelable(false);
            pDialog1.show();
            StringRequest request = new StringRequest(Request.Method.POST, majorillnessURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            pDialog1.dismiss();
                            try {
                                if (s == null) {
                                    pDialog1.dismiss();
                                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String responsecode = jsonObject.getString("responsecode");
                                    // On success the activity restarts itself with its own intent
                                    // and animations suppressed, which re-runs onCreate and the
                                    // whole load chain so the new row shows up in the table.
                                    if (responsecode.equals("100")) {
                                        Intent intent = getIntent();
                                        overridePendingTransition(0, 0);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        finish();
                                        overridePendingTransition(0, 0);
                                        startActivity(intent);
                                    } else if (responsecode.equals("500")) {
                                        // Code 500 is reported as missing mandatory fields rather
                                        // than a connection problem.
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields).positiveText(R.string.ok).show();
                                    } else {
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog1.dismiss();
                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    // The years are sent as the spinner display names, not the ids held in fromid1
                    // and fromid2.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    params.put("conditions", conditionss);
                    params.put("fromyear", fromdrop1);
                    params.put("toyear", fromdrop2);
                    params.put("treatment", treatmentt);
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        } else {
            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
        }
    }

    /**
     * First step of the load chain: fetches the year list, binds it to all three spinners and then
     * calls getillnessdata. When offline it shows the alert without creating pDialog1, so none of
     * the later steps run.
     */
    void getyear() {
        if (isNetworkAvailable(getApplicationContext())) {
            // Assigned to the field rather than a local, because the next three steps dismiss this
            // same dialog.
            pDialog1 = new ProgressDialog(this);
            pDialog1.setMessage(getString(R.string.Pleasewait));
            pDialog1.setCancelable(false);
            pDialog1.show();
            StringRequest o = new StringRequest(Request.Method.POST, yearURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                if (s == null) {
                                    pDialog1.dismiss();
                                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String responsecode = jsonObject.getString("responsecode");
                                    if (responsecode.equals("100")) {
                                        JSONArray jsonArray = jsonObject
                                                .getJSONArray("years");
                                        // Years are appended after the placeholder at index 0,
                                        // keeping names and ids aligned, e.g. server entries with
                                        // ids "7" and "8" land at positions 1 and 2 in both lists.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            json_yearid = jsonObject1.getString("id");
                                            json_yearname = jsonObject1.getString("name");
                                            json_yearname_list.add(json_yearname);
                                            json_yearid_list.add(json_yearid);
                                        }
                                        // The size is at least 1 because of the placeholder, so
                                        // the adapters are always attached here.
                                        if (json_yearname_list.size() != 0) {
                                            ArrayAdapter arrayAdapter = new ArrayAdapter(PatientProfileMedicalHistory.this,
                                                    android.R.layout.simple_dropdown_item_1line,
                                                    json_yearname_list);
                                            yearfrom.setAdapter(arrayAdapter);
                                            // Each spinner gets its own adapter over the same list
                                            // and its own listener writing a separate pair of
                                            // fields, so choosing a year in one does not change
                                            // the others.
                                            yearfrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    // The selected name is stored for posting and the id
                                                    // at the same position is looked up from the
                                                    // parallel list.
                                                    fromdrop = yearfrom.getSelectedItem().toString();
                                                    fromid = json_yearid_list.get(position);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                    Toast.makeText(PatientProfileMedicalHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            ArrayAdapter arrayAdapter1 = new ArrayAdapter(PatientProfileMedicalHistory.this,
                                                    android.R.layout.simple_dropdown_item_1line,
                                                    json_yearname_list);
                                            yearfrom1.setAdapter(arrayAdapter1);
                                            // The major-illness start spinner writes fromdrop1 and
                                            // fromid1, which onAddField1 and majorillness read.
                                            yearfrom1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    fromdrop1 = yearfrom1.getSelectedItem().toString();
                                                    fromid1 = json_yearid_list.get(position);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                    Toast.makeText(PatientProfileMedicalHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            ArrayAdapter arrayAdapter2 = new ArrayAdapter(PatientProfileMedicalHistory.this,
                                                    android.R.layout.simple_dropdown_item_1line,
                                                    json_yearname_list);
                                            yearto.setAdapter(arrayAdapter2);
                                            // The major-illness end spinner writes fromdrop2 and
                                            // fromid2, checked against fromdrop1 before posting.
                                            yearto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                    fromdrop2 = yearto.getSelectedItem().toString();
                                                    fromid2 = json_yearid_list.get(position);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> parent) {
                                                    Toast.makeText(PatientProfileMedicalHistory.this, R.string.selectyear, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        // The illness request starts only after the spinners are
                                        // bound, keeping the chain strictly sequential; code 500
                                        // also continues so the other sections still load without
                                        // a year list.
                                        getillnessdata();
                                    } else if (responsecode.equals("500")) {
                                        getillnessdata();
                                    } else {
                                        pDialog1.dismiss();
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                pDialog1.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog1.dismiss();
                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    params.put("", "");
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(o);
        } else {
            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
        }
    }

    /**
     * Posts one chronic-illness row from the condition and treatment fields and the selected year
     * name, then restarts the activity on success in the same way as majorillness.
     */
    void chronicillness() {
        conditions = condition1.getText().toString();
        treatment = treatment1.getText().toString();
        if (isNetworkAvailable(getApplicationContext())) {
            final ProgressDialog pDialog1 = new ProgressDialog(PatientProfileMedicalHistory.this);
            pDialog1.setMessage(getString(R.string.Pleasewait));
            pDialog1.setCancelable(false);
            pDialog1.show();
            StringRequest request = new StringRequest(Request.Method.POST, chronicillnessURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            pDialog1.dismiss();
                            try {
                                if (s == null) {
                                    pDialog1.dismiss();
                                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String responsecode = jsonObject.getString("responsecode");
                                    // Restarting reloads all sections from the server, so the new
                                    // row appears without adding views by hand.
                                    if (responsecode.equals("100")) {
                                        Intent intent = getIntent();
                                        overridePendingTransition(0, 0);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        finish();
                                        overridePendingTransition(0, 0);
                                        startActivity(intent);
                                    } else if (responsecode.equals("500")) {
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields).positiveText(R.string.ok).show();
                                    } else {
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog1.dismiss();
                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    params.put("conditions", conditions);
                    // fromdrop holds the chronic spinner's current display name; before that
                    // spinner reports any selection it is still the initial " ".
                    params.put("year", fromdrop);
                    params.put("treatment", treatment);
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        } else {
            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
        }
    }

    /**
     * Saves the allergy text as a whole and, on code 100, opens the lifestyle screen; this
     * activity is not finished, so back returns to it.
     */
    void allergies() {
        patientallergy = allergy.getText().toString();
        if (isNetworkAvailable(getApplicationContext())) {
            final ProgressDialog pDialog1 = new ProgressDialog(PatientProfileMedicalHistory.this);
            pDialog1.setMessage(getString(R.string.Pleasewait));
            pDialog1.setCancelable(false);
            pDialog1.show();
            StringRequest request = new StringRequest(Request.Method.POST, allergiesURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            pDialog1.dismiss();
                            try {
                                if (s == null) {
                                    pDialog1.dismiss();
                                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String responsecode = jsonObject.getString("responsecode");
                                    // Only success moves forward; the other outcomes keep the user
                                    // here with an alert.
                                    if (responsecode.equals("100")) {
                                        Intent intent = new Intent(PatientProfileMedicalHistory.this, PatientProfileLifeStyle.class);
                                        startActivity(intent);
                                    } else if (responsecode.equals("500")) {
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.SomeerrorhavebeenoccurredPleasecheckmandatoryfields).positiveText(R.string.ok).show();
                                    } else {
                                        new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pDialog1.dismiss();
                    new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", userid);
                    params.put("allergy", patientallergy);
                    return params;
                }
            };
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(request);
        } else {
            new MaterialDialog.Builder(PatientProfileMedicalHistory.this).title(R.string.alert).content(R.string.ItseemsyourInternetconnectionkisnotavailable).positiveText(R.string.ok).show();
        }
    }

    // функция для изменения локали
    public void setLocal(String lang) {
        // The new default locale changes what getLocal falls back to when no language is saved.
        Locale myLocale = new Locale(lang);//Set Selected Locale
        Locale.setDefault(myLocale);//set new locale as default
        Configuration config = new Configuration();//get Configuration
        config.locale = myLocale;//set config locale as selected locale
        config.setLayoutDirection(myLocale);
        Resources resources = getResources();
        Resources applicationResources = getApplicationContext().getResources();
        // Both the activity's and the application's resources are updated, so strings loaded
        // through either context use the chosen language; views already built keep their old text
        // until recreated.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        applicationResources.updateConfiguration(config, resources.getDisplayMetrics());
        //Save the selected language
        SharedPreferences.Editor editor = getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
        // Saved under "My_Lang" in "settings", the same key getLocal reads first.
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    // функция для получения текущей локали
    public String getLocal() {
        // The saved choice wins; the device language is used only when nothing was saved, so
        // onCreate's checks see a code such as "ar", "fr" or anything else, which selects English.
        String def_lang=Locale.getDefault().getLanguage();
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        return prefs.getString("My_Lang", def_lang);
    }
}
