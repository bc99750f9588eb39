/*
 * Splash screen that waits two seconds and then opens MainActivity, while making sure the device
 * has an entry under the Firebase "users" node, keyed by its ANDROID_ID. A device without an entry
 * gets one with both dates set to the text "null". When the entry exists, its valid_from and
 * valid_to values are copied into the preferences that MainActivity reads.
 */
package com.fenlenor.pkrewardlink.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.model.UsersPojo;

import java.util.Objects;

public class SplashActivity extends AppCompatActivity {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private String androidId;

    FirebaseDatabase database;
    private DatabaseReference reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        /*Firebase*/
        database = FirebaseDatabase.getInstance();
        reference = database.getReference("users");
        // A continuing listener on the whole users node. After a new entry is written, this
        // callback fires again, finds the entry, and copies its "null" dates.
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.child(androidId).exists()) {
                    // The entry must have both date children; requireNonNull throws if either is
                    // missing.
                    String d1 = Objects.requireNonNull(dataSnapshot.child(androidId).child("valid_from").getValue()).toString();
                    String d2 = Objects.requireNonNull(dataSnapshot.child(androidId).child("valid_to").getValue()).toString();

                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("valid_from", d1);
                    editor.putString("valid_to", d2);
                    editor.apply();
                    // The dates are copied once; the next start reads them again.
                    reference.removeEventListener(this);

                } else if (!dataSnapshot.child(androidId).exists()) {
                    UsersPojo info = new UsersPojo("null", "null");
                    reference.child(androidId).setValue(info);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // The timer does not wait for the database. MainActivity reads the dates only in its
        // onCreate, so dates that arrive after it starts apply from its next creation.
        new Handler().postDelayed(() -> {
            // This method will be executed once the timer is over
            Intent i = new Intent(SplashActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // finish() removes the splash screen, so Back from MainActivity does not return to it.
            finish();
        }, 2000);

    }

}
