/*
 * Tests the patient booking flow end to end under Robolectric against the test server that AppTest
 * provides. The static helpers log the seeded patient in, walk from a doctor's page through
 * SelectTime and BookAppoinment, and reach QuickLogin when nobody is logged in. The tests then
 * check the payment screen, the rows the server stores and the consultation list that follows.
 * Each step clicks a view, takes the activity it started with next() and waits with waitFor for
 * background loading, so the helpers must run in the order the screens open. Later tests reuse
 * loggedIn, book and toPayment, and the location tests share homeWithGps.
 */
package com.obberel.AmrMasoud;

import static com.obberel.AmrMasoud.PatientLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.QuickLogin;

import com.obberel.AmrMasoud.Patient.Account.PatientFutureConsultations;
import com.obberel.AmrMasoud.Patient.BookAppointment.BookAppoinment;
import com.obberel.AmrMasoud.Patient.BookAppointment.DoctorPageActivity;
import com.obberel.AmrMasoud.Patient.BookAppointment.FindDoctorActivity;
import com.obberel.AmrMasoud.Patient.BookAppointment.PaymentDone;
import com.obberel.AmrMasoud.Patient.BookAppointment.Payment.PatientPaymentMethod;
import com.obberel.AmrMasoud.Patient.BookAppointment.SelectTime;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.Splash_Login_ResetPassword.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** A logged-in patient books a doctor's slot, pays with a coupon and finds the booking among the future consultations. */
public class BookingTest extends AppTest {

