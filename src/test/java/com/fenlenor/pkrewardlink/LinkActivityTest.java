/*
 * Drives the link list screen against a database seeded per test. It checks that at most twenty
 * links show, newest first, and that links added while the screen is open appear until it is
 * destroyed. It also covers empty and offline starts, ad rows for users who have not upgraded, one
 * view counted per tap, and opening the link, with an interstitial ahead of the browser unless
 * upgraded. The list helper seeds links and the gate before building the activity, so the screen's
 * first read sees them.
 */
package com.fenlenor.pkrewardlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenor.pkrewardlink.activity.LinkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class LinkActivityTest extends AppTest {

    private ActivityController<LinkActivity> controller;
    private LinkActivity activity;

    /**
     * Keys -L01 upward are zero-padded so that key order matches number order; link i gets time
     * 1700000000000 plus i minutes and view i*10, so -L22 has view 220.
     */
    private static void links(int links) {
        Map<String, Object> children = new HashMap<>();
        for (int i = 1; i <= links; i++) {
            children.put(String.format("-L%02d", i), link("Reward " + i, "https://r.example/" + i, 1700000000000L + i * 60000L, i * 10));
        }
        db("links").setValue(children);
    }

    private RecyclerView list(int links, String validTo) {
        links(links);
        validTo(validTo);
        controller = Robolectric.buildActivity(LinkActivity.class).setup();
        activity = controller.get();
        // Delivers the database callbacks that fill the list.
        idle();
        return activity.findViewById(R.id.recyclerView);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsLastTwentyLinksNewestFirst() {
        // A fixed zone so the 22nd link's time text comes out the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        RecyclerView list = list(22, "2999-1-1");
        // 22 links give 20 rows, with Reward 22 down to Reward 3; the upgraded gate means no ad
        // rows.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Reward 22", text(list, 0, R.id.titleTv));
        assertEquals("https://r.example/22", text(list, 0, R.id.urlTv));
        assertEquals("14 Nov 23 - 10:35PM", text(list, 0, R.id.timeTv));
        assertEquals("Reward 21", text(list, 1, R.id.titleTv));
        assertEquals("Reward Links", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        // The tap on the toolbar's second child must finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listFollowsNewLinksUntilClosed() {
        RecyclerView list = list(2, "2999-1-1");
        db("links/-L03").setValue(link("Reward 3", "https://r.example/3", 1700000180000L, 0));
        idle();
        // A link added while the screen is open grows the list from two to three.
        assertEquals(3, list.getAdapter().getItemCount());
        controller.destroy();
        db("links/-L04").setValue(link("Reward 4", "https://r.example/4", 1700000240000L, 0));
        idle();
        // After destroy the list no longer follows the database, so -L04 does not arrive.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyAndOfflineLists() {
        list(0, "null");
        // With no links the empty view shows and the progress indicator is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linkProgress).getVisibility());
        offline();
        RecyclerView list = list(2, "null");
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        // When offline the screen only toasts and never installs an adapter.
        assertNull(list.getAdapter());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void adRowsSitAtThreeSevenAndEleven() {
        RecyclerView list = list(0, "null");
        links(12);
        // Runs one task at a time and stops as soon as the 12 links and 3 ad rows are in, before
        // another layout pass.
        while (!shadowOf(Looper.getMainLooper()).isIdle() && (list.getAdapter() == null || list.getAdapter().getItemCount() < 15)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        for (int position = 0; position < 15; position++) {
            // Ad rows have view type 1 at positions 3, 7 and 11, so the order starts 12, 11, 10,
            // ad, 9.
            assertEquals(position % 4 == 3 ? 1 : 0, list.getAdapter().getItemViewType(position));
        }
        // The rows were drawn before the ads came: a tap before the next layout, on a row an ad pushed down.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        // The holder for position 4 opens link 9, the link at that position after the ad was
        // inserted.
        assertEquals("https://r.example/9", nextStarted().getDataString());
        // With a past date, three links fill positions 0 to 2 and no ad row follows them; with the
        // far date, 12 links give 12 rows with no ads.
        assertEquals(3, list(3, "2001-1-1").getAdapter().getItemCount());
        assertEquals(12, list(12, "2999-1-1").getAdapter().getItemCount());
    }

    @Test
    public void tapCountsOneViewPerTapAndOpensUrl() {
        RecyclerView list = list(2, "null");
        list.getChildAt(0).performClick();
        // Without an upgrade the tap starts nothing at once; the url opens after the looper runs.
        assertNull(nextStarted());
        idle();
        assertEquals("https://r.example/2", nextStarted().getDataString());
        // One tap raised -L02 from 20 to 21.
        assertEquals(21L, value("links/-L02/view"));
        list.getChildAt(1).findViewById(R.id.moreIb).performClick();
        idle();
        list.getChildAt(1).findViewById(R.id.moreIb).performClick();
        idle();
        // Two taps on the more button raise -L01 from 10 to 12 and leave -L02 alone.
        assertEquals(12L, value("links/-L01/view"));
        assertEquals(21L, value("links/-L02/view"));
    }

    /** Another device counts at the same time; later the counted link is deleted. */
    @Test
    public void viewCountKeepsOtherDevicesCountsAndLinkCanBeDeletedAfter() {
        RecyclerView list = list(2, "2999-1-1");
        list.getChildAt(0).performClick();
        db("links/-L02/view").setValue(25L);
        idle();
        // The tap's increment lands on the 25 another device wrote, giving 26 rather than 21.
        assertEquals(26L, value("links/-L02/view"));
        db("links/-L02").setValue(null);
        idle();
        // Deleting a counted link still removes it from the list.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void subscribedTapOpensAtOnceAndOfflineTapOnlyToasts() {
        RecyclerView list = list(2, "2999-1-1");
        list.getChildAt(0).performClick();
        // An upgraded tap opens the url at once, with no interstitial to wait for.
        assertEquals("https://r.example/2", nextStarted().getDataString());
        idle();
        offline();
        list.getChildAt(1).performClick();
        idle();
        assertEquals("Please check your connection", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals(21L, value("links/-L02/view"));
        // The offline tap counts nothing: the 21 comes from the earlier online tap, and -L01 keeps
        // its seeded 10.
        assertEquals(10L, value("links/-L01/view"));
    }
}
