/*
 * Stand-in for Facebook's Audience Network, which the registry does not serve: no network; every
 * load fills with a plain placeholder ad and reports it later on the main thread.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
