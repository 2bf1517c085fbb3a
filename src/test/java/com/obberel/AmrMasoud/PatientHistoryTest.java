/*
 * Checks two patient profile screens, the contact form and the past consultations under
 * Robolectric against AppTest's server. Family history and lifestyle are filled in, saved and
 * reopened to read back the stored values. The contact form is reached from the payment screen,
 * and previous consultations are listed and opened. Screens are opened through
 * PatientProfileTest's openFromHome, open and loaded helpers, and each save waits for the next
 * started activity before reopening. Spinners are set either by position or, through select, by
 * the item text their ArrayAdapter holds.
 */
package com.obberel.AmrMasoud;

import static com.obberel.AmrMasoud.PatientLoginTest.type;
import static com.obberel.AmrMasoud.PatientProfileTest.loaded;
import static com.obberel.AmrMasoud.PatientProfileTest.open;
import static com.obberel.AmrMasoud.PatientProfileTest.openFromHome;
import static com.obberel.AmrMasoud.PatientProfileTest.spinner;
import static com.obberel.AmrMasoud.PatientProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obberel.AmrMasoud.Patient.Account.PatientPreviousConsultationDetails;
import com.obberel.AmrMasoud.Patient.Account.PatientPreviousConsultations;
import com.obberel.AmrMasoud.Patient.BookAppointment.Payment.PatientPaymentMethod;
import com.obberel.AmrMasoud.Patient.ContactUsForm;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileFamilyHistory;
import com.obberel.AmrMasoud.Patient.Profile.PatientProfileLifeStyle;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A logged-in patient keeps family history and lifestyle, writes to the clinic from the payment screen and reads past consultations. */
public class PatientHistoryTest extends AppTest {

    /**
     * Finds the item's position with ArrayAdapter.getPosition; an item the adapter does not hold
     * gives -1.
     */
    static void select(Spinner s, String item) {
        s.setSelection(((ArrayAdapter) s.getAdapter()).getPosition(item));
    }

    /**
     * Returns the text of the selected item, such as "2015" for a year spinner.
     */
    static String selected(Activity a, int id) {
        return spinner(a, id).getSelectedItem().toString();
    }

    @Test
    public void familyHistoryIsSavedAndShownAgain() throws Exception {
        Activity family = openFromHome(R.id.family);
        assertEquals(PatientProfileFamilyHistory.class, family.getClass());
        // Selections are made by position, and after the reload they are checked at the same
        // positions.
        spinner(family, R.id.motheryesno).setSelection(1);
        type(family, R.id.motherage, "62");
        type(family, R.id.motherillness, "Diabetes, high blood pressure");
        spinner(family, R.id.fatheryesno).setSelection(2);
        // Picks the year by its text rather than its position.
        select(spinner(family, R.id.fatherdeceased), "2015");
        type(family, R.id.sisbro1, "Rami");
        type(family, R.id.sisbroillness12, "Asthma");
        // Runs the main-thread work queued by the entries before the save reads the form.
        shadowOf(Looper.getMainLooper()).idle();
        family.findViewById(R.id.continue_button).performClick();
        waitFor(PatientLoginTest::started);
        Activity home = next();
        assertEquals(PatientWelcomeNavigationActivity.class, home.getClass());
        // The second family row (index 1) holds the year chosen for fatherdeceased.
        assertEquals("2015", server.rows("family").get(1).get("deceased"));

        family = open(home, R.id.family);
        assertEquals(PatientProfileFamilyHistory.class, family.getClass());
        assertEquals(1, spinner(family, R.id.motheryesno).getSelectedItemPosition());
        assertEquals("62", text(family, R.id.motherage));
        // The space after the comma does not come back: "Diabetes, high blood pressure" is shown
        // as "Diabetes,high blood pressure".
        assertEquals("Diabetes,high blood pressure", text(family, R.id.motherillness));
        assertEquals(2, spinner(family, R.id.fatheryesno).getSelectedItemPosition());
        assertEquals("2015", selected(family, R.id.fatherdeceased));
        assertEquals("Rami", text(family, R.id.sisbro1));
        assertEquals("Asthma", text(family, R.id.sisbroillness12));
    }

