/*
 * Tests video calls between a doctor, a ward desk and a patient under Robolectric against
 * AppTest's server. Before each test, a paid video booking is added that links the seeded patient
 * to a doctor. Static helpers write the LOGINCHECK preferences so that one device can act as
 * either side in turn. The calling side's screen is taken with next(), the push the server
 * recorded is fetched with takePushes and fed to MyFirebaseMessagingService through answer, and
 * the two call screens are compared by their vroom extra. The poller tests drive RT_ServicePatient
 * by hand and idle the main looper themselves.
 */
package com.obberel.AmrMasoud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obberel.AmrMasoud.Doctor.Account.Future_Consultation;
import com.obberel.AmrMasoud.Doctor.Home.DoctorWelcomeNavigation;
import com.obberel.AmrMasoud.Notification_Calls.MyFirebaseMessagingService;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity1;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity3;
import com.obberel.AmrMasoud.OtherCalls.SPCallAgain;
import com.obberel.AmrMasoud.Patient.Account.ReviewPatients;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;
import com.obberel.AmrMasoud.messaging.RT_ServicePatient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/**
 * A doctor video-calls the patient of a booking: the push, or the patient's poller, opens the patient's call screen in
 * the same room; a ward desk calls a patient again.
 */
public class CallTest extends AppTest {

    /**
     * The patient's user row on the server. Tests set its token: with "patient-phone" the server
     * records call pushes under that key, and with "no" the patient is reported unavailable.
     */
    Map<String, String> patient;

