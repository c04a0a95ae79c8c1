/*
 * Runs a scratch-card screen. onCreate binds the views, shows a random prize of 1 to 20 points,
 * reads the remaining scratch count from Methods.getScratch, and wires up the card, a
 * rewarded-video row, a refill button and an invite row. A scratch is credited only when more than
 * 30% of the card is visible and InterAd's interstitial callback has fired; crediting adds the
 * stored prize, rewrites the "scratch" and "scratchCount" strings and shows a win dialog. The
 * rewarded-video callbacks reset the video row's label and reload the next ad after one closes.
 * Several views are static fields, so each onCreate overwrites them with the newest instance's
 * views.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.Class.ScratchCard;
import milalia.aur.android.R;

import java.util.Random;

public class ScratchCardActivity extends AppCompatActivity implements RewardedVideoAdListener {

    public Activity  activity;
    public Intent intent;
    /**
     * Current prize shown in tvPoint. getRandomNumber sets it and a successful scratch credits it,
     * so a value must be drawn before the user scratches.
     */
    public int point;
    public TextView tvPoint,tvScratchLeft;
    public LinearLayout llInviteFriend;
    /**
     * These static references are replaced on every onCreate, so they always point at the views of
     * the most recently created screen.
     */
    public static ScratchCard mScratchCard;
    public static LinearLayout llMessage,llVideoAd;
    public static TextView tvMessage;
    public static TextView tvTimeLeft,tvVideoAd;
    public static Button btnWatch;
    /**
     * Obtained in onCreate. loadRewardedVideoAd and showRewardedVideo dereference it, so neither
     * may run before that assignment.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Requests a rewarded video with the Admob_VideoAD ad unit only when none is already loaded,
     * so a ready ad is not requested a second time.
     */
    private void loadRewardedVideoAd()
    {
        try {
            if(!rewardedVideoAd.isLoaded())
            {
                rewardedVideoAd.loadAd(getResources().getString(R.string.Admob_VideoAD),
                        new AdRequest.Builder().build());
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the ad only when it is loaded; otherwise it does nothing, and the label keeps the " :
     * Wait" suffix set by the click until a close or a load failure resets it.
     */
    public void showRewardedVideo()
    {
        try {
            if (rewardedVideoAd.isLoaded())
            {
                rewardedVideoAd.show();
            }
        } catch (Exception e) {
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



    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * After a video closes, starts loading the next one so a later tap has something to show, and
     * removes the " : Wait" suffix added on click.
     */
    @Override
    public void onRewardedVideoAdClosed()
    {
        try
        {
            loadRewardedVideoAd();
            tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds));
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On a load failure only the label is reset. This class makes no retry here; a new request
     * comes only from onCreate or from a later close.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i)
    {
        try
        {
            System.out.println("HHH...Rewarded video ad fail");
            tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds));
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Passes the ad's reward amount to Methods.addPoint, then rebuilds the toolbar through
     * Methods.toolbar so it is drawn after the change.
     */
    @Override
    public void onRewarded(RewardItem rewardItem)
    {
        try
        {
            Methods.addPoint(rewardItem.getAmount());
            Methods.toolbar(activity,getResources().getString(R.string.scratchCard));
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_card);
        activity=this;
        // Any exception from the banner setup, not only a missing resource, is printed, so the
        // rest of the screen is still built.
        try {
            facebookNativeBannerAd();
        }
        //Catch to show error message if any
        catch (Exception e)
        {
            System.out.println(""+e.toString());
        }

        Methods.toolbar(activity, getResources().getString(R.string.scratchCard));

        tvPoint=findViewById(R.id.tvPoint);
        mScratchCard = findViewById(R.id.scratchCard);
        llMessage=findViewById(R.id.llMessage);
        tvMessage=findViewById(R.id.tvMessage);
        btnWatch=findViewById(R.id.btnWatch);
        tvScratchLeft=findViewById(R.id.tvScratchLeft);
        tvTimeLeft=findViewById(R.id.tvTimeLeft);
        llVideoAd=findViewById(R.id.llVideoAd);
        llInviteFriend=findViewById(R.id.llInviteFriend);
        tvVideoAd=findViewById(R.id.tvVideoAd);

        // getRandomNumber also stores the value in point, and a later scratch credits exactly that
        // value.
        tvPoint.setText(getRandomNumber()+" Pt");
        tvScratchLeft.setText("Scratch Left : "+ Methods.getScratch());
        tvTimeLeft.setText("Time Left : 00");

        // With the stored count exactly "0" the counter turns red. The card is hidden and the
        // refill prompt shown only when AppController.isScratchTimerRunning is false; while that
        // flag is set, the card stays visible.
        if (Methods.getScratch().equals("0"))
        {
            tvScratchLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            tvScratchLeft.setTextColor(getResources().getColor(R.color.white));
            if (!AppController.isScratchTimerRunning)
            {
                tvMessage.setText("Please watch video ad to get more scratch.");
                mScratchCard.setVisibility(View.GONE);
                llMessage.setVisibility(View.VISIBLE);
                btnWatch.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            tvScratchLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
            tvScratchLeft.setTextColor(getResources().getColor(R.color.black));
        }

        btnWatch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //Reset the scratch count
                Methods.editorString("scratch",Methods.SCRATCH);

                // Shows the count just written from Methods.SCRATCH. checkScratch then recolours
                // the counter from the new value before the card is shown again.
                tvScratchLeft.setText("Scratch Left : "+Methods.getScratch());
                checkScratch();

                mScratchCard.setVisibility(View.VISIBLE);
                btnWatch.setVisibility(View.GONE);
                llMessage.setVisibility(View.GONE);
            }
        });

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        llVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Methods.bounceClick(llVideoAd);
                // Appends " : Wait" before trying to show the ad; if nothing is loaded yet, no
                // video appears and the suffix remains.
                tvVideoAd.setText(getResources().getString(R.string.watchVideoRewardAds)+" : Wait");
                showRewardedVideo();
            }
        });

        //Click event for invite friend
        llInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(llInviteFriend);
                //Intent for invite friends activity
                intent=new Intent(activity, InviteFriendsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        // Every scratch event first passes the connectivity check and InterAd.displayInterstitial.
        // Crediting happens inside the callback and only when visibilityPercent > 0.3; for example
        // 0.35 is credited and 0.3 is not.
        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, final float visibilityPercent) {

                if (!InterAd.getInstance().isInternetOn(ScratchCardActivity.this))
                {
                    //Alert dialog to alert for internet connection
                    InterAd.getInstance().alert(ScratchCardActivity.this);
                }
                else
                {
                    InterAd.getInstance().displayInterstitial(ScratchCardActivity.this, new InterAd.MyCallback()
                    {
                        @Override
                        public void callbackCall()
                        {
                            if (visibilityPercent > 0.3)
                            {
                                // The counters are stored as decimal strings, so each one is
                                // parsed, shifted by one and written back; a non-numeric value
                                // would throw NumberFormatException here. For example, scratch "5"
                                // and scratchCount "2" become "4" and "3".
                                int scratchLeft=Integer.parseInt(Methods.getScratch())-1;
                                int scratchCount=Integer.parseInt(Methods.getScratchCount())+1;
                                Methods.addPoint(point);
                                Methods.editorString("scratch",String.valueOf(scratchLeft));
                                Methods.editorString("scratchCount",String.valueOf(scratchCount));
                                tvScratchLeft.setText("Scratch Left : "+Methods.getScratch());
                                Methods.toolbar(activity, getResources().getString(R.string.scratchCard));
                                checkScratch();
                                // The dialog uses point before the delayed redraw below changes
                                // it, so the text matches the amount credited.
                                dialogScratch(activity,"Congratulations","You got "+point+" points!");

                                // The next prize is drawn only after 5000 ms, so tvPoint still
                                // shows the credited value while the dialog is open.
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        tvPoint.setText(getRandomNumber()+" Pt");
                                    }
                                },5000);
                                AppController.timerScratch().start();
                            }
                        }
                    });
                }
            }
        });

    }

    //Method for dialog box
    public void dialogScratch(final Activity activity, String title, String description)
    {
        // Plays R.raw.dialog and inflates layout_dialog_common into a non-cancelable AlertDialog
        // with the given title and text. Only btnOk closes it, and any exception is printed rather
        // than thrown.
        try
        {
            Methods.musicPlayer(R.raw.dialog);
            //Layout inflater for custom dialog box
            LayoutInflater layoutInflater=LayoutInflater.from(activity);
            View promptView=layoutInflater.inflate(R.layout.layout_dialog_common,activity.findViewById(android.R.id.content),false);
            AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(activity,R.style.PopupDialog);
            alertDialogBuilder.setView(promptView);
            final AlertDialog alertD=alertDialogBuilder.create();
            alertD.setCancelable(false);
            alertD.show();

            final TextView tvTitle=promptView.findViewById(R.id.tvTitle);
            TextView tvDescription=promptView.findViewById(R.id.tvDescription);
            final Button btnOk=promptView.findViewById(R.id.btnOk);

            tvTitle.setText(title);
            tvDescription.setText(description);

            //Click event for close button
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        Methods.bounceClick(btnOk);
                        alertD.dismiss();
                    }
                    catch (Exception e)
                    {

                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    ///Method for check scratch
    public void checkScratch()
    {
        try
        {
            // A red background with white text marks exactly "0" remaining; any other string gets
            // light gray with black text. onCreate applies the same rule.
            if (Methods.getScratch().equals("0"))
            {
                tvScratchLeft.getBackground().setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
                tvScratchLeft.setTextColor(getResources().getColor(R.color.white));
            }
            else
            {
                tvScratchLeft.getBackground().setColorFilter(getResources().getColor(R.color.lightGray), PorterDuff.Mode.SRC_ATOP);
                tvScratchLeft.setTextColor(getResources().getColor(R.color.black));
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    //Method for getting random value
    public String getRandomNumber()
    {
        Random rand = new Random();
        // nextInt(20) yields 0 to 19, so point ranges from 1 to 20; a draw of 7 gives 8.
        point = rand.nextInt(20) + 1;
        return String.valueOf(point);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The slide-right transition is the reverse of the slide-left used when opening
        // InviteFriendsActivity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    //Method for AdMob banner ad
    public void facebookNativeBannerAd()
    {
        try
        {
            // Builds an AdMob smart banner with the Admob_Banner unit in code and makes it the
            // only child of rlFacebookNativeBanner. removeAllViews keeps repeated calls from
            // stacking banners.
            RelativeLayout rlFacebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);

            // banner view
            AdView mAdView = new AdView(activity);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);

            // add banner to main layout
            rlFacebookNativeBanner.removeAllViews();
            rlFacebookNativeBanner.addView(mAdView);

            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Load ads into Banner Ads

            mAdView.loadAd(adRequest);
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
