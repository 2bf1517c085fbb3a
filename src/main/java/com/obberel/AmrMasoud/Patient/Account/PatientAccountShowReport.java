/*
 * Shows a doctor's report for one booking: a table of prescribed medicines, a table of physical
 * activities with the doctor's comment, and an optional audio recording. Three POST requests run
 * in a chain on the main thread. viewMedicalData calls viewPhysicalData, which calls
 * get_Audio_Method, and each step only starts after the previous response arrives with code 100 or
 * 500. Each response refills a set of parallel string lists that the table builders read by index,
 * so the lists must be filled before a table is built. The progress dialog held in the pDialog
 * field is opened by the physical-activity step and closed by the audio step. The audio step
 * prepares an ExoPlayer instance, and the play button, seek bar and time labels drive it and read
 * from it.
 */
package com.obberel.AmrMasoud.Patient.Account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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
import com.obberel.AmrMasoud.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the report's view references, the parallel per-row lists, and the player state as instance
 * fields shared between network callbacks and UI listeners, all on the main thread.
 */
public class PatientAccountShowReport extends AppCompatActivity{

     Button btContinue,btnBack,addMedicalbutton,addbuttonPhysical;

    SharedPreferences sharedpreferences_url;
    /**
     * The endpoint strings are built in onCreate from the stored base URL, before any request is
     * sent.
     */
    String jsonStr1,reportData,AddMedicinData,messageIS,AddaPhysicalActivityReport,
            responseIS,ViewMedicinDataTable,ViewPhysicalReportTable,get_report_audioUrl;

    JSONObject jsonobject;
    /**
     * Header labels for the two tables, chosen by language in onCreate. column1 has six medication
     * labels and column2 has five activity labels. A table cell in column j gets label j-1 because
     * column 0 stays blank.
     */
    String[] column2,column1;

    private boolean[] selected;
    LinearLayout lnrMedical,lnrPhysical;
    EditText edtMedicen,edtQuantity,edtTimes,edtPeriodMedicen,
            edtActivityPhysical,edtTimesphysical,edtPeriodPhysical,edtComment;

    String edtMedicenValue,edtQuantityValue,edtTimesValue,edtPeriodMedicenValue,edtActivityPhysicalValue,
            edtTimesphysicalValue,edtPeriodPhysicalValue;

    Spinner spTypeMwedican,spFoodMedicen,spFoodPhysical,spDurationPhysical;

    /**
     * MedicalType, FoodMedicen and FoodPhysical hold spinner positions as decimal strings.
     * Duration holds the selected item's text instead. Each is null until its spinner reports a
     * selection.
     */
    String MedicalType,Duration,FoodMedicen,FoodPhysical,PhysuicalDataResponse;

    /**
     * Choices for the activity duration spinner. Position 0 holds the label "Duration" rather than
     * a number, so choosing it stores that word in Duration.
     */
    ArrayList<String> durationArrayList = new ArrayList<String>();

    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;

    //----------audio ---------\\

    public static final int RequestPermissionCode = 1;

    /**
     * Labels shown when the server answers code 500 for medications or activities, and hidden on
     * code 100.
     */
    TextView no_data_activity,no_data_med;

    MediaRecorder mediaRecorder ;
    MediaPlayer mediaPlayer ;
    /**
     * Shared by viewPhysicalData, which creates and shows it, and get_Audio_Method, whose
     * callbacks dismiss it. viewMedicalData uses its own local dialog instead.
     */
    ProgressDialog pDialog;
    String AudioSavePathInDevice = null,update_audioUrl;
    Random random ;
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";


