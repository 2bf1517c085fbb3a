/*
 * Runs a one-to-one video or audio consultation on the connector library and sends the user to the
 * next screen when it ends. onCreate reads the login values (above all "role") from the LOGINCHECK
 * preferences and binds the views. onStart reads call settings from the intent's URI or extras and
 * picks the ringtone and auto-join default by role and "vtype". It then builds the Connector after
 * the first layout pass, and applySettings replays privacy and auto-join through button clicks.
 * Connector callbacks feed changeState, which keeps mMibevoConnectorState and redraws the toolbar
 * on the UI thread. onDisconnected and onDestroy route by role and start the end-call services,
 * and the connector must exist before applySettings, refreshUI, onClick or onBackPressed use it.
 */
package com.obberel.AmrMasoud.Notification_Calls.vidyoconnector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.PlayMusic;
import app.RT_Pref;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obberel.AmrMasoud.Doctor.Account.DoctorAccountFutureConsultationDetails;
import com.obberel.AmrMasoud.Doctor.Account.DoctorReport;
import com.obberel.AmrMasoud.Patient.Account.ReviewPatients;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;
import com.obberel.AmrMasoud.messaging.DoctorEndCall;
import com.obberel.AmrMasoud.messaging.SPEndCall;
import com.mibevo.MibevoClient.Connector.Connector;
import com.mibevo.MibevoClient.Connector.ConnectorPkg;
import com.mibevo.MibevoClient.Device.Device;
import com.mibevo.MibevoClient.Device.LocalCamera;
import com.mibevo.MibevoClient.Endpoint.LogRecord;
import com.mibevo.MibevoClient.Endpoint.Participant;
import com.mibevo.MibevoClient.NetworkInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Video-call screen built on the Mibevo Connector. It listens to its own connect, log, participant,
 * network-interface, local-camera and video-frame events. The role stored under "role" in
 * LOGINCHECK ("0", "2", "3", and "10" on teardown) picks which extras are read and where the user
 * goes when the call ends.
 */
