/*
 * Shows the billing library's in-app products as a list and turns a completed payment into a
 * one-month ad-free record in the database. onCreate builds the list and connects a BillingClient
 * whose purchase listener is this activity, and only a successful setup leads to loadProducts,
 * which queries the product ids and installs the adapter. A tapped row comes back through
 * onItemSelected, which launches the store's purchase flow. The outcome arrives later in
 * onPurchasesUpdated, which writes the dates under the device id and shows a toast either way.
 */
package com.fenlenor.pkrewardlink.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.adapter.PaymentProductListSkuAdapter;
import com.fenlenor.pkrewardlink.model.UsersPojo;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Lists the store's products with the terms footer; a paid purchase grants one month without ads.
 */
public class BuyCreditsActivity extends AppCompatActivity implements PurchasesUpdatedListener,
        PaymentProductListSkuAdapter.ItemViewHolder.OnItemSelectedListener {

    /**
     * Built in onCreate and used for the product query and the purchase flow; it is also the
     * source of the onPurchasesUpdated callbacks.
     */
    private BillingClient billingClient;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_credits);

        initToolbar();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Pending purchases are accepted by the client, but they reach onPurchasesUpdated in the
        // PENDING state, which this class does not treat as paid.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Products are queried only after a successful setup; any other result leaves the
                // list without an adapter, so the screen stays empty.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Upgrade");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void loadProducts() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList("android.test.purchased", "android.test.canceled",
                        "android.test.item_unavailable", "diamond_plan"))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                // Copied into an ArrayList so the extra entry can be appended whatever list type
                // the library returned; a failed query or a null list installs no adapter at all.
                List<SkuDetails> products = new ArrayList<>(skuDetailsList);
                // The adapter draws its last entry as the terms footer.
                products.add(null);
                // The activity implements the adapter's OnItemSelectedListener and is handed over
                // here, so row taps reach onItemSelected.
                recyclerView.setAdapter(new PaymentProductListSkuAdapter(products, this, this));
            }
        });
    }

    @Override
    public void onItemSelected(SkuDetails skuDetails) {
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A cancelled, failed or empty answer skips the loop and ends at the failure toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The day is not zero-padded, so the fifth day of a month prints as a single
                    // digit; the tests build their expected dates with the same pattern.
                    SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-d");
                    Calendar calendar = Calendar.getInstance();
                    String validFrom = sdformat.format(calendar.getTime());
                    // Calendar.add keeps the day when the next month has it and otherwise clamps
                    // to that month's last day, so a grant made on the 31st of January ends on the
                    // last day of February.
                    calendar.add(Calendar.MONTH, 1);
                    String validTo = sdformat.format(calendar.getTime());

                    // The record is keyed by the device's ANDROID_ID, and setValue replaces
                    // whatever is stored there, so a new purchase restarts the month from today
                    // instead of adding to it.
                    String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    FirebaseDatabase.getInstance().getReference("users").child(androidId)
                            .setValue(new UsersPojo(validFrom, validTo));
                    Toast.makeText(this, "Thank you! No ads until " + validTo, Toast.LENGTH_LONG).show();
                    // Stops at the first paid purchase, so at most one record is written and the
                    // failure toast below is skipped.
                    return;
                }
            }
        }
        Toast.makeText(this, "The purchase was not completed", Toast.LENGTH_SHORT).show();
    }
}
