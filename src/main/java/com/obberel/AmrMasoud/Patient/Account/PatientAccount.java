/*
 * Shows the patient's account page with two rows. The first row opens the list of upcoming
 * consultations and the second the list of previous ones, each on top of this page. The toolbar's
 * up arrow and the back key both just close this page.
 */
package com.obberel.AmrMasoud.Patient.Account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.obberel.AmrMasoud.R;

/**
 * The patient's "my account" page: leads to the upcoming and the previous consultations.
 */
public class PatientAccount extends AppCompatActivity {
    /**
     * fut_app opens PatientFutureConsultations and pre_app opens PatientPreviousConsultations.
     */
    LinearLayout fut_app, pre_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_account);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // onOptionsItemSelected handles the up arrow as a plain finish, not as navigation to a
        // parent screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        fut_app = (LinearLayout) findViewById(R.id.fut_app);
        pre_app = (LinearLayout) findViewById(R.id.pre_app);

        fut_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PatientAccount.this, PatientFutureConsultations.class);
                startActivity(i);
            }
        });

        pre_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PatientAccount.this, PatientPreviousConsultations.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