public class MainActivity3 extends Activity implements View.OnClickListener, Connector.IConnect, Connector.IRegisterLogEventListener, Connector.IRegisterParticipantEventListener, Connector.IRegisterNetworkInterfaceEventListener, Connector.IRegisterLocalCameraEventListener,IVideoFrameListener {
    /**
     * Passed as the display name in both connect calls; nothing in this class assigns it, so it
     * stays the empty string.
     */
    String name = "";
    /**
     * Server host handed to every connect call in toggleConnect.
     */
    String host = "prod.mibevo.io";
    /**
     * Filled from the "getToken" preference in onCreate and overwritten by the getToken task on
     * response code "100"; the connect calls take their token from the "vtoken" extra instead.
     */
    String token;
    String userid,userrole,username,useremail;
    /**
     * sharedpreferences holds the login values (LOGINCHECK), sharedpreferences_url holds the web
     * service base URL.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;
    String PatientId,DoctorId;
    SharedPreferences.Editor editor;
    RT_Pref rtpref1;
    /**
     * Camera-switch toggle; it is hidden for audio calls in startMibevoConnector and cycles
     * cameras in onClick.
     */
    ToggleButton button;
    /**
     * Set to "room4" in toggleConnect for roles "2" and "3" and only checked there for spaces or
     * '@'; the room actually joined comes from the "vroom" extra.
     */
    String resourceId;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logged before super.onCreate so the trace starts at the very first lifecycle step.
        mLogger.Log("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Details panel; onCreate shows it only for role "3", and tapping it opens the
        // consultation details with the current booking extras.
        showdetails =(LinearLayout)findViewById(R.id.showdetails);

        showdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(MainActivity3.this, DoctorAccountFutureConsultationDetails.class);
                // "fromcall" = "yes" lets the details screen know it was opened from inside a
                // call.
                intent.putExtra("fromcall","yes");
                // The booking id is read once and reused to build both vroom and vbookid below.
                String bid= getIntent().getStringExtra("vbookid");

                String vshare= getIntent().getStringExtra("vshare");
                String vmeet=getIntent().getStringExtra("vmeet");
                String vpurpose=getIntent().getStringExtra("vpurpose");
                String vcondition=getIntent().getStringExtra("vcondition");
                String vfees=getIntent().getStringExtra("vfees");
                String vpayment=getIntent().getStringExtra("vpayment");
                String vbookdate=getIntent().getStringExtra("vbookdate");
                String vcreatedate=getIntent().getStringExtra("vcreatedate");
                String vstatus=getIntent().getStringExtra("vstatus");
               String vimages= getIntent().getStringExtra("vimages");
                String vpnamw= getIntent().getStringExtra("vpnamw");
                String vpphone=getIntent().getStringExtra("vpphone");
                // Derived values: with vdid "12" and vbookid "45", vuser becomes "user12" and
                // vroom "room45"; a missing extra is concatenated as "null", giving e.g.
                // "usernull".
                String vuser= "user"+getIntent().getStringExtra("vdid");
                String vroom="room"+bid;
                String vbookid=bid;
                String vpid=getIntent().getStringExtra("vpid");
                String vdid=getIntent().getStringExtra("vdid");

                intent.putExtra("vshare",vshare);
                intent.putExtra("vmeet",vmeet);
                intent.putExtra("vpurpose",vpurpose);
                intent.putExtra("vcondition",vcondition);
                intent.putExtra("vfees",vfees);
                intent.putExtra("vpayment",vpayment);
                intent.putExtra("vbookdate",vbookdate);
                intent.putExtra("vcreatedate",vcreatedate);
                intent.putExtra("vstatus",vstatus);
                intent.putExtra("vimages",vimages);
                intent.putExtra("vpnamw",vpnamw);
                intent.putExtra("vpphone",vpphone);
                intent.putExtra("vuser",vuser);
                intent.putExtra("vroom",vroom);
                intent.putExtra("vbookid",vbookid);
                intent.putExtra("vpid",vpid);
                intent.putExtra("vdid",vdid);

                startActivity(intent);
            }
        });

        // Keeps the display awake for as long as this call screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // The token URL is the stored base URL plus "view_token.php"; if "web_url" was never saved
        // the getString default is null and the string concatenation yields "nullview_token.php".
        String mybaseUrl = sharedpreferences_url.getString("web_url", null);
        getTokenURL = mybaseUrl+"view_token.php";

        rtpref1 = new RT_Pref();
        // context is a field set to this activity.
        getPatientIDFromDoctorEnd =  rtpref1.getValue(context);

        // Login values are read once here; userrole is later compared with equals() directly in
        // many places, so this screen expects a role to have been stored at login.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        useremail = sharedpreferences.getString("EmailId",null);
        PatientId = sharedpreferences.getString("PatientId",null);
        DoctorId = sharedpreferences.getString("DoctorId",null);
        token = sharedpreferences.getString("getToken",null);
        userid = sharedpreferences.getString("ID",null);
        userrole = sharedpreferences.getString("role",null);
        username = sharedpreferences.getString("UserName",null);

        mControlsLayout = (LinearLayout)findViewById(R.id.controlsLayout);
        mToolbarLayout = (LinearLayout)findViewById(R.id.toolbarLayout);
        mVideoFrame = (VideoFrameLayout)findViewById(R.id.videoFrame);
        // Hands this activity, which implements IVideoFrameListener, to the video frame so that
        // taps reach onVideoFrameClicked.
        mVideoFrame.Register(this);
        mDisplayName = (EditText)findViewById(R.id.displayNameTextBox);

        mResourceId = (EditText)findViewById(R.id.resourceIdTextBox);
        mToolbarStatus = (TextView)findViewById(R.id.toolbarStatusText);
        mClientVersion = (TextView)findViewById(R.id.clientVersion);
        mConnectionSpinner = (ProgressBar)findViewById(R.id.connectionSpinner);
        textCallerName = (TextView)findViewById(R.id.textCallerName);


        // mSelf lets the anonymous listeners and runnables below reach the activity, since inside
        // them this refers to the inner class.
        mSelf = this;

        // Only role "3" gets the consultation-details panel; role "2" and every other role have it
        // hidden.
        if (userrole.equals("2")){
            showdetails.setVisibility(View.GONE);
        }else if (userrole.equals("3")){
            showdetails.setVisibility(View.VISIBLE);
        }else {
            showdetails.setVisibility(View.GONE);
        }

        mToggleConnectButton = (ToggleButton)findViewById(R.id.connect);
        mToggleConnectButton.setOnClickListener(this);

        mMicrophonePrivacyButton = (ToggleButton)findViewById(R.id.microphone_privacy);
        mMicrophonePrivacyButton.setOnClickListener(this);

        mCameraPrivacyButton = (ToggleButton)findViewById(R.id.camera_privacy);
        mCameraPrivacyButton.setOnClickListener(this);

        button = (ToggleButton)findViewById(R.id.camera_switch);
        button.setOnClickListener(this);

        // Settings controls start hidden; changeState and onStart only hide them again, never show
        // them.
        mControlsLayout.setVisibility(View.GONE);

        // The UI context is handed to the library before initialize runs; the initialize result is
        // kept in mMibevoClientInitialized and gates connector construction in onStart.
        ConnectorPkg.setApplicationUIContext(this);

        mMibevoClientInitialized = ConnectorPkg.initialize();

        playmusic = new PlayMusic();
        playmusic1 = new PlayMusic();


        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-event-name"));

        // Only warns with a toast when offline; setup continues either way.
        checkInternetConn();

        // Caller banner: an emergency call shows "connecting" wording to role "2" (doctor name
        // from "vdocname") and "call from" wording to role "3" (patient name from "vpnamw"); a
        // normal call swaps the wording between the two roles, and other roles keep the layout
        // default.
        if (getIntent().getStringExtra("vtype")!=null){
            if (getIntent().getStringExtra("vtype").equals("emergency")){
                if (userrole.equals("2")){
                    String nn=getIntent().getStringExtra("vdocname");
                    textCallerName.setText(getString(R.string.ConnectingDr)+" "+nn);
                }else if (userrole.equals("3")){
                    String nn=getIntent().getStringExtra("vpnamw");
                    textCallerName.setText(getString(R.string.CallFromdr)+" "+nn);
                }
            }
        }else{
            if (userrole.equals("2")){
                String nn=getIntent().getStringExtra("vdocname");
                textCallerName.setText(getString(R.string.CallFromDr)+" "+nn);
            }else if (userrole.equals("3")){
                String nn=getIntent().getStringExtra("vpnamw");
                textCallerName.setText(getString(R.string.Connecting)+" "+nn);
            }

        }

    }

    /**
     * Treats the device as online only when an active network exists and reports itself connected;
     * a null active network counts as offline.
     */
    private void checkInternetConn() {

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected){
            isConnection(true);
        }else{
            isConnection(false);

        }

    }

    /**
     * Acts only on false, showing a short toast; true does nothing.
     */
    private void isConnection(boolean b) {

        if (!b){

            Toast.makeText(MainActivity3.this,R.string.ItseemsyourInternetconnectionkisnotavailable,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks settings for re-reading and swaps in the new intent, so the next onStart and every
     * later getIntent() call see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        mLogger.Log("onNewIntent");
        super.onNewIntent(intent);
        mRefreshSettings = true;
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        mLogger.Log("onStart");

        checkInternetConn();


        super.onStart();

        // Settings are re-read only when flagged and while no call is active or starting, so a new
        // intent cannot change the settings of a live call.
        if (mRefreshSettings) {
            if ((mMibevoConnectorState != MibevoConnectorState.Connected) &&
                    (mMibevoConnectorState != MibevoConnectorState.Connecting))
            {

                // Get extra parameters from the intent's URI, else from its extras.
                Intent intent = getIntent();

                // The URI's query parameters take priority over extras; its defaults are
                // allowReconnect true and hideConfig, camera and microphone privacy and debug
                // false.
                Uri uri = intent.getData();
                if (uri != null)
                {
                    String displayName = uri.getQueryParameter("displayName");
                    String resourceId = uri.getQueryParameter("resourceId");
                    mReturnURL = uri.getQueryParameter("returnURL");
                    mHideConfig = uri.getBooleanQueryParameter("hideConfig", false);

                    mAllowReconnect = uri.getBooleanQueryParameter("allowReconnect", true);
                    mCameraPrivacy = uri.getBooleanQueryParameter("cameraPrivacy", false);
                    mMicrophonePrivacy = uri.getBooleanQueryParameter("microphonePrivacy", false);
                    mEnableDebug = uri.getBooleanQueryParameter("enableDebug", false);
                    mExperimentalOptions = uri.getQueryParameter("experimentalOptions");



                    // Auto-join default and tone depend on call type and role: in an emergency,
                    // role "3" defaults to no auto-join with the ring tone and role "2" to
                    // auto-join with the alert tone. Normal calls reverse this, and any autoJoin
                    // query value present overrides the default. Other roles keep the previous
                    // mAutoJoin and hear no tone.
                    if (getIntent().getStringExtra("vtype")!=null){
                        if (getIntent().getStringExtra("vtype").equals("emergency")) {

                            if (userrole.equals("3")) {
                                mAutoJoin = uri.getBooleanQueryParameter("autoJoin", false);
                                playMusicAlert1();
                            } else if (userrole.equals("2")) {
                                mAutoJoin = uri.getBooleanQueryParameter("autoJoin", true);
                                playMusicAlert();

                            }
                        }
                    }else {
                        if (userrole.equals("2")){
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", false);
                            playMusicAlert1();
                        }else if (userrole.equals("3")){
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", true);
                            playMusicAlert();
                        }

                    }


                }
                else
                {
                    // Same role and call-type table as the URI branch above, but the auto-join
                    // value comes from the "autoJoin" boolean extra.
                    if (getIntent().getStringExtra("vtype")!=null){
                        if (getIntent().getStringExtra("vtype").equals("emergency")) {

                            if (userrole.equals("3")) {
                                mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                                playMusicAlert1();
                            } else if (userrole.equals("2")) {
                                mAutoJoin = intent.getBooleanExtra("autoJoin", true);
                                playMusicAlert();

                            }
                        }
                    }else {
                        if (userrole.equals("2")){
                            mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                            playMusicAlert1();
                        }else if (userrole.equals("3")){
                            mAutoJoin = intent.getBooleanExtra("autoJoin", true);
                            playMusicAlert();
                        }

                    }

                    // returnURL is kept only when the extra is present; otherwise it is reset to
                    // null so an earlier value does not carry over.
                    mReturnURL = intent.hasExtra("returnURL") ? intent.getStringExtra("returnURL") : null;
                    mHideConfig = intent.getBooleanExtra("hideConfig", false);

                    mAllowReconnect = intent.getBooleanExtra("allowReconnect", true);
                    mCameraPrivacy = intent.getBooleanExtra("cameraPrivacy", false);
                    mMicrophonePrivacy = intent.getBooleanExtra("microphonePrivacy", false);
                    mEnableDebug = intent.getBooleanExtra("enableDebug", false);
                    mExperimentalOptions = intent.hasExtra("experimentalOptions") ? intent.getStringExtra("experimentalOptions") : null;
                }

                mLogger.Log("onStart: hideConfig = " + mHideConfig + ", autoJoin = " + mAutoJoin + ", allowReconnect = " + mAllowReconnect + ", enableDebug = " + mEnableDebug);

                // hideConfig only ever hides the controls; a false value leaves their visibility
                // as it is.
                if (mHideConfig) {
                    mControlsLayout.setVisibility(View.GONE);
                }


                // If the connector already exists, the new settings go to it now. Otherwise
                // startMibevoConnector applies them after construction.
                if (mMibevoConnector != null) {
                    // With a connector already built, the new settings apply right away; otherwise
                    // startMibevoConnector applies them after construction.
                    mSelf.applySettings();
                }
            }
        }
        // Cleared even when the block above was skipped because a call was active, so those intent
        // settings are not read until the next onNewIntent.
        mRefreshSettings = false;

        // If MibevoConnector was not constructed, then construct it
        if (mMibevoClientInitialized == true) {
            if (mMibevoConnector == null) {
                startMibevoConnector();
            }
        }
    }

    /**
     * Plays the alert sound through PlayMusic's static helper; changeState and onDestroy stop it
     * with PlayMusic.stopAudio.
     */
    private void playMusicAlert() {

        PlayMusic.playAudio(MainActivity3.this, R.raw.alert);
    }

    /**
     * Plays the ring sound; stopped by the same PlayMusic.stopAudio calls as the alert.
     */
    private void playMusicAlert1() {

        PlayMusic.playAudio(MainActivity3.this, R.raw.ring);
    }

    /**
     * Holds the RT_Pref value read in onCreate.
     */
    String getPatientIDFromDoctorEnd;
    TextView textCallerName;
    LinearLayout showdetails;

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mLogger.Log("onRestart");
        checkInternetConn();


        if (mMibevoConnector != null) {
            mMibevoConnector.setMode(Connector.ConnectorMode.MIBEVO_CONNECTORMODE_Foreground);

            // mDevicesSelected starts true and is cleared only by onDestroy when devices were
            // released, so devices are reselected here only after such a release.
            if (!mDevicesSelected) {
                mDevicesSelected = true;
                // Reselects the camera last reported by onLocalCameraSelected, along with the
                // default microphone and speaker, and then reapplies the stored privacy flags.
                mMibevoConnector.selectLocalCamera(mLastSelectedCamera);
                mMibevoConnector.selectDefaultMicrophone();
                mMibevoConnector.selectDefaultSpeaker();
                mMibevoConnector.setCameraPrivacy(mCameraPrivacy);
                mMibevoConnector.setMicrophonePrivacy(mMicrophonePrivacy);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Move the connector to background mode if it was constructed
        if (mMibevoConnector != null) {
            // Devices are released only when no call is active or starting; a call in progress
            // keeps its camera, microphone and speaker.
            if ((mMibevoConnectorState != MibevoConnectorState.Connected) && (mMibevoConnectorState != MibevoConnectorState.Connecting)) {
                // If the user is not in a call, release all devices
                mMibevoConnector.selectLocalCamera(null);
                mMibevoConnector.selectLocalMicrophone(null);
                mMibevoConnector.selectLocalSpeaker(null);
                mDevicesSelected = false;
            }

            // The connector drops to background mode whether or not devices were released.
            mMibevoConnector.setMode(Connector.ConnectorMode.MIBEVO_CONNECTORMODE_Background);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        super.onDestroy();

        // Stops any ring or alert tone still playing when the screen goes away.
        PlayMusic.stopAudio();

        // SPEndCall is started on every destroy, whatever the role.
        Intent eintent1 = new Intent(this, SPEndCall.class);
        startService(eintent1);

        // Roles "3" and "10" also start DoctorEndCall, which is given the booking id from
        // "vbookid".
        if (userrole.equals("3")||userrole.equals("10")){
            String bb=getIntent ().getStringExtra("vbookid");

            Intent eintent = new Intent(this, DoctorEndCall.class);



            eintent.putExtra("vbookid",bb);
            startService(eintent);
        }

    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("message");

        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mLogger.Log("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // When orientation changes, refresh UI
        ViewTreeObserver vto = mVideoFrame.getViewTreeObserver();
        // Waits for the next layout pass so the frame's width and height already reflect the new
        // orientation before refreshUI passes them to the renderer.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener makes it fire once; the removal call exists only from
                    // API 16, so on older releases the listener stays attached and runs on every
                    // later layout.
                    if (Build.VERSION.SDK_INT >= 16)
                        mVideoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    refreshUI();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        mLogger.Log("onRequestPermissionsResult: number of requested permissions = " + permissions.length);

        // Results are only logged, granted or not, and the connector is started either way.
        if (requestCode == PERMISSIONS_REQUEST_ALL) {
            // Log the results, then start MibevoConnector
            for (int i = 0; i < permissions.length; i++) {
                mLogger.Log("permission: " + permissions[i] + " " + grantResults[i]);
            }

            startMibevoConnector();
        }
        else {
            mLogger.Log("Unexpected permission requested.");
        }
    }

    /**
     * Construction waits for the first global layout so the video frame has a real size for the
     * Connector view and for refreshUI.
     */
    private void startMibevoConnector() {
        mLogger.Log("startMibevoConnector");

        ViewTreeObserver vto = mVideoFrame.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16)
                        mVideoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    try {
                        // Construct Connector
                        mLogger.Log("Constructing Connector");
                        // Builds the Connector on mVideoFrame using the same log filter string
                        // that is later passed to registerLogEventListener.
                        mMibevoConnector = new Connector(mVideoFrame,
                                Connector.ConnectorViewStyle.MIBEVO_CONNECTORVIEWSTYLE_Default,
                                15,
                                "info@MibevoClient info@MibevoConnector warning",
                                "",
                                0);


                        // Transport choice: "United Arab Emirates" turns UDP transport off and any
                        // other country turns it on. A missing "country" extra throws on equals();
                        // the catch below logs it, and the steps after this one, including
                        // applySettings, are skipped.
                        String country   = getIntent().getStringExtra("country");

                        if (country.equals("United Arab Emirates")){

                            mMibevoConnector.setUDPTransport(false);

                        }else{

                            mMibevoConnector.setUDPTransport(true);

                        }

                        // For audio calls, hide the camera buttons and turn camera privacy on
                        if (getIntent().getStringExtra("audio_or_video")!=null) {
                            // Audio calls hide the camera privacy and camera switch buttons and
                            // force camera privacy on.
                            if (getIntent().getStringExtra("audio_or_video").equals("audio")) {
                                mCameraPrivacyButton.setVisibility(View.GONE);
                                button.setVisibility(View.GONE);
                                mMibevoConnector.setCameraPrivacy(true);
                            }
                        }

                        // Shows the library version; the label is made visible only when debug is
                        // enabled.
                        mClientVersion.setText("MibevoClient-AndroidSDK " + mMibevoConnector.getVersion());
                        // Update Userinterface
                        refreshUI();
                        // Register for local camera events
                        if (mMibevoConnector.registerLocalCameraEventListener(mSelf) == false) {
                            mLogger.Log("registerLocalCameraEventListener failed");
                        }
                        // Register for network interface events
                        if (mMibevoConnector.registerNetworkInterfaceEventListener(mSelf) == false) {
                            mLogger.Log("registerNetworkInterfaceEventListener failed");
                        }
                        if (mMibevoConnector.registerLogEventListener(mSelf, "info@MibevoClient info@MibevoConnector warning") == false) {
                            mLogger.Log("registerLogEventListener failed");
                        }

                        // Settings are applied last, after the listeners are registered, so an
                        // auto-join started here already has its log and device events wired.
                        mSelf.applySettings();
                    } catch (Exception e) {
                        mLogger.Log("Connector Construction failed");
                        mLogger.Log(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Requires mMibevoConnector to be constructed; it is called only after construction or when it
     * is non-null.
     */
    private void applySettings()
    {
        // Debug on also shows the version label; debug off does not hide it here, unlike the
        // toggle_debug branch in onClick.
        if (mEnableDebug) {
            mMibevoConnector.enableDebug(7776, "warning info@MibevoClient info@MibevoConnector");
            mClientVersion.setVisibility(View.VISIBLE);
        }
        else {
            mMibevoConnector.disableDebug();
        }

        // Reset-then-click: for mCameraPrivacy true, the button is set unchecked, performClick
        // flips it to checked, and onClick reads true and calls setCameraPrivacy(true). For false,
        // only the button is reset and the connector is not called here.
        mCameraPrivacyButton.setChecked(false);
        if (mCameraPrivacy) {
            mCameraPrivacyButton.performClick();
        }

        // The same reset-then-click path as the camera button, for the microphone.
        mMicrophonePrivacyButton.setChecked(false);
        if (mMicrophonePrivacy) {
            mMicrophonePrivacyButton.performClick();
        }

        if (mExperimentalOptions != null) {
             // Experimental options are set on ConnectorPkg as a whole, not on this connector
             // instance.
             ConnectorPkg.setExperimentalOptions(mExperimentalOptions);
        }

        // performClick flips the connect toggle from its current state, and onClick then calls
        // toggleConnect; from the normal unchecked state this starts a connect.
        if (mAutoJoin) {
            mToggleConnectButton.performClick();
        }
    }

    private void refreshUI()
    {
        // Requires mMibevoConnector to be non-null; it is called only from inside the construction
        // callback and from the orientation layout callback.
        mLogger.Log("ShowViewAt: x = 0, y = 0, w = " + mVideoFrame.getWidth() + ", h = " + mVideoFrame.getHeight());

        // Inform the renderer new size
        mMibevoConnector.showViewAt(mVideoFrame, 0, 0, mVideoFrame.getWidth(), mVideoFrame.getHeight());
    }

    // Defines various states of the client
    enum MibevoConnectorState
    {
        /**
         * Connection states set only through changeState; the field starts at Disconnected.
         */
        Connecting,
        Connected,
        Disconnecting,
        Disconnected,
        DisconnectedUnexpected,
        Failure,
        FailureInvalidResource
    };

    // Map defining description of the states
    private static final Map<MibevoConnectorState, String> mStateDescription = new HashMap<MibevoConnectorState, String>()
    {{
        // Toolbar texts per state; DisconnectedUnexpected and Failure share the same message.
        put(MibevoConnectorState.Connecting,             "Connecting...");
        put(MibevoConnectorState.Connected,              "Connected");
        put(MibevoConnectorState.Disconnecting,          "Disconnecting...");
        put(MibevoConnectorState.Disconnected,           "Disconnected");
        put(MibevoConnectorState.DisconnectedUnexpected, "Internet Connection Failed");
        put(MibevoConnectorState.Failure,                "Internet Connection Failed");
        put(MibevoConnectorState.FailureInvalidResource,"Invalid Resource ID");
    }};

    private void changeState(MibevoConnectorState state)
    {
        // The field is written on the calling thread, while the view work runs later on the UI
        // thread and reads the field when it runs, so back-to-back changes all display the newest
        // state.
        mLogger.Log("changeState: " + state.toString());
        mMibevoConnectorState = state;

        runOnUiThread(new Runnable() {
            public void run()
            {
                // When state changes, show current state
                mToolbarStatus.setText(mStateDescription.get(mMibevoConnectorState));

                switch (mMibevoConnectorState) {
                    case Connecting:
                        mToggleConnectButton.setChecked(true);
                        mConnectionSpinner.setVisibility(View.VISIBLE);

                        // All four role branches add the same lock-screen, keyguard, screen-on and
                        // keep-awake flags, so a connecting call lights the screen for every role.
                        if (userrole.equals("0")){
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }else if (userrole.equals("2")){
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }else if (userrole.equals("3")){
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }else {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                        break;
                    // A connected call keeps the toggle checked, hides the controls and spinner,
                    // and stops the tone for roles "0", "2" and "3"; other roles are not stopped
                    // here.
                    case Connected:
                        mToggleConnectButton.setChecked(true);
                        mControlsLayout.setVisibility(View.GONE);
                        mConnectionSpinner.setVisibility(View.INVISIBLE);

                        if (userrole.equals("0")){

                            PlayMusic.stopAudio();
                        }else if (userrole.equals("2")){

                            PlayMusic.stopAudio();

                        }else if (userrole.equals("3")){

                            PlayMusic.stopAudio();
                        }
                        break;
                    // Disconnecting stops the tone for every role and keeps the toggle checked
                    // until the final state arrives.
                    case Disconnecting:
                        if (userrole.equals("0")){

                            PlayMusic.stopAudio();
                        }else if (userrole.equals("2")){

                            PlayMusic.stopAudio();

                        }else if (userrole.equals("3")){

                            PlayMusic.stopAudio();
                        }else {

                            PlayMusic.stopAudio();
                        }

                        mToggleConnectButton.setChecked(true);
                        break;
                    // Disconnected, DisconnectedUnexpected and Failure stop the tone and then fall
                    // through, with no break, into the FailureInvalidResource handling below;
                    // FailureInvalidResource on its own skips the tone stop.
                    case Disconnected:
                    case DisconnectedUnexpected:
                    case Failure:
                       if (userrole.equals("0")){

                           PlayMusic.stopAudio();
                       }else if (userrole.equals("2")){

                            PlayMusic.stopAudio();

                       }else if (userrole.equals("3")){

                           PlayMusic.stopAudio();
                       }else{

                            PlayMusic.stopAudio();
                       }

                    case FailureInvalidResource:
                        mToggleConnectButton.setChecked(false);
                        mToolbarLayout.setVisibility(View.VISIBLE);
                        mConnectionSpinner.setVisibility(View.INVISIBLE);

                        // mReturnURL is used as a package name to launch: callstate is 1 for a
                        // clean Disconnected and 0 for every failure state; nothing is started if
                        // no launch intent exists for that package.
                        if (mReturnURL != null) {
                            PackageManager packageManager = getPackageManager();
                            Intent intent = packageManager.getLaunchIntentForPackage(mReturnURL);
                            if (intent != null) {
                                intent.putExtra("callstate", (mMibevoConnectorState == MibevoConnectorState.Disconnected) ? 1 : 0);
                                startActivity(intent);
                            }
                        }

                        // With reconnect disallowed, a clean disconnect disables the toggle and
                        // replaces the status text with "Call ended"; failure states keep the
                        // button usable.
                        if ((mAllowReconnect == false) && (mMibevoConnectorState == MibevoConnectorState.Disconnected)) {
                            // If reconnect is not allowed and user is disconnected, disable the Toggle Connect button
                            mToggleConnectButton.setEnabled(false);
                            mToolbarStatus.setText("Call ended");
                        }

                        // Both values of mHideConfig end with the controls hidden: false hides
                        // them here, true already hid them in onStart.
                        if (mHideConfig == false) {
                            mControlsLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Every branch except the default uses mMibevoConnector, so clicks expect the connector to
     * have been constructed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect:
                toggleConnect();
                break;
            case R.id.toggle_debug:
                mEnableDebug = !mEnableDebug;
                if (mEnableDebug) {
                    mMibevoConnector.enableDebug(7776, "warning info@MibevoClient info@MibevoConnector");
                    mClientVersion.setVisibility(View.VISIBLE);
                }
                else {
                    mMibevoConnector.disableDebug();
                    mClientVersion.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.camera_switch:
                mMibevoConnector.cycleCamera();
                break;
            case R.id.microphone_privacy:
                // isChecked is read after the click has already flipped the button, so the field
                // receives the new state.
                mMicrophonePrivacy = mMicrophonePrivacyButton.isChecked();
                mMibevoConnector.setMicrophonePrivacy(mMicrophonePrivacy);
                break;
            case R.id.camera_privacy:
                mCameraPrivacy = mCameraPrivacyButton.isChecked();
                mMibevoConnector.setCameraPrivacy(mCameraPrivacy);
                break;
            default:
                mLogger.Log("onClick: Unexpected click event, id=" + v.getId());
                break;
        }
    }

    private void requestFocus(View v)
    {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public void toggleConnect()
    {
        // The toggle has already flipped when this runs: checked means connect and unchecked means
        // disconnect.
        if (mToggleConnectButton.isChecked()) {

            if (userrole.equals("3")){
                resourceId = "room4";
            }else if (userrole.equals("2")){
                resourceId = "room4";
            }

            // Resource ids with a space or '@' fail without connecting. "room4" passes; for other
            // roles resourceId stays null, the check is skipped, result stays false and the state
            // goes Connecting then Failure.
            if (resourceId != null && (resourceId.contains(" ") || resourceId.contains("@")))
            {
                changeState(MibevoConnectorState.FailureInvalidResource);
            }
            else
            {

                // Connecting is shown before connect is called so the spinner appears while the
                // request runs; onSuccess, onFailure or onDisconnected later move the state on.
                changeState (MibevoConnectorState.Connecting);
                // Connect to a Mibevo conference
                boolean result = false;
                // For role "3", only vtoken and vroom from the extras, plus host and name, reach
                // connect.
                if (userrole.equals("3")){

                    String bid= getIntent().getStringExtra("vbookid");
                    String ppid= getIntent().getStringExtra("vpid");
                    String did= getIntent().getStringExtra("vdid");
                    String vshare=getIntent().getStringExtra("vshare");
                    String vmeet=getIntent().getStringExtra("vmeet");
                    String vpurpose=getIntent().getStringExtra("vpurpose");
                    String vcondition=getIntent().getStringExtra("vcondition");
                    String vfees=getIntent().getStringExtra("vfees");
                    String vpayment=getIntent().getStringExtra("vpayment");
                    String vbookdate=getIntent().getStringExtra("vbookdate");
                    String vcreatedate=getIntent().getStringExtra("vcreatedate");
                    String vstatus=getIntent().getStringExtra("vstatus");
                    String vimages= getIntent().getStringExtra("vimages");
                    String vpnamw= getIntent().getStringExtra("vpnamw");
                    String vuser= getIntent().getStringExtra("vuser");
                    String vroom=getIntent().getStringExtra("vroom");
                    String vbookid=bid;

                    String vtoken=getIntent().getStringExtra("vtoken");
                    result = mMibevoConnector.connect(host,
                            vtoken, // 'token' refers to the Token
                            name,
                            vroom, // refers to the Resource ID
                            mSelf);

                }else if (userrole.equals("2")){

                    // Role "2" joins with the same host and name and its own "vtoken" and "vroom"
                    // extras.
                    String vtoken=getIntent().getStringExtra("vtoken");
                    String bbid= getIntent().getStringExtra("vbookid");
                    String ppid= getIntent().getStringExtra("vuser");
                    String vroom=getIntent().getStringExtra("vroom");
                    result = mMibevoConnector.connect(host,
                            vtoken, // 'token' refers to the Token
                            name, // 'display name' is a user friendly name to display to other participants
                            vroom, // refers to the Resource ID
                            mSelf);
                }

                // A false return fails at once; a true return only means the attempt started, and
                // the outcome arrives through the IConnect callbacks.
                if (!result)
                    changeState (MibevoConnectorState.Failure);
                mLogger.Log("MibevoConnectorConnect status = " + result);
            }
        } else {
            // Disconnect from the Mibevo conference
            changeState (MibevoConnectorState.Disconnecting);
            mMibevoConnector.disconnect();
        }
    }

    @Override
    public void onVideoFrameClicked() {
        // When video is clicked, show/hide the toolbar
        if (mMibevoConnectorState == MibevoConnectorState.Connected) {
            if (mToolbarLayout.getVisibility() == View.VISIBLE) {
                mToolbarLayout.setVisibility(View.INVISIBLE);
            } else {
                mToolbarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // IConnect
    @Override
    public void onSuccess() {
        // Called by the connector once the connect attempt succeeds.
        mLogger.Log("onSuccess: successfully connected.");
        changeState (MibevoConnectorState.Connected);
    }

    @Override
    public void onFailure(Connector.ConnectorFailReason reason) {
        // Called by the connector when the connect attempt fails; the reason is only logged.
        mLogger.Log("onFailure: connection attempt failed, reason = " + reason.toString());
        changeState (MibevoConnectorState.Failure);
    }

    @Override
    public void onDisconnected(Connector.ConnectorDisconnectReason reason) {
        // Only a clean disconnect navigates away; any other reason is logged, shown as
        // DisconnectedUnexpected, and the screen stays open.
        if (reason == Connector.ConnectorDisconnectReason.MIBEVO_CONNECTORDISCONNECTREASON_Disconnected) {
            mLogger.Log("onDisconnected: successfully disconnected, reason = " + reason.toString());
            changeState (MibevoConnectorState.Disconnected);

            if (userrole.equals("3")) {

                // For role "3", the current user ID is stored under "DoctorId" in LOGINCHECK;
                // apply() writes it asynchronously.
                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();

                editor.putString("DoctorId" ,userid).apply();

                // DoctorReport receives the booking extras, with vuser and vroom derived as in the
                // details click handler, and finish() removes the call screen so Back does not
                // return to it.
                Intent i = new Intent(this,DoctorReport.class);
                String bb= getIntent().getStringExtra("vbookid");

                String vshare= getIntent().getStringExtra("vshare");
                String vmeet=getIntent().getStringExtra("vmeet");
                String vpurpose=getIntent().getStringExtra("vpurpose");
                String vcondition=getIntent().getStringExtra("vcondition");
                String vfees=getIntent().getStringExtra("vfees");
                String vpayment=getIntent().getStringExtra("vpayment");
                String vbookdate=getIntent().getStringExtra("vbookdate");
                String vcreatedate=getIntent().getStringExtra("vcreatedate");
                String vstatus=getIntent().getStringExtra("vstatus");
                String vimages= getIntent().getStringExtra("vimages");
                String vpnamw= getIntent().getStringExtra("vpnamw");
                String vpphone=getIntent().getStringExtra("vpphone");

                String vuser= "user"+getIntent().getStringExtra("vdid");
                String vroom="room"+bb;
                String vbookid=bb;
                String vpid=getIntent().getStringExtra("vpid");
                String vdid=getIntent().getStringExtra("vdid");


                i.putExtra("vshare",vshare);
                i.putExtra("vmeet",vmeet);
                i.putExtra("vpurpose",vpurpose);
                i.putExtra("vcondition",vcondition);
                i.putExtra("vfees",vfees);
                i.putExtra("vpayment",vpayment);
                i.putExtra("vbookdate",vbookdate);
                i.putExtra("vcreatedate",vcreatedate);
                i.putExtra("vstatus",vstatus);
                i.putExtra("vimages",vimages);
                i.putExtra("vpnamw",vpnamw);
                i.putExtra("vpphone",vpphone);
                i.putExtra("vuser", vuser);
                i.putExtra("vroom", vroom);
                i.putExtra("vbookid", vbookid);
                i.putExtra("vpid", vpid);
                i.putExtra("vdid",vdid);

                startActivity(i);
                finish();
            }
            else if (userrole.equals("2")){


                // REORDER_TO_FRONT brings an existing ReviewPatients instance forward instead of
                // stacking a new one; it receives the booking, patient and doctor ids.
                Intent i = new Intent(this,ReviewPatients.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


                String bb= getIntent().getStringExtra("vbookid");
                String ppid= getIntent().getStringExtra("vpid");
                String did= getIntent().getStringExtra("vdid");
                i.putExtra("vbookid",bb);
                i.putExtra("vpid",ppid);
                i.putExtra("vdid",did);
                startActivity(i);
                finish();

            }else if (userrole.equals("0")){
                // Role "0" goes back to the login screen.
                startActivity(new Intent(this, LoginActivity.class));
                finish();

            }

        }
        else {
            mLogger.Log("onDisconnected: unexpected disconnection, reason = " + reason.toString());
            changeState (MibevoConnectorState.DisconnectedUnexpected);
        }
    }

    @Override
    public void onDynamicParticipantChanged(ArrayList participants) {
    }

    @Override
    public void onLoudestParticipantChanged(Participant participant, boolean audioOnly) {
    }
    // IRegisterParticipantEventListener
    @Override
    public void onParticipantJoined(Participant participant) {

    }

    @Override
    public void onParticipantLeft(Participant participant) {

    }

    //IRegisterLocalCameraEventListener
    @Override
    public void onLocalCameraAdded(LocalCamera localCamera) {
        mLogger.Log("onLocalCameraAdded: " + localCamera.getName());
    }

    @Override
    public void onLocalCameraRemoved(LocalCamera localCamera) {
        mLogger.Log("onLocalCameraRemoved: " + localCamera.getName());
    }

    /**
     * Last non-null camera reported by the connector, kept for onRestart to reselect.
     */
    private LocalCamera mLastSelectedCamera;
    @Override
    public void onLocalCameraSelected(LocalCamera localCamera) {
        mLogger.Log("onLocalCameraSelected: " + ((localCamera == null) ? "none" : localCamera.getName()));
        // Null selections, such as the release in onDestroy, are ignored so the last real camera
        // is remembered.
        if (localCamera != null) {
            mLastSelectedCamera = localCamera;
        }
    }

    @Override
    public void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState state) {
        mLogger.Log("onLocalCameraStateUpdated: name=" + localCamera.getName() + " state=" + state);
    }

    //IRegisterLogEventListener
    @Override
    public void onLog(LogRecord logRecord) {
        // Library log records are joined as "name : level : function : message" and sent to the
        // logger's client-library channel.
        mLogger.LogClientLib(logRecord.name + " : " + logRecord.level + " : " + logRecord.functionName + " : " + logRecord.message);
    }

    //IRegisterNetworkInterfaceEventListener
    @Override
    public void onNetworkInterfaceAdded(NetworkInterface networkInterface) {
        mLogger.Log("onNetworkInterfaceAdded: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    @Override
    public void onNetworkInterfaceRemoved(NetworkInterface networkInterface) {
        mLogger.Log("onNetworkInterfaceRemoved: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    @Override
    public void onNetworkInterfaceSelected(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceTransportType transportType) {
        mLogger.Log("onNetworkInterfaceSelected: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    @Override
    public void onNetworkInterfaceStateUpdated(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceState state) {
        mLogger.Log("onNetworkInterfaceStateUpdated: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily() + " state=" + state);
    }

    /**
     * Result of ConnectorPkg.initialize from onCreate; onStart builds the connector only when it
     * is true.
     */
    private boolean                      mMibevoClientInitialized = false;
    private Logger                       mLogger = Logger.getInstance();
    /**
     * Stays null until the first layout after startMibevoConnector, and again if its constructor
     * throws.
     */
    private Connector                    mMibevoConnector = null;
    /**
     * Read by onStart, onDestroy, onVideoFrameClicked and the changeState runnable; written only
     * by changeState.
     */
    private MibevoConnectorState          mMibevoConnectorState = MibevoConnectorState.Disconnected;
    private MainActivity3 mSelf;

    private EditText mDisplayName;
    private EditText mResourceId;
    private TextView mToolbarStatus;
    private TextView mClientVersion;
    private LinearLayout mControlsLayout;
    private LinearLayout mToolbarLayout;
    private VideoFrameLayout mVideoFrame;
    private ProgressBar mConnectionSpinner;
    private ToggleButton mToggleConnectButton;
    private ToggleButton mMicrophonePrivacyButton;
    private ToggleButton mCameraPrivacyButton;
    private boolean mHideConfig = false;
    private boolean mAutoJoin = false;
    private boolean mAllowReconnect = true;
    private boolean mCameraPrivacy = false;
    private boolean mMicrophonePrivacy = false;
    private boolean mEnableDebug = false;
    private String mReturnURL = null;
    private String mExperimentalOptions = null;
    /**
     * True at first so the first onStart reads the launching intent; onNewIntent sets it again.
     */
    private boolean mRefreshSettings = true;
    /**
     * True while devices are held; onDestroy clears it on release, and onRestart sets it again
     * when reselecting.
     */
    private boolean mDevicesSelected = true;

    /**
     * Request code matched in onRequestPermissionsResult; any other code is logged as unexpected.
     */
    private final int PERMISSIONS_REQUEST_ALL = 1988;

    Activity context = this;

    @Override
    public void onBackPressed() {
        // Back disconnects first; onDisconnected then handles navigation once the clean disconnect
        // arrives.
        changeState(MibevoConnectorState.Disconnecting);
        mMibevoConnector.disconnect();


        // Roles "0", "2" and "3" also close the screen at once; for other roles Back only
        // disconnects.
        if (userrole.equals("2")){

            finish();
        }else if (userrole.equals("3")){

            finish();
        }else if (userrole.equals("0")){

            finish();
        }

    }

    PlayMusic playmusic;
    PlayMusic playmusic1;

    String getTokenURL;
    String jsonStr;
    JSONObject jsonobject;
    String chech_code,tokenvalue;

    /**
     * Fetches a token from getTokenURL in the background and, on response code "100", stores it in
     * the token field on the UI thread.
     */
    private class getToken extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The request is sent with an empty parameter list.
                ArrayList<NameValuePair> params1 = new ArrayList<NameValuePair>();

                ServiceHandler sh = new ServiceHandler();


                // Making a request to url and getting response
                jsonStr = sh.makeServiceCall(getTokenURL, 1,params1);

                // Parsing needs "responsecode" and "token" keys; any exception is swallowed, so
                // the fields keep whatever they held before.
                jsonobject =   new JSONObject(jsonStr);

                chech_code = jsonobject.getString("responsecode");
                tokenvalue = jsonobject.getString("token");

            } catch (Exception ignored) {


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A null response, e.g. when the request threw before jsonStr was assigned on the
            // first run, shows the no-internet dialog instead of reading the code.
            if (jsonStr ==null){

                new MaterialDialog.Builder(MainActivity3.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();
            }else {

                // Code "100" replaces token with the fetched value; "500" and any other code leave
                // it unchanged.
                if (chech_code.equals("100")){


                    token = tokenvalue;
                }else if (chech_code.equals("500")){

                }
            }

        }
    }

}
