/*
 * Robolectric tests that start at the splash screen, use the buttons on the login screen, and
 * check the results in the replacement server's tables ("user", "mail", "geoip") and in the
 * dialogs and toasts the app shows. type, login and confirm come from PatientLoginTest. next()
 * opens whatever screen the app asked for last, and waitFor runs the main looper while replies
 * arrive from background threads. Each test follows one path: doctor sign-up, password reset, the
 * location lookup, or the push token refreshing while logged in and after logout.
 */
package com.obberel.AmrMasoud;

import static com.obberel.AmrMasoud.PatientLoginTest.confirm;
import static com.obberel.AmrMasoud.PatientLoginTest.login;
import static com.obberel.AmrMasoud.PatientLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.Doctor.NewDoctorActivity;
import com.obberel.AmrMasoud.Notification_Calls.FirebaseIDService;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.ForgotPasswordActivity;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.LoginActivity;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Account screens reached from the login screen: doctor sign-up, forgotten password, the location button, the push token. */
public class AccountTest extends AppTest {

    /** The login screen the app opens at. */
    static Activity loginScreen() {
        // No login has been stored yet, so SplashActivity routes to LoginActivity; next() then
        // builds that screen.
        Robolectric.setupActivity(SplashActivity.class);
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }


    /**
     * The helper fills all five fields and ticks both checkboxes before pressing Continue, so only
     * the password and confirmation values vary between calls.
     */
    static void doctorForm(Activity form, String email, String password, String confirmation) {
        type(form, R.id.editname, "Nadia");
        type(form, R.id.editlastname, "Farouk");
        type(form, R.id.editemail, email);
        type(form, R.id.editpassword, password);
        type(form, R.id.editconfpass, confirmation);
        ((CheckBox) form.findViewById(R.id.termsandcondition)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.privacy)).setChecked(true);
        form.findViewById(R.id.continue_button).performClick();
    }

    /**
     * Returns the first user row with this email, or null. A null is how a refused sign-up is
     * shown to have written nothing.
     */
    private Map<String, String> user(String email) {
        return server.rows("user").stream().filter(u -> email.equals(u.get("email"))).findFirst().orElse(null);
    }

    @Test
    public void newDoctorRegistersAndLogsInMismatchedConfirmationIsRefused() throws Exception {
        loginScreen().findViewById(R.id.doctor).performClick();
        Activity form = next();
        assertEquals(NewDoctorActivity.class, form.getClass());
        doctorForm(form, "nadia@clinic.example", "heart42", "heart42");
        // ProgressDialog is a subclass of AlertDialog, so it is excluded. Otherwise the waiting
        // spinner shown during the request would end the wait early.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // Role "3" is the doctor role that SplashActivity sends to DoctorWelcomeNavigation.
        assertEquals("3", user("nadia@clinic.example").get("role"));
        // "Yes": another doctor's form, whose confirmation differs
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity again = next();
        assertEquals(NewDoctorActivity.class, again.getClass());
        // The row count is taken before the second attempt, so the check below proves the
        // mismatched form added no row.
        int users = server.rows("user").size();
        doctorForm(again, "karim@clinic.example", "pulse77", "pulse78");
        shadowOf(Looper.getMainLooper()).idle();
        // The mismatch is caught on the device with a toast, before any request is sent.
        assertEquals(again.getString(R.string.Passwordandconfirmpassworddonotmatch), ShadowToast.getTextOfLatestToast());
        assertEquals(users, server.rows("user").size());
        assertNull(user("karim@clinic.example"));

        again.findViewById(R.id.btn).performClick();
        assertEquals(LoginActivity.class, next().getClass());
        login("nadia@clinic.example", "heart42");
        // Logging in as the newly registered doctor opens the doctor home screen, which shows the
        // stored role took effect.
        waitFor(PatientLoginTest::started);
        assertEquals(DoctorWelcomeNavigation.class, next().getClass());
    }

    @Test
    public void forgottenPasswordIsMailedOnlyToAKnownAddress() throws Exception {
        loginScreen().findViewById(R.id.forgotpass).performClick();
        Activity forgot = next();
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());
        type(forgot, R.id.email, "patient@clinic.example");
        forgot.findViewById(R.id.forgot_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The mail table holds the sent reset mail; for a known address its body carries that
        // account's password.
        Map<String, String> mail = server.rows("mail").get(0);
        assertEquals("patient@clinic.example", mail.get("to"));
        assertEquals("patient123", mail.get("body"));
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.forgotpass).performClick();
        forgot = next();
        type(forgot, R.id.email, "nobody@clinic.example");
        forgot.findViewById(R.id.forgot_button).performClick();
        // An unknown address gets a MaterialDialog with an error text instead of the AlertDialog
        // shown for success.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(forgot.getString(R.string.Thisemailregisteredwithourdatabas), dialogText());
        // The mail table still holds one row, so nothing was mailed for the unknown address.
        assertEquals(1, server.rows("mail").size());
    }

    @Test
    public void myLocationShowsTheGeoIpAnswer() throws Exception {
        loginScreen().findViewById(R.id.myloc).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        JSONObject shown = new JSONObject(dialogText());
        // The expected answer is the geoip row whose ip is "loopback"; the latitude is compared
        // with a tolerance of zero.
        Map<String, String> here = server.rows("geoip").stream().filter(g -> "loopback".equals(g.get("ip"))).findFirst().get();
        assertEquals(here.get("city"), shown.getString("city"));
        assertEquals(here.get("country"), shown.getString("country"));
        assertEquals(here.get("isp"), shown.getString("isp"));
        assertEquals(Double.parseDouble(here.get("lat")), shown.getDouble("lat"), 0);
    }

    @Test
    public void refreshedTokenReachesTheServerOnlyWhileLoggedIn() throws Exception {
        loginScreen();
        login("patient@clinic.example", "patient123");
        waitFor(PatientLoginTest::started);
        Activity home = next();
        assertEquals(PatientWelcomeNavigationActivity.class, home.getClass());
        Map<String, String> patient = user("patient@clinic.example");
        // A different token is planted first, so the wait below can only pass once the refresh has
        // actually reached the server.
        patient.put("token", "earlier-token");
        Robolectric.buildService(FirebaseIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> token.equals(patient.get("token")));
        assertEquals(token, patient.get("token"));

        home.findViewById(R.id.logout).performClick();
        confirm();
        waitFor(PatientLoginTest::started);
        assertEquals(LoginActivity.class, next().getClass());
        // Logging out replaced the stored token with "no".
        assertEquals("no", patient.get("token"));
        Robolectric.buildService(FirebaseIDService.class).create().get().onTokenRefresh();
        // There is no event to wait for here, so the looper is run 40 times at 25 ms, about a
        // second. The token must then still be "no".
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("no", patient.get("token"));
    }
}
