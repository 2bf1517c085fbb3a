/*
 * Stand-in for the card-payment screen of the bundled card-payment SDK (com.obremex.acceptsdk.PayActivity;
 * not served by any registry). It takes no card and answers unpaid: RESULT_CANCELED, then finishes.
 * Only a test's own call to answerPaidForTest(true) makes it answer paid (RESULT_OK).
 */
package com.obremex.acceptsdk;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static boolean answerPaid;

    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(answerPaid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
