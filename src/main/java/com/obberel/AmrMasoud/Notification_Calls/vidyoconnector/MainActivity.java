/*
 * Runs a one-to-one video call screen on top of a connector library. onCreate builds the views and
 * starts the announcement tone, then initializes the library and waits for the video frame's first
 * layout before creating the connector. Once the connector exists, a caller joins at once through
 * toggleConnect, while a subclass that answers waits for the connect button. The connector
 * callbacks stop the tone, update the status text and the toggle, and on a normal disconnect run
 * callEnded and close the screen. announce, answers and callEnded are the hooks a subclass
 * overrides, and onDestroy releases any connector that was made and starts the end-call service.
 */
package com.obberel.AmrMasoud.Notification_Calls.vidyoconnector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.PlayMusic;

import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.messaging.SPEndCall;
import com.mibevo.MibevoClient.Connector.Connector;
import com.mibevo.MibevoClient.Connector.ConnectorPkg;

/**
 * Call screen of a caller who is not logged in (role "0"): an ambulance or emergency call
 * ("vtype") placed from the login screen. It joins the room "vroom" with the token "vtoken" at
 * once, rings until the call connects, and closes when the call ends. MainActivity1 is its ward twin.
 */
public class MainActivity extends Activity implements View.OnClickListener, Connector.IConnect, IVideoFrameListener {
    /**
     * Server host handed to connect; name is the display name sent with it and is left empty here.
     */
    String host = "prod.mibevo.io";
    String name = "";

    private LinearLayout mToolbarLayout;
    private VideoFrameLayout mVideoFrame;
    private TextView mToolbarStatus;
    private ProgressBar mConnectionSpinner;
    TextView textCallerName;
    private ToggleButton mToggleConnectButton, mMicrophonePrivacyButton, mCameraPrivacyButton;
    private Connector mMibevoConnector = null;
    /**
     * Set by onSuccess and cleared by onDisconnected; onVideoFrameClicked reads it to decide
     * whether taps toggle the toolbar.
     */
    private boolean mConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These flags let the screen wake and show above the lock screen, so an incoming call can
        // be seen on a locked device, and keep it on during the call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mToolbarLayout = (LinearLayout) findViewById(R.id.toolbarLayout);
        mVideoFrame = (VideoFrameLayout) findViewById(R.id.videoFrame);
        // Frame taps come back to this activity through onVideoFrameClicked.
        mVideoFrame.Register(this);
        mToolbarStatus = (TextView) findViewById(R.id.toolbarStatusText);
        mConnectionSpinner = (ProgressBar) findViewById(R.id.connectionSpinner);
        textCallerName = (TextView) findViewById(R.id.textCallerName);

        mToggleConnectButton = (ToggleButton) findViewById(R.id.connect);
        mToggleConnectButton.setOnClickListener(this);
        mMicrophonePrivacyButton = (ToggleButton) findViewById(R.id.microphone_privacy);
        mMicrophonePrivacyButton.setOnClickListener(this);
        mCameraPrivacyButton = (ToggleButton) findViewById(R.id.camera_privacy);
        mCameraPrivacyButton.setOnClickListener(this);
        findViewById(R.id.camera_switch).setOnClickListener(this);
        // The layout's debug toggle is hidden, and onClick has no case for it.
        findViewById(R.id.toggle_debug).setVisibility(View.GONE);

        // announce runs before the connector exists, so the tone is already playing while the
        // library initializes.
        announce();

