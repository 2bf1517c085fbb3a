/*
 * Runs the payment and calling screen for emergency and patient-ward calls, using the "callType"
 * and "callFees" extras from the starting intent and server URLs built from the stored "web_url"
 * base. The fee is paid by one of two routes. The Paystack route starts PaystackPayment and waits
 * for RESULT_OK in onActivityResult. The coupon route posts to coupon.php and waits for code
 * "100". Either success, or a fee equal to zero, leads to save_book_data. For emergencies,
 * save_book_data asks get_free_id.php for a doctor id, posts the booking to book-appointment.php,
 * then hands the booking fields to Makecall. For wards, it goes straight from the id to Makecall.
 * The progress dialog field pDialog and the booking fields are shared across these asynchronous
 * Volley callbacks.
 */
package com.obberel.AmrMasoud.OtherCalls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Notification_Calls.Makecall;
import com.obberel.AmrMasoud.Patient.BookAppointment.Payment.PaystackPayment;
import com.obberel.AmrMasoud.Patient.ContactUsForm;
import com.obberel.AmrMasoud.R;
import com.obremex.acceptsdk.PayActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the starting intent to carry "callType", compared against type_emergency and type_ward,
 * and "callFees", a numeric text or empty. Every request reads these from getIntent() each time
 * rather than caching callType.
 */
public class PayEmergencyAndWard extends AppCompatActivity {

    TextView error_text;
    Button button_back, finish;
    LinearLayout call_again, lay_pay, lay_call;
    /**
     * Becomes true only after book-appointment.php answers "100" for an emergency booking. From
     * then on, call_again re-sends the call with the stored booking fields instead of booking
     * again.
     */
    Boolean bookSaved = false;
    /**
     * Request code given to startActivityForResult when PayActivity is launched; onActivityResult
     * only acts on code 900.
     */
    static final int ACCEPT_PAYMENT_REQUEST = 10;
    EditText edtCoupon, cardno, month, cvv;
    /**
     * Shared by every instance because it is static. It points the PayPal SDK at its sandbox
     * environment and is attached to the intent built in getPayment.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    /**
     * Request code used only by getPayment when it starts the PayPal PaymentActivity.
     */
    public static final int PAYPAL_REQUEST_CODE = 123;
    RadioButton rdPaypal, rdcoupon, rd_insurance;
    ImageView image;
    String CopunNO, imageUrl;
    String chech_code, vbookingid;
    JSONObject jsonobject1;
    String getfreecallURL, bookAppiotment;
    /**
     * Booking fields filled by save_book_data_Emergency and by the saveData response, then reused
     * by call_again when it re-sends an emergency call for an already-saved booking.
     */
    String getCopunUrl, pid, did, vwshareInformation, vwmeeting_method, vwmeeting_purpose, vwcurrent_medical_condition,
            vwfees, vwpayment_method, vwbookingdatetime, vwcreateddatetime, vwstatus, vwimages, msg;
    /**
     * sharedpreferences holds the login data (ID, UserName, EmailId, UserPhone) under
     * "LOGINCHECK"; sharedpreferences_url holds the server base URL under "webservice_url".
     */
    SharedPreferences sharedpreferences, sharedpreferences_url;
    SharedPreferences.Editor editor;
    TextView contactUs;
    String userid, username, UserPhone, Fees, DoctorID, useremail, userrole, paymentKey, userid_p;
    ProgressDialog pDialog;
    String paymentkeyURL, couponURL, jsonStr;
    Spinner country;

    TextView txtFee;
    Button submit;

