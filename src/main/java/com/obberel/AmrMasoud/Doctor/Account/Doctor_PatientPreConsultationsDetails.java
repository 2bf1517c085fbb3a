/*
 * Read-only view of one booking from the opening intent's extras, with no phone row, no profile
 * buttons and no call buttons. Only the booking, patient and doctor ids are kept in fields,
 * because the report and review buttons need them after onCreate; the patient name and the other
 * booking values are displayed once and then dropped.
 */
package com.obberel.AmrMasoud.Doctor.Account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obberel.AmrMasoud.R;

/**
 * One of a patient's earlier consultations (with any doctor, named by "vpnamw"), opened from
 * Doctor_PatientPreConsultations; leads to its report and review.
 */
public class Doctor_PatientPreConsultationsDetails extends AppCompatActivity {

    /**
     * Null when the extra is missing; read by the click listeners, not by the display code in
     * onCreate.
     */
    String vbookid, vpid, vdid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor__patient_pre_consultations_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The keys must match those the starting list puts in; a renamed key simply yields null
        // here.
        vbookid = getIntent().getStringExtra("vbookid");
        vpid = getIntent().getStringExtra("vpid");
        vdid = getIntent().getStringExtra("vdid");

        ((TextView) findViewById(R.id.detail_patient)).setText(getIntent().getStringExtra("vpnamw"));
        ((TextView) findViewById(R.id.detail_bookdate)).setText(getIntent().getStringExtra("vbookdate"));
        ((TextView) findViewById(R.id.detail_createdate)).setText(getIntent().getStringExtra("vcreatedate"));
        ((TextView) findViewById(R.id.detail_meet)).setText(getIntent().getStringExtra("vmeet"));
        ((TextView) findViewById(R.id.detail_purpose)).setText(getIntent().getStringExtra("vpurpose"));
        ((TextView) findViewById(R.id.detail_condition)).setText(getIntent().getStringExtra("vcondition"));
        ((TextView) findViewById(R.id.detail_fees)).setText(getIntent().getStringExtra("vfees"));
        ((TextView) findViewById(R.id.detail_payment)).setText(getIntent().getStringExtra("vpayment"));
        ((TextView) findViewById(R.id.detail_status)).setText(getIntent().getStringExtra("vstatus"));

        ((TextView) findViewById(R.id.detail_images)).setText(getIntent().getStringExtra("vimages"));

        // Sends the same three ids as the other details screens do, so the report opens the same
        // way from either path.
        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Doctor_PatientPreConsultationsDetails.this, DoctorAccountShowReport.class);
                i.putExtra("vbookid", vbookid);
                i.putExtra("vdid", vdid);
                i.putExtra("vpid", vpid);
                startActivity(i);
            }
        });
        // The review screen needs only the booking id.
        findViewById(R.id.btn_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Doctor_PatientPreConsultationsDetails.this, DoctorAccountShowReview.class);
                i.putExtra("vbookid", vbookid);
                startActivity(i);
            }
        });
    }

    /**
     * The up arrow finishes this screen and returns to the one that opened it; other items fall
     * through to the default handling.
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
