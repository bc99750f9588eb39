/*
 * Stand-in for Facebook's Audience Network, which the registry does not serve: no network; every
 * load fills with a plain placeholder ad and reports it later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
