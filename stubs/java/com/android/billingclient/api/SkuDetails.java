/*
 * Stand-in for Google Play Billing, which the registry does not serve: the connection succeeds,
 * product details come from the catalogue file that the system property billing.catalogue.file
 * names, and every purchase answers unpaid.
 */
package com.android.billingclient.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One product, from its JSON: productId, type and price. */
public class SkuDetails {

    private final JsonObject json;

    public SkuDetails(String jsonSkuDetails) {
        json = JsonParser.parseString(jsonSkuDetails).getAsJsonObject();
    }

    public String getSku() {
        return json.get("productId").getAsString();
    }

    public String getType() {
        return json.get("type").getAsString();
    }

    public String getPrice() {
        return json.get("price").getAsString();
    }
}
