/*
 * Tests the doctor's home screen against booking rows seeded on the test server. Without a
 * booking, the call button only shows an alert. The account screens list past and future
 * consultations, and a patient's earlier consultations with any doctor. The profile steps run from
 * contact details through education to an available-times grid that marks a booked hour. openRow
 * and row are list helpers on the lvMain ListView; openRow waits for data and row does not.
 */
package com.obberel.AmrMasoud;

import static com.obberel.AmrMasoud.BookingTest.text;
import static com.obberel.AmrMasoud.DoctorTest.doctorHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obberel.AmrMasoud.Doctor.Account.DoctorAccount;
import com.obberel.AmrMasoud.Doctor.Account.DoctorAccountPreviousConsultationDetails;
import com.obberel.AmrMasoud.Doctor.Account.Doctor_PatientPreConsultations;
import com.obberel.AmrMasoud.Doctor.Account.Doctor_PatientPreConsultationsDetails;
import com.obberel.AmrMasoud.Doctor.Account.previous_Consultation;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileContactInformation;
import com.obberel.AmrMasoud.Doctor.Profile.DoctorProfileEducation;
import com.obberel.AmrMasoud.Doctor.Profile.ViewDoctorAvailableTime;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The doctor's home: calling the next booked patient, past consultations and a patient's history, the profile steps. */
public class DoctorHomeTest extends AppTest {

