/*
 * Stand-in for Facebook's Audience Network, which the registry does not serve: no network; every
 * load fills with a plain placeholder ad and reports it later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
