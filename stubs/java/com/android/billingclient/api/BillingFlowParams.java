/*
 * Stand-in for Google Play Billing, which the registry does not serve: the connection succeeds,
 * product details come from the catalogue file that the system property billing.catalogue.file
 * names, and every purchase answers unpaid.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
