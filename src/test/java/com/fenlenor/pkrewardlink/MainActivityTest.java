/*
 * Exercises the home screen. Each test seeds the social links at Social/01 and the valid_to gate,
 * builds the activity and idles, then drives cards, option menu items and dialogs. Where a card
 * and a menu item lead to the same place, both are clicked first and the started intents are then
 * popped in order. The gate decides whether the native ad is present and whether the reward card
 * waits for an interstitial before opening the link list.
 */
package com.fenlenor.pkrewardlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenlenor.pkrewardlink.activity.BuyCreditsActivity;
import com.fenlenor.pkrewardlink.activity.LinkActivity;
import com.fenlenor.pkrewardlink.activity.MainActivity;
import com.fenlenor.pkrewardlink.common.Common;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class MainActivityTest extends AppTest {

    /**
     * Seeds the gate and the social links before building, so the screen's first database read
     * already finds them.
     */
    private MainActivity home(String validTo) {
        validTo(validTo);
        db("Social/01").setValue(Map.of("facebook", "https://fb.example/pk", "instagram", "https://ig.example/pk",
                "youtube", "https://yt.example/pk", "twitter", "https://tw.example/pk", "telegram", "https://t.example/pk"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Idles first so that a dialog posted by the last click is the one returned.
     */
    private static AlertDialog dialog() {
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The topics that the messaging stand-in holds for this device. */
    @SuppressWarnings("unchecked")
    private static Set<String> topics() throws Exception {
        // Reads the private topic set of the messaging instance by reflection, so this helper
        // depends on that field's name.
        Field topics = FirebaseMessaging.class.getDeclaredField("topics");
        topics.setAccessible(true);
        return (Set<String>) topics.get(FirebaseMessaging.getInstance());
    }

    private String nextUrl() {
        return nextStarted().getDataString();
    }

    @Test
    public void homeReadsSocialLinksAndShowsNativeAd() {
        MainActivity activity = home("null");
        // With ads on, the native ad's title is bound.
        assertEquals("Stand-in ad", ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        activity.findViewById(R.id.twitterCv).performClick();
        assertEquals("https://tw.example/pk", nextUrl());
    }

    @Test
    public void homeOfflineToastsAndReadsNoLinks() {
        offline();
        MainActivity activity = home("null");
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.twitterCv).performClick();
        activity.onBackPressed();
        dialog().findViewById(R.id.dialog_facebook).performClick();
        // Offline, no social links are read, so neither the twitter card nor the exit dialog's
        // facebook button starts anything.
        assertNull(nextStarted());
    }

    /** Ads and the interstitial before the links: on for "null" and a past date only. */
    @Test
    public void validToGateOnHome() {
        // A past date and "null" keep ads on; a far date and the unparsable "soon" both turn them
        // off.
        String[] values = {"null", "2001-01-1", "2999-12-31", "soon"};
        boolean[] ads = {true, true, false, false};
        for (int i = 0; i < values.length; i++) {
            MainActivity activity = home(values[i]);
            // When ads are off, the native ad's title view is not in the layout at all.
            assertEquals(values[i], ads[i], activity.findViewById(R.id.native_ad_title) != null);
            activity.findViewById(R.id.rewardCv).performClick();
            // With ads on, the reward tap waits for the interstitial and starts nothing yet;
            // without ads, the link list starts at once and this call takes its intent off the
            // queue.
            assertEquals(values[i], ads[i], nextStarted() == null);
            idle();
            if (ads[i]) {
                assertEquals(LinkActivity.class.getName(), nextStarted().getComponent().getClassName());
            }
        }
    }

    @Test
    public void rewardCardShowsInterstitialThenLinks() {
        home("null").findViewById(R.id.rewardCv).performClick();
        idle();
        assertEquals(LinkActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareCardAndMenuOpenChooserWithStoreLink() {
        MainActivity activity = home("2999-1-1");
        activity.findViewById(R.id.shareCv).performClick();
        // Menu item id 5 leads to the same chooser as the share card, so two chooser intents are
        // queued.
        shadowOf(activity).clickMenuItem(5);
        for (int i = 0; i < 2; i++) {
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.startsWith("Hey! get amazing coins and spins links from PK Reward Link Android App."));
            assertTrue(text, text.endsWith("Install App Now: https://play.google.com/store/apps/details?id=com.fenlenor.pkrewardlink"));
        }
    }

    @Test
    public void rateCardAndMenuOpenStore() {
        MainActivity activity = home("2999-1-1");
        activity.findViewById(R.id.rateCv).performClick();
        assertEquals("market://details?id=com.fenlenor.pkrewardlink", nextUrl());
        // From here an intent that nothing resolves makes startActivity throw; the market link
        // above opened without that check.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenlenor.pkrewardlink"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With only the browser registered, the rate menu item lands on the https store page
        // rather than the market link.
        shadowOf(activity).clickMenuItem(6);
        assertEquals(web.getDataString(), nextUrl());
    }

    @Test
    public void updateCardAndMenuAskThenOpenUpdateUrl() {
        // The url and version the update dialog acts on.
        db("update/01").setValue(Map.of("url", "https://store.example/pk-v3", "version", "3"));
        MainActivity activity = home("2999-1-1");
        activity.findViewById(R.id.updateCv).performClick();
        AlertDialog dialog = dialog();
        assertEquals("UPDATE APP", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the seeded update url.
        assertEquals("https://store.example/pk-v3", nextUrl());
        shadowOf(activity).clickMenuItem(2);
        dialog = dialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The negative button closes the dialog and opens nothing.
        assertNull(nextStarted());
        db("update/01/version").setValue("4");
        // A later version change does not bring the dialog back.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void policyCardAndMenuShowPolicy() {
        MainActivity activity = home("2999-1-1");
        activity.findViewById(R.id.policyCv).performClick();
        assertEquals("Privacy Policy", shadowOf(dialog()).getTitle().toString());
        dialog().dismiss();
        shadowOf(activity).clickMenuItem(4);
        // The menu's policy dialog shows Common.LINK_PRIVACY_POLICY as its message.
        assertEquals(Common.LINK_PRIVACY_POLICY, shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void socialCardsOpenTheirLinks() {
        MainActivity activity = home("2999-1-1");
        activity.findViewById(R.id.twitterCv).performClick();
        assertEquals("https://tw.example/pk", nextUrl());
        activity.findViewById(R.id.blogCv).performClick();
        // The blog card opens the youtube link, not a separate blog address.
        assertEquals("https://yt.example/pk", nextUrl());
        activity.findViewById(R.id.igCv).performClick();
        assertEquals("https://ig.example/pk", nextUrl());
    }

    @Test
    public void notificationMenuStoresSubscription() throws Exception {
        MainActivity activity = home("2999-1-1");
        // Opening the home screen subscribes the device to News by default.
        assertTrue(topics().contains("News"));
        shadowOf(activity).clickMenuItem(1);
        AlertDialog dialog = dialog();
        CheckBox box = dialog.findViewById(R.id.ckbSubscribe);
        assertTrue(box.isChecked());
        box.setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Unchecking stores the string "false" under SUB_NEWS in the Setting preferences and drops
        // the topic.
        assertEquals("false", app.getSharedPreferences("Setting", 0).getString("SUB_NEWS", null));
        assertFalse(topics().contains("News"));
        home("2999-1-1");
        // A second start reads the stored choice and does not subscribe again.
        assertFalse(topics().contains("News"));
    }

    @Test
    public void backShowsExitDialog() {
        MainActivity activity = home("2999-1-1");
        activity.onBackPressed();
        AlertDialog dialog = dialog();
        dialog.findViewById(R.id.dialog_facebook).performClick();
        assertEquals("https://fb.example/pk", nextUrl());
        // The facebook button opens the seeded link and closes the exit dialog.
        assertFalse(dialog.isShowing());
        activity.onBackPressed();
        dialog = dialog();
        dialog.findViewById(R.id.dialogCancel).performClick();
        // Cancel closes the dialog without finishing the activity; only the exit button finishes
        // it.
        assertFalse(dialog.isShowing() || activity.isFinishing());
        activity.onBackPressed();
        dialog().findViewById(R.id.dialogExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradeCardAndMenuOpenUpgradeScreen() {
        MainActivity activity = home("2999-1-1");
        activity.findViewById(R.id.upgradeCv).performClick();
        shadowOf(activity).clickMenuItem(3);
        assertEquals(BuyCreditsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The card and menu item 3 each queue one start of the upgrade screen.
        assertEquals(BuyCreditsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
