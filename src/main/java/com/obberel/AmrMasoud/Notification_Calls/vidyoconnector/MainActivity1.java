package com.obberel.AmrMasoud.Notification_Calls.vidyoconnector;

import android.content.Intent;

import app.PlayMusic;

import com.obberel.AmrMasoud.OtherCalls.SPCallAgain;
import com.obberel.AmrMasoud.R;

/**
 * Ward call screen. The ward account (role "3") is called through a push: it hears the alert tone
 * and answers with the connect button; when the call ends it can call the caller ("curUserId")
 * back. Anyone else is the caller: it joins the room "vroom" at once and rings until answered.
 */
public class MainActivity1 extends MainActivity {

    @Override
    boolean answers() {
        // The role is read again on each call. A missing role counts as the caller.
        return "3".equals(getSharedPreferences("LOGINCHECK", MODE_PRIVATE).getString("role", null));
    }

    @Override
    void announce() {
        // The ward hears the alert tone and waits for its own tap. The caller hears the ring tone
        // while it joins at once.
        if (answers()) {
            textCallerName.setText(R.string.CallFromPatientWard);
            PlayMusic.playAudio(this, R.raw.alert);
        } else {
            textCallerName.setText(getString(R.string.Connecting) + " " + getString(R.string.p1ward));
            PlayMusic.playAudio(this, R.raw.ring);
        }
    }

    @Override
    void callEnded() {
        String curUserId = getIntent().getStringExtra("curUserId");
        // Only the ward offers a call back, and only when curUserId is present and non-empty.
        // vtype, vroom and vuser are passed on unchanged.
        if (answers() && curUserId != null && !curUserId.equals("")) {
            Intent nfc = new Intent(this, SPCallAgain.class);
            nfc.putExtra("curUserId", curUserId);
            nfc.putExtra("vtype", getIntent().getStringExtra("vtype"));
            nfc.putExtra("vroom", getIntent().getStringExtra("vroom"));
            nfc.putExtra("vuser", getIntent().getStringExtra("vuser"));
            startActivity(nfc);
        }
    }
}
