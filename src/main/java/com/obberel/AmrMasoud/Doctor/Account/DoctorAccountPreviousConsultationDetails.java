/*
 * Like the future-booking details screen, it fills its text views only from the opening intent's
 * extras and makes no request of its own. Instead of call buttons it offers the booking's report
 * and review, and it wires the same five-way profile listener and the earlier-consultations
 * button. The ids, name and phone are copied into fields because the listeners run after onCreate.
 */
package com.obberel.AmrMasoud.Doctor.Account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDContactInformation;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDFamilyHistory;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDHealthInsurance;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDLifeStyle;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDMedicalHistory;
import com.obberel.AmrMasoud.R;

/**
 * Details of one past consultation, opened from previous_Consultation; leads to its report, its
 * review, the patient's profile and the patient's other consultations.
 */
public class DoctorAccountPreviousConsultationDetails extends AppCompatActivity {

    /**
     * Null when the matching extra is absent; every button forwards these values rather than
     * rereading the intent.
     */
    String vbookid, vpid, vdid, vpnamw, vpphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_account_previous_consultation_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Only these five extras outlive onCreate; the remaining booking values are shown once and
        // not kept.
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

        // The report screen receives all three ids, while the review screen below receives only
        // the booking id.
        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DoctorAccountPreviousConsultationDetails.this, DoctorAccountShowReport.class);
                i.putExtra("vbookid", vbookid);
                i.putExtra("vdid", vdid);
                i.putExtra("vpid", vpid);
                startActivity(i);
            }
        });
        // The review is keyed by the booking id alone.
        findViewById(R.id.btn_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DoctorAccountPreviousConsultationDetails.this, DoctorAccountShowReview.class);
                i.putExtra("vbookid", vbookid);
                startActivity(i);
            }
        });

        // Chooses the profile screen from the clicked button's id; btn_insurance falls to the else
        // branch, as would any other view given this listener. Every target gets the same three
        // extras, and a missing phone is sent as the text "null".
        View.OnClickListener profile = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                Intent i = new Intent(DoctorAccountPreviousConsultationDetails.this, target);
                i.putExtra("pid", vpid);
                i.putExtra("pname", vpnamw);
                i.putExtra("vpphone", vpphone == null ? "null" : vpphone);
                startActivity(i);
            }
        };
        // All five profile buttons share one listener instance, so adding a sixth screen needs a
        // new branch there as well as a new setOnClickListener line.
        findViewById(R.id.btn_contact).setOnClickListener(profile);
        findViewById(R.id.btn_medical).setOnClickListener(profile);
        findViewById(R.id.btn_lifestyle).setOnClickListener(profile);
        findViewById(R.id.btn_family).setOnClickListener(profile);
        findViewById(R.id.btn_insurance).setOnClickListener(profile);

        // Only the patient id is forwarded to the list of the patient's earlier consultations.
        findViewById(R.id.btn_pre_consultations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DoctorAccountPreviousConsultationDetails.this, Doctor_PatientPreConsultations.class);
                i.putExtra("pid", vpid);
                startActivity(i);
            }
        });
    }

    /**
     * The up arrow finishes this screen and returns to the one that opened it; other menu items go
     * to the default handler.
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
