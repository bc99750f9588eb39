/*
 * Holds app-wide constants, namely the ad placement ids and the privacy text that the home
 * screen's policy dialog shows, plus a connectivity check used before network work.
 */
package com.fenlenor.pkrewardlink.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Common {

    /*Audience Network placement ids*/
    public static final String AD_BANNER = "YOUR_BANNER_PLACEMENT_ID";
    public static final String AD_NATIVE = "YOUR_NATIVE_PLACEMENT_ID";
    public static final String AD_INTERSTITIAL = "YOUR_INTERSTITIAL_PLACEMENT_ID";

    public static final String LINK_PRIVACY_POLICY = "This app shows links to daily game rewards. "
            + "It keeps an anonymous device id with the dates of your ad-free time, and it shows ads "
            + "from Facebook's Audience Network until you upgrade. Purchases go through Google Play. "
            + "We collect no name, e-mail or other personal data.";

    /**
     * False when there is no active network at all, as after the tests' offline(), or when the
     * active one is not connected.
     */
    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
