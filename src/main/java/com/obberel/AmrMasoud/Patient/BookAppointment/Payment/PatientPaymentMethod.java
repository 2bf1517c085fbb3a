/*
 * Lets a patient pay for an appointment and then records the booking on the server. onCreate
 * builds endpoint URLs from a stored base URL, loads the fee and user details from shared
 * preferences, and wires the PayPal, coupon and insurance radio buttons plus the submit button.
 * Submit either starts the PayPal PaymentActivity, whose OK result leads to save_book_data, or
 * posts the coupon, whose "100" reply leads to save_book_data; a fee equal to zero books straight
 * away. save_book_data collects the booking fields from the launching Intent and hands them to
 * saveData, which posts them and opens PaymentDone on success. Rave, card-key and Paystack routes
 * build their own payment requests from the same fee and user fields.
 */
package com.obberel.AmrMasoud.Patient.BookAppointment.Payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obberel.AmrMasoud.Patient.BookAppointment.PaymentDone;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.Patient.ContactUsForm;
import com.obberel.AmrMasoud.Patient.Home.PatientWelcomeNavigationActivity;
import com.obberel.AmrMasoud.R;
import com.flutterwave.raveandroid.RavePayManager;
import com.obremex.acceptsdk.PayActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that turns the radio selection into one payment route, then into one booking POST; every
 * network step runs through Volley and reports failures with the same alert dialog.
 */
public class PatientPaymentMethod extends AppCompatActivity {

    /**
     * Request code that onActivityResult compares against to tell the PayPal PaymentActivity
     * result apart from other results; the card screen uses 10 and the Paystack screen uses 900.
     */
    public static final int PAYPAL_REQUEST_CODE = 123;

    /**
     * Static PayPal settings in the sandbox environment, shared by every instance and passed to
     * PaymentActivity as an extra in getPayment.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()

            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("YOUR_PAYPAL_CLIENT_ID");

    Spinner country;
    Button button_back,submit;
    EditText cvv;
    EditText edtCoupon;
    EditText month;
    EditText cardno;
    RadioButton rdPaypal,rd_insurance,rdcoupon;
    TextView contactUs;
    String msg;
    ImageView image;
    String chech_code;

    TextView txtFee;

    /**
     * Endpoint URLs, each built in onCreate as the stored base URL followed by a script name.
     */
    String getCopunUrl;
    private String couponURL;
    String bookAppiotment;
    String paymentkeyURL;

    String CopunNO;
    /**
     * Fee text from the LOGINCHECK preferences; it is shown on screen, tested before each payment
     * and parsed as BigDecimal or double when an amount is needed.
     */
    String Fees;
    String userid;
    String userrole;
    String imageUrl;
    /**
     * paymentKey starts unset and is filled only by a successful getPaymentKey reply, which
     * putNormalExtras then forwards to PayActivity.
     */
    String username,useremail,UserPhone,paymentKey;

    ArrayList<String> coupon = new ArrayList<>();

    JSONObject jsonobject1;
    String jsonStr;

    /**
     * Two preference files: "webservice_url" holds the server base URL and "LOGINCHECK" holds the
     * logged-in user's data and the fee.
     */
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;

    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The base URL comes from "web_url"; if that key is absent getString returns null, and
        // Java string concatenation then gives text such as "nullcheck-coupon.php".
        sharedpreferences_url = getSharedPreferences("webservice_url", MODE_PRIVATE);

        // Each endpoint is base plus file name, so a base value B gives B + "check-coupon.php", B
        // + "book-appointment.php", B + "coupon.php" and B + "pay_accept.php".
        getCopunUrl = sharedpreferences_url.getString("web_url",null)+"check-coupon.php";
        bookAppiotment = sharedpreferences_url.getString("web_url",null)+"book-appointment.php";
        couponURL = sharedpreferences_url.getString("web_url",null)+"coupon.php";
        paymentkeyURL =sharedpreferences_url.getString("web_url",null)+"pay_accept.php";

