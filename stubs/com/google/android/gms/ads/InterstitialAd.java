// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): the interstitial. No
// ad is ever served, so it never loads and there is nothing to show.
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
