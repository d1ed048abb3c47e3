// Stand-in for AdMob's MobileAds (an ad service, not rebuilt here): initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing, unlike AdMob, which initializes its SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
