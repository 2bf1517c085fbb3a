/*
 * Tests login and patient sign-up and provides helpers the other test classes import. type fills a
 * field, login starts a fresh login screen and submits it, started tells whether the app has asked
 * for a screen, and confirm presses the positive button of the latest dialog. The usual sequence
 * is an action, then waitFor(PatientLoginTest::started), then next() to take the requested screen.
 */
package com.obberel.AmrMasoud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Patient.NewPatientActivity;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app starts at its login screen; a patient signs up and logs in; a wrong password is refused. */
public class PatientLoginTest extends AppTest {

    /**
     * Sets the text directly, without key events. Throws ClassCastException if id is not an
     * EditText.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Activity login(String email, String password) {
        // Starts its own LoginActivity instead of using the one splash asked for, and returns it
        // so callers can read its strings.
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    static boolean started() {
        // Peeks at the request without taking it, so the next() that follows still gets the
        // screen.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Answers yes to the app's confirmation dialog. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void appStartsAtTheLoginScreen() {
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(LoginActivity.class, next().getClass());
    }

    @Test
    public void patientSignsUpThenLogsIn() throws Exception {
        Robolectric.setupActivity(SplashActivity.class);
        // The login screen's "patient" button opens sign-up.
        next().findViewById(R.id.patient).performClick();
        Activity signUp = next();
        assertEquals(NewPatientActivity.class, signUp.getClass());
        type(signUp, R.id.editname, "Huda");
        type(signUp, R.id.editlastname, "Saleh");
        type(signUp, R.id.editphone, "971555123456");
        type(signUp, R.id.editemail, "huda@mail.example");
        type(signUp, R.id.editpassword, "secret1");
        type(signUp, R.id.editconfpass, "secret1");
        ((Spinner) signUp.findViewById(R.id.hearspinner)).setSelection(1);
        ((CheckBox) signUp.findViewById(R.id.termsandcondition)).setChecked(true);
        ((CheckBox) signUp.findViewById(R.id.privacy)).setChecked(true);
        waitFor(() -> false);
        signUp.findViewById(R.id.continue_button).performClick();
        // Sign-up asks for confirmation in an AlertDialog before it registers.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm();
        waitFor(PatientLoginTest::started);
        Activity home = next();
        assertEquals(PatientWelcomeNavigationActivity.class, home.getClass());

        // Logout also asks for confirmation, then returns to the login screen. The same
        // credentials then log in.
        home.findViewById(R.id.logout).performClick();
        confirm();
        waitFor(PatientLoginTest::started);
        assertEquals(LoginActivity.class, next().getClass());
        login("huda@mail.example", "secret1");
        waitFor(PatientLoginTest::started);
        assertEquals(PatientWelcomeNavigationActivity.class, next().getClass());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Robolectric.setupActivity(SplashActivity.class);
        next();
        Activity login = login("patient@clinic.example", "not-the-password");
        // Waits for a dialog other than the ProgressDialog so the error dialog is the one read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_content)).getText().toString()
                .equals(login.getString(R.string.EmailIdorPasswordisnotcorrect)));
        // A wrong password starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void emailWithDigitsAndSubdomainLogsIn() throws Exception {
        // A patient row (role 2) whose email has a digit in a subdomain and mixed case. Logging in
        // with it reaches the patient home.
        server.add("user", "user_id=12190|role=2|type=|email=sara.k@mail2.Clinic.example|password=sara123|fname=Sara|lname=Kamal|phone=971500000190");
        Robolectric.setupActivity(SplashActivity.class);
        next();
        login("sara.k@mail2.Clinic.example", "sara123");
        waitFor(PatientLoginTest::started);
        assertEquals(PatientWelcomeNavigationActivity.class, next().getClass());
    }
}
