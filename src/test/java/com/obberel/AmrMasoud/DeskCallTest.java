/*
 * Checks that a patient's call to the ambulance, emergency or ward desk reaches that desk's phone
 * as a push, and that caller and desk end up with the same "vroom" room. Each test drives real
 * screens under Robolectric and uses next() to take the screen the app asked to start. It uses
 * onDuty to put a push token on the desk's user row before the call, then reads the pushes the
 * test server collected under that token. The emergency test also checks that an unpaid card
 * charge leaves no booking and no push, while a coupon does both.
 */
package com.obberel.AmrMasoud;

import static com.obberel.AmrMasoud.BookingTest.text;
import static com.obberel.AmrMasoud.PatientLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity1;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity2;
import com.obberel.AmrMasoud.Notification_Calls.vidyoconnector.MainActivity3;
import com.obberel.AmrMasoud.OtherCalls.PayEmergencyAndWard;
import com.obberel.AmrMasoud.Patient.BookAppointment.Payment.PaystackPayment;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Calls to the service desks (ambulance, emergency, ward): the caller's screen and the desk's push land in one room. */
public class DeskCallTest extends AppTest {

    /** Puts a desk on duty: its user row gets a push token. */
    private void onDuty(String userId, String token) {
        // Takes the first user row whose user_id matches and gives it the token that pushes to the
        // desk are addressed to. If no row matches, Optional.get throws NoSuchElementException.
        // userId.equals keeps rows with no user_id from throwing.
        server.rows("user").stream().filter(u -> userId.equals(u.get("user_id"))).findFirst().get().put("token", token);
    }


    /** The seeded patient logs in through the login screen. */
    private static Activity patientHome() throws InterruptedException {
        // The splash screen asks for the login screen. next() takes that request so it is not
        // mistaken for the home screen that login starts later.
        Robolectric.setupActivity(SplashActivity.class);
        next();
        PatientLoginTest.login("patient@clinic.example", "patient123");
        // Waits until the app asks to start a screen after login, then takes it and checks that it
        // is the patient home.
        waitFor(PatientLoginTest::started);
        Activity home = next();
        assertEquals(PatientWelcomeNavigationActivity.class, home.getClass());
        return home;
    }

    @Test
    public void ambulanceCallFromLoginIsRefusedOffDutyAndReachesTheDeskOnDuty() throws Exception {
        // This call is made from the login screen with no one logged in, and at first no desk has
        // a token.
        Robolectric.setupActivity(SplashActivity.class);
        Activity login = next();
        login.findViewById(R.id.call).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(login.getString(R.string.ambulancenotavailable), dialogText());
        // Refused: the "not available" dialog shows and no screen is asked for.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The same button on the same login screen now starts the caller's screen, and exactly one
        // push goes to the ambulance desk.
        onDuty("12170", "ambulance-phone");
        login.findViewById(R.id.call).performClick();
        waitFor(PatientLoginTest::started);
        Activity caller = next();
        assertEquals(MainActivity.class, caller.getClass());
        List<Map<String, String>> pushes = server.takePushes("ambulance-phone");
        assertEquals(1, pushes.size());
        assertEquals("ambulance", pushes.get(0).get("userto"));

        // The desk answers as its own user, 12170, so the server can mark that user busy.
        Activity desk = CallTest.answer(pushes.get(0), "12170", "ambulance@clinic.example", "3", "Ambulance Desk");
        assertEquals(MainActivity2.class, desk.getClass());
        // Caller and desk join the same room only when their "vroom" extras match.
        assertEquals(caller.getIntent().getStringExtra("vroom"), desk.getIntent().getStringExtra("vroom"));
        assertEquals("yes", server.rows("user").stream().filter(u -> "12170".equals(u.get("user_id"))).findFirst().get().get("busy"));
    }

