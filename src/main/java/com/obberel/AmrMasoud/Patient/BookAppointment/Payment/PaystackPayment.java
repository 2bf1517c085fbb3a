/*
 * Collects card details for an appointment fee, charges them through the Paystack Android SDK, and
 * confirms the result with the app's own web service before handing control back to the caller.
 * The caller supplies the payer email and the fee as intent extras. The service base URL comes
 * from the "webservice_url" shared preferences. A tap on the pay button builds a Card from the
 * form, wraps it in a Charge with amount, email and a generated reference, and passes it to the
 * SDK; on success the transaction reference is posted to the verify script, and only a "100" reply
 * from it sets RESULT_OK and finishes. A second path asks the server for an access code first and
 * charges with that instead, sharing the charge, transaction and progress dialog fields with the
 * SDK callbacks.
 */
package com.obberel.AmrMasoud.Patient.BookAppointment.Payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.paystack.android.Paystack;
import co.paystack.android.PaystackSdk;
import co.paystack.android.Transaction;
import co.paystack.android.exceptions.ChargeException;
import co.paystack.android.exceptions.ExpiredAccessCodeException;
import co.paystack.android.model.Card;
import co.paystack.android.model.Charge;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obberel.AmrMasoud.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PaystackPayment extends AppCompatActivity {
    /**
     * Full script URLs, built once in onCreate by appending each script file name to the stored
     * base URL.
     */
    String PaystackPayment_get_access_codeURL,PaystackPayment_verifyURL;
    SharedPreferences sharedpreferences,sharedpreferences_url;
    SharedPreferences.Editor editor;
    EditText mEditCardNum,mEditCVC,mEditExpiryMonth,mEditExpiryYear;
    /**
     * The charge in progress: created in startAFreshCharge, given an access code by the
     * get_access_code reply, and passed to the SDK by chargeCard, so it must exist before either
     * of the latter two runs.
     */
    private Charge charge;
    /**
     * The transaction the SDK last reported through any callback, so its reference is kept across
     * an OTP step or an error.
     */
    private Transaction transaction;
    /**
     * Progress dialog shown while a charge runs; onPause sets it to null, which is why
     * dismissDialog checks for null.
     */
    ProgressDialog dialog;
    TextView payfees;
    Button pay;
    /**
     * Payer email and fee text from the launching intent; the fee must parse as a whole number
     * because it is multiplied by 100 before charging.
     */
    String pay_email,pay_amount=null;

    /**
     * Public key handed to PaystackSdk in onCreate, before initialize is called.
     */
    String paystack_public_key="YOUR_PAYSTACK_PUBLIC_KEY";

    /**
     * Reads the extras, builds the URLs, binds the form and sets up the SDK before the pay button
     * gets its listener, so a tap cannot reach the SDK before its key is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paystack_payment);


        pay_email=getIntent().getStringExtra("email");
        // Shown as-is in payfees and later converted with Integer.parseInt, so it must be a plain
        // integer string such as "50"; a missing extra leaves it null, and parsing then throws.
        pay_amount=getIntent().getStringExtra("fees");

        sharedpreferences_url=getSharedPreferences("webservice_url", Context.MODE_PRIVATE);
        // The script name is concatenated directly, so the stored base must already end with its
        // separator; if "web_url" is absent the literal text "null" becomes the prefix.
        PaystackPayment_get_access_codeURL=sharedpreferences_url.getString("web_url",null)+"PaystackPayment_get_access_code.php";
        PaystackPayment_verifyURL=sharedpreferences_url.getString("web_url",null)+"PaystackPayment_verify.php";

        mEditCardNum=(EditText)findViewById(R.id.edit_card_number);
        mEditCVC=(EditText)findViewById(R.id.edit_cvc);
        mEditExpiryMonth=(EditText)findViewById(R.id.edit_expiry_month);
        mEditExpiryYear=(EditText)findViewById(R.id.edit_expiry_year);

        payfees=(TextView)findViewById(R.id.payfees);
        pay=(Button)findViewById(R.id.pay);

        mEditCardNum.requestFocus();
        payfees.setText(pay_amount);

        // The key has to be set before initialize and before any chargeCard call.
        PaystackSdk.setPublicKey(paystack_public_key);
        PaystackSdk.initialize(getApplicationContext());

        //Button to submit the card payment details
        pay.setOnClickListener(new View.OnClickListener() {
            // Checks connectivity first, so an offline tap only shows an alert and builds no
            // charge; any exception thrown while starting the charge, such as a
            // NumberFormatException from a non-integer fee, is caught here and shown with its
            // message.
            @Override
            public void onClick(final View view) {

                try {
                    if (!isNetworkAvailable(getApplicationContext())) {
                        new MaterialDialog.Builder(PaystackPayment.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();

                    } else {
                        //Calling Function to check if the fields are valid then charge user with fresh charge
                        startAFreshCharge(true);

                    }
                } catch (Exception e) {

                    new MaterialDialog.Builder(PaystackPayment.this)
                            .title(R.string.alert)
                            .content("An error occurred while charging card: " + e.getMessage())
                            .positiveText(R.string.ok)
                            .show();
                }
            }

        });


        // The toolbar becomes the action bar with an up arrow, handled in onOptionsItemSelected,
        // and its title is hidden.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    // Validate the entered card details and start a new charge
    private void startAFreshCharge(boolean chargeDirectly) {

        // An "Invalid Card" alert ends the attempt if card.isValid() rejects the form data;
        // otherwise a brand-new Charge is created, so no access code or reference from an earlier
        // attempt carries over.
        Card card=loadCardFromForm() ;

        if (card.isValid()) {

            charge = new Charge();
            charge.setCard(card);

            // Not cancelable, so the user cannot tap it away; it is closed by the SDK callbacks or
            // by the access-code response handlers.
            dialog=new ProgressDialog(PaystackPayment.this);
            dialog.setMessage(PaystackPayment.this.getString(R.string.Pleasewait));
            dialog.setCancelable(false);
            dialog.show();

            // True sets amount, email and reference here and charges at once; false leaves them
            // unset and defers to get_access_code, which sends them to the server and puts the
            // returned access code on this charge.
            if (chargeDirectly) {
                // Converts the fee to the smallest currency unit, e.g. "50" becomes 5000; the
                // product must fit in an int, so fees above 21474836 are out of range.
                charge.setAmount(Integer.parseInt(pay_amount)*100);
                charge.setEmail(pay_email);
                UUID uuid = UUID.randomUUID();
                String transactionId = uuid.toString();
                // With a clock reading of 1234, the reference is "ChargedFromAndroid_1234"
                // followed directly by the 36-character UUID, so two taps in the same millisecond
                // still get distinct references.
                String reference="ChargedFromAndroid_"+ Calendar.getInstance().getTimeInMillis()+transactionId;
                charge.setReference(reference);
                chargeCard();
            } else {
               get_access_code();
            }

        } else {
            new MaterialDialog.Builder(PaystackPayment.this)
                    .title(R.string.alert)
                    .content("Invalid Card")
                    .positiveText(R.string.ok)
                    .show();
        }
    }

    /**
     * Builds the card with zero expiry and an empty CVC, then sets each field from the form; a
     * blank or non-numeric expiry month or year stays 0 instead of throwing, and card.isValid()
     * judges the result.
     */
    private Card loadCardFromForm() {
        String cardNum = mEditCardNum.getText().toString().trim();

        Card.Builder cardBuilder = new Card.Builder(cardNum, 0, 0, "");
        Card card = cardBuilder.build();

        String cvc = mEditCVC.getText().toString().trim();
        card.setCvc(cvc);

        int expiryMonth = 0;
        try {
            expiryMonth = Integer.parseInt(mEditExpiryMonth.getText().toString().trim());
        } catch (Exception ignored) {
        }
        card.setExpiryMonth(expiryMonth);

        int expiryYear = 0;
        try {
            expiryYear = Integer.parseInt(mEditExpiryYear.getText().toString().trim());
        } catch (Exception ignored) {
        }
        card.setExpiryYear(expiryYear);

        return card;
    }
    // Charge card
    private void chargeCard() {

        // Cleared so that only callbacks from this attempt fill it in.
        transaction = null;

        PaystackSdk.chargeCard(PaystackPayment.this, charge, new Paystack.TransactionCallback() {
            // Called once the SDK reports the card charged; the reference is then sent to the
            // verify script, which decides whether the activity finishes with RESULT_OK.
            @Override
            public void onSuccess(Transaction transaction) {


                // The charge dialog is closed before PaystackPayment_verify shows its own wait
                // dialog.
                dismissDialog();
                PaystackPayment.this.transaction = transaction;

                PaystackPayment_verify(transaction.getReference());
            }

            @Override
            public void beforeValidate(Transaction transaction) {

                // This is called only before requesting OTP
                // Save reference so you may send to server if
                // error occurs with OTP
                // No need to dismiss dialog
                PaystackPayment.this.transaction = transaction;

            }

            // The dialog is dismissed and the transaction stored before any branch runs; a
            // ChargeException is shown as "Card Declined", and any other error shows the
            // exception's own message.
            @Override
            public void onError(Throwable error, Transaction transaction) {

                // If an access code has expired, ask the server for a new one
                // and restart the charge instead of displaying error
                dismissDialog();
                PaystackPayment.this.transaction = transaction;

                // Starts a new charge on the access-code path, which shows a new progress dialog
                // and requests a code from the server, then calls chargeCard; the return keeps the
                // alerts below from also showing.
                if (error instanceof ExpiredAccessCodeException) {
                    startAFreshCharge(false);
                    chargeCard();
                    return;
                }

                if (error instanceof ChargeException) {

                    new MaterialDialog.Builder(PaystackPayment.this)
                            .title(R.string.alert)
                            .content("Card Declined")
                            .positiveText(R.string.ok)
                            .show();
                    return;

                }

                // Whether or not the SDK assigned a reference, the error's own message is what the
                // user sees.
                if (transaction.getReference() != null) {
                    new MaterialDialog.Builder(PaystackPayment.this)
                            .title(R.string.alert)
                            .content(error.getMessage())
                            .positiveText(R.string.ok)
                            .show();

                } else {

                    new MaterialDialog.Builder(PaystackPayment.this)
                            .title(R.string.alert)
                            .content(error.getMessage())
                            .positiveText(R.string.ok)
                            .show();
                }
            }

        });
    }

    /**
     * Guarded because SDK and network callbacks can arrive after onPause has set the dialog to
     * null or after it was already closed.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

    }
    /**
     * True for null or zero length; a string of spaces counts as non-empty.
     */
    private boolean isEmpty(String s) {
        return s == null || s.length() < 1;
    }
    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();  // close only progress dialog. if an activity is finishing, all dialog should be closed by the OS.
        // Setting it to null lets dismissDialog skip it later; the next charge creates a fresh
        // one.
        dialog = null;
    }

    /**
     * Returns false when there is no active network or it is not connected; a connected network
     * does not mean the server answers, so request errors are handled separately.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Posts email, amount and a fresh reference to the access-code script; on responsecode "100"
     * with output.status "true" it puts data.access_code on the current charge and calls
     * chargeCard, and every other reply closes the dialog and shows an alert.
     */
    void get_access_code() {



        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(PaystackPayment.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {




            StringRequest strReq;
            strReq = new StringRequest(Request.Method.POST,
                    PaystackPayment_get_access_codeURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        if (response == null ) {

                            dismissDialog();

                            new MaterialDialog.Builder(PaystackPayment.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                            return;

                        } else {



                            JSONObject jo = new JSONObject(response);
                            // Expected reply: responsecode at top level and, for "100",
                            // output.status, output.message and output.data with
                            // authorization_url, access_code and reference; a missing key makes
                            // getString throw JSONException, handled below.
                            String responsecode = jo.getString("responsecode");

                            if (responsecode.equals("100")) {
                                JSONObject onputput = jo.getJSONObject("output");
                                String status = onputput.getString("status");
                                String message = onputput.getString("message");

                                // getString turns a JSON boolean true into "true", so the status
                                // matches whether the server sends it as a boolean or a string.
                                if (status.equals("true")) {

                                    JSONObject data = onputput.getJSONObject("data");
                                    String authorization_url = data.getString("authorization_url");
                                    String access_code = data.getString("access_code");
                                    String reference = data.getString("reference");


                            // The progress dialog stays up here, since charging continues and
                            // chargeCard's callbacks dismiss it.
                            charge.setAccessCode(access_code);
                                    chargeCard();

                                } else {

                                    dismissDialog();
                                    new MaterialDialog.Builder(PaystackPayment.this)
                                            .title(R.string.alert)
                                            .content(R.string.SomeErrorOccurredPleaseTryAgain)
                                            .positiveText(R.string.ok)
                                            .show();

                                }

                            } else if (responsecode.equals("300")) {

                                // Codes "300", "500" and any unrecognised code all end in the same
                                // connectivity alert.
                                dismissDialog();
                                new MaterialDialog.Builder(PaystackPayment.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else if (responsecode.equals("500")) {

                                dismissDialog();
                                new MaterialDialog.Builder(PaystackPayment.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else {

                                dismissDialog();
                                new MaterialDialog.Builder(PaystackPayment.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();

                            }


                        }
                    } catch (JSONException e) {


                        // Malformed or incomplete JSON ends the same way as an unknown response
                        // code.
                        dismissDialog();
                        new MaterialDialog.Builder(PaystackPayment.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();

                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {


                    dismissDialog();
                    new MaterialDialog.Builder(PaystackPayment.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            })
            {

                // Volley calls this to build the POST body; the reference is generated here with
                // the same pattern as in startAFreshCharge, and only the access code from the
                // reply is applied to the charge.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();



                    UUID uuid = UUID.randomUUID();
                    String transactionId = uuid.toString();
                    String reference="ChargedFromAndroid_"+ Calendar.getInstance().getTimeInMillis()+transactionId;
                    params.put("email",pay_email);
                    // Same unit conversion as the direct charge, sent as a decimal string, e.g.
                    // "5000" for a fee of "50".
                    params.put("amount",""+Integer.parseInt(pay_amount)*100);
                    params.put("reference",reference);


                    return params;

                }

            };

            // A new request queue is created for each call.
            Volley.newRequestQueue(PaystackPayment.this).add(strReq);
        }
    }

    /**
     * Posts the SDK's transaction reference for server-side confirmation; only responsecode "100"
     * sets RESULT_OK and finishes, while "200" reports an unsuccessful transaction, "300" and
     * "400" a generic error, and anything else a connectivity alert, leaving the activity open for
     * another attempt.
     */
    void PaystackPayment_verify(final String transaction_reference) {



        if (!isNetworkAvailable(getApplicationContext())) {

            new MaterialDialog.Builder(PaystackPayment.this)
                    .title(R.string.alert)
                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                    .positiveText(R.string.ok)
                    .show();

        } else {

            // A local dialog for each verify request, separate from the charge dialog field, so
            // onPause does not close it; both listeners dismiss it.
            final ProgressDialog pDialog=new ProgressDialog(PaystackPayment.this);
            pDialog.setMessage(PaystackPayment.this.getString(R.string.Pleasewait));
            pDialog.setCancelable(false);
            pDialog.show();


            StringRequest strReq;
            strReq = new StringRequest(Request.Method.POST,
                    PaystackPayment_verifyURL, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    // Dismissed before parsing so that every branch, including the JSON error
                    // path, leaves it closed.
                    pDialog.dismiss();
                    try {

                        if (response == null ) {

                            pDialog.dismiss();

                            dismissDialog();

                            new MaterialDialog.Builder(PaystackPayment.this)
                                    .title(R.string.alert)
                                    .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                    .positiveText(R.string.ok)
                                    .show();

                            return;

                        } else {

                            JSONObject jo = new JSONObject(response);
                            String responsecode = jo.getString("responsecode");

                            if (responsecode.equals("100")) {

                                // The caller gets RESULT_OK with an empty intent, so it learns
                                // only that verification passed.
                                Intent result=new Intent();
                                setResult(RESULT_OK,result);
                                finish();

                            } else if (responsecode.equals("200")) {

                                new MaterialDialog.Builder(PaystackPayment.this)
                                        .title(R.string.alert)
                                        .content("Transaction was not successful")
                                        .positiveText(R.string.ok)
                                        .show();

                            } else if (responsecode.equals("300")) {

                                new MaterialDialog.Builder(PaystackPayment.this)
                                        .title(R.string.alert)
                                        .content(R.string.SomeErrorOccurredPleaseTryAgain)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else if (responsecode.equals("400")) {

                                new MaterialDialog.Builder(PaystackPayment.this)
                                        .title(R.string.alert)
                                        .content(R.string.SomeErrorOccurredPleaseTryAgain)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else if (responsecode.equals("500")) {

                                new MaterialDialog.Builder(PaystackPayment.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();

                            } else {

                                new MaterialDialog.Builder(PaystackPayment.this)
                                        .title(R.string.alert)
                                        .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                        .positiveText(R.string.ok)
                                        .show();

                            }


                        }
                    } catch (JSONException e) {


                        new MaterialDialog.Builder(PaystackPayment.this)
                                .title(R.string.alert)
                                .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                                .positiveText(R.string.ok)
                                .show();

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pDialog.dismiss();
                    new MaterialDialog.Builder(PaystackPayment.this)
                            .title(R.string.alert)
                            .content(R.string.ItseemsyourInternetconnectionkisnotavailable)
                            .positiveText(R.string.ok)
                            .show();
                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();


                    // The transaction reference is the only field sent to the verify script.
                    params.put("transaction_reference",transaction_reference);

                    return params;

                }

            };

            Volley.newRequestQueue(PaystackPayment.this).add(strReq);
        }
    }

    /**
     * Leaving by back finishes without calling setResult, so the caller receives the default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        getResources().getConfiguration();
        switch (item.getItemId()) {
            // The up arrow finishes without a result, the same as back.
            case android.R.id.home:

                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
