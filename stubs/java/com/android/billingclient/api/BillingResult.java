/*
 * Stand-in for Google Play Billing, which the registry does not serve: the connection succeeds,
 * product details come from the catalogue file that the system property billing.catalogue.file
 * names, and every purchase answers unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {

    private int responseCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static final class Builder {

        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
