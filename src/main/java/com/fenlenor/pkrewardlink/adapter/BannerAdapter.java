/*
 * Feeds a ViewPager2 with banners, each showing a title and a Picasso-loaded image, and turns a
 * tap on the image into opening the banner's link in a Custom Tab. The expiry string read from
 * shared preferences in the constructor decides the route. When it is the text "null", or its day
 * has already begun, loadInterstitialVideoAd requests an interstitial first and opens the link
 * once the ad closes or fails. Otherwise the link opens straight away. Binding the second-to-last
 * page posts a runnable that appends the list to itself, so paging can go on.
 */
package com.fenlenor.pkrewardlink.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.activity.LinkActivity;
import com.fenlenor.pkrewardlink.common.Common;
import com.fenlenor.pkrewardlink.model.BannerPojo;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in, grown in place by the doubling runnable, so the
     * caller's reference sees the added items too.
     */
    private List<BannerPojo> bannerList;
    private Context context;
    /**
     * Used only to post the doubling runnable, so it runs after the current bind pass instead of
     * inside it.
     */
    private ViewPager2 viewPager;
    /**
     * Log tag borrowed from LinkActivity's simple name, so these entries appear under that tag.
     */
    private final String TAG = LinkActivity.class.getSimpleName();
    /**
     * Read once here; later changes to the preferences are not seen until a new adapter is built.
     */
    public String androidId, validFrom, validTo;
    /**
     * Same preference file name and valid_from/valid_to keys that LinkAdapter reads.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

    public BannerAdapter(List<BannerPojo> bannerList, Context context, ViewPager2 viewPager2) {
        this.bannerList = bannerList;
        this.context = context;
        this.viewPager = viewPager2;

        // If context is null the fields stay null, and a later tap then throws inside the click
        // handler's outer catch and does nothing.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            validFrom = prefs.getString("valid_from", "");
            validTo = prefs.getString("valid_to", "");

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerAdapter.ViewHolder holder, int position) {

        BannerPojo pojo = bannerList.get(position);
        holder.txtTitle.setText(pojo.getName());

        Picasso.get()
                .load(pojo.getImage())
                .fit()
                .into(holder.bannerImage);

        // With 3 banners, binding position 1 doubles the list to 6; binding position 4 then
        // doubles it to 12, so the end is never reached by paging forward.
        if (position == bannerList.size() - 2) {
            // Posting defers notifyDataSetChanged until after this bind, since RecyclerView does
            // not allow data-change notifications while it is laying out.
            viewPager.post(runnable);
        }

        // The banner's getName() value is used both as the title and as the link to open.
        holder.bannerImage.setOnClickListener(view -> {
            try {
                // The literal text "null" takes the ad route; any other value must parse as a
                // date.
                if (!validTo.equals("null")) {
                    try {
                        // A date-only pattern parses to midnight at the start of that day in the
                        // default time zone. before(now) is therefore already true during the
                        // expiry day itself, and from then on the ad route is taken.
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-d");
                        Date expiryDate = inputFormat.parse(validTo);
                        Date currentDate = new Date();

                        if (Objects.requireNonNull(expiryDate).before(currentDate)) {
                            loadInterstitialVideoAd(bannerList.get(position).getName());
                        } else {
                            try {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                CustomTabsIntent customTabsIntent = builder.build();
                                // With no app able to handle the Custom Tab, the exception is
                                // caught and the tap has no visible effect.
                                customTabsIntent.launchUrl(context,
                                        Uri.parse(bannerList.get(position).getName()));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadInterstitialVideoAd(bannerList.get(position).getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public ImageView bannerImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txtTitle);
            bannerImage = itemView.findViewById(R.id.imgBanner);
        }
    }

    // Doubles the list so the pager can keep scrolling
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            bannerList.addAll(bannerList);
            notifyDataSetChanged();
        }
    };

    private InterstitialAd interstitialAd;

    /**
     * Opens url in a Custom Tab after an interstitial: when the ad is dismissed, or at once if it
     * fails to load. The link therefore opens whether or not an ad is shown. Each call destroys
     * the ad held in the field and replaces it.
     */
    private void loadInterstitialVideoAd(String url) {
        // The earlier ad is destroyed before the field is overwritten, so only one interstitial is
        // held at a time.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        this.interstitialAd = new InterstitialAd(context, Common.AD_INTERSTITIAL);

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(context, Uri.parse(url));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(context, Uri.parse(url));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Showing straight from the load callback means the ad appears as soon as it is ready;
            // the dismiss callback then opens the link.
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
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }
}
