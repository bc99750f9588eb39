/*
 * Home screen that ties menu cards to reward links, sharing, rating, updates, a privacy notice and
 * a credits screen, and uses a stored subscription end date to decide whether ads appear. onCreate
 * reads the valid_to value that SplashActivity saved. When that value is the text "null" or a date
 * already passed, it loads a native ad and sends the reward card through an interstitial first;
 * otherwise the card opens LinkActivity directly. Social links come from a long-lived Firebase
 * listener that fills fields read by later taps, and the update URL from a one-off read per
 * request. onDestroy detaches that listener and destroys both ad objects.
 */
package com.fenlenor.pkrewardlink.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.common.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    public FirebaseAnalytics mFirebaseAnalytics;

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Only one interstitial is held at a time; loadInterstitialVideoAd destroys the previous one
     * before replacing it.
     */
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    /**
     * Container found in loadAdView and filled by inflateAd once the native ad arrives.
     */
    private NativeAdLayout myNativeAd;

    private CardView rewardCv, shareCv, rateCv, twitterCv, igCv, updateCv, upgradeCv, policyCv, blogCv;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * validFrom and validTo are copies of the dates SplashActivity writes to MY_PREFS_NAME. They
     * are read once per creation, so a change written later only shows after the activity is
     * created again.
     */
    public String androidId, validFrom, validTo;

    /**
     * These stay null until the social listener's first onDataChange, and each tap handler checks
     * for null before opening a link.
     */
    private String facebookFollowSt, instagramFollowSt, telegramFollowSt, twitterFollowSt, youtubeFollowSt;
    private DatabaseReference updateReference, socialReference;
    private ValueEventListener socialListener;
    /**
     * Holds "true" or "false" as stored under SUB_NEWS in the "Setting" preferences; the
     * notification dialog reads it and updates it.
     */
    private String isSubscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        validFrom = prefs.getString("valid_from", "");
        validTo = prefs.getString("valid_to", "");

        /*Toolbar*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*Initialization*/
        igCv = findViewById(R.id.igCv);
        rewardCv = findViewById(R.id.rewardCv);
        shareCv = findViewById(R.id.shareCv);
        rateCv = findViewById(R.id.rateCv);
        twitterCv = findViewById(R.id.twitterCv);
        updateCv = findViewById(R.id.updateCv);
        policyCv = findViewById(R.id.policyCv);
        blogCv = findViewById(R.id.blogCv);
        upgradeCv = findViewById(R.id.upgradeCv);

        /*Firebase*/
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Each update request re-reads this node (its url and version children) rather than
        // caching it.
        updateReference = database.getReference("update").child("01");
        socialReference = database.getReference().child("Social").child("01");
        // keepSynced keeps a local copy of the social node current, so reads of it can be answered
        // from the cache.
        socialReference.keepSynced(true);

        // The social listener is attached only when this check passes. When offline, the link
        // fields stay null, socialListener stays null, and onDestroy skips removing it.
        if (Common.isConnectedToInternet(getApplicationContext())) {
            loadContactUs();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your connection", Toast.LENGTH_SHORT).show();
        }

        SharedPreferences preferences = getSharedPreferences("Setting", MODE_PRIVATE);
        // The default "true" subscribes new installs to the News topic; only an explicit "false"
        // skips it.
        isSubscribe = preferences.getString("SUB_NEWS", "true");
        if (!isSubscribe.equals("false")) {
            FirebaseMessaging.getInstance().subscribeToTopic("News");
        }

        /* Show or Hide Ad Network */
        try {
            // The text "null" (what SplashActivity stores for a user with no subscription) means
            // ads load unconditionally; any other value is parsed as an end date.
            if (!validTo.equals("null")) {
                try {
                    // The single d in the pattern parses day numbers of one or two digits.
                    SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-d");
                    Date d2 = sdformat.parse(validTo); //expire
                    Date today = new Date();
                    // The parsed date is midnight at the start of the end day, so on the end day
                    // itself before() is already true and ads load. A date still in the future
                    // leaves the ad slot empty.
                    if (Objects.requireNonNull(d2).before(today)) {
                        loadAdView(); //Load Ads..
                    }
                } catch (ParseException e) {
                    // An unparseable end date loads no native ad.
                    e.printStackTrace();
                }
            } else {
                loadAdView(); //Load Ads..
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*Calling OnClickListener*/

        rewardCv.setOnClickListener(view -> {
            try {
                if (!validTo.equals("null")) {
                    try {
                        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-d");
                        Date d2 = sdformat.parse(validTo); //expire
                        Date today = new Date();
                        if (Objects.requireNonNull(d2).before(today)) {
                            loadInterstitialVideoAd();
                        } else {
                            startActivity(new Intent(MainActivity.this, LinkActivity.class));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        startActivity(new Intent(MainActivity.this, LinkActivity.class));
                    }
                } else {
                    loadInterstitialVideoAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadInterstitialVideoAd();
            }
        });

        shareCv.setOnClickListener(view -> shareTheApp());

        rateCv.setOnClickListener(view -> rateTheApp());

        updateCv.setOnClickListener(view -> updateAppDialog());

        // Shows the policy constant as plain dialog text, the same dialog that menu item 4 opens.
        policyCv.setOnClickListener(view -> new AlertDialog.Builder(MainActivity.this)
                .setTitle("Privacy Policy")
                .setMessage(Common.LINK_PRIVACY_POLICY)
                .setPositiveButton("Okay", null)
                .create().show());

        // Opens the same screen as the subscribe menu item (id 3).
        upgradeCv.setOnClickListener(view -> startActivity(new Intent(MainActivity.this, BuyCreditsActivity.class)));

        try {
            // Until the links are read (or when offline) a tap does nothing.
            twitterCv.setOnClickListener(view -> {
                if (twitterFollowSt != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(twitterFollowSt)));
                }
            });
            blogCv.setOnClickListener(view -> {
                if (youtubeFollowSt != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeFollowSt)));
                }
            });
            igCv.setOnClickListener(view -> {
                if (instagramFollowSt != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramFollowSt)));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Load Contact Link*/
    private void loadContactUs() {
        // The returned listener is kept so onDestroy can detach it. It keeps firing on every
        // change to the node and overwrites all five link fields each time.
        socialListener = socialReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each of the five children must hold a value; requireNonNull throws inside the
                // callback when one is missing.
                facebookFollowSt = Objects.requireNonNull(snapshot.child("facebook").getValue()).toString();
                instagramFollowSt = Objects.requireNonNull(snapshot.child("instagram").getValue()).toString();
                youtubeFollowSt = Objects.requireNonNull(snapshot.child("youtube").getValue()).toString();
                twitterFollowSt = Objects.requireNonNull(snapshot.child("twitter").getValue()).toString();
                telegramFollowSt = Objects.requireNonNull(snapshot.child("telegram").getValue()).toString();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getApplicationContext(), error + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called only from the end-date check in onCreate, so a subscriber with a future end date
     * never creates a NativeAd.
     */
    private void loadAdView() {
        myNativeAd = findViewById(R.id.adView);
        nativeAd = new NativeAd(this, Common.AD_NATIVE);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks from an ad object that is no longer the current nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // The ad's content is placed into the layout only after it has loaded.
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // do nothing
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // do nothing
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Builds the native ad view inside myNativeAd and registers it so the SDK tracks clicks and
     * impressions.
     */
    public void inflateAd(NativeAd nativeAd) {
        // Clears any earlier registration before the new views are registered below.
        nativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        // attachToRoot is false so layout parameters come from myNativeAd, and the view is
        // attached explicitly on the next line.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.item_native_ad_link, myNativeAd, false);
        myNativeAd.addView(adView);
        // The search runs after the ad layout is attached, so it also covers the views just
        // inflated into it.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, nativeAd, myNativeAd);
        // Emptied first so the options view is not added twice.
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
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Only the title and the call-to-action button respond to clicks; the rest of the ad view
        // does not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Each call creates, loads and then shows a new interstitial. Either a dismissal or a load
     * error then opens LinkActivity, so the reward screen is reached after the ad or without it.
     */
    private void loadInterstitialVideoAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Created after the old instance is destroyed so that only one ad object is live.
        interstitialAd = new InterstitialAd(MainActivity.this, Common.AD_INTERSTITIAL);
        // onAdLoaded calls show() straight away, so the ad appears as soon as it is ready instead
        // of being preloaded.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad dismissed callback
                startActivity(new Intent(MainActivity.this, LinkActivity.class));
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                startActivity(new Intent(MainActivity.this, LinkActivity.class));
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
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

    /**
     * Example: the title "Share" becomes "    Share". The ImageSpan covers index 0 to 1, so the
     * first space is drawn as the icon and the three spaces after it leave a gap before the text.
     */
    private CharSequence menuIconWithText(Drawable icon, String title) {
        // An ImageSpan draws nothing unless its drawable has bounds, so they are set to the icon's
        // own size.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        SpannableString sb = new SpannableString("    " + title);
        ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /*option menu*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items 1 to 6 are added after the XML menu. Their ids must match the case labels in
        // onOptionsItemSelected, and each order value equals its id.
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        /*menu push notification*/
        menu.add(0, 1, 1, menuIconWithText(getResources().getDrawable(R.drawable.ic_notifications),
                getResources().getString(R.string.push_notification)));
        /*menu app update*/
        menu.add(0, 2, 2, menuIconWithText(getResources().getDrawable(R.drawable.ic_system_update_white),
                getResources().getString(R.string.app_update)));
        /*menu app subscribe*/
        menu.add(0, 3, 3, menuIconWithText(getResources().getDrawable(R.drawable.ic_baseline_subscriptions),
                getResources().getString(R.string.app_subscribe)));
        /*menu app policy*/
        menu.add(0, 4, 4, menuIconWithText(getResources().getDrawable(R.drawable.ic_baseline_policy),
                getResources().getString(R.string.app_policy)));
        /*menu app share*/
        menu.add(0, 5, 5, menuIconWithText(getResources().getDrawable(R.drawable.ic_share_white),
                getResources().getString(R.string.app_share)));
        /*menu app rate*/
        menu.add(0, 6, 6, menuIconWithText(getResources().getDrawable(R.drawable.ic_star_white),
                getResources().getString(R.string.app_rate)));
        return true;
    }

    /*menu item action*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids not added in onCreateOptionsMenu, including any from the inflated XML menu, go to
        // the superclass.
        switch (item.getItemId()) {
            case 1:
                showNotificationDialog();
                return true;
            case 2:
                updateAppDialog();
                return true;
            case 3:
                startActivity(new Intent(MainActivity.this, BuyCreditsActivity.class));
                return true;
            case 4:
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Privacy Policy")
                        .setMessage(Common.LINK_PRIVACY_POLICY)
                        .setPositiveButton("Okay", null)
                        .create().show();
                return true;
            case 5:
                shareTheApp();
                return true;
            case 6:
                rateTheApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*Notification Subscribe or Unsubscribe*/
    private void showNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("PUSH NOTIFICATION");
        builder.setMessage("Once you unsubscribe push notification you will not get important alert !");

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.layout_setting, null);

        CheckBox ckbNews = view.findViewById(R.id.ckbSubscribe);

        // An empty value or "false" leaves the box unchecked; any other value checks it.
        if (TextUtils.isEmpty(isSubscribe) || isSubscribe.equals("false")) {
            ckbNews.setChecked(false);
        } else {
            ckbNews.setChecked(true);
        }

        builder.setView(view);

        builder.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();
            // The topic change and the stored flag are updated together, so the next onCreate
            // subscribes again only if the box was left checked.
            if (ckbNews.isChecked()) {
                FirebaseMessaging.getInstance().subscribeToTopic("News");
                SharedPreferences.Editor editor = getSharedPreferences("Setting", MODE_PRIVATE).edit();
                editor.putString("SUB_NEWS", "true");
                editor.apply();
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("News");
                SharedPreferences.Editor editor = getSharedPreferences("Setting", MODE_PRIVATE).edit();
                editor.putString("SUB_NEWS", "false");
                editor.apply();
            }
            // String.valueOf(boolean) yields "true" or "false", the same strings stored above, so
            // reopening the dialog shows the choice just made.
            isSubscribe = String.valueOf(ckbNews.isChecked());
        });

        builder.setNegativeButton("CANCEL", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /*Update App*/
    private void updateAppDialog() {

        // A single read on each request. The confirmation dialog appears only after the snapshot
        // arrives, and a missing url or version child throws from requireNonNull.
        updateReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                final String updLink = Objects.requireNonNull(snapshot.child("url").getValue()).toString();
                final String updVersion = Objects.requireNonNull(snapshot.child("version").getValue()).toString();

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("UPDATE APP");

                builder.setMessage("Are you sure you want to update?");

                builder.setPositiveButton("YES", (dialogInterface, i) -> {
                    try {

                        // Example: an installed versionCode of 5 with a remote version of "7"
                        // opens the update URL, while "5" shows the toast. A non-numeric version
                        // throws NumberFormatException, which is caught, and nothing opens.
                        int lVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        int uVer = Integer.parseInt(updVersion); //get the latest version

                        if (lVer < uVer) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updLink)));
                        } else {
                            Toast.makeText(MainActivity.this, "Already updated latest version in your device.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                builder.setNegativeButton("NO", (dialogInterface, i) -> dialogInterface.dismiss());
                builder.show();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getApplicationContext(), error + "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void shareTheApp() {
        String appPackageName = getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The Play Store web link is built from the running package name, so it follows the
        // installed app id.
        String shareMessage = "Hey! get amazing coins and spins links from " + getString(R.string.app_name) + " Android App. It's absolutely free" + "\n" + "\n" + "Install App Now: https://play.google.com/store/apps/details?id=" + appPackageName;

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Now!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share App Via"));
    }

    public void rateTheApp() {
        final String appPackageName = getPackageName();
        try {
            // Tries a store app first through the market scheme; when no app handles it,
            // ActivityNotFoundException switches to the web URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /*on back pressed*/
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);

        builder.setView(view);
        TextView exit = view.findViewById(R.id.dialogExit);
        TextView cancel = view.findViewById(R.id.dialogCancel);
        LinearLayout facebookExit = view.findViewById(R.id.dialog_facebook);

        final AlertDialog alertDialog = builder.create();
        // The dialog is dismissed before the link check, so the tap closes it even when the
        // Facebook link has not loaded.
        facebookExit.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (facebookFollowSt != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookFollowSt)));
            }
        });

        cancel.setOnClickListener(v -> alertDialog.dismiss());

        // finish() closes only this activity; the open dialog goes with it.
        exit.setOnClickListener(v -> finish());
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // socialListener is null when onCreate found no connection, so there is nothing to remove.
        if (socialListener != null) {
            socialReference.removeEventListener(socialListener);
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
