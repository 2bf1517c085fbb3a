/*
 * Lets a doctor write the consultation report for one booking. Medication and physical-activity
 * rows are posted to the server and redrawn as tables, a free-text report is saved with Continue,
 * a voice note can be recorded, uploaded, played and deleted, and call buttons start a video or
 * audio call or open the dialer. onCreate builds every endpoint from the stored base URL, wires
 * the recorder and call buttons, and runs init() for the form. It then starts a load chain:
 * viewMedicalData, then viewPhysicalData, then get_Audio_Method, which prepares the ExoPlayer when
 * a recording exists. Every request names the booking through the launching Intent's extras vdid,
 * vpid and vbookid. The parallel lists filled by each load feed the two table builders, and the
 * shared pDialog field stays open across the physical, upload and audio steps until
 * get_Audio_Method or update_Audio_Method dismisses it.
 */
package com.obberel.AmrMasoud.Doctor.Account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.obberel.AmrMasoud.Notification_Calls.Makecall;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity3;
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
 * Activity holding the report form, the generated tables, the voice-note recorder and player, and
 * the call shortcuts for the booking passed in through Intent extras.
 */
public class DoctorReport extends AppCompatActivity {


    /**
     * Hint text next to the record button; it is hidden while a recording runs and shown again on
     * finish, cancel or a too-short recording.
     */
    TextView txtrecord;
    /**
     * Source of the random letters used by CreateRandomAudioFileName. It is created in onCreate,
     * so a recording can only be named after onCreate has run.
     */
    Random random;
    /**
     * Text of the selected duration spinner item, for example "15". It is sent unchanged as the
     * "duration" field by addPhysicalDataTable.
     */
    String Duration;
    String chech_code1;
    /**
     * Position of the selected medicine type as a string, for example "2" for the third entry.
     * createMedicalDataTable turns it back into a label by indexing the typeArrayList resource.
     */
    String MedicalType;
    /**
     * Position of the selected food entry for a medicine row, stored as a string and later mapped
     * back through the foodArrayList resource.
     */
    String FoodMedicen;
    /**
     * Position of the selected food entry for a physical-activity row, stored and mapped back the
     * same way as FoodMedicen.
     */
    String FoodPhysical;
    /**
     * Endpoint URLs filled in onCreate by appending a script name to the stored base URL. DoctorId
     * and PatientId are read from the login preferences, while the requests take their ids from
     * the Intent extras.
     */
    String reportData,DoctorId,PatientId,AddMedicinData,ViewMedicinDataTable,AddaPhysicalActivityReport
            ,ViewPhysicalReportTable;

    JSONObject jsonobject;

    /**
     * Texts of the input fields copied once in init(). The add requests read the EditTexts again
     * when they are sent, so later typing is taken from the views and not from these copies.
     */
    String edtPeriodMedicenValue,edtTimesphysicalValue,edtActivityPhysicalValue,edtPeriodPhysicalValue,edtMedicenValue
            , edtQuantityValue,edtTimesValue;

    /**
     * lnrMedical and lnrPhysical are emptied and refilled with a generated table on each load.
     * media_controller is the playback bar, shown only when the server reports a stored recording.
     */
    LinearLayout lnrMedical,lnrPhysical,media_controller;

    /**
     * Form buttons: the two add buttons post one row each, btContinue saves the free-text report,
     * and btnBack is bound in init().
     */
    Button addbuttonPhysical,btContinue,btnBack,addMedicalbutton;

    /**
     * Dropdowns of the form. The type and both food spinners record a position index, while the
     * duration spinner records the item text.
     */
    Spinner spTypeMwedican,spFoodMedicen,spFoodPhysical,spDurationPhysical;

    /**
     * sharedpreferences holds the login data ("LOGINCHECK"), and sharedpreferences_url holds the
     * server base URL under the key "web_url".
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;

    /**
     * Input fields for the report text and for the medicine and activity rows. The add buttons
     * check each of them for emptiness after trimming.
     */
    EditText edtComment,edtTimesphysical,edtActivityPhysical,edtTimes,edtPeriodMedicen,edtPeriodPhysical,edtQuantity,edtMedicen;

    SharedPreferences.Editor editor;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode =1 ;

    MediaPlayer mediaPlayer ;

    /**
     * Progress dialog shared by a multi-step chain. viewPhysicalData, Upload.onPreExecute and the
     * delete confirmation open it, and get_Audio_Method or update_Audio_Method dismiss it. The
     * other request methods use their own local dialog.
     */
    ProgressDialog pDialog;

    /**
     * Further endpoint URLs built in onCreate. audioname keeps the file name of the latest
     * recording so that Upload can build the server URL of the uploaded file from it.
     */
    String updatecallingURL,responseIS,messageIS,update_audioUrl,
    get_report_audioUrl,uploadUrl,jsonStr1,audioname,PhysuicalDataResponse,tokenURL
     ,callingId_patient,patientendcallURL;

    //------------------row1------------------
    String[] row1 = new String[]{ " 1 ", " 2 ", " 3 ", " 4 ", " 5 " ," 6 " , " 7 " };
    int rl2 = row1.length;
    /**
     * Column count of the medication table: one blank leading column plus the six headers of
     * column1. The builder reads header column1[c - 1], so this must stay one more than column1's
     * length.
     */
    int cl1=7;

    //------------------column1------------------
    String[] column1;

    //------------------row2------------------
    String[] row2 = new String[]{ " 1 ", " 2 ", " 3 ", " 4 ", " 5 " ,  " 6 "};
    int rl1 = row2.length;
    /**
     * Column count of the physical table: one blank leading column plus the five headers of
     * column2, read as column2[c - 1].
     */
    int cl2=6;

    //Column Hedas_____ Physical Table
    String[] column2;

    /**
     * Tappable areas that start a video call, an audio call, or open the phone dialer for the
     * patient.
     */
    LinearLayout call_patient,call_patient_audio,call_patient_phone;

    //arrays

    ArrayList<String> activityPhysicalArray=new ArrayList<String>();
    /**
     * Parallel lists for the physical table: entry j of each list describes data row j + 1.
     * viewPhysicalData replaces them with new lists before each load, and createPhysicalDataTable
     * reads them.
     */
    ArrayList<String> durationPhysicalArray=new ArrayList<String>();
    ArrayList<String> per_dayPhysicalArray=new ArrayList<String>();
    ArrayList<String> foodPhysicalArray=new ArrayList<String>();
    ArrayList<String> periodsPhysicalArray=new ArrayList<String>();
    ArrayList<String> doctoridlArray=new ArrayList<String>();
    /**
     * Parallel lists for the medication table, filled row by row from "medication_arr" in
     * viewMedicalData and read by createMedicalDataTable. Food and type hold index strings, not
     * labels.
     */
    ArrayList<String> medicenArraylist=new ArrayList<String>();
    ArrayList<String> quantityMedicenArray=new ArrayList<String>();
    ArrayList<String> typeMedicenArray=new ArrayList<String>();
    ArrayList<String> per_dayMedicineArray=new ArrayList<String>();
    ArrayList<String> foodMedcineArray=new ArrayList<String>();
    ArrayList<String> periodsMedcineArray=new ArrayList<String>();
    ArrayList<String> typeArrayList=new ArrayList<String>();
    /**
     * Items of the duration spinner: a localized placeholder at position 0 followed by fixed
     * values, built in init().
     */
    ArrayList<String> durationArrayList=new ArrayList<String>();
    ArrayList<String> foodArrayList=new ArrayList<String>();
    ArrayList<String> foodArrayListPhysical=new ArrayList<String>();
    ArrayList<String> reportlist=new ArrayList<String>();

    /**
     * Notification title, message and recipient type handed to Makecall with the doctor and
     * patient ids when a call button is pressed.
     */
    String i1_docotor,title_patient="Patient",msg_patient="Call From Doctor",type_patient="patient";

    /**
     * Delete icon for the stored recording. get_Audio_Method shows it together with the player and
     * hides it when the server reports no audio.
     */
    ImageView delaudio;


    //mibevo Calling details
    final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";

    //Audio Recoring
    MediaRecorder mediaRecorder ;
    /**
     * Full path of the current recording on external storage. It stays null until the first
     * recording starts, which the cancel handlers check before deleting a file.
     */
    String AudioSavePathInDevice = null;

    /**
     * Alphabet that CreateRandomAudioFileName draws letters from, one random index per character.
     */
    String RandomAudioFileName = "ABCDEFGHIJKLMNOP";

