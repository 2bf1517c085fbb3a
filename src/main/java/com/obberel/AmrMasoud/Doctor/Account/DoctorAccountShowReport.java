/*
 * Runs the doctor's report screen for one booking. It loads the booking's medication rows, then
 * its physical-activity rows and report text, then its voice note; each request starts from the
 * success handler of the one before it, and the rows are drawn as generated tables. The doctor
 * adds rows through two validated forms, records a voice note that is uploaded and registered with
 * the server or clears it, and finally submits the written report. Every request is a Volley POST
 * to a script under the base URL saved in the "webservice_url" preferences, keyed by the "vdid",
 * "vpid" and "vbookid" intent extras. A shared progress dialog field stays open across the chained
 * activity, audio and upload calls, and an ExoPlayer instance plays the stored note.
 */
package com.obberel.AmrMasoud.Doctor.Account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Utilities.HttpMultipartUpload;
import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordClickListener;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Activity that holds the form widgets, the parallel lists behind the two tables, the recorder and
 * player state, and the endpoint URLs built once in onCreate. The pDialog field is shared.
 * viewPhysicalData, the delete-audio button and Upload each assign it, and get_Audio_Method or
 * update_Audio_Method dismiss it. Those two methods must therefore run only after one of the
 * assigners has set it.
 */