    /**
     * The order here matters. The column labels and endpoint URLs must exist before
     * viewMedicalData sends its request and later builds tables. init must bind lnrMedical and the
     * other views first, because viewMedicalData clears that layout straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_account_show_report);

        media_controller=(LinearLayout)findViewById(R.id.media_controller);

        random = new Random();

        // getLocal returns the saved "My_Lang" value or the device language code. Only "ar" and
        // "fr" get translated headers, and any other code, such as "de", falls through to English.
        if (getLocal().equals("ar")) {

            column2 = new String[] {
                    " النشاط "," المدة "," عدد المرات فى اليوم "
                    ," الغذاء "," الفترة (أيام) "
            };

            column1 = new String[] {
                    " الدواء "," الكمية ","النوع" ," عدد المرات فى اليوم "
                    ," الغذاء "," الفترة (أيام) "
            };



        }else if (getLocal().equals("fr")) {

            column2 = new String[] {
                    " Activité "," Durée "," Fois par jour "
                    ," Aliments "," Période (jours) "
            };

            column1 = new String[] {
                    " Médicament "," Quantité ","Type" ," Fois par jour "
                    ," Aliments "," Période (jours) "
            };


        }

        else {

            column2 = new String[] {
                    " Activity "," Duration "," Times Per day "
                    ," Food "," Period(Days) "
            };

            column1 = new String[] {
                    " Medicine "," Quantity ","Type" ," Times Per day "
                    ," Food "," Period(Days) "
            };
        }

        edtComment = findViewById(R.id.edtComment);

        no_data_med = findViewById(R.id.no_data_med);
        no_data_activity = findViewById(R.id.no_data_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar exists here. The
        // title is hidden and the Up arrow is shown, which onOptionsItemSelected handles as
        // android.R.id.home.
        PatientAccountShowReport.this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        PatientAccountShowReport.this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The base URL is read from the "webservice_url" preferences under "web_url".
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);

        // Each endpoint is the base URL plus a script name. If "web_url" was never stored,
        // getString returns null, and Java concatenation turns it into the text "null" followed by
        // the script name.
        reportData=sharedpreferences_url.getString("web_url", null)+"add-report-data.php";

        AddMedicinData =sharedpreferences_url.getString("web_url", null)+"add-doctor-medication-report.php";

        ViewMedicinDataTable =sharedpreferences_url.getString("web_url", null)+"view-doctor-medication-report.php";

        AddaPhysicalActivityReport=sharedpreferences_url.getString("web_url", null)+"add-doctor-physical-activity-report.php";

        ViewPhysicalReportTable=sharedpreferences_url.getString("web_url", null)+"view-doctor-physical-activity-report.php";

        get_report_audioUrl=sharedpreferences_url.getString("web_url", null)+"get_report_audio.php";


        // The login preferences and their editor are opened here alongside the service URL
        // preferences.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        init();

        // Starts the chain: medication data, then physical activity, then audio.
        viewMedicalData();


    }

    /**
     * Pauses any playback before the activity closes. setPlayPause returns immediately when no
     * player was created, so this works even if the audio never loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setPlayPause(false);

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Configuration configuration = getResources().getConfiguration();

        switch (item.getItemId()) {
            // The toolbar's Up arrow pauses audio and closes the screen. Any other item goes to
            // the default handling.
            case android.R.id.home:
                setPlayPause(false);

                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Returns true only when there is an active network that reports itself connected.
     * getActiveNetworkInfo returns null when no default network exists, which gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Binds the input views and sets up the four spinners, whose listeners record the current
     * selection in fields. It must run before the first request, because the request callbacks and
     * viewMedicalData use lnrMedical and lnrPhysical.
     */
    private void init() {
        lnrMedical=(LinearLayout)findViewById(R.id.lnrMedical);
        lnrPhysical=(LinearLayout)findViewById(R.id.lnrPhysical);

        addMedicalbutton=(Button) findViewById(R.id.addMedicalbutton);
        addbuttonPhysical=(Button) findViewById(R.id.addbuttonPhysical);

        btContinue=(Button) findViewById(R.id.btContinue);
        btnBack=(Button) findViewById(R.id.btn);

        edtMedicen=(EditText) findViewById(R.id.edtMedicen);

        edtQuantity=(EditText) findViewById(R.id.edtQuantity);

        edtTimes=(EditText) findViewById(R.id.edtTimes);

        edtPeriodMedicen=(EditText) findViewById(R.id.edtPeriodMedicen);

        edtActivityPhysical=(EditText) findViewById(R.id.edtActivityPhysical);

        edtTimesphysical=(EditText) findViewById(R.id.edtTimesphysical);

        edtPeriodPhysical=(EditText) findViewById(R.id.edtPeriodPhysical);

        edtPeriodPhysical=(EditText) findViewById(R.id.edtPeriodPhysical);

        spTypeMwedican=(Spinner) findViewById(R.id.spTypeMwedican);

        spFoodMedicen=(Spinner) findViewById(R.id.spFoodMedicen);

        spFoodPhysical=(Spinner) findViewById(R.id.spFoodPhysical);

        spDurationPhysical=(Spinner) findViewById(R.id.spDurationPhysical);

        // The medicine-type spinner uses the typeArrayList resource. createMedicalDataTable uses
        // the same array to turn the server's numeric "type" codes back into labels.
        ArrayAdapter<String> typeMedicenAdapter = new ArrayAdapter<String>(PatientAccountShowReport.this,
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.typeArrayList));

        spTypeMwedican.setAdapter(typeMedicenAdapter);

        // These strings take the fields' contents once, at setup time. Text typed later is not
        // reflected in them.
        edtMedicenValue=edtMedicen.getText().toString();
           edtQuantityValue=edtQuantity.getText().toString();

        edtTimesValue=edtTimes.getText().toString();

          edtPeriodMedicenValue=edtPeriodMedicen.getText().toString();

        edtActivityPhysicalValue=edtActivityPhysical.getText().toString();

          edtTimesphysicalValue=edtTimesphysical.getText().toString();

           edtPeriodPhysicalValue=edtPeriodPhysical.getText().toString();

