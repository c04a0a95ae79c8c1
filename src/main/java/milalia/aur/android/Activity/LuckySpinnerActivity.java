/*
 * Runs a lucky-spin wheel screen where tapping the spin image rotates the wheel image by a random
 * angle and maps the resting angle to one of twelve point sectors. The new points and the spin and
 * scratch counters are then stored through Methods as strings. A spin is refused while the wheel
 * turns or while tvTimeLeft shows anything but the zero text, and a zero spin count opens an
 * out-of-spin dialog instead. The result appears as a scratch-card dialog when the scratch counter
 * reaches zero, otherwise as a congratulations dialog after an interstitial.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.Random;

/**
 * Acts as its own RewardedVideoAdListener, so the reward, close and load-failure callbacks below
 * update this screen's labels and points.
 */
public class LuckySpinnerActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Static and shared by all instances; each spin draws its target angle from it.
     */
    public static final Random RANDOM = new Random();
    //Spin Wheel
    private static final float HALF_SECTOR = 360f / 12 / 2;
    /**
     * Point values by sector, parsed to int in onAnimationEnd. Index 0 covers 15 up to 45 degrees,
     * and the last entry covers 345 up to 375, so it also catches a lookup angle of exactly 360.
     */
    private static final String[] sectors = {"02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "01"};
    /**
     * Static, so these views can be read and set without a reference to this activity; the spin
     * button reads tvTimeLeft's text as its gate.
     */
    public static TextView tvTimeLeft, tvVideoAd;
    public static LinearLayout llVideoAd;
    public Activity activity;
    public LinearLayout llInviteFriend;
    public ImageView imgWheel;
    public TextView tvSpinLeft;
    /**
     * This is true only between onAnimationStart and onAnimationEnd. While it is set, onBackPressed
     * ignores the back key and the spin button shows the wait dialog.
     */
    public boolean isRunning = false;
    /**
     * degree holds the last target angle, which is 7000 or more after a spin; degreeOld keeps only
     * its remainder so the next animation starts where the wheel rests.
     */
    public int degree = 0, degreeOld = 0;
    /**
     * Reused for each screen this activity opens.
     */
    public Intent intent;
    private ImageView imgSpin;
    //Admob Reward Video Ad
    private RewardedVideoAd rewardedVideoAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_spinner);
        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));

        //Admob Banner Advertisement
        try {
            // Any exception while building the banner is printed and ignored so the rest of
            // onCreate still runs.
            facebookNativeBannerAd();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        //Find View By Id
        imgWheel = findViewById(R.id.imgWheel);
        imgSpin = findViewById(R.id.imgSpin);
        tvSpinLeft = findViewById(R.id.tvSpinLeft);
        tvTimeLeft = findViewById(R.id.tvTimeLeft);

        llVideoAd = findViewById(R.id.llVideoAd);
        llInviteFriend = findViewById(R.id.llInviteFriend);
        tvVideoAd = findViewById(R.id.tvVideoAd);

        Methods.bounceContinue(imgSpin);

        //Set Text
        tvSpinLeft.setText("Spin Left : " + Methods.getSpin());
        // The countdown label starts at the exact text the spin button compares against, so the
        // first spin is allowed.
        tvTimeLeft.setText("Time Left : " + "00");

        //Admob Reward Video Advertisement
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        // Requested right after the listener is set, so callbacks from this load reach this
        // activity.
        loadRewardedVideoAd();

        //Video Advertisement
        llVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(llVideoAd);
                // The label keeps this wait text until onRewardedVideoAdClosed or
                // onRewardedVideoAdFailedToLoad restores the plain label.
                tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds) + " : " + "Wait");
                // Returns without showing anything if no ad has loaded yet.
                showRewardedVideo();
            }
        });

        //Invite Friends
        llInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(llInviteFriend);
                intent = new Intent(activity, InviteFriendsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        // Stored counters are strings, so an empty stock is found by comparing with "0"; the badge
        // is then red with white text, otherwise light gray with black text.
        if (Methods.getSpin().equals("0")) {
            tvSpinLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            tvSpinLeft.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvSpinLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            tvSpinLeft.setTextColor(getResources().getColor(R.color.black));
        }

        //Spin
        imgSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches takes a regex, but this pattern has no special characters, so it acts as
                // an exact compare. Any other text, such as a running countdown, blocks the spin,
                // and so does a wheel that is still turning.
                if (isRunning || !tvTimeLeft.getText().toString().matches("Time Left : 00")) {
                    Methods.dialogCommon(activity, "Wait", "Please wait until 30 seconds to finish.");
                } else {
                    if (Methods.getSpin().equals("0")) {
                        LayoutInflater li = LayoutInflater.from(activity);
                        // The content view is passed only for layout params; attachToRoot is
                        // false, so the view is handed to the dialog instead of being added to the
                        // screen.
                        View promptsView = li.inflate(R.layout.layout_dialog_out_of_spin, activity.findViewById(android.R.id.content), false);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.PopupDialog);
                        alertDialogBuilder.setView(promptsView);

                        final AlertDialog dialog = alertDialogBuilder.create();
                        // Not cancelable, so only one of the two buttons closes it.
                        dialog.setCancelable(false);
                        dialog.show();
                        Button btnWatch = promptsView.findViewById(R.id.btnWatch);
                        Button btnLetter = promptsView.findViewById(R.id.btnLetter);

                        btnWatch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Resets the stored spin count to Methods.SPIN and repaints the
                                // badge in its non-empty style.
                                Methods.editorString("spin", Methods.SPIN);
                                tvSpinLeft.setText("Spin Left : " + Methods.getSpin());
                                tvSpinLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                                tvSpinLeft.setTextColor(getResources().getColor(R.color.black));
                                dialog.dismiss();
                            }
                        });

                        btnLetter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Example: after a stop at 7100, degreeOld becomes 7100 % 360 = 260, the
                        // angle the wheel still shows thanks to setFillAfter.
                        degreeOld = degree % 360;

                        // Target is 7000 to 7359 degrees, about 19 to 20 full turns; since 7200 is
                        // a multiple of 360, the remainder can be any value from 0 to 359.
                        degree = RANDOM.nextInt(360) + 7000;

                        // Pivots at the image centre, 0.5 of its own width and height.
                        RotateAnimation rotateAnimation = new RotateAnimation(degreeOld, degree,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

                        rotateAnimation.setDuration(7000);
                        // Keeps the wheel at its final angle after the animation; without it the
                        // wheel would snap back and degreeOld would no longer match what is shown.
                        rotateAnimation.setFillAfter(true);
                        // Decelerates so the wheel slows to a stop over the 7 seconds.
                        rotateAnimation.setInterpolator(new DecelerateInterpolator());
                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                isRunning = true;
                                Methods.musicPlayer(R.raw.spin_wheel);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                int points = 1;

                                // Falls back to 1 point when the angle matches no sector
                                try {
                                    // The lookup angle is 360 minus the resting angle, so it runs
                                    // from 1 to 360. Example: degree 7100 rests at 260, and 360 -
                                    // 260 = 100 lies in 75 to 105, index 2, giving 4 points.
                                    // Lookups of 1 to 14 match no sector, getSector returns null
                                    // and parseInt throws.
                                    points = Integer.parseInt(getSector(360 - (degree % 360)));
                                } catch (NumberFormatException e) {
                                }

                                // All three counters are stored as text; parseInt throws if any of
                                // them holds non-numeric text.
                                int spin = Integer.parseInt(Methods.getSpin());
                                int scratchBySpin = Integer.parseInt(Methods.getScratchBySpin());
                                int spinCount = Integer.parseInt(Methods.getSpinCount());

                                spin = spin - 1;
                                scratchBySpin = scratchBySpin - 1;
                                spinCount = spinCount + 1;

                                // Points are added before the counters are saved and before the
                                // toolbar is rebuilt below.
                                Methods.addPoint(points);
                                Methods.editorString("spin", String.valueOf(spin));
                                Methods.editorString("scratchBySpin", String.valueOf(scratchBySpin));
                                Methods.editorString("spinCount", String.valueOf(spinCount));

                                // Rebuilt after addPoint, as onRewarded does after crediting its
                                // points.
                                Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));
                                tvSpinLeft.setText("Spin Left : " + Methods.getSpin());

                                // Only the empty case is repainted; a non-zero count keeps the
                                // gray style already set.
                                if (Methods.getSpin().equals("0")) {
                                    tvSpinLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                                    tvSpinLeft.setTextColor(getResources().getColor(R.color.white));
                                }

                                // A scratch counter that reaches zero offers a free scratch card;
                                // otherwise an interstitial runs first and its callback shows the
                                // normal result dialog.
                                if (Methods.getScratchBySpin().equals("0")) {
                                    dialogScratchBySpin(String.valueOf(points));
                                } else {
                                    // points is reassigned in the try above, so it is not
                                    // effectively final; the anonymous callback needs this final
                                    // copy.
                                    final int finalPoints = points;
                                    InterAd.getInstance().displayInterstitial(activity, new InterAd.MyCallback() {
                                        @Override
                                        public void callbackCall() {
                                            dialogSpin(activity, "Congratulations", "You got " + finalPoints + " points!");
                                        }
                                    });
                                }

                                // Started after every finished spin, before isRunning is cleared.
                                AppController.timerSpin().start();

                                // Cleared last, so back and spin stay blocked until all the
                                // bookkeeping above has run.
                                isRunning = false;

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        imgWheel.startAnimation(rotateAnimation);
                    }
                }
            }
        });
    }

    /**
     * Requests a new ad only if none is loaded, using the unit id from resources; a missing
     * resource is printed and ignored.
     */
    private void loadRewardedVideoAd() {
        try {
            if (!rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.loadAd(getResources().
                                getString(R.string.Admob_VideoAD),
                        new AdRequest.Builder().build());
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showRewardedVideo() {
        try {
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostResume() {
        // Rebuilds the toolbar each time the screen returns to the front, such as after the invite
        // or scratch screens opened from here are closed.
        super.onPostResume();
        try {
            Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the sectors entry whose range [(2i+1)*15, (2i+3)*15) contains degrees, or null when
     * none does. Example: 100 fails i = 0 and 1 and matches i = 2, since 75 <= 100 < 105. Angles
     * below 15 or of 375 and above give null.
     */
    public String getSector(int degrees) {

        String value = null;

        // Stops at the first match; the ranges do not overlap, so at most one index can match.
        for (int i = 0; value == null && i < sectors.length; i++) {
            if (degrees >= (i * 2 + 1) * HALF_SECTOR
                    && degrees < (i * 2 + 3) * HALF_SECTOR) {
                try {
                    value = sectors[i];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return value;

    }

    /**
     * Plays the dialog sound, then shows a non-cancelable common dialog with the given title and
     * text whose OK button only dismisses it. Any exception while building it is printed and
     * ignored.
     */
    public void dialogSpin(Activity activity, String txtTitle, String txtDescription) {
        try {
            Methods.musicPlayer(R.raw.dialog);
            LayoutInflater li = LayoutInflater.from(activity);
            View promptsView = li.inflate(R.layout.layout_dialog_common, activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            alertDialogBuilder.setView(promptsView);

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setCancelable(false);
            dialog.show();
            TextView tvTitle = promptsView.findViewById(R.id.tvTitle);
            TextView tvDescription = promptsView.findViewById(R.id.tvDescription);
            Button btnOk = promptsView.findViewById(R.id.btnOk);

            tvTitle.setText(txtTitle);
            tvDescription.setText(txtDescription);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.bounceClick(btnOk);
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like dialogSpin but with fixed text naming the points and a free scratch card. Its OK
     * button first runs an interstitial, and only in that callback dismisses the dialog and opens
     * the scratch screen.
     */
    public void dialogScratchBySpin(String points) {
        try {
            Methods.musicPlayer(R.raw.dialog);
            LayoutInflater li = LayoutInflater.from(activity);
            View promptsView = li.inflate(R.layout.layout_dialog_common, activity.findViewById(android.R.id.content), false);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.PopupDialog);
            alertDialogBuilder.setView(promptsView);

            final AlertDialog dialog = alertDialogBuilder.create();
            dialog.setCancelable(false);
            dialog.show();
            TextView tvTitle = promptsView.findViewById(R.id.tvTitle);
            TextView tvDescription = promptsView.findViewById(R.id.tvDescription);
            Button btnOk = promptsView.findViewById(R.id.btnOk);

            tvTitle.setText("Congratulations");
            tvDescription.setText("You got " + points + " points!" + " and got 1 free scratch card.");

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterAd.getInstance().displayInterstitial(activity, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(btnOk);
                            dialog.dismiss();
                            intent = new Intent(activity, ScratchBySpinActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isRunning) {
            super.onBackPressed();
            // Set after super so the closing slide replaces the default exit transition.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Places an AdMob smart banner into rlFacebookNativeBanner, clearing that container first so
     * repeated calls leave a single ad view.
     */
    public void facebookNativeBannerAd() {
        try {
            RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            rlFacebookNativeBanner.removeAllViews();
            rlFacebookNativeBanner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Loads the next ad before restoring the label that the video button set to wait.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        try {
            loadRewardedVideoAd();
            tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        try {
            Methods.addPoint(rewardItem.getAmount());
            Methods.toolbar(activity, getResources().getString(R.string.luckySpinner));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        try {
            System.out.println("HHH...Rewarded video ad fail");
            tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
