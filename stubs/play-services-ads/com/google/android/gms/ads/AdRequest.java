/*
 * Stand-in for Google Mobile Ads: an ad request carries nothing, since no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
