/*
 * Confirms a finished payment and sends the patient back to the home screen. The next button, the
 * close icon and the back key each start PatientWelcomeNavigationActivity as the root of a fresh
 * task and then finish this screen, so no booking screen stays on the back stack. On creation it
 * also reads the logged-in user's role, email, name and id from the "LOGINCHECK" preferences into
 * fields.
 */
package com.obberel.AmrMasoud.Patient.BookAppointment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.R;

public class PaymentDone extends Activity {
    Button next;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    ImageView close;
    String userid,useremail,username,userrole;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymentdialog);
        next=(Button)findViewById(R.id.next);

        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Each value is null when the login preferences hold no entry under its key.
        userrole=sharedpreferences.getString("UserRole",null);
        useremail=sharedpreferences.getString("EmailId",null);
        username=sharedpreferences.getString("UserName",null);
        userid=sharedpreferences.getString("ID",null);
        close=(ImageView)findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent noLanguage = new Intent(PaymentDone.this, PatientWelcomeNavigationActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity of the current task, so
                // back from home cannot return to the payment flow.
                noLanguage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(noLanguage);
                finish();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent noLanguage = new Intent(PaymentDone.this, PatientWelcomeNavigationActivity.class);
                noLanguage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(noLanguage);
                finish();
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back never returns to the previous screen; like the two buttons, it restarts the home
        // screen, and any exception in doing so is swallowed, leaving this screen open.
        try {
            Intent myIntent23 = new Intent(PaymentDone.this, PatientWelcomeNavigationActivity.class);
            myIntent23.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent23);
            finish();
        } catch (Exception e) {

        }
    }

}
