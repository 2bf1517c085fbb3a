/*
 * A menu screen with two tappable rows: one starts Future_Consultation, the other
 * previous_Consultation, each on top of this activity so Back returns here. The toolbar's up arrow
 * closes the screen rather than navigating to a parent.
 */
package com.obberel.AmrMasoud.Doctor.Account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.obberel.AmrMasoud.R;

/**
 * The doctor's account hub: opens the future and the previous consultations lists.
 */
public class DoctorAccount extends AppCompatActivity {

    /**
     * Row containers from the layout; their listeners are set once in onCreate and hold no other
     * state.
     */
    LinearLayout future, previous;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_account);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        future = (LinearLayout) findViewById(R.id.future);
        previous = (LinearLayout) findViewById(R.id.previous);

        future.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DoctorAccount.this, Future_Consultation.class));
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DoctorAccount.this, previous_Consultation.class));
            }
        });
    }

    /**
     * The up arrow arrives as android.R.id.home; finishing here returns to whatever screen opened
     * the hub, and other items fall through to the default handling.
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
