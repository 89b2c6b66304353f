// Stand-in for the ad SDK's interstitial (ads are not rebuilt): loadAd makes it loaded, show uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }

    /**
     * The ad is marked loaded at once here, while the real ad loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }
}
