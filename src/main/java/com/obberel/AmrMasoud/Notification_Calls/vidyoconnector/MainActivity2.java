/*
 * Runs one video call screen on top of the Connector library. onCreate reads the signed-in user's
 * stored profile, wires the toolbar buttons and initializes the client package. The first onStart
 * then reads call settings from the launching Intent, from its URI query or its extras, and once
 * the video frame has been laid out it builds the Connector and applies those settings.
 * toggleConnect starts and ends calls, and every library callback goes through changeState, which
 * records the state and updates the toolbar, spinner, audio and window flags on the UI thread. The
 * stored role and the vtype extra choose the sound, the caller label and the autoJoin default.
 */
package com.obberel.AmrMasoud.Notification_Calls.vidyoconnector;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.obberel.AmrMasoud.OtherCalls.SPCallAgain;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.Utilities.ServiceHandler;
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
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class MainActivity2 extends Activity implements View.OnClickListener, Connector.IConnect, Connector.IRegisterLogEventListener, Connector.IRegisterParticipantEventListener,
        Connector.IRegisterNetworkInterfaceEventListener, Connector.IRegisterLocalCameraEventListener, IVideoFrameListener {
    /**
     * sharedpreferences reads the LOGINCHECK profile written elsewhere. sharedpreferences_url only
     * supplies the base address used to build getTokenURL.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    /**
     * host is passed to every connect call. token can be replaced by a successful getToken task.
     * resourceId is assigned per role in toggleConnect and is only used to validate the request.
     */
    String host = "prod.mibevo.io", token, username, resourceId;
    /**
     * Every role branch calls equals on userrole, so the "role" preference must be present before
     * this activity starts.
     */
    String userid, userrole, useremail;

    private LinearLayout mControlsLayout,mToolbarLayout;
    private VideoFrameLayout mVideoFrame;
    private EditText mDisplayName,mHost,mToken;
    private TextView mClientVersion;
    private TextView mToolbarStatus;
    private ProgressBar mConnectionSpinner;
    TextView  textCallerName;

    /**
     * Display name passed to connect; nothing in this class assigns it after the empty default.
     */
    String name="";
    /**
     * getTokenURL is built in onCreate; jsonStr, tokenvalue and chech_code are filled by the
     * getToken background task and read in its onPostExecute.
     */
    String getTokenURL,jsonStr,tokenvalue,chech_code;
    JSONObject jsonobject;
    /**
     * playmusic plays the alert sound and playmusic1 plays the ring sound. changeState chooses
     * which one to stop from the user role.
     */
    PlayMusic playmusic;PlayMusic playmusic1;
    private ToggleButton mMicrophonePrivacyButton;
    private ToggleButton mCameraPrivacyButton;
    private ToggleButton mToggleConnectButton;
    private EditText mResourceId;
    private String mReturnURL;
    /**
     * Lets the anonymous layout listeners pass this activity to the connector, since inside those
     * listeners "this" is the listener object.
     */
    private MainActivity2 mSelf;

    /**
     * Request code that onRequestPermissionsResult matches before it starts the connector.
     */
    private final int PERMISSIONS_REQUEST_ALL =1988;

    /**
     * Written only by changeState. onStart, onStop and onVideoFrameClicked read it to tell whether
     * a call is active or pending.
     */
    private MibevoConnectorState mMibevoConnectorState = MibevoConnectorState.Disconnected;
    /**
     * Result of ConnectorPkg.initialize(). onStart only constructs the connector when this is
     * true.
     */
    private boolean mMibevoClientInitialized=false;
    private Logger mLogger = Logger.getInstance();
    /**
     * Stays null until the layout callback in startMibevoConnector succeeds; onStart treats null
     * as "construction still pending" and retries.
     */
    private Connector mMibevoConnector=null;
    /**
     * Remembered from onLocalCameraSelected so that onRestart can reselect the same camera after
     * onStop released it.
     */
    private LocalCamera mLastSelectedCamera=null;
    /**
     * These flags are refreshed from the Intent in onStart and pushed to the connector by
     * applySettings or onClick.
     */
    private boolean mHideConfig = false;
    private boolean mAutoJoin = false;
    private boolean mAllowReconnect = true;
    private boolean mCameraPrivacy = false;
    private boolean mMicrophonePrivacy = false;
    private boolean mEnableDebug = false;
    private String mExperimentalOptions=null;
    /**
     * True initially and after onNewIntent; onStart clears it, so each Intent's settings are read
     * at most once.
     */
    private boolean mRefreshSettings=true;
    /**
     * False only between onStop releasing the devices and onRestart selecting them again.
     */
    private boolean mDevicesSelected=true;

    // Make sure mMibevoConnectorState and descriptions are properly synced
    enum MibevoConnectorState {
        Connecting,
        Connected,
        Disconnecting,
        Disconnected,
        /**
         * Set when onDisconnected reports any reason other than the normal one; Failure covers a
         * false return from connect and the onFailure callback.
         */
        DisconnectedUnexpected,
        Failure,
        /**
         * Set by toggleConnect when the computed resourceId contains a space or '@'. changeState
         * does not stop any sound for it.
         */
        FailureInvalidResource
    };
    /**
     * Toolbar text for each state. changeState looks it up with get, so a state without an entry
     * would show null text. For example, Failure and DisconnectedUnexpected both map to the same
     * connection-failed message.
     */
    private static final Map<MibevoConnectorState, String> mStateDescription = new HashMap<MibevoConnectorState,String>(){
        {
            put(MibevoConnectorState.Connecting, "Connecting...");
            put(MibevoConnectorState.Connected, "Connected");
            put(MibevoConnectorState.Disconnecting, "Disconnecting...");
            put(MibevoConnectorState.Disconnected, "Disconnected");
            put(MibevoConnectorState.DisconnectedUnexpected, "Internet Connection Failed");
            put(MibevoConnectorState.Failure, "Internet Connection Failed");
            put(MibevoConnectorState.FailureInvalidResource, "Invalid Resource ID");
        }
    };

    /**
     * Does setup that needs no Intent settings: preferences, widget references, click listeners,
     * client package initialization and the broadcast receiver. Connector construction waits until
     * onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLogger.Log("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake for as long as the activity is in the foreground, whatever the
        // call state.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // The endpoint is the stored base address with view_token.php appended; only the getToken
        // task uses it.
        getTokenURL =sharedpreferences_url.getString("web_url", null) + "view_token.php";

        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        useremail=sharedpreferences.getString("EmailId", null);
        token=sharedpreferences.getString("getToken", null);
        userid=sharedpreferences.getString("ID", null);
        userrole=sharedpreferences.getString("role", null);
        username=sharedpreferences.getString("UserName", null);


        // Set references to layout widgets
        mControlsLayout = (LinearLayout) findViewById(R.id.controlsLayout);
        mToolbarLayout=(LinearLayout) findViewById(R.id.toolbarLayout);
        mVideoFrame = (VideoFrameLayout) findViewById(R.id.videoFrame);
        // Registers this activity as the frame's listener so taps reach onVideoFrameClicked.
        mVideoFrame.Register(this);
        mDisplayName = (EditText) findViewById(R.id.displayNameTextBox);
        mResourceId = (EditText) findViewById(R.id.resourceIdTextBox);
        mToolbarStatus = (TextView) findViewById(R.id.toolbarStatusText);
        mClientVersion = (TextView) findViewById(R.id.clientVersion);
        mConnectionSpinner = (ProgressBar) findViewById(R.id.connectionSpinner);
        textCallerName=(TextView)findViewById(R.id.textCallerName);
        mSelf = this;

        // Set initial state of layout widgets
        mToggleConnectButton = (ToggleButton) findViewById(R.id.connect);
        // All five toggle buttons share onClick, which tells them apart by view id.
        mToggleConnectButton.setOnClickListener(this);
        mMicrophonePrivacyButton = (ToggleButton) findViewById(R.id.microphone_privacy);
        mMicrophonePrivacyButton.setOnClickListener(this);
        mCameraPrivacyButton = (ToggleButton) findViewById(R.id.camera_privacy);
        mCameraPrivacyButton.setOnClickListener(this);
        ToggleButton cycleCameraButton = (ToggleButton) findViewById(R.id.camera_switch);
        cycleCameraButton.setOnClickListener(this);
        ToggleButton debugButton = (ToggleButton) findViewById(R.id.toggle_debug);
        debugButton.setOnClickListener(this);
        // Hide the controls
        mControlsLayout.setVisibility(View.GONE);

        // Gives the client package this activity as its UI context before initialize is called on
        // the next line.
        ConnectorPkg.setApplicationUIContext(this);
        // Initialize MibevoClient
        mMibevoClientInitialized = ConnectorPkg.initialize();
        // Two separate players so the alert sound and the ring sound can be stopped independently
        // in changeState.
        playmusic = new PlayMusic();
        playmusic1 = new PlayMusic();
        // Register for local broadcast manager. Event with name "custom-event-name" will be received in this page.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
        // Only warns with a toast when offline; startup continues either way.
        checkInternetConn();
    }

    /**
     * Treats a missing active network, such as in airplane mode, the same as a network that exists
     * but is not connected.
     */
    private void checkInternetConn() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        isConnection(isConnected);
    }

    /**
     * Shows the offline toast only for false; a connected device sees nothing.
     */
    private  void isConnection(boolean isConnected){
        if(!isConnected){
            Toast.makeText(this,R.string.ItseemsyourInternetconnectionkisnotavailable,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * setIntent is needed because getIntent would otherwise keep returning the first Intent, and
     * onStart reads every setting through getIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        mLogger.Log("onNewIntent");
        super.onNewIntent(intent);
        // Called on a running activity when relaunched from a URI
        mRefreshSettings=true;
        setIntent(intent);
    }

    /**
     * Reads the call settings when mRefreshSettings is set, then builds the connector if that is
     * still pending. Applies them directly if the connector already exists.
     */
    @Override
    protected void onStart() {
        mLogger.Log("onStart");
        super.onStart();

        if (mRefreshSettings) {
            // Either onCreate or onNewIntent causes the settings to be refreshed on the next onStart
            mRefreshSettings=false;
            // While a call is connected or connecting, the flag is already cleared, so settings
            // from a relaunch are dropped rather than deferred.
            if ((mMibevoConnectorState != MibevoConnectorState.Connected) && (mMibevoConnectorState != MibevoConnectorState.Connecting)) {
                // Read the settings from the Intent's URI if present, otherwise the intent extras
                Intent i = getIntent();
                Uri uri = i.getData();
                if (uri != null) {
                    // settings are in the uri
                    uri.getQueryParameter("host");
                    uri.getQueryParameter("token");
                    uri.getQueryParameter("displayName");
                    uri.getQueryParameter("resourceId");
                    // Read as a package name later, in changeState, when the call ends.
                    mReturnURL = uri.getQueryParameter("returnURL");
                    mHideConfig = uri.getBooleanQueryParameter("hideConfig", false);
                    mAllowReconnect = uri.getBooleanQueryParameter("allowReconnect", true);
                    mCameraPrivacy = uri.getBooleanQueryParameter("cameraPrivacy", false);
                    mMicrophonePrivacy = uri.getBooleanQueryParameter("microphonePrivacy", false);
                    mEnableDebug = uri.getBooleanQueryParameter("enableDebug", false);
                    mExperimentalOptions = uri.getQueryParameter("experimentalOptions");


                    // For role "3", vtypes ambulance and emergency default autoJoin to false and
                    // play the alert sound. The three Again vtypes default to true and play the
                    // ring sound. A vtype matching none of the five leaves mAutoJoin unchanged and
                    // plays nothing. The vtype extra must be present, since equals is called on
                    // it.
                    if(userrole.equals("3")) {
                        if (getIntent().getStringExtra("vtype").equals("ambulance")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromPatient);
                        } else if (getIntent().getStringExtra("vtype").equals("emergency")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromEmergency);
                        }
                        else if (getIntent().getStringExtra("vtype").equals("ambulanceAgain")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingPatient);
                        } else if (getIntent().getStringExtra("vtype").equals("emergencyAgain")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingPatient);
                        }
                        else if (getIntent().getStringExtra("vtype").equals("wardAgain")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingPatient);
                        }
                    }

                    else if(userrole.equals("2")) {
                        if (getIntent().getStringExtra("vtype").equals("ambulance")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingAmbulance);
                        } else if (getIntent().getStringExtra("vtype").equals("emergency")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingEmergency);
                        }
                        else if (getIntent().getStringExtra("vtype").equals("ambulanceAgain")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromAmbulance);
                        } else if (getIntent().getStringExtra("vtype").equals("emergencyAgain")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromEmergency);
                        }
                        else if (getIntent().getStringExtra("vtype").equals("wardAgain")) {
                            mAutoJoin = uri.getBooleanQueryParameter("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromPatientWard);
                        }
                    }
                } else {
                    // settings are in intent extras
                    Intent intent = getIntent();
                    // Same role and vtype table as the URI branch, with defaults taken from
                    // boolean extras instead of query parameters.
                    if(userrole.equals("3")) {
                        if (getIntent().getStringExtra("vtype").equals("ambulance")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromPatient);
                        } else if (getIntent().getStringExtra("vtype").equals("emergency")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromEmergency);
                        }
                        else if (getIntent().getStringExtra("vtype").equals("ambulanceAgain")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingPatient);
                        } else if (getIntent().getStringExtra("vtype").equals("emergencyAgain")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingPatient);
                        }
                        else if (getIntent().getStringExtra("vtype").equals("wardAgain")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingPatient);
                        }
                    }
                    else if(userrole.equals("2")) {
                        if (getIntent().getStringExtra("vtype").equals("ambulance")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingAmbulance);
                        } else if (getIntent().getStringExtra("vtype").equals("emergency")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", true);
                            playMusicAlert1();
                            textCallerName.setText(R.string.ConnectingEmergency);
                        }
                        else if (getIntent().getStringExtra("vtype").equals("ambulanceAgain")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromAmbulance);
                        } else if (getIntent().getStringExtra("vtype").equals("emergencyAgain")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromEmergency);
                        }
                        else if (getIntent().getStringExtra("vtype").equals("wardAgain")) {
                            mAutoJoin = intent.getBooleanExtra("autoJoin", false);
                            playMusicAlert();
                            textCallerName.setText(R.string.CallFromPatientWard);
                        }
                    }
                    // hasExtra keeps the field null when the caller sent no returnURL, so
                    // changeState skips the relaunch.
                    mReturnURL = intent.hasExtra("returnURL") ? intent.getStringExtra("returnURL") : null;
                    mHideConfig=intent.getBooleanExtra("hideConfig", false);
                    mAllowReconnect=intent.getBooleanExtra("allowReconnect", true);
                    mCameraPrivacy=intent.getBooleanExtra("cameraPrivacy", false);
                    mMicrophonePrivacy=intent.getBooleanExtra("microphonePrivacy", false);
                    mEnableDebug=intent.getBooleanExtra("enableDebug", false);
                    mExperimentalOptions=intent.hasExtra("experimentalOptions") ? intent.getStringExtra("experimentalOptions") : null;
                }
                // Logs the values read from the Intent before any of them is applied.
                mLogger.Log("onStart: hideConfig = " + mHideConfig +", autoJoin = " + mAutoJoin + ", allowReconnect = " + mAllowReconnect + ", enableDebug = " + mEnableDebug);

                // Only hides; controls are already hidden in onCreate, and this never makes them
                // visible.
                if (mHideConfig) {
                    mControlsLayout.setVisibility(View.GONE);
                }
                // If already constructed, apply the new settings now
                // Otherwise they will be applied in startMibevoConnector()
                if (mMibevoConnector != null) {
                    // Applies the fresh settings at once; on first start this is skipped and
                    // startMibevoConnector applies them after construction.
                    mSelf.applySettings();
                }
            }
        }
        // If construction has been delayed, attempt to finish it now
        if (mMibevoClientInitialized && mMibevoConnector==null) {
            // Runs once per activity instance when construction succeeds. If initialize returned
            // false, no connector is ever built.
            startMibevoConnector();
        }
    }

    /**
     * Alert sound on the first player; which roles and vtypes use it is decided in onStart.
     */
    private void playMusicAlert(){
        playmusic.playAudio(this, R.raw.alert);
    }
    /**
     * Ring sound on the second player, kept apart so it can be stopped without touching the alert.
     */
    private void playMusicAlert1(){
        playmusic1.playAudio(this, R.raw.ring);
    }

    /**
     * Registered in onCreate for "custom-event-name" and unregistered in onDestroy; reads the
     * message extra of each such broadcast.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
        }
    };

    /**
     * Only logs; device and mode handling lives in onStop and onRestart.
     */
    @Override
    protected void onResume() {
        mLogger.Log("onResume");
        super.onResume();
    }


    /**
     * Only logs; the connector keeps running while paused.
     */
    @Override
    protected void onPause() {
        mLogger.Log("onPause");
        super.onPause();
    }

    /**
     * Releases camera, microphone and speaker only when no call is active or pending, so a live
     * call keeps its devices in the background. Background mode is set in every case.
     */
    @Override
    protected void onStop() {
        mLogger.Log("onStop");
        super.onStop();
        if (mMibevoConnector!=null) {
            if ((mMibevoConnectorState != MibevoConnectorState.Connected) && (mMibevoConnectorState != MibevoConnectorState.Connecting)) {
                // Only release devices if not connected or connecting
                mMibevoConnector.selectLocalCamera(null);
                mMibevoConnector.selectLocalMicrophone(null);
                mMibevoConnector.selectLocalSpeaker(null);
                mDevicesSelected=false;
            }
            // Applied even during a call, so the connector is told the app is no longer visible.
            mMibevoConnector.setMode(Connector.ConnectorMode.MIBEVO_CONNECTORMODE_Background);
        }
    }

    /**
     * Returns the connector to foreground mode and, if onStop released the devices, selects them
     * again.
     */
    @Override
    protected void onRestart() {
        mLogger.Log("onRestart");
        super.onRestart();
        if (mMibevoConnector!=null) {
            mMibevoConnector.setMode(Connector.ConnectorMode.MIBEVO_CONNECTORMODE_Foreground);
            if (!mDevicesSelected) {
                // Cleared before reselecting so a later onStop and onRestart pair repeats the same
                // cycle.
                mDevicesSelected=true;
                // This assumes that the last selected camera will still be available
                mMibevoConnector.selectLocalCamera(mLastSelectedCamera);
                mMibevoConnector.selectDefaultMicrophone();
                mMibevoConnector.selectDefaultSpeaker();
                // Privacy is reapplied from the fields because the devices were just reselected.
                mMibevoConnector.setCameraPrivacy(mCameraPrivacy);
                mMibevoConnector.setMicrophonePrivacy(mMicrophonePrivacy);
            }
        }
    }

    /**
     * Unregisters the receiver, stops the alert player, then starts SPEndCall with vtype
     * "emergency", whatever vtype this call used.
     */
    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        playmusic.stopAudio();

        Intent intent = new Intent(this, SPEndCall.class);
        intent.putExtra("vtype", "emergency");
        startService(intent);
    }

    /**
     * Waits for the next layout pass so refreshUI reads the frame's new size. For example,
     * rotating a 1080x1920 frame gives 1920x1080 only after layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        mLogger.Log("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        ViewTreeObserver mVideoTreeObserver = mVideoFrame.getViewTreeObserver();
        if (mVideoTreeObserver.isAlive())
            mVideoTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16; on older versions the
                    // listener stays and runs refreshUI on every later layout.
                    if (Build.VERSION.SDK_INT >= 16) {
                        mVideoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    refreshUI();
                }
            });
    }



    /**
     * Logs each permission with its grant result, then starts the connector whether or not
     * anything was granted. Other request codes are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        mLogger.Log("onRequestPermissionsResult: number of requested permissions = " + permissions.length);
        if (requestCode == PERMISSIONS_REQUEST_ALL) {
            for (int i = 0; i < permissions.length; i++) {
                mLogger.Log("permission: " + permissions[i] + " " + grantResults[i]);
            }
            startMibevoConnector();
        } else {
            mLogger.Log("Unexpected permission requested.");
        }
    }

    /**
     * Defers construction to the first global layout so the connector and refreshUI see the
     * frame's real width and height instead of zero.
     */
    private void startMibevoConnector() {
        mLogger.Log("startMibevoConnector");
        ViewTreeObserver mVideoTreeObserver = mVideoFrame.getViewTreeObserver();
        if (mVideoTreeObserver.isAlive())
            mVideoTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Make sure layout is done before refreshUI uses dimensions of mVideoFrame
                    if (Build.VERSION.SDK_INT >= 16) {
                        mVideoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    try {
                        // Construct a Connector
                        mLogger.Log("Constructing Connector");
                        // Built inside the layout callback so it binds to an already measured
                        // mVideoFrame.
                        mMibevoConnector = new Connector(mVideoFrame, Connector.ConnectorViewStyle.MIBEVO_CONNECTORVIEWSTYLE_Default, 2, "info@MibevoClient info@MibevoConnector warning", "", 0);
                        // The country extra decides UDP transport: disabled for one specific
                        // country value and enabled for all others. The extra must be present,
                        // since equals is called on it.
                        if(getIntent().getStringExtra("country").equals("United Arab Emirates")) {
                            mMibevoConnector.setUDPTransport(false);
                        }else{
                            mMibevoConnector.setUDPTransport(true);
                        }
                        // Display version
                        mClientVersion.setText("MibevoClient-AndroidSDK " + mMibevoConnector.getVersion());
                        // Show the initial UI state
                        refreshUI();
                        // A failed registration is only logged; the connector is still used
                        // without that listener.
                        if (!mMibevoConnector.registerLocalCameraEventListener(mSelf)) {
                            mLogger.Log("registerLocalCameraEventListener failed");
                        }
                        if (!mMibevoConnector.registerNetworkInterfaceEventListener(mSelf)) {
                            mLogger.Log("registerNetworkInterfaceEventListener failed");
                        }
                        if (!mMibevoConnector.registerLogEventListener(mSelf, "info@MibevoClient info@MibevoConnector warning")) {
                            mLogger.Log("registerLogEventListener failed");
                        }
                        // Runs last because autoJoin may click Connect, which needs a fully
                        // constructed and registered connector.
                        mSelf.applySettings();
                    } catch (Exception e) {
                        mLogger.Log("Connector Construction failed");
                        mLogger.Log(e.getMessage());
                    }
                }
            });
    }

    /**
     * Pushes the flags read in onStart to the connector and the buttons. It needs a non-null
     * mMibevoConnector, so it is called only after construction.
     */
    private void applySettings() {
        if (mEnableDebug) {
            mMibevoConnector.enableDebug(7776, "warning info@MibevoClient info@MibevoConnector");
            mClientVersion.setVisibility(View.VISIBLE);
        } else {
            mMibevoConnector.disableDebug();
        }

        // Resetting to unchecked and then clicking makes onClick set the connector. For example,
        // mCameraPrivacy true gives setChecked(false), then performClick checks the button and
        // onClick calls setCameraPrivacy(true). A false flag only resets the button.
        mCameraPrivacyButton.setChecked(false);
        if (mCameraPrivacy) {
            mCameraPrivacyButton.performClick();
        }

        mMicrophonePrivacyButton.setChecked(false);
        if (mMicrophonePrivacy) {
            mMicrophonePrivacyButton.performClick();
        }

        // Experimental options go to ConnectorPkg as a whole, not to this connector instance.
        if (mExperimentalOptions != null) {
            ConnectorPkg.setExperimentalOptions (mExperimentalOptions);
        }

        // performClick flips the button to checked, so toggleConnect sees isChecked true and
        // starts connecting.
        if (mAutoJoin) {
            // Simulate a Connect button click and join the conference
            mToggleConnectButton.performClick();
        }
    }

    /**
     * Needs a constructed connector. Shows the video over the whole frame from its top-left
     * corner, using the frame's current measured size.
     */
    private void refreshUI() {
        // Refresh the rendering of the video
        mLogger.Log("ShowViewAt: x = 0, y = 0, w = " + mVideoFrame.getWidth() + ", h = " + mVideoFrame.getHeight());
        mMibevoConnector.showViewAt(mVideoFrame, 0, 0, mVideoFrame.getWidth(), mVideoFrame.getHeight());
    }

    /**
     * The field is set on the caller's thread at once, but the runnable reads it when it runs. If
     * two changes are queued quickly, both runnables render the later state.
     */
    private void changeState(MibevoConnectorState mibevoConnectorState) {
        mLogger.Log("changeState: " + mibevoConnectorState.toString());
        // Make note of the new state for future reference.
        mMibevoConnectorState = mibevoConnectorState;
        runOnUiThread(new Runnable() {
            public void run() {
                // Update the toolbar status text and connect button according to the connector state
                mToolbarStatus.setText(mStateDescription.get(mMibevoConnectorState));
                switch (mMibevoConnectorState) {
                    case Connecting:
                        mToggleConnectButton.setChecked(true);
                        mConnectionSpinner.setVisibility(View.VISIBLE);

                        // Every role branch adds the same four flags, so a connecting call can
                        // light the screen and show above the lock screen.
                        if(userrole.equals("0")) {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                        }
                        else if(userrole.equals("2")){
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                        }
                        else{
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                        }
                        break;
                    // Hides settings and the spinner. Roles "0" and "2" stop the alert player,
                    // role "3" stops the ring player, and other roles stop neither.
                    case Connected:
                        mToggleConnectButton.setChecked(true);
                        mControlsLayout.setVisibility(View.GONE);
                        mConnectionSpinner.setVisibility(View.INVISIBLE);
                        if(userrole.equals("0")) {
                            playmusic.stopAudio();
                        }
                        else if(userrole.equals("2")) {
                            playmusic.stopAudio();
                        }
                        else if(userrole.equals("3")) {
                            playmusic1.stopAudio();
                        }
                        break;
                    // Stops playmusic for roles "0" and "2" and playmusic1 for every other role;
                    // the button stays checked until the disconnect completes.
                    case Disconnecting:
                        if(userrole.equals("0")) {
                            playmusic.stopAudio();
                        }
                        else if(userrole.equals("2")) {
                            playmusic.stopAudio();
                        }
                        else{
                            playmusic1.stopAudio();
                        }
                        mToggleConnectButton.setChecked(true);
                        break;
                    // These three states stop the role's sound and then fall through to the shared
                    // reset below.
                    case Disconnected:
                    case DisconnectedUnexpected:
                    case Failure:
                        if(userrole.equals("0")) {
                            playmusic.stopAudio();
                        }
                        else if(userrole.equals("2")) {
                            playmusic.stopAudio();
                        }
                        else{
                            playmusic1.stopAudio();
                        }
                        // fall through
                    case FailureInvalidResource:
                        // Unchecking the button means the next click on it reconnects instead of
                        // disconnecting.
                        mToggleConnectButton.setChecked(false);
                        mToolbarLayout.setVisibility(View.VISIBLE);
                        mConnectionSpinner.setVisibility(View.INVISIBLE);
                        // If a return URL was provided, return to that app
                        if (mReturnURL != null) {
                            // mReturnURL is used as a package name. The launched app gets
                            // callstate 1 after a clean Disconnected and 0 for every other end
                            // state.
                            PackageManager manager = getPackageManager();
                            Intent i = manager.getLaunchIntentForPackage(mReturnURL);
                            i.putExtra("callstate", (mMibevoConnectorState == MibevoConnectorState.Disconnected) ? 1 : 0 );
                            startActivity(i);
                        }
                        // If reconnecting is not allowed, disable the Connect button and show that the call ended
                        if (!mAllowReconnect && mMibevoConnectorState == MibevoConnectorState.Disconnected) {
                            // With reconnect disallowed, only a clean Disconnected locks the
                            // Connect button; failure states leave it usable.
                            mToggleConnectButton.setEnabled(false);
                            mToolbarStatus.setText("Call ended");
                        }

                        // Keep the settings layout hidden
                        if (!mHideConfig) {
                            // Hides the controls when hideConfig is false; when it is true they
                            // were already hidden in onStart.
                            mControlsLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });

    }

    /**
     * ToggleButtons have already flipped when onClick runs, so isChecked gives the new state, and
     * the privacy fields follow the buttons.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.microphone_privacy:
                mMicrophonePrivacy = mMicrophonePrivacyButton.isChecked();
                // Every branch except connect calls mMibevoConnector directly, so these buttons
                // need a constructed connector.
                mMibevoConnector.setMicrophonePrivacy(mMicrophonePrivacy);
                break;
            case R.id.camera_privacy:
                mCameraPrivacy = mCameraPrivacyButton.isChecked();
                mMibevoConnector.setCameraPrivacy(mCameraPrivacy);
                break;
            case R.id.connect:
                toggleConnect();
                break;
            case R.id.camera_switch:
                mMibevoConnector.cycleCamera();
                break;
            // Flips the flag and keeps the version label's visibility in step with it.
            case R.id.toggle_debug:
                // Toggle debug logging
                mEnableDebug = !mEnableDebug;
                if (mEnableDebug) {
                    mMibevoConnector.enableDebug(7776, "warning info@MibevoClient info@MibevoConnector");
                    mClientVersion.setVisibility(View.VISIBLE);
                } else {
                    mMibevoConnector.disableDebug();
                    mClientVersion.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Should never happen
                mLogger.Log("onClick: Unexpected click event, id=" + v.getId());
        }
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        // Request software keyboard to be visible when one of the textboxes is in focus
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Called after the Connect button toggles itself, so isChecked gives the user's intent:
     * checked means connect, unchecked means disconnect.
     */
    public void toggleConnect() {
        if (mToggleConnectButton.isChecked()) {
            // Connecting
            if(userrole.equals("3")) {
                // Role "3" picks resourceId from the stored email and role "2" uses a fixed value.
                // Other roles keep the previous value, which is null at first and passes the check
                // below.
                if (useremail.equals("staff@clinic.example")) {
                    resourceId = "room3";
                } else {
                    resourceId = "abcd";
                }
            }
            else if(userrole.equals("2")){
                resourceId="room3";
            }

            // Begin connecting to the backend
            if (resourceId != null && (resourceId.contains(" ") || resourceId.contains("@"))) {
                changeState(MibevoConnectorState.FailureInvalidResource);
            } else {
                // Update the status of Connecting...
                changeState(MibevoConnectorState.Connecting);
                // The token and room for the actual connection come from the vtoken and vroom
                // extras; the role-based resourceId only decides whether to show
                // FailureInvalidResource.
                String mToken=getIntent().getStringExtra("vtoken");
                String mResourceId=getIntent().getStringExtra("vroom");


                // A false return is turned into Failure at once; otherwise the outcome arrives
                // later through onSuccess, onFailure or onDisconnected on this activity.
                boolean result = mMibevoConnector.connect(host,
                        mToken,
                        name,
                        mResourceId,
                        this);
                if (!result) {
                    changeState(MibevoConnectorState.Failure);
                }
                mLogger.Log("MibevoConnectorConnect status = " + result);
            }
        } else {
            // Disconnecting
            // Update the status of Disconnecting...
            changeState(MibevoConnectorState.Disconnecting);
            // Completion is reported through onDisconnected, which then moves the state past
            // Disconnecting.
            mMibevoConnector.disconnect();
        }
    }

    // VideoFrameLayout.IVideoFrameListener callback
    @Override
    public void onVideoFrameClicked() {
        // Tapping the video shows or hides the toolbar only during a connected call; in other
        // states the tap does nothing.
        if (mMibevoConnectorState == MibevoConnectorState.Connected) {
            if (mToolbarLayout.getVisibility() == View.VISIBLE) {
                mToolbarLayout.setVisibility(View.INVISIBLE);
            }
            else {
                mToolbarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Connector.IConnect callback
    @Override
    public void onSuccess() {
        mLogger.Log("onSuccess: successfully connected.");
        // Connected stops the ringing sound and hides the settings in changeState.
        changeState(MibevoConnectorState.Connected);
    }

    // Connector.IConnect callback
    @Override
    public void onFailure(Connector.ConnectorFailReason reason) {
        mLogger.Log("onFailure: connection attempt failed, reason = " + reason.toString());
        // The failure reason is only logged; every reason maps to the same Failure state.
        changeState(MibevoConnectorState.Failure);
    }

    // Connector.IConnect callback
    @Override
    public void onDisconnected(Connector.ConnectorDisconnectReason reason) {
        // Only the normal disconnect reason ends the activity. For role "3" with a non-empty
        // curUserId, SPCallAgain is launched with the caller's ids, vtype and room before finish.
        // Roles "0" and "2" just finish, and other roles stay open.
        if (reason == Connector.ConnectorDisconnectReason.MIBEVO_CONNECTORDISCONNECTREASON_Disconnected) {
            mLogger.Log("onDisconnected: successfully disconnected, reason = " + reason.toString());
            changeState(MibevoConnectorState.Disconnected);

            if(userrole.equals("3")) {

                // The curUserId extra must be present, since equals is called on it.
                if (!getIntent().getStringExtra("curUserId").equals("")) {
                    Intent nfc = new Intent(this, SPCallAgain.class);
                    nfc.putExtra("curUserId", getIntent().getStringExtra("curUserId"));
                    nfc.putExtra("vtype", getIntent().getStringExtra("vtype"));
                    nfc.putExtra("vroom", getIntent().getStringExtra("vroom"));
                    nfc.putExtra("vuser", getIntent().getStringExtra("vuser"));
                    startActivity(nfc);
                    finish();
                }
                else{
                    finish();
                }
            } else if(userrole.equals("2")){
                finish();
            }else if(userrole.equals("0")){
                finish();
            }else if(userrole.equals("3")){
                finish();
            }

        } else {
            mLogger.Log("onDisconnected: unexpected disconnection, reason = " + reason.toString());
            // Any other reason keeps the activity open and shows the connection-failed text.
            changeState(MibevoConnectorState.DisconnectedUnexpected);
        }
    }

    // Connector.IRegisterParticipantEventListener callback
    @Override
    public void onParticipantJoined(Participant participant) {
    }

    // Connector.IRegisterParticipantEventListener callback
    @Override
    public void onParticipantLeft(Participant participant) {
    }

    // Connector.IRegisterParticipantEventListener callback
    @Override
    public void onDynamicParticipantChanged(ArrayList participants) {
    }

    // Connector.IRegisterParticipantEventListener callback
    @Override
    public void onLoudestParticipantChanged(Participant participant, boolean audioOnly) {
    }

    // Connector.IRegisterLocalCameraEventListener callback
    @Override
    public void onLocalCameraAdded(LocalCamera localCamera) {
        // Camera add and remove events are only logged.
        mLogger.Log("onLocalCameraAdded: " + localCamera.getName());
    }

    // Connector.IRegisterLocalCameraEventListener callback
    @Override
    public void onLocalCameraRemoved(LocalCamera localCamera) {
        mLogger.Log("onLocalCameraRemoved: " + localCamera.getName());
    }

    // Connector.IRegisterLocalCameraEventListener callback
    @Override
    public void onLocalCameraSelected(LocalCamera localCamera) {
        // A null selection, such as the release in onStop, does not overwrite mLastSelectedCamera,
        // so onRestart gets the last real camera back.
        mLogger.Log("onLocalCameraSelected: " + ((localCamera == null) ? "none" : localCamera.getName()));
        if (localCamera != null)
            mLastSelectedCamera = localCamera;
    }

    // Connector.IRegisterLocalCameraEventListener callback
    @Override
    public void onLocalCameraStateUpdated(LocalCamera localCamera, Device.DeviceState state) {
        mLogger.Log("onLocalCameraStateUpdated: name=" + localCamera.getName() + " state=" + state);
    }

    // Connector.IRegisterLogEventListener callback
    @Override
    public void onLog(LogRecord logRecord) {
        // Forwards each library log record to the app logger as "name : level : function :
        // message".
        mLogger.LogClientLib(logRecord.name + " : " + logRecord.level + " : " + logRecord.functionName + " : " + logRecord.message);
    }

    // Connector.IRegisterNetworkInterfaceEventListener callback
    @Override
    public void onNetworkInterfaceAdded(NetworkInterface networkInterface) {
        // Network interface events are only logged, with the same name, address, type and family
        // fields in each.
        mLogger.Log("onNetworkInterfaceAdded: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    // Connector.IRegisterNetworkInterfaceEventListener callback
    @Override
    public void onNetworkInterfaceRemoved(NetworkInterface networkInterface) {
        mLogger.Log("onNetworkInterfaceRemoved: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    // Connector.IRegisterNetworkInterfaceEventListener callback
    @Override
    public void onNetworkInterfaceSelected(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceTransportType transportType) {
        mLogger.Log("onNetworkInterfaceSelected: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily());
    }

    // Connector.IRegisterNetworkInterfaceEventListener callback
    @Override
    public void onNetworkInterfaceStateUpdated(NetworkInterface networkInterface, NetworkInterface.NetworkInterfaceState state) {
        mLogger.Log("onNetworkInterfaceStateUpdated: name=" + networkInterface.getName() + " address=" + networkInterface.getAddress() + " type=" + networkInterface.getType() + " family=" + networkInterface.getFamily() + " state=" + state);
    }

    /**
     * Requests a disconnect and, for roles "0", "2" and "3", closes right away without waiting for
     * onDisconnected. Other roles stay on screen in Disconnecting.
     */
    @Override
    public void onBackPressed() {
        changeState(MibevoConnectorState.Disconnecting);
        mMibevoConnector.disconnect();
        if(userrole.equals("2")) {
            finish();
        }else if(userrole.equals("3")){
            finish();
        }else if(userrole.equals("0")){
            finish();
        }
    }

    /**
     * Fetches a token from getTokenURL off the UI thread. doInBackground fills the shared fields
     * and onPostExecute reads them on the UI thread.
     */
    private class getToken extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                ServiceHandler sh = new ServiceHandler();
                // Sends an empty parameter list; the raw reply is kept in jsonStr so onPostExecute
                // can tell whether a reply arrived.
                jsonStr = sh.makeServiceCall(getTokenURL, 1, params);
                // Any exception from the call or from parsing is swallowed, so fields not yet
                // assigned keep their earlier values.
                jsonobject=new JSONObject(jsonStr);
                chech_code = jsonobject.getString("responsecode");
                tokenvalue = jsonobject.getString("token");
            }catch (Exception ex){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null reply brings up the no-connection dialog and leaves token unchanged.
            if(jsonStr==null){
                new MaterialDialog.Builder(MainActivity2.this)
                        .title(R.string.alert)
                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                        .positiveText(R.string.ok)
                        .show();

            }else {
                // Only response code "100" replaces token with the fetched value. For example, a
                // reply with responsecode "100" and token "t1" sets token to "t1". Code "500" and
                // any other code leave it as it was.
                if (chech_code.equals("100")) {
                    token=tokenvalue;

                } else if (chech_code.equals("500")) {

                }

            }
        }

    }

}
