/*
 * Tests the doctor's side: log in, then check that what the doctor saves is what patients and
 * later screens read back. The tests cover a CV upload downloaded on a patient's doctor page, a
 * video fee shown on that page, a booked patient's read-only profile, and a refused password
 * change. doctorHome is static and is also used by DoctorHomeTest. drawer, text and row are small
 * helpers for the navigation drawer, text views and server rows.
 */
package com.obberel.AmrMasoud;

import static com.obberel.AmrMasoud.PatientLoginTest.login;
import static com.obberel.AmrMasoud.PatientLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obberel.AmrMasoud.Doctor.Account.DoctorAccount;
import com.obberel.AmrMasoud.Doctor.Account.DoctorAccountFutureConsultationDetails;
import com.obberel.AmrMasoud.Doctor.Account.Future_Consultation;
import com.obberel.AmrMasoud.Doctor.Account.PatientProfileViewOnly.PDContactInformation;
import com.obberel.AmrMasoud.Doctor.Home.DocotorChangePassword;
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileChargesPayment;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileEducation;
import com.obberel.AmrMasoud.Patient.BookAppointment.DoctorPageActivity;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import java.util.Map;

/** A doctor logs in, uploads the CV patients see, keeps the fees patients see, opens a booked patient's profile; a wrong old password is refused. */
public class DoctorTest extends AppTest {

    /**
     * Splash, then discard its login screen, then log in through a fresh login screen and take the
     * doctor home screen that login starts.
     */
    static Activity doctorHome() throws InterruptedException {
        Robolectric.setupActivity(SplashActivity.class);
        next();
        login("doctor@clinic.example", "doctor123");
        waitFor(PatientLoginTest::started);
        Activity home = next();
        assertEquals(DoctorWelcomeNavigation.class, home.getClass());
        return home;
    }

    /** Opens a drawer entry as a tap on it does. */
    private static Activity drawer(Activity a, int item) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The drawer item's handler starts a screen, and next() returns that screen.
        return next();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Map<String, String> row(String table, String key, String value) {
        // Returns the first row whose key equals value. value.equals keeps rows without that key
        // from throwing. If no row matches, Optional.get throws NoSuchElementException.
        return server.rows(table).stream().filter(r -> value.equals(r.get(key))).findFirst().get();
    }