    /**
     * True from a successful start of recording until it finishes or is cancelled. onFinish stops
     * and uploads only while it is true, so a recording that failed to start, or started without
     * permission, is not stopped.
     */
    boolean active_audio=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_report);

        // Playback bar and delete icon. Their visibility is set later by get_Audio_Method,
        // according to whether a recording exists.
        media_controller=(LinearLayout)findViewById(R.id.media_controller);
        delaudio=(ImageView)findViewById(R.id.delaudio);

        // Deleting the voice note asks for confirmation first. On yes it pauses playback and
        // stores the value "no" as the booking's audio; get_Audio_Method treats "no" as no
        // recording and hides the player.
        delaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:

                                // Playback is paused before the audio record changes. This does
                                // nothing when no player has been prepared yet.
                                setPlayPause(false);

                                // The dialog goes into the shared field because
                                // update_Audio_Method and the get_Audio_Method call it makes
                                // dismiss the field, not a local variable.
                                pDialog = new ProgressDialog(DoctorReport.this);
                                pDialog.setMessage(getString(R.string.Pleasewait));
                                pDialog.setCancelable(false);
                                pDialog.show();

                                // Sends "no" as the new audio value. On success
                                // update_Audio_Method calls get_Audio_Method, which hides the
                                // controls and closes this dialog.
                                update_Audio_Method("no");
                                //Yes button clicked
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(DoctorReport.this);
                builder.setMessage(R.string.delaudio).setPositiveButton(R.string.yes22, dialogClickListener)
                        .setNegativeButton(R.string.no22, dialogClickListener).show();
            }
        });

        // Created before any recording can start, because CreateRandomAudioFileName reads this
        // field.
        random = new Random();


        // Shown at start; the record listener hides it while recording and shows it again
        // afterwards.
        txtrecord =(TextView)findViewById(R.id.txtrecord);
        txtrecord.setVisibility(View.VISIBLE);


        // The RecordView draws the recording animation and timer, and the RecordButton linked to
        // it below drives the record callbacks.
        RecordView recordView = (RecordView) findViewById(R.id.record_view);
        final RecordButton recordButton = (RecordButton) findViewById(R.id.record_button);

        // Binds the button to the view so that press and slide gestures reach the OnRecordListener
        // set below.
        recordButton.setRecordView(recordView);
        recordButton.setListenForRecord(true);
        recordButton.setOnRecordClickListener(new OnRecordClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(DoctorReport.this, "RECORD BUTTON CLICKED", Toast.LENGTH_SHORT).show();
                Log.d("RecordButton","RECORD BUTTON CLICKED");
            }
        });

        recordView.setCancelBounds(8);

        recordView.setSmallMicColor(Color.parseColor("#c2185b"));

