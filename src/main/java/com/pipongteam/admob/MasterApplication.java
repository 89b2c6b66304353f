/*
 * Creates one InterstitialAd per process when the application starts; the public ad field is null
 * before onCreate and is read directly from outside, as AddAlarmTest does to check whether an ad
 * is loaded.
 */
package com.pipongteam.admob;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;

/** The application; holds the interstitial ad that AdManager shows. */
public class MasterApplication extends Application {

    public InterstitialAd ad;

    @Override
    public void onCreate() {
        super.onCreate();
        ad = new InterstitialAd(this);
    }
}