    /**
     * Reads a TextView's current text as a String, looked up by id; a view of any other type fails
     * the cast with ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row's view from the adapter and passes it to performItemClick, with the position
     * also used as the row id. This runs the list's item-click listener without needing a laid-out
     * list.
     */
    static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Counts as idle when no dialog has been shown yet or when the latest one has been dismissed;
     * waitFor uses this after actions that load data behind a dialog.
     */
    static boolean idle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing();
    }

    /** From a doctor's page, books the first free slot as a video consultation and continues; returns the booking form. */
    static Activity book(Activity page) throws Exception {
        // Tapping book starts SelectTime for this doctor; next() takes the activity it started.
        page.findViewById(R.id.btBook).performClick();
        Activity select = next();
        assertEquals(SelectTime.class, select.getClass());
        AdapterView<?> slots = (AdapterView<?>) select.findViewById(R.id.gridviewTime);
        // from tomorrow on, the first working day has all its slots free
        for (int day = 0; day == 0 || day < 7 && slots.getAdapter().getCount() == 0; day++) {
            select.findViewById(R.id.next).performClick();
            waitFor(BookingTest::idle);
        }
        // Takes the first slot of that day, which opens BookAppoinment; toPayment expects this
        // slot to start at 10:00:00.
        click(slots, 0);
        Activity form = next();
        assertEquals(BookAppoinment.class, form.getClass());
        // The video option's label ends with the fee in parentheses, such as "(250)" in toPayment.
        // Waiting for the closing ")" makes sure the fee has loaded before the option is chosen.
        waitFor(() -> text(form, R.id.checkvideo).endsWith(")"));
        form.findViewById(R.id.checkvideo).performClick();
        type(form, R.id.conditionedit, "Headache for three days");
        // Continue starts the next screen, either payment or QuickLogin. The form itself is
        // returned so that callers can read its fields and then take that screen with next().
        form.findViewById(R.id.continue_button).performClick();
        return form;
    }

    /** Logs the seeded patient in and stores the location that the home screen's booking stores before it opens a doctor's page. */
    static void loggedIn() throws Exception {
        // Opening the splash screen and taking the activity it starts puts the login screen in
        // place for PatientLoginTest.login.
        Robolectric.setupActivity(SplashActivity.class);
        next();
        PatientLoginTest.login("patient@clinic.example", "patient123");
        waitFor(PatientLoginTest::started);
        // Removes the home screen that the login started, so the caller's next next() sees only
        // activities started by its own later steps.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // apply() writes to disk in the background, but the new values are visible to later reads
        // in this process at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("BOOKING_LOCATION", Context.MODE_PRIVATE).edit()
                .putString("Latitude", "25.2048").putString("Longitude", "55.2708").putString("Country", "United Arab Emirates").apply();
    }

    /** Logs in, opens two doctors' pages from FindDoctorActivity, then goes to the payment screen of the second's first free slot; returns the slot. */
    String toPayment() throws Exception {
        loggedIn();
        Activity find = Robolectric.setupActivity(FindDoctorActivity.class);
        // The specialization spinner drives the doctor list; its adapter is only set once the
        // specializations have loaded.
        Spinner special = (Spinner) find.findViewById(R.id.special);
        waitFor(() -> special.getAdapter() != null);
        ListView doctors = (ListView) find.findViewById(R.id.list_id);
        Activity page = null;
        // each doctor picked opens that doctor's own page; the second is booked
        for (String[] doctor : new String[][]{{"Samir Haddad", "General Practice", "100"}, {"Laila Nasser", "Cardiology", "250"}}) {
            // Each pass moves the selection one item down: the first pass selects the item after
            // the initial one, and the second pass the item after that. Each expected row lists
            // the doctor's name, specialization and video fee, in that order.
            special.setSelection(special.getSelectedItemPosition() + 1);
            // Waits until the list has been rebuilt for the new specialization, judged by the
            // first row's name, because until then the adapter may still show the previous doctor.
            waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() > 0 && ((TextView) doctors.getAdapter()
                    .getView(0, null, doctors).findViewById(R.id.name)).getText().toString().equals(doctor[0]));
            click(doctors, 0);
            // The lambda below cannot capture page, which is reassigned on each pass, so shown
            // holds an effectively final copy of it.
            Activity shown = page = next();
            assertEquals(DoctorPageActivity.class, page.getClass());
            // textvid holds the video fee; once it is non-empty, the doctor's data have arrived
            // and the asserts below can run.
            waitFor(() -> text(shown, R.id.textvid).length() > 0);
            assertEquals(doctor[0], text(page, R.id.txtName));
            assertEquals(doctor[1], text(page, R.id.speciality));
            assertEquals(doctor[2], text(page, R.id.textvid));
        }

        // After the loop, page is the second doctor's page, and book takes the first free slot
        // there.
        Activity form = book(page);
        String slot = text(form, R.id.date);
        // The date part depends on the current day, so only the time is checked: the first slot of
        // the first free day starts at 10:00:00.
        assertTrue(slot, slot.endsWith(" 10:00:00"));
        // The form shows the second doctor's video fee of 250 in parentheses.
        assertTrue(text(form, R.id.checkvideo).endsWith("(250)"));
        return slot;
    }

    @Test
    public void patientBooksAndPaysWithCoupon() throws Exception {
        String slot = toPayment();
        // book stopped after Continue, so the payment screen it started is taken here.
        Activity pay = next();
        assertEquals(PatientPaymentMethod.class, pay.getClass());
        // The payment screen shows the fee of 250 from the form, without the parentheses.
        assertEquals("250", text(pay, R.id.txtFee));
        pay.findViewById(R.id.rdcoupon).performClick();
        type(pay, R.id.edtCoupon, "WELCOME100");
        // Submitting with a valid coupon starts an activity after the server answers, and that
        // activity must be PaymentDone.
        pay.findViewById(R.id.submit).performClick();
        waitFor(PatientLoginTest::started);
        Activity done = next();
        assertEquals(PaymentDone.class, done.getClass());

        // Exactly one booking row means the payment stored the booking once. The row links patient
        // 12180 to doctor 12166.
        assertEquals(1, server.rows("booking").size());
        Map<String, String> b = server.rows("booking").get(0);
        assertEquals("12180", b.get("patientid"));
        assertEquals("12166", b.get("docid"));
        // The stored date-time must equal the text the form showed, so the slot passes through the
        // flow unchanged.
        assertEquals(slot, b.get("bookingdatetime"));
        assertEquals("Video", b.get("meeting_method"));
        assertEquals("250", b.get("fees"));
        assertEquals("Coupon", b.get("payment_method"));

        // Next on PaymentDone returns to the patient's home.
        done.findViewById(R.id.next).performClick();
        PatientWelcomeNavigationActivity home = (PatientWelcomeNavigationActivity) next();
        // Calls the drawer's item handler directly with the future-appointments menu item, without
        // opening the drawer.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.fut_app));
        Activity future = next();
        assertEquals(PatientFutureConsultations.class, future.getClass());
        ListView list = (ListView) future.findViewById(R.id.lvMain);
        // The list loads in the background; finding exactly one row means the new booking is the
        // patient's only future one.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(slot, ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("Laila Nasser", ((TextView) row.findViewById(R.id.pName)).getText().toString());
        assertEquals("Video", ((TextView) row.findViewById(R.id.ctype)).getText().toString());
    }

    @Test
    public void feeWithCentsReachesThePaymentScreen() throws Exception {
        // Changes the second doctor's video fee in the server's charges table to a value with
        // cents before anything loads it. get() fails the test if that doctor has no charges row.
        server.rows("charges").stream().filter(c -> "12166".equals(c.get("userid"))).findFirst().get().put("video_fees", "99.50");
        loggedIn();
        // Opens the doctor's page straight from an intent carrying the doctor's user id, skipping
        // the search screens.
        Activity page = Robolectric.buildActivity(DoctorPageActivity.class, new Intent().putExtra("doc_userid", "12166")).setup().get();
        waitFor(BookingTest::idle);
        book(page);
        Activity pay = next();
        assertEquals(PatientPaymentMethod.class, pay.getClass());
        // The fee arrives as the exact string "99.50", so no step on the way may treat the fee as
        // a whole number.
        assertEquals("99.50", text(pay, R.id.txtFee));
    }

    /** The logged-in patient's home, on a phone whose GPS is on and which lets the app use it; no location is stored yet. */
    static Activity homeWithGps() throws Exception {
        loggedIn();
        // Clears the location that loggedIn stored. commit() finishes the write before the home
        // screen starts, so home begins with no location.
        RuntimeEnvironment.getApplication().getSharedPreferences("BOOKING_LOCATION", Context.MODE_PRIVATE).edit().clear().commit();
        Activity home = Robolectric.setupActivity(PatientWelcomeNavigationActivity.class);
        // The permission and the GPS provider are set after the home screen is set up. They
        // therefore apply to the actions the test triggers later, not to the screen's startup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return home;
    }

    @Test
    public void drawerBookingStoresTheLocationBeforeTheDoctorsPage() throws Exception {
        Activity home = homeWithGps();
        // The test expects this fix's latitude to end up as Latitude in BOOKING_LOCATION, which
        // homeWithGps emptied.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.2048);
        fix.setLongitude(55.2708);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.book, 0);
        // Booking from the drawer starts a doctor's page only after background work; waiting for a
        // started activity covers that work.
        waitFor(PatientLoginTest::started);
        Activity page = next();
        assertEquals(DoctorPageActivity.class, page.getClass());
        waitFor(BookingTest::idle);
        assertEquals("Samir Haddad", text(page, R.id.txtName));
        // The latitude is stored as the text "25.2048", the fix's value as a string.
        assertEquals("25.2048", page.getSharedPreferences("BOOKING_LOCATION", Context.MODE_PRIVATE).getString("Latitude", null));
    }

    @Test
    public void findDoctorWithoutALocationFixSaysSo() throws Exception {
        Activity home = homeWithGps();
        // The patient button on home starts a location search. No last known fix is set in this
        // test, so none arrives.
        home.findViewById(R.id.patient).performClick();
        // the search gives up after 30 s on the device's clock
        waitFor(() -> {
            // Each check advances the shadow clock by one second, so the 30 s limit passes after
            // about 30 checks without any real waiting.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog;
        });
        assertEquals(home.getString(R.string.connotgrtloc), dialogText());
        // No activity was started, so the failed search leaves the patient on the home screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void locationSettingsAnswerReachesARecreatedHome() throws Exception {
        loggedIn();
        ActivityController<PatientWelcomeNavigationActivity> home = Robolectric.buildActivity(PatientWelcomeNavigationActivity.class).setup();
        // the location settings dialog (request code 1) is up when the screen is rotated, then the user declines
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 1 must match the code that the home screen's result handling expects for
        // the settings answer.
        home.get().startActivityForResult(settings, 1);
        // recreate() destroys the activity and builds a new one. home.get() then returns the new
        // instance, and that instance must handle the result.
        home.recreate();
        // The cancelled result is the user's refusal; the recreated home must answer it with the
        // "please open location" toast.
        shadowOf(home.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(home.get().getString(R.string.plsopenlocation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specializationWithoutDoctorsShowsNoData() throws Exception {
        // Logs in without loggedIn, so no booking location is stored and the home screen started
        // by the login stays queued.
        Robolectric.setupActivity(SplashActivity.class);
        next();
        PatientLoginTest.login("patient@clinic.example", "patient123");
        waitFor(PatientLoginTest::started);
        Activity find = Robolectric.setupActivity(FindDoctorActivity.class);
        Spinner special = (Spinner) find.findViewById(R.id.special);
        waitFor(() -> special.getAdapter() != null);
        // Item 3 of the specializations has no doctors in the server's data. The empty result
        // opens a MaterialDialog with the no-data message.
        special.setSelection(3);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog);
        assertEquals(find.getString(R.string.nodataavailable), dialogText());
    }

    @Test
    public void inactiveCouponIsRefusedAndNothingIsBooked() throws Exception {
        toPayment();
        Activity pay = next();
        pay.findViewById(R.id.rdcoupon).performClick();
        // A coupon code that the test expects the server to refuse as inactive.
        type(pay, R.id.edtCoupon, "OLD2019");
        pay.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the message from the content view of the MaterialDialog.
        assertEquals(pay.getString(R.string.InvalidCoupon),
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_content)).getText().toString());
        // No booking row and no started activity together show that a refused coupon stores
        // nothing and keeps the patient on the payment screen. peekNextStartedActivity checks the
        // queue without taking from it.
        assertTrue(server.rows("booking").isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** With nobody logged in, the login screen's row leads through a doctor's page and a booking to QuickLogin. */
    static Activity quickLogin() throws Exception {
        Robolectric.setupActivity(SplashActivity.class);
        // With nobody logged in, the login screen's continue row opens a doctor's page directly.
        next().findViewById(R.id.continuelogin).performClick();
        Activity page = next();
        assertEquals(DoctorPageActivity.class, page.getClass());
        // Waits for the video fee so that book runs on a loaded page.
        waitFor(() -> text(page, R.id.textvid).length() > 0);
        // The booking steps are the same as for a logged-in patient; only the screen after
        // Continue differs.
        book(page);
        Activity quick = next();
        assertEquals(QuickLogin.class, quick.getClass());
        return quick;
    }

    @Test
    public void quickLoginLogsInAnExistingPatientOnTheWayToPayment() throws Exception {
        Activity quick = quickLogin();
        // Chooses the existing-user path and fills in only the email, so the first Continue must
        // be refused.
        quick.findViewById(R.id.rdExisitingUser).performClick();
        type(quick, R.id.edtEmailAddress, "patient@clinic.example");
        quick.findViewById(R.id.btContinueExistUser).performClick();
        // The message is read without waiting, so the empty-field check runs before any server
        // call, and no activity is started.
        assertEquals(quick.getString(R.string.PleaseFillEmptyFields), dialogText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Adding the password is the only change for the second attempt, which now succeeds.
        type(quick, R.id.edtPassword, "patient123");
        quick.findViewById(R.id.btContinueExistUser).performClick();
        waitFor(PatientLoginTest::started);
        Activity pay = next();
        assertEquals(PatientPaymentMethod.class, pay.getClass());
        // The payment intent carries the logged-in patient's id, 12180, as pid.
        assertEquals("12180", pay.getIntent().getStringExtra("pid"));
    }

    @Test
    public void quickLoginSignsUpANewPatientOnTheWayToPayment() throws Exception {
        Activity quick = quickLogin();
        // Chooses the new-user path. Every field is filled, the hearspinner selection moves off
        // item 0 and both checkboxes are ticked, so the email is the only thing left to refuse.
        quick.findViewById(R.id.rdNewUser).performClick();
        type(quick, R.id.editname, "Rana");
        type(quick, R.id.editlastname, "Aziz");
        type(quick, R.id.editphone, "971555987654");
        type(quick, R.id.editnationalid, "784198512345678");
        // Uses the seeded patient's email, to get the already-registered refusal first.
        type(quick, R.id.editemail, "patient@clinic.example");
        type(quick, R.id.editpassword, "secret2");
        type(quick, R.id.editconfpass, "secret2");
        ((Spinner) quick.findViewById(R.id.hearspinner)).setSelection(1);
        ((CheckBox) quick.findViewById(R.id.termsandcondition)).setChecked(true);
        ((CheckBox) quick.findViewById(R.id.privacy)).setChecked(true);
        quick.findViewById(R.id.continue_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog);
        assertEquals(quick.getString(R.string.Youarealreadyregisteredwiththisemailid), dialogText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Only the email changes for the second attempt; all other fields keep their values.
        type(quick, R.id.editemail, "rana@mail.example");
        quick.findViewById(R.id.continue_button).performClick();
        waitFor(PatientLoginTest::started);
        Activity pay = next();
        assertEquals(PatientPaymentMethod.class, pay.getClass());
        Map<String, String> rana = server.rows("user").stream().filter(u -> "rana@mail.example".equals(u.get("email"))).findFirst().get();
        // pid must be the user_id that the server gave the new account, which is found by its
        // email.
        assertEquals(rana.get("user_id"), pay.getIntent().getStringExtra("pid"));
    }
}
