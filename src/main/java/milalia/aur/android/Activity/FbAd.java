/*
 * Holds one Audience Network interstitial for the app in a lazily made singleton. loadintertialads
 * must run first to create and load the ad. displayInterstitial then either shows it, parking the
 * callback in pending, or runs the callback straight away. The dismiss listener reloads the ad for
 * next time and runs the parked callback once.
 */
package milalia.aur.android.Activity;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import milalia.aur.android.R;

/**
 * The Audience Network interstitial gate: displayInterstitial shows a loaded ad and runs the
 * callback when it is dismissed, or runs the callback at once when none is loaded.
 */
public class FbAd {

    private static FbAd instance;
    private InterstitialAd interstitialAd;
    /**
     * The callback waiting for the current ad to be dismissed; it is cleared after it runs, so a
     * later dismiss cannot run it again.
     */
    private MyCallback pending;

    public interface MyCallback {
        void callbackCall();
    }

    public static FbAd getInstance() {
        if (instance == null) {
            instance = new FbAd();
        }
        return instance;
    }

    public void loadintertialads(Activity activity) {
        interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.Fb_Interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Loading again right after a dismiss lets isAdLoaded turn true again for the next
                // display, once that load succeeds.
                interstitialAd.loadAd();
                if (pending != null) {
                    pending.callbackCall();
                    pending = null;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void displayInterstitial(Activity activity, MyCallback myCallback) {
        // Before loadintertialads, or while a load is pending or has failed, this check fails and
        // the caller goes on without an ad.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            pending = myCallback;
            interstitialAd.show();
        } else {
            myCallback.callbackCall();
        }
    }
}