    @Test
    public void emergencyFeeUnpaidByCardBooksNothingAndACouponCallsTheDesk() throws Exception {
        onDuty("12171", "emergency-phone");
        patientHome().findViewById(R.id.call).performClick();
        waitFor(PatientLoginTest::started);
        Activity pay = next();
        assertEquals(PayEmergencyAndWard.class, pay.getClass());
        // The emergency fee shown before paying is 50, and the same 50 appears on the card screen
        // and in the booking.
        assertEquals("50", text(pay, R.id.txtFee));

        // the card: the payment SDK refuses the app's placeholder key, and the screen returns unpaid
        pay.findViewById(R.id.rdPaypal).performClick();
        // Submitting with the card option opens the card screen for a result. The request is kept
        // so the card screen's result can later be handed back to the payment screen.
        pay.findViewById(R.id.submit).performClick();
        ShadowActivity.IntentForResult forCard = shadowOf(pay).peekNextStartedActivityForResult();
        Activity card = next();
        assertEquals(PaystackPayment.class, card.getClass());
        assertEquals("50", text(card, R.id.payfees));
        type(card, R.id.edit_card_number, "4084084084084081");
        type(card, R.id.edit_cvc, "408");
        type(card, R.id.edit_expiry_month, "12");
        type(card, R.id.edit_expiry_year, "2040");
        card.findViewById(R.id.pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // The dialog text is passed as the message so that a failure shows what the dialog said.
        assertTrue(dialogText(), dialogText().startsWith("An error occurred while charging card"));
        card.onBackPressed();
        // Hands the card screen's result code and intent back to the payment screen, as Android
        // does when the card screen closes.
        shadowOf(pay).receiveResult(forCard.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        // Unpaid: the payment form is still shown, no booking row exists and the desk got no push.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.lay_pay).getVisibility());
        assertTrue(server.rows("booking").isEmpty());
        assertTrue(server.takePushes("emergency-phone").isEmpty());

        pay.findViewById(R.id.rdcoupon).performClick();
        type(pay, R.id.edtCoupon, "CLINIC50");
        // With coupon CLINIC50 the same submit books and calls straight away, without opening the
        // card screen.
        pay.findViewById(R.id.submit).performClick();
        waitFor(PatientLoginTest::started);
        Activity caller = next();
        assertEquals(MainActivity3.class, caller.getClass());
        assertEquals(1, server.rows("booking").size());
        Map<String, String> booking = server.rows("booking").get(0);
        // The booking is made for patient 12180 with the emergency desk's own user id, 12171, as
        // the doctor.
        assertEquals("12180", booking.get("patientid"));
        assertEquals("12171", booking.get("docid"));
        assertEquals("50", booking.get("fees"));
        assertEquals("Coupon", booking.get("payment_method"));
        // the desk gets the booking's alert and the call
        List<Map<String, String>> calls = server.takePushes("emergency-phone").stream()
                .filter(p -> "emergency".equals(p.get("userto"))).collect(Collectors.toList());
        // The pushes are filtered by "userto" so that only the call counts, and exactly one is
        // expected.
        assertEquals(1, calls.size());
        // The call refers to the booking just made through vbookid and carries the caller's room.
        assertEquals(booking.get("bookid"), calls.get(0).get("vbookid"));
        assertEquals(caller.getIntent().getStringExtra("vroom"), calls.get(0).get("vroom"));
    }

    @Test
    public void wardCallReachesTheWardDeskInTheCallersRoom() throws Exception {
        onDuty("12172", "ward-phone");
        // The ward call opens the payment screen first. It then asks for the call screen with no
        // input from the test.
        patientHome().findViewById(R.id.call1).performClick();
        waitFor(PatientLoginTest::started);
        Activity pay = next();
        assertEquals(PayEmergencyAndWard.class, pay.getClass());
        // no fee: the call goes out at once
        waitFor(PatientLoginTest::started);
        Activity caller = next();
        assertEquals(MainActivity1.class, caller.getClass());
        List<Map<String, String>> pushes = server.takePushes("ward-phone");
        assertEquals(1, pushes.size());
        assertEquals("ward", pushes.get(0).get("userto"));

        Activity desk = CallTest.answer(pushes.get(0), "12172", "ward_one@clinic.example", "3", "Patient Ward");
        // The desk answers on the same screen class as the caller, with the ward label as the
        // caller's name.
        assertEquals(MainActivity1.class, desk.getClass());
        assertEquals(caller.getIntent().getStringExtra("vroom"), desk.getIntent().getStringExtra("vroom"));
        assertEquals(desk.getString(R.string.CallFromPatientWard), text(desk, R.id.textCallerName));
    }
}
