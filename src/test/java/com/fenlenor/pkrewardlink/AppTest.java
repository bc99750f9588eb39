/*
 * Base for the app's Robolectric tests. Before each test it resets the host: a known device id,
 * Picasso's provider and a new database instance. It also provides helpers that seed and read
 * database paths, set the ad gate, cut the network and drain the main looper. Helpers that read
 * results, value and nextStarted, depend on idle() having delivered the pending callbacks first.
 */
package com.fenlenor.pkrewardlink;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The host's part for each test: a device id, Picasso's provider and an empty database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The device key under which per-device records land, for example users/device-42 after a
     * purchase.
     */
    static final String DEVICE = "device-42";
    Application app;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Written before any activity starts, so screens that read ANDROID_ID see this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the cached singleton makes the next getInstance build a fresh database, so
        // values written by earlier tests are gone.
        instance.set(null, null);
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value stored at path, as a listener gets it. */
    static Object value(String path) {
        // A one-slot array so the anonymous listener can hand its value out; it stays null when
        // nothing was delivered or the path holds nothing.
        Object[] out = new Object[1];
        db(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Delivers the listener's first callback before the read; the listener is never removed
        // and keeps running afterwards.
        idle();
        return out[0];
    }

    /**
     * Builds one child of "links" with the keys the screens read, where view is the tap count the
     * tests check.
     */
    static Map<String, Object> link(String title, String url, long time, long view) {
        Map<String, Object> link = new HashMap<>();
        link.put("title", title);
        link.put("url", url);
        link.put("time", time);
        link.put("view", view);
        return link;
    }

    void validTo(String date) {
        // commit writes at once, so the gate value is in place before the activity under test
        // reads it; "null" as a string is the value the tests use for not upgraded.
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().putString("valid_to", date).commit();
    }

    void offline() {
        // With no active network, Common.isConnectedToInternet returns false.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    static void idle() {
        // Runs the tasks that are due on the paused main looper now, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent nextStarted() {
        // Takes the oldest started intent off the queue, or null when the queue is empty, which is
        // how the tests prove that nothing opened.
        return shadowOf(app).getNextStartedActivity();
    }
}