    @Test
    public void lifestyleIsSavedAndShownAgain() throws Exception {
        Activity life = openFromHome(R.id.life);
        assertEquals(PatientProfileLifeStyle.class, life.getClass());
        type(life, R.id.editcigratte, "10, 20 at weekends");
        select(spinner(life, R.id.spin1), "2005");
        select(spinner(life, R.id.spin2), "2018");
        type(life, R.id.edittea, "3");
        type(life, R.id.editrecreate, "None");
        spinner(life, R.id.editexercise).setSelection(4);
        type(life, R.id.editexercisetype, "Running");
        type(life, R.id.editcontactpets, "Cat");
        shadowOf(Looper.getMainLooper()).idle();
        life.findViewById(R.id.continue_button).performClick();
        waitFor(PatientLoginTest::started);
        // saving leads on to the family history step
        Activity family = loaded();
        // The lifestyle save has started the family history screen.
        assertEquals(PatientProfileFamilyHistory.class, family.getClass());

        // Lifestyle is reopened from the family screen and must show the saved values.
        life = open(family, R.id.life);
        assertEquals(PatientProfileLifeStyle.class, life.getClass());
        // As with family history, "10, 20 at weekends" comes back without the space after the
        // comma.
        assertEquals("10,20 at weekends", text(life, R.id.editcigratte));
        assertEquals("2005", selected(life, R.id.spin1));
        assertEquals("2018", selected(life, R.id.spin2));
        assertEquals("3", text(life, R.id.edittea));
        assertEquals("None", text(life, R.id.editrecreate));
        assertEquals(4, spinner(life, R.id.editexercise).getSelectedItemPosition());
        assertEquals("Running", text(life, R.id.editexercisetype));
        assertEquals("Cat", text(life, R.id.editcontactpets));
    }

    @Test
    public void contactFormFromPaymentIsSentEmptyMessageRefused() throws Exception {
        Robolectric.setupActivity(SplashActivity.class);
        next();
        PatientLoginTest.login("patient@clinic.example", "patient123");
        waitFor(PatientLoginTest::started);
        assertEquals(PatientWelcomeNavigationActivity.class, next().getClass());
        // the consultation fee as the booking form leaves it for the payment screen
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE).edit().putString("fees", "100").commit();
        // Starts the payment screen directly; it reads the fee stored above under LOGINCHECK.
        Activity pay = Robolectric.setupActivity(PatientPaymentMethod.class);
        pay.findViewById(R.id.contactUs).performClick();
        Activity contact = next();
        assertEquals(ContactUsForm.class, contact.getClass());
        // The form fills in the name and email from the logged-in patient.
        assertEquals("Omar Khalil", text(contact, R.id.editname));
        assertEquals("patient@clinic.example", text(contact, R.id.editemail));

        // A message of only spaces counts as empty. The refusal toast shows once the main looper
        // runs, and no contact row is stored.
        type(contact, R.id.editmessage, "  ");
        contact.findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(contact.getString(R.string.Messagecannotbeempty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("contact").isEmpty());

        type(contact, R.id.editmessage, "Can I pay by bank transfer?");
        contact.findViewById(R.id.continue_button).performClick();
        // A sent message is confirmed with an AlertDialog; by then the row is on the server.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Map<String, String> row = server.rows("contact").get(0);
        assertEquals("Omar Khalil", row.get("name"));
        assertEquals("patient@clinic.example", row.get("email"));
        assertEquals("Can I pay by bank transfer?", row.get("message"));
    }

    @Test
    public void previousConsultationAndItsDetailsAreShown() throws Exception {
        // Booking 31 lies in the past and is marked ended, while booking 32 lies far in the
        // future, so only booking 31 may appear as a previous consultation.
        server.add("booking", "bookid=31|patientid=12180|docid=12165|shareInformation=1|meeting_method=Video|meeting_purpose=2"
                + "|current_medical_condition=Knee pain|fees=100|payment_method=Coupon|bookingdatetime=2021-06-10 09:30:00"
                + "|createddatetime=2021-06-01 08:00:00|status=paid|images=no|ended=yes");
        server.add("booking", "bookid=32|patientid=12180|docid=12166|shareInformation=0|meeting_method=Video|meeting_purpose=0"
                + "|current_medical_condition=Palpitations|fees=250|payment_method=Coupon|bookingdatetime=2099-02-01 10:00:00"
                + "|createddatetime=2024-01-01 09:00:00|status=paid|images=no");
        Activity list = openFromHome(R.id.pre_app);
        assertEquals(PatientPreviousConsultations.class, list.getClass());
        ListView rows = list.findViewById(R.id.lvMain);
        // Only one row appears, which shows that the future booking is left out.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("2021-06-10 09:30:00", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("Samir Haddad", ((TextView) row.findViewById(R.id.pName)).getText().toString());
        assertEquals("Video", ((TextView) row.findViewById(R.id.ctype)).getText().toString());

        // Opening the row shows the details of booking 31.
        rows.performItemClick(row, 0, 0);
        Activity details = next();
        assertEquals(PatientPreviousConsultationDetails.class, details.getClass());
        assertEquals("Samir Haddad", text(details, R.id.txtdoctor));
        assertEquals("2021-06-10 09:30:00", text(details, R.id.txtbookdate));
        // meeting_purpose 2 is shown as "Follow-up".
        assertEquals("Follow-up", text(details, R.id.txtpurpose));
        assertEquals("Knee pain", text(details, R.id.txtcondition));
        assertEquals("100", text(details, R.id.txtfees));
        assertEquals("Coupon", text(details, R.id.txtpayment));
        // shareInformation 1 is shown as the yes1 string.
        assertEquals(details.getString(R.string.yes1), text(details, R.id.txtshare));
    }
}
