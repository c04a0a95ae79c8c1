/*
 * Shows a rate-us screen with an animated banner image loaded through Glide, an AdMob banner, and
 * a button that opens this app's store page. inflateAd binds a Facebook NativeAd into a container
 * the caller supplies and registers the title and call-to-action as its clickable views.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;

public class RateUsActivity extends AppCompatActivity {

    private ImageView imgBanner;
    public Button btnPlayStore;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_us);
        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.rateUs));

        //Admob Banner Advertisement
        try {
            // Any failure while building the banner is printed so the rest of the screen still
            // sets up.
            facebookNativeAd();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        //Find View By Id
        imgBanner = findViewById(R.id.imgBanner);
        btnPlayStore = findViewById(R.id.btnPlayStore);

        //Set GIF by Glide
        Glide.with(activity).load(R.drawable.ic_rate_us_gif).apply(new RequestOptions().centerCrop()).thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif)).into(imgBanner);

        //Play Store
        btnPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(btnPlayStore);
                // Uses the package name at run time, so the market link follows the installed app
                // id.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                // NO_HISTORY drops the store screen from the back stack once it is left;
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=milalia.aur.android")));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the closing slide replaces the default transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Places an AdMob smart banner into rlAdvertisement, clearing it first so one ad view remains;
     * any exception is printed and ignored.
     */
    public void facebookNativeAd() {
        try {
            RelativeLayout rlFacebookNative = findViewById(R.id.rlAdvertisement);
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            rlFacebookNative.removeAllViews();
            rlFacebookNative.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters earlier views first so the ad is bound only to the new layout. Everything runs
     * inside one try, so a missing view stops the binding at that step and the error is printed.
     */
    public void inflateAd(NativeAd nativeAd, RelativeLayout rlNativeAd) {
        try {
            nativeAd.unregisterView();

            // Inflated without a parent only to supply the NativeAdLayout used for AdOptionsView
            // and as layout parent below; this NativeAdLayout is never added to the screen.
            NativeAdLayout nativeAdLayout = LayoutInflater.from(activity).inflate(R.layout.facebook_native_ad_container, null).findViewById(R.id.native_ad_container);

            LayoutInflater inflater = LayoutInflater.from(activity);
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native, nativeAdLayout, false);
            rlNativeAd.removeAllViews();
            rlNativeAd.addView(adView);

            // Looked up on the whole activity, not inside the inflated ad view; index 0 below puts
            // the options view first.
            LinearLayout adChoicesContainer = activity.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Only the title and the button get click handling; the media and icon views are
            // passed separately below.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
