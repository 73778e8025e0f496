/*
 * Stand-in for Google Mobile Ads: the ad callbacks that the app overrides; none is ever called,
 * since no ad loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
