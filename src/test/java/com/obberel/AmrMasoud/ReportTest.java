/*
 * Robolectric tests of the consultation report and review screens, run against the `server` rows
 * of a single past booking. Each test signs in as one user by writing shared preferences, opens
 * that user's previous-consultations list, clicks the first consultation and then a details
 * button, and waits for the loads to settle. It then acts on the screen and checks either the
 * server's rows or what the other user's screen shows. Because the doctor and the patient share
 * the same booking row, one role's writes can be read back after signing in as the other.
 */
package com.obberel.AmrMasoud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.obberel.AmrMasoud.Doctor.Account.DoctorAccountShowReport;
import com.obberel.AmrMasoud.Doctor.Account.DoctorAccountShowReview;
import com.obberel.AmrMasoud.Doctor.Account.previous_Consultation;
import com.obberel.AmrMasoud.Patient.Account.PatientAccountShowReport;
import com.obberel.AmrMasoud.Patient.Account.PatientPreviousConsultations;
import com.obberel.AmrMasoud.Patient.Account.ReviewPatients;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor writes a consultation's report and the patient reads it; the patient's review is what the doctor sees. */
public class ReportTest extends AppTest {

    @Before
    public void pastBooking() {
        // The ids match the ones signIn passes later: doctor 12165 and patient 12180. Booking 7 is
        // the one the review test passes as vbookid, so every test works on this single row.
        server.add("booking", "bookid=7|patientid=12180|docid=12165|shareInformation=1|meeting_method=Video|meeting_purpose=0"
                + "|current_medical_condition=Cough|fees=100|payment_method=Coupon|bookingdatetime=2020-03-01 10:00:00"
                + "|createddatetime=2020-02-20 09:00:00|status=active|images=|ended=yes");
    }

