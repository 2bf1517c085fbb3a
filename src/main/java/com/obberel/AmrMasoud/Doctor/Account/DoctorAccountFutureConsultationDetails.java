/*
 * Shows one booking passed entirely through intent extras, with no network load of its own: the
 * extras fill the text views, the ids and patient fields are copied into fields, and the buttons
 * reuse them. A shared listener opens one of five read-only patient profile screens, another opens
 * the patient's earlier consultations, and the two call buttons route through callPatient, which
 * hands every booking value to Makecall. When the extra fromcall is "yes" the call row is hidden.
 */
package com.obberel.AmrMasoud.Doctor.Account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDContactInformation;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDFamilyHistory;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDHealthInsurance;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDLifeStyle;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDMedicalHistory;
import com.obberel.AmrMasoud.Notification_Calls.Makecall;
import com.obberel.AmrMasoud.R;

/**
 * Details of one upcoming consultation, opened from Future_Consultation or, with the extra
 * fromcall "yes", from inside a call (MainActivity3), where the call buttons are hidden.
 */
public class DoctorAccountFutureConsultationDetails extends AppCompatActivity {

    /**
     * Passed as the key argument of every Makecall built by callPatient; nothing changes it at run
     * time.
     */
    final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";
    /**
     * The fixed title, message and type strings handed to Makecall with each call.
     */
    String title_patient = "Patient", msg_patient = "Call From Doctor", type_patient = "patient";
    /**
     * Booking, patient and doctor ids plus the patient's name and phone, kept in fields because
     * the click listeners and callPatient read them after onCreate; each is null when its extra is
     * missing.
     */
    String vbookid, vpid, vdid, vpnamw, vpphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_account_future_consultation_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Only these five extras are kept in fields; the rest are read from the intent again
        // whenever needed, both here and in callPatient.
        vbookid = getIntent().getStringExtra("vbookid");
        vpid = getIntent().getStringExtra("vpid");
        vdid = getIntent().getStringExtra("vdid");
        vpnamw = getIntent().getStringExtra("vpnamw");
        vpphone = getIntent().getStringExtra("vpphone");

        ((TextView) findViewById(R.id.detail_patient)).setText(vpnamw);
        ((TextView) findViewById(R.id.detail_phone)).setText(vpphone);
        ((TextView) findViewById(R.id.detail_bookdate)).setText(getIntent().getStringExtra("vbookdate"));
        ((TextView) findViewById(R.id.detail_createdate)).setText(getIntent().getStringExtra("vcreatedate"));
        ((TextView) findViewById(R.id.detail_meet)).setText(getIntent().getStringExtra("vmeet"));
        ((TextView) findViewById(R.id.detail_purpose)).setText(getIntent().getStringExtra("vpurpose"));
        ((TextView) findViewById(R.id.detail_condition)).setText(getIntent().getStringExtra("vcondition"));
        ((TextView) findViewById(R.id.detail_fees)).setText(getIntent().getStringExtra("vfees"));
        ((TextView) findViewById(R.id.detail_payment)).setText(getIntent().getStringExtra("vpayment"));
        ((TextView) findViewById(R.id.detail_status)).setText(getIntent().getStringExtra("vstatus"));

        ((TextView) findViewById(R.id.detail_images)).setText(getIntent().getStringExtra("vimages"));

        // The patient profile screens take the patient id, name and phone; PDContactInformation
        // treats the text "null" as "no phone".
        View.OnClickListener profile = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the profile screen by the clicked view's id; the else branch covers
                // btn_insurance and would also catch any other view given this listener.
                Class<?> target;
                int id = view.getId();
                if (id == R.id.btn_contact) {
                    target = PDContactInformation.class;
                } else if (id == R.id.btn_medical) {
                    target = PDMedicalHistory.class;
                } else if (id == R.id.btn_lifestyle) {
                    target = PDLifeStyle.class;
                } else if (id == R.id.btn_family) {
                    target = PDFamilyHistory.class;
                } else {
                    target = PDHealthInsurance.class;
                }
                Intent i = new Intent(DoctorAccountFutureConsultationDetails.this, target);
                i.putExtra("pid", vpid);
                i.putExtra("pname", vpnamw);
                i.putExtra("vpphone", vpphone == null ? "null" : vpphone);
                startActivity(i);
            }
        };
        findViewById(R.id.btn_contact).setOnClickListener(profile);
        findViewById(R.id.btn_medical).setOnClickListener(profile);
        findViewById(R.id.btn_lifestyle).setOnClickListener(profile);
        findViewById(R.id.btn_family).setOnClickListener(profile);
        findViewById(R.id.btn_insurance).setOnClickListener(profile);

        // The patient's earlier consultations are opened with the patient id only.
        Button preConsultations = (Button) findViewById(R.id.btn_pre_consultations);
        preConsultations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DoctorAccountFutureConsultationDetails.this, Doctor_PatientPreConsultations.class);
                i.putExtra("pid", vpid);
                startActivity(i);
            }
        });

        LinearLayout callLayout = (LinearLayout) findViewById(R.id.call_layout);
        // Opened from a running call: the call is already there, so no new one is offered.
        if ("yes".equals(getIntent().getStringExtra("fromcall"))) {
            callLayout.setVisibility(View.GONE);
        }
        // Both call buttons share callPatient and differ only in the mode string, "video" or
        // "audio", passed as its last Makecall argument.
        findViewById(R.id.btn_video_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPatient("video");
            }
        });
        findViewById(R.id.btn_audio_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPatient("audio");
            }
        });
    }

    /**
     * Calls the patient of this booking the same way DoctorReport does.
     */
    void callPatient(String audio_or_video) {
        // Arguments are positional, so their order must match Makecall's constructor: the three
        // message strings, patient and doctor ids, then the booking fields read again from the
        // intent, the patient's name, the literal "no", the phone, an empty string and the call
        // mode. The patient and doctor ids appear twice, once after the message strings and again
        // after the booking id.
        Makecall makecallObj = new Makecall(DoctorAccountFutureConsultationDetails.this, SERVER_KEY,
                title_patient, msg_patient, type_patient, vpid, vdid,
                vbookid
                , vpid
                , vdid
                , getIntent().getStringExtra("vshare")
                , getIntent().getStringExtra("vmeet")
                , getIntent().getStringExtra("vpurpose")
                , getIntent().getStringExtra("vcondition")
                , getIntent().getStringExtra("vfees")
                , getIntent().getStringExtra("vpayment")
                , getIntent().getStringExtra("vbookdate")
                , getIntent().getStringExtra("vcreatedate")
                , getIntent().getStringExtra("vstatus")
                , getIntent().getStringExtra("vimages")
                , vpnamw
                , "no", vpphone, "", audio_or_video
        );
        // Each tap builds a fresh Makecall and then calls get_user_token on it; the object is not
        // kept in a field.
        makecallObj.get_user_token();
    }


    /**
     * The toolbar's up arrow finishes this screen and returns to the one that opened it, whether
     * the list or the running call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
