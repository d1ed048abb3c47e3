// Stand-in for AdMob's InterstitialAd (an ad service, not rebuilt here): nothing is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Fetches nothing, unlike AdMob, which loads an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
