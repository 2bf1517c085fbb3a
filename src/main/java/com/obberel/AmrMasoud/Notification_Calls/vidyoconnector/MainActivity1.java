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

import com.obberel.AmrMasoud.OtherCalls.SPCallAgain;
import com.obberel.AmrMasoud.R;
import com.obberel.AmrMasoud.messaging.SPEndCall;
import com.mibevo.MibevoClient.Connector.Connector;
import com.mibevo.MibevoClient.Connector.ConnectorPkg;

/**
 * Ward call screen. The ward account (role "3") is called through a push: it hears the alert tone
 * and answers with the connect button; when the call ends it can call the caller ("curUserId")
 * back. Anyone else is the caller: it joins the room "vroom" at once and rings until answered.
 */
public class MainActivity1 extends Activity implements View.OnClickListener, Connector.IConnect, IVideoFrameListener {
    String host = "prod.mibevo.io";
    String name = "";

    private LinearLayout mToolbarLayout;
    private VideoFrameLayout mVideoFrame;
    private TextView mToolbarStatus;
    private ProgressBar mConnectionSpinner;
    private TextView textCallerName;
    private ToggleButton mToggleConnectButton, mMicrophonePrivacyButton, mCameraPrivacyButton;
    private Connector mMibevoConnector = null;
    private boolean mConnected = false;
    private boolean mCallee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        mToolbarLayout = (LinearLayout) findViewById(R.id.toolbarLayout);
        mVideoFrame = (VideoFrameLayout) findViewById(R.id.videoFrame);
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
        findViewById(R.id.toggle_debug).setVisibility(View.GONE);

        mCallee = "3".equals(getSharedPreferences("LOGINCHECK", MODE_PRIVATE).getString("role", null));
        if (mCallee) {
            textCallerName.setText(R.string.CallFromPatientWard);
            PlayMusic.playAudio(this, R.raw.alert);
        } else {
            textCallerName.setText(getString(R.string.Connecting) + " " + getString(R.string.p1ward));
            // The caller hears the ring tone until the other side answers.
            PlayMusic.playAudio(this, R.raw.ring);
        }

        ConnectorPkg.setApplicationUIContext(this);
        if (ConnectorPkg.initialize()) {
            startMibevoConnector();
        }
    }

    private void startMibevoConnector() {
        mVideoFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The view needs its size before the connector can draw into it.
                mVideoFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try {
                    mMibevoConnector = new Connector(mVideoFrame, Connector.ConnectorViewStyle.MIBEVO_CONNECTORVIEWSTYLE_Default, 2, "info@MibevoClient info@MibevoConnector warning", "", 0);
                    mMibevoConnector.setUDPTransport(!"United Arab Emirates".equals(getIntent().getStringExtra("country")));
                    mMibevoConnector.showViewAt(mVideoFrame, 0, 0, mVideoFrame.getWidth(), mVideoFrame.getHeight());
                    // The caller joins at once; the ward answers with the connect button.
                    if (!mCallee) {
                        mToggleConnectButton.setChecked(true);
                        toggleConnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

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

    private void changeState(final String status) {
        runOnUiThread(new Runnable() {
            public void run() {
                mToolbarStatus.setText(status);
            }
        });
    }

    @Override
    public void onClick(View v) {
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
        if (mConnected) {
            mToolbarLayout.setVisibility(mToolbarLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onSuccess() {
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
        mToggleConnectButton.setChecked(false);
    }

    @Override
    public void onDisconnected(Connector.ConnectorDisconnectReason reason) {
        mConnected = false;
        PlayMusic.stopAudio();
        if (reason == Connector.ConnectorDisconnectReason.MIBEVO_CONNECTORDISCONNECTREASON_Disconnected) {
            String curUserId = getIntent().getStringExtra("curUserId");
            if (mCallee && curUserId != null && !curUserId.equals("")) {
                Intent nfc = new Intent(this, SPCallAgain.class);
                nfc.putExtra("curUserId", curUserId);
                nfc.putExtra("vtype", getIntent().getStringExtra("vtype"));
                nfc.putExtra("vroom", getIntent().getStringExtra("vroom"));
                nfc.putExtra("vuser", getIntent().getStringExtra("vuser"));
                startActivity(nfc);
            }
            finish();
        } else {
            changeState("Internet Connection Failed");
            mToggleConnectButton.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (mMibevoConnector != null) {
            mMibevoConnector.disconnect();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayMusic.stopAudio();
        // Frees the call of this type on the server.
        Intent intent = new Intent(this, SPEndCall.class);
        intent.putExtra("vtype", getIntent().getStringExtra("vtype"));
        startService(intent);
    }
}
