/*
 * Checks that the splash screen copies a device's validity dates from the database node
 * users/DEVICE into the preferences file, then after a delay starts the home screen and finishes,
 * and that an unknown device gets registered with placeholder dates.
 */
package com.fenlenor.pkrewardlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.fenlenor.pkrewardlink.activity.MainActivity;
import com.fenlenor.pkrewardlink.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

public class SplashActivityTest extends AppTest {

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyPrefsFile", 0);
    }

    @Test
    public void splashCopiesDatesThenOpensHome() {
        // The dates have no zero padding, and the assertions below expect them back exactly, so
        // they are copied as text, unchanged.
        db("users/" + DEVICE).setValue(Map.of("valid_from", "2026-12-1", "valid_to", "2027-1-1"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals("2026-12-1", prefs().getString("valid_from", null));
        assertEquals("2027-1-1", prefs().getString("valid_to", null));
        assertNull(nextStarted());
        // Moves the main looper's clock on two seconds so that the delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A write made after the splash has finished leaves the stored date as it was.
        db("users/" + DEVICE + "/valid_to").setValue("2027-2-1");
        idle();
        assertEquals("2027-1-1", prefs().getString("valid_to", null));
    }

    @Test
    public void splashRegistersNewDevice() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        // The placeholders are the text "null", not missing nodes.
        assertEquals(Map.of("valid_from", "null", "valid_to", "null"), value("users/" + DEVICE));
        assertEquals("null", prefs().getString("valid_to", null));
    }
}
