/*
 * Stand-in for the Flutterwave Rave payment SDK's entry point (com.flutterwave.raveandroid.RavePayManager;
 * not served by any registry). The setters chain as in the SDK; initialize() opens no payment, so
 * nothing is ever paid (the payment answers unpaid). The only caller, Rave_Nigeria, is never called
 * and reads no result.
 */
package com.flutterwave.raveandroid;

import android.app.Activity;

public class RavePayManager {

    public RavePayManager(Activity activity) {
    }

    public RavePayManager setAmount(double amount) {
        return this;
    }

    public RavePayManager setCountry(String country) {
        return this;
    }

    public RavePayManager setCurrency(String currency) {
        return this;
    }

    public RavePayManager setEmail(String email) {
        return this;
    }

    public RavePayManager setfName(String fName) {
        return this;
    }

    public RavePayManager setlName(String lName) {
        return this;
    }

    public RavePayManager setNarration(String narration) {
        return this;
    }

    public RavePayManager setPublicKey(String publicKey) {
        return this;
    }

    public RavePayManager setEncryptionKey(String encryptionKey) {
        return this;
    }

    public RavePayManager setTxRef(String txRef) {
        return this;
    }

    public RavePayManager acceptAccountPayments(boolean accept) {
        return this;
    }

    public RavePayManager acceptCardPayments(boolean accept) {
        return this;
    }

    public RavePayManager allowSaveCardFeature(boolean allow) {
        return this;
    }

    public RavePayManager isPreAuth(boolean preAuth) {
        return this;
    }

    public RavePayManager shouldDisplayFee(boolean display) {
        return this;
    }

    /**
     * Does nothing here; the SDK opens its payment screen. Every setter above ignores its
     * argument.
     */
    public void initialize() {
    }
}
