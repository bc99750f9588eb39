/*
 * Shows one reward link passed in through Intent extras, counts the visit once in Firebase, and
 * puts a countdown and an ad in front of the link. onCreate fills the title and date, may load a
 * native ad, and starts a ten-second CountDownTimer that keeps the button hidden until it ends.
 * When online, loadView listens on links/<id>, and the status field makes sure updateViews raises
 * the server-side view counter only once. Pressing the button, when the valid_to check allows it,
 * loads an interstitial; giveReward runs when it is dismissed or fails, opening the link if the
 * game package has a launch intent or offering a download dialog otherwise.
 */
package com.fenlenor.pkrewardlink.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.common.Common;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LinkDetailsActivity extends AppCompatActivity {

    /**
     * Filled from the extras ID, TITLE, URL, DATE, NAME, LOGO and INTENT; gamePackage comes from
     * INTENT and is used as a package name for the install check and the store link.
     */
    private String linkId, title, url, date, name, logo, gamePackage;
    public TextView linkDate, linkTitle;
    private TextView linkInfo;
    private ProgressBar linkProgress;
    private long timeRemaining;
    private Button linkButton;
    private DatabaseReference reference;
    /**
     * count keeps the last "view" value read from the database; status takes the values 0, 1 and 2
     * as described in onCreate and loadView.
     */
    private int count = 0, status = 0;
    private CountDownTimer countDownTimer;
    private NativeAdLayout myNativeAd;
    private RewardedVideoAd rewardedVideoAd;
    public String androidId, validFrom, validTo;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    /**
     * Countdown length in seconds; createTimer multiplies it by 1000.
     */
    private static final long COUNTER_TIME = 10;
    private final String TAG = LinkDetailsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_details);

        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        validFrom = prefs.getString("valid_from", "");
        validTo = prefs.getString("valid_to", "");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            linkId = bundle.getString("ID");
            title = bundle.getString("TITLE");
            url = bundle.getString("URL");
            date = bundle.getString("DATE");
            name = bundle.getString("NAME");
            logo = bundle.getString("LOGO");
            gamePackage = bundle.getString("INTENT");
        }

        // linkId must be present in the extras, because the database path is built from it.
        reference = FirebaseDatabase.getInstance().getReference().child("links").child(linkId);

        linkInfo = findViewById(R.id.linkInfo);
        linkDate = findViewById(R.id.linkDate);
        linkTitle = findViewById(R.id.linkTitle);
        linkButton = findViewById(R.id.linkButton);
        linkProgress = findViewById(R.id.linkProgress);

        linkDate.setText(date);
        linkTitle.setText(title);

        // Same gate as the list screen: a native ad loads only when validTo is the text "null" or
        // parses with pattern yyyy-MM-d to a time already past. An empty stored value fails to
        // parse and no native ad is loaded.
        try {
            if (!validTo.equals("null")) {
                try {
                    Date date1 = new SimpleDateFormat("yyyy-MM-d").parse(validTo);
                    Date todayDate = new Date();
                    if (Objects.requireNonNull(date1).before(todayDate)) {
                        loadAdView();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                loadAdView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The gate is checked again at click time, so the interstitial follows the same valid_to
        // rule as the native ad.
        linkButton.setOnClickListener(view -> {
            try {
                if (!validTo.equals("null")) {
                    try {
                        Date date1 = new SimpleDateFormat("yyyy-MM-d").parse(validTo);
                        Date todayDate = new Date();
                        if (Objects.requireNonNull(date1).before(todayDate)) {
                            loadInterstitialVideoAd();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadInterstitialVideoAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        if (Common.isConnectedToInternet(this)) {
            // status goes 0 to 1 here, and 1 to 2 on the first snapshot, which triggers the single
            // increment. The snapshot caused by this activity's own write resets it to 0 without
            // writing again and removes the listener.
            if (status == 0) {
                status = 1;
                loadView();
            }
        } else {
            Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }
        // The countdown starts whether or not the device is online.
        createTimer(COUNTER_TIME);
    }

    private void giveReward() {
        // Check if game is not installed
        if (getPackageManager().getLaunchIntentForPackage(gamePackage) == null) {
            onDownloadPressed();
        } else {
            // Opens the link with ACTION_VIEW, then restores the views that
            // loadInterstitialVideoAd hid.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);

            linkInfo.setVisibility(View.GONE);
            linkProgress.setVisibility(View.GONE);
            linkButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadInterstitialVideoAd() {
        // Shows progress and hides the button while the ad loads, so the button cannot be pressed
        // again meanwhile.
        linkInfo.setVisibility(View.VISIBLE);
        linkProgress.setVisibility(View.VISIBLE);
        linkButton.setVisibility(View.GONE);

        // A press after an earlier one destroys the previous interstitial before creating a new
        // one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, Common.AD_INTERSTITIAL);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal and load failure both lead to giveReward, so the link is still reached
                // when no ad can be shown.
                giveReward();
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                giveReward();
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // The ad is shown as soon as it finishes loading.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
    }

    public void onDownloadPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated with a null parent because the dialog supplies the container through setView.
        View view = getLayoutInflater().inflate(R.layout.dialog_download, null);
        builder.setView(view);

        ImageView gameIv = view.findViewById(R.id.gameIv);
        TextView gameNameTv = view.findViewById(R.id.gameName);
        TextView gameMsg = view.findViewById(R.id.gameTitle);
        TextView gameDes = view.findViewById(R.id.gameDesc);
        TextView dialogDownload = view.findViewById(R.id.dialogDownload);
        TextView dialogCancel = view.findViewById(R.id.dialogCancel);
        LinearLayout dialogFacebook = view.findViewById(R.id.dialog_facebook);

        // Picasso loads the logo URL from the extras and resizes it to 512 by 512 before showing
        // it.
        Picasso.get().load(logo).resize(512, 512).into(gameIv);
        gameNameTv.setText(name);
        gameMsg.setText("Oops! don't found " + name + " game in your device.");
        gameDes.setText("For claim daily rewards you should download " + name + " game once.");

        AlertDialog dialog = builder.create();
        // The dialog is dismissed before the store page for gamePackage is opened.
        dialogDownload.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + gamePackage)));
        });

        dialogCancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void loadView() {
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The "view" child is read as text and parsed as an int; a missing child makes
                // requireNonNull throw, and non-numeric text makes parseInt throw
                // NumberFormatException.
                count = Integer.parseInt(Objects.requireNonNull(snapshot.child("view").getValue()).toString());
                if (status == 1) {
                    status = 2;
                    updateViews();
                } else {
                    status = 0;
                    Log.d("failed", "Link not found.");
                    // Passing this detaches this anonymous listener itself, so later changes to
                    // the link no longer reach it.
                    reference.removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // The database error is shown through its string form.
                Toast.makeText(LinkDetailsActivity.this, error + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one to the count in the database itself, so views counted on other devices at the same
     * time are kept. The write fires onDataChange again, and the status check stops that call from
     * incrementing a second time.
     */
    private void updateViews() {
        Map<String, Object> map = new HashMap<>();
        map.put("view", ServerValue.increment(1));

        // The outcome of the write is only logged; a failure is not retried.
        reference.updateChildren(map).addOnCompleteListener(task -> {
           if (task.isSuccessful()) {
               Log.d("success", "Information uploaded !");
           } else {
                Log.d("failed", "Information uploaded failed !");
           }
        });
    }

    private void loadAdView() {
        myNativeAd = findViewById(R.id.myNativeAd);
        nativeAd = new NativeAd(this, Common.AD_NATIVE);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {}

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a native ad error the button is shown again; if the countdown is still
                // running, its next tick, at most 50 ms later, hides it again.
                linkInfo.setVisibility(View.GONE);
                linkProgress.setVisibility(View.GONE);
                linkButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Callbacks for any ad other than the current nativeAd are ignored, so a late
                // result cannot be inflated into the layout.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {}

            @Override
            public void onLoggingImpression(Ad ad) {}
        };

        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    public void inflateAd(NativeAd nativeAd) {
        // Clears any earlier binding of this ad before it is registered with the new views below.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(this);

        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.item_native_ad_link, myNativeAd, false);
        // Inflated without attaching to the parent, then added explicitly, so the LinearLayout
        // cast applies to the item layout's root.
        myNativeAd.addView(adView);

        // Found through the activity after the ad view is attached; removeAllViews keeps repeated
        // inflations from stacking ad option views.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(LinkDetailsActivity.this, nativeAd, myNativeAd);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button respond to clicks on the ad.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    private void createTimer(long seconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 50 ms for seconds times 1000 milliseconds.
        countDownTimer = new CountDownTimer(seconds * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 9,950 ms gives 9 + 1 = 10, and
                // 950 ms gives 0 + 1 = 1.
                timeRemaining = ((millisUntilFinished / 1000) + 1);
                linkInfo.setText("Link will appear in " + timeRemaining + " seconds...");
                // Every tick sets these views again, so the button stays hidden until the
                // countdown ends even if another callback showed it.
                linkInfo.setVisibility(View.VISIBLE);
                linkProgress.setVisibility(View.VISIBLE);
                linkButton.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the info text and progress bar are hidden and the
                // button appears.
                linkInfo.setVisibility(View.GONE);
                linkProgress.setVisibility(View.GONE);
                linkButton.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