        spTypeMwedican.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Stores the zero-based position as text, for example "2" when the third type is
                // chosen.
                MedicalType = position + "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(PatientAccountShowReport.this, "", Toast.LENGTH_SHORT).show();
            }

        });


        // Builds the duration list in code. Every entry after the label is a number of minutes
        // written as text.
        durationArrayList.add("Duration");
        durationArrayList.add("10");
        durationArrayList.add("15");
        durationArrayList.add("20");
        durationArrayList.add("30");
        durationArrayList.add("60");

        ArrayAdapter<String> durationPAdapter = new ArrayAdapter<String>(PatientAccountShowReport.this,
                android.R.layout.simple_dropdown_item_1line, durationArrayList);

        spDurationPhysical.setAdapter(durationPAdapter);

        spDurationPhysical.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Unlike the other spinners, this stores the item's text, for example "15", or
                // "Duration" for the label at position 0.
                Duration = spDurationPhysical.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(PatientAccountShowReport.this, "", Toast.LENGTH_SHORT).show();
            }

        });

        // Both food spinners use foodArrayList, so a stored position equals the index later used
        // to decode the "food" codes in both tables.
        ArrayAdapter<String> foodMedicenAdapter = new ArrayAdapter<String>(PatientAccountShowReport.this,
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.foodArrayList));

        spFoodMedicen.setAdapter(foodMedicenAdapter);

        spFoodMedicen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                FoodMedicen = position + "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(PatientAccountShowReport.this, "", Toast.LENGTH_SHORT).show();
            }

        });
        ArrayAdapter<String> foodPhysicaAdapter = new ArrayAdapter<String>(PatientAccountShowReport.this,
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.foodArrayList));

        spFoodPhysical.setAdapter(foodPhysicaAdapter);

        spFoodPhysical.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                FoodPhysical = position + "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(PatientAccountShowReport.this, "", Toast.LENGTH_SHORT).show();
            }

        });






    }

    /**
     * Parallel lists for physical activities. Index k in every list describes table row k+1.
     * viewPhysicalData replaces them before each request and fills one entry per list for each
     * server item.
     */
    ArrayList<String> activityPhysicalArray = new ArrayList<String>();
    ArrayList<String> durationPhysicalArray = new ArrayList<String>();
    ArrayList<String> per_dayPhysicalArray = new ArrayList<String>();
    ArrayList<String> foodPhysicalArray = new ArrayList<String>();
    ArrayList<String> periodsPhysicalArray = new ArrayList<String>();

    /**
     * The row arrays and their lengths are passed to the table builders, but the row counts
     * actually used come from the list sizes given by the callers.
     */
    String[] row1={" 1 "," 2 "," 3 ", " 4 "," 5 "," 6 "," 7 "};
    int rl2 = row1.length;
    /**
     * Seven medication columns: a blank column 0 plus one for each of the six labels in column1.
     */
    int cl1 = 7;

    String[] row2={" 1 "," 2 "," 3 ", " 4 "," 5 "," 6 "};
    int rl1 = row2.length;
    /**
     * Six activity columns: a blank column 0 plus one for each of the five labels in column2.
     */
    int cl2 = 6;


    /**
     * Builds a table with rl1+1 rows of cl2 white cells. Row 0 holds the headers and row k holds
     * activity k-1. Each cell starts empty, and one pass per list writes text only where the
     * cell's row and column match. For example, with two activities the table has 3 rows: row 0
     * reads "", Activity, Duration, Times Per day, Food, Period(Days), and row 2 shows the second
     * entry of each list. Column 0 never receives text.
     */
    private TableLayout createPhysicalDataTable(final String[] row2, final String[] column2,
                                        int rl1,int cl2){

        // The table is black, and each cell has a 2-pixel margin, so the backgrounds behind the
        // white cells show in the gaps as borders. Every cell has the same weight, 5, so they
        // share any spare width equally.
        TableLayout.LayoutParams tl = new TableLayout.LayoutParams();

        TableLayout ll = new TableLayout(this);
        ll.setBackgroundColor(Color.BLACK);

        TableRow.LayoutParams lp = new TableRow.LayoutParams();
        lp.setMargins(2, 2, 2, 2);
        lp.weight=5;

        // The loop runs one row more than the row count, to add the header row.
        for(int i=0;i<rl1+1;i++){
            TableRow row= new TableRow(this);
            row.setBackgroundResource(R.color.button_color);
            for(int j=0;j<cl2;j++){
                TextView tv = new TextView(this);
                tv.setBackgroundColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);

                // Joins the two indices as decimal digits. For i=1 and j=3 this gives 13, and for
                // i=12 and j=3 it gives 123.
                int value = Integer.parseInt(Integer.toString(i) + Integer.toString(j));



                // The activity names fill column 1. Row 0 is skipped because t1+1 is at least 1,
                // so this pass writes no headers.
                for (int t1 = 0; t1 < activityPhysicalArray.size(); t1++) {

                    String getPhysicalTableData1 = activityPhysicalArray.get(t1);

                    if ((i == 0 && j == 0) || (j == 0)) {

                    } else {
                        if (i == (t1+1) && j == 1) {
                            Log.d("TAAG", "Set Row Headers");
                            tv.setText(getPhysicalTableData1);
                        } else {
                        }
                    }
                }

                // From here, each list pass also writes the header column2[j-1] into row 0 for
                // every column j above 0. This happens only when the list has at least one entry,
                // so the headers depend on the data lists being non-empty.
                for (int t2 = 0; t2 < durationPhysicalArray.size(); t2++) {

                    String getPhysicalTableData2 = durationPhysicalArray.get(t2);

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column2[j - 1]);
                        }
                        else {
                            if (i == (t2+1) && j == 2) {
                                Log.d("TAAG", "Set Row Headers");
                                tv.setText(getPhysicalTableData2);
                            } else {
                            }
                        }
                    }
                }

                for (int t3 = 0; t3 < per_dayPhysicalArray.size(); t3++) {

                    String getPhysicalTableData3 = per_dayPhysicalArray.get(t3);

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column2[j - 1]);
                        }
                        else {
                            if (i == (t3+1) && j == 3) {
                                Log.d("TAAG", "Set Row Headers");
                                // A times-per-day value of "0" or an empty value is shown as a
                                // blank cell instead.
                                if (getPhysicalTableData3.equals("0") || getPhysicalTableData3.equals("")) {
                                    tv.setText("");
                                }else {
                                    tv.setText(getPhysicalTableData3);
                                }
                            } else {
                            }
                        }
                    }
                }

                for (int t4 = 0; t4 < foodPhysicalArray.size(); t4++) {

                    String getPhysicalTableData4 = foodPhysicalArray.get(t4);
                    // The server sends food as a position in foodArrayList. For example, "1" shows
                    // the second label. A value that is not a decimal number, or is out of range,
                    // makes parseInt or the array index throw before any text is set.
                    String[] getFoodTypePhysicalNew = getResources().getStringArray(R.array.foodArrayList);

                    String qq=getFoodTypePhysicalNew[Integer.parseInt(getPhysicalTableData4)];

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column2[j - 1]);
                        }
                        else {
                            if (i == (t4+1) && j == 4) {
                                Log.d("TAAG", "Set Row Headers");
                                // This compares the decoded label, not the raw code, so a cell is
                                // left blank only when the resource entry itself is "0" or empty.
                                if (qq.equals("0") || qq.equals("")) {
                                    tv.setText("");
                                }else {
                                    tv.setText(qq);
                                }
                            } else {
                            }
                        }
                    }
                }

                // The period in days fills column 5, which is the last activity column because cl2
                // is 6.
                for (int t5 = 0; t5 < periodsPhysicalArray.size(); t5++) {

                    String getPhysicalTableData5 = periodsPhysicalArray.get(t5);

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column2[j - 1]);
                        }
                        else {
                            if (i == (t5+1) && j == 5) {
                                Log.d("TAAG", "Set Row Headers");
                                if (getPhysicalTableData5.equals("0") || getPhysicalTableData5.equals("")) {
                                    tv.setText("");
                                }else {
                                    tv.setText(getPhysicalTableData5);
                                }
                            } else {
                            }
                        }
                    }
                }


                // Each cell is added with the shared margins and weight, and each finished row is
                // added with the table's default row parameters.
                row.addView(tv,lp);
            }
            ll.addView(row,tl);
        }
        return ll;

    }


    /**
     * Doctor ids, one per medication. The size of this list sets the medication table's row count,
     * and its first entry decides whether a table is built at all.
     */
    ArrayList<String> doctoridlArray = new ArrayList<String>();

    /**
     * Parallel medication lists. Index k in each list describes table row k+1, and viewMedicalData
     * replaces them before each request.
     */
    ArrayList<String> medicenArraylist = new ArrayList<String>();
    ArrayList<String> quantityMedicenArray = new ArrayList<String>();
    ArrayList<String> typeMedicenArray = new ArrayList<String>();
    ArrayList<String> per_dayMedicineArray = new ArrayList<String>();
    ArrayList<String> foodMedcineArray = new ArrayList<String>();
    ArrayList<String> periodsMedcineArray = new ArrayList<String>();


    /**
     * Same scheme as createPhysicalDataTable, with seven columns: blank, medicine, quantity, type,
     * times per day, food, and period. The type and food codes are decoded through their resource
     * arrays. For example, 3 medications with cl1=7 give a 4-by-7 grid whose row 1 describes the
     * first medication.
     */
    private TableLayout createMedicalDataTable(final String[] row1, final String[] column1,
                                        int rl2,int cl1){

        TableLayout.LayoutParams tl = new TableLayout.LayoutParams();

        TableLayout ll = new TableLayout(this);
        ll.setBackgroundColor(Color.BLACK);

        TableRow.LayoutParams lp = new TableRow.LayoutParams();
        lp.setMargins(2, 2, 2, 2);
        lp.weight=5;

        for(int i=0;i<rl2+1;i++){
            TableRow row= new TableRow(this);
            row.setBackgroundResource(R.color.button_color);
            for(int j=0;j<cl1;j++){
                TextView tv = new TextView(this);
                tv.setBackgroundColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);

                // The joined index is only logged. For example, row 2, column 5 logs "-___>25".
                int value = Integer.parseInt(Integer.toString(i) + Integer.toString(j));

                Log.d("TAG" , "-___>"+value);

                // Medicine names fill column 1 of rows 1 and later. Column 0 is skipped, so this
                // pass writes no header.
                for (int m1 = 0; m1 < medicenArraylist.size(); m1++) {

                    String getMedicenTableData1 = medicenArraylist.get(m1);

                    if ((i == 0 && j == 0) || (j == 0)) {

                    } else {
                        if ((i == (m1+1) && j == 1)) {
                            Log.d("TAAG", "Set Row Headers");
                            tv.setText(getMedicenTableData1);
                        } else {
                        }
                    }
                }

                for (int m2 = 0; m2 < quantityMedicenArray.size(); m2++) {

                    String getMedicenTableData2 = quantityMedicenArray.get(m2);

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column1[j - 1]);
                        }
                        else {
                            if (i == (m2+1) && j == 2) {
                                Log.d("TAAG", "Set Row Headers");
                                tv.setText(getMedicenTableData2);
                            } else {
                            }
                        }
                    }
                }

                for (int m3 = 0; m3 <typeMedicenArray.size(); m3++) {

                    String getMedicenTableData3 = typeMedicenArray.get(m3);
                    String[] getTypeListMedicenNew = getResources().getStringArray(R.array.typeArrayList);

                    // The "type" code is decoded through typeArrayList, the same array the type
                    // spinner shows. A code that is not numeric, or is out of range, throws here.
                    String qqr=getTypeListMedicenNew[Integer.parseInt(getMedicenTableData3)];

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column1[j - 1]);
                        }
                        else {
                            if (i == (m3+1) && j ==3) {
                                Log.d("TAAG", "Set Row Headers");
                                if (qqr.equals("0") || qqr.equals("")) {
                                    tv.setText("");
                                }else {
                                    tv.setText(qqr);
                                }
                            } else {
                            }
                        }
                    }
                }

                for (int m4 = 0; m4 <per_dayMedicineArray.size(); m4++) {

                    String getMedicenTableData4 = per_dayMedicineArray.get(m4);

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column1[j - 1]);
                        }
                        else {
                            if (i == (m4+1) && j == 4) {
                                Log.d("TAAG", "Set Row Headers");
                                if (getMedicenTableData4.equals("0") || getMedicenTableData4.equals("")) {
                                    tv.setText("");
                                }else {
                                    tv.setText(getMedicenTableData4);
                                }
                            } else {
                            }
                        }
                    }
                }
                for (int m5 = 0; m5 <foodMedcineArray.size(); m5++) {

                    String getMedicenTableData5 = foodMedcineArray.get(m5);
                    String[] getFoodTypeMedicenNew = getResources().getStringArray(R.array.foodArrayList);
                    // The food code is decoded through foodArrayList, as in the activity table.
                    String qq=getFoodTypeMedicenNew[Integer.parseInt(getMedicenTableData5)];

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column1[j - 1]);
                        }
                        else {if (i == (m5+1) && j == 5) {
                                Log.d("TAAG", "Set Row Headers");
                                if (qq.equals("0") || qq.equals("")) {
                                    tv.setText("");
                                }else {
                                    tv.setText(qq);
                                }
                            } else {
                            }
                        }
                    }
                }

                // Periods fill column 6, the last of the seven medication columns.
                for (int m6 = 0; m6 <periodsMedcineArray.size(); m6++) {

                    String getMedicenTableData6 = periodsMedcineArray.get(m6);

                    if ((i == 0 && j == 0) ) {

                    } else {
                        if ((i == 0)) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(column1[j - 1]);
                        }
                        else {
                            if (i == (m6+1) && j == 6) {
                                Log.d("TAAG", "Set Row Headers");
                                if (getMedicenTableData6.equals("0") || getMedicenTableData6.equals("")) {
                                    tv.setText("");
                                }else {
                                    tv.setText(getMedicenTableData6);
                                }
                            } else {
                            }
                        }
                    }
                }




                row.addView(tv,lp);
            }
            ll.addView(row,tl);
        }
        return ll;

    }

   /**
    * Requests this booking's medication rows. On code 100 it builds the table, and on 500 it shows
    * the no-data label. Both cases then continue to viewPhysicalData. When offline, or on any
    * other code, it only shows an alert, and the later steps are never requested.
    */
   void viewMedicalData(){
       // Clears any earlier table and starts new lists, so a repeated call does not add rows to
       // the previous ones.
       lnrMedical.removeAllViews();

    doctoridlArray = new ArrayList<String>();

    medicenArraylist = new ArrayList<String>();
    quantityMedicenArray = new ArrayList<String>();
    typeMedicenArray = new ArrayList<String>();
    per_dayMedicineArray = new ArrayList<String>();
    foodMedcineArray = new ArrayList<String>();
    periodsMedcineArray = new ArrayList<String>();

       if (!isNetworkAvailable(getApplicationContext())) {
           new MaterialDialog.Builder(PatientAccountShowReport.this)
                   .title(R.string.alert)
                   .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                   .positiveText(R.string.ok)
                   .show();
       } else {
           // This local dialog hides the pDialog field. The response and error callbacks dismiss
           // this one, not the shared field.
           final ProgressDialog pDialog = new ProgressDialog(this);
           pDialog.setMessage(getString(R.string.Pleasewait));
           pDialog.setCancelable(false);
           pDialog.show();

           StringRequest postRequest = new StringRequest(Request.Method.POST,ViewMedicinDataTable,
                   new Response.Listener<String>()
                   {
                       @Override
                       public void onResponse(String response) {
                           // The dialog is closed as soon as any response arrives.
                           // viewPhysicalData then opens its own dialog for the next step.
                           pDialog.dismiss();

                           try {
                               if (response == null) {
                                   pDialog.dismiss();
                                   new MaterialDialog.Builder(PatientAccountShowReport.this)
                                           .title(R.string.alert)
                                           .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                           .positiveText(R.string.ok)
                                           .show();
                               } else {
                                   // A body that is not JSON, or has no "responsecode", throws
                                   // JSONException. The catch below only logs it, so the chain
                                   // stops before viewPhysicalData.
                                   JSONObject jsonobject = new JSONObject(response);

                                   final String getresponseCode = jsonobject.getString("responsecode");

                                   if (getresponseCode.equals("100")) {

                                       no_data_med.setVisibility(View.GONE);

                                       JSONArray medication_arr = jsonobject.getJSONArray("medication_arr");
                                       JSONObject jsonobject2;

                                       // Copies one string per field from each medication object
                                       // into the parallel lists. A missing key throws
                                       // JSONException and skips the rest of this handler.
                                       for (int i3 = 0; i3 <medication_arr.length(); i3++) {

                                           jsonobject2 = medication_arr.getJSONObject(i3);


                                           doctoridlArray.add(medication_arr.getJSONObject(i3).getString("docid"));

                                           medicenArraylist.add(medication_arr.getJSONObject(i3).getString("medicine"));

                                           quantityMedicenArray.add(medication_arr.getJSONObject(i3).getString("quantity"));

                                           typeMedicenArray.add(medication_arr.getJSONObject(i3).getString("type"));

                                           per_dayMedicineArray.add(medication_arr.getJSONObject(i3).getString("per_day"));

                                           foodMedcineArray.add(medication_arr.getJSONObject(i3).getString("food"));

                                           periodsMedcineArray.add(medication_arr.getJSONObject(i3).getString("periods"));

                                       }

                                       // Reads the first entry, so a code-100 response is expected
                                       // to carry at least one medication. An empty first doctor
                                       // id leaves the area without a table, but the chain still
                                       // continues.
                                       if(!doctoridlArray.get(0).equals("") && !doctoridlArray.get(0).equals(null)){

                                           // The nesting is ScrollView, vertical layout, vertical
                                           // layout, HorizontalScrollView, table. Wide tables
                                           // scroll sideways and long ones scroll down.
                                           ScrollView sv = new ScrollView(PatientAccountShowReport.this);

                                           LinearLayout.LayoutParams sv_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                           LinearLayout sv_layout = new LinearLayout(PatientAccountShowReport.this);
                                           sv_layout.setOrientation(LinearLayout.VERTICAL);
                                           sv.addView(sv_layout);
                                           lnrMedical.addView(sv);

                                           LinearLayout.LayoutParams scorll_param = new LinearLayout.LayoutParams(
                                                   LinearLayout.LayoutParams.MATCH_PARENT,
                                                   LinearLayout.LayoutParams.WRAP_CONTENT);

                                           LinearLayout scroll_layout = new LinearLayout(PatientAccountShowReport.this);
                                           scroll_layout.setOrientation(LinearLayout.VERTICAL);

                                           scorll_param.setMargins(0, 0, 0, 0);

                                           // The row count is the number of medications received.
                                           // For example, 3 entries give 3 data rows plus the
                                           // header row.
                                           TableLayout dynamic_table = createMedicalDataTable(row1, column1, doctoridlArray.size (), cl1);

                                           HorizontalScrollView hsv = new HorizontalScrollView(PatientAccountShowReport.this);
                                           hsv.addView(dynamic_table);
                                           hsv.setLayoutParams(scorll_param);
                                           scroll_layout.addView(hsv);
                                           sv_layout.addView(scroll_layout);
                                       }

                                       // This call is inside the try block, so it runs only after
                                       // every entry has parsed.
                                       viewPhysicalData();

                                   } else if (getresponseCode.equals("500")) {

                                       // No medications is not an error. The label is shown and
                                       // the physical-activity step still runs.
                                       no_data_med.setVisibility(View.VISIBLE);

                                       viewPhysicalData();

                                   } else {

                                       // Any other response code stops the chain here, after an
                                       // alert.
                                       new MaterialDialog.Builder(PatientAccountShowReport.this)
                                               .title(R.string.alert)
                                               .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                               .positiveText(R.string.ok)
                                               .show();                                     }
                               }

                           } catch (JSONException e) {
                               // Parse failures are only printed. The local dialog was already
                               // dismissed at the top of onResponse.
                               e.printStackTrace();
                           }
                       }
                   },
                   new Response.ErrorListener() {
                       @Override
                       public void onErrorResponse(VolleyError error) {
                           // error
                           pDialog.dismiss();

                           // A network or HTTP error shows the connection alert, and the
                           // physical-activity and audio steps are not requested.
                           new MaterialDialog.Builder(PatientAccountShowReport.this)
                                   .title(R.string.alert)
                                   .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                   .positiveText(R.string.ok)
                                   .show();
                       }
                   }
           ) {
               // Volley calls this when it builds the form body. The doctor, patient and booking
               // ids are taken from the extras of the Intent that started this activity.
               @Override
               public Map<String, String> getParams() {
                   Map<String, String>  params = new HashMap<String, String>();

                   params.put("docid",getIntent().getStringExtra("vdid"));
                   params.put("patientid",getIntent().getStringExtra("vpid"));
                   params.put("bookid",getIntent().getStringExtra("vbookid"));
                   return params;
               }
           };
           // Each request gets a new Volley queue.
           RequestQueue requestQueue = Volley.newRequestQueue(PatientAccountShowReport.this);
           requestQueue.add(postRequest);

       }

   }

   /**
    * Requests the activity rows and the doctor's comment. On code 100 or 500 it fills the comment
    * field and passes the still-open shared dialog to get_Audio_Method. When offline, on another
    * code, or on a parse error, the chain ends here.
    */
   void viewPhysicalData(){

       // Clears the previous table and lists before the request, as viewMedicalData does for
       // medications.
       lnrPhysical.removeAllViews();

       activityPhysicalArray = new ArrayList<String>();
       durationPhysicalArray = new ArrayList<String>();
       per_dayPhysicalArray = new ArrayList<String>();
       foodPhysicalArray = new ArrayList<String>();
       periodsPhysicalArray = new ArrayList<String>();

     if (!isNetworkAvailable(getApplicationContext())) {
         new MaterialDialog.Builder(PatientAccountShowReport.this)
                 .title(R.string.alert)
                 .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                 .positiveText(R.string.ok)
                 .show();
     } else {
         // Unlike viewMedicalData, this stores the dialog in the field. It stays visible while the
         // audio request runs, and get_Audio_Method's callbacks close it.
         pDialog = new ProgressDialog(PatientAccountShowReport.this);
         pDialog.setMessage(getString(R.string.Pleasewait));
         pDialog.setCancelable(false);
         pDialog.show();

         StringRequest postRequest = new StringRequest(Request.Method.POST,ViewPhysicalReportTable,
                 new Response.Listener<String>()
                 {
                     @Override
                     public void onResponse(String response) {


                         try {
                             if (response == null) {
                                 pDialog.dismiss();
                                 new MaterialDialog.Builder(PatientAccountShowReport.this)
                                         .title(R.string.alert)
                                         .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                         .positiveText(R.string.ok)
                                         .show();
                             } else {
                                 JSONObject jsonobject = new JSONObject(response);

                                 final String getresponseCode = jsonobject.getString("responsecode");

                                 // On success, the dialog is not dismissed in this branch. The
                                 // audio step dismisses it.
                                 if (getresponseCode.equals("100")) {

                                     no_data_activity.setVisibility(View.GONE);

                                     // The "report" text is the doctor's comment. If the key is
                                     // missing, JSONException jumps to the catch, which dismisses
                                     // the dialog.
                                     String getComment=jsonobject.getString("report").toString();
                                     edtComment.setText(getComment);

                                     JSONArray physical_arr = jsonobject.getJSONArray("physical_arr");
                                     JSONObject jsonobject2;

                                     // Builds the five parallel lists in step, one entry per
                                     // activity object, in server order.
                                     for (int j3 = 0; j3 < physical_arr.length(); j3++) {

                                         jsonobject2 = physical_arr.getJSONObject(j3);

                                         activityPhysicalArray.add(physical_arr.getJSONObject(j3).getString("activity"));

                                         durationPhysicalArray.add(physical_arr.getJSONObject(j3).getString("duration"));
                                         per_dayPhysicalArray.add(physical_arr.getJSONObject(j3).getString("per_day"));
                                         foodPhysicalArray.add(physical_arr.getJSONObject(j3).getString("food"));
                                         periodsPhysicalArray.add(physical_arr.getJSONObject(j3).getString("periods"));

                                         }

                                     // Reads the first activity, so code 100 is expected to come
                                     // with at least one entry. An empty first name skips the
                                     // table, but the audio step still runs.
                                     if(!activityPhysicalArray.get(0).equals("") && !activityPhysicalArray.get(0).equals(null)){

                                         ScrollView sv = new ScrollView(PatientAccountShowReport.this);

                                         LinearLayout.LayoutParams sv_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                         LinearLayout sv_layout = new LinearLayout(PatientAccountShowReport.this);
                                         sv_layout.setOrientation(LinearLayout.VERTICAL);
                                         sv.addView(sv_layout);
                                         lnrPhysical.addView(sv);

                                         LinearLayout.LayoutParams scorll_param = new LinearLayout.LayoutParams(
                                                 LinearLayout.LayoutParams.MATCH_PARENT,
                                                 LinearLayout.LayoutParams.WRAP_CONTENT);

                                         LinearLayout scroll_layout = new LinearLayout(PatientAccountShowReport.this);
                                         scroll_layout.setOrientation(LinearLayout.VERTICAL);

                                         scorll_param.setMargins(0, 0, 0, 0);

                                         // One data row for each activity received, plus the
                                         // header row.
                                         TableLayout dynamic_table = createPhysicalDataTable(row2, column2, activityPhysicalArray.size(), cl2);

                                         HorizontalScrollView hsv = new HorizontalScrollView(PatientAccountShowReport.this);
                                         hsv.addView(dynamic_table);
                                         hsv.setLayoutParams(scorll_param);
                                         scroll_layout.addView(hsv);
                                         sv_layout.addView(scroll_layout);
                                     }

                                     get_Audio_Method();

                                 } else if (getresponseCode.equals("500")) {

                                     // Code 500 means no activities, but the comment and audio are
                                     // still loaded.
                                     no_data_activity.setVisibility(View.VISIBLE);

                                     String getComment=jsonobject.getString("report").toString();
                                     edtComment.setText(getComment);

                                     get_Audio_Method();


                                 } else {
                                     // Because the audio step will not run, the shared dialog has
                                     // to be closed here.
                                     pDialog.dismiss();

                                     new MaterialDialog.Builder(PatientAccountShowReport.this)
                                             .title(R.string.alert)
                                             .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                             .positiveText(R.string.ok)
                                             .show();
                                 }
                             }

                         } catch (JSONException e) {
                             e.printStackTrace();
                             // Closes the shared dialog when parsing fails, because
                             // get_Audio_Method, which would normally close it, is not reached.
                             pDialog.dismiss();
                         }
                     }
                 },
                 new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         // error
                         pDialog.dismiss();

                         // A network or HTTP error closes the shared dialog and ends the chain
                         // before the audio request.
                         new MaterialDialog.Builder(PatientAccountShowReport.this)
                                 .title(R.string.alert)
                                 .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                 .positiveText(R.string.ok)
                                 .show();
                     }
                 }
         ) {
             // Sends the same three ids as the medication request.
             @Override
             public Map<String, String> getParams() {
                 Map<String, String>  params = new HashMap<String, String>();

                 params.put("docid",getIntent().getStringExtra("vdid"));
                 params.put("patientid",getIntent().getStringExtra("vpid"));
                 params.put("bookid",getIntent().getStringExtra("vbookid"));
                 return params;
             }
         };
         RequestQueue requestQueue = Volley.newRequestQueue(PatientAccountShowReport.this);
         requestQueue.add(postRequest);

     }

   }

    /**
     * Returns a language code, for example "ar". The saved "My_Lang" choice in the "settings"
     * preferences takes priority over the device default.
     */
    public String getLocal() {

        String defaultlang = Locale.getDefault().getLanguage();

        SharedPreferences pref = getSharedPreferences("settings",
                Context.MODE_PRIVATE);

        String sed = pref.getString("My_Lang", defaultlang);

        return sed;

    }


    //--------------------audio play----------\\

    private SimpleExoPlayer exoPlayer;

    /**
     * Creates a player for the report audio and starts preparing it. playWhenReady is never set
     * here, so nothing plays until the play button is pressed. exoPlayer is assigned before
     * initMediaControls runs, because initSeekBar reads the player's duration.
     */
    private void prepareExoPlayerFromURL(Uri uri){

        TrackSelector trackSelector = new DefaultTrackSelector();

        LoadControl loadControl = new DefaultLoadControl();

        // Uses the default track selector and buffering settings. Each call creates a new player
        // and stores it in exoPlayer.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        // The HTTP user agent is built from the app's details plus the given label. No transfer
        // listener is attached.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"),null);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // The null handler and listener mean load problems are not reported through the source.
        // Errors reach onPlayerError, which only logs them.
        MediaSource source = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

        // The listener is registered before prepare, so no state change is missed.
        exoPlayer.addListener(eventListener);
        exoPlayer.prepare(source);

        // Binds the play button, seek bar and time labels to this player.
        initMediaControls();
    }


    /**
     * Player callbacks arrive on the main thread. Only state changes act on the UI. The other
     * callbacks just log.
     */
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            Log.i(TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.i(TAG, "onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.i(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            Log.i(TAG, "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady)
                    + " playbackState = " + playbackState);

            switch (playbackState) {
                // At the end, the player is paused and rewound and the bar is reset, so the next
                // press of play starts from the beginning.
                case ExoPlayer.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");
                    //Stop playback and return to start position
                    setPlayPause(false);
                    exoPlayer.seekTo(0);
                    seekPlayerProgress.setProgress(0);
                    break;
                // The duration is known once the player is ready, so the bar maximum and the
                // labels are refreshed here. Seeks also end in this state, which refreshes them
                // again.
                case ExoPlayer.STATE_READY:
                    Log.i(TAG, "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition()
                            + " max: " + stringForTime((int)exoPlayer.getDuration()));
                    setProgress();
                    break;
                // Buffering and idle states are only logged. The UI keeps its last values.
                case ExoPlayer.STATE_BUFFERING:
                    Log.i(TAG, "Playback buffering!");
                    break;
                case ExoPlayer.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
                    break;
            }

        }

        // Playback errors are logged only. The controls stay visible.
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.i(TAG, "onPlaybackError: " + error.getMessage());
        }

        @Override
        public void onPositionDiscontinuity() {
            Log.i(TAG, "onPositionDiscontinuity");
        }
    };

    /**
     * Binds the play button first, then the seek bar, then the time labels. setProgress writes to
     * the labels, and it only runs from later callbacks or clicks.
     */
    private void initMediaControls() {
        initPlayButton();
        initSeekBar();
        initTxtTime();
    }

    private ImageButton btnPlay;
    /**
     * Mirrors the play state that was last requested. The progress loop keeps posting only while
     * this is true.
     */
    private boolean isPlaying = false;

    private void initPlayButton() {

        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPlay.requestFocus();
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each press toggles between playing and paused.
                setPlayPause(!isPlaying);
            }

        });

    }

    /**
     * Applies the requested state to the player and to the button icon. When starting, it also
     * starts the progress updates. Before a player exists, the call returns without touching
     * btnPlay, which is bound only once audio is prepared.
     */
    private void setPlayPause(boolean play){

        if(exoPlayer == null){
            return;
        }
        isPlaying = play;
        exoPlayer.setPlayWhenReady(play);
        // The icon shows the action a press will perform next: the play icon while paused and the
        // pause icon while playing.
        if(!isPlaying){
            btnPlay.setImageResource(android.R.drawable.ic_media_play);
        } else{
            setProgress();
            btnPlay.setImageResource(android.R.drawable.ic_media_pause);
        }

    }

    private TextView txtCurrentTime, txtEndTime;

    private void initTxtTime() {

        txtCurrentTime = (TextView) findViewById(R.id.time_current);
        txtEndTime = (TextView) findViewById(R.id.player_end_time);

    }

    /**
     * Turns milliseconds into clock text. For example, 65,000 ms gives 65 s, which is "01:05".
     * 3,725,000 ms gives 1 h, 2 min and 5 s, which is "1:02:05". Digits are formatted for the
     * default locale.
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Integer division drops partial seconds, so 1,999 ms shows as "00:01".
        int totalSeconds =  timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        // The hour field appears only when the time reaches at least one hour.
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Sets the bar maximum in whole seconds and the two labels, then posts a task that repeats
     * every 300 ms while playing. For example, a 185,000 ms clip gives a maximum of 185, and a
     * position of 62,400 ms gives progress 62 and the label "01:02".
     */
    private void setProgress() {

        // The cast binds before the division, so the long duration becomes an int and is then
        // divided by 1000 to give seconds.
        seekPlayerProgress.setMax( (int) exoPlayer.getDuration()/1000);
        txtCurrentTime.setText(stringForTime( (int) exoPlayer.getCurrentPosition()));
        txtEndTime.setText(stringForTime( (int) exoPlayer.getDuration()));

        // The handler is created once, on the thread that first calls this method, and all later
        // posts run on that thread's looper.
        if(handler== null){handler = new Handler();}
        //Make sure you update Seekbar on UI thread
        handler.post(new Runnable() {

            @Override
            public void run() {
                // When paused, or once the player is released, the task ends without posting
                // again, which stops the loop.
                if (exoPlayer != null && isPlaying) {
                    seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);
                    int mCurrentPosition = (int) exoPlayer.getCurrentPosition()/1000; // In seconds
                    seekPlayerProgress.setProgress(mCurrentPosition);
                    txtCurrentTime.setText(stringForTime( (int) exoPlayer.getCurrentPosition()));
                    txtEndTime.setText(stringForTime( (int) exoPlayer.getDuration()));
                    // Posts itself again so the bar and labels follow the playback position until
                    // isPlaying becomes false.
                    handler.postDelayed(this, 300);
                }
            }
        });


    }

    private SeekBar seekPlayerProgress;
    private Handler handler;
    /**
     * Binds the seek bar to the player. Dragging the bar seeks the audio. exoPlayer must already
     * exist, because the initial maximum is read from it.
     */
    private void initSeekBar() {

        seekPlayerProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        seekPlayerProgress.requestFocus();

        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(!fromUser){
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }
                // Bar units are seconds, so progress 42 seeks to 42,000 ms. Without the check
                // above, each timed update would also seek the player back to the rounded second
                // and interrupt playback.
                exoPlayer.seekTo(progress * 1000);
            }
        });

        // The maximum is reset first and then set from the player. The duration may not be known
        // yet, and STATE_READY sets it again.
        seekPlayerProgress.setMax(0);
        seekPlayerProgress.setMax((int)exoPlayer.getDuration() / 1000);
    }


    /**
     * Holds the playback controls. The audio step shows it when a recording URL arrives and hides
     * it otherwise.
     */
    LinearLayout media_controller;

    private static final String TAG = "MainActivity";

    /**
     * Last step of the chain. It expects the pDialog field to be showing already, and every path
     * dismisses it. It sends only the booking id. The reply either hides the player controls or
     * prepares playback from the returned URL.
     */
    void get_Audio_Method() {

        // When offline, it closes the dialog left open by viewPhysicalData before showing the
        // alert.
        if (!isNetworkAvailable(getApplicationContext())) {
            pDialog.dismiss();
            new MaterialDialog.Builder(PatientAccountShowReport.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {

            StringRequest postRequest = new StringRequest(Request.Method.POST, get_report_audioUrl,

                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // The shared dialog is closed on any response, before parsing.
                            pDialog.dismiss();

                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PatientAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonobject = new JSONObject(response);
                                    // A body that is not JSON, or has no "responsecode", throws
                                    // JSONException, which is caught below.
                                    String getresponseCode = jsonobject.getString("responsecode");

                                    if (getresponseCode.equals("100")) {

                                        final String get_report_audio = jsonobject.getString("audio");

                                        // The values "no", "null" and "" all mean there is no
                                        // recording. A JSON null arrives from getString as the
                                        // text "null", which is why that text is in the list.
                                        if(get_report_audio.equals("no") || get_report_audio.equals("null") || get_report_audio.equals("")
                                                || get_report_audio==null) {

                                            // Without a recording, the play button, bar and labels
                                            // stay hidden and no player is created.
                                            media_controller.setVisibility(View.GONE);

                                        } else {
                                            media_controller.setVisibility(View.VISIBLE);
                                            // The audio value is used directly as the media URI.
                                            prepareExoPlayerFromURL(Uri.parse(get_report_audio));
                                        }

                                    }  else if (getresponseCode.equals("500")) {

                                        // Here code 500 is treated like any other failure and only
                                        // shows the alert. The tables loaded earlier stay on
                                        // screen.
                                        new MaterialDialog.Builder(PatientAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {

                                        new MaterialDialog.Builder(PatientAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    }
                                }

                            } catch (JSONException e) {
                                // Parse failures are only printed. The dialog was closed at the
                                // top of onResponse.
                                e.printStackTrace();
                            }

                        }

                    },

                    new com.android.volley.Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();

                            new MaterialDialog.Builder(PatientAccountShowReport.this)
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

                    // Only the booking id is sent, under the key "id".
                    params.put("id", getIntent().getStringExtra("vbookid"));

                    return params;
                }

            };

            // A new Volley queue is created for this request as well.
            RequestQueue rQueue = Volley.newRequestQueue(PatientAccountShowReport.this);
            rQueue.add(postRequest);

        }

    }
/**
 * Pauses playback when the screen is no longer visible, but keeps the player so it can resume when
 * the user returns.
 */
@Override
    protected void onStop() {
        super.onStop();
        setPlayPause(false);

    }

    /**
     * Frees the player's resources when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.release();
            // Clearing the field makes any later setPlayPause or progress task see no player and
            // stop.
            exoPlayer = null;
        }
    }

}