//prevent recording under one Second
        recordView.setLessThanSecondAllowed(false);

        recordView.setSlideToCancelText("Slide To Cancel");

        recordView.setCustomSounds(R.raw.record_start, R.raw.record_finished, 0);



        // Recording life cycle: onStart creates the file and recorder, onFinish stops and uploads,
        // and onCancel and onLessThanSecond release the recorder and delete the partial file.
        recordView.setOnRecordListener(new OnRecordListener() {
            @Override
            public void onStart() {

                 // Set before the permission check; every failure path below sets it back to false
                 // so onFinish skips stop().
                 active_audio=true;
                txtrecord.setVisibility(View.GONE);

                //Start Recording..
                Log.d("RecordView","onStart");

                // Recording needs both external storage and microphone permission. If either is
                // missing, the permissions are requested and nothing is recorded on this attempt.
                if(checkPermission()) {

                    // Recordings go into "DoctorRecordings" under external storage. mkdir's result
                    // is ignored, so an existing folder is fine.
                    File mkFile = new File((Environment.getExternalStorageDirectory().getAbsolutePath() + "/DoctorRecordings"));

                    mkFile.mkdir();
                    // n is a random number from 0 to 9999 added to the name, so the name is 7
                    // random letters, n and the suffix, for example "CAFPBJD4821AudioReport.3gp".
                    int  n = 10000;
                    n = new Random().nextInt(n);

                    audioname=  CreateRandomAudioFileName(7) + n +"AudioReport.3gp";

                    // Full path on the device; Upload later sends this file, and the cancel
                    // handlers delete it.
                    AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DoctorRecordings/"+audioname  ;


                    // The recorder is configured after the path is set, because MediaRecorderReady
                    // passes AudioSavePathInDevice as the output file.
                    MediaRecorderReady();

                    // prepare and start run 300 ms later on the main thread. If either throws, the
                    // recorder is released and active_audio cleared, so onFinish will not call
                    // stop on it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                mediaRecorder.prepare();
                                mediaRecorder.start();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                // Marks the start as failed so that the later onFinish callback
                                // skips stop() and the upload.
                                active_audio=false;
                                mediaRecorder.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                                active_audio=false;
                                mediaRecorder.release();
                            }

                        }
                    }, 300);

                } else {

                    // Permission is missing: recording is not marked active, and the system dialog
                    // is shown; the doctor must press record again after granting.
                    active_audio=false;
                    requestPermission();

                }

            }

            @Override
            public void onCancel() {
                //On Swipe To Cancel
                recordButton.setEnabled(false);
                // The button stays disabled for 400 ms while the recorder is released and the
                // partial file deleted, then is enabled again.
                active_audio=false;
                txtrecord.setVisibility(View.VISIBLE);
                Log.d("RecordView","onCancel");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A null recorder means recording never started, for example when the
                        // first attempt was refused for missing permission.
                        if (mediaRecorder != null)
                            mediaRecorder.release();

                        // Deletes the partial file so a cancelled recording is not left in the
                        // recordings folder.
                        if (AudioSavePathInDevice != null) {
                            File file = new File(AudioSavePathInDevice);

                            if (file.exists())

                                file.delete();
                        }

                        recordButton.setEnabled(true);

                    }
                }, 400);

            }

            @Override
            public void onFinish(long recordTime) {
                //Stop Recording..
                txtrecord.setVisibility(View.VISIBLE);
                // Recording length formatted as minutes and seconds, used only for logging.
                String time = getHumanTimeText(recordTime);
                Log.d("RecordView","onFinish");

                Log.d("RecordTime", time);

                // Only a recording that actually started is stopped and uploaded; a failed start
                // or missing permission leaves active_audio false.
                if (active_audio==true) {

                    // Cleared first so a second callback cannot stop the same recorder twice.
                    // stop() finalizes the file before Upload reads it.
                    active_audio=false;
                    //Stop the recorder and upload the recording
                    mediaRecorder.stop();
                    // Uploads the finished file in the background; on success Upload stores the
                    // file's server URL for this booking.
                    new Upload().execute();

                }


            }

            @Override
            public void onLessThanSecond() {

                // A recording under one second comes here, because onCreate disallowed them. It is
                // handled like a cancel: release the recorder, delete the file, and block the
                // button for 400 ms.
                recordButton.setEnabled(false);
                active_audio=false;
                txtrecord.setVisibility(View.VISIBLE);
                //When the record time is less than One Second
                Log.d("RecordView","onLessThanSecond");

                // Same delayed release and delete as in onCancel, using the null checks for a
                // recorder or path that was never created.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (mediaRecorder != null)
                            mediaRecorder.release();

                        if (AudioSavePathInDevice != null) {
                            File file = new File(AudioSavePathInDevice);

                            if (file.exists())

                                file.delete();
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



        //Table column headers
        if ( getLocal().equals("ar")){

            // Table headers follow the app language from getLocal(): Arabic for "ar", French for
            // "fr", English otherwise. The header order must match the column numbers the table
            // builders use, for example column1[2] heads the type column 3.
            column2 = new String[]{ " النشاط ", " المدة ", " عدد المرات فى اليوم "
                    ," الغذاء "," الفترة (أيام) "};

            column1=new String[]{ " الدواء ", " الكمية ", "النوع", " عدد المرات فى اليوم "
                    ," الغذاء ", " الفترة (أيام) " };

        }else if ( getLocal().equals("fr")){

            column2 = new String[]{ " Activité ", " Durée ", " Fois par jour "
                    ," Aliments "," Période (jours) "};

            column1=new String[]{ " Médicament ", " Quantité ", "Type", " Fois par jour "
                    ," Aliments ", " Période (jours) " };

        }else{


            column2 = new String[]{ " Activity ", " Duration ", " Times Per day "
                    ," Food "," Period(Days) "};

            column1=new String[]{ " Medicine ", " Quantity ", "Type", " Times Per day "
                    ," Food ", " Period(Days) " };


        }

        // Report text field; viewPhysicalData fills it with the stored report, and addreportdata
        // sends its contents.
        edtComment=(EditText)findViewById(R.id.edtComment);

        call_patient=(LinearLayout)findViewById(R.id.call_patient);
        call_patient_audio=(LinearLayout)findViewById(R.id.call_patient_audio);
        call_patient_phone=(LinearLayout)findViewById(R.id.call_patient_phone);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar up arrow; pressing it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every endpoint is the "web_url" base plus a script name. If the key is absent, getString
        // returns null, and string concatenation renders that as the text "null" before the script
        // name.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        reportData=sharedpreferences_url.getString("web_url",null) + "add-report-data.php";
        AddMedicinData=sharedpreferences_url.getString("web_url",null) + "add-doctor-medication-report.php";
        ViewMedicinDataTable=sharedpreferences_url.getString("web_url",null) + "view-doctor-medication-report.php";
        AddaPhysicalActivityReport=sharedpreferences_url.getString("web_url",null) + "add-doctor-physical-activity-report.php";
        ViewPhysicalReportTable=sharedpreferences_url.getString("web_url",null) + "view-doctor-physical-activity-report.php";

        get_report_audioUrl=sharedpreferences_url.getString("web_url",null) + "get_report_audio.php";
        update_audioUrl=sharedpreferences_url.getString("web_url",null) + "update-report-audio.php";
        uploadUrl=sharedpreferences_url.getString("web_url",null) + "upload-audio.php";
        updatecallingURL=sharedpreferences_url.getString("web_url",null) + "update-calls-calling.php";
        tokenURL=sharedpreferences_url.getString("web_url",null) + "mibevo.php";
        patientendcallURL=sharedpreferences_url.getString("web_url",null) + "patient-end-call.php";

        // Login preferences; the editor is opened here but the shown code writes nothing through
        // it.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        PatientId=sharedpreferences.getString("PatientId",null);
        DoctorId=sharedpreferences.getString("DoctorId",null);

        PatientId=sharedpreferences.getString("PatientId",null);
        DoctorId=sharedpreferences.getString("DoctorId",null);

        // init() must run before viewMedicalData, because the load callbacks write into
        // lnrMedical, lnrPhysical and the form views that init() looks up.
        init();
        // Starts the load chain: medication table, then physical table and report text, then the
        // audio state.
        viewMedicalData();

     // Video call: pauses playback, takes the doctor id (vdid) and patient id (vpid) from the
     // extras, and hands the booking extras with call type "video" to Makecall. get_user_token
     // then starts the call.
     call_patient.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

             setPlayPause(false);

             // Both ids are read again on every tap, straight from the Intent that opened this
             // screen.
             i1_docotor=getIntent().getStringExtra("vdid");
             callingId_patient=getIntent().getStringExtra("vpid");

             // request user data
             Makecall makecallObj =new Makecall(DoctorReport.this, SERVER_KEY,
                 title_patient ,msg_patient,type_patient,callingId_patient,i1_docotor,
                     getIntent().getStringExtra("vbookid")
                     ,getIntent().getStringExtra("vpid")
                     ,getIntent().getStringExtra("vdid")
                     ,getIntent().getStringExtra("vshare")
                     ,getIntent().getStringExtra("vmeet")
                     ,getIntent().getStringExtra("vpurpose")
                     ,getIntent().getStringExtra("vcondition")
                     ,getIntent().getStringExtra("vfees")
                     ,getIntent().getStringExtra("vpayment")
                     ,getIntent().getStringExtra("vbookdate")
                     ,getIntent().getStringExtra("vcreatedate")
                     ,getIntent().getStringExtra("vstatus")
                     ,getIntent().getStringExtra("vimages")
                     ,getIntent().getStringExtra("vpnamw")
                     ,"yes",getIntent().getStringExtra("vpphone"),"","video"
             );
              // Starts the call through Makecall; the rest of the call flow is handled by that
              // class.
              makecallObj.get_user_token();

         }
     });

        // Audio call: same as the video button, except that the last Makecall argument is "audio".
        call_patient_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setPlayPause(false);

                i1_docotor=getIntent().getStringExtra("vdid");
                callingId_patient=getIntent().getStringExtra("vpid");

                // request user data
                Makecall makecallObj =new Makecall(DoctorReport.this, SERVER_KEY,
                        title_patient ,msg_patient,type_patient,callingId_patient,i1_docotor,
                        getIntent().getStringExtra("vbookid")
                        ,getIntent().getStringExtra("vpid")
                        ,getIntent().getStringExtra("vdid")
                        ,getIntent().getStringExtra("vshare")
                        ,getIntent().getStringExtra("vmeet")
                        ,getIntent().getStringExtra("vpurpose")
                        ,getIntent().getStringExtra("vcondition")
                        ,getIntent().getStringExtra("vfees")
                        ,getIntent().getStringExtra("vpayment")
                        ,getIntent().getStringExtra("vbookdate")
                        ,getIntent().getStringExtra("vcreatedate")
                        ,getIntent().getStringExtra("vstatus")
                        ,getIntent().getStringExtra("vimages")
                        ,getIntent().getStringExtra("vpnamw")
                        ,"yes",getIntent().getStringExtra("vpphone"),"","audio"
                );
                // Starts the audio call through Makecall.
                makecallObj.get_user_token();

            }
        });

        // Opens the phone dialer with the patient's number from the "vpphone" extra. ACTION_DIAL
        // only pre-fills the number and does not place the call.
        call_patient_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setPlayPause(false);

                String pphone=  getIntent().getStringExtra("vpphone");

                //Open Call
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is prefixed with "tel:"; a missing extra yields "tel:null".
                intent.setData(Uri.parse("tel:" + pphone));
                startActivity(intent);

            }
        });

    }

    /**
     * Looks up the form views, fills the spinners, records their selections in fields, and sets
     * validation on the two add buttons and the save action on Continue.
     */
    private void init(){


        lnrMedical=(LinearLayout)findViewById(R.id.lnrMedical);
        lnrPhysical=(LinearLayout)findViewById(R.id.lnrPhysical);
        addMedicalbutton=(Button)findViewById(R.id.addMedicalbutton);
        addbuttonPhysical=(Button)findViewById(R.id.addbuttonPhysical);
        btContinue=(Button)findViewById(R.id.btContinue);
        btnBack=(Button)findViewById(R.id.btn);

        edtMedicen=(EditText)findViewById(R.id.edtMedicen);
        edtQuantity=(EditText)findViewById(R.id.edtQuantity);
        edtTimes=(EditText)findViewById(R.id.edtTimes);
        edtPeriodMedicen=(EditText)findViewById(R.id.edtPeriodMedicen);
        edtActivityPhysical=(EditText)findViewById(R.id.edtActivityPhysical);
        edtTimesphysical=(EditText)findViewById(R.id.edtTimesphysical);
        edtPeriodPhysical=(EditText)findViewById(R.id.edtPeriodPhysical);

        edtPeriodPhysical=(EditText)findViewById(R.id.edtPeriodPhysical);

        spTypeMwedican=(Spinner)findViewById(R.id.spTypeMwedican);
        spFoodMedicen=(Spinner)findViewById(R.id.spFoodMedicen);
        spFoodPhysical=(Spinner)findViewById(R.id.spFoodPhysical);
        spDurationPhysical=(Spinner)findViewById(R.id.spDurationPhysical);

        // Type choices come from the typeArrayList string array. Position 0 is treated as "not
        // chosen" by the add-medicine check.
        ArrayAdapter<String> adaptertype = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line
                ,getResources().getStringArray(R.array.typeArrayList) );
        spTypeMwedican.setAdapter(adaptertype);



        // Copies of the fields taken when init() runs, before the user has typed anything.
        edtMedicenValue=edtMedicen.getText().toString();
        edtQuantityValue=edtQuantity.getText().toString();
        edtTimesValue=edtTimes.getText().toString();
        edtPeriodMedicenValue=edtPeriodMedicen.getText().toString();
        edtActivityPhysicalValue=edtActivityPhysical.getText().toString();
        edtTimesphysicalValue=edtTimesphysical.getText().toString();
        edtPeriodPhysicalValue=edtPeriodPhysical.getText().toString();

        // Stores the chosen position, not the label, because the server keeps the index and the
        // table maps it back through the same array.
        spTypeMwedican.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    //Performing action onItemSelected and onNothing selected
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {

                        // For example, choosing the fourth type stores "3", and
                        // createMedicalDataTable later shows typeArrayList[3].
                        MedicalType=""+position;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        Toast.makeText(DoctorReport.this, "", Toast.LENGTH_SHORT).show();
                    }
                });


        // The first duration entry is a localized placeholder, and the add-activity check rejects
        // position 0.
        if ( getLocal().equals("ar")){

            durationArrayList.add("المدة");
        }else if ( getLocal().equals("fr")){

            durationArrayList.add("Durée");
        }else{
            durationArrayList.add("Duration");
        }

        // Fixed duration values follow the placeholder; the chosen text is sent as-is.
        durationArrayList.add("10");
        durationArrayList.add("15");
        durationArrayList.add("20");
        durationArrayList.add("30");
        durationArrayList.add("60");

        ArrayAdapter<String> adapterDurationPhysical = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line
                ,durationArrayList );
            spDurationPhysical.setAdapter(adapterDurationPhysical);

            // Unlike the other spinners, this one keeps the item text, so the server receives "15"
            // rather than its position.
            spDurationPhysical.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                //Performing action onItemSelected and onNothing selected
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long id) {

                        // Selecting the placeholder stores its text here, but the add-activity
                        // check blocks sending in that case.
                        Duration=spDurationPhysical.getSelectedItem().toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    Toast.makeText(DoctorReport.this, "", Toast.LENGTH_SHORT).show();
                }
            });


        //Food_Medicen
        ArrayAdapter<String> adapterfoodMedicen = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line
                ,getResources().getStringArray(R.array.foodArrayList) );
        // Food choices for medicine rows use the same foodArrayList array as the physical rows, so
        // one index means the same label in both tables.
        spFoodMedicen.setAdapter(adapterfoodMedicen);
        spFoodMedicen.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    //Performing action onItemSelected and onNothing selected
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {

                        // Keeps the position, for example "1" for the second food option; the
                        // table maps it back with Integer.parseInt.
                        FoodMedicen=""+position;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        Toast.makeText(DoctorReport.this, "", Toast.LENGTH_SHORT).show();
                    }
                });

        //Food_Physical
        ArrayAdapter<String> adapterfoodPhysical = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line
                ,getResources().getStringArray(R.array.foodArrayList) );

        // The physical food spinner has its own adapter over the same string array.
        spFoodPhysical.setAdapter(adapterfoodPhysical);

        spFoodPhysical.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    //Performing action onItemSelected and onNothing selected
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {

                        // Position string sent as "food" for activity rows.
                        FoodPhysical=""+position;


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        Toast.makeText(DoctorReport.this, "", Toast.LENGTH_SHORT).show();
                    }
                });



        // Checks the medicine fields in order (name, quantity, type, times per day, food, period)
        // and shows the toast for the first one missing. Values are only checked for being empty
        // after trimming, not for being numbers.
        addMedicalbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edtMedicen.getText().toString().trim().isEmpty()) {

                    Toast.makeText(DoctorReport.this, R.string.PleaseEnterMedicine, Toast.LENGTH_SHORT).show();

                }else if (edtQuantity.getText().toString().trim().isEmpty()) {

                    Toast.makeText(DoctorReport.this, R.string.PleaseEnterQuantity, Toast.LENGTH_SHORT).show();

                }else if ( spTypeMwedican.getSelectedItem().equals("Type") || spTypeMwedican.getSelectedItemPosition()==0
                        ) {

                    // Reached when the type spinner is on position 0 or shows the item "Type",
                    // meaning no type has been chosen.
                    Toast toast = Toast.makeText(DoctorReport.this, R.string.PleaseSelectMedicineType, Toast.LENGTH_SHORT);
                    toast.show();

                }else if (edtTimes.getText().toString().trim().isEmpty()) {

                    Toast.makeText(DoctorReport.this, R.string.PleaseEnterNumberoftimesPerDay, Toast.LENGTH_SHORT).show();

                }else if ( spFoodMedicen.getSelectedItem().equals("Food") || spFoodMedicen.getSelectedItemPosition()==0
                        ) {

                    Toast toast = Toast.makeText(DoctorReport.this, R.string.PleaseSelectFood, Toast.LENGTH_SHORT);
                    toast.show();

                }else if (edtPeriodMedicen.getText().toString().trim().isEmpty()) {

                    Toast.makeText(DoctorReport.this, R.string.PleaseEnterPeriod, Toast.LENGTH_SHORT).show();

                } else{

                    // All fields are present: posts the row, and on success reloads the tables.
                    AddMedicineDataTable();

                }



            }
        });
        // Same check order for an activity row: activity, duration, times per day, food and
        // period.
        addbuttonPhysical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An activity made only of spaces counts as empty.
                if (edtActivityPhysical.getText().toString().trim().isEmpty()) {

                    Toast.makeText(DoctorReport.this, R.string.PleaseEnterActivity, Toast.LENGTH_SHORT).show();

                }else if (spDurationPhysical.getSelectedItem().toString().trim().equals("Duration") || spDurationPhysical.getSelectedItemPosition()==0
                        ) {

                    Toast toast = Toast.makeText(DoctorReport.this, R.string.PleaseSelectDuration, Toast.LENGTH_SHORT);
                    toast.show();

                }

                else if (edtTimesphysical.getText().toString().trim().isEmpty()) {

                    Toast.makeText(DoctorReport.this, R.string.PleaseEnterNumberofTimesPerDay, Toast.LENGTH_SHORT).show();


                }else if (spFoodPhysical.getSelectedItem().toString().trim().equals("Food") || spFoodPhysical.getSelectedItemPosition()==0
                        ) {

                    Toast toast = Toast.makeText(DoctorReport.this, R.string.PleaseSelectFood, Toast.LENGTH_SHORT);
                    toast.show();

                }else if (edtPeriodPhysical.getText().toString().trim().isEmpty()) {

                    Toast.makeText(DoctorReport.this, R.string.PleaseEnterPeriod, Toast.LENGTH_SHORT).show();

                } else{

                    // Posts the activity row; on success viewPhysicalData reloads the physical
                    // table, the report text and the audio.
                    addPhysicalDataTable();

                }

            }
        });

        // Continue saves the free-text report and then asks whether to end the consultation.
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addreportdata();

            }
        });

    }


    /**
     * Builds a grid of activyArray + 1 rows by column cells. Row 0 holds the headers, cell (0,0)
     * and the first column of data rows stay blank, and cell (r,c) shows list entry r - 1. Columns
     * 1 to 5 show activity, duration, times per day, food label and period. For example, two
     * activities give 3 rows of 6 cells.
     */
    private TableLayout createPhysicalDataTable(String[] row2, String[] column2,int activyArray,int column) {


        // Layout params shared by every row added to the table.
        TableLayout.LayoutParams tableRowParams =
                new TableLayout.LayoutParams();

        TableLayout table = new TableLayout(this);
        // The black table shows through the 2-pixel cell margins set below, which draws grid lines
        // between the white cells.
        table.setBackgroundColor(Color.BLACK);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.setMargins(2, 2, 2, 2);
        // Every cell gets the same weight, so cells share the row width equally.
        params.weight=5;


        // One header row plus one row per activity; activyArray is the number of data rows.
        for (int r = 0; r < (activyArray + 1); r++) {

            TableRow row = new TableRow(this);
            row.setBackgroundResource(R.color. button_color);

            // column is cl2 (6): the blank leading column plus five data columns.
            for (int c = 0; c < column; c++) {

                TextView cols = new TextView(this);
                cols.setBackgroundColor(Color.WHITE);
                cols.setGravity(Gravity.CENTER);

                int a = Integer.parseInt(Integer.toString(r) + Integer.toString(c));


                // Each cell scans every list and takes the entry whose index j + 1 equals the row
                // number, so the lists must be of equal length and in matching order.
                if (activityPhysicalArray.size()> 0) {


                    for (int j = 0; j < activityPhysicalArray.size(); j++) {

                        String l = activityPhysicalArray.get(j);

                        // Leaves the top-left corner cell blank; every other cell may receive
                        // text.
                        if (r != 0 || c != 0) {
                            // The activity column gets no header text from this loop; the duration
                            // and later loops write row 0, including column 1.
                            if (c != 0 && r == (j+1) && c==1) {
                                Log.d("TAAG", "Set Row Headers");

                                cols.setText(l);

                            }

                        }

                    }
                }


                if (durationPhysicalArray.size()> 0) {

                    for (int j = 0; j < durationPhysicalArray.size(); j++) {

                        String l = durationPhysicalArray.get(j);

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                // c is at least 1 here, because row 0 with c == 0 was excluded
                                // above, so column 5 reads column2[4], the last header.
                                String header = column2[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if (r == j+1  && c==2) {
                                Log.d("TAAG", "Set Row Headers");

                                cols.setText(l);

                            }

                        }

                    }


                }


                if (per_dayPhysicalArray.size()> 0) {

                    for (int j = 0; j < per_dayPhysicalArray.size(); j++) {

                        String l = per_dayPhysicalArray.get(j);

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                String header = column2[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if ( r == (j+1) && c==3) {
                                Log.d("TAAG", "Set Row Headers");

                                // A stored "0" or empty value is shown as a blank cell.
                                if (l.equals("0") || l.equals("")) {
                                    cols.setText("");
                                } else {

                                    cols.setText(l);
                                }
                            }

                        }

                    }

                }

                if (foodPhysicalArray.size()> 0) {


                    for (int j = 0; j < foodPhysicalArray.size(); j++) {

                        String l1 = foodPhysicalArray.get(j);
                        // The server returns the food position index; it is turned back into the
                        // label, for example "2" gives the third entry of foodArrayList.
                        // Integer.parseInt needs the stored value to be a whole-number index
                        // string.
                        String l = getResources().getStringArray(R.array.foodArrayList)[Integer.parseInt(l1)];

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                String header = column2[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if (r == (j+1) && c==4) {
                                Log.d("TAAG", "Set Row Headers");

                                if (l.equals("0") || l.equals("")) {
                                    cols.setText("");
                                } else {

                                    cols.setText(l);
                                }
                            }

                        }

                    }

                }

                if (periodsPhysicalArray.size()> 0) {


                    for (int j = 0; j < periodsPhysicalArray.size(); j++) {

                        String l = periodsPhysicalArray.get(j);

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                String header = column2[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if (r == (j+1) && c==5) {
                                Log.d("TAAG", "Set Row Headers");

                                if (l.equals("0") || l.equals("")) {
                                    cols.setText("");
                                } else {

                                    cols.setText(l);
                                }
                            }

                        }

                    }

                }

                // Each cell is added with the shared margins and weight before the row is added to
                // the table.
                row.addView(cols, params);

            }

            // The finished row is appended; row order matches list order.
            table.addView(row, tableRowParams);

        }

        return table;

    }


    /**
     * Same grid method as the physical table, with columns 1 to 6 showing medicine, quantity, type
     * label, times per day, food label and period. The column count is cl1 (7), and headers come
     * from column1[c - 1].
     */
    private TableLayout createMedicalDataTable(String[] row1, String[] column1,int activyArray,int column) {


        TableLayout.LayoutParams tableRowParams =
                new TableLayout.LayoutParams();

        TableLayout table = new TableLayout(this);
        table.setBackgroundColor(Color.BLACK);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.setMargins(2, 2, 2, 2);
        params.weight=5;


        // One header row plus one row per medication; activyArray is the number of entries in the
        // parallel lists.
        for (int r = 0; r < (activyArray + 1); r++) {

            TableRow row = new TableRow(this);
            row.setBackgroundResource(R.color. button_color);

            for (int c = 0; c < column; c++) {

                TextView cols = new TextView(this);
                cols.setBackgroundColor(Color.WHITE);
                cols.setGravity(Gravity.CENTER);

                int a = Integer.parseInt(Integer.toString(r) + Integer.toString(c));


                Log.d("TAG", "-___>" + a);


                // Medicine names fill column 1 of each data row; as in the physical table, the
                // header row is written by the loops that follow.
                if (medicenArraylist.size()> 0) {


                    for (int j = 0; j < medicenArraylist.size(); j++) {

                        String l = medicenArraylist.get(j);

                        if (r != 0 || c != 0) {
                            if (c != 0 &&  r == (j+1) && c==1) {
                                Log.d("TAAG", "Set Row Headers");

                                cols.setText(l);

                            }

                        }

                    }
                }


                if (quantityMedicenArray.size()> 0) {

                    for (int j = 0; j < quantityMedicenArray.size(); j++) {

                        String l = quantityMedicenArray.get(j);

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                // c ranges from 1 to 6 here, reading column1[0] to column1[5].
                                String header = column1[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if (r == j+1 && c==2) {
                                Log.d("TAAG", "Set Row Headers");

                                cols.setText(l);

                            }

                        }

                    }


                }


                if (typeMedicenArray.size()> 0) {


                    for (int j = 0; j < typeMedicenArray.size(); j++) {

                        String l1 = typeMedicenArray.get(j);
                        // The stored type is a position index, mapped back to its label through
                        // typeArrayList, for example "0" gives the first entry.
                        String l = getResources().getStringArray(R.array.typeArrayList)[Integer.parseInt(l1)];

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                String header = column1[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if (r == (j+1) && c==3) {
                                Log.d("TAAG", "Set Row Headers");

                                // After mapping, a label equal to "0" or an empty label is shown
                                // as a blank cell.
                                if (l.equals("0") || l.equals("")) {
                                    cols.setText("");
                                } else {

                                    cols.setText(l);
                                }
                            }

                        }

                    }
                }

                if (per_dayMedicineArray.size()> 0) {


                    for (int j = 0; j < per_dayMedicineArray.size(); j++) {

                        String l = per_dayMedicineArray.get(j);

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                String header = column1[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if (r == (j+1) && c==4) {
                                Log.d("TAAG", "Set Row Headers");

                                if (l.equals("0") || l.equals("")) {
                                    cols.setText("");
                                } else {

                                    cols.setText(l);
                                }
                            }

                        }

                    }

                }

                if (foodMedcineArray.size()> 0) {


                    for (int j = 0; j < foodMedcineArray.size(); j++) {

                        String l1 = foodMedcineArray.get(j);
                        // Food is mapped from its index through the same foodArrayList resource
                        // the spinners use.
                        String l = getResources().getStringArray(R.array.foodArrayList)[Integer.parseInt(l1)];

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                String header = column1[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if (r == (j+1) && c==5) {
                                Log.d("TAAG", "Set Row Headers");

                                if (l.equals("0") || l.equals("")) {
                                    cols.setText("");
                                } else {

                                    cols.setText(l);
                                }
                            }

                        }

                    }

                }

                if (periodsMedcineArray.size()> 0) {


                    for (int j = 0; j < periodsMedcineArray.size(); j++) {

                        String l = periodsMedcineArray.get(j);

                        if (r != 0 || c != 0) {
                            if (r == 0) {

                                String header = column1[c - 1];

                                Log.d("TAAG", "set Column Headers");
                                cols.setText(header);
                            }

                            else if (r == (j+1) && c==6) {
                                Log.d("TAAG", "Set Row Headers");

                                if (l.equals("0") || l.equals("")) {
                                    cols.setText("");
                                } else {

                                    cols.setText(l);
                                }
                            }

                        }

                    }

                }

                // The cell is added to the row with the shared params, so all seven columns get
                // equal weight.
                row.addView(cols, params);

            }

            table.addView(row, tableRowParams);

        }
        return table;
    }


    /**
     * Pauses playback before closing, so audio from the player stops when the screen closes.
     */
    @Override
    public void onBackPressed(){


        setPlayPause(false);

        finish();

    }

    /**
     * The toolbar up arrow closes the screen the same way as back, after pausing playback; other
     * menu items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        getResources().getConfiguration();
        switch (item.getItemId()){
            case android.R.id.home:

                setPlayPause(false);

                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Returns true only when an active network exists and reports connected. Every request method
     * checks it first and shows the alert dialog instead of sending.
     */
    public static boolean isNetworkAvailable(Context ctx)
    {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Loads the medication rows for this booking and draws them as a table. On responsecode 100 it
     * fills the lists, builds the table and continues with viewPhysicalData. On "500" it skips
     * straight to viewPhysicalData, and any other code shows the alert and ends the chain.
     */
    void viewMedicalData(){

        lnrMedical.removeAllViews();

        // The lists are replaced with empty ones and the container emptied before loading, so
        // reloading after an add shows the server's rows once rather than appending to the old
        // ones.
        doctoridlArray=new ArrayList<String>();
        medicenArraylist=new ArrayList<String>();
        quantityMedicenArray=new ArrayList<String>();
        typeMedicenArray=new ArrayList<String>();
        per_dayMedicineArray=new ArrayList<String>();
        foodMedcineArray=new ArrayList<String>();
        periodsMedcineArray=new ArrayList<String>();

        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)

                    .show();

        } else {

            // A local dialog that is closed as soon as the response or error arrives; the physical
            // load opens its own.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , ViewMedicinDataTable, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // Dismissed before parsing, so a JSON error below leaves no dialog on screen.
                    pDialog.dismiss();

                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            // The server's status arrives as the string field "responsecode" and
                            // is compared as text.
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {


                                // Each element of "medication_arr" adds one entry to each of the
                                // seven parallel lists, keeping entry i of every list on the same
                                // row.
                                JSONArray jsonarray = jsonobj.getJSONArray("medication_arr");

                                for(int i=0; i<jsonarray.length(); i++){

                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    String docid = jsonarray.getJSONObject(i).getString("docid");
                                    String medicine =  jsonarray.getJSONObject(i).getString("medicine");
                                    String quantity = jsonarray.getJSONObject(i).getString("quantity");
                                    String type = jsonarray.getJSONObject(i).getString("type");
                                    String per_day = jsonarray.getJSONObject(i).getString("per_day");
                                    String food = jsonarray.getJSONObject(i).getString("food");
                                    String periods = jsonarray.getJSONObject(i).getString("periods");

                                    doctoridlArray.add(docid);
                                    medicenArraylist.add(medicine);
                                    quantityMedicenArray.add(quantity);
                                    typeMedicenArray.add(type);
                                    per_dayMedicineArray.add(per_day);
                                    foodMedcineArray.add(food);
                                    periodsMedcineArray.add(periods);


                                }

                                //-------------------------Create Table with Medicine---------------------------

                                if (doctoridlArray.get(0).equals("")|| doctoridlArray.get(0).equals(null)) {

                                }else {

                                    // The table is drawn only when the first row's docid is not
                                    // empty. It is nested in a vertical ScrollView, then
                                    // LinearLayouts, then a HorizontalScrollView, so a wide table
                                    // can scroll sideways.
                                    final ScrollView scrollView = new ScrollView(DoctorReport.this);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );

                                    LinearLayout linearLayout =new LinearLayout(DoctorReport.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                                    scrollView.addView(linearLayout);

                                    lnrMedical.addView(scrollView);

                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);

                                    LinearLayout linear = new LinearLayout(DoctorReport.this);
                                    linear.setOrientation(LinearLayout.VERTICAL);

                                    int leftMargin=0;
                                    int topMargin=0;
                                    int rightMargin=0;
                                    int bottomMargin=0;

                                    params1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

                                    // The row count is the number of rows received, and cl1 gives
                                    // the seven columns.
                                    TableLayout tableA = createMedicalDataTable(row1, column1, doctoridlArray.size(), cl1);

                                    //end Create Table

                                    HorizontalScrollView horiz = new HorizontalScrollView(DoctorReport.this);
                                    horiz.addView(tableA);

                                    horiz.setLayoutParams(params1);

                                    linear.addView(horiz);
                                    linearLayout.addView(linear);

                                }

                                // The chain continues to the physical table only after code 100 or
                                // 500; a failed medication load stops before the report text and
                                // audio are loaded.
                                viewPhysicalData();

                            }else if (chech_code1.equals("500")){

                                // Code 500 means no medication rows here; the physical table and
                                // report text are still loaded.
                                viewPhysicalData();

                            } else {

                                new MaterialDialog.Builder(DoctorReport.this)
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
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)

                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // All load requests name the booking by the doctor, patient and booking ids
                    // from the Intent extras.
                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("patientid",getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));


                    return params;
                }
            };

            // A new Volley request queue is created for each request.
            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }

    }


    /**
     * Loads the physical-activity rows and the saved report text, draws the table, and then calls
     * get_Audio_Method. The progress dialog is stored in the shared field and stays open until
     * get_Audio_Method dismisses it, or is dismissed here when the chain stops.
     */
    void viewPhysicalData(){

        lnrPhysical.removeAllViews();

        // Fresh lists so a reload replaces the previous rows instead of adding to them.
        activityPhysicalArray=new ArrayList<String>();
        durationPhysicalArray=new ArrayList<String>();
        per_dayPhysicalArray=new ArrayList<String>();
        foodPhysicalArray=new ArrayList<String>();
        periodsPhysicalArray=new ArrayList<String>();

        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)

                    .show();

        } else {

            // Assigned to the field, not a local, because get_Audio_Method later dismisses
            // pDialog.
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , ViewPhysicalReportTable, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {

                                // The server's saved report replaces whatever is in the comment
                                // field, so text typed but not yet saved with Continue is replaced
                                // on each reload.
                                edtComment.setText(jsonobj.getString("report").toString());

                                // Each element of "physical_arr" adds one entry to each of the
                                // five parallel lists.
                                JSONArray jsonarray = jsonobj.getJSONArray("physical_arr");

                                for(int i=0; i<jsonarray.length(); i++){

                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    String activity = jsonarray.getJSONObject(i).getString("activity");
                                    String duration = jsonarray.getJSONObject(i).getString("duration");
                                    String per_day = jsonarray.getJSONObject(i).getString("per_day");
                                    String food= jsonarray.getJSONObject(i).getString("food");

                                    String periods = jsonarray.getJSONObject(i).getString("periods");

                                    activityPhysicalArray.add(activity);
                                    durationPhysicalArray.add(duration);
                                    per_dayPhysicalArray.add(per_day);
                                    foodPhysicalArray.add(food);
                                    periodsPhysicalArray.add(periods);

                                }

                                //-------------------------Create Table with Physical---------------------------

                                if (activityPhysicalArray.get(0).equals("")|| activityPhysicalArray.get(0).equals(null)) {

                                }else {

                                    // Built only when the first activity is not empty, with the
                                    // same scroll nesting as the medication table.
                                    final ScrollView scrollView = new ScrollView(DoctorReport.this);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                    );

                                    LinearLayout linearLayout =new LinearLayout(DoctorReport.this);
                                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                                    scrollView.addView(linearLayout);

                                    lnrPhysical.addView(scrollView);

                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.FILL_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);

                                    LinearLayout linear = new LinearLayout(DoctorReport.this);
                                    linear.setOrientation(LinearLayout.VERTICAL);

                                    int leftMargin=0;
                                    int topMargin=0;
                                    int rightMargin=0;
                                    int bottomMargin=0;

                                    params1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

                                    // The row count is the number of activities received; cl2
                                    // gives six columns.
                                    TableLayout tableA = createPhysicalDataTable(row2, column2, activityPhysicalArray.size(), cl2);

                                    //end Create Table

                                    HorizontalScrollView horiz = new HorizontalScrollView(DoctorReport.this);
                                    horiz.addView(tableA);

                                    horiz.setLayoutParams(params1);

                                    linear.addView(horiz);
                                    linearLayout.addView(linear);



                                }

                                // Continues with the audio state; the progress dialog stays open
                                // until get_Audio_Method dismisses it.
                                get_Audio_Method();

                            }else if(chech_code1.equals("500")){

                                // Code 500 still carries the report text and continues to the
                                // audio state.
                                edtComment.setText(jsonobj.getString("report").toString());
                                get_Audio_Method();

                            } else {

                                // Any other code ends the chain here, so the dialog that
                                // get_Audio_Method would have closed is dismissed now.
                                pDialog.dismiss();

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)

                                        .show();


                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error also ends the chain, so the dialog is closed here.
                        pDialog.dismiss();
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)

                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("patientid",getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));


                    return params;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }

    }


    /**
     * Posts one activity row for this booking. On code 100 it calls viewPhysicalData, which
     * reloads the table, the report text and the audio. The input fields are not cleared after a
     * successful add.
     */
    void addPhysicalDataTable(){


        if (!isNetworkAvailable(getApplicationContext())) {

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

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , AddaPhysicalActivityReport, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    pDialog.dismiss();

                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {


                                // Reloads from the server, so the new row is shown as stored there
                                // rather than added locally.
                                viewPhysicalData();

                            }else if (chech_code1.equals("500")){

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)

                                        .show();

                            } else {

                                new MaterialDialog.Builder(DoctorReport.this)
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
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)

                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("patientid",getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));
                    // Text fields are read at send time; duration is the spinner text, food is the
                    // spinner position string, and the rest are raw field text.
                    params.put("activity", edtActivityPhysical.getText().toString());
                    params.put("duration", Duration);
                    params.put("per_day", edtTimesphysical.getText().toString());
                    params.put("food", FoodPhysical);
                    params.put("periods", edtPeriodPhysical.getText().toString());


                    return params;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }


    }


    /**
     * Posts one medicine row for this booking; on code 100 it calls viewMedicalData, which reloads
     * both tables, the report text and the audio.
     */
    void AddMedicineDataTable(){


        if (!isNetworkAvailable(getApplicationContext())) {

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

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , AddMedicinData, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    pDialog.dismiss();

                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {



                                // A full reload: the medication load chains on to the physical
                                // table and audio.
                                viewMedicalData();

                            }else if (chech_code1.equals("500")){

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)

                                        .show();


                            } else {

                                new MaterialDialog.Builder(DoctorReport.this)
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
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)

                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("docid", getIntent().getStringExtra("vdid"));
                    params.put("patientid",getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));
                    // Type and food are the position strings recorded by the spinner listeners;
                    // the other values are the current field text.
                    params.put("medicine", edtMedicen.getText().toString());
                    params.put("quantity", edtQuantity.getText().toString());
                    params.put("type", MedicalType);
                    params.put("per_day", edtTimes.getText().toString());
                    params.put("food", FoodMedicen);
                    params.put("periods", edtPeriodMedicen.getText().toString());


                    return params;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }


    }


    /**
     * Saves the free-text report for the booking. On code 100 it asks whether to end the
     * consultation: confirming calls finishConsultation, cancelling just closes the screen with
     * the report already saved.
     */
    void addreportdata(){

        if (!isNetworkAvailable(getApplicationContext())) {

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

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , reportData, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    pDialog.dismiss();

                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {

                                // Playback is paused before the confirmation dialog opens.
                                setPlayPause(false);


                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:

                                                // Ends the consultation on the server and returns to
                                                // the doctor's home screen.
                                                finishConsultation();

                                                //Yes button clicked
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Leaves the screen without ending the consultation;
                                                // the report text has already been stored.
                                                finish();
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };

                                // The message joins two strings on separate lines; the positive
                                // button ends the consultation.
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(DoctorReport.this);
                                builder.setMessage(getString(R.string.reportnotbeedit)+"\n"+ getString(R.string.finalreport))
                                        .setPositiveButton(R.string.confirm1, dialogClickListener)
                                        .setNegativeButton(R.string.cancel, dialogClickListener)
                                        .show();

                            }else if (chech_code1.equals("500")){

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)

                                        .show();


                            } else {

                                new MaterialDialog.Builder(DoctorReport.this)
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
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)

                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("docid", getIntent().getStringExtra("vdid"));
                    // This endpoint takes the patient id under the key "pid", not "patientid" as
                    // in the load requests.
                    params.put("pid",getIntent().getStringExtra("vpid"));
                    params.put("bookid", getIntent().getStringExtra("vbookid"));
                    // The report is the current text of the comment field, sent as-is.
                    params.put("report", edtComment.getText().toString());


                    return params;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }


    }

    /**
     * Marks the booking's calling status "yes" for this patient, and on code 100 calls
     * generateToken to open the video room.
     */
    void updatecallingtoyes(){

        if (!isNetworkAvailable(getApplicationContext())) {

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

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , updatecallingURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    pDialog.dismiss();

                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {

                                // The status update succeeded; a token is fetched next, and the
                                // video screen opens once it arrives.
                                generateToken();

                            }else if (chech_code1.equals("500")){

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();


                            } else {

                                new MaterialDialog.Builder(DoctorReport.this)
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
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // Identifies the booking and patient whose calling status becomes "yes".
                    params.put("bookid", getIntent().getStringExtra("vbookid"));
                    params.put("callingstatus", "yes");
                    params.put("pid", getIntent().getStringExtra("vpid"));

                    return params;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }



    }

        /**
         * Requests a token for the user name "user" + vdid, then opens MainActivity3 with the
         * token, the booking extras, that user name and the room "room" + vbookid, and closes this
         * screen. For example, vdid "12" and vbookid "40" give "user12" and "room40".
         */
        void generateToken(){

            if (!isNetworkAvailable(getApplicationContext())) {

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

                StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                        , tokenURL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        pDialog.dismiss();

                        try {
                            if (response==null) {

                                pDialog.dismiss();

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();

                            }else{

                                JSONObject jsonobj = new JSONObject(response);
                                String chech_code1 = jsonobj.getString("responsecode");

                                if (chech_code1.equals("100")) {

                                    // Read only on code 100; a response without "token" throws
                                    // JSONException and is only logged.
                                    String  token=jsonobj.getString("token");

                                    Intent i=new Intent(DoctorReport.this,MainActivity3.class);
                                    i.putExtra("vtoken",token);
                                    i.putExtra("vbookid", getIntent().getStringExtra("vbookid"));
                                    i.putExtra("vpid", getIntent().getStringExtra("vpid"));
                                    i.putExtra("vdid", getIntent().getStringExtra("vdid"));
                                    i.putExtra("vshare", getIntent().getStringExtra("vshare"));
                                    i.putExtra("vmeet", getIntent().getStringExtra("vmeet"));
                                    i.putExtra("vpurpose", getIntent().getStringExtra("vpurpose"));
                                    i.putExtra("vcondition", getIntent().getStringExtra("vcondition"));
                                    i.putExtra("vfees", getIntent().getStringExtra("vfees"));
                                    i.putExtra("vpayment", getIntent().getStringExtra("vpayment"));
                                    i.putExtra("vbookdate", getIntent().getStringExtra("vbookdate"));
                                    i.putExtra("vcreatedate", getIntent().getStringExtra("vcreatedate"));
                                    i.putExtra("vstatus", getIntent().getStringExtra("vstatus"));
                                    i.putExtra("vimages", getIntent().getStringExtra("vimages"));
                                    i.putExtra("vpnamw", getIntent().getStringExtra("vpnamw"));
                                    // Built the same way as the "username" request field, so the
                                    // user passed on matches the one the token was issued for.
                                    i.putExtra("vuser","user"+getIntent().getStringExtra("vdid"));
                                    i.putExtra("vroom","room"+getIntent().getStringExtra("vbookid"));
                                    // This screen is finished after starting the call, so
                                    // returning from the call does not come back here.
                                    startActivity(i);
                                    finish();


                                }else {

                                    new MaterialDialog.Builder(DoctorReport.this)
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
                }
                        , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pDialog.dismiss();

                        new MaterialDialog.Builder(DoctorReport.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)

                                .show();

                    }
                }){
                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();

                        // The token is requested for the doctor's user name, formed from the vdid
                        // extra.
                        params.put("username", "user"+getIntent().getStringExtra("vdid"));

                        return params;
                    }
                };

                RequestQueue queue = Volley.newRequestQueue(this);
                queue.add(jsonObjectRequest);

            }


        }


    /**
     * Language code used to choose table headers and the duration placeholder: the "My_Lang"
     * setting if saved, otherwise the device language, for example "ar" or "fr".
     */
    public String getLocal() {

        String defaultlanguage = Locale.getDefault().getLanguage();
        SharedPreferences pref = getSharedPreferences("settings", MODE_PRIVATE);
         return   pref.getString("My_Lang",defaultlanguage);
    }


    /**
     * Player for the stored voice note. It is created by prepareExoPlayerFromURL and released in
     * onDestroy, and it stays null until a recording URL has been loaded, which makes setPlayPause
     * do nothing before then.
     */
    private SimpleExoPlayer exoPlayer;

    /**
     * Creates a player for the given URL, replacing any previous one, and then binds the play
     * button, seek bar and time labels to it. It is called from get_Audio_Method, so each audio
     * reload rebuilds the player.
     */
    private void prepareExoPlayerFromURL(Uri uri) {

        // An older player is paused first, which also resets the play icon, and then released
        // before a new one is made.
        if (exoPlayer != null) {
            setPlayPause(false);
            exoPlayer.release();
        }

        TrackSelector trackSelector = new DefaultTrackSelector();

        LoadControl loadControl = new DefaultLoadControl();

        // Uses the default track selector and load control from ExoPlayer 2's factory API.
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), null);

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The extractor source reads the recording file format from the URL; no event handler or
        // listener is attached to the source.
        MediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

        // The listener is added before prepare so that the first state changes, including READY,
        // are delivered.
        exoPlayer.addListener(eventListener);

        exoPlayer.prepare(mediaSource);

        // Controls are set up after the player exists, because initSeekBar reads
        // exoPlayer.getDuration().
        initMediaControls();


    }


    /**
     * Binds the play button, seek bar and time labels; called each time a player is prepared.
     */
    private void initMediaControls() {
        initPlayButton();
        initSeekBar();
        initTxtTime();
    }

    private ImageButton btnPlay;

    /**
     * The play button toggles between playing and paused, using isPlaying as the current state.
     */
    private void initPlayButton() {
        btnPlay = (ImageButton) findViewById(R.id.btnPlay);
        btnPlay.requestFocus();

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPlayPause(!isPlaying);
            }
        });
    }
    /**
     * Last state requested through setPlayPause, not a report of what the player is doing; the
     * progress loop stops once it is false.
     */
    private boolean isPlaying = false;

    /**
     * Does nothing until a player exists. Playing starts the progress loop through setProgress;
     * pausing lets that loop stop on its next run, because it checks isPlaying.
     */
    private void setPlayPause(boolean play) {

        if (exoPlayer!=null) {

            isPlaying = play;
            exoPlayer.setPlayWhenReady(isPlaying);

            if (!isPlaying) {
                btnPlay.setImageResource(android.R.drawable.ic_media_play);
            } else {
                // Starts the seek bar and time updates before the icon switches to pause.
                setProgress();
                btnPlay.setImageResource(android.R.drawable.ic_media_pause);

            }
        }

    }

    /**
     * Labels for the current position and the total length, bound in initTxtTime.
     */
    private TextView txtCurrentTime, txtEndTime;

    private void initTxtTime() {
        txtCurrentTime = (TextView) findViewById(R.id.time_current);
        txtEndTime = (TextView) findViewById(R.id.player_end_time);
    }

    /**
     * Formats milliseconds as m:ss with an hours part only when needed. For example, 75000 ms is
     * 75 s, giving "01:15", and 3725000 ms is 3725 s, giving 1 h, 2 min and 5 s, so "1:02:05".
     */
    private String stringForTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Integer division drops partial seconds, so 1999 ms shows as "00:01".
        int totalSeconds =  timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        formatBuilder.setLength(0);
        // Minutes are taken modulo 60 only because hours are shown separately in this branch.
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


    /**
     * Sets the seek bar range in whole seconds and both time labels, then posts a runnable that
     * repeats every 300 ms while the player exists and isPlaying is true.
     */
    private void setProgress() {

        // The int cast applies to the duration before the division, so 95400 ms gives a maximum of
        // 95.
        seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);

        txtCurrentTime.setText(stringForTime((int)exoPlayer.getCurrentPosition()));
        txtEndTime.setText(stringForTime((int)exoPlayer.getDuration()));

        // The handler is created once, on the main thread, so the posted updates run where views
        // may be changed.
        if (handler == null) handler = new Handler();
        //Make sure you update Seekbar on UI thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The loop ends by itself once playback is paused or the player is gone, because
                // it is only posted again inside this check.
                if (exoPlayer != null && isPlaying) {

                    seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);

                    // The position in whole seconds matches the seek bar's range in seconds.
                    long mCurrentPosition = (int)exoPlayer.getCurrentPosition()/1000;
                    seekPlayerProgress.setProgress((int) mCurrentPosition);
                    txtCurrentTime.setText(stringForTime((int)exoPlayer.getCurrentPosition()));
                    txtEndTime.setText(stringForTime((int)exoPlayer.getDuration()));

                    // Schedules the next update in 300 ms.
                    handler.postDelayed(this, 300);
                }
            }
        });

    }

    /**
     * Seek bar in whole seconds: its progress times 1000 is the player position in milliseconds.
     */
    private SeekBar seekPlayerProgress;
    private Handler handler;

    /**
     * Binds the seek bar: only changes made by the user seek the player, because the progress loop
     * also updates the bar.
     */
    private void initSeekBar() {
        seekPlayerProgress = (SeekBar) findViewById(R.id.mediacontroller_progress);
        seekPlayerProgress.requestFocus();

        seekPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Updates from setProgress arrive with fromUser false and are ignored, so the loop
                // does not seek the player to where it already is.
                if (!b) {
                    return;
                }
                // Turns seconds back into milliseconds, for example a drag to 30 seeks to 30000.
                exoPlayer.seekTo(progress * 1000);

            }

            @Override
            public void onStartTrackingTouch(SeekBar da) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekPlayerProgress.setMax(0);
        // The range starts at the player's duration in seconds; setProgress sets it again once the
        // player is ready.
        seekPlayerProgress.setMax((int) exoPlayer.getDuration()/1000);
    }

    /**
     * Reacts to player state changes: at the end it pauses, rewinds to 0 and resets the bar, and
     * when ready it refreshes the range and times. The other callbacks only log.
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
                case ExoPlayer.STATE_ENDED:
                    Log.i(TAG, "Playback ended!");

                    //Stop playback and return to start position
                    setPlayPause(false);
                    // After the end of playback the next press of play starts from the beginning.
                    exoPlayer.seekTo(0);
                    seekPlayerProgress.setProgress(0);
                    break;
                case ExoPlayer.STATE_READY:
                    Log.i(TAG, "ExoPlayer ready! pos: " + exoPlayer.getCurrentPosition()
                            + " max: " + stringForTime((int) exoPlayer.getDuration()));
                    // The duration is known once the player is ready, so the range and labels are
                    // refreshed here.
                    setProgress();

                    break;
                case ExoPlayer.STATE_BUFFERING:

                    Log.i(TAG, "Playback buffering!");

                    break;
                case ExoPlayer.STATE_IDLE:
                    Log.i(TAG, "ExoPlayer idle!");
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

    /**
     * Log tag used by the player listener.
     */
    private static final String TAG = "MainActivity";

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Formats a recording length as minutes and remaining seconds. For example, 83500 ms gives 1
     * minute and 83 − 60 = 23 seconds, so "01:23". Minutes are not wrapped at 60.
     */
    private String getHumanTimeText(long milliseconds) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));

    }

    /**
     * Creates a new recorder each time a recording starts, set up for microphone input, 3GP output
     * with AMR narrowband, and the current AudioSavePathInDevice. prepare and start follow in the
     * delayed runnable in onStart.
     */
    public void MediaRecorderReady(){
        // A fresh instance per recording, because the old one is released after each stop, cancel
        // or failure.
        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Reads the path set just before in onStart, so the path must be assigned before this
        // method is called.
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * Returns a string of the given length, each character chosen from RandomAudioFileName by
     * random index. For example, 7 gives something like "CAFPBJD". It needs the random field
     * created in onCreate.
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
     * Asks for storage and microphone permission together under RequestPermissionCode; the answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(DoctorReport.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * Only shows a toast saying whether both permissions were granted; recording is not started
     * again, so the doctor presses record again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case RequestPermissionCode:
                if (grantResults.length > 0) {
                    // Results follow the order requested: index 0 is storage, index 1 is the
                    // microphone.
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;

                    if (StoragePermission && RecordPermission) {
                        Toast.makeText(DoctorReport.this, "Permission Granted",
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DoctorReport.this,"Permission Denied",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * True only when both external-storage write and microphone permission are granted; onStart
     * checks this before creating the file.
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
     * Uploads the finished recording, then records its server URL for this booking. The progress
     * dialog opened here stays in pDialog and is dismissed by the update and fetch calls that
     * follow, or here if the upload fails.
     */
    class Upload extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog goes into the shared field because update_Audio_Method and
            // get_Audio_Method dismiss it after the upload.
            pDialog = new ProgressDialog(DoctorReport.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Runs on a background thread: sends the recording file to the upload endpoint as a
         * multipart request with file field "uploadedfile".
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            HashMap<String, String> mapData = new HashMap<String, String>();
            // Extra form fields sent with the file; "uploadedfile" carries the local path.
            mapData.put("uploadedfile", AudioSavePathInDevice);
            mapData.put("name", "uploadedfile");

            try {
                HttpMultipartUpload.upload( new URL(uploadUrl), new File(AudioSavePathInDevice),
                        "uploadedfile" , mapData);

                // TRUE reports success to onPostExecute; an IOException leads to null, which
                // onPostExecute treats as failure.
                return Boolean.TRUE;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread. After a successful upload it stores the file's server URL for
         * the booking, formed as the base URL followed by "audiorecordings/" and audioname, for
         * example "audiorecordings/CAFPBJD4821AudioReport.3gp".
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Null means the upload threw, so the dialog is closed here and the alert shown;
            // nothing is stored on the server.
            if (o == null) {
                pDialog.dismiss();

                new MaterialDialog.Builder(DoctorReport.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
                return;
            }

            // the progress dialog stays open until the audio record has been updated
            update_Audio_Method(sharedpreferences_url.getString("web_url",null)  +"audiorecordings/" + audioname);

        }

    }

    /**
     * Asks the server for the booking's stored audio URL. If there is none, it hides the player
     * and delete icon; otherwise it shows them and prepares the player. It expects the shared
     * pDialog to be open, as left by viewPhysicalData, Upload or the delete confirmation, and
     * dismisses it.
     */
    void get_Audio_Method(){

        if (!isNetworkAvailable(getApplicationContext())) {

            // Without a network the chain ends here, so the shared dialog is closed.
            pDialog.dismiss();

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)

                    .show();

        } else {

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , get_report_audioUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // The shared dialog is closed as soon as the server answers.
                    pDialog.dismiss();

                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {



                                // Only the "audio" field is read; on Android's org.json a JSON
                                // null arrives from getString as the text "null".
                                String  audio=jsonobj.getString("audio");


                                // "no" is what the delete action stores, and "null" or empty mean
                                // nothing was stored; each of them hides the playback controls.
                                if (audio.equals("no") || audio.equals("null") || audio.equals("") ||  audio==null ) {


                                    media_controller.setVisibility(View.GONE);
                                    delaudio.setVisibility(View.GONE);


                                } else {

                                    media_controller.setVisibility(View.VISIBLE);

                                    delaudio.setVisibility(View.VISIBLE);

                                    // A stored URL rebuilds the player, releasing any previous
                                    // one.
                                    prepareExoPlayerFromURL(Uri.parse(audio));

                                }

                            }else if (chech_code1.equals("500")){

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)

                                        .show();


                            } else {

                                new MaterialDialog.Builder(DoctorReport.this)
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
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)

                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // The audio record is looked up by the booking id alone.
                    params.put("id", getIntent().getStringExtra("vbookid"));

                    return params;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }

    }



    /**
     * Stores a new audio value for the booking: the uploaded file's URL, or "no" to delete. On
     * code 100 it calls get_Audio_Method, which updates the controls and closes the shared dialog;
     * in every other case the dialog is closed here.
     */
    void update_Audio_Method(final String audio){

        if (!isNetworkAvailable(getApplicationContext())) {

            // No network: the shared dialog opened before the call is closed here.
            pDialog.dismiss();

            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)

                    .show();

        } else {

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , update_audioUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // The dialog is not dismissed at the start of the response, because on success
                    // get_Audio_Method still uses it.
                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {



                                // Reloads the audio state so the player shows the new recording,
                                // or hides it after a delete.
                                get_Audio_Method();

                            }else if (chech_code1.equals("500")){

                                pDialog.dismiss();

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)

                                        .show();


                            } else {

                                pDialog.dismiss();

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)

                                        .show();


                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error ends the chain, so the shared dialog is closed here.
                        pDialog.dismiss();
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network error ends the chain; the shared dialog is closed before the
                    // alert.
                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)

                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("id", getIntent().getStringExtra("vbookid"));
                    // audio is the value passed in: a full URL after an upload, or "no" from the
                    // delete dialog.
                    params.put("audio", audio);

                    return params;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }


    }



    /**
     * Pauses playback whenever the screen stops being visible; the player is kept for when the
     * screen returns.
     */
    @Override
    protected void onStop() {
        super.onStop();

        setPlayPause(false);

    }

    /**
     * Releases the player and clears the field, so later setPlayPause calls do nothing.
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
     * Ends the consultation for this booking on the server. On code 100 it opens
     * DoctorWelcomeNavigation and closes this screen; any other result shows the alert and stays
     * here.
     */
    void finishConsultation(){

        if (!isNetworkAvailable(getApplicationContext())) {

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

            StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST
                    , patientendcallURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    pDialog.dismiss();

                    try {
                        if (response==null) {

                            pDialog.dismiss();

                            new MaterialDialog.Builder(DoctorReport.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }else{

                            JSONObject jsonobj = new JSONObject(response);
                            String chech_code1 = jsonobj.getString("responsecode");

                            if (chech_code1.equals("100")) {

                                Intent intent = new Intent(DoctorReport.this, DoctorWelcomeNavigation.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if the home screen is already in
                                // the task, the activities above it are removed instead of
                                // stacking a new copy on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                // This screen is also finished explicitly, so back does not return
                                // to a closed consultation.
                                finish();

                            }else if (chech_code1.equals("500")){

                                new MaterialDialog.Builder(DoctorReport.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)

                                        .show();


                            } else {

                                new MaterialDialog.Builder(DoctorReport.this)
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
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();

                    new MaterialDialog.Builder(DoctorReport.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)

                            .show();

                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // Only the booking id is sent to end the consultation.
                    params.put("bookid", getIntent().getStringExtra("vbookid"));

                    return params;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        }

    }



}
