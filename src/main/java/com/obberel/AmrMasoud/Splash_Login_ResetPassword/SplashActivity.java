package com.obberel.AmrMasoud.Splash_Login_ResetPassword;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.R;

/**
 * Launcher. Stores the backend's base URL under "web_url", then opens the home screen of the
 * stored login (patient or doctor) or the login screen.
 */
public class SplashActivity extends AppCompatActivity {
    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;
    String userid, userrole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Every screen appends its script name to this value, so it ends with "/".
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        editor = sharedpreferences_url.edit();
        // Rewritten on every launch, so a changed server_url takes effect at the next start.
        // commit() stores it before the next screen can read it.
        editor.putString("web_url", getString(R.string.server_url)).commit();

        // LoginActivity writes ID and UserRole ("2" patient, "3" doctor) only after a login.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        userid = sharedpreferences.getString("ID", null);
        userrole = sharedpreferences.getString("UserRole", null);

        Intent intent;
        // A missing or empty ID, or any role other than "2" or "3", falls through to the login
        // screen.
        if (userid != null && !userid.equals("") && "2".equals(userrole)) {
            intent = new Intent(SplashActivity.this, PatientWelcomeNavigationActivity.class);
        } else if (userid != null && !userid.equals("") && "3".equals(userrole)) {
            intent = new Intent(SplashActivity.this, DoctorWelcomeNavigation.class);
        } else {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing here means Back from the next screen leaves the app instead of returning to
        // the splash.
        finish();
    }
}
