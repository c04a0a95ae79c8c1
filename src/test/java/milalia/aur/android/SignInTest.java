/*
 * Robolectric tests of the sign-in path. The tests cover the first-open agreement dialog, routing
 * from the get-started button by what is stored, and the offline alert. They also cover login with
 * number validation, OTP checking and resend, and the user details screen with photo picking.
 * Stored values are read and written through Methods, so each test seeds them first. Started
 * activities are checked through Robolectric's record of intents, and the asynchronous login and
 * OTP steps are awaited with waitFor.
 */
package milalia.aur.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mukesh.OtpView;

import milalia.aur.android.Activity.DashboardActivity;
import milalia.aur.android.Activity.EnterUserDetailsActivity;
import milalia.aur.android.Activity.LoginActivity;
import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Activity.VerifyOtpActivity;
import milalia.aur.android.Class.Methods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    /**
     * getNextStartedActivity removes the intent it returns, so each started activity is reported
     * once; null means nothing was started.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /**
     * Builds a new splash each call and taps get-started, so routing is read again from the
     * current stored values.
     */
    private SplashActivity getStarted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.btnGetStart.performClick();
        return splash;
    }

    @Test
    public void firstOpenNeedsTheTickedAgreementThenLogsIn() {
        SplashActivity splash = getStarted();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // With the box unticked, agreeing shows a toast, keeps the dialog open and starts nothing.
        agreement.findViewById(R.id.btnAgree).performClick();
        assertEquals("Agree Terms & Condition to continue.", ShadowToast.getTextOfLatestToast());
        assertTrue(agreement.isShowing());
        assertNull(started(splash));

        ((CheckBox) agreement.findViewById(R.id.chkAgree)).setChecked(true);
        agreement.findViewById(R.id.btnAgree).performClick();
        assertFalse(Methods.getIsAppOpenFirstTime());
        assertEquals(".Activity.LoginActivity", started(splash));

        splash = getStarted();
        // Declining on a fresh splash finishes it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnDecline).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void getStartedRoutesByWhatIsStored() {
        // Routing: with no number stored the user goes to login, with a number but no name to the
        // details screen, and with both to the dashboard.
        Methods.editorBoolean("isAppOpenFirstTime", false);
        assertEquals(".Activity.LoginActivity", started(getStarted()));
        Methods.editorString("number", "9876543210");
        assertEquals(".Activity.EnterUserDetailsActivity", started(getStarted()));
        Methods.editorString("name", "Asha");
        assertEquals(".Activity.DashboardActivity", started(getStarted()));

        // With no active network, get-started starts nothing and shows the No Internet alert
        // instead.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity offline = getStarted();
        assertNull(started(offline));
        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void loginOtpAndDetailsLeadToTheDashboard() throws Exception {
        Methods.editorBoolean("isAppOpenFirstTime", false);
        SplashActivity splash = launch();
        splash.btnGetStart.performClick();
        LoginActivity login = next(splash, LoginActivity.class);
        EditText etNumber = login.findViewById(R.id.etNumber);
        // Five digits are rejected with an error on the field and no activity started.
        etNumber.setText("98765");
        login.findViewById(R.id.btnLogin).performClick();
        assertNotNull(etNumber.getError());
        assertNull(started(login));

        etNumber.setText("9876543210");
        ((EditText) login.findViewById(R.id.etEmail)).setText("asha@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        VerifyOtpActivity verify = next(login, VerifyOtpActivity.class);
        assertEquals("9876543210", ((TextView) verify.findViewById(R.id.tvNumber)).getText().toString());

        // The stored OTP is read so a wrong one can be built: if it is "000000", "111111" is
        // typed, so the code typed always differs.
        String otp = Methods.sharedPreferences().getString("otp", "");
        OtpView otpView = verify.findViewById(R.id.otpView);
        otpView.setText(otp.equals("000000") ? "111111" : "000000");
        waitFor(() -> "Invalid OTP.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(verify));

        verify.findViewById(R.id.tvResendOTP).performClick();
        // The old OTP is the default, so a missing key reads as unchanged and the wait keeps going
        // until a new OTP is stored.
        waitFor(() -> !otp.equals(Methods.sharedPreferences().getString("otp", otp)));
        // Points this number earned before: the phone stores what the backend holds, not 50.
        post("api/point", "mobile=9876543210&point=30&type=CR");
        // The correct OTP opens the details screen, and stored points copy the backend's value for
        // this number.
        otpView.setText(Methods.sharedPreferences().getString("otp", ""));
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        EnterUserDetailsActivity details = next(verify, EnterUserDetailsActivity.class);
        assertEquals("9876543210", Methods.getNumber());
        assertEquals("asha@example.com", Methods.getEmail());
        assertEquals(backend.getPoint("9876543210"), Methods.getPoints());

        EditText etName = details.findViewById(R.id.etName);
        // An empty name gets an error and no name is stored.
        details.findViewById(R.id.btnSave).performClick();
        assertNotNull(etName.getError());
        assertFalse(Methods.sharedPreferences().contains("name"));

        details.findViewById(R.id.imgPhoto).performClick();
        // The photo pick is answered through the recorded activity-for-result request, and the
        // returned Uri is stored as the photo.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        etName.setText("Asha");
        details.findViewById(R.id.btnSave).performClick();
        assertEquals("Asha", Methods.getName());
        assertEquals("content://media/external/images/media/7", Methods.getPhoto());
        assertEquals(".Activity.DashboardActivity", started(details));
    }

    @Test
    public void editingTheProfileFromTheDashboardShowsTheNewNameOnReturn() {
        // A stored number and name route straight to the dashboard.
        Methods.editorString("number", "9876543210");
        Methods.editorString("name", "Asha");
        launch();
        org.robolectric.android.controller.ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity dashboard = controller.get();
        // From the dashboard, saving details finishes that screen without starting another,
        // returning to the dashboard.
        dashboard.findViewById(R.id.llLeftArrow).performClick();
        EnterUserDetailsActivity details = next(dashboard, EnterUserDetailsActivity.class);
        ((EditText) details.findViewById(R.id.etName)).setText("Asha Rao");
        details.findViewById(R.id.btnSave).performClick();
        assertTrue(details.isFinishing());
        assertNull(started(details));

        // Pausing and resuming is what makes the dashboard read the saved name again.
        controller.pause().resume();
        assertEquals("Asha Rao", ((TextView) dashboard.findViewById(R.id.tvName)).getText().toString());
    }
}
