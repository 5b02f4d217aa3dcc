/* Stand-in for Play Billing (no Play Store here). */
package com.android.billingclient.api;

public final class BillingResult {
    private final int code;

    BillingResult(int code) { this.code = code; }

    public int getResponseCode() { return code; }
    public String getDebugMessage() { return code == 0 ? "" : "response code " + code; }
}