    /**
     * Passed unchanged as the second argument to every Makecall built in this screen.
     */
    final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";
    /**
     * Title, message and type sent through Makecall for each call kind. The type strings are also
     * compared against the "callType" extra to choose the emergency or ward path. The i1_ fields
     * hold the random number generated for the latest call.
     */
    String vname, vphone, i1_ambulance, title_ambulance = "Ambulance", msg_ambulance = "Call From Patient", type_ambulance = "ambulance";
    String i1_emergency, title_emergency = "Emergency", msg_emergency = "Call From Patient", type_emergency = "emergency";
    String i1_ward, title_ward = "Patient Ward", msg_ward = "Call From Patient", type_ward = "ward";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_emergency_and_ward);
        // Each new screen instance starts without a saved booking, so the first call_again tap on
        // an emergency goes through save_book_data.
        bookSaved = false;
        error_text = (TextView) findViewById(R.id.error_text);
        call_again = (LinearLayout) findViewById(R.id.call_again);
        finish = (Button) findViewById(R.id.finish);
        lay_pay = (LinearLayout) findViewById(R.id.lay_pay);
        lay_call = (LinearLayout) findViewById(R.id.lay_call);

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Retries the call after the pay layout has been swapped for the call layout. An emergency
        // with a saved booking re-sends only the call. An emergency without one, and any ward
        // call, repeats the whole id lookup from save_book_data. Any other callType does nothing.
        call_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getStringExtra("callType").equals(type_emergency)) {
                    if (bookSaved) {
                        int min = 5;
                        int max = 1000;
                        Random r = new Random();
                        // nextInt(995) yields 0 to 994, so adding 5 gives a number from 5 to 999.
                        // For example, a draw of 0 gives "5" and a draw of 994 gives "999".
                        int i1 = r.nextInt(max - min) + min;
                        i1_emergency = "" + i1;
                        new Makecall(PayEmergencyAndWard.this, SERVER_KEY, title_emergency, msg_emergency, type_emergency, DoctorID,
                                i1_emergency, vbookingid, pid, did, vwshareInformation, vwmeeting_method, vwmeeting_purpose,
                                vwcurrent_medical_condition, vwfees, vwpayment_method, vwbookingdatetime, vwcreateddatetime,
                                vwstatus, vwimages, vname, "no", vphone, "", "video").get_user_token();
                    } else {
                        // No booking has been stored yet, for example because saveData failed, so
                        // the doctor-id lookup and booking are redone.
                        save_book_data();
                    }
                } else {
                    if (getIntent().getStringExtra("callType").equals(type_ward)) {
                        save_book_data();
                    }
                }
            }
        });


        // Fee text read as given. Later checks treat "", and the literal text "null", as no fee.
        Fees = getIntent().getStringExtra("callFees");

        // Every endpoint is the stored base URL with a script name appended. If no base URL is
        // stored, getString returns null and string concatenation turns it into the text "null" at
        // the start of the URL.
        sharedpreferences_url = getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        getCopunUrl = sharedpreferences_url.getString("web_url", null) + "check-coupon.php";
        couponURL = sharedpreferences_url.getString("web_url", null) + "coupon.php";
        getfreecallURL = sharedpreferences_url.getString("web_url", null) + "get_free_id.php";
        paymentkeyURL = sharedpreferences_url.getString("web_url", null) + "pay_accept.php";
        bookAppiotment = sharedpreferences_url.getString("web_url", null) + "book-appointment.php";

        // userid_p is sent as the coupon owner and the booking's patient id. username, useremail
        // and UserPhone feed the payment-key request and the Paystack intent.
        sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        userid_p = sharedpreferences.getString("ID", null);
        username = sharedpreferences.getString("UserName", null);
        useremail = sharedpreferences.getString("EmailId", null);
        UserPhone = sharedpreferences.getString("UserPhone", null);


        coupon = new ArrayList<String>();
        rdcoupon = (RadioButton) findViewById(R.id.rdcoupon);
        txtFee = (TextView) findViewById(R.id.txtFee);
        rd_insurance = (RadioButton) findViewById(R.id.rd_insurance);

        contactUs = (TextView) findViewById(R.id.contactUs);
        // Stores "payment" = "1" in the login preferences before opening ContactUsForm.
        // sharedpreferences and editor are fetched again here and reassigned on the fields.
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sharedpreferences = getSharedPreferences("LOGINCHECK", Context.MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("payment", "1").apply();
                Intent intent = new Intent(PayEmergencyAndWard.this, ContactUsForm.class);
                startActivity(intent);

            }
        });


        // Shows the fee only when it is a real value; an empty or "null" fee leaves the label
        // blank.
        if (Fees.equals("") || Fees.equals(null) || Fees.equals("null")) {
            txtFee.setText("");
        } else {
            txtFee.setText(Fees);
        }
        edtCoupon = (EditText) findViewById(R.id.edtCoupon);
        rdPaypal = (RadioButton) findViewById(R.id.rdPaypal);
        CopunNO = edtCoupon.getText().toString().trim();
        submit = (Button) findViewById(R.id.submit);

        // The insurance option is never selectable. Its click handler also forces it back to
        // unchecked, so vwpayment_method can only come from rdPaypal, rdcoupon or the empty
        // default.
        rd_insurance.setEnabled(false);

        // Clicking the Paystack-linked button clears the coupon button, and the insurance one,
        // when the coupon is checked, so at most one payment option stays selected. The local
        // checked value is not used.
        rdPaypal.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = rdPaypal.isChecked();

                        if (rdcoupon.isChecked()) {
                            rdcoupon.setChecked(false);
                            rd_insurance.setChecked(false);
                        }
                    }
                }
        );

        // Mirror of the rdPaypal handler: selecting the coupon option clears rdPaypal, and
        // insurance, when rdPaypal is checked.
        rdcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = rdcoupon.isChecked();
                if (rdPaypal.isChecked()) {
                    rdPaypal.setChecked(false);
                    rd_insurance.setChecked(false);
                }
            }
        });

        rd_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_insurance.setChecked(false);
            }
        });

        // Runs several independent checks in order, so one tap can raise more than one message.
        // The first step makes sure rdPaypal and rdcoupon are never both checked for the checks
        // below.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rdPaypal.isChecked()) {
                    rdcoupon.setChecked(false);
                } else {
                    if (rdcoupon.isChecked()) {
                        rdPaypal.setChecked(false);
                    }
                }

                // Paystack route. Any typed coupon text is cleared first, so the "coupon typed but
                // not selected" check further down does not fire on the same tap. The payment
                // starts only when a fee exists.
                if (rdcoupon.isChecked() == false && rdPaypal.isChecked() == true) {
                    if (!edtCoupon.getText().toString().equals("") && !edtCoupon.getText().toString().equals("null")) {
                        edtCoupon.setText("");
                    }
                    if (Fees.equals("") || Fees.equals(null) || Fees.equals("null")) {
                        Toast.makeText(PayEmergencyAndWard.this, R.string.Nofeevalue, Toast.LENGTH_SHORT).show();
                    } else {
                        paypalPayment();
                    }

                }
                // Neither option chosen: only a prompt is shown and no request is made.
                if (rdcoupon.isChecked() == false && rdPaypal.isChecked() == false) {
                    Toast.makeText(PayEmergencyAndWard.this, R.string.PleaseSelectAnyOneField, Toast.LENGTH_SHORT).show();
                }

                // Coupon chosen but the field is empty or holds the text "null", so no coupon
                // request is sent.
                if (rdcoupon.isChecked() == true && (edtCoupon.getText().toString().equals("") || edtCoupon.getText().toString().equals("null"))) {
                    Toast.makeText(PayEmergencyAndWard.this, R.string.PleaseFillCouponNo, Toast.LENGTH_SHORT).show();
                }

                // Coupon text without the coupon option. Reaching this needs rdPaypal unchecked
                // too, because the rdPaypal branch above already emptied the field.
                if (rdcoupon.isChecked() == false && !edtCoupon.getText().toString().equals("") && !edtCoupon.getText().toString().equals("null")) {
                    Toast.makeText(PayEmergencyAndWard.this, R.string.PleaseselectCouponfield, Toast.LENGTH_SHORT).show();
                }

                // Coupon chosen with text present: the coupon is checked on the server, but only
                // when a fee value exists.
                if (rdcoupon.isChecked() == true && !edtCoupon.getText().toString().equals("") && !edtCoupon.getText().toString().equals("null")) {
                    if (Fees.equals("") || Fees.equals(null) || Fees.equals("null")) {
                        Toast.makeText(PayEmergencyAndWard.this, R.string.Nofeevalue, Toast.LENGTH_SHORT).show();
                    } else {
                        coupon();
                    }
                }
            }
        });


        // A zero fee skips payment altogether and starts the booking and call at once. compareTo
        // is used instead of equals so that "0", "0.0" and "0.00" all count as zero. Fees must be
        // numeric text here, because BigDecimal parses it.
        if (!(Fees.equals("") || Fees.equals(null) || Fees.equals("null")) && new BigDecimal(Fees).compareTo(BigDecimal.ZERO) == 0) {
            save_book_data();
        }


        // The toolbar's up button is handled in onOptionsItemSelected, which finishes the screen.
        Toolbar actionbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(actionbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Returns true only when a default network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no active network, and that gives false.
     * Every request method here checks this before sending anything.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Leaves the screen without waiting for any pending request. A Volley callback that arrives
     * later still runs against this finished activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Configuration configuration = getResources().getConfiguration();
        int id = item.getItemId();
        // android.R.id.home is the toolbar up arrow enabled in onCreate; pressing it closes the
        // screen like the back key.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a USD sale for the current fee, attaches the sandbox config, and starts
     * PaymentActivity with PAYPAL_REQUEST_CODE. The fee must be numeric text for BigDecimal.
     */
    private void getPayment() {
        PayPalPayment payment = new PayPalPayment(new BigDecimal(Fees), "USD", getResources().getString(R.string.app_name), PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(PayEmergencyAndWard.this, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(intent, PAYPAL_REQUEST_CODE);
    }

    /**
     * Stops PayPalService together with the screen, before the base class tears the activity down.
     */
    @Override
    public void onDestroy() {
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    /**
     * Common entry point after payment succeeds, after a coupon is accepted, or when the fee is
     * zero. It swaps the payment layout for the call layout before any network work, so the call
     * area, including call_again, shows even if the lookup fails. A callType matching neither type
     * makes no request.
     */
    void save_book_data() {
        lay_pay.setVisibility(View.GONE);
        lay_call.setVisibility(View.VISIBLE);
        if (getIntent().getStringExtra("callType").equals(type_emergency)) {
            getCallingId_Emergency();
        } else {
            if (getIntent().getStringExtra("callType").equals(type_ward)) {
                getCallingId_Ward();
            }
        }
    }

    ArrayList<String> coupon;

    /**
     * Sends the typed coupon and the user id to coupon.php. Response code "100" accepts it and
     * moves on to save_book_data, "300" shows the invalid-coupon message, and every other code or
     * a network error shows the generic connection alert.
     */
    void coupon() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // A local dialog, separate from the pDialog field, so it is dismissed right in this
            // request's own callbacks and never touches the dialog the emergency booking chain
            // relies on.
            final ProgressDialog pDialog = new ProgressDialog(PayEmergencyAndWard.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest sr = new StringRequest(Request.Method.POST, couponURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is closed before parsing. If the body is not valid JSON,
                            // the exception is only printed and no alert is shown.
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String couponcode = jsonObject.getString("responsecode");
                                    // Only here does the coupon path continue, and it goes through
                                    // save_book_data exactly like a successful card payment.
                                    if (couponcode.equals("100")) {
                                        save_book_data();
                                    } else if (couponcode.equals("200")) {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else if (couponcode.equals("300")) {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.InvalidCoupon)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else if (couponcode.equals("500")) {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }) {
                // The coupon is read from the field when Volley builds the request body, not when
                // coupon() is called.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("coupon", edtCoupon.getText().toString());
                    params.put("userid", userid_p);
                    return params;
                }
            };
            // Each call creates a fresh Volley request queue just for this one request.
            RequestQueue rQueue = Volley.newRequestQueue(PayEmergencyAndWard.this);
            rQueue.add(sr);
        }
    }

    /**
     * Despite its name, this only forwards to the Paystack flow; the PayPal PaymentActivity is
     * started by getPayment alone.
     */
    private void paypalPayment() {
        pay_With_Paystack_Nigeria();
    }


    /**
     * First step of an emergency booking: asks get_free_id.php for an available doctor with type
     * "emergency". On code "100", the returned id becomes DoctorID and save_book_data_Emergency
     * runs. Code "200" means no one is available, and other codes or errors show the connection
     * alert.
     */
    void getCallingId_Emergency() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            // Stored in the pDialog field, not a local, because saveData's callbacks dismiss this
            // same dialog once the booking request ends. saveData must therefore run only after
            // this assignment.
            pDialog = new ProgressDialog(PayEmergencyAndWard.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest sr = new StringRequest(Request.Method.POST, getfreecallURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // the dialog stays open until the booking is saved
                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String getid = jsonObject.getString("responsecode");
                                    if (getid.equals("100")) {
                                        // DoctorID must be set before save_book_data_Emergency,
                                        // which copies it into did for the booking and into the
                                        // Makecall arguments.
                                        String docid = jsonObject.getString("id");
                                        DoctorID = docid;
                                        save_book_data_Emergency();

                                    } else if (getid.equals("200")) {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.Emergencyiscurrentlyunavailable)
                                                .positiveText("Ok")
                                                .show();
                                    } else if (getid.equals("500")) {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {
                                        pDialog.dismiss();
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse failures close the dialog here, since on this path it is
                                // otherwise left open for saveData to close.
                                pDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("type", "emergency");

                    return params;
                }


            };
            RequestQueue rQueue = Volley.newRequestQueue(PayEmergencyAndWard.this);
            rQueue.add(sr);

        }
    }

    /**
     * Ward calls request an id with type "ward" and, on "100", place the call at once without
     * saving a booking. bookSaved is not touched, so call_again always repeats this lookup for
     * wards.
     */
    void getCallingId_Ward() {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(PayEmergencyAndWard.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest sr = new StringRequest(Request.Method.POST, getfreecallURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The local dialog is closed as soon as any response arrives, before
                            // the body is checked.
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String getid = jsonObject.getString("responsecode");

                                    if (getid.equals("100")) {
                                        String docid = jsonObject.getString("id");

                                        int min1 = 5;
                                        int max1 = 1000;
                                        Random r1 = new Random();
                                        // Same range as the emergency case, 5 to 999, stored in
                                        // i1_ward before it is passed to Makecall.
                                        int i1 = r1.nextInt(max1 - min1) + min1;
                                        i1_ward = "" + i1;
                                        // Only the type, the returned id, the random number, "no"
                                        // and "video" carry values; every booking-related argument
                                        // is empty because no booking exists for ward calls.
                                        new Makecall(PayEmergencyAndWard.this, SERVER_KEY, title_ward, msg_ward,
                                                type_ward, docid, i1_ward, "", "", "",
                                                "", "", "", "", "", "",
                                                "", "", "", "", "",
                                                "no", "", "", "video").get_user_token();
                                    } else if (getid.equals("200")) {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title("Alert !")
                                                .content(R.string.PatientWardiscurrentlyunavailable)
                                                .positiveText("Ok")
                                                .show();
                                    } else if (getid.equals("500")) {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "ward");
                    return params;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(PayEmergencyAndWard.this);
            rQueue.add(sr);

        }
    }

    /**
     * Opens the PayActivity payment screen with the key from getPaymentKey. The single showAlerts
     * flag drives both "show_alerts" and "show_save_card", and saving the card is off by default.
     * Its result comes back under ACCEPT_PAYMENT_REQUEST.
     */
    private void startPayActivityNoToken(Boolean showAlerts) {
        Intent intent = new Intent(this, PayActivity.class);
        putNormalExtras(intent);

        intent.putExtra("save_card_default", false);
        intent.putExtra("show_alerts", showAlerts);
        intent.putExtra("show_save_card", showAlerts);

        // A fixed colour int passed under the "theme_color" extra.
        int themeColor = 0xff33b5e5;
        intent.putExtra("theme_color", themeColor);

        startActivityForResult(intent, ACCEPT_PAYMENT_REQUEST);
    }


    /**
     * paymentKey must already hold the key from pay_accept.php; otherwise the extra carries
     * whatever value the field has.
     */
    private void putNormalExtras(Intent intent) {
        intent.putExtra("payment_key", paymentKey);
        intent.putExtra("three_d_secure_activity_title", "Verification");
    }

    /**
     * Requests a payment key from pay_accept.php. On code "100" with a non-empty key, it stores
     * the key in paymentKey and opens PayActivity without alerts. Every other outcome shows the
     * connection alert.
     */
    void getPaymentKey() {

        // A random UUID followed by the user name gives a new merchant order id on every call, so
        // repeated attempts do not reuse the same order reference.
        String refNO = UUID.randomUUID().toString() + username;
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {
            final ProgressDialog pDialog = new ProgressDialog(PayEmergencyAndWard.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest sr = new StringRequest(Request.Method.POST, paymentkeyURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String responseCode = jsonObject.getString("responsecode");
                                    if (responseCode.equals("100")) {
                                        paymentKey = jsonObject.getString("paykey");
                                        // The server may answer "100" with an empty key or the
                                        // text "null"; that case is treated like a failure rather
                                        // than opening the payment screen.
                                        if (paymentKey.equals("") || paymentKey == null || paymentKey.equals("null")) {
                                            new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                        } else {

                                            startPayActivityNoToken(false);
                                        }

                                    } else {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();
                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    // The stored user name is split on runs of whitespace. The first word is sent
                    // as fname and the second as lname, so a name like "Ann Lee Smith" sends "Ann"
                    // and "Lee".
                    String fullName = username;
                    String arr[] = fullName.split("\\s+");
                    String firstName = arr[0];
                    String lastName = arr[1];

                    params.put("fees", Fees);
                    params.put("merchant_order_id", refNO);
                    params.put("fname", firstName);
                    params.put("lname", lastName);
                    params.put("email", useremail);
                    params.put("phone", UserPhone);

                    return params;
                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(PayEmergencyAndWard.this);
            rQueue.add(sr);

        }
    }

    /**
     * Fills the shared booking fields for an emergency: a video meeting with fixed share and
     * purpose values, the current fee, the chosen payment method, and the current time used as
     * both booking and creation time. It then passes them to saveData. It runs only after
     * getCallingId_Emergency has set DoctorID and the pDialog field.
     */
    void save_book_data_Emergency() {

        //Current Date
        Date date = new Date();
        vwshareInformation = "0";
        vwmeeting_method = "Video";
        vwmeeting_purpose = "1";
        vwcurrent_medical_condition = "";
        vwfees = Fees;

        // The checks run in a fixed order, so rdPaypal wins over rdcoupon, and rdcoupon wins over
        // insurance. With nothing checked, as in the zero-fee auto booking, the method is sent as
        // an empty string.
        if (rdPaypal.isChecked()) {
            vwpayment_method = "Stripe";
        } else {
            if (rdcoupon.isChecked()) {
                vwpayment_method = "Coupon";
            } else {
                if (rd_insurance.isChecked()) {
                    vwpayment_method = "Insurance";
                } else {
                    vwpayment_method = "";
                }
            }
        }

        // The fixed English locale keeps this date text in the same pattern and digits whatever
        // the device locale is.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en"));
        vwcreateddatetime = day.format(date.getTime());
        // An emergency is booked for the moment it is created, so both timestamps share one
        // formatted value.
        vwbookingdatetime = vwcreateddatetime;
        vwstatus = "active";
        vwimages = "";

        // pid comes from the login preferences and did from the doctor id just returned by the
        // server.
        pid = userid_p;
        did = DoctorID;

        saveData(pid, did, vwshareInformation, vwmeeting_method, vwmeeting_purpose, vwcurrent_medical_condition, vwfees, vwpayment_method,
                vwbookingdatetime, vwstatus, vwimages, vwcreateddatetime);

    }

    /**
     * Posts the booking to book-appointment.php. The parameters shadow the like-named fields, and
     * getParams reads these final copies. On code "100", it marks bookSaved, keeps the returned
     * booking id, name and mobile in fields, and sends the emergency call through Makecall. Any
     * other outcome shows the connection alert.
     */
    void saveData(final String pid, final String did, final String vwshareInformation, final String vwmeeting_method, final String vwmeeting_purpose,
                  final String vwcurrent_medical_condition, final String vwfees, final String vwpayment_method, final String vwbookingdatetime,
                  final String vwstatus, final String vwimages, final String vwcreateddatetime) {
        if (!isNetworkAvailable(getApplicationContext())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        } else {

            StringRequest sr = new StringRequest(Request.Method.POST, bookAppiotment,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Closes the dialog opened in getCallingId_Emergency, since that
                            // dialog was left open across both requests.
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String responseCode = jsonObject.getString("responsecode");
                                    if (responseCode.equals("100")) {
                                        // Set before the details are read, so bookSaved is already
                                        // true even if reading cdetails then fails with a
                                        // JSONException.
                                        bookSaved = true;
                                        // The server returns the booking under "cdetails". vname
                                        // and vphone from it are the values call_again will resend
                                        // later.
                                        JSONObject details = jsonObject.getJSONObject("cdetails");
                                        vbookingid = details.getString("bookingid");
                                        vname = details.getString("fname");
                                        vphone = details.getString("mobile");

                                        int min = 5;
                                        int max = 1000;
                                        Random r = new Random();
                                        int i1 = r.nextInt(max - min) + min;
                                        i1_emergency = "" + i1;
                                        // Generates a new 5 to 999 number and passes the complete
                                        // booking along with the doctor id to Makecall. call_again
                                        // repeats this exact call with the same stored fields.
                                        new Makecall(PayEmergencyAndWard.this, SERVER_KEY, title_emergency, msg_emergency, type_emergency, DoctorID,
                                                i1_emergency, vbookingid, pid, did, vwshareInformation, vwmeeting_method, vwmeeting_purpose,
                                                vwcurrent_medical_condition, vwfees, vwpayment_method, vwbookingdatetime, vwcreateddatetime,
                                                vwstatus, vwimages, vname, "no", vphone, "", "video").get_user_token();
                                    } else if (responseCode.equals("500")) {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    } else {
                                        new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                                .title(R.string.alert)
                                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                .positiveText(R.string.ok)
                                                .show();
                                    }
                                }

                            } catch (JSONException e) {
                                pDialog.dismiss();
                                new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            new MaterialDialog.Builder(PayEmergencyAndWard.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }
                    }) {
                @Override
                public Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("patientid", pid);
                    params.put("docid", did);
                    params.put("shareInformation", vwshareInformation);
                    params.put("meeting_method", vwmeeting_method);
                    params.put("meeting_purpose", vwmeeting_purpose);
                    params.put("current_medical_condition", vwcurrent_medical_condition);
                    params.put("fees", vwfees);
                    params.put("payment_method", vwpayment_method);
                    params.put("bookingdatetime", vwbookingdatetime);
                    params.put("status", vwstatus);
                    params.put("images", vwimages);
                    params.put("createddatetime", vwcreateddatetime);
                    // Location is not collected on this screen, so both coordinates are sent as
                    // the text "no".
                    params.put("Latitude", "no");
                    params.put("Longitude", "no");
                    params.put("type", "emergency");


                    return params;


                }
            };
            RequestQueue rQueue = Volley.newRequestQueue(PayEmergencyAndWard.this);
            rQueue.add(sr);

        }
    }


    /**
     * Opens PaystackPayment with the user's email and the fee text. Request code 900 is the only
     * one onActivityResult handles.
     */
    void pay_With_Paystack_Nigeria() {
        Intent intent = new Intent(PayEmergencyAndWard.this, PaystackPayment.class);
        intent.putExtra("email", useremail);
        intent.putExtra("fees", Fees);
        startActivityForResult(intent, 900);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the Paystack screen continues to save_book_data. Any other request
        // code or result leaves the payment layout on screen, so the user can try again.
        if (requestCode == 900) {
            if (resultCode == RESULT_OK) {
                save_book_data();
            }
        }
    }
}
