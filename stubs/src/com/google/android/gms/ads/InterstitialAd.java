/*
 * Stand-in for the ad service's full-screen ad: an ad service is not rebuilt here, so it never
 * loads an ad (isLoaded is false) and shows none.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * The Mobile Ads class returns true once loadAd has fetched an ad.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
