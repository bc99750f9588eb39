/*
 * Shows a list of links with native ads mixed in, and turns a tap on a link into opening its URL
 * and adding one to its view count at links/<id>/view in Firebase Realtime Database. The list
 * holds both LinkPojo and NativeAd objects; getItemViewType tells them apart and onBindViewHolder
 * binds the matching row. initNativeAds requests a batch of ads, and addNativeAd splices each one
 * in at index 3 and then every fourth row. A tap follows the same expiry check as the banners: an
 * expired or "null" expiry shows an interstitial first, then giveReward opens the link and, if no
 * count is in progress, loadView and updateViews increment the counter.
 */
package com.fenlenor.pkrewardlink.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.activity.LinkActivity;
import com.fenlenor.pkrewardlink.common.Common;
import com.fenlenor.pkrewardlink.model.LinkPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int ITEM_TYPE_DATA = 0;
    private final int ITEM_TYPE_AD = 1;
    /**
     * Index of the first ad row, and also the number of ads requested from NativeAdsManager.
     */
    private final int AD_POSITION = 3;
    /**
     * Distance between ad rows once earlier ads are in place: ad i goes to 3 + 4i, i.e. indices 3,
     * 7, 11.
     */
    private final int AD_POSITION_EVERY_COUNT = 4;
    private ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Mixed list of LinkPojo and NativeAd entries; the row type of every index follows from the
     * class of its entry.
     */
    private ArrayList<Object> linksList;
    private Context context;
    private final String TAG = LinkActivity.class.getSimpleName();
    private NativeAdsManager fbNativeManager;
    /**
     * count holds the last view value read from the database. status is 0 when idle, 1 while
     * waiting for the first read, and 2 while waiting for the echo of this adapter's own
     * increment.
     */
    private int count = 0, status = 0;
    /**
     * Points at the "links" child of the database root; each link's node is looked up under it by
     * id.
     */
    private DatabaseReference referenceView;
    /**
     * Read once in the constructor; later preference changes are not seen by this adapter.
     */
    public String androidId, validFrom, validTo, PrevDate;

    public static final String MY_PREFS_NAME = "MyPrefsFile";

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, LinkPojo item, int position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public LinkAdapter(Context context, ArrayList<Object> linksList) {
        this.linksList = linksList;
        this.context = context;
        setHasStableIds(true);

        try {
            // Requests AD_POSITION, i.e. three, ads for the placement id held in Common.
            fbNativeManager = new NativeAdsManager(context, Common.AD_NATIVE, AD_POSITION);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        referenceView = FirebaseDatabase.getInstance().getReference().child("links");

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

    /**
     * Ads arrive asynchronously, and each is inserted only if the list already holds enough rows
     * at that moment, so the links should be in the list before the ads load.
     */
    public void initNativeAds() {
        Log.i(TAG, "Size of adapter!" + linksList.size());
        fbNativeManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                Log.i(TAG, "onAdsLoaded!" + fbNativeManager.getUniqueNativeAdCount());
                int uniqueNativeAdCount = fbNativeManager.getUniqueNativeAdCount();

                // Each unique ad gets its own slot index i, which addNativeAd turns into a list
                // index.
                for (int i = 0; i < uniqueNativeAdCount; i++) {
                    NativeAd ad = fbNativeManager.nextNativeAd();
                    addNativeAd(i, ad);
                }
            }

            // On error nothing is inserted and the list shows links only.
            @Override
            public void onAdError(AdError adError) {

            }
        });
        fbNativeManager.loadAds();
    }

    public void addNativeAd(int position, NativeAd ad) {

        if (ad == null) {
            return;
        }

        if (nativeAds.size() > position && null != nativeAds.get(position)) {
            nativeAds.get(position).unregisterView();
            linksList.remove(AD_POSITION + (position * AD_POSITION_EVERY_COUNT));
            nativeAds = null;
            notifyDataSetChanged();
        }

        // With 10 links, ad 0 goes to index 3 (size 11) and ad 1 to 7 (size 12); ad 2 goes to 11
        // because 12 > 11, leaving one link after it. An ad is never appended at or past the end
        // of the list.
        if (linksList.size() > AD_POSITION + (position * AD_POSITION_EVERY_COUNT)) {
            linksList.add(AD_POSITION + (position * AD_POSITION_EVERY_COUNT), ad);
            // Rows below the insert point shift by one without being rebound, which is why the
            // click handlers read getAdapterPosition.
            notifyItemInserted(AD_POSITION + (position * AD_POSITION_EVERY_COUNT));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType comes from getItemViewType, so a NativeAd entry always gets the ad layout.
        if (viewType == ITEM_TYPE_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads_row,
                    parent, false);
            return new NativeAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link,
                    parent, false);
            return new LinkViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 final int position) {

        if (holder instanceof LinkViewHolder) {

            final LinkViewHolder viewHolder = (LinkViewHolder) holder;
            // The cast holds because only non-NativeAd entries get a LinkViewHolder; any other
            // object in the list would fail here.
            final LinkPojo pojo = (LinkPojo) linksList.get(position);

            viewHolder.titleTv.setText(pojo.getTitle());
            viewHolder.urlTv.setText(pojo.getUrl());

            try {
                // Lowercase am/pm markers are switched to AM/PM after formatting; a bad time value
                // is caught and leaves the previous text in the recycled view.
                String date = DateFormat.format("dd MMM yy - h:mma", pojo.getTime()).toString()
                        .replace("am", "AM")
                        .replace("pm", "PM");
                viewHolder.timeTv.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The position is read at tap time: a link bound at 5 sits at 6 after an ad is
            // inserted at 3, and getAdapterPosition returns 6 while the captured position would
            // still say 5.
            viewHolder.itemView.setOnClickListener(view -> {
                try {
                    // An expired or "null" expiry goes through the interstitial, which ends in
                    // giveReward; an unexpired one calls giveReward directly.
                    if (!validTo.equals("null")) {
                        try {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-d");
                            Date expiryDate = inputFormat.parse(validTo);
                            Date currentDate = new Date();

                            if (Objects.requireNonNull(expiryDate).before(currentDate)) {
                                loadInterstitialVideoAd(((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getLinkId(),
                                        ((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getUrl());
                            } else {
                                giveReward(((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getLinkId(),
                                        ((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getUrl());
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadInterstitialVideoAd(((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getLinkId(),
                                ((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // The more button runs exactly the same route as a tap on the row.
            viewHolder.moreIb.setOnClickListener(view -> {
                try {
                    if (!validTo.equals("null")) {
                        try {
                            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-d");
                            Date expiryDate = inputFormat.parse(validTo);
                            Date currentDate = new Date();

                            if (Objects.requireNonNull(expiryDate).before(currentDate)) {
                                loadInterstitialVideoAd(((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getLinkId(),
                                        ((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getUrl());
                            } else {
                                giveReward(((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getLinkId(),
                                        ((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getUrl());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadInterstitialVideoAd(((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getLinkId(),
                                ((LinkPojo) linksList.get(viewHolder.getAdapterPosition())).getUrl());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            NativeAdViewHolder nativeHolder = (NativeAdViewHolder) holder;
            NativeAd nativeAd = (NativeAd) linksList.get(position);
            // The ad view is built from the SDK's 300-dp-high template on every bind.
            View adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
            // Recycled holders still contain the previous ad's view, so the container is emptied
            // before the new one is added.
            nativeHolder.nativeAdContainer.removeAllViews();
            nativeHolder.nativeAdContainer.addView(adView);
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout nativeAdContainer;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            nativeAdContainer = itemView.findViewById(R.id.adContainer);
        }
    }

    public static class LinkViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv, urlTv, timeTv, dateTv, viewsTv;
        public ImageButton moreIb;

        LinkViewHolder(View itemView) {
            super(itemView);

            titleTv = itemView.findViewById(R.id.titleTv);
            urlTv = itemView.findViewById(R.id.urlTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            dateTv = itemView.findViewById(R.id.dateTv);
            viewsTv = itemView.findViewById(R.id.viewsTv);
            moreIb = itemView.findViewById(R.id.moreIb);
        }
    }

    public int getDrawableId(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable",
                context.getPackageName());
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a NativeAd is treated as a link row.
        if (linksList.get(position) instanceof NativeAd) {
            return ITEM_TYPE_AD;
        } else {
            return ITEM_TYPE_DATA;
        }
    }

    @Override
    public int getItemCount() {
        if (linksList == null) {
            return 0;
        }
        return linksList.size();
    }

    private InterstitialAd interstitialAd;

    /**
     * Whether the ad shows or fails to load, giveReward runs, so the link opens and the count is
     * attempted either way. Each call destroys and replaces the previous ad in the field.
     */
    private void loadInterstitialVideoAd(final String id, final String url) {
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
                giveReward(id, url);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                giveReward(id, url);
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
        };

        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();
    }

    private void giveReward(final String linkId, final String url) {
        // When offline, nothing is opened or counted and only a toast is shown.
        if (Common.isConnectedToInternet(context)) {
            // Only an idle adapter starts a count. A tap while status is 1 or 2 still opens the
            // link but adds no view.
            if (status == 0) {
                status = 1;
                loadView(linkId);
            }

            try {
                // Any failure to start the viewer, such as no app handling the URL, is caught and
                // the count already started goes on.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Please check your connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void loadView(final String id) {
        // The listener fires on the first read and again after updateViews writes back. The first
        // call (status 1) increments; the echo (status 2) resets status to 0 for the next tap and
        // removes the listener. count is shared by all links.
        referenceView.child(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The "view" child must exist and hold integer text; otherwise an exception is
                // thrown from this callback.
                count = Integer.parseInt(Objects.requireNonNull(
                        snapshot.child("view").getValue()).toString());

                if (status == 1) {
                    status = 2;
                    updateViews(id);
                } else {
                    status = 0;
                    Log.d("failed", "Link not found.");
                    referenceView.child(id).removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateViews(final String id) {
        // Adds one in the database itself, so taps counted on other devices at the same time are
        // kept; for example, a stored 41 becomes 42.
        Map<String, Object> viewsMp = new HashMap<>();
        // ServerValue.increment is applied in the database, so the value written is not taken from
        // count.
        viewsMp.put("view", ServerValue.increment(1));
        // Only the completion result is logged here; status goes back to 0 when the resulting
        // change reaches the listener in loadView.
        referenceView.child(id).updateChildren(viewsMp)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d("success", "View uploaded !");
                    } else {
                        Log.d("failed", "View uploaded failed !");
                    }
                });
    }

    /**
     * Shortens a count to one decimal with a magnitude letter; numbers under 1000 come back
     * unchanged, for example 999 stays "999".
     */
    public static String formatNumber(long number) {
        if (number < 1000) {
            return "" + number;
        }
        // The exponent is the number of whole thousands-steps: 1500 gives log ratio 1.06, so exp
        // is 1, 1500 / 1000 = 1.5, and the result is "1.5K". 2300000 gives exp 2 and "2.3M".
        int exp = (int) (Math.log(number) / Math.log(1000));
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        return String.format("%.1f%c", number / Math.pow(1000, exp),
                "KMGTPE".charAt(exp - 1));
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Only delegates to the superclass; the constructor calls it with true.
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so an ad inserted above a link changes that link's id.
        return position;
    }
}