    /** Waits for a list screen's rows and opens the one at position. */
    static Activity openRow(Activity list, int position) throws InterruptedException {
        // Waits until the adapter exists and has more than position rows, so position 0 needs at
        // least one row.
        ListView rows = list.findViewById(R.id.lvMain);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > position);
        // Builds the row's view with getView and passes it to performItemClick, as a tap would, so
        // the list's item listener runs. next() then returns the screen that the listener started.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return next();
    }

    /**
     * Reads the text of view id inside a freshly built row view. It does not wait, so it is meant
     * for after openRow or another wait has loaded the list.
     */
    static String row(Activity list, int position, int id) {
        ListView rows = list.findViewById(R.id.lvMain);
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    /** With a booking, the call is CallTest.doctorHomeCallReachesThePollingPatient. */
    @Test
    public void callPatientWithoutBookingAlerts() throws Exception {
        Activity home = doctorHome();
        home.findViewById(R.id.call).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // Shows the "no future consultation" alert and starts no screen.
        assertEquals(home.getString(R.string.NoFutureConsultation), dialogText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void previousConsultationDetailsAndPatientHistoryFromFutureConsultation() throws Exception {
        // Bookings 7 and 901 are with doctor 12165 and booking 8 is with doctor 12166. Bookings 7
        // and 8 are ended and 901 is a future booking.
        server.add("booking", "bookid=7|patientid=12180|docid=12165|shareInformation=yes|meeting_method=Video|meeting_purpose=2"
                + "|current_medical_condition=Cough|fees=100|payment_method=Coupon|bookingdatetime=2020-03-01 10:00:00"
                + "|createddatetime=2020-02-20 09:00:00|status=active|images=no|ended=yes");
        server.add("booking", "bookid=8|patientid=12180|docid=12166|shareInformation=yes|meeting_method=Video|meeting_purpose=0"
                + "|current_medical_condition=Chest pain|fees=250|payment_method=Coupon|bookingdatetime=2021-05-02 11:00:00"
                + "|createddatetime=2021-04-30 09:00:00|status=active|images=no|ended=yes");
        server.add("booking", "bookid=901|patientid=12180|docid=12165|shareInformation=yes|meeting_method=Video|meeting_purpose=0"
                + "|current_medical_condition=Back pain|fees=100|payment_method=Coupon|bookingdatetime=2099-03-01 10:00:00"
                + "|createddatetime=2024-01-01 09:00:00|status=booked|images=no");
        doctorHome().findViewById(R.id.account).performClick();
        Activity account = next();
        assertEquals(DoctorAccount.class, account.getClass());

        account.findViewById(R.id.previous).performClick();
        Activity previous = next();
        assertEquals(previous_Consultation.class, previous.getClass());
        Activity details = openRow(previous, 0);
        // Read after openRow has waited for the data. Only one row is expected: booking 7.
        assertEquals(1, ((ListView) previous.findViewById(R.id.lvMain)).getAdapter().getCount());
        assertEquals(DoctorAccountPreviousConsultationDetails.class, details.getClass());
        assertEquals("Omar Khalil", text(details, R.id.detail_patient));
        assertEquals("971500000100", text(details, R.id.detail_phone));
        assertEquals("2020-03-01 10:00:00", text(details, R.id.detail_bookdate));
        // meeting_purpose 2 is shown as "Follow-up".
        assertEquals("Follow-up", text(details, R.id.detail_purpose));
        assertEquals("Cough", text(details, R.id.detail_condition));

        // the patient's earlier consultations, with any doctor, from the booked consultation
        account.findViewById(R.id.future).performClick();
        // The future list holds booking 901, the 2099 "Back pain" booking.
        Activity future = openRow(next(), 0);
        assertEquals("Back pain", text(future, R.id.detail_condition));
        future.findViewById(R.id.btn_pre_consultations).performClick();
        Activity history = next();
        assertEquals(Doctor_PatientPreConsultations.class, history.getClass());
        Activity earlier = openRow(history, 0);
        // Both ended bookings are listed, including booking 8 with the other doctor, newest first.
        // Row 0 is 2021-05-02 (booking 8) and row 1 is 2020-03-01 (booking 7).
        assertEquals(2, ((ListView) history.findViewById(R.id.lvMain)).getAdapter().getCount());
        assertEquals("Laila Nasser", row(history, 0, R.id.pName));
        assertEquals("2020-03-01 10:00:00", row(history, 1, R.id.date));
        assertEquals(Doctor_PatientPreConsultationsDetails.class, earlier.getClass());
        assertEquals("2021-05-02 11:00:00", text(earlier, R.id.detail_bookdate));
        assertEquals("Chest pain", text(earlier, R.id.detail_condition));
        // The first history row opens booking 8, with its fee of 250.
        assertEquals("250", text(earlier, R.id.detail_fees));
    }

    @Test
    public void profileStepsEndInAvailableTimesWithTheBookedSlotMarked() throws Exception {
        // the first of the doctor's working days (Sun-Thu) after today, booked at 10:00
        Calendar day = Calendar.getInstance();
        // Counts the days from today to the booked day. For example, from a Thursday it skips
        // Friday and Saturday and stops on Sunday, with ahead = 3. Locale.ENGLISH keeps the "E"
        // pattern producing "Sun".."Thu" under any default locale.
        int ahead = 0;
        do {
            day.add(Calendar.DATE, 1);
            ahead++;
        } while (!Arrays.asList("Sun", "Mon", "Tue", "Wed", "Thu").contains(new SimpleDateFormat("E", Locale.ENGLISH).format(day.getTime())));
        // A paid booking at 10:00 on that day is the slot the grid should mark.
        server.add("booking", "bookid=601|patientid=12180|docid=12165|shareInformation=yes|meeting_method=Video|meeting_purpose=0"
                + "|current_medical_condition=Cough|fees=100|payment_method=Coupon|bookingdatetime="
                + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()) + " 10:00:00"
                + "|createddatetime=2024-01-01 09:00:00|status=paid|images=no");

        doctorHome().findViewById(R.id.profile).performClick();
        Activity contact = next();
        assertEquals(DoctorProfileContactInformation.class, contact.getClass());
        // The contact fields fill in after the screen starts, so the test waits for the address
        // before asserting.
        waitFor(() -> text(contact, R.id.doc_address).length() > 0);
        assertEquals("Samir Haddad", text(contact, R.id.doc_name));
        assertEquals("Jumeirah Road 12", text(contact, R.id.doc_address));
        assertEquals("City Clinic", text(contact, R.id.doc_employer));

        contact.findViewById(R.id.continue_button).performClick();
        Activity education = next();
        assertEquals(DoctorProfileEducation.class, education.getClass());
        waitFor(() -> text(education, R.id.doc_specialization).length() > 0);
        assertEquals("General Practice", text(education, R.id.doc_specialization));

        education.findViewById(R.id.continue_button).performClick();
        Activity times = next();
        assertEquals(ViewDoctorAvailableTime.class, times.getClass());
        waitFor(BookingTest::idle);
        // Presses "next" once per day counted above, waiting for loading after each press, so the
        // grid shows the booked day.
        for (int i = 0; i < ahead; i++) {
            times.findViewById(R.id.next).performClick();
            waitFor(BookingTest::idle);
        }
        GridView grid = times.findViewById(R.id.gridviewTime);
        // Nine time slots are expected for that day.
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid);
            int color = ((ColorDrawable) cell.getBackground()).getColor();
            // Only the "10:00" cell is red and every other cell is transparent. The cell text is
            // the failure message, naming the slot. The cast assumes each cell's background is a
            // ColorDrawable.
            assertEquals(cell.getText().toString(), cell.getText().toString().equals("10:00") ? Color.RED : Color.TRANSPARENT, color);
        }
    }
}
