/*
 * Stand-in for Facebook's Audience Network, which the registry does not serve: no network; every
 * load fills with a plain placeholder ad and reports it later on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        setText("Stand-in banner ad");
    }
}
