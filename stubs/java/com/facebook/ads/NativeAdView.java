/*
 * Stand-in for Facebook's Audience Network, which the registry does not serve: no network; every
 * load fills with a plain placeholder ad and reports it later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    /** A plain view of the ad's title, 300 dp high. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        TextView view = new TextView(context);
        view.setText(nativeAd.getAdvertiserName());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (300 * context.getResources().getDisplayMetrics().density)));
        return view;
    }
}
