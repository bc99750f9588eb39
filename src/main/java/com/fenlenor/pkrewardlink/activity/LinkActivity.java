/*
 * Shows up to twenty reward links from the "links" node of Firebase Realtime Database in a
 * vertical RecyclerView, switching between a progress bar, an empty view and the list. onCreate
 * reads the stored valid_to value, sets up the toolbar and the list, and calls loadLinks only when
 * Common reports a connection; otherwise it shows a toast and leaves the views as the layout sets
 * them. The value listener is kept in a field so onDestroy can detach it. Native ads in the list
 * are switched on only when valid_to is the text "null" or a date already past.
 */
package com.fenlenor.pkrewardlink.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.adapter.LinkAdapter;
import com.fenlenor.pkrewardlink.common.Common;
import com.fenlenor.pkrewardlink.model.LinkPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

public class LinkActivity extends AppCompatActivity {

    private String id = "-MBsS8x6uthHoj5QunXA";
    private String name = "Coin Master";
    /**
     * Holds LinkPojo entries; this same list object is handed to each new LinkAdapter and is
     * cleared and refilled on every snapshot.
     */
    private ArrayList<Object> linksList = new ArrayList<Object>();
    private DatabaseReference reference;
    private ValueEventListener linksListener;
    private RecyclerView recyclerView;
    private LinkAdapter adapter;
    private ProgressBar linkProgress;
    private LinearLayout emptyView;
    private String logo, gamePackage;
    /**
     * validFrom and validTo come from MyPrefsFile in onCreate; a missing key gives an empty string
     * rather than null.
     */
    public String androidId, validFrom, validTo;
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);

        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        validFrom = prefs.getString("valid_from", "");
        validTo = prefs.getString("valid_to", "");

        initToolbar();
        reference = FirebaseDatabase.getInstance().getReference("links");

        linkProgress = findViewById(R.id.linkProgress);
        emptyView = findViewById(R.id.empty_view);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        if (Common.isConnectedToInternet(this)) {
                loadLinks();
        } else {
            Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadBannerAd() {
        // For facebook banner ad
        AdView adView = new AdView(this, Common.AD_BANNER, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Reward Links");
        // setSupportActionBar on the line above installs the toolbar as the action bar, so
        // getSupportActionBar is expected to be non-null here; requireNonNull throws if it is not.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    private void loadLinks() {
        // Loading state: only the progress bar shows until the first snapshot or a cancellation
        // arrives.
        linkProgress.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // The listener stays attached until the screen is destroyed and runs again on every change
        // to the last 20 children, so each run rebuilds the list from scratch and creates a new
        // adapter.
        linksListener = reference.limitToLast(20).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                linksList.clear();
                for (DataSnapshot linkSnapshot: snapshot.getChildren()){
                    // getValue maps each child onto LinkPojo, and the child's key is then copied
                    // into the object with setLinkId; a child that maps to null makes
                    // requireNonNull throw.
                    LinkPojo link = linkSnapshot.getValue(LinkPojo.class);
                    String id = linkSnapshot.getKey();
                    Objects.requireNonNull(link).setLinkId(id);
                    linksList.add(link);
                }

                if (!linksList.isEmpty()) {
                    adapter = new LinkAdapter(LinkActivity.this, linksList);
                    recyclerView.setAdapter(adapter);
                    try {
                        // Native ads are set up when validTo is the literal text "null", or when
                        // it parses with pattern yyyy-MM-d to a time before now. With the default
                        // empty string the equals check fails, parse throws ParseException, and no
                        // native ads are set up. The outer catch logs anything else thrown in this
                        // block.
                        if (!validTo.equals("null")) {
                            try {
                                Date date1 = new SimpleDateFormat("yyyy-MM-d").parse(validTo);
                                Date todayDate = new Date();
                                if (Objects.requireNonNull(date1).before(todayDate)) {
                                    adapter.initNativeAds();
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            adapter.initNativeAds();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    Collections.reverse(linksList);

                    linkProgress.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    // An empty result shows the empty view instead of the list.
                    linkProgress.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read, such as a permission error, is shown the same way as an empty
                // result.
                linkProgress.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // linksListener stays null when loadLinks never ran because the device was offline in
        // onCreate, so there is nothing to detach.
        if (linksListener != null) {
            reference.limitToLast(20).removeEventListener(linksListener);
        }
        super.onDestroy();
    }
}
