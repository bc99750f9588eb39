/*
 * Exercises three list adapters inside a bare Robolectric activity. The game list binds names and
 * reports taps with their position. The banner pager opens the tapped banner's link in a Custom
 * Tab only after the main looper runs, and it grows its list as the user pages. The link list's
 * number formatter switches units at powers of a thousand. Each test relies on AppTest's per-test
 * setup and on idle() to flush posted work.
 */
package com.fenlenor.pkrewardlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.fenlenor.pkrewardlink.adapter.BannerAdapter;
import com.fenlenor.pkrewardlink.adapter.GameAdapter;
import com.fenlenor.pkrewardlink.adapter.LinkAdapter;
import com.fenlenor.pkrewardlink.model.BannerPojo;
import com.fenlenor.pkrewardlink.model.GamePojo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class AdaptersTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void gameAdapterShowsGamesAndHandsTapsToListener() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        GameAdapter adapter = new GameAdapter(host, List.of(new GamePojo("Spin Kingdom", "file:///spin.png"),
                new GamePojo("Dice Dreams", "file:///dice.png")));
        // A holder array, because the lambda can only capture effectively final variables; it
        // records the tapped name and position.
        Object[] tapped = new Object[2];
        adapter.setOnItemClickListener((view, item, position) -> {
            tapped[0] = item.getName();
            tapped[1] = position;
        });
        list.setAdapter(adapter);
        host.setContentView(list);
        // Lets layout run so the rows exist as children of the list.
        idle();
        assertEquals("Spin Kingdom", text(list.getChildAt(0), R.id.nameTv));
        assertEquals("Dice Dreams", text(list.getChildAt(1), R.id.nameTv));
        // The second row must report its own item and position 1, not the first row's.
        list.getChildAt(1).performClick();
        assertEquals("Dice Dreams", tapped[0]);
        assertEquals(1, tapped[1]);
    }

    @Test
    public void bannerPagesDoubleAndTapOpensCustomTabAfterInterstitial() {
        // "null" leaves ads on, so the banner tap goes through the interstitial before the tab
        // opens.
        validTo("null");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager2 pager = new ViewPager2(host);
        List<BannerPojo> banners = new ArrayList<>(List.of(new BannerPojo("https://b.example/1", "file:///1.png"),
                new BannerPojo("https://b.example/2", "file:///2.png"), new BannerPojo("https://b.example/3", "file:///3.png")));
        pager.setAdapter(new BannerAdapter(banners, host, pager));
        host.setContentView(pager);
        idle();
        // ViewPager2 keeps its pages in an inner RecyclerView, so the first page is that view's
        // first child.
        View page = ((RecyclerView) pager.getChildAt(0)).getChildAt(0);
        assertEquals("https://b.example/1", text(page, R.id.txtTitle));
        page.findViewById(R.id.imgBanner).performClick();
        // Nothing is started during the click itself; the tab intent only appears once the looper
        // has run.
        assertNull(nextStarted());
        idle();
        Intent tab = nextStarted();
        assertEquals("https://b.example/1", tab.getDataString());
        // The session extra marks the intent as a Custom Tabs launch rather than a plain view
        // intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertEquals(3, pager.getAdapter().getItemCount());
        pager.setCurrentItem(1, false);
        idle();
        // Moving to the second page grows the list from three entries to six, a second copy of the
        // banners.
        assertEquals(6, pager.getAdapter().getItemCount());
    }

    @Test
    public void formatNumberThresholds() {
        // 999 stays plain, while 1000 and above get one decimal and a unit: 1500 gives 1.5K, and
        // 3000000000 needs a long and gives 3.0G.
        assertEquals("999", LinkAdapter.formatNumber(999));
        assertEquals("1.0K", LinkAdapter.formatNumber(1000));
        assertEquals("1.5K", LinkAdapter.formatNumber(1500));
        assertEquals("2.5M", LinkAdapter.formatNumber(2500000));
        assertEquals("3.0G", LinkAdapter.formatNumber(3000000000L));
    }
}