        // The editor kept here is replaced in the Contact Us listener, which opens the same file
        // again before writing.
        sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // These values are read once at creation, so changes made to the preferences while the
        // screen is open are not seen by the payment code.
        Fees = sharedpreferences.getString("fees",null);
        userid = sharedpreferences.getString("ID",null);
        userrole = sharedpreferences.getString("role",null);
        imageUrl = sharedpreferences.getString("image",null);
        username = sharedpreferences.getString("UserName",null);
        useremail = sharedpreferences.getString("EmailId",null);
        UserPhone =  sharedpreferences.getString("UserPhone",null);

        coupon = new ArrayList<>();
        rdcoupon = (RadioButton)findViewById(R.id.rdcoupon);
        txtFee = (TextView)findViewById(R.id.txtFee);
        rd_insurance = (RadioButton)findViewById(R.id.rd_insurance);
        contactUs = (TextView)findViewById(R.id.contactUs);


        // Before opening ContactUsForm, stores "payment" = "1" in LOGINCHECK; apply() updates the
        // in-memory preferences at once, so the next screen can already read the flag.
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedpreferences = getSharedPreferences("LOGINCHECK", MODE_PRIVATE);
                editor = sharedpreferences.edit();
                editor.putString("payment","1").apply();
                Intent iNextPage = new Intent(PatientPaymentMethod.this,ContactUsForm.class);
                startActivity(iNextPage);
            }
        });

        // Shows the fee only when the text is neither empty nor the literal "null"; otherwise the
        // label is cleared so no stale text stays visible.
        if(! Fees.equals("") && ! Fees.equals(null) && ! Fees.equals("null")){
            txtFee.setText(Fees);
        }else {
            txtFee.setText("");
        }

        edtCoupon = (EditText)findViewById(R.id.edtCoupon);
        rdPaypal = (RadioButton)findViewById(R.id.rdPaypal);
        // CopunNO takes the field's text at creation time, before the user types; the submit
        // checks and coupon() read edtCoupon directly instead.
        CopunNO = edtCoupon.getText().toString().trim();
        submit = (Button)findViewById(R.id.submit);

        // Insurance is disabled here and its click listener unchecks it as well, so the user
        // cannot select it.
        rd_insurance.setEnabled(false);

        // v is rdPaypal itself, so check always equals rdPaypal.isChecked() and the inner test
        // reduces to clearing the coupon and insurance choices whenever coupon was checked,
        // keeping one route selected.
        rdPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = ((RadioButton) v).isChecked();

                if (check == rdPaypal.isChecked()) {
                    if (rdcoupon.isChecked()) {
                        rdcoupon.setChecked(false);
                        rd_insurance.setChecked(false);
                    }
                }
            }
        });
        // Mirror of the PayPal listener: selecting coupon clears PayPal and insurance if PayPal
        // was checked, so at most one of the two stays on.
        rdcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = ((RadioButton)v).isChecked();

                if (check == rdcoupon.isChecked()){
                   if (rdPaypal.isChecked()){
                       rdPaypal.setChecked(false);
                       rd_insurance.setChecked(false);
                   }
                }

            }
        });

        // Any click on insurance simply unchecks it again.
        rd_insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rd_insurance.setChecked(false);
            }
        });

        // The blocks below are separate ifs rather than one chain, so one click can show a toast
        // and also start a route; each block checks its own combination of radio state, coupon
        // text and fee.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If both radios were somehow on, PayPal wins and coupon is cleared before any
                // further test.
                if (rdPaypal.isChecked()) {
                    rdcoupon.setChecked(false);
                }
                else if (rdcoupon.isChecked()){
                    rdPaypal.setChecked(false);
                }

                // PayPal route: the coupon text is wiped first so that the later "select coupon
                // field" check, which fires on text without the coupon radio, stays silent for a
                // PayPal payment.
                if ((! rdcoupon.isChecked()) && (rdPaypal.isChecked())){

                    if (! edtCoupon.getText().toString().equals("") &&  ! edtCoupon.getText().toString().equals("null")){
                        edtCoupon.setText("");
                    }

                    // The same empty-or-"null" rule as the fee label decides whether PayPal starts
                    // or the missing-fee toast appears.
                    if (!Fees.equals("") && !Fees.equals(null) && !Fees.equals("null")){
                        paypalPayment();
                    }else{
                        Toast.makeText(PatientPaymentMethod.this, R.string.Nofeevalue, Toast.LENGTH_SHORT).show();
                    }
                }

                // Neither route chosen: only a prompt is shown and nothing is sent.
                if((! rdcoupon.isChecked()) && (! rdPaypal.isChecked())){
                    Toast.makeText(PatientPaymentMethod.this, R.string.PleaseSelectAnyOneField, Toast.LENGTH_SHORT).show();
                }

                // Coupon radio on with an empty field asks for the code; text typed while coupon
                // is off asks the user to pick the coupon option, for example "ABC" with PayPal
                // off and coupon off.
                if ((rdcoupon.isChecked()) && (edtCoupon.getText().toString().equals("") || edtCoupon.getText().toString().equals("null"))){
                    Toast.makeText(PatientPaymentMethod.this, R.string.PleaseFillCouponNo, Toast.LENGTH_SHORT).show();
                }else if(! rdcoupon.isChecked() && ! edtCoupon.getText().toString().equals("") && ! edtCoupon.getText().toString().equals("null")){
                    Toast.makeText(PatientPaymentMethod.this, R.string.PleaseselectCouponfield, Toast.LENGTH_SHORT).show();
                }

                // Coupon route runs only with the radio on, non-empty text that is not "null", and
                // a usable fee; coupon() then checks the code on the server.
                if (((rdcoupon.isChecked()) && (! edtCoupon.getText().toString().equals("")) && (! edtCoupon.getText().toString().equals("null")))){
                    if (!Fees.equals("") && !Fees.equals(null) && !Fees.equals("null")) {
                        coupon();
                    }else{
                        Toast.makeText(PatientPaymentMethod.this, R.string.Nofeevalue, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Back button opens the home navigation screen and closes this one, unlike the system back
        // key, which only finishes.
        button_back = (Button)findViewById(R.id.btn);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iNextPage = new Intent(PatientPaymentMethod.this,PatientWelcomeNavigationActivity.class);
                startActivity(iNextPage);
                finish();
            }
        });

        // compareTo ignores scale, so "0", "0.0" and "0.00" all count as free; the booking is then
        // saved with no payment step, and payment_method comes from whatever radio is on at that
        // moment.
        if (!Fees.equals("") && !Fees.equals("null") && new BigDecimal(Fees).compareTo(BigDecimal.ZERO) == 0) { // free fees amount
            save_book_data();
        }
    }

    /**
     * PayPal entry point used by submit; all the work is in getPayment.
     */
    private void paypalPayment() {
        getPayment();
    }

    /**
     * Starts a Rave card payment in Nigerian naira for the stored fee, filling payer name and
     * email from the preferences.
     */
    void Rave_Nigeria(){

        String name = username;

        // Splits on runs of whitespace: "A B C" gives first name "A" and last name "B", and any
        // further tokens are dropped; a single word leaves the last name empty.
        String[] parts = name.split("\\s+");
        String fname = parts[0];
        String lname = parts.length > 1 ? parts[1] : "";
        // Random UUID followed by the username, so each attempt gets a distinct transaction
        // reference even for the same user.
        String raveTP = UUID.randomUUID().toString()+PatientPaymentMethod.this.username;

        // Rave takes a double, so the fee text is parsed here, for example "1500" becomes 1500.0.
        double Rfee = Double.parseDouble(Fees);

        // Builder accepts cards only, offers card saving, marks the charge as pre-authorisation
        // and shows the fee to the payer; initialize() starts the library's payment flow.
        new RavePayManager(this).setAmount(Rfee)
                .setCountry("NG")
                .setCurrency("NGN")
                .setEmail(useremail)
                .setfName(fname)
                .setlName(lname)
                .setNarration(getResources().getString(R.string.fees_for_medical_consultation))
                .setPublicKey("YOUR_FLUTTERWAVE_PUBLIC_KEY")
                .setEncryptionKey("")
                .setTxRef(raveTP)
                .acceptAccountPayments(false)
                .acceptCardPayments(true)
                .allowSaveCardFeature(true)
                .isPreAuth(true)
                .shouldDisplayFee(true)
                .initialize();
    }

    /**
     * System back just closes this screen and returns to whatever activity started it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Charges the exact fee in USD as a sale, with the app name as the item description; "25.50"
     * becomes a 25.50 USD payment, because BigDecimal keeps the decimal text without rounding.
     */
    private void getPayment() {
        PayPalPayment payPalPayment = new PayPalPayment(new BigDecimal(Fees),"USD",getResources().getString(R.string.app_name),PayPalPayment.PAYMENT_INTENT_SALE);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION,config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT,payPalPayment);
        startActivityForResult(intent,PAYPAL_REQUEST_CODE);
    }

    /**
     * Only the PayPal request code is handled here; the booking is saved only when the result is
     * OK and a confirmation object is present, so a cancelled payment books nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYPAL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                PaymentConfirmation confirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);

                if (confirmation != null) {
                    try {
                        // toString(4) can throw JSONException; if it does, the empty catch skips
                        // save_book_data and no booking is recorded.
                        String paymentDetails = confirmation.toJSONObject().toString(4);

                        save_book_data();

                    } catch (JSONException e) {
                    }
                }

            }
        }
    }

    /**
     * Stops PayPalService when this activity is destroyed, so the service does not outlive the
     * screen that used it.
     */
    @Override
    public void onDestroy() {
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    /**
     * The toolbar up arrow (android.R.id.home) finishes this activity; every other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id;
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        id = item.getItemId();

        if (id==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the booking from the launching Intent's extras ("vw…" keys plus "pid" and "did") and
     * the chosen radio, stamps it with the current time and passes everything to saveData.
     */
    void save_book_data(){

        Date date = new Date();

        String shareInformation = getIntent().getStringExtra("vwshareInformation");
        String meeting_method = getIntent().getStringExtra("vwmeeting_method");
        String meeting_purpose = getIntent().getStringExtra("vwmeeting_purpose");
        String current_medical_condition = getIntent().getStringExtra("vwcurrent_medical_condition");
        String fees = getIntent().getStringExtra("vwfees");
        String payment_method = "";

        // The PayPal radio is recorded as "Credit Card"; with no radio on, as on the free-fee
        // path, the method stays an empty string.
        if (rdPaypal.isChecked()){
            payment_method = "Credit Card";
        }else if (rdcoupon.isChecked()){
            payment_method = "Coupon";
        }else if (rd_insurance.isChecked()){
            payment_method = "Insurance";
        }

        String bookingdatetime = getIntent().getStringExtra("vwbookingdatetime");
        String status = getIntent().getStringExtra("vwstatus");
        String images = getIntent().getStringExtra("vwimages");
        // An English locale keeps the digits Latin, so the server always gets the fixed
        // "yyyy-MM-dd HH:mm:ss" layout whatever the device language.
        String createddatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale("en")).format(date.getTime());
        String patientid = getIntent().getStringExtra("pid");
        String doctid = getIntent().getStringExtra("did");

        saveData(patientid,doctid,shareInformation,meeting_method,meeting_purpose,current_medical_condition,fees,payment_method,bookingdatetime,status,images,createddatetime);

    }

    /**
     * Posts one booking to book-appointment.php; the values are final so that the anonymous
     * getParams below can read them when Volley builds the request body.
     */
    void saveData(final String pid, final String did, final String wshareInformation,   final String wmeeting_method,final String wmeeting_purpose,
                  final String wcurrent_medical_condition,final String wfees,final String wpayment_method,final String wbookingdatetime,final String wstatus,final String wimages,final String wcreatedddatetime){

        // When offline, only an alert is shown: nothing is queued or retried, so the user must
        // submit again.
        if(!isNetworkAvailable(getApplicationContext())){
            MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }else{
            // Non-cancellable progress dialog that blocks the screen until either callback
            // dismisses it.
            final ProgressDialog pDialog = new ProgressDialog(PatientPaymentMethod.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, bookAppiotment,
                    new Response.Listener<String>(){
                        @Override
                        public void onResponse(String response) {

                            pDialog.dismiss();

                            try{

                                // A null body is treated like a network failure and gets the same
                                // alert.
                                if (response == null){

                                    MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();

                                }else{
                                    JSONObject jsonObject = new JSONObject(response);

                                    String ResponseCode = jsonObject.getString("responsecode");

                                    // Only "100" counts as success; "500" and every other code
                                    // show the connectivity alert, and a body that is not JSON
                                    // only prints a stack trace with no dialog.
                                    switch (ResponseCode){
                                        case "100":

                                            Intent iNextPage = new Intent(PatientPaymentMethod.this,PaymentDone.class);
                                            // These flags start PaymentDone in a fresh task with
                                            // the old stack cleared, so back from the confirmation
                                            // cannot return to this payment screen.
                                            iNextPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(iNextPage);
                                            finish();

                                            break;

                                        case "500":
                                            MaterialDialog mDialog1 = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();

                                            break;

                                        default:
                                            MaterialDialog mDialog4 = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                    }

                                }


                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener(){

                        // Any Volley error (timeout, no route, HTTP error) dismisses the dialog
                        // and shows the alert.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }
                    })
            {
                // Volley calls getParams when it builds the POST body, so the location values are
                // read from "BOOKING_LOCATION" at send time rather than when saveData was called.
                @Override
                public Map<String, String> getParams(){
                    Map<String, String> params = new HashMap<>();

                    params.put("patientid",pid);
                    params.put("docid",did);
                    params.put("shareInformation",wshareInformation);
                    params.put("meeting_method",wmeeting_method);
                    params.put("meeting_purpose",wmeeting_purpose);
                    params.put("current_medical_condition",wcurrent_medical_condition);
                    params.put("fees",wfees);
                    params.put("payment_method",wpayment_method);
                    params.put("bookingdatetime",wbookingdatetime);
                    params.put("status",wstatus);
                    params.put("images",wimages);
                    params.put("createddatetime",wcreatedddatetime);

                    SharedPreferences sharedPref  = getSharedPreferences("BOOKING_LOCATION", MODE_PRIVATE);
                    String Latitude = sharedPref.getString("Latitude",null);
                    String Longitude = sharedPref.getString("Longitude",null);

                    params.put("Latitude",Latitude);
                    params.put("Longitude",Longitude);

                    return params;
                }
            };
            // A new RequestQueue is created for every call, so requests made by separate calls do
            // not share a queue.
            RequestQueue requestQueue = Volley.newRequestQueue(PatientPaymentMethod.this);
            requestQueue.add(stringRequest);
        }

    }

    /**
     * True only when the system reports an active network that is connected; it does not check
     * that the server can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Checks the typed coupon for this patient on coupon.php; a "100" reply leads to
     * save_book_data, so a successful coupon costs two requests in a row: check, then booking.
     */
    void coupon(){

        if(!isNetworkAvailable(getApplicationContext())){
            MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
            final ProgressDialog pDialog = new ProgressDialog(PatientPaymentMethod.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, couponURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                // The dialog was already dismissed above, so this second dismiss()
                                // has no further effect.
                                if (response == null) {
                                    pDialog.dismiss();
                                    MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String ResponseCode = jsonObject.getString("responsecode");
                                    // "300" is the only code with its own message (invalid
                                    // coupon); "200", "500" and unknown codes all show the
                                    // connectivity alert.
                                    switch (ResponseCode) {
                                        case "100":
                                            save_book_data();
                                            break;
                                        case "200":
                                            MaterialDialog mDialog3 = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();

                                            break;

                                        case "300":
                                            MaterialDialog mDialog1 = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.InvalidCoupon)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                            break;
                                        case "500":
                                            MaterialDialog mDialog2 = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();
                                            break;
                                        default:
                                            MaterialDialog mDialog4 = new MaterialDialog.Builder(PatientPaymentMethod.this)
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
                            MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    // The coupon is read from the field when the body is built, and the patient id
                    // comes from the same "pid" extra that save_book_data uses.
                    params.put("coupon", edtCoupon.getText().toString());
                    params.put("userid", getIntent().getStringExtra("pid"));

                    return params;
                }

            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Request code for the card-payment PayActivity, distinct from PayPal's 123 and Paystack's
     * 900.
     */
    static final int ACCEPT_PAYMENT_REQUEST = 10;

    /**
     * Opens PayActivity with the stored payment key; showAlert controls both the alert and the
     * save-card option, while saving cards starts unticked.
     */
    private void startPayActivityNoToken(Boolean showAlert) {
        Intent intent = new Intent(PatientPaymentMethod.this, PayActivity.class);
        putNormalExtras(intent);
        boolean saveCardDefault = false;
        intent.putExtra("save_card_default", saveCardDefault);
        intent.putExtra("show_alerts", showAlert);
        intent.putExtra("show_save_card", showAlert);
        // The integer is passed to PayActivity exactly as written, as the color value under
        // "theme_color".
        intent.putExtra("theme_color", -13388315);
        startActivityForResult(intent, ACCEPT_PAYMENT_REQUEST);
    }

    /**
     * Extras needed on every PayActivity launch; paymentKey must already hold the key from
     * getPaymentKey or the screen receives an unset value.
     */
    private void putNormalExtras(Intent intent) {
        intent.putExtra("payment_key", paymentKey);
        intent.putExtra("three_d_secure_activity_title", "Verification");
    }


    /**
     * Asks pay_accept.php for a payment key for the current fee and user, then opens PayActivity
     * with it; the order id is built once per call, so repeated calls send different ids.
     */
    void getPaymentKey(){

        final String merchantOrderId = UUID.randomUUID().toString()+PatientPaymentMethod.this.username;

        if(!isNetworkAvailable(getApplicationContext())){
            MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();
        }
        else {
            final ProgressDialog pDialog = new ProgressDialog(PatientPaymentMethod.this);
            pDialog.setMessage(getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, paymentkeyURL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            pDialog.dismiss();
                            try {
                                if (response == null) {
                                    pDialog.dismiss();
                                    MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                            .title(R.string.alert)
                                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                            .positiveText(R.string.ok)
                                            .show();
                                } else {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String ResponseCode = jsonObject.getString("responsecode");

                                    // Any code other than "100" ends with the alert and no payment
                                    // screen.
                                    if (ResponseCode.equals("100")) {

                                        // With Android's org.json, a JSON null stored under
                                        // "paykey" comes back from getString as the text "null",
                                        // which is why that literal is rejected below.
                                        paymentKey = jsonObject.getString("paykey");

                                        if (paymentKey.equals("") || paymentKey == null || paymentKey.equals("null")) {
                                            MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                                    .title(R.string.alert)
                                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                                    .positiveText(R.string.ok)
                                                    .show();

                                        } else {
                                            startPayActivityNoToken(false);
                                        }

                                    } else {
                                        MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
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
                            MaterialDialog mDialog = new MaterialDialog.Builder(PatientPaymentMethod.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                        }
                    }) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("fees", Fees);
                    params.put("merchant_order_id", merchantOrderId);

                    // Same split as Rave_Nigeria: the first token is sent as fname and the second
                    // as lname, with later tokens dropped.
                    String name = username;

                    String[] parts = name.split("\\s+");

                    String fname = parts[0];
                    String lname = parts.length > 1 ? parts[1] : "";

                    params.put("fname", fname);
                    params.put("lname", lname);
                    params.put("email", useremail);
                    params.put("phone", UserPhone);

                    return params;
                }

            };
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }

    }

    /**
     * Hands email and fee to the PaystackPayment screen and starts it with request code 900, which
     * onActivityResult does not match against the PayPal code.
     */
    void pay_With_Paystack_Nigeria(){
        Intent i = new Intent(PatientPaymentMethod.this,PaystackPayment.class);
        i.putExtra("email",useremail);
        i.putExtra("fees",Fees);
        startActivityForResult(i,900);
    }
}