public class DoctorAccountShowReport extends AppCompatActivity {
    /**
     * Spinners whose listeners copy the current choice into MedicalType, Duration, FoodMedicen and
     * FoodPhysical. The add buttons reject position 0 of each spinner as "nothing chosen".
     */
    Spinner spTypeMwedican, spDurationPhysical ,spFoodMedicen,spFoodPhysical;
    EditText edtComment, edtTimes, edtTimesphysical,edtPeriodPhysical,edtActivityPhysical,
            edtMedicen, edtPeriodMedicen, edtQuantity ;
    /**
     * MedicalType, FoodMedicen and FoodPhysical hold the selected spinner position as a decimal
     * string, for example "2". That is what the server stores and what the table builders later
     * map back to a label. Duration instead holds the selected text, such as "15". Each URL string
     * here is the base web_url followed by one script name.
     */
    String  edtMedicenValue, edtQuantityValue, edtTimesValue, edtPeriodMedicenValue,
            edtActivityPhysicalValue, edtTimesphysicalValue, edtPeriodPhysicalValue,
            Duration, MedicalType, FoodMedicen, FoodPhysical, ViewMedicinDataTable, ViewPhysicalReportTable,
            reportData, AddMedicinData, AddaPhysicalActivityReport, PhysuicalDataResponse;
    Button addMedicalbutton, addbuttonPhysical,btContinue;
    Button btnBack;
    LinearLayout lnrMedical, lnrPhysical;
    SharedPreferences sharedpreferences, sharedpreferences_url;
    String responseIS, messageIS;
    String chech_code1;
    /**
     * Several methods declare a local pDialog that shadows this field, and each of those locals is
     * dismissed in its own callbacks. Only this field carries an open dialog over into
     * get_Audio_Method and update_Audio_Method.
     */
    ProgressDialog pDialog;
    SharedPreferences.Editor editor;
    /**
     * Header labels chosen in onCreate from getLocal(). column1 has six medication headings and
     * column2 five activity headings, in the order of the data columns the table builders fill,
     * since cell column j shows col[j - 1].
     */
    String[] column1, column2;
    JSONObject jsonobject;
    String jsonStr1;
    private boolean[] selected;
    TextView txtrecord;
    LinearLayout media_controller;
    /**
     * get_report_audioUrl, update_audioUrl and uploadUrl serve the voice note. audioname is the
     * file name of the latest recording, set in the recorder's onStart and read again in
     * Upload.onPostExecute to build the registered URL.
     */
    String get_report_audioUrl, update_audioUrl, audioname,
            uploadUrl, patientendcallURL;
    /**
     * True only between a recording start that had permission and that recording's finish, cancel,
     * short press or start failure. onFinish stops the recorder and uploads only while this is
     * set.
     */
    boolean active_audio = false;
    MediaRecorder mediaRecorder;
    /**
     * Assigned before MediaRecorderReady runs, because the recorder takes it as its output file.
     * The cancel and short-press paths also use it to find and delete the partial file.
     */
    String AudioSavePathInDevice = null;
    Random random;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    /**
     * Alphabet for CreateRandomAudioFileName. Each generated character is picked from these 16
     * letters by the random field.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";

    MediaPlayer mediaPlayer;

    private ImageButton btnPlay;
    private SeekBar seekPlayerProgress;
    private TextView txtCurrentTime, txtEndTime;
    /**
     * Mirrors the playWhenReady value last passed through setPlayPause. It also gates the progress
     * loop in setProgress, which stops rescheduling as soon as this is false.
     */
    private boolean isPlaying = false;
    /**
     * Created lazily by the first setProgress call and reused afterwards, so every progress loop
     * posts to the same main-thread handler.
     */
    private Handler handler;
    private SimpleExoPlayer exoPlayer;
    /**
     * Attached to each new player in prepareExoPlayerFromURL. Apart from logging, only the ready
     * and ended states change anything on screen.
     */
    private ExoPlayer.EventListener eventListener = new ExoPlayer.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object o) {
            Log.i(TAG, "onTimelineChanged");

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
            Log.i(TAG, "onTracksChanged");

        }

        @Override
        public void onLoadingChanged(boolean b) {
            Log.i(TAG, "onLoadingChanged");

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.i(TAG, "onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) + " playbackState = " + playbackState);
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
                    break;
                // Once the media is ready its duration is known, so setProgress can size the seek
                // bar in seconds and fill both time labels.
                case ExoPlayer.STATE_READY:
                    Log.i(TAG, "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition()
                            + " max: " + stringForTime((int)exoPlayer.getDuration()));
                    setProgress();
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    Log.i(TAG, "Playback buffering!");
                    break;
                case ExoPlayer.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");
                    //Stop playback and return to start position
                    setPlayPause(false);
                    exoPlayer.seekTo(0);
                    // The bar is reset by hand because the progress loop stops rescheduling once
                    // isPlaying is false, so it would otherwise keep showing the last position
                    // after the note ends.
                    seekPlayerProgress.setProgress(0);

                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.i(TAG, "onPlaybackError: " + error.getMessage());

        }

        @Override
        public void onPositionDiscontinuity() {
            Log.i(TAG, "onPositionDiscontinuity");

        }

    };

    private static final String TAG = "MainActivity";

    /**
     * Only the lengths of these arrays are read. The 7 of row1 becomes the medication table's
     * column count and the 6 of row2 the activity table's. Each is one more than its header array
     * because column 0 of every table row is a blank leading cell.
     */
    String[] row1 = new String[] { " 1 ", " 2 ", " 3 ", " 4 ", " 5 ",
            " 6 ", " 7 " };
    int rl2 = row1.length;
    int cl1 = row1.length;
    String[] row2 = new String[] { " 1 ", " 2 ", " 3 ", " 4 ", " 5 ",
            " 6 " };
    int rl1 = row2.length;
    int cl2 = row2.length;

    /**
     * Parallel lists for the activity table, refilled by viewPhysicalData. Index ii in each list
     * belongs to the same server row and is drawn in table row ii + 1, so the lists must always
     * grow together.
     */
    ArrayList<String> activityPhysicalArray = new ArrayList<>();
    ArrayList<String> durationPhysicalArray = new ArrayList<>();
    ArrayList<String> per_dayPhysicalArray = new ArrayList<>();
    ArrayList<String> foodPhysicalArray = new ArrayList<>();
    ArrayList<String> periodsPhysicalArray = new ArrayList<>();

    /**
     * Parallel lists for the medication table, refilled by viewMedicalData. doctoridlArray also
     * decides whether the table is drawn at all, by whether its first entry is empty.
     */
    ArrayList<String> doctoridlArray = new ArrayList<String>();
    ArrayList<String> medicenArraylist = new ArrayList<String>();
    ArrayList<String> quantityMedicenArray = new ArrayList<String>();
    ArrayList<String> typeMedicenArray = new ArrayList<String>();
    ArrayList<String> per_dayMedicineArray = new ArrayList<String>();
    ArrayList<String> foodMedcineArray = new ArrayList<String>();
    ArrayList<String> periodsMedcineArray = new ArrayList<String>();

    ArrayList<String> typeArrayList = new ArrayList<String>();
    /**
     * Filled in init with a localized placeholder at index 0 followed by the texts "10", "15",
     * "20", "30" and "60", and used as the duration spinner's data.
     */
    ArrayList<String> durationArrayList = new ArrayList<String>();
    ArrayList<String> foodArrayList = new ArrayList<String>();
    ArrayList<String> foodArrayListPhysical = new ArrayList<String>();
    ArrayList<String> reportlist = new ArrayList<String>();

    /**
     * Sets up, in order, the delete-audio button, the voice recorder, the localized table headers,
     * the toolbar, the endpoint URLs and the form widgets. Only then does it call viewMedicalData,
     * because the loading chain needs the URLs, edtComment and the two layout containers to
     * already be in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_account_show_report);

        media_controller = (LinearLayout) findViewById(R.id.media_controller);

        delaudio = (ImageView) findViewById(R.id.delaudio);
        // Asks for confirmation before clearing the note. On yes, the player is paused, the shared
        // pDialog field is shown, and update_Audio_Method stores "no" as the booking's audio
        // value. get_Audio_Method then reads "no" as "no voice note" and hides the player.
        delaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DialogInterface.OnClickListener dialogClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        //Yes button clicked
                                        setPlayPause(false);
                                        // This must be the field, not a local, because
                                        // update_Audio_Method and the get_Audio_Method call it
                                        // chains to dismiss the field when the server answers.
                                        pDialog = new ProgressDialog(DoctorAccountShowReport.this);
                                        pDialog.setMessage(getString(R.string.Pleasewait));
                                        pDialog.setCancelable(false);
                                        pDialog.show();

                                        update_Audio_Method("no");
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                AlertDialog.Builder builder = new AlertDialog.Builder(DoctorAccountShowReport.this);
                builder.setMessage(R.string.delaudio).setPositiveButton(R.string.yes22, dialogClickListener)
                        .setNegativeButton(R.string.no22, dialogClickListener).show();
            }
        });
        random = new Random();
        txtrecord = (TextView) findViewById(R.id.txtrecord);
        txtrecord.setVisibility(View.VISIBLE);
        final RecordView recordView = (RecordView) findViewById(R.id.record_view);
        final RecordButton recordButton = (RecordButton) findViewById(R.id.record_button);
        // Linking the button to the view routes the press, release and slide gestures to the
        // OnRecordListener set on recordView below.
        recordButton.setRecordView(recordView);
        //Cancel Bounds is when the Slide To Cancel text gets before the timer
        recordView.setCancelBounds(8);
        recordButton.setListenForRecord(true);
        recordButton.setOnRecordClickListener(new OnRecordClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DoctorAccountShowReport.this, "RECORD BUTTON CLICKED", Toast.LENGTH_SHORT).show();
                Log.d("RecordButton", "RECORD BUTTON CLICKED");
            }
        });

        recordView.setSmallMicColor(Color.parseColor("#c2185b"));

        //prevent recording under one Second (it will call OnLessThanSecond() method instead of onFinish)
        recordView.setLessThanSecondAllowed(false);
        recordView.setSlideToCancelText("Slide To Cancel");
        recordView.setCustomSounds(R.raw.record_start, R.raw.record_finished, 0);
        recordView.setOnRecordListener(new OnRecordListener() {
            // Starts a new recording only when storage and microphone permissions are both already
            // held. Otherwise it only asks for them, so after granting, the doctor has to press
            // the button again to record.
            @Override
            public void onStart() {




                txtrecord.setVisibility(View.GONE);
                Log.d("RecordView", "onStart");
                if(checkPermission()) {
                    active_audio = true;


                    // Recordings are written to a DoctorRecordings folder at the root of external
                    // storage, and mkdir creates just that single folder level when it is missing.
                    File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DoctorRecordings");
                    if(!mydir.exists())
                    {
                        mydir.mkdir();
                    }
                    // Example name: seven letters such as "BOFAJIC", a random number below 10000
                    // such as 512, then the fixed suffix, giving "BOFAJIC512AudioReport.3gp".
                    // Upload later registers the file under this same name.
                    Random rand = new Random();
                    int  n = 10000;
                    n = rand.nextInt(n);

                    audioname = CreateRandomAudioFileName(7)+n+"AudioReport.3gp";
                    AudioSavePathInDevice =
                            Environment.getExternalStorageDirectory().getAbsolutePath() + "/DoctorRecordings/" +
                                    audioname;
                    // Must follow the path assignment above, since MediaRecorderReady hands
                    // AudioSavePathInDevice to the recorder as its output file.
                    MediaRecorderReady();

                    // prepare() and start() run 300 ms after the press, after the record view's
                    // start sound. Failures are printed and clear active_audio, so onFinish does
                    // not stop a recorder that never started.
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                mediaRecorder.prepare();
                                mediaRecorder.start();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                active_audio = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                                active_audio = false;
                            }
                        }
                    }, 300);
                }
                else {
                    requestPermission();
                }

            }

            // Disables the button for 400 ms while the recorder is released and the partial file
            // is deleted. A new press therefore cannot replace mediaRecorder or
            // AudioSavePathInDevice before this cleanup has run on them.
            @Override
            public void onCancel() {
                //on Swipe To Cancel

                recordButton.setEnabled(false);
                // Clearing the flag here means onFinish will neither stop nor upload this
                // cancelled recording.
                active_audio = false;
                txtrecord.setVisibility(View.VISIBLE);
                Log.d("RecordView", "onCancel");
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // Both mediaRecorder and AudioSavePathInDevice are still null if no
                        // recording was ever set up, for example when permission was missing on
                        // every press so far.
                        if (mediaRecorder != null) {
                            mediaRecorder.release();
                        }

                        if (AudioSavePathInDevice != null) {
                            File f = new File(AudioSavePathInDevice);

                            if (f.exists()) {
                                f.delete();
                            }
                        }

                        recordButton.setEnabled(true);

                    }
                }, 400);

            }

            @Override
            public void onFinish(long recordTime) {
                txtrecord.setVisibility(View.VISIBLE);
                String time = getHumanTimeText(recordTime);
                //Stop Recording..
                Log.d("RecordView", "onFinish");




                Log.d("RecordTime", time);
                if (active_audio){
                    active_audio = false;
                    mediaRecorder.stop();
                    // Upload shows the shared pDialog and sends the file. It then registers the
                    // file's URL through update_Audio_Method, which refreshes the player by way of
                    // get_Audio_Method.
                    new Upload().execute();
                }



            }

            @Override
            public void onLessThanSecond() {
                recordButton.setEnabled(false);
                active_audio = false;
                txtrecord.setVisibility(View.VISIBLE);
                //When the record time is less than One Second
                Log.d("RecordView", "onLessThanSecond");
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if (mediaRecorder != null) {
                            mediaRecorder.release();
                        }

                        if (AudioSavePathInDevice != null) {
                            File f = new File(AudioSavePathInDevice);

                            if (f.exists()) {
                                f.delete();
                            }
                        }

                        recordButton.setEnabled(true);

                    }
                }, 400);
            }
        });

        recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
            @Override
            public void onAnimationEnd() {
                Log.d("RecordView", "Basket Animation Finished");
            }
        });
        // getLocal() picks the header language. "ar" and "fr" have their own labels, and any other
        // code falls back to English; for example, a saved "de" shows the English headers. Each
        // set must keep the same column order as the table builders.
        if(getLocal().equals("ar")){
            column2 = new String[]{" النشاط ", " المدة ", " عدد المرات فى اليوم ", " الغذاء ", " الفترة (أيام) "};
            column1 = new String[]{" الدواء ", " الكمية ","النوع", " عدد المرات فى اليوم ", " الغذاء ", " الفترة (أيام) "};

        }else if(getLocal().equals("fr")){
            column2 = new String[]{" Activité ", " Durée ", " Fois par jour ", " Aliments ", " Période (jours) "};
            column1 = new String[]{" Médicament ", " Quantité ", "Type", " Fois par jour ", " Aliments ", " Période (jours) "};

        }else {
           column2 = new String[]{" Activity ", " Duration ", " Times Per day ", " Food ", " Period(Days) "};
            column1 = new String[]{" Medicine ", " Quantity ", "Type", " Times Per day ", " Food ", " Period(Days) "};
        }
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        edtComment = (EditText) findViewById(R.id.edtComment);

        // Every endpoint is the stored base URL plus a script name. For example, a base of "/api/"
        // gives "/api/add-report-data.php". The base therefore has to end with a slash and must be
        // saved under "web_url" before this screen opens.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        reportData = sharedpreferences_url.getString("web_url", null)
                + "add-report-data.php";
        AddMedicinData = sharedpreferences_url.getString("web_url", null)
                + "add-doctor-medication-report.php";
        ViewMedicinDataTable = sharedpreferences_url.getString("web_url", null)
                + "view-doctor-medication-report.php";
        AddaPhysicalActivityReport = sharedpreferences_url.getString("web_url", null)
                + "add-doctor-physical-activity-report.php";
        ViewPhysicalReportTable = sharedpreferences_url.getString("web_url", null)
                + "view-doctor-physical-activity-report.php";
        get_report_audioUrl = sharedpreferences_url.getString("web_url", null)
                + "get_report_audio.php";
        update_audioUrl = sharedpreferences_url.getString("web_url", null)
                + "update-report-audio.php";
        uploadUrl = sharedpreferences_url.getString("web_url", null)
                + "upload-audio.php";
        patientendcallURL = sharedpreferences_url.getString("web_url", null)
                + "patient-end-call.php";
        sharedpreferences= getSharedPreferences("LOGINCHECK",
                Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // init must run before viewMedicalData, because the loading chain writes into lnrMedical
        // and lnrPhysical, which init looks up.
        init();
        viewMedicalData();
    }


    /**
     * Pauses the voice note while leaving so it does not keep playing. The player itself is
     * released only in onDestroy, and setPlayPause does nothing if no note was ever loaded.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setPlayPause(false);
        finish();

    }
    /**
     * The toolbar's up arrow leaves the screen the same way the back button does: pause the note,
     * then finish.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        int id = item.getItemId();
        if (id == android.R.id.home) {
            setPlayPause(false);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * True only when there is an active network and it reports itself connected. Every request
     * method here checks this first and shows the alert dialog instead of sending when it is
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Looks up the form widgets, fills the four spinners, and wires the two add buttons and the
     * continue button. The spinner listeners keep MedicalType, Duration, FoodMedicen and
     * FoodPhysical current, and the add methods read those fields when they build their POST
     * parameters.
     */
    private void init()
    {
        lnrMedical = (LinearLayout) findViewById(R.id.lnrMedical);
        lnrPhysical = (LinearLayout) findViewById(R.id.lnrPhysical);
        addMedicalbutton = (Button) findViewById(R.id.addMedicalbutton);
        addbuttonPhysical = (Button) findViewById(R.id.addbuttonPhysical);
        btContinue = (Button) findViewById(R.id.btContinue);
        btnBack = (Button) findViewById(R.id.btn);
        edtMedicen = (EditText) findViewById(R.id.edtMedicen);
        edtQuantity = (EditText) findViewById(R.id.edtQuantity);
        edtTimes = (EditText) findViewById(R.id.edtTimes);
        edtPeriodMedicen = (EditText) findViewById(R.id.edtPeriodMedicen);
        edtActivityPhysical = (EditText) findViewById(R.id.edtActivityPhysical);
        edtTimesphysical = (EditText) findViewById(R.id.edtTimesphysical);
        edtPeriodPhysical = (EditText) findViewById(R.id.edtPeriodPhysical);
        edtPeriodPhysical = (EditText) findViewById(R.id.edtPeriodPhysical);
        spTypeMwedican = (Spinner) findViewById(R.id.spTypeMwedican);
        spFoodMedicen = (Spinner) findViewById(R.id.spFoodMedicen);
        spFoodPhysical = (Spinner) findViewById(R.id.spFoodPhysical);
        spDurationPhysical = (Spinner) findViewById(R.id.spDurationPhysical);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.typeArrayList));
        spTypeMwedican.setAdapter(typeAdapter);
        edtMedicenValue = edtMedicen.getText().toString();
        edtQuantityValue = edtQuantity.getText().toString();
        edtTimesValue = edtTimes.getText().toString();
        edtPeriodMedicenValue = edtPeriodMedicen.getText().toString();
        edtActivityPhysicalValue = edtActivityPhysical.getText().toString();
        edtTimesphysicalValue = edtTimesphysical.getText().toString();
        edtPeriodPhysicalValue = edtPeriodPhysical.getText().toString();
        spTypeMwedican.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stores the position, so the third entry becomes "2". createMedicalDataTable
                // turns it back into a label with the same R.array.typeArrayList, so that
                // resource's order decides what stored rows display.
                MedicalType = position +"";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(DoctorAccountShowReport.this, "", Toast.LENGTH_SHORT).show();
            }
        });

        // Index 0 is the localized placeholder that the add button rejects, and indexes 1 to 5
        // hold the values that can be chosen.
        if(getLocal().equals("ar")){
            durationArrayList.add("المدة");
        }else if(getLocal().equals("fr")){
            durationArrayList.add("Durée");
        }else {
            durationArrayList.add("Duration");
        }

        durationArrayList.add("10");
        durationArrayList.add("15");
        durationArrayList.add("20");
        durationArrayList.add("30");
        durationArrayList.add("60");

        ArrayAdapter<String> durationAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, durationArrayList);
        spDurationPhysical.setAdapter(durationAdapter);

        spDurationPhysical.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the other spinners, this one keeps the displayed text, so the server
                // receives "30" rather than its position 4.
                Duration = spDurationPhysical.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(DoctorAccountShowReport.this, "", Toast.LENGTH_SHORT).show();
            }
        });

        ArrayAdapter<String> foodAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.foodArrayList));
        spFoodMedicen.setAdapter(foodAdapter);

        spFoodMedicen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Stored as a position and mapped back through R.array.foodArrayList by
                // createMedicalDataTable, for example "1" shows that array's second label.
                FoodMedicen = position +"";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(DoctorAccountShowReport.this, "", Toast.LENGTH_SHORT).show();
            }
        });

        ArrayAdapter<String> foodAdapter11 = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.foodArrayList));
        spFoodPhysical.setAdapter(foodAdapter11);

        spFoodPhysical.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Uses the same food resource as the medication form, so createPhysicalDataTable
                // maps the position back with the same array.
                FoodPhysical = position +"";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(DoctorAccountShowReport.this, "", Toast.LENGTH_SHORT).show();
            }
        });

        // Checks the fields in form order and reports only the first one missing. For example, an
        // empty quantity is reported even when the period is also empty. Only a complete form
        // reaches AddMedicineDataTable, and a spinner left at position 0 counts as not filled.
        addMedicalbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edtMedicen.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseEnterMedicine, Toast.LENGTH_SHORT).show();
                } else if (edtQuantity.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseEnterQuantity, Toast.LENGTH_SHORT).show();
                }
                else if (spTypeMwedican.getSelectedItem().equals("Type") || spTypeMwedican.getSelectedItemPosition()== 0) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseSelectMedicineType, Toast.LENGTH_SHORT).show();
                }
                else if (edtTimes.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseEnterNumberoftimesPerDay, Toast.LENGTH_SHORT).show();
                }else if (spFoodMedicen.getSelectedItem().equals("Food") || spFoodMedicen.getSelectedItemPosition()== 0) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseSelectFood, Toast.LENGTH_SHORT).show();
                }
                else if (edtPeriodMedicen.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseEnterPeriod, Toast.LENGTH_SHORT).show();
                }
                else{
                    AddMedicineDataTable();
                }

            }
        });
        // Same first-missing-field check for the activity form. The duration spinner's position 0
        // is its localized placeholder, so the position test covers every language.
        addbuttonPhysical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtActivityPhysical.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseEnterActivity, Toast.LENGTH_SHORT).show();
                }
                else if (spDurationPhysical.getSelectedItem().toString().trim().equals("Duration")|| spDurationPhysical.getSelectedItemPosition()== 0) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseSelectDuration, Toast.LENGTH_SHORT).show();
                }
                else if (edtTimesphysical.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseEnterNumberoftimesPerDay, Toast.LENGTH_SHORT).show();
                }
                else if (spFoodPhysical.getSelectedItem().toString().trim().equals("Food")|| spFoodPhysical.getSelectedItemPosition()== 0) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseSelectFood, Toast.LENGTH_SHORT).show();
                }
                else if (edtPeriodPhysical.getText().toString().trim().isEmpty()) {
                    Toast.makeText(DoctorAccountShowReport.this, R.string.PleaseEnterPeriod, Toast.LENGTH_SHORT).show();

                }
                else{
                    addPhysicalDataTable();
                }

            }
        });

        // Saves only the written report from edtComment. Table rows and the voice note are saved
        // by their own actions before this step.
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addreportdata();

            }
        });

    }
    /**
     * Builds a grid of row_count + 1 rows by col_count cells. Row 0 holds the headers col[j - 1],
     * column 0 stays blank, and cell (i, j) for i ≥ 1 shows entry i - 1 of the list for column j
     * (1 activity, 2 duration, 3 times per day, 4 food, 5 period). For example, two activities
     * with col_count 6 give 3 rows of 6 cells, and cell (2, 1) shows activityPhysicalArray.get(1).
     */
    private TableLayout createPhysicalDataTable(String row[], String col[],
                                                int row_count, int col_count) {
        /** Create a TableLayout which will host our TableRows. */
        @SuppressWarnings({ "unused", "deprecation" })
        TableLayout.LayoutParams llp_fill = new TableLayout.LayoutParams();
        TableLayout table = new TableLayout(this);
        table.setBackgroundColor(Color.BLACK);

        /** Create a LayoutParams for our TableRow */

        android.widget.TableRow.LayoutParams llp1 = new TableRow.LayoutParams();
        llp1.setMargins(2, 2, 2, 2);
        // Equal weights give every cell the same share of the row, and the 2-pixel margins let the
        // row's button_color background show around each white cell as grid lines.
        llp1.weight = 5;

        /**
         * A rather confusing piece of code but the concept is simple. Run nested
         * for()loops. We have to run nested loops in order to create rows along
         * with columns in each row.
         *
         * This outer loop is for rows
         */
        for (int i = 0; i < row_count + 1; i++) {
            android.widget.TableRow tablerow = new android.widget.TableRow(this);
            tablerow.setBackgroundResource(R.color.button_color);
            /** This inner for loop is for columns */
            for (int j = 0; j < col_count; j++) {

                TextView tv = new TextView(this);
                tv.setBackgroundColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);

                int temp_id = Integer.parseInt(Integer.toString(i)
                        + Integer.toString(j));




                // The activity loop has no header branch. The header at (0, 1) is still written by
                // the loops below, which set col[j - 1] for every j of row 0 as long as their list
                // is non-empty.
                for (int ii = 0; ii < activityPhysicalArray.size(); ii++) {
                    String smtxtt = activityPhysicalArray.get(ii);
                    if ((i != 0) || (j != 0)) {
                        if ((j != 0)  && (i == (ii) +1) && (j == (1))) {
                            Log.d("TAAG", "Set Row Headers");

                            tv.setText(smtxtt);

                        }
                    }
                }

                for (int ii = 0; ii < durationPhysicalArray.size(); ii++) {
                    String smtxtt = durationPhysicalArray.get(ii);
                    // This guard skips only the corner cell (0, 0), which is what keeps col[j - 1]
                    // from reading index -1 in the header row.
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (2))) {
                                Log.d("TAAG", "Set Row Headers");

                                tv.setText(smtxtt);

                            }
                        }
                    }

                }

                for (int ii = 0; ii < per_dayPhysicalArray.size(); ii++) {
                    String smtxtt = per_dayPhysicalArray.get(ii);
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (3))) {
                                Log.d("TAAG", "Set Row Headers");

                                // A per-day value of "0" or an empty string is shown as a blank
                                // cell instead of the raw value.
                                if(smtxtt.equals("0")||smtxtt.equals("")){
                                    tv.setText("");
                                }
                                else {
                                    tv.setText(smtxtt);
                                }

                            }
                        }
                    }

                }
                for (int ii = 0; ii < foodPhysicalArray.size(); ii++) {
                    String smtxtt1 = foodPhysicalArray.get(ii);
                    // Food is stored as a spinner position, so it is turned back into text through
                    // R.array.foodArrayList; for example, "1" shows the second label. The lookup
                    // runs for every entry on every cell, header row included, so each stored food
                    // value has to be a valid index into that array.
                    String smtxtt = getResources().getStringArray(R.array.foodArrayList)[Integer.parseInt(smtxtt1)];
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (4))) {
                                Log.d("TAAG", "Set Row Headers");

                                // After the lookup, smtxtt holds the label, so this test compares
                                // the label text itself, and an empty label gives a blank cell.
                                if(smtxtt.equals("0")||smtxtt.equals("")){
                                    tv.setText("");
                                }
                                else {
                                    tv.setText(smtxtt);
                                }

                            }
                        }
                    }

                }
                for (int ii = 0; ii < periodsPhysicalArray.size(); ii++) {
                    String smtxtt = periodsPhysicalArray.get(ii);
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (5))) {
                                Log.d("TAAG", "Set Row Headers");

                                if(smtxtt.equals("0")||smtxtt.equals("")){
                                    tv.setText("");
                                }
                                else {
                                    tv.setText(smtxtt);
                                }

                            }
                        }
                    }

                }

                // Each cell is added whether or not any loop wrote into it. That keeps every row
                // at col_count cells, so the columns line up under their headers.
                tablerow.addView(tv, llp1);
            }
            /** We add the table row to the TableLayout */
            table.addView(tablerow, llp_fill);

        }

        return table;
    }
    /**
     * Uses the same grid scheme as createPhysicalDataTable but with six data columns: 1 medicine,
     * 2 quantity, 3 type, 4 times per day, 5 food, 6 period. For example, three medicines with
     * col_count 7 give 4 rows of 7 cells, and cell (3, 4) shows per_dayMedicineArray.get(2).
     */
    private TableLayout createMedicalDataTable(String row[], String col[],
                                               int row_count, int col_count) {
        /** Create a TableLayout which will host our TableRows. */
        @SuppressWarnings({ "unused", "deprecation" })
        TableLayout.LayoutParams llp_fill = new TableLayout.LayoutParams();
        TableLayout table = new TableLayout(this);
        table.setBackgroundColor(Color.BLACK);

        /** Create a LayoutParams for our TableRow */

        android.widget.TableRow.LayoutParams llp1 = new TableRow.LayoutParams();
        llp1.setMargins(2, 2, 2, 2);
        llp1.weight = 5;
        /**
         * A rather confusing piece of code but the concept is simple. Run nested
         * for()loops. We have to run nested loops in order to create rows along
         * with columns in each row.
         *
         * This outer loop is for rows
         */
        for (int i = 0; i < row_count + 1; i++) {
            android.widget.TableRow tablerow = new android.widget.TableRow(this);
            tablerow.setBackgroundResource(R.color.button_color);
            /** This inner for loop is for columns */
            for (int j = 0; j < col_count; j++) {

                TextView tv = new TextView(this);
                tv.setBackgroundColor(Color.WHITE);

                tv.setGravity(Gravity.CENTER);

                int temp_id = Integer.parseInt(Integer.toString(i)
                        + Integer.toString(j));

                Log.d("TAG", "-___>" + temp_id);

                for (int ii = 0; ii < medicenArraylist.size(); ii++) {
                    String smtxtt = medicenArraylist.get(ii);
                    if ((i != 0) || (j != 0)) {
                        if ((j != 0)  && (i == (ii) +1) && (j == (1))) {
                            Log.d("TAAG", "Set Row Headers");

                            tv.setText(smtxtt);

                        }
                    }
                }

                for (int ii = 0; ii < quantityMedicenArray.size(); ii++) {
                    String smtxtt = quantityMedicenArray.get(ii);
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (2))) {
                                Log.d("TAAG", "Set Row Headers");

                                tv.setText(smtxtt);

                            }
                        }
                    }

                }
                for (int ii = 0; ii < typeMedicenArray.size(); ii++) {
                    String smtxtt1 = typeMedicenArray.get(ii);
                    // Type is also stored as a position and is mapped through
                    // R.array.typeArrayList, the same array the type spinner shows in init. The
                    // lookup runs for every entry on every cell.
                    String smtxtt = getResources().getStringArray(R.array.typeArrayList)[Integer.parseInt(smtxtt1)];
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (3))) {
                                Log.d("TAAG", "Set Row Headers");

                                if(smtxtt.equals("0")||smtxtt.equals("")){
                                    tv.setText("");
                                }
                                else {
                                    tv.setText(smtxtt);
                                }

                            }
                        }
                    }

                }

                for (int ii = 0; ii < per_dayMedicineArray.size(); ii++) {
                    String smtxtt = per_dayMedicineArray.get(ii);
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (4))) {
                                Log.d("TAAG", "Set Row Headers");

                                if(smtxtt.equals("0")||smtxtt.equals("")){
                                    tv.setText("");
                                }
                                else {
                                    tv.setText(smtxtt);
                                }

                            }
                        }
                    }

                }
                for (int ii = 0; ii < foodMedcineArray.size(); ii++) {
                    String smtxtt1 = foodMedcineArray.get(ii);
                    String smtxtt = getResources().getStringArray(R.array.foodArrayList)[Integer.parseInt(smtxtt1)];
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (5))) {
                                Log.d("TAAG", "Set Row Headers");

                                if(smtxtt.equals("0")||smtxtt.equals("")){
                                    tv.setText("");
                                }
                                else {
                                    tv.setText(smtxtt);
                                }

                            }
                        }
                    }

                }
                for (int ii = 0; ii < periodsMedcineArray.size(); ii++) {
                    String smtxtt = periodsMedcineArray.get(ii);
                    if ((i != 0) || (j != 0)) {
                        if (i == 0) {
                            Log.d("TAAG", "set Column Headers");
                            tv.setText(col[j - 1]);
                        } else {
                            if ((j != 0)  && (i == (ii) +1) && (j == (6))) {
                                Log.d("TAAG", "Set Row Headers");

                                if(smtxtt.equals("0")||smtxtt.equals("")){
                                    tv.setText("");
                                }
                                else {
                                    tv.setText(smtxtt);
                                }

                            }
                        }
                    }

                }
                tablerow.addView(tv, llp1);
            }
            /** We add the table row to the TableLayout */
            table.addView(tablerow, llp_fill);

        }

        return table;
    }

    /**
     * First step of the loading chain. It clears the old table and lists, then posts the three
     * intent ids. On "100" it rebuilds the medication table and then calls viewPhysicalData; "500"
     * skips the table but still continues the chain, and any other code stops with an alert.
     * Because AddMedicineDataTable also calls this, adding a medicine reloads both tables, the
     * report text and the voice note.
     */
    void viewMedicalData() {
        lnrMedical.removeAllViews();
        doctoridlArray = new ArrayList<>();
        medicenArraylist = new ArrayList<>();
        quantityMedicenArray = new ArrayList<>();
        typeMedicenArray = new ArrayList<>();
        per_dayMedicineArray = new ArrayList<>();
        foodMedcineArray = new ArrayList<>();
        periodsMedcineArray = new ArrayList<>();
        // Checkin for Internet Connection isn't available
        if (!isNetworkAvailable(getApplicationContext())) {
            // single button dialog instance
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // This local dialog shadows the field and is dismissed as soon as the response
            // arrives, before viewPhysicalData opens its own.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, ViewMedicinDataTable,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();

                            try {
                                if (null == response) {
                                    pDialog.dismiss();
                                    // single button dialog instance
                                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonResponse = new JSONObject(response);

                                    String ResponseCode = jsonResponse
                                            .getString("responsecode");

                                    if (ResponseCode.equals("100")) {
                                        // getString and getJSONArray throw JSONException for a
                                        // missing key. The catch below only prints it, so in that
                                        // case no table is drawn and the chain stops here.
                                        JSONArray childArray = jsonResponse.getJSONArray("medication_arr");
                                        for (int i = 0; i < childArray.length(); i++) {
                                            JSONObject object = childArray.getJSONObject(i);
                                            doctoridlArray.add(childArray.getJSONObject(i).getString("docid"));
                                            medicenArraylist.add(childArray.getJSONObject(i).getString("medicine"));
                                            quantityMedicenArray.add(childArray.getJSONObject(i).getString("quantity"));
                                            typeMedicenArray.add(childArray.getJSONObject(i).getString("type"));
                                            per_dayMedicineArray.add(childArray.getJSONObject(i).getString("per_day"));
                                            foodMedcineArray.add(childArray.getJSONObject(i).getString("food"));
                                            periodsMedcineArray.add(childArray.getJSONObject(i).getString("periods"));

                                        }
                                        // The table is drawn only when the first row's docid is
                                        // non-empty. Otherwise lnrMedical stays empty after the
                                        // removeAllViews call at the start of the method.
                                        if(doctoridlArray.get(0).equals("")||doctoridlArray.get(0).equals(null)){


                                        }else {
                                            // Nesting is ScrollView, then a vertical LinearLayout,
                                            // then another LinearLayout, then a
                                            // HorizontalScrollView holding the table. A wide table
                                            // can therefore scroll sideways inside the section.
                                            ScrollView sv = new ScrollView(DoctorAccountShowReport.this);

                                            LinearLayout.LayoutParams svlayout = new LinearLayout.
                                                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout lnrDoMain = new LinearLayout(DoctorAccountShowReport.this);
                                            lnrDoMain.setOrientation(LinearLayout.VERTICAL);

                                            sv.addView(lnrDoMain);

                                            lnrMedical.addView(sv);

                                            LinearLayout.LayoutParams datalayout = new LinearLayout.
                                                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                                            LinearLayout lyTb = new LinearLayout(DoctorAccountShowReport.this);
                                            lyTb.setOrientation(LinearLayout.VERTICAL);
                                            datalayout.setMargins(0, 0, 0, 0);

                                            // Rows come from the list size and columns from cl1
                                            // (7): one blank leading column plus the six headings
                                            // of column1.
                                            TableLayout tbl = createMedicalDataTable(row1,
                                                    column1, doctoridlArray.size(), cl1);
                                            HorizontalScrollView hv = new HorizontalScrollView(DoctorAccountShowReport.this);
                                            hv.addView(tbl);
                                            hv.setLayoutParams(datalayout);

                                            lyTb.addView(hv);
                                            lnrDoMain.addView(lyTb);
                                        }




                                        // The chain continues from inside this callback, so the
                                        // activity table, the report text and the voice note load
                                        // only after this response has been handled.
                                        viewPhysicalData();
                                    }
                                    else if(ResponseCode.equals("500")){
                                        viewPhysicalData();
                                    }
                                    else {
                                        // single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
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
                    // single button dialog instance
                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    // The same three intent extras are sent by most requests here as docid,
                    // patientid and bookid. addreportdata sends the "vpid" value under "pid", and
                    // the audio calls and finishConsultation send only the booking value.
                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("patientid", getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));

                    return params;

                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Second step of the chain. It assigns the shared pDialog field, which stays open until
     * get_Audio_Method answers. On "100" it puts the server's report text into edtComment,
     * rebuilds the activity table and fetches the audio; on "500" it sets the text and fetches the
     * audio without a table. Because edtComment is overwritten on each load, text not yet sent
     * with the continue button is replaced whenever this runs, including after an activity row is
     * added.
     */
    void viewPhysicalData(){
        lnrPhysical.removeAllViews();
        activityPhysicalArray = new ArrayList<>();
        durationPhysicalArray = new ArrayList<>();
        per_dayPhysicalArray = new ArrayList<>();
        foodPhysicalArray = new ArrayList<>();
        periodsPhysicalArray = new ArrayList<>();
        // Checkin for Internet Connection isn't available
        if (!isNetworkAvailable(getApplicationContext())) {
            // single button dialog instance
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Assigned to the field on purpose: get_Audio_Method dismisses this same dialog when
            // its response arrives, so the success paths below never dismiss it here.
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, ViewPhysicalReportTable,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {
                                if (null == response) {
                                    pDialog.dismiss();
                                    // single button dialog instance
                                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonResponse = new JSONObject(response);

                                    String ResponseCode = jsonResponse
                                            .getString("responsecode");

                                    if (ResponseCode.equals("100")) {
                                        // The report text arrives together with the activity rows,
                                        // so edtComment is filled from this response rather than
                                        // from a separate request.
                                        edtComment.setText(jsonResponse.getString("report").toString());
                                        JSONArray childArray = jsonResponse.getJSONArray("physical_arr");
                                        for (int i = 0; i < childArray.length(); i++) {
                                            JSONObject object = childArray.getJSONObject(i);
                                            activityPhysicalArray.add(childArray.getJSONObject(i).getString("activity"));
                                            durationPhysicalArray.add(childArray.getJSONObject(i).getString("duration"));
                                            per_dayPhysicalArray.add(childArray.getJSONObject(i).getString("per_day"));
                                            foodPhysicalArray.add(childArray.getJSONObject(i).getString("food"));
                                            periodsPhysicalArray.add(childArray.getJSONObject(i).getString("periods"));

                                        }
                                        // As with the medication table, nothing is drawn when the
                                        // first activity text is empty, and lnrPhysical stays
                                        // cleared.
                                        if(activityPhysicalArray.get(0).equals("")||activityPhysicalArray.get(0).equals(null)){


                                        }else {
                                            ScrollView sv = new ScrollView(DoctorAccountShowReport.this);

                                            LinearLayout.LayoutParams svlayout = new LinearLayout.
                                                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LinearLayout lnrDoMain = new LinearLayout(DoctorAccountShowReport.this);
                                            lnrDoMain.setOrientation(LinearLayout.VERTICAL);

                                            sv.addView(lnrDoMain);

                                            lnrPhysical.addView(sv);

                                            LinearLayout.LayoutParams datalayout = new LinearLayout.
                                                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                                            LinearLayout lyTb = new LinearLayout(DoctorAccountShowReport.this);
                                            lyTb.setOrientation(LinearLayout.VERTICAL);
                                            datalayout.setMargins(0, 0, 0, 0);

                                            // cl2 (6) gives one blank leading column plus the five
                                            // headings of column2.
                                            TableLayout tbl = createPhysicalDataTable(row2,
                                                    column2, activityPhysicalArray.size(), cl2);
                                            HorizontalScrollView hv = new HorizontalScrollView(DoctorAccountShowReport.this);
                                            hv.addView(tbl);
                                            hv.setLayoutParams(datalayout);

                                            lyTb.addView(hv);
                                            lnrDoMain.addView(lyTb);
                                        }

                                        get_Audio_Method();
                                    }
                                    else if(ResponseCode.equals("500")){
                                        edtComment.setText(jsonResponse.getString("report").toString());
                                        get_Audio_Method();
                                    }
                                    else {
                                        // Only the failure paths close the dialog here, because
                                        // get_Audio_Method will not run to close it.
                                        pDialog.dismiss();
                                        // single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The catch closes the shared dialog, since the chain ends without
                                // reaching get_Audio_Method.
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // single button dialog instance
                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("patientid", getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));


                    return params;

                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }
    /**
     * Posts one activity row from the form, with Duration as text and FoodPhysical as a position.
     * On "100" it reloads through viewPhysicalData, which also reloads edtComment and the voice
     * note. The form fields keep their values after a successful add.
     */
    void addPhysicalDataTable(){
        // Checkin for Internet Connection isn't available
        if (!isNetworkAvailable(getApplicationContext())) {
            // single button dialog instance
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, AddaPhysicalActivityReport,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (null == response) {
                                    pDialog.dismiss();
                                    // single button dialog instance
                                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonResponse = new JSONObject(response);
                                    String ResponseCode = jsonResponse
                                            .getString("responsecode");
                                    if (ResponseCode.equals("100")) {

                                        viewPhysicalData();
                                    } else if(ResponseCode.equals("500")){
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    } else {
                                        // single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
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
                    // single button dialog instance
                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("patientid", getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));
                    params.put("activity", edtActivityPhysical.getText().toString());
                    params.put("duration", Duration);
                    params.put("per_day", edtTimesphysical.getText().toString());
                    params.put("food", FoodPhysical);
                    params.put("periods", edtPeriodPhysical.getText().toString());
                    return params;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Posts one medication row, with MedicalType and FoodMedicen as spinner positions. On "100",
     * viewMedicalData restarts the whole loading chain, so both tables, the report text and the
     * voice note are refreshed.
     */
    void AddMedicineDataTable(){
        // Checkin for Internet Connection isn't available
        if (!isNetworkAvailable(getApplicationContext())) {
            // single button dialog instance
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, AddMedicinData,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (null == response) {
                                    pDialog.dismiss();
                                    // single button dialog instance
                                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonResponse = new JSONObject(response);
                                    String ResponseCode = jsonResponse
                                            .getString("responsecode");
                                    if (ResponseCode.equals("100")) {
                                        viewMedicalData();
                                    } else if(ResponseCode.equals("500")){
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    } else {
                                        // single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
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
                    // single button dialog instance
                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("patientid", getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));
                    params.put("medicine", edtMedicen.getText().toString());
                    params.put("quantity", edtQuantity.getText().toString());
                    params.put("type", MedicalType);
                    params.put("per_day", edtTimes.getText().toString());
                    params.put("food", FoodMedicen);
                    params.put("periods", edtPeriodMedicen.getText().toString());

                    return params;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Sends the edtComment text as "report", with the "vpid" value under the key "pid". On "100"
     * it pauses the note and asks for confirmation. Confirm calls finishConsultation, and cancel
     * only closes this screen; the report request has already succeeded either way.
     */
    void addreportdata(){
        // Checkin for Internet Connection isn't available
        if (!isNetworkAvailable(getApplicationContext())) {
            // single button dialog instance
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, reportData,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (null == response) {
                                    pDialog.dismiss();
                                    // single button dialog instance
                                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonResponse = new JSONObject(response);
                                    String ResponseCode = jsonResponse
                                            .getString("responsecode");
                                    if (ResponseCode.equals("100")) {
                                        // Paused before the dialog, so the note does not keep
                                        // playing while either choice closes the screen.
                                        setPlayPause(false);
                                        DialogInterface.OnClickListener dialogClickListener =
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        switch (which) {
                                                            case DialogInterface.BUTTON_POSITIVE:
                                                                //Yes button clicked
                                                                finishConsultation();
                                                                break;

                                                            case DialogInterface.BUTTON_NEGATIVE:
                                                                //No button clicked
                                                                DoctorAccountShowReport.this.finish();
                                                                break;
                                                        }
                                                    }
                                                };

                                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(DoctorAccountShowReport.this);
                                        // The message joins the two string resources on separate
                                        // lines.
                                        String recent_show = getString(R.string.reportnotbeedit);
                                        String finalreport = getString(R.string.finalreport);
                                        builder.setMessage(recent_show+"\n"+finalreport).setPositiveButton(R.string.confirm1, dialogClickListener)
                                                .setNegativeButton(R.string.cancel, dialogClickListener).show();
                                    } else if(ResponseCode.equals("500")){
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    } else {
                                        // single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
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
                    // single button dialog instance
                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("pid", getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));
                    params.put("report", edtComment.getText().toString());
                    return params;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Returns the language saved under "My_Lang" in the "settings" preferences, or the device
     * language code when nothing is saved, for example "ar" on a device set to Arabic. onCreate
     * and init compare the result with "ar" and "fr".
     */
    public String getLocal(){
        String defaultValue = Locale.getDefault().getLanguage();
        SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String stringLocal = sharedPreferences.getString("My_Lang",defaultValue);
        return stringLocal;
    }

    /**
     * Replaces any existing player. The old one is paused and released before the new one is
     * created, so only one instance holds the stream. The new player gets eventListener and the
     * media source, and then the controls are bound. initSeekBar reads the duration of whatever
     * exoPlayer holds, so binding has to come after the reassignment.
     */
    private void prepareExoPlayerFromURL(Uri uri){
        TrackSelector trackSelector = new DefaultTrackSelector();
        LoadControl loadControl = new DefaultLoadControl();


        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "exoplayer2example"), null);

        if (exoPlayer != null) {
            setPlayPause(false);
            exoPlayer.release();
        }
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);
        exoPlayer.addListener(eventListener);
        exoPlayer.prepare(mediaSource);
        initMediaControls();
    }
    /**
     * Binds the play button, the seek bar and the time labels. It runs after each new player is
     * created, so the button and bar act on the current exoPlayer.
     */
    private void initMediaControls() {

        initPlayButton();
        initSeekBar();
        initTxtTime();

    }
    /**
     * Each press flips the state, using isPlaying as the current state.
     */
    private void initPlayButton() {
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPlay.requestFocus();
        btnPlay.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                setPlayPause(!isPlaying);
            }
        });
    }
    /**
     * Does nothing until a player exists, which lets onStop, back navigation and the report flow
     * call it even when no note was loaded. btnPlay is bound right after the player is created, so
     * it is set whenever exoPlayer is. Starting playback also calls setProgress to restart the
     * seek-bar loop, which ends on its own once isPlaying turns false.
     */
    private void setPlayPause(boolean play){
        if (exoPlayer != null) {
            isPlaying = play;
            exoPlayer.setPlayWhenReady(isPlaying);
            if (!isPlaying) {
                btnPlay.setImageResource(android.R.drawable.ic_media_play);
            } else {
                setProgress();
                btnPlay.setImageResource(android.R.drawable.ic_media_pause);
            }
        }
    }
    private void initTxtTime() {
        txtCurrentTime = (TextView) findViewById(R.id.time_current);
        txtEndTime = (TextView) findViewById(R.id.player_end_time);
    }
    /**
     * Formats milliseconds as clock text. 65000 ms is 65 s, giving "01:05". 3725000 ms is 1 h 2
     * min 5 s, giving "1:02:05". The hour part appears only when it is non-zero.
     */
    private String stringForTime(int timeMs) {
        StringBuilder mFormatBuilder;
        Formatter mFormatter;
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
    /**
     * Sizes the bar in whole seconds; for example, a 95400 ms note gives max 95. It then posts a
     * loop that every 300 ms moves the bar and updates both labels while the player exists and
     * isPlaying is true. The loop stops rescheduling once either condition fails, so
     * setPlayPause(true) calls this again to resume it.
     */
    private void setProgress() {
        seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);
        txtCurrentTime.setText(stringForTime((int)exoPlayer.getCurrentPosition()));
        txtEndTime.setText(stringForTime((int)exoPlayer.getDuration()));
        if (handler == null) handler = new Handler();
        //Make sure you update Seekbar on UI thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null && isPlaying ) {
                    seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);
                    int mCurrentPosition = (int) exoPlayer.getCurrentPosition()/1000;
                    seekPlayerProgress.setProgress(mCurrentPosition);
                    txtCurrentTime.setText(stringForTime((int)exoPlayer.getCurrentPosition()));
                    txtEndTime.setText(stringForTime((int)exoPlayer.getDuration()));

                    // The runnable reposts itself, and the next run checks the player and
                    // isPlaying again before drawing.
                    handler.postDelayed(this, 300);
                }
            }
        });
    }
    /**
     * Only user drags seek the player. Progress is in seconds, so position 12 seeks to 12000 ms.
     * Setting max to 0 first pulls any old progress back to 0 before the bar is sized for the
     * newly loaded note.
     */
    private void initSeekBar() {
        seekPlayerProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        seekPlayerProgress.requestFocus();

        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }

                exoPlayer.seekTo(progress*1000);
            }
        });
        seekPlayerProgress.setMax(0);
        seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    /**
     * Formats a recording length as MM:SS for the log in onFinish. 75000 ms is 1 whole minute and
     * 75 - 60 = 15 seconds, so "01:15". Minutes are not wrapped at 60, so 3700000 ms gives
     * "61:40".
     */
    @SuppressLint("DefaultLocale")
    private String getHumanTimeText(long milliseconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }
    /**
     * Creates a fresh recorder for each recording, with the microphone as source, 3GPP as the
     * container and AudioSavePathInDevice as the output, so that path must be set first. prepare
     * and start are called later, from the delayed runnable in the record listener.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }
    /**
     * Returns a text of the given length, drawn with the random field from RandomAudioFileName;
     * for example, 7 gives something like "BOFAJIC". The random field is created in onCreate, so
     * this cannot run earlier. The argument also sets the builder's initial capacity.
     */
    public String CreateRandomAudioFileName(int string){
        StringBuilder stringBuilder = new StringBuilder( string );
        int i = 0 ;
        while(i < string ) {
            stringBuilder.append(RandomAudioFileName.
                    charAt(random.nextInt(RandomAudioFileName.length())));

            i++ ;
        }
        return stringBuilder.toString();

    }
    /**
     * Asks for storage and microphone together. The order here fixes the result indexes read in
     * onRequestPermissionsResult: 0 for storage, 1 for recording.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(DoctorAccountShowReport.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);

    }
    /**
     * Only reports the outcome in a toast and starts nothing. After granting, the next press
     * passes checkPermission in onStart. An empty result array, which the system delivers when the
     * request is interrupted, shows no toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:

                if (grantResults.length > 0) {

                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(DoctorAccountShowReport.this, "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DoctorAccountShowReport.this,"Permission Denied",
                                Toast.LENGTH_LONG).show();

                    }
                }
                break;
        }
    }
    /**
     * True only when both external-storage writing and audio recording are granted. If either is
     * missing, onStart calls requestPermission instead of recording.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Delete button for the voice note. get_Audio_Method shows and hides it together with
     * media_controller.
     */
    ImageView delaudio;
    /**
     * Final step of the loading chain, also reached after an upload or a delete through
     * update_Audio_Method. It posts the booking value as "id" and dismisses the shared pDialog
     * field, so viewPhysicalData, the delete button or Upload must have assigned that field first.
     * An "audio" value of "no", "null" or empty hides the player and the delete button; any other
     * value is parsed as a URI and loaded into a new player.
     */
    void get_Audio_Method() {

        // Checkin for Internet Connection is ava lable

        if (!isNetworkAvailable(getApplicationContext())) {

            // With no network the chain ends here, so the dialog the caller opened is closed
            // before the alert.
            pDialog.dismiss();
            // single button dialog instance
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {

            // Building Http request tool

            final StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, get_report_audioUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            pDialog.dismiss();

                            try {

                                if (null == response) {

                                    pDialog.dismiss();

                                    // single button dialog instance
                                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {

                                    JSONObject jsonResponse = new JSONObject(
                                            response);

                                    String ResponseCode = jsonResponse
                                            .getString("responsecode");

                                    if (ResponseCode.equals("100")) {

                                        String audio_str = jsonResponse
                                                .getString("audio");

                                        // "no" is what the delete button stores, so a cleared note
                                        // and a booking with no note look the same here.
                                        if(audio_str.equals("no") || audio_str.equals("null") || audio_str.equals("") || audio_str == null){
                                            media_controller.setVisibility(View.GONE);
                                            delaudio.setVisibility(View.GONE);
                                        }
                                        else {
                                            media_controller.setVisibility(View.VISIBLE);
                                            delaudio.setVisibility(View.VISIBLE);
                                            // The player is prepared but not told to play, so
                                            // playback waits for the play button.
                                            prepareExoPlayerFromURL(Uri.parse(audio_str));

                                        }

                                    } else if (ResponseCode.equals("500")) {

                                        // single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {

                                        // single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    // single button dialog instance
                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", getIntent().getStringExtra("vbookid"));
                    return params;

                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

        }

    }
    /**
     * Stores audio_loc as the booking's audio value. The delete button passes "no", and Upload
     * passes the uploaded file's URL. On "100" it hands the still-open pDialog to
     * get_Audio_Method, which refreshes the player and dismisses the dialog; every other path
     * dismisses it here.
     */
    void update_Audio_Method(final String audio_loc) {

// Checkin for Internet Connection is ava lable

        if (!isNetworkAvailable(getApplicationContext())) {

            // Closes the dialog opened by the delete button or Upload, since no request will be
            // sent to close it later.
            pDialog.dismiss();
// single button dialog instance
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {

// Building Http request tool

            final StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, update_audioUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            try {

                                if (null == response) {

                                    pDialog.dismiss();

// single button dialog instance
                                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {

                                    JSONObject jsonResponse = new JSONObject(
                                            response);

                                    String ResponseCode = jsonResponse
                                            .getString("responsecode");

                                    if (ResponseCode.equals("100")) {

                                        get_Audio_Method();
                                    } else if (ResponseCode.equals("500")) {

// dismiss progress
                                        pDialog.dismiss();

// single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {

// dismiss progress
                                        pDialog.dismiss();

// single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                // The catch closes the shared dialog because get_Audio_Method will
                                // not run after a parse failure.
                                pDialog.dismiss();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
// single button dialog instance
                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", getIntent().getStringExtra("vbookid"));
                    params.put("audio", audio_loc);
                    return params;

                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

        }

    }


    /**
     * Uploads the finished recording off the main thread. Before the work starts, it assigns and
     * shows the shared pDialog. On success it passes control to update_Audio_Method, and that
     * method together with get_Audio_Method closes the dialog; on failure onPostExecute closes it
     * itself.
     */
    class Upload extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(DoctorAccountShowReport.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            try {
                // The map carries the local path under "uploadedfile" and the field name under
                // "name", and HttpMultipartUpload receives it together with the file.
                HashMap hashMap = new HashMap();
                hashMap.put("uploadedfile",AudioSavePathInDevice);
                hashMap.put( "name", "uploadedfile");
                // The file is sent as multipart field "uploadedfile". An IOException is
                // printed, and onPostExecute then does not register the URL.
                HttpMultipartUpload.upload(new URL(uploadUrl), new File(AudioSavePathInDevice), "uploadedfile", hashMap);
                return Boolean.TRUE;

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override

        protected void onPostExecute(Object result) {

            super.onPostExecute(result);

            // Null means the upload threw, so no URL is registered and the dialog is closed here.
            if (result == null) {
                pDialog.dismiss();
                new MaterialDialog.Builder(DoctorAccountShowReport.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
                return;
            }

            // the progress dialog stays open until the audio state has been refreshed
            String full_audurl= "";
            // Registered URL = base web_url + "audiorecordings/" + audioname. For example, a
            // recording named "BOFAJIC512AudioReport.3gp" is registered as that file name under
            // the audiorecordings path.
            String  audio_base_url = sharedpreferences_url.getString("web_url", null)
                    + "audiorecordings/";

            full_audurl = audio_base_url+audioname;

            update_Audio_Method(full_audurl);


        }

    }
    /**
     * Pauses the note whenever the screen leaves view. The player stays loaded, so play resumes
     * from the same position.
     */
    @Override
    protected void onStop() {
        super.onStop();
        setPlayPause(false);
    }

    /**
     * Releases the player and clears the field, so setPlayPause finds no player afterwards and
     * does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }
    /**
     * Posts only the booking value to the end-call script. On "100" it starts
     * DoctorWelcomeNavigation with FLAG_ACTIVITY_CLEAR_TOP, which removes any screens above an
     * existing instance of it in the task, and then closes this screen. Any other code leaves the
     * doctor here with an alert.
     */
    void finishConsultation(){
        // Checkin for Internet Connection isn't available
        if (!isNetworkAvailable(getApplicationContext())) {
            // single button dialog instance
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, patientendcallURL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (null == response) {
                                    pDialog.dismiss();
                                    // single button dialog instance
                                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonResponse = new JSONObject(response);
                                    String ResponseCode = jsonResponse
                                            .getString("responsecode");
                                    if (ResponseCode.equals("100")) {
                                        Intent intent = new Intent(DoctorAccountShowReport.this, DoctorWelcomeNavigation.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        DoctorAccountShowReport.this.finish();


                                    } else if(ResponseCode.equals("500")){
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();

                                    } else {
                                        // single button dialog instance
                                        new MaterialDialog.Builder(DoctorAccountShowReport.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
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
                    // single button dialog instance
                    new MaterialDialog.Builder(DoctorAccountShowReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("bookid", getIntent().getStringExtra("vbookid"));
                    return params;
                }
            };

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }
}
