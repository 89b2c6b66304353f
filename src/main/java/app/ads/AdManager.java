/*
 * Shows or loads the interstitial ad held by the application object. A lazily created singleton
 * stores the application in a static field, and the static loadAd reads that field, so getInstance
 * must run before loadAd.
 */
package app.ads;

import com.pipongteam.admob.MasterApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {

    public static MasterApplication application;

    public static AdManager instance = null;

    public AdManager(MasterApplication myApplication) {
        application = myApplication;

    }

    /**
     * Later calls return the existing instance and do not store their argument.
     */
    public static synchronized AdManager getInstance(MasterApplication myApplication) {
        if (instance == null) {
            instance = new AdManager(myApplication);
        }
        return instance;
    }

    // Shows the ad if it is ready, otherwise requests a new one
    public static void loadAd() {
        InterstitialAd ad = application.ad;
        // An ad that is not yet loaded is only requested here, so showing it takes a further call
        // after loading finishes.
        if (application.ad.isLoaded()) {
            ad.show();
        } else {
            AdRequest.Builder builder = new AdRequest.Builder();

            // for test devices
            builder.addTestDevice("27069FB28517DA18DA3C828C9B8A0886");
            ad.loadAd(builder.build());

        }
    }

}
