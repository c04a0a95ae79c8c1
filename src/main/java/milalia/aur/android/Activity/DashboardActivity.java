/*
 * Runs the main dashboard screen. It shows the user's photo, name, number and points from Methods,
 * and a horizontal list of recent payments loaded from the API that scrolls by itself and grows
 * without end. Each tappable tile goes through onClick: it first checks for a connection, then
 * shows an interstitial from InterAd or FbAd, and opens the matching screen only from that ad
 * callback. Profile edits are signalled through AppController.isEditProfile, which onPostResume
 * reads to refresh the header. Locally held points in tempPoint are posted to the server once they
 * reach Methods.REQUIRED_TEMP_POINT, and are reset to zero only when the server reports success.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import milalia.aur.android.Adapter.RecentPaymentAdapter;
import milalia.aur.android.Adapter.RecentPaymentDetails;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.EndlessRecyclerOnScrollListener;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;
import milalia.aur.android.constants.SharedPref;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener: every tappable view wired in onCreate lands in onClick, which
 * dispatches on the view id.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgPhoto;
    private TextView tvName, tvNumber, tvPoint;
    private LinearLayout llLeftArrow, llRightArrow, llVideoStatus, llLuckySpinner, llScratchCard, llSlotMachine, llWallet, llInviteFriends, llRateUs, llTodaytask;
    /**
     * Reused by every click callback for the screen it is about to open, so it only ever holds the
     * most recent navigation intent.
     */
    public Intent intent;
    public Activity activity;
    public RecyclerView rvRecentPayment;
    public RecentPaymentAdapter recentPaymentAdapter;
    /**
     * Shared by the adapter, the network loader, the endless-scroll listener and the item click
     * handler; positions given by the adapter index straight into it.
     */
    public ArrayList<RecentPaymentDetails> listRecentPayment = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    public FacebookInterstitialAdListener listener;
    public InterstitialAd FB_InterstitialAd;
    /**
     * Static so the OK button's listener can reach whichever dialog GameDialogComplete built last.
     */
    static Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        activity = this;

        imgPhoto = findViewById(R.id.imgPhoto);
        tvName = findViewById(R.id.tvName);
        tvNumber = findViewById(R.id.tvNumber);
        tvPoint = findViewById(R.id.tvPoint);
        llLeftArrow = findViewById(R.id.llLeftArrow);
        llRightArrow = findViewById(R.id.llRightArrow);
        llVideoStatus = findViewById(R.id.llVideoStatus);
        llLuckySpinner = findViewById(R.id.llLuckySpinner);
        llScratchCard = findViewById(R.id.llScratchCard);
        llSlotMachine = findViewById(R.id.llSlotMachine);
        llWallet = findViewById(R.id.llWallet);
        llInviteFriends = findViewById(R.id.llInviteFriends);
        llRateUs = findViewById(R.id.llRateUs);
        llTodaytask = findViewById(R.id.Todaytask);
        rvRecentPayment = findViewById(R.id.rvRecentPayment);

        // The photo is cropped to a circle, and the loading GIF shows as a thumbnail until the
        // real image arrives.
        Glide.with(activity)
                .load(Methods.getPhoto())
                .apply(RequestOptions.circleCropTransform())
                .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                .into(imgPhoto);

        // Header values are read once here; onPostResume refreshes the points every time, and the
        // name, number and photo only after a profile edit.
        tvName.setText(Methods.getName());
        tvNumber.setText(Methods.getNumber());
        tvPoint.setText(Methods.getPoints());

       System.out.println("Dev........................" + Methods.getPoints());

        // Every tile shares this activity as listener, so a new tile also needs a case in onClick
        // or its taps do nothing.
        imgPhoto.setOnClickListener(this);
        llLeftArrow.setOnClickListener(this);
        llRightArrow.setOnClickListener(this);
        llVideoStatus.setOnClickListener(this);
        llLuckySpinner.setOnClickListener(this);
        llScratchCard.setOnClickListener(this);
        llSlotMachine.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llInviteFriends.setOnClickListener(this);
        llRateUs.setOnClickListener(this);
        llTodaytask.setOnClickListener(this);

        facebookNativeBannerAd();


        // Horizontal layout, not reversed; the same manager is passed to the endless-scroll
        // listener, which uses it to detect reaching the end.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvRecentPayment.setLayoutManager(linearLayoutManager);
        // Copies the five fields of the tapped row into extras under fixed keys;
        // RecentPaymentUserActivity must read the same key names.
        recentPaymentAdapter = new RecentPaymentAdapter(activity, listRecentPayment, new RecentPaymentAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {

                Intent intent = new Intent(activity, RecentPaymentUserActivity.class);
                intent.putExtra("name", listRecentPayment.get(position).getName());
                intent.putExtra("photo", listRecentPayment.get(position).getImage());
                intent.putExtra("amount", listRecentPayment.get(position).getAmount());
                intent.putExtra("phone", listRecentPayment.get(position).getPhone());
                intent.putExtra("transaction", listRecentPayment.get(position).getTransaction());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
        rvRecentPayment.setAdapter(recentPaymentAdapter);
        // Starts the asynchronous first load; the adapter is attached first so the later
        // notifyDataSetChanged has a view to update.
        recentPaymentService();
        rvRecentPayment.setOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Appends the list to itself, so the list repeats and never runs out while the
                // auto-scroll keeps moving.
                listRecentPayment.addAll(listRecentPayment);

                // After doubling, the new items occupy the second half: with 5 rows the list
                // becomes 10, and the range inserted starts at 5 with a count of 5.
                recentPaymentAdapter.notifyItemRangeInserted(listRecentPayment.size() / 2, listRecentPayment.size() / 2);
            }
        });

        // Keeps the recent payments list scrolling sideways on its own until the Dashboard is
        // destroyed.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The first tick runs after 1000 ms, then each tick asks for 20 px and reposts itself 10
        // ms later; the chain stops at the first tick that finds the activity destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rvRecentPayment.smoothScrollBy(20, 0);
                if (!isDestroyed()) {
                    handler.postDelayed(this, 10);
                }
            }
        }, 1000);

        rvRecentPayment.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {
                // The auto-scroll keeps the list in the settling state almost all the time.
                // Stopping it on the finger-down lets RecyclerView's own intercept check, which
                // runs after this listener, find the list idle and pass the tap through to the
                // row.
                if (event.getAction() == MotionEvent.ACTION_DOWN && rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    rv.stopScroll();
                }

                // Never claims the gesture, so normal scrolling and row clicks still work.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent event) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }


    @Override
    public void onPostResume() {

        super.onPostResume();

        try {
            // tempPoint is stored as a string; if it or REQUIRED_TEMP_POINT is not a number, the
            // catch skips the profile refresh and the points label too.
            int point = Integer.parseInt(Methods.getTempPoint());

            // The threshold is inclusive: with a required value of 100, a stored 100 is posted and
            // 99 is kept for later.
            if (point >= Integer.parseInt(Methods.REQUIRED_TEMP_POINT)) {
                pointService(String.valueOf(point));
            }

            // Set just before EnterUserDetailsActivity opens, and cleared here once the header
            // shows the edited values, so later resumes skip the reload.
            if (AppController.isEditProfile) {
                Glide.with(activity)
                        .load(Methods.getPhoto())
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                        .into(imgPhoto);

                tvName.setText(Methods.getName());
                tvNumber.setText(Methods.getNumber());

                AppController.isEditProfile = false;
            }

            // Updated on every resume, so points changed by other screens appear on return.
            tvPoint.setText(Methods.getPoints());

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgPhoto:

                // Every tile follows this pattern: with no connection it only shows the alert;
                // otherwise the next screen opens only from inside the ad callback, so whether and
                // when it opens is up to the ad helper.
                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    InterAd.getInstance().displayInterstitial(this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(imgPhoto);

                            // Raising the flag here makes onPostResume reload the photo, name and
                            // number after the user returns from editing.
                            AppController.isEditProfile = true;

                            intent = new Intent(activity, EnterUserDetailsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });
                }
                break;

            case R.id.llLeftArrow:

                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    InterAd.getInstance().displayInterstitial(this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(llLeftArrow);

                            // The left arrow behaves exactly like tapping the photo, including
                            // raising the edit flag.
                            AppController.isEditProfile = true;

                            intent = new Intent(activity, EnterUserDetailsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });
                }
                break;

            case R.id.llRightArrow:
                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    InterAd.getInstance().displayInterstitial(this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(llRightArrow);

                            // The right arrow opens the same wallet screen as the wallet tile.
                            intent = new Intent(activity, WalletActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });
                }
                break;

            case R.id.llVideoStatus:

                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    // This tile, the spinner, the scratch card and invite friends use FbAd for the
                    // interstitial; the rest use InterAd, although all of them check the
                    // connection through InterAd.
                    FbAd.getInstance().displayInterstitial(this, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(llVideoStatus);

                            intent = new Intent(activity, VideoStatusActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });
                }
                break;

            case R.id.llLuckySpinner:

                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    FbAd.getInstance().displayInterstitial(this, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(llLuckySpinner);

                            intent = new Intent(activity, LuckySpinnerActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });

                }
                break;

            case R.id.llScratchCard:

                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    FbAd.getInstance().displayInterstitial(this, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(llScratchCard);

                            intent = new Intent(activity, ScratchCardActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });

                }
                break;

            case R.id.llSlotMachine:

                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    InterAd.getInstance().displayInterstitial(this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(llSlotMachine);

                            intent = new Intent(activity, SlotMachineActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });

                }
                break;

            case R.id.llWallet:

                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    InterAd.getInstance().displayInterstitial(this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(llWallet);

                            intent = new Intent(activity, WalletActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });

                }
                break;

            case R.id.llInviteFriends:

                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);

                } else {

                    FbAd.getInstance().displayInterstitial(this, new FbAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            Methods.bounceClick(llInviteFriends);

                            intent = new Intent(activity, InviteFriendsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });

                }
                break;


            case R.id.llRateUs:

                if (!InterAd.getInstance().isInternetOn(this)) {
                    InterAd.getInstance().alert(this);


                } else {

                    InterAd.getInstance().displayInterstitial(this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {

                            Methods.bounceClick(llRateUs);

                            intent = new Intent(activity, RateUsActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                        }
                    });


                }
                break;
            case R.id.Todaytask:
                // The last date the offer task was marked done, stored under curr_date in the same
                // text format as myFormat; a default is used when nothing is stored.
                String date = SharedPref.getString(this,"curr_date","September 9, 2019");
                Log.d("devlog", ""+ date);
                // English month names in any locale, as in the default date and in Todaytask.
                SimpleDateFormat myFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
                // Today is formatted and then parsed back, which drops the time of day, so both
                // dates compare at midnight.
                String today = myFormat.format(Calendar.getInstance().getTime());

                // Whole days since the stored date; the offer task opens once a day has passed.
                long diffDays = 0;
                try {
                    Date date1 = myFormat.parse(today);
                    Date date2 = myFormat.parse(date);
                    // For a stored date one day back: 86400 seconds, 1440 minutes, 24 hours,
                    // giving 1 day. The same day gives 0, and a later stored date gives a negative
                    // count.
                    long diffSeconds = (date1.getTime() - date2.getTime()) / 1000;
                    long diffMinutes = diffSeconds / 60;
                    long diffHours = diffMinutes / 60;
                    // Rounded, so a day of 23 or 25 hours across a clock change still counts as one.
                    diffDays = Math.round(diffHours / 24.0);
                    Log.d("devlog", diffSeconds+" "+diffMinutes+" "+diffHours+" "+diffDays);

                } catch (ParseException e) {
                    e.printStackTrace();
                }



                // Only a strictly positive gap opens the task; zero or negative falls through to
                // the completed dialog.
                if (diffDays > 0) {

                    Log.d("devlog", "yes");

                    if (!InterAd.getInstance().isInternetOn(this)) {
                        InterAd.getInstance().alert(this);


                    } else {

                        InterAd.getInstance().displayInterstitial(this, new InterAd.MyCallback() {
                            @Override
                            public void callbackCall() {

                                Methods.bounceClick(llRateUs);

                                intent = new Intent(activity, Todaytask.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                            }
                        });


                    }
                } else {
                    GameDialogComplete("Your today's \"Offer\" task completed! \nPlease visit tomorrow to get more offer and get more coin");

                }


                break;
        }
    }

    public void pointService(String points) {

        // Posts the points with the user's number and the fixed type "CR"; the pointApi URL and
        // apiInterface are static fields of SplashActivity and must be set before this call.
        SplashActivity.apiInterface.postPointApi(SplashActivity.pointApi, points, Methods.getNumber(), "CR").enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());

                    // The local balance is reset only when the reply's success field is the string
                    // "1". Any other reply, an unreadable body or a failure leaves tempPoint as it
                    // is, so the next resume sends it again.
                    if (jsonObject.optString("success").equals("1")) {
                        Methods.editorString("tempPoint", "0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored; the unsent points stay in tempPoint for the next
            // attempt.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    public void recentPaymentService() {
        // Called once from onCreate; the rows added here are the ones the endless-scroll listener
        // later duplicates.
        SplashActivity.apiInterface.getRecentPaymentApi().enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A reply without a data array throws before anything is added, and the list
                    // stays as it was.
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString turns missing fields into empty strings, so a partial row
                        // still appears rather than failing the load.
                        listRecentPayment.add(new RecentPaymentDetails(jsonObject.optString("name"), jsonObject.optString("image"),
                                jsonObject.optString("amount"), jsonObject.optString("phone"), jsonObject.optString("transaction")));
                    }
                    // A full refresh, because the rows are appended after whatever the list
                    // already held.
                    recentPaymentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {

        // Plays the right-sliding animations on leaving, the reverse of the left slide used when
        // screens open.
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

    }


    /**
     * Builds an AdMob smart banner in code and places it in the rlFacebookNativeBanner container;
     * a missing ad-unit string resource is caught and leaves the container empty.
     */
    public void facebookNativeBannerAd() {

        try {

            RelativeLayout facebookNativeBanner = findViewById(R.id.rlFacebookNativeBanner);
            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            // Clears the container first, so calling this again replaces the banner instead of
            // stacking a second one.
            facebookNativeBanner.removeAllViews();
            facebookNativeBanner.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public interface FacebookInterstitialAdListener {
        void onAdDismissed();
    }

    /**
     * Shows a modal message with the fixed title "Completed" over a translucent dark background;
     * the Todaytask branch of onClick uses it when the offer task is not yet open again.
     */
    public void GameDialogComplete(String msg) {
        try {
            // Built with the app theme rather than a dialog style, so it fills the screen behind
            // the message box.
            dialog = new Dialog(this, R.style.AppTheme);
            dialog.setContentView(R.layout.app_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA1C1C1C")));
            dialog.setTitle("");
            // Back presses and outside taps can't close it; the OK button is the only way out.
            dialog.setCancelable(false);

            TextView txtText = dialog.findViewById(R.id.lblMessage);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            TextView txtHead = dialog.findViewById(R.id.lblTitle);
            txtHead.setText("Completed");
            txtText.setText(msg);
            btnOk.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (dialog != null)
                         dialog.dismiss();
                     dialog.cancel();
                 }
             });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
