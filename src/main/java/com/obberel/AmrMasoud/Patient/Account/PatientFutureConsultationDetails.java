/*
 * Fills a read-only page with one upcoming booking, taken entirely from the intent's string
 * extras; nothing is loaded from the network. Each text view shows its extra as given, so a
 * missing extra leaves that view empty. Only the share flag is turned into a yes or no label. The
 * up arrow and the back key both close the page.
 */
package com.obberel.AmrMasoud.Patient.Account;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.obberel.AmrMasoud.R;

/**
 * Details of one upcoming booking of the patient, as passed by PatientFutureConsultations.
 */
public class PatientFutureConsultationDetails extends AppCompatActivity {
    /**
     * One view per booking field; txtshare is the only one that is not filled directly from an
     * extra.
     */
    TextView txtdoctor, txtbookdate, txtmeet, txtpurpose, txtcondition, txtfees, txtpayment, txtstatus, txtshare, txtcreatedate, txtimages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_future_consultation_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtdoctor = (TextView) findViewById(R.id.txtdoctor);
        txtbookdate = (TextView) findViewById(R.id.txtbookdate);
        txtmeet = (TextView) findViewById(R.id.txtmeet);
        txtpurpose = (TextView) findViewById(R.id.txtpurpose);
        txtcondition = (TextView) findViewById(R.id.txtcondition);
        txtfees = (TextView) findViewById(R.id.txtfees);
        txtpayment = (TextView) findViewById(R.id.txtpayment);
        txtstatus = (TextView) findViewById(R.id.txtstatus);
        txtshare = (TextView) findViewById(R.id.txtshare);
        txtcreatedate = (TextView) findViewById(R.id.txtcreatedate);
        txtimages = (TextView) findViewById(R.id.txtimages);

        // vpnamw holds the doctor's name on the patient's lists.
        txtdoctor.setText(getIntent().getStringExtra("vpnamw"));
        txtbookdate.setText(getIntent().getStringExtra("vbookdate"));
        txtmeet.setText(getIntent().getStringExtra("vmeet"));
        txtpurpose.setText(getIntent().getStringExtra("vpurpose"));
        txtcondition.setText(getIntent().getStringExtra("vcondition"));
        txtfees.setText(getIntent().getStringExtra("vfees"));
        txtpayment.setText(getIntent().getStringExtra("vpayment"));
        txtstatus.setText(getIntent().getStringExtra("vstatus"));
        txtcreatedate.setText(getIntent().getStringExtra("vcreatedate"));
        txtimages.setText(getIntent().getStringExtra("vimages"));
        // BookAppoinment sends "1" when the patient shares the medical record, else "0".
        if ("1".equals(getIntent().getStringExtra("vshare"))) {
            txtshare.setText(R.string.yes1);
        } else {
            // Any other value, including a missing extra, shows no.
            txtshare.setText(R.string.no1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing returns to the screen underneath, which is the list that opened this page.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
