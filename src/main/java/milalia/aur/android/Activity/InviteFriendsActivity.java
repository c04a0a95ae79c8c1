/*
 * Shows the invite screen: a banner ad and one button that shares a fixed message together with
 * the app's splash image. onCreate sets the toolbar, puts the banner into rlAdvertisement, then
 * wires the button. A click asks for both storage permissions. Once they are granted, the image is
 * saved to the shared image store and a share chooser opens with that image URI, the app name as
 * subject and the text constant. inflateAd separately fills a native ad layout from an Audience
 * Network NativeAd and registers its clickable views.
 */
package milalia.aur.android.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import java.util.ArrayList;

public class InviteFriendsActivity extends AppCompatActivity {

    public Activity activity;
    public Button btnInviteFriend;
    public Intent intent;
    /**
     * Fixed message put as EXTRA_TEXT on every share; being static and final, the anonymous click
     * handlers read it without needing the activity instance.
     */
    public static final String text = "\uD83E\uDD11 *Hi,* *get* *100* *Rs* *Paytm* *cash.*\n" +
            "*Why* *not* *take* *15* *seconds* *to* *get* *it?*\n" +
            "\uD83D\uDC47\uD83D\uDCB0\uD83D\uDCB0 *click* *here* *to* *get* \uD83D\uDCB0\uD83D\uDCB0\uD83D\uDC47\n" +
            "\uD83D\uDC49 https://play.google.com/store/apps/details?id=com.videostatus.vidstatus2020";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_friends);

        activity = InviteFriendsActivity.this;
        Methods.toolbar(activity, getResources().getString(R.string.inviteFriends));

        // The banner is set up before the button is wired, so a failure there is only printed and
        // never stops the invite button from being connected.
        try {
            facebookNativeAd();
        } catch (Exception e) {
            System.out.println("" + e.toString());
        }

        btnInviteFriend = findViewById(R.id.btnInviteFriend);

        btnInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Methods.bounceClick(btnInviteFriend);
                    // Both storage permissions are requested together, and onGranted runs only
                    // once both are held. The option strings title the rationale dialog and the
                    // settings dialog. Only onGranted is overridden here, so the share path is
                    // reached solely through a grant.
                    Permissions.check(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            "storage permissions are required because...", new Permissions.Options()
                                    .setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info"), new PermissionHandler() {
                                @Override
                                public void onGranted() {
                                    // insertImage copies the splash drawable into the shared image
                                    // store and returns its content URI as a string. This is why
                                    // storage permission is checked before sharing. When the store
                                    // takes no image, it returns null and the text is shared alone.
                                    String image = MediaStore.Images.Media.insertImage(getContentResolver(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_splash_screen), null, null);
                                    Uri uri = image == null ? null : Uri.parse(image);
                                    // Kept in the field, so each granted click replaces the intent
                                    // built by the one before.
                                    intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                    intent.putExtra(Intent.EXTRA_TEXT, text);
                                    // Lets the app the user picks read the content URI of the
                                    // saved image, which it could not open otherwise.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The chooser makes the user pick a target every time instead
                                    // of reusing a default app.
                                    startActivity(Intent.createChooser(intent, "Share with..."));
                                }
                            });
                } catch (Exception e) {
                    // Any exception from the animation or the permission request is printed, and
                    // the click then does nothing more.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so the slide animation applies to the finishing
        // transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Builds a new Google Mobile Ads smart banner in code on every call, using the Admob_Banner
     * string as unit id, and makes it the only child of rlAdvertisement. removeAllViews keeps
     * repeated calls from stacking banners. A missing view or resource is printed and leaves the
     * screen without an ad.
     */
    public void facebookNativeAd() {
        try {

            RelativeLayout rlAdvertisement = findViewById(R.id.rlAdvertisement);

            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            rlAdvertisement.removeAllViews();
            rlAdvertisement.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /* *
     * Populating a native ad with data from a NativeAd and
     * render the ad
     * */
    public void inflateAd(NativeAd nativeAd, RelativeLayout layout) {
        // unregisterView is called first so the same NativeAd can be shown again in a new view
        // without keeping links to an old one.
        try {

            //Unregistering the previous ad
            nativeAd.unregisterView();

            //In order to inflate the ad we need a NativeAdContainer
            //Before inflating the ad make sure to remove all children

            View nativeAdLayout = LayoutInflater.from(activity).inflate(R.layout.facebook_native_ad_container, null);
            // This NativeAdLayout is never attached to the screen; it serves as the parent for
            // layout params when inflating and as the container passed to AdOptionsView.
            NativeAdLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.native_ad_container);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // With attachToRoot false, adView only takes the parent's layout params and can then
            // be added to the caller's layout.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native, adChoicesContainer, false);
            layout.removeAllViews();
            layout.addView(adView);
            // Looked up through the activity, not adView, so the id is matched anywhere in the
            // activity's current view tree, including the adView just added.
            LinearLayout adChoicesContainer1 = activity.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adChoicesContainer);
            adChoicesContainer1.removeAllViews();
            // Index 0 puts the ad options view first among the choices container's children.
            adChoicesContainer1.addView(adOptionsView, 0);

            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


            //Setting the data to the inflated ad
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when the ad has no call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());


            //Creating a list of clickable views
            ArrayList<View> clickableViews = new ArrayList<>();
            // Only the title and the call-to-action button are made clickable; the body, media and
            // icon are passed for tracking but do not open the ad on tap.
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);


            //Registering the view for interaction
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