    /** Logged in as LoginActivity leaves it, with the server address SplashActivity stores. */
    static void signIn(String id, String role) {
        // The server address is written first, so any screen opened afterwards finds web_url
        // already set.
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("webservice_url", Context.MODE_PRIVATE).edit().putString("web_url", c.getString(R.string.server_url)).commit();
        // clear() removes the previous user's keys before the new ones are written, so switching
        // from doctor to patient mid-test leaves nothing of the doctor behind. The role goes under
        // both UserRole and role; the tests use "3" for the doctor and "2" for the patient.
        c.getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE).edit().clear()
                .putString("ID", id).putString("UserRole", role).putString("role", role).commit();
    }

    /** Opens the first consultation of a past-consultations list, then the details button. */
    static Activity openFromList(Class<? extends Activity> list, int button) throws Exception {
        ListView lv = Robolectric.setupActivity(list).findViewById(R.id.lvMain);
        // The list fills only after its rows arrive, so clicking before the adapter has a row
        // would have nothing to open.
        waitFor(() -> lv.getAdapter().getCount() > 0);
        // The view is null and the position and id are 0, so this opens the first consultation in
        // the list.
        lv.performItemClick(null, 0, 0);
        next().findViewById(button).performClick();
        return next();
    }

    /** The report screens load medication, activity, comment and audio in turn behind one progress dialog at a time; the audio step closes the last. */
    static Activity openReport(Class<? extends Activity> list, int button) throws Exception {
        Activity shown = openFromList(list, button);
        // This waits until the whole load chain has finished, so tests don't type into fields that
        // a late reload would overwrite.
        waitFor(BookingTest::idle);
        return shown;
    }

    static String texts(View v) {
        // Buttons and edit boxes are TextViews too, so their text is included. Each TextView's
        // text is followed by "|", so a row holding "Paracetamol" and "1" gives "Paracetamol|1|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Children are visited depth-first in layout order, so the joined string follows the
        // on-screen order of the fields.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Spinner positions 1 and 2 show up on the patient's screen as "Tablet" and "After food", as
     * the first test asserts.
     */
    static void medication(Activity a, String medicine) {
        PatientLoginTest.type(a, R.id.edtMedicen, medicine);
        PatientLoginTest.type(a, R.id.edtQuantity, "1");
        ((Spinner) a.findViewById(R.id.spTypeMwedican)).setSelection(1);
        PatientLoginTest.type(a, R.id.edtTimes, "3");
        ((Spinner) a.findViewById(R.id.spFoodMedicen)).setSelection(2);
        PatientLoginTest.type(a, R.id.edtPeriodMedicen, "5");
    }

    @Test
    public void doctorWritesReportPatientReadsIt() throws Exception {
        // Signs in as the doctor of booking 7.
        signIn("12165", "3");
        Activity doctor = openReport(previous_Consultation.class, R.id.btn_report);
        assertEquals(DoctorAccountShowReport.class, doctor.getClass());
        medication(doctor, "Paracetamol");
        waitFor(() -> true);
        doctor.findViewById(R.id.addMedicalbutton).performClick();
        // the reload runs on to the comment step, which rewrites edtComment from the server
        waitFor(() -> texts(doctor.findViewById(R.id.lnrMedical)).contains("Paracetamol|") && BookingTest.idle());
        PatientLoginTest.type(doctor, R.id.edtComment, "Rest and fluids");
        doctor.findViewById(R.id.btContinue).performClick();
        // Continue ends with an AlertDialog, and its appearance is taken as the sign that the
        // report was saved.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The typed comment is stored in the report column of the first report row.
        assertEquals("Rest and fluids", server.rows("report").get(0).get("report"));

        // Signs in as the patient of the same booking.
        signIn("12180", "2");
        Activity patient = openReport(PatientPreviousConsultations.class, R.id.btnReport);
        assertEquals(PatientAccountShowReport.class, patient.getClass());
        assertEquals("Rest and fluids", ((TextView) patient.findViewById(R.id.edtComment)).getText().toString());
        // The expected text lists medicine, quantity, type, times, food and period in that order,
        // using the values typed by medication().
        assertTrue(texts(patient.findViewById(R.id.lnrMedical)).contains("Paracetamol|1|Tablet|3|After food|5|"));
    }

    @Test
    public void medicationWithAnEmptyFieldIsNotAdded() throws Exception {
        signIn("12165", "3");
        Activity doctor = openReport(previous_Consultation.class, R.id.btn_report);
        // A single space stands for an empty medicine. The expected toast and the absence of any
        // medication row show it is rejected like a blank field.
        medication(doctor, " ");
        waitFor(() -> true);
        doctor.findViewById(R.id.addMedicalbutton).performClick();
        waitFor(() -> true);
        assertEquals(doctor.getString(R.string.PleaseEnterMedicine), ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("medication").isEmpty());
    }

    @Test
    public void patientReviewIsShownToTheDoctor() throws Exception {
        signIn("12180", "2");
        // These extras name booking 7 and its two users, the same ones as in the row added before
        // each test.
        Intent afterCall = new Intent(RuntimeEnvironment.getApplication(), ReviewPatients.class)
                .putExtra("vbookid", "7").putExtra("vpid", "12180").putExtra("vdid", "12165");
        Activity review = Robolectric.buildActivity(ReviewPatients.class, afterCall).setup().get();
        ((RatingBar) review.findViewById(R.id.ratingBarmed)).setRating(4f);
        ((RatingBar) review.findViewById(R.id.ratingBarCall)).setRating(3f);
        PatientLoginTest.type(review, R.id.edtComment, "Very helpful");
        review.findViewById(R.id.btnSubmit).performClick();
        // This waits for submit to start the next screen, which the assertion below checks is the
        // patient home screen.
        waitFor(PatientLoginTest::started);
        // The rating of 4f is stored as the string "4.0".
        assertEquals("4.0", server.rows("review").get(0).get("medicalrate"));
        assertEquals(PatientWelcomeNavigationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        signIn("12165", "3");
        // The review screen is opened with openFromList rather than openReport, so the test waits
        // on the comment text below instead of the load chain.
        Activity doctor = openFromList(previous_Consultation.class, R.id.btn_review);
        assertEquals(DoctorAccountShowReview.class, doctor.getClass());
        TextView comment = doctor.findViewById(R.id.edtComment);
        waitFor(() -> comment.getText().length() > 0);
        assertEquals("Very helpful", comment.getText().toString());
        // A delta of 0 means the doctor must see exactly the ratings the patient set.
        assertEquals(4f, ((RatingBar) doctor.findViewById(R.id.ratingBarmed)).getRating(), 0);
        assertEquals(3f, ((RatingBar) doctor.findViewById(R.id.ratingBarCall)).getRating(), 0);
    }
}
