/*
 * Stand-in for Facebook's Audience Network, which the registry does not serve: no network; every
 * load fills with a plain placeholder ad and reports it later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Hands out as many placeholder ads as it was asked for. */
public class NativeAdsManager {

    private final Context context;
    private final String placementId;
    private final int adCount;
    private int loaded;
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int adCount) {
        this.context = context;
        this.placementId = placementId;
        this.adCount = adCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = adCount;
            listener.onAdsLoaded();
        });
    }

    public int getUniqueNativeAdCount() {
        return loaded;
    }

    public NativeAd nextNativeAd() {
        return new NativeAd(context, placementId);
    }

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}
