/*
 * Checks the upgrade screen against the billing client the test environment supplies. The first
 * test covers the listed products with their footer, the terms dialog and a tap whose answer is
 * not a payment. The second feeds a paid purchase straight into onPurchasesUpdated and reads back
 * the one-month record stored under the test device id.
 */
package com.fenlenor.pkrewardlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.fenlenor.pkrewardlink.activity.BuyCreditsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * A tall screen so all five rows are laid out and getChildAt(4) reaches the footer.
 */
@Config(qualifiers = "h800dp")
public class BuyCreditsActivityTest extends AppTest {

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void upgradeScreenListsProductsAndPurchaseEndsUnpaid() {
        BuyCreditsActivity activity = Robolectric.buildActivity(BuyCreditsActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Four products plus the footer entry.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Upgrade", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("100 Credits", text(list, 0, R.id.productListItem_name));
        assertEquals("Subscribe with $0.99", text(list, 0, R.id.productListItem_totalCost));
        assertEquals("Full price", text(list, 0, R.id.productListItem_details1));
        assertEquals("300 Credits", text(list, 1, R.id.productListItem_name));
        // The discount text carries a leading space.
        assertEquals(" -15%", text(list, 1, R.id.productListItem_details2));
        assertEquals("1000 Credits", text(list, 2, R.id.productListItem_name));
        assertEquals("2000 Credits", text(list, 3, R.id.productListItem_name));
        assertEquals("Subscribe with $12.99", text(list, 3, R.id.productListItem_totalCost));
        assertEquals(" -27%", text(list, 3, R.id.productListItem_details2));
        assertEquals("Terms and conditions", text(list, 4, R.id.terms));
        list.getChildAt(4).findViewById(R.id.terms).performClick();
        // The footer's terms text opens a dialog titled Privacy Policy.
        assertEquals("Privacy Policy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        list.getChildAt(2).performClick();
        idle();
        // The answer to this product's purchase flow is not a payment, so the failure toast
        // appears.
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        // Nothing was written under the device key.
        assertEquals(null, value("users/" + DEVICE));
    }

    @Test
    public void paidAnswerGrantsOneMonth() {
        BuyCreditsActivity activity = Robolectric.buildActivity(BuyCreditsActivity.class).setup().get();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The purchase JSON gives state 1, which the library reports as PURCHASED, so the grant
        // path runs without the store being involved.
        activity.onPurchasesUpdated(ok, List.of(new Purchase("{\"purchaseState\": 1}", "")));
        // Computes the expected dates the same way the activity does, so the comparison does not
        // depend on today's date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d");
        Calendar day = Calendar.getInstance();
        String from = format.format(day.getTime());
        day.add(Calendar.MONTH, 1);
        // The record is read back as a map with the valid_from and valid_to keys.
        assertEquals(Map.of("valid_from", from, "valid_to", format.format(day.getTime())), value("users/" + DEVICE));
    }
}
