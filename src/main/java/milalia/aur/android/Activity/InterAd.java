/*
 * Holds one AdMob interstitial in a lazily made singleton that loadintertialads creates and loads.
 * displayInterstitial shows the ad when it is loaded and hands the caller's callback to a fresh
 * close listener. Otherwise it runs the callback at once. The close listener requests a new ad
 * before running the callback, so one may be ready for the next display.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

/**
 * The AdMob interstitial gate: displayInterstitial shows a loaded ad and runs the callback when it
 * closes, or runs the callback at once when none is loaded.
 */
public class InterAd {

    private static InterAd instance;
    private InterstitialAd interstitialAd;

    public interface MyCallback {
        void callbackCall();
    }

    public static InterAd getInstance() {
        if (instance == null) {
            instance = new InterAd();
        }
        return instance;
    }

    public void loadintertialads(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getResources().getString(R.string.Admob_Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void displayInterstitial(Activity activity, final MyCallback myCallback) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // The listener is replaced at each display so that it captures this call's callback
            // rather than one from an earlier display.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    myCallback.callbackCall();
                }
            });
            interstitialAd.show();
        } else {
            myCallback.callbackCall();
        }
    }

    /**
     * isInternetOn and alert only delegate to Methods, so ad callers can check the network and
     * show the no-internet dialog through this object.
     */
    public boolean isInternetOn(Context context) {
        return Methods.isNetworkConnected(context);
    }

    public void alert(Activity activity) {
        Methods.dialogNoInternet(activity);
    }
}