        // The library gets the UI context before initialize; if initialize returns false, no
        // connector is created and no call is started.
        ConnectorPkg.setApplicationUIContext(this);
        if (ConnectorPkg.initialize()) {
            startMibevoConnector();
        }
    }

    /** Names the call; the caller hears the ring tone until the other side answers. */
    void announce() {
        if ("emergency".equals(getIntent().getStringExtra("vtype"))) {
            textCallerName.setText(R.string.ConnectingEmergency);
        } else {
            textCallerName.setText(R.string.ConnectingAmbulance);
        }
        PlayMusic.playAudio(this, R.raw.ring);
    }

    /** Whether this side answers with the connect button instead of joining at once. */
    boolean answers() {
        return false;
    }

    /** Runs when the call has ended normally, before the screen closes. */
    void callEnded() {
    }

    private void startMibevoConnector() {
        mVideoFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The view needs its size before the connector can draw into it.
                mVideoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try {
                    mMibevoConnector = new Connector(mVideoFrame, Connector.ConnectorViewStyle.MIBEVO_CONNECTORVIEWSTYLE_Default, 2, "info@MibevoClient info@MibevoConnector warning", "", 0);
                    // UDP transport is switched off only when the country extra equals "United
                    // Arab Emirates" exactly; a missing extra leaves it on.
                    mMibevoConnector.setUDPTransport(!"United Arab Emirates".equals(getIntent().getStringExtra("country")));
                    // The width and height are known here because this runs after the layout pass.
                    mMibevoConnector.showViewAt(mVideoFrame, 0, 0, mVideoFrame.getWidth(), mVideoFrame.getHeight());
                    // The caller joins at once; the callee answers with the connect button.
                    if (!answers()) {
                        // The toggle is checked first because toggleConnect reads isChecked to
                        // choose between connect and disconnect.
                        mToggleConnectButton.setChecked(true);
                        toggleConnect();
                    }
                } catch (Exception e) {
                    // A failure during setup is only printed; the status text is not changed and
                    // no connect is attempted after it.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Acts on the toggle's current state: checked connects to room vroom with token vtoken,
     * unchecked disconnects. A false return from connect is handled like a failure callback with a
     * null reason.
     */
    void toggleConnect() {
        if (mToggleConnectButton.isChecked()) {
            changeState("Connecting...");
            mConnectionSpinner.setVisibility(View.VISIBLE);
            if (!mMibevoConnector.connect(host, getIntent().getStringExtra("vtoken"), name, getIntent().getStringExtra("vroom"), this)) {
                onFailure(null);
            }
        } else {
            changeState("Disconnecting...");
            mMibevoConnector.disconnect();
        }
    }

    /**
     * Posts the text change to the UI thread, so it can be called from any thread, including the
     * connector callbacks.
     */
    private void changeState(final String status) {
        runOnUiThread(new Runnable() {
            public void run() {
                mToolbarStatus.setText(status);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A ToggleButton flips its checked state before its click listener runs, so each privacy
        // call gets the new state and toggleConnect sees the state the user just chose.
        switch (v.getId()) {
            case R.id.microphone_privacy:
                mMibevoConnector.setMicrophonePrivacy(mMicrophonePrivacyButton.isChecked());
                break;
            case R.id.camera_privacy:
                mMibevoConnector.setCameraPrivacy(mCameraPrivacyButton.isChecked());
                break;
            case R.id.connect:
                toggleConnect();
                break;
            case R.id.camera_switch:
                mMibevoConnector.cycleCamera();
                break;
        }
    }

    @Override
    public void onVideoFrameClicked() {
        // Before the call connects, taps leave the toolbar as it is.
        if (mConnected) {
            mToolbarLayout.setVisibility(mToolbarLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onSuccess() {
        // Joining or answering succeeded, so the ring or alert tone stops.
        mConnected = true;
        PlayMusic.stopAudio();
        changeState("Connected");
        mConnectionSpinner.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFailure(Connector.ConnectorFailReason reason) {
        PlayMusic.stopAudio();
        changeState("Internet Connection Failed");
        mConnectionSpinner.setVisibility(View.INVISIBLE);
        // Unchecking the toggle means the next press flips it back to checked, so toggleConnect
        // tries to connect again.
        mToggleConnectButton.setChecked(false);
    }

    @Override
    public void onDisconnected(Connector.ConnectorDisconnectReason reason) {
        mConnected = false;
        PlayMusic.stopAudio();
        // Only a normal disconnect ends the call and closes the screen; any other reason keeps the
        // screen open with the toggle unchecked so the user can reconnect.
        if (reason == Connector.ConnectorDisconnectReason.MIBEVO_CONNECTORDISCONNECTREASON_Disconnected) {
            callEnded();
            finish();
        } else {
            changeState("Internet Connection Failed");
            mToggleConnectButton.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The connector is null until the frame's first layout, and it stays null if initialize
        // failed.
        if (mMibevoConnector != null) {
            mMibevoConnector.disconnect();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayMusic.stopAudio();
        // Disconnects and disables the connector, then drops the reference; this is skipped when
        // no connector was ever created.
        if (mMibevoConnector != null) {
            mMibevoConnector.disconnect();
            mMibevoConnector.disable();
            mMibevoConnector = null;
        }
        // Marks this user free again on the server.
        startService(new Intent(this, SPEndCall.class));
    }
}
