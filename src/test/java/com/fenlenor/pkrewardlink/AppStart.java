/*
 * Runs no assertions; its output is the console dump and the saved picture. Both screens are
 * resolved at run time: the first from the package's launch intent, the second from whatever the
 * splash itself started. The test therefore follows the manifest and the splash's own choice of
 * next screen instead of naming classes.
 */
package com.fenlenor.pkrewardlink;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part under Robolectric. It gives the device an ANDROID_ID, creates
 * Picasso's provider, points the database stand-in at stubs/database.json, starts the launcher
 * activity, lets the splash pass, then prints the texts of the screen that opens and saves it as
 * target/home.png. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A fixed ANDROID_ID gives the device a stable key for any per-device records the screens
        // read.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Set before the first activity is built, so it is already in place when the screens first
        // touch the database.
        System.setProperty("firebase.database.file", "stubs/database.json");

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fenlenor.pkrewardlink");
        // The class name comes from the launch intent, so a package without a launcher activity
        // fails here with a null intent.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        // Two seconds of main-looper time let the splash's delayed work run; if the splash waits
        // longer, no next activity is queued and the lookup below gets null.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Runs the tasks the home screen posted while starting, so the dump and the picture show
        // its loaded state.
        ShadowLooper.idleMainLooper();

        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        print(home.getWindow().getDecorView());
        View root = home.getWindow().getDecorView();
        // The decor view's size comes from the Robolectric display configuration, and createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
    }

    /**
     * Walks the tree depth first and prints each visible, non-empty TextView in tree order;
     * buttons are TextViews too, so their labels appear as well.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
