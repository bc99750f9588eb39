/*
 * Opens the link details screen for a link seeded at links/-D7, with ads on and extras carrying
 * its title, date, game name, logo and package. On opening, the screen adds one view and shows a
 * ten-second countdown before the link button appears. The button then opens the url after the
 * interstitial when the game's package has a launcher activity, or otherwise offers a dialog that
 * points to the store page for that package.
 */
package com.fenlenor.pkrewardlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlenor.pkrewardlink.activity.LinkDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LinkDetailsActivityTest extends AppTest {

    private LinkDetailsActivity activity;

    private void open(String gamePackage) {
        // The view count starts at 8, so the count made on opening shows as 9.
        db("links/-D7").setValue(link("100 Spins", "https://r.example/d7", 1700000000000L, 8));
        validTo("null");
        Intent intent = new Intent(app, LinkDetailsActivity.class)
                .putExtra("ID", "-D7").putExtra("TITLE", "100 Spins").putExtra("URL", "https://r.example/d7")
                .putExtra("DATE", "14 Nov 23").putExtra("NAME", "Spin Kingdom").putExtra("LOGO", "file:///logo.png")
                .putExtra("INTENT", gamePackage);
        activity = Robolectric.buildActivity(LinkDetailsActivity.class, intent).setup().get();
        idle();
    }

    private void waitFor(long millis) {
        // Moves the looper clock forward and runs the delayed tasks due within that span, which is
        // what drives the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void linkScreenCountsViewThenOpensUrlForInstalledGame() {
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.spin.kingdom";
        game.activityInfo.name = "com.spin.kingdom.Main";
        // A launcher activity for the package makes the game count as installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.spin.kingdom"), game);
        open("com.spin.kingdom");
        assertEquals("100 Spins", activity.linkTitle.getText().toString());
        assertEquals("14 Nov 23", activity.linkDate.getText().toString());
        assertEquals(9L, value("links/-D7/view"));
        // The native ad is laid out with a real height while ads are on.
        assertTrue(activity.findViewById(R.id.native_ad_title).getHeight() > 0);
        waitFor(10000);
        activity.findViewById(R.id.linkButton).performClick();
        // The click starts nothing by itself; the url opens only after the interstitial's posted
        // work runs.
        assertNull(nextStarted());
        idle();
        assertEquals("https://r.example/d7", nextStarted().getDataString());
        // The button stays visible after use.
        assertEquals(View.VISIBLE, visibility(R.id.linkButton));
        // Once counted, the link is no longer listened to, so deleting it reaches nothing.
        db("links/-D7").setValue(null);
        idle();
    }

    @Test
    public void countdownLabelThenButton() {
        open("com.spin.kingdom");
        waitFor(50);
        TextView info = activity.findViewById(R.id.linkInfo);
        // 50 ms in, the label reads 10; at 9050 ms it reads 1 and the button is still hidden; at
        // 10050 ms the button shows and the label is gone.
        assertEquals("Link will appear in 10 seconds...", info.getText().toString());
        waitFor(9000);
        assertEquals("Link will appear in 1 seconds...", info.getText().toString());
        assertEquals(View.GONE, visibility(R.id.linkButton));
        waitFor(1000);
        assertEquals(View.VISIBLE, visibility(R.id.linkButton));
        assertEquals(View.GONE, visibility(R.id.linkInfo));
    }

    @Test
    public void missingGameShowsDownloadDialog() {
        open("com.not.installed");
        waitFor(10000);
        activity.findViewById(R.id.linkButton).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Spin Kingdom", ((TextView) dialog.findViewById(R.id.gameName)).getText().toString());
        assertEquals("Oops! don't found Spin Kingdom game in your device.",
                ((TextView) dialog.findViewById(R.id.gameTitle)).getText().toString());
        dialog.findViewById(R.id.dialogDownload).performClick();
        // The store url is built from the package id passed in the INTENT extra.
        assertEquals("https://play.google.com/store/apps/details?id=com.not.installed", nextStarted().getDataString());
    }
}
