/*
 * Tests the patient profile screens opened from the home screen's drawer after the seeded patient
 * logs in. open and loaded return a screen only after its loading dialog has closed, so its fields
 * hold the saved data. Each test fills a form, checks the row written to the test server, reopens
 * the screen, and where there is one, checks the doctor's read-only copy. robolectricSpinners
 * clears the spinner system property that one test sets, so later tests run with Robolectric's
 * default spinner handling.
 */
package com.obberel.AmrMasoud;

import static com.obberel.AmrMasoud.PatientLoginTest.login;
import static com.obberel.AmrMasoud.PatientLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDContactInformation;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDHealthInsurance;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileContactInformation;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileMedicalHistory;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A logged-in patient fills in the profile steps from the drawer; a contact form without a date of birth is not sent. */
public class PatientProfileTest extends AppTest {

    /** Logs the seeded patient in and opens the given drawer item of the patient home screen once its data has loaded. */
    static Activity openFromHome(int item) throws Exception {
        // Splash, discard its login screen, log in, take the home screen, then open the drawer
        // item on it.
        Robolectric.setupActivity(SplashActivity.class);
        next();
        login("patient@clinic.example", "patient123");
        waitFor(PatientLoginTest::started);
        return open(next(), item);
    }

    static Activity open(Activity from, int item) throws Exception {
        ((NavigationView) from.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Running the drawer item's handler starts the screen. loaded then takes it.
        return loaded();
    }

    /** Starts the screen the app asked for and waits until its loading dialog is gone. */
    static Activity loaded() throws Exception {
        // Assumes the new screen shows a dialog while it loads. The wait ends once the latest
        // dialog is no longer showing.
        Activity a = next();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    static Spinner spinner(Activity a, int id) {
        // Throws ClassCastException if id is not a Spinner.
        return (Spinner) a.findViewById(id);
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void robolectricSpinners() {
        // Clears the property after every test, pass or fail, so it does not reach other tests.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void contactInformationIsSavedAndShownAgain() throws Exception {
        Activity contact = openFromHome(R.id.contact);
        // The saved first name is already loaded when the form opens.
        assertEquals("Omar", text(contact, R.id.editfirstname));
        // Months are zero-based, so 4 is May. The row stores "12/5/1985", with no zero padding.
        pickDate(contact, R.id.select_date_from, 1985, 4, 12);
        type(contact, R.id.editweight, "72");
        type(contact, R.id.editheight, "178");
        type(contact, R.id.editoccup, "Engineer");
        type(contact, R.id.editadd, "Marina Walk 5");
        type(contact, R.id.editname1, "Sara Khalil");
        type(contact, R.id.editphone1, "971500000200");
        type(contact, R.id.editname2, "Adel Khalil");
        type(contact, R.id.editphone2, "971500000201");
        // The spinner positions are stored as their numbers: sex "1", marital_status "2".
        spinner(contact, R.id.sexspinner).setSelection(1);
        spinner(contact, R.id.maritalspinner).setSelection(2);
        // another country, then one of its cities once they are loaded
        Spinner country = spinner(contact, R.id.countryspinner), city = spinner(contact, R.id.cityspinner);
        // as on Android, a spinner reports a selection once it is laid out: Robolectric's own way reports each
        // setSelection at once, and setSelection(-1) (the old city, not among the new ones) as a selection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Picking a country loads its cities, so the test waits for "Alexandria" to appear before
        // selecting it.
        country.setSelection(((ArrayAdapter<String>) country.getAdapter()).getPosition("Egypt"));
        waitFor(() -> ((ArrayAdapter<String>) city.getAdapter()).getPosition("Alexandria") >= 0);
        city.setSelection(((ArrayAdapter<String>) city.getAdapter()).getPosition("Alexandria"));
        // Runs the main looper so that the spinner selections are reported before continue reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        contact.findViewById(R.id.continue_button).performClick();
        waitFor(PatientLoginTest::started);
        Activity medical = loaded();
        assertEquals(PatientProfileMedicalHistory.class, medical.getClass());

        Map<String, String> row = server.rows("contact").get(0);
        // Row 0 is the contact row just saved.
        assertEquals("12/5/1985", row.get("dob"));
        assertEquals("1", row.get("sex"));
        assertEquals("2", row.get("marital_status"));
        assertEquals("971500000201", row.get("emr_mobile1"));

        contact = open(medical, R.id.contact);
        assertEquals(PatientProfileContactInformation.class, contact.getClass());
        assertEquals("12/5/1985", text(contact, R.id.date_from));
        assertEquals("Marina Walk 5", text(contact, R.id.editadd));
        assertEquals("971500000200", text(contact, R.id.editphone1));
        assertEquals(2, spinner(contact, R.id.maritalspinner).getSelectedItemPosition());
        Activity reopened = contact;
        // The city is restored only after the country's cities load again, so the test waits for
        // it.
        waitFor(() -> "Alexandria".equals(spinner(reopened, R.id.cityspinner).getSelectedItem()));
        assertEquals("Egypt", spinner(contact, R.id.countryspinner).getSelectedItem());
        assertEquals("Alexandria", spinner(contact, R.id.cityspinner).getSelectedItem());

        // the doctor's read-only copy, opened as a booking's details open it
        Activity doctorView = Robolectric.buildActivity(PDContactInformation.class, new Intent().putExtra("pid", "12180")
                .putExtra("pname", "Omar Khalil").putExtra("vpphone", "971500000100")).setup().get();
        // On the doctor's copy, cityspinner and countryspinner are read as plain text.
        waitFor(() -> text(doctorView, R.id.cityspinner).equals("Alexandria"));
        assertEquals("Egypt", text(doctorView, R.id.countryspinner));
        assertEquals("Alexandria", text(doctorView, R.id.cityspinner));
    }

    @Test
    public void chronicIllnessIsSavedAndListed() throws Exception {
        Activity medical = openFromHome(R.id.medical);
        Spinner year = spinner(medical, R.id.fromedit);
        type(medical, R.id.conditionedit, "Asthma");
        type(medical, R.id.treatmentedit, "Inhaler");
        // Selects "2010" by its position in the year spinner's adapter.
        year.setSelection(((ArrayAdapter) year.getAdapter()).getPosition("2010"));
        // Runs the main looper so the year selection is reported before the form is sent.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup form = (ViewGroup) medical.findViewById(R.id.treatmentedit).getParent();
        // The add button is found by position, as the view after treatmentedit in the same parent.
        form.getChildAt(form.indexOfChild(medical.findViewById(R.id.treatmentedit)) + 1).performClick();
        waitFor(PatientLoginTest::started);
        Activity again = loaded();
        assertEquals(PatientProfileMedicalHistory.class, again.getClass());

        Map<String, String> row = server.rows("chronic").get(0);
        assertEquals("Asthma", row.get("conditions"));
        assertEquals("2010", row.get("year"));
        assertEquals("Inhaler", row.get("treatment"));
        // The saved condition appears somewhere under avglinear on the reloaded screen.
        assertTrue(shows(again.findViewById(R.id.avglinear), "Asthma"));
    }

    static void pickDate(Activity a, int id, int year, int month, int day) throws Exception {
        // Clicking the field opens a DatePickerDialog. The date is set on it and confirmed as a
        // user would.
        a.findViewById(id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as in DatePickerDialog.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the date listener's changes reach the field before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void healthInsuranceIsSavedAndShownToTheDoctor() throws Exception {
        // Clears the insurance rows so the form opens empty, which the company check confirms.
        server.rows("insurance").clear();
        Activity insurance = openFromHome(R.id.insurance);
        assertEquals("", text(insurance, R.id.company));
        type(insurance, R.id.company, "Nile Care");
        type(insurance, R.id.name, "Omar Khalil");
        type(insurance, R.id.policyid, "NC-777");
        type(insurance, R.id.secdid, "B2");
        pickDate(insurance, R.id.date_from, 1985, 4, 12);
        // Month 0 is January, so 2031-0-31 is shown as "31/01/2031". The date of birth is shown as
        // "12/05/1985", zero-padded, unlike the contact form.
        pickDate(insurance, R.id.expdate, 2031, 0, 31);
        insurance.findViewById(R.id.continue_button).performClick();
        waitFor(PatientLoginTest::started);
        // Saving insurance goes back to the home screen, where the drawer reopens the form.
        Activity home = loaded();

        Activity again = open(home, R.id.insurance);
        assertEquals("Nile Care", text(again, R.id.company));
        assertEquals("NC-777", text(again, R.id.policyid));
        assertEquals("12/05/1985", text(again, R.id.date_from));
        assertEquals("31/01/2031", text(again, R.id.expdate));

        // the doctor's read-only copy, opened as a booking's details open it
        Activity doctorView = Robolectric.buildActivity(PDHealthInsurance.class, new Intent().putExtra("pid", "12180")).setup().get();
        waitFor(() -> text(doctorView, R.id.company).equals("Nile Care"));
        assertEquals("B2", text(doctorView, R.id.secdid));
        assertEquals("2031", text(doctorView, R.id.expyear));
    }

    @Test
    public void contactFormWithoutDateOfBirthIsNotSent() throws Exception {
        Activity contact = openFromHome(R.id.contact);
        type(contact, R.id.editphone1, "971500000200");
        type(contact, R.id.editphone2, "971500000201");
        spinner(contact, R.id.sexspinner).setSelection(1);
        spinner(contact, R.id.maritalspinner).setSelection(1);
        contact.findViewById(R.id.continue_button).performClick();
        // Runs any posted work first, so the checks below do not pass only because they ran too
        // early.
        shadowOf(Looper.getMainLooper()).idle();
        // With no date of birth, a toast asks for one and nothing is written or started.
        assertEquals(contact.getString(R.string.Selectdateofbirth), ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("contact").isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    static boolean shows(View v, String text) {
        // Searches depth-first and returns true at the first TextView, including subclasses such
        // as Button, whose whole text equals text. Views that are neither a TextView nor a
        // ViewGroup return false.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
