/*
 * Application subclass that runs once per process before any activity. It keeps the application
 * context in a static field, initializes Facebook Audience Network, and seeds default preference
 * values for spin, scratch, slot and point counts only when they are not yet stored. It also hands
 * out 30-second countdown timers for the lucky spinner, scratch card and slot machine screens.
 * Each timer writes straight into static view fields of those activities, so the activity must set
 * those fields before the timer starts and keep them while it runs.
 */
package milalia.aur.android.Class;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import milalia.aur.android.Activity.LuckySpinnerActivity;
import milalia.aur.android.Activity.ScratchCardActivity;
import milalia.aur.android.Activity.SlotMachineActivity;
import milalia.aur.android.R;

import java.util.concurrent.TimeUnit;

public class AppController extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Process-wide flags shared across activities. isScratchTimerRunning is kept current by
     * timerScratch; the rest are not written in this class.
     */
    public static boolean isFullScreenApiLoaded, isEditProfile, isCategoryApiLoaded, isLanguageApiLoaded, isScratchTimerRunning;
    /**
     * Application instance stored by onCreate; null until then.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only once, so it keeps the first Application instance.
        if (context == null) {
            context = this;
        }
        AudienceNetworkAds.initialize(this);
        Methods.sharedPreferences();
        // Each default is written only if its key is missing, so values stored in earlier runs
        // survive restarts.
        if (!Methods.sharedPreferences().contains("isAppOpenFirstTime")) {
            Methods.editorBoolean("isAppOpenFirstTime", true);
        }
        if (!Methods.sharedPreferences().contains("spin")) {
            Methods.editorString("spin", Methods.SPIN);
        }
        if (!Methods.sharedPreferences().contains("scratch")) {
            Methods.editorString("scratch", Methods.SCRATCH);
        }
        if (!Methods.sharedPreferences().contains("scratchBySpin")) {
            Methods.editorString("scratchBySpin", Methods.SCRATCH_BY_SPIN);
        }
        if (!Methods.sharedPreferences().contains("slot")) {
            Methods.editorString("slot", Methods.SLOT);
        }
        if (!Methods.sharedPreferences().contains("tempPoint")) {
            Methods.editorString("tempPoint", "0");
        }
        // Registering this instance makes the empty lifecycle methods below receive every
        // activity's events.
        this.registerActivityLifecycleCallbacks(this);
        AudienceNetworkAds.initialize(context);
        AudienceNetworkAds.isInAdsProcess(AppController.context);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");

    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns a new, unstarted timer of 30 seconds in 1-second ticks; the caller must call
     * start(). During ticks the spinner's time label turns red with white text. On finish it turns
     * light gray with black text and reads 00.
     */
    public static CountDownTimer timerSpin() {
        return new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                LuckySpinnerActivity.tvTimeLeft.getBackground().setColorFilter(getContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                LuckySpinnerActivity.tvTimeLeft.setTextColor(getContext().getResources().getColor(R.color.white));
                // Shows only the seconds within the current minute, zero-padded: 9,400 ms gives
                // toSeconds 9 minus 0 minutes' worth of seconds = 9, shown as "09".
                String time = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                LuckySpinnerActivity.tvTimeLeft.setText("Time Left : " + time);
            }

            public void onFinish() {
                LuckySpinnerActivity.tvTimeLeft.getBackground().setColorFilter(getContext().getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                LuckySpinnerActivity.tvTimeLeft.setTextColor(getContext().getResources().getColor(R.color.black));
                LuckySpinnerActivity.tvTimeLeft.setText("Time Left : 00");
            }
        };
    }

    /**
     * Keeps the spinner's reward-video button disabled and shows the countdown on it. After 30
     * seconds it re-enables the button and restores its text.
     */
    public static CountDownTimer timerVideoAd_Spin() {
        return new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                String time = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                LuckySpinnerActivity.llVideoAd.setEnabled(false);
                LuckySpinnerActivity.tvVideoAd.setText("Watch Video Reward Ads : " + time);
            }

            public void onFinish() {
                LuckySpinnerActivity.llVideoAd.setEnabled(true);
                LuckySpinnerActivity.tvVideoAd.setText("Watch Video Reward Ads");
            }
        };
    }

    /**
     * Lockout timer for the scratch card: each tick hides the card and the watch button, shows the
     * waiting message, and sets isScratchTimerRunning.
     */
    public static CountDownTimer timerScratch() {
        return new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                isScratchTimerRunning = true;
                ScratchCardActivity.mScratchCard.setVisibility(View.GONE);
                ScratchCardActivity.llMessage.setVisibility(View.VISIBLE);
                ScratchCardActivity.btnWatch.setVisibility(View.GONE);
                ScratchCardActivity.tvTimeLeft.getBackground().setColorFilter(getContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                ScratchCardActivity.tvTimeLeft.setTextColor(getContext().getResources().getColor(R.color.white));
                String time = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                ScratchCardActivity.tvTimeLeft.setText("Time Left : " + time);
                ScratchCardActivity.tvMessage.setText("Please wait until " + time + " seconds to finish.");
            }

            public void onFinish() {
                isScratchTimerRunning = false;
                ScratchCardActivity.tvTimeLeft.getBackground().setColorFilter(getContext().getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                ScratchCardActivity.tvTimeLeft.setTextColor(getContext().getResources().getColor(R.color.black));
                ScratchCardActivity.tvTimeLeft.setText("Time Left : 00");
                // The remaining scratch count is compared as a string. "0" means none left, so the
                // watch-ad button is shown and the card stays hidden; otherwise the message hides
                // and the cleared card comes back.
                if (Methods.getScratch().equals("0")) {
                    ScratchCardActivity.tvMessage.setText("Please watch video ad to get more scratch.");
                    ScratchCardActivity.btnWatch.setVisibility(View.VISIBLE);
                    ScratchCardActivity.mScratchCard.clearCanvas();
                } else {
                    ScratchCardActivity.llMessage.setVisibility(View.GONE);
                    ScratchCardActivity.mScratchCard.clearCanvas();
                    ScratchCardActivity.mScratchCard.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Same pattern as the spinner's video timer, for the scratch screen's reward-video button.
     */
    public static CountDownTimer timerVideoAd_Scratch() {
        return new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                String time = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                ScratchCardActivity.llVideoAd.setEnabled(false);
                ScratchCardActivity.tvVideoAd.setText("Watch Video Reward Ads : " + time);
            }

            public void onFinish() {
                ScratchCardActivity.llVideoAd.setEnabled(true);
                ScratchCardActivity.tvVideoAd.setText("Watch Video Reward Ads");
            }
        };
    }

    /**
     * Same red-then-gray countdown as timerSpin, on the slot machine's time label.
     */
    public static CountDownTimer timerSlot() {
        return new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                SlotMachineActivity.tvTimeLeft.getBackground().setColorFilter(getContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                SlotMachineActivity.tvTimeLeft.setTextColor(getContext().getResources().getColor(R.color.white));
                String time = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                SlotMachineActivity.tvTimeLeft.setText("Time Left : " + time);
            }

            public void onFinish() {
                SlotMachineActivity.tvTimeLeft.getBackground().setColorFilter(getContext().getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                SlotMachineActivity.tvTimeLeft.setTextColor(getContext().getResources().getColor(R.color.black));
                SlotMachineActivity.tvTimeLeft.setText("Time Left : 00");
            }
        };
    }

    /**
     * The interface requires these lifecycle callbacks, and each one here is left empty.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