    @Test
    public void uploadedCvIsTheDoctorsCv() throws Exception {
        Activity home = doctorHome();
        home.findViewById(R.id.profile).performClick();
        // The first profile step, contact information, is passed through to reach education.
        next().findViewById(R.id.continue_button).performClick();
        Activity education = next();
        assertEquals(DoctorProfileEducation.class, education.getClass());
        File pdf = File.createTempFile("resume", ".pdf");
        byte[] bytes = "%PDF-1.4 Samir Haddad, general practitioner".getBytes();
        Files.write(pdf.toPath(), bytes);
        education.findViewById(R.id.upload_cv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(education).getNextStartedActivityForResult();
        // Answers the file picker that upload_cv opened with RESULT_OK and the temp PDF's file
        // URI.
        shadowOf(education).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // The uploaded CV is shown under a name built from the doctor's id, 12165.
        waitFor(() -> text(education, R.id.doc_cv).endsWith("CV12165.pdf"));
        assertTrue(text(education, R.id.doc_cv).endsWith("audiorecordings/CV12165.pdf"));

        // A freshly started education screen shows the same path, so the path is read back from
        // saved data, not from the first screen's state.
        Activity reopened = Robolectric.setupActivity(DoctorProfileEducation.class);
        waitFor(() -> text(reopened, R.id.doc_cv).length() > 0);
        assertEquals(text(education, R.id.doc_cv), text(reopened, R.id.doc_cv));

        // a patient's page of that doctor downloads the same file
        RuntimeEnvironment.getApplication().getSharedPreferences("BOOKING_LOCATION", 0).edit()
                .putString("Latitude", "25.2048").putString("Longitude", "55.2708").commit();
        Activity page = Robolectric.setupActivity(DoctorPageActivity.class);
        File cv = new File(page.getCacheDir(), "CV12165.pdf");
        // Waits until the cached copy reaches the uploaded length, then compares it byte by byte.
        waitFor(() -> cv.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(cv.toPath()));
    }

    @Test
    public void videoFeeSavedIsWhatPatientsSee() throws Exception {
        // With video_fees set to "no", the video checkbox starts unchecked.
        row("charges", "userid", "12165").put("video_fees", "no");
        Activity fees = drawer(doctorHome(), R.id.nav_manage);
        assertEquals(DoctorProfileChargesPayment.class, fees.getClass());
        // Waits for the saved clinic fee, 150, to load before changing anything.
        waitFor(() -> text(fees, R.id.clinicfees).equals("150"));
        CheckBox video = fees.findViewById(R.id.checkvideo);
        assertFalse(video.isChecked());
        video.performClick();
        type(fees, R.id.videofees, "120");
        fees.findViewById(R.id.continue_button).performClick();
        waitFor(PatientLoginTest::started);
        assertEquals(DoctorWelcomeNavigation.class, next().getClass());
        // Only the video fee changes to 120. The clinic fee stays 150.
        assertEquals("120", row("charges", "userid", "12165").get("video_fees"));
        assertEquals("150", row("charges", "userid", "12165").get("clinic_fees"));

        RuntimeEnvironment.getApplication().getSharedPreferences("BOOKING_LOCATION", 0).edit()
                .putString("Latitude", "25.2048").putString("Longitude", "55.2708").commit();
        Activity page = Robolectric.setupActivity(DoctorPageActivity.class);
        // The patient's doctor page shows the new fee of 120.
        waitFor(() -> text(page, R.id.textvid).equals("120"));
        assertEquals("120", text(page, R.id.textvid));
    }

    @Test
    public void bookedPatientProfileOpensFromFutureConsultations() throws Exception {
        // One future booking, 901, for patient 12180, and a contact row for that patient that the
        // doctor's read-only view reads.
        server.add("booking", "bookid=901|patientid=12180|docid=12165|shareInformation=yes|meeting_method=Video"
                + "|meeting_purpose=2|current_medical_condition=Back pain|fees=100|payment_method=Coupon"
                + "|bookingdatetime=2099-03-01 10:00:00|createddatetime=2024-01-01 09:00:00|status=booked|images=no");
        server.add("contact", "userid=12180|dob=12/05/1985|weight=80|occupation=Engineer|address=Marina 5|emr_name=Sara");
        Activity home = doctorHome();
        home.findViewById(R.id.account).performClick();
        Activity account = next();
        assertEquals(DoctorAccount.class, account.getClass());
        account.findViewById(R.id.future).performClick();
        Activity list = next();
        assertEquals(Future_Consultation.class, list.getClass());
        ListView rows = list.findViewById(R.id.lvMain);
        // Waits for exactly one row, the seeded booking.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        Activity details = next();
        assertEquals(DoctorAccountFutureConsultationDetails.class, details.getClass());
        assertEquals("Omar Khalil", text(details, R.id.detail_patient));
        assertEquals("971500000100", text(details, R.id.detail_phone));
        assertEquals("Follow-up", text(details, R.id.detail_purpose));
        assertEquals("Back pain", text(details, R.id.detail_condition));
        details.findViewById(R.id.btn_contact).performClick();

        Activity contact = next();
        assertEquals(PDContactInformation.class, contact.getClass());
        waitFor(() -> text(contact, R.id.editoccup).equals("Engineer"));
        assertEquals("Engineer", text(contact, R.id.editoccup));
        assertEquals("Marina 5", text(contact, R.id.editadd));
        // The stored date of birth 12/05/1985 is shown as its year alone.
        assertEquals("1985", text(contact, R.id.year));
        assertEquals("80", text(contact, R.id.editweight));
        assertEquals("Dubai", text(contact, R.id.cityspinner));
        assertEquals("Omar Khalil", text(contact, R.id.txtpname));
        assertEquals("971500000100", text(contact, R.id.editphone));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        Activity change = drawer(doctorHome(), R.id.chpass);
        assertEquals(DocotorChangePassword.class, change.getClass());
        type(change, R.id.oldpass, "not-my-password");
        type(change, R.id.newpass, "newsecret1");
        change.findViewById(R.id.changepass).performClick();
        // Waits for a dialog other than the ProgressDialog, so the loading dialog is not read as
        // the answer.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(change.getString(R.string.old_pass_error),
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_content)).getText().toString());
        // The refused change leaves the stored password as it was, and the screen stays open.
        assertEquals("doctor123", row("user", "email", "doctor@clinic.example").get("password"));
        assertFalse(change.isFinishing());
    }
}
