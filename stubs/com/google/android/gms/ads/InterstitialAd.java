// Stand-in for the ad service's interstitial (Google Mobile Ads is not rebuilt here): never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
