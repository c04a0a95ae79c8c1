/*
 * Robolectric tests of the dashboard and the screens it opens, each starting from AppTestSupport's
 * fresh state and most from a signed-in number. They check the header and tile navigation online
 * and offline, that offline points reach the backend only as a batch at the threshold, the recent
 * payments row and its details, the once-a-day task, and the invite and rate-us intents with their
 * fallbacks. Most work by clicking views and reading the next started intent from the activity's
 * shadow.
 */
package milalia.aur.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Message;
import android.provider.MediaStore;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test calls launch(), directly or through dashboard(), so the splash has loaded its lists
 * before other screens are built.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestSupport {

    /** A media store with no room for images: every insert returns null. */
    public static class NoImageStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Null tells the caller no row was made; the invite test uses this to force a share
            // without an image.
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries find nothing either.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Runs the splash first, then builds a separate dashboard; the splash's own started intent is
     * never read.
     */
    private DashboardActivity dashboard() {
        launch();
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheUserAndEachTileOpensItsScreenOnlyOnline() throws Exception {
        // Signing in seeds the name, number and 50 points that the header must show.
        signedIn("9000000001", "Ravi");
        DashboardActivity dashboard = dashboard();
        assertEquals("Ravi", text(dashboard, R.id.tvName));
        assertEquals("9000000001", text(dashboard, R.id.tvNumber));
        assertEquals("50", text(dashboard, R.id.tvPoint));
        // At 480 x 800 the header shows Edit, the photo, the name and Wallet side by side, on screen.
        View decor = dashboard.getWindow().getDecorView();
        // Forces an exact 480 x 800 pass so widths and positions can be checked against that
        // screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        int right = 0;
        for (int id : new int[]{R.id.llLeftArrow, R.id.imgPhoto, R.id.tvName, R.id.llRightArrow}) {
            View view = dashboard.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Each view must start at or after the previous one's right edge, have a width and end
            // inside 480: left to right, no overlap, nothing cut off.
            assertTrue(at[0] >= right && view.getWidth() > 0 && at[0] + view.getWidth() <= 480);
            right = at[0] + view.getWidth();
        }

        // tiles and screens are parallel arrays: tile i must start screens[i]; the photo and left
        // arrow both open user details, the right arrow and wallet tile the wallet.
        int[] tiles = {R.id.imgPhoto, R.id.llLeftArrow, R.id.llRightArrow, R.id.llVideoStatus, R.id.llLuckySpinner,
                R.id.llScratchCard, R.id.llSlotMachine, R.id.llWallet, R.id.llInviteFriends, R.id.llRateUs};
        String[] screens = {"EnterUserDetailsActivity", "EnterUserDetailsActivity", "WalletActivity", "VideoStatusActivity",
                "LuckySpinnerActivity", "ScratchCardActivity", "SlotMachineActivity", "WalletActivity", "InviteFriendsActivity", "RateUsActivity"};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            // The short class name is relative to the package, hence the leading ".Activity.";
            // taking the intent off the queue leaves the next click's intent to be read fresh.
            assertEquals(".Activity." + screens[i], shadowOf(dashboard).getNextStartedActivity().getComponent().getShortClassName());
        }

        // No active network makes Methods.isNetworkConnected false for every click below.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Every tile is tried offline, the photo and arrows included.
        for (int tile : tiles) {
            dashboard.findViewById(tile).performClick();
            assertNull(shadowOf(dashboard).getNextStartedActivity());
            assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    @Test
    public void offlinePointsAreCreditedOnceTheyReachTheThreshold() throws Exception {
        signedIn("9000000002", "Meera");
        // One point short of the threshold: tempPoint is 49, and the first dashboard must leave it
        // uncredited.
        Methods.addPoint(Integer.parseInt(Methods.REQUIRED_TEMP_POINT) - 1);
        dashboard();

        // tempPoint now reaches the threshold of 50, and the shown points are 50 + 50 = 100.
        Methods.addPoint(1);
        assertEquals(String.valueOf(50 + Integer.parseInt(Methods.REQUIRED_TEMP_POINT)), Methods.getPoints());
        dashboard();
        // The second dashboard posts the batch and sets tempPoint back to "0"; waitFor runs the
        // looper until that happens.
        waitFor(() -> Methods.getTempPoint().equals("0"));
        // Had the first Dashboard posted the points under the threshold, the backend would hold more.
        assertEquals(String.valueOf(50 + Integer.parseInt(Methods.REQUIRED_TEMP_POINT)), backend.getPoint("9000000002"));
    }

    @Test
    public void recentPaymentsRowShowsTheBackendsPaymentsAndOpensTheirDetails() throws Exception {
        signedIn("9000000003", "Kiran");
        // Credits 1500 points on the backend, then records a successful payment of 300 with
        // transaction T42 for the same number, as a payment reply would.
        post("api/point", "mobile=9000000003&point=1500&type=CR");
        post("api/paytm/reply", "STATUS=TXN_SUCCESS&TXNAMOUNT=300&TXNID=T42&mobile=9000000003&point=1500");
        launch();
        // Kept as a controller so the dashboard can be taken through pause, stop and destroy at
        // the end.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        RecyclerView row = dashboard.findViewById(R.id.rvRecentPayment);
        // Waits for both the adapter's data and laid-out rows, because the first child is read
        // next.
        waitFor(() -> row.getAdapter().getItemCount() > 0 && row.getChildCount() > 0);
        assertEquals("Rs.300", ((TextView) row.getChildAt(0).findViewById(R.id.tvAmount)).getText().toString());

        // Tapping the row must open the details screen with the phone, amount and transaction the
        // backend holds.
        row.getChildAt(0).performClick();
        RecentPaymentUserActivity details = next(dashboard, RecentPaymentUserActivity.class);
        assertEquals("9000000003", text(details, R.id.tvPhone));
        assertEquals("Rs.300", text(details, R.id.tvAmount));
        assertEquals("Transaction ID : T42", text(details, R.id.tvTransaction));

        // Once the Dashboard is destroyed, none of its tasks is left to scroll its row every 10 ms.
        controller.pause().stop().destroy();
        // One second of looper time gives any repeating callback the chance to run and post itself
        // again.
        advance(Duration.ofSeconds(1));
        // Walks the main queue's private message chain through reflection; any pending message
        // whose callback class is DashboardActivity or nested in it fails the test.
        Message message = ReflectionHelpers.getField(getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            assertFalse(message.getCallback() != null && message.getCallback().getClass().getName().startsWith(DashboardActivity.class.getName()));
        }
    }

    @Test
    public void todaysTaskOpensOnceADayAndCreditsItsPoints() throws Exception {
        signedIn("9000000004", "Dev");
        // A stored date from another day, so the task counts as not yet done today.
        SharedPref.setString(application, "curr_date", "September 9, 2019");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.Todaytask).performClick();
        Todaytask task = next(dashboard, Todaytask.class);
        // Installing credits VIDEO_POINT, 50 + 10 = 60, and counts one video.
        task.findViewById(R.id.btn_install).performClick();
        assertEquals(String.valueOf(50 + Integer.parseInt(Methods.VIDEO_POINT)), Methods.getPoints());
        assertEquals("1", Methods.getVideoCount());
        // Today's date in the "MMMM d, yyyy" pattern with the default locale's month names, which
        // the task must have stored.
        String today = DateFormat.format("MMMM d, yyyy", Calendar.getInstance().getTime()).toString();
        assertEquals(today, SharedPref.getString(application, "curr_date", ""));
        task.findViewById(R.id.img_back).performClick();
        assertTrue(task.isFinishing());

        // Same day again: nothing starts and a dialog titled Completed shows instead.
        dashboard.findViewById(R.id.Todaytask).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        Dialog completed = ShadowDialog.getLatestDialog();
        assertEquals("Completed", ((TextView) completed.findViewById(R.id.lblTitle)).getText().toString());

        // With the phone set to French, an English date from another day still opens the task.
        Locale locale = Locale.getDefault();
        // Restored in finally, so a failure can't leave later tests running under French.
        Locale.setDefault(Locale.FRANCE);
        try {
            SharedPref.setString(application, "curr_date", "September 9, 2019");
            dashboard.findViewById(R.id.Todaytask).performClick();
            next(dashboard, Todaytask.class);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void inviteSharesTheSplashImageAndTextAndRateUsFallsBackToTheWeb() {
        launch();
        // Built only after launch(), so the splash has run before the invite screen.
        InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        invite.findViewById(R.id.btnInviteFriend).performClick();
        // The share goes through a chooser; the ACTION_SEND intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(InviteFriendsActivity.text, share.getStringExtra(Intent.EXTRA_TEXT));
        // Storage was granted in @Before, so the image is attached as a stream.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Storage granted only when asked, and an image store that takes no image: the text is
        // shared alone.
        Robolectric.setupContentProvider(NoImageStore.class, MediaStore.AUTHORITY);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denied so the click must request storage first.
        shadowOf(application).denyPermissions(storage);
        invite.findViewById(R.id.btnInviteFriend).performClick();
        shadowOf(getMainLooper()).idle();
        // The permission request is read as the next started intent and answered below with both
        // permissions granted (0 is PERMISSION_GRANTED).
        Intent request = shadowOf(invite).getNextStartedActivity();
        shadowOf(application).grantPermissions(storage);
        shadowOf(invite).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{0, 0}));
        // Inserting into NoImageStore gives null, so the share carries the text with no stream.
        share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(InviteFriendsActivity.text, share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        RateUsActivity rateUs = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        rateUs.findViewById(R.id.btnPlayStore).performClick();
        // The store app's own scheme is tried first.
        assertEquals("market://details?id=milalia.aur.android", shadowOf(rateUs).getNextStartedActivity().getDataString());
        // No store app, only a browser: the web listing opens.
        shadowOf(application).checkActivities(true);
        // A browser that resolves only the web listing intent.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://play.google.com/store/apps/details?id=milalia.aur.android")), browser);
        rateUs.findViewById(R.id.btnPlayStore).performClick();
        // The web listing is started instead.
        assertEquals("http://play.google.com/store/apps/details?id=milalia.aur.android", shadowOf(rateUs).getNextStartedActivity().getDataString());
    }
}
