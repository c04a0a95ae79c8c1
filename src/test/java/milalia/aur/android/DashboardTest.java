package milalia.aur.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.text.format.DateFormat;
import android.widget.TextView;

import milalia.aur.android.Activity.DashboardActivity;
import milalia.aur.android.Activity.InviteFriendsActivity;
import milalia.aur.android.Activity.RateUsActivity;
import milalia.aur.android.Activity.RecentPaymentUserActivity;
import milalia.aur.android.Activity.Todaytask;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.constants.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestSupport {

    private DashboardActivity dashboard() {
        launch();
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheUserAndEachTileOpensItsScreenOnlyOnline() throws Exception {
        signedIn("9000000001", "Ravi");
        DashboardActivity dashboard = dashboard();
        assertEquals("Ravi", text(dashboard, R.id.tvName));
        assertEquals("9000000001", text(dashboard, R.id.tvNumber));
        assertEquals("50", text(dashboard, R.id.tvPoint));
        // At 480 x 800 the header shows Edit, the photo, the name and Wallet side by side, on screen.
        View decor = dashboard.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        int right = 0;
        for (int id : new int[]{R.id.llLeftArrow, R.id.imgPhoto, R.id.tvName, R.id.llRightArrow}) {
            View view = dashboard.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            assertTrue(at[0] >= right && view.getWidth() > 0 && at[0] + view.getWidth() <= 480);
            right = at[0] + view.getWidth();
        }

        int[] tiles = {R.id.imgPhoto, R.id.llLeftArrow, R.id.llRightArrow, R.id.llVideoStatus, R.id.llLuckySpinner,
                R.id.llScratchCard, R.id.llSlotMachine, R.id.llWallet, R.id.llInviteFriends, R.id.llRateUs};
        String[] screens = {"EnterUserDetailsActivity", "EnterUserDetailsActivity", "WalletActivity", "VideoStatusActivity",
                "LuckySpinnerActivity", "ScratchCardActivity", "SlotMachineActivity", "WalletActivity", "InviteFriendsActivity", "RateUsActivity"};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            assertEquals(".Activity." + screens[i], shadowOf(dashboard).getNextStartedActivity().getComponent().getShortClassName());
        }

        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int tile : tiles) {
            dashboard.findViewById(tile).performClick();
            assertNull(shadowOf(dashboard).getNextStartedActivity());
            assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    @Test
    public void offlinePointsAreCreditedOnceTheyReachTheThreshold() throws Exception {
        signedIn("9000000002", "Meera");
        Methods.addPoint(Integer.parseInt(Methods.REQUIRED_TEMP_POINT) - 1);
        dashboard();

        Methods.addPoint(1);
        assertEquals(String.valueOf(50 + Integer.parseInt(Methods.REQUIRED_TEMP_POINT)), Methods.getPoints());
        dashboard();
        waitFor(() -> Methods.getTempPoint().equals("0"));
        // Had the first Dashboard posted the points under the threshold, the backend would hold more.
        assertEquals(String.valueOf(50 + Integer.parseInt(Methods.REQUIRED_TEMP_POINT)), backend.getPoint("9000000002"));
    }

    @Test
    public void recentPaymentsRowShowsTheBackendsPaymentsAndOpensTheirDetails() throws Exception {
        signedIn("9000000003", "Kiran");
        post("api/point", "mobile=9000000003&point=1500&type=CR");
        post("api/paytm/reply", "STATUS=TXN_SUCCESS&TXNAMOUNT=300&TXNID=T42&mobile=9000000003&point=1500");
        DashboardActivity dashboard = dashboard();
        RecyclerView row = dashboard.findViewById(R.id.rvRecentPayment);
        waitFor(() -> row.getAdapter().getItemCount() > 0 && row.getChildCount() > 0);
        assertEquals("Rs.300", ((TextView) row.getChildAt(0).findViewById(R.id.tvAmount)).getText().toString());

        row.getChildAt(0).performClick();
        RecentPaymentUserActivity details = next(dashboard, RecentPaymentUserActivity.class);
        assertEquals("9000000003", text(details, R.id.tvPhone));
        assertEquals("Rs.300", text(details, R.id.tvAmount));
        assertEquals("Transaction ID : T42", text(details, R.id.tvTransaction));
    }

    @Test
    public void todaysTaskOpensOnceADayAndCreditsItsPoints() throws Exception {
        signedIn("9000000004", "Dev");
        SharedPref.setString(application, "curr_date", "September 9, 2019");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.Todaytask).performClick();
        Todaytask task = next(dashboard, Todaytask.class);
        task.findViewById(R.id.btn_install).performClick();
        assertEquals(String.valueOf(50 + Integer.parseInt(Methods.VIDEO_POINT)), Methods.getPoints());
        assertEquals("1", Methods.getVideoCount());
        String today = DateFormat.format("MMMM d, yyyy", Calendar.getInstance().getTime()).toString();
        assertEquals(today, SharedPref.getString(application, "curr_date", ""));
        task.findViewById(R.id.img_back).performClick();
        assertTrue(task.isFinishing());

        dashboard.findViewById(R.id.Todaytask).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        Dialog completed = ShadowDialog.getLatestDialog();
        assertEquals("Completed", ((TextView) completed.findViewById(R.id.lblTitle)).getText().toString());
    }

    @Test
    public void inviteSharesTheSplashImageAndTextAndRateUsFallsBackToTheWeb() {
        launch();
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.btnInviteFriend).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(InviteFriendsActivity.text, share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        RateUsActivity rateUs = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        rateUs.findViewById(R.id.btnPlayStore).performClick();
        assertEquals("market://details?id=milalia.aur.android", shadowOf(rateUs).getNextStartedActivity().getDataString());
        // No store app, only a browser: the web listing opens.
        shadowOf(application).checkActivities(true);
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://play.google.com/store/apps/details?id=milalia.aur.android")), browser);
        rateUs.findViewById(R.id.btnPlayStore).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=milalia.aur.android", shadowOf(rateUs).getNextStartedActivity().getDataString());
    }
}