    @Before
    public void booking() {
        // Starting the splash screen and then clearing the started activities leaves no
        // splash-started screen for next() to pick up by mistake.
        Robolectric.setupActivity(SplashActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // get() fails the test if user 12180 is not seeded.
        patient = server.rows("user").stream().filter(u -> "12180".equals(u.get("user_id"))).findFirst().get();
        // The pipe-separated fields form one booking row. Doctor 12165 and patient 12180 are the
        // users the helpers log in as, and the booking time lies far in the future, so the row
        // counts as a future consultation.
        server.add("booking", "bookid=501|patientid=12180|docid=12165|shareInformation=yes|meeting_method=Video|meeting_purpose=0"
                + "|current_medical_condition=Cough|fees=100|payment_method=Coupon|bookingdatetime=2099-01-01 10:00:00"
                + "|createddatetime=2098-12-01 09:00:00|status=paid|images=no");
    }

    /** LOGINCHECK as LoginActivity writes it after a login. */
    static void loggedIn(String id, String email, String role, String name, String phone) {
        // clear() first removes the previous user's keys, so switching between doctor and patient
        // leaves no stale values. commit() finishes before the next screen reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE).edit().clear()
                .putString("ID", id).putString("EmailId", email).putString("UserRole", role).putString("UserName", name)
                .putString("UserType", "").putString("UserToken", "").putString("UserPhone", phone).putString("role", role).commit();
    }

    /** A phone logged in as the given user: the push data reach the app's push receiver, which opens the call screen. */
    static Activity answer(Map<String, String> push, String id, String email, String role, String name) throws InterruptedException {
        loggedIn(id, email, role, name, "");
        Intent data = new Intent();
        // Copies each push field into an intent extra for handleIntent.
        push.forEach(data::putExtra);
        // Handles the intent on the test thread; the call screen it starts is taken after the
        // wait.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().handleIntent(data);
        waitFor(PatientLoginTest::started);
        return next();
    }

    /** The doctor opens the booking from the future consultations and taps the video call. */
    static Activity callFromBooking() throws Exception {
        loggedIn("12165", "doctor@clinic.example", "3", "Samir Haddad", "971500000001");
        // Waits for at least one future consultation and opens the first row, whose details screen
        // holds the video call button.
        Activity list = Robolectric.setupActivity(Future_Consultation.class);
        ListView rows = list.findViewById(R.id.lvMain);
        waitFor(() -> rows.getCount() > 0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity details = next();
        // Returns the details screen so that a test can read a dialog shown over it.
        details.findViewById(R.id.btn_video_call).performClick();
        return details;
    }

    /**
     * Reads the status text in the call screen's toolbar, which the tests expect to read
     * "Connected" once the call is in the room.
     */
    static String status(Activity call) {
        return ((TextView) call.findViewById(R.id.toolbarStatusText)).getText().toString();
    }

    @Test
    public void doctorCallsAndPatientAnswersInTheSameRoom() throws Exception {
        // With this token, the server records the call push under "patient-phone".
        patient.put("token", "patient-phone");
        callFromBooking();
        waitFor(PatientLoginTest::started);
        Activity doctorCall = next();
        assertEquals(MainActivity3.class, doctorCall.getClass());
        // The doctor's screen reaches Connected without a tap, while the patient's screen below
        // needs the connect button.
        waitFor(() -> status(doctorCall).equals("Connected"));
        assertEquals("Connected", status(doctorCall));
        List<Map<String, String>> pushes = server.takePushes("patient-phone");
        // Exactly one push was recorded, titled with the calling doctor's name.
        assertEquals(1, pushes.size());
        assertEquals("Call From Samir Haddad", pushes.get(0).get("title"));

        // The patient's phone: the push data reach the app's push receiver.
        Activity patientCall = answer(pushes.get(0), "12180", "patient@clinic.example", "2", "Omar Khalil");
        assertEquals(MainActivity3.class, patientCall.getClass());
        // Answering marks the patient busy in the server's user row.
        assertEquals("yes", patient.get("busy"));
        // Both screens carry the same vroom extra, so both join the same room.
        assertEquals(doctorCall.getIntent().getStringExtra("vroom"), patientCall.getIntent().getStringExtra("vroom"));
        patientCall.findViewById(R.id.connect).performClick();
        waitFor(() -> status(patientCall).equals("Connected"));
        assertEquals("Connected", status(patientCall));
    }

    @Test
    public void loggedOutPatientIsUnavailable() throws Exception {
        // "no" is the token of a logged-out patient, so the call must not go through.
        patient.put("token", "no");
        Activity details = callFromBooking();
        // Waits past the progress dialog for the first other dialog, which carries the unavailable
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.Patientiscurrentlyunavailable),
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_content)).getText().toString());
        // No push was recorded under that token, and no call screen was started.
        assertTrue(server.takePushes("no").isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void doctorHomeCallReachesThePollingPatient() throws Exception {
        loggedIn("12165", "doctor@clinic.example", "3", "Samir Haddad", "971500000001");
        // The call button on the doctor's home chooses the booking by itself; the vbookdate extra
        // shows it picked the booking added before the test.
        Robolectric.setupActivity(DoctorWelcomeNavigation.class).findViewById(R.id.call).performClick();
        waitFor(PatientLoginTest::started);
        Activity doctorCall = next();
        assertEquals(MainActivity3.class, doctorCall.getClass());
        assertEquals("2099-01-01 10:00:00", doctorCall.getIntent().getStringExtra("vbookdate"));

        // The patient's phone: closing the review of an earlier call starts the poller, which finds the call.
        loggedIn("12180", "patient@clinic.example", "2", "Omar Khalil", "971500000100");
        // Setting up and destroying ReviewPatients starts the poller. The service intent it
        // started is then used to build and create a real RT_ServicePatient.
        Robolectric.buildActivity(ReviewPatients.class).setup().destroy();
        ServiceController<RT_ServicePatient> poller = Robolectric.buildService(RT_ServicePatient.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // The poller finds the booking's call and starts the patient's call screen.
        waitFor(PatientLoginTest::started);
        poller.destroy();
        Activity patientCall = next();
        assertEquals(MainActivity3.class, patientCall.getClass());
        // The screen the poller opened joins the doctor's room.
        assertEquals(doctorCall.getIntent().getStringExtra("vroom"), patientCall.getIntent().getStringExtra("vroom"));
    }

    /** Waits, without running it, for work that another thread hands to the main thread. */
    static void untilPosted() throws InterruptedException {
        // Sleeps in 25 ms steps while the main looper has nothing queued, for at most 400 steps
        // (about 10 s). It returns as soon as something is posted, or when time runs out, without
        // failing.
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(25);
    }

    @Test
    public void pollerStartsAgainWhenTheCallTokenFails() throws Exception {
        loggedIn("12180", "patient@clinic.example", "2", "Omar Khalil", "971500000100");
        // Setting callingstatus to "yes" on booking 501 makes the poll find a waiting call.
        server.rows("booking").stream().filter(b -> "501".equals(b.get("bookid"))).findFirst().get().put("callingstatus", "yes");
        ServiceController<RT_ServicePatient> poller = Robolectric.buildService(RT_ServicePatient.class).create();
        untilPosted();
        // Runs what the poller posted first, so that its poll can go ahead.
        shadowOf(Looper.getMainLooper()).idle();
        // the poll's answer, a call, is back; the server is gone before the token is asked for
        untilPosted();
        // Stopping the server after the call answer has arrived makes the following token request
        // fail.
        server.stop();
        // Waits with peek, so the restarted service stays queued for the check below.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        poller.destroy();
        // The service started again after the failure is RT_ServicePatient itself.
        assertEquals(RT_ServicePatient.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void wardDeskCallsAgainAfterHangingUp() throws Exception {
        patient.put("token", "patient-phone");
        // Acts as the ward desk's user, which the push title below names as the caller.
        loggedIn("12172", "ward_one@clinic.example", "3", "Patient Ward", "971500000012");
        // the desk's call screen, as the ward call's push opens it, hung up after the call
        MainActivity1 wardCall = Robolectric.buildActivity(MainActivity1.class, new Intent().putExtra("vtoken", "t")
                .putExtra("vroom", "room77").putExtra("vuser", "user77").putExtra("vtype", "ward").putExtra("curUserId", "12180"))
                .setup().get();
        // The first tap on connect joins room77. The second tap, once the status reads Connected,
        // hangs up and leads to SPCallAgain.
        wardCall.findViewById(R.id.connect).performClick();
        waitFor(() -> status(wardCall).equals("Connected"));
        wardCall.findViewById(R.id.connect).performClick();
        waitFor(PatientLoginTest::started);
        Activity again = next();
        assertEquals(SPCallAgain.class, again.getClass());

        // call_patient opens the desk's call screen and sends a new push to the patient's token.
        again.findViewById(R.id.call_patient).performClick();
        waitFor(PatientLoginTest::started);
        Activity deskCall = next();
        List<Map<String, String>> pushes = server.takePushes("patient-phone");
        assertEquals(1, pushes.size());
        assertEquals("Call From Patient Ward", pushes.get(0).get("title"));

        Activity patientCall = answer(pushes.get(0), "12180", "patient@clinic.example", "2", "Omar Khalil");
        // The patient answers into the same room as the desk's new call screen.
        assertEquals(deskCall.getIntent().getStringExtra("vroom"), patientCall.getIntent().getStringExtra("vroom"));
    }
}
