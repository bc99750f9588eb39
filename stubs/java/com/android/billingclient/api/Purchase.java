/*
 * Stand-in for Google Play Billing, which the registry does not serve: the connection succeeds,
 * product details come from the catalogue file that the system property billing.catalogue.file
 * names, and every purchase answers unpaid.
 */
package com.android.billingclient.api;

import com.google.gson.JsonParser;

/** A purchase, from its JSON; purchaseState holds one of PurchaseState's values. */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final int purchaseState;

    public Purchase(String jsonPurchaseInfo, String signature) {
        purchaseState = JsonParser.parseString(jsonPurchaseInfo).getAsJsonObject().get("purchaseState").getAsInt();
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
