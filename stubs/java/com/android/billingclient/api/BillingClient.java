/*
 * Stand-in for Google Play Billing, which the registry does not serve: the connection succeeds,
 * product details come from the catalogue file that the system property billing.catalogue.file
 * names, and every purchase answers unpaid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    /** The catalogue's products of the asked type, in the order asked; unknown ones are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        String file = System.getProperty("billing.catalogue.file");
        try (Reader reader = new FileReader(file)) {
            List<JsonElement> catalogue = JsonParser.parseReader(reader).getAsJsonArray().asList();
            for (String sku : params.skus) {
                for (JsonElement product : catalogue) {
                    SkuDetails details = new SkuDetails(product.toString());
                    if (details.getSku().equals(sku) && details.getType().equals(params.type)) {
                        found.add(details);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
        post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /** The flow opens, and its answer is always unpaid: not OK, and no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
