/*
 * Robolectric test of the wallet-to-redeem flow against a test backend and the payment SDK. A
 * signed-in user with 50 points opens the redeem screen from the wallet. The test checks the help
 * and insufficient-points dialogs, then shows that an unpaid payment deducts nothing. A paid one
 * deducts 1500 points for Rs.300 (five points a rupee), both locally and on the backend. The paid
 * transaction is then recorded as the newest recent payment.
 */
package milalia.aur.android;

import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;

import milalia.aur.android.Activity.PaytmActivity;
import milalia.aur.android.Activity.RedeemActivity;
import milalia.aur.android.Activity.WalletActivity;
import milalia.aur.android.Class.Methods;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest extends AppTestSupport {

    /**
     * Casts the view to TextView without checking, so a wrong id fails the test.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the backend and the Paytm stand-in answer for a while. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1000;
        try {
            waitFor(() -> System.currentTimeMillis() > end);
        } catch (AssertionError ignored) {
        }
    }

    @Test
    public void redeemNeedsFivePointsARupeeAndDeductsOnlyAPaidTransaction() throws Exception {
        signedIn("9000000010", "Lata");
        launch();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The signed-in user starts with 50 points, well below the 1500 needed for the Rs.300
        // redeem.
        assertEquals("50", text(wallet, R.id.tvPoint));
        wallet.findViewById(R.id.btnRedeem).performClick();
        RedeemActivity redeem = next(wallet, RedeemActivity.class);
        // The 300 option starts drawn in colorPrimaryDark, matching the Rs.300 amount the paid
        // redeem later produces.
        assertEquals(redeem.getResources().getColor(R.color.colorPrimaryDark), ((TextView) redeem.findViewById(R.id.tv300)).getCurrentTextColor());

        redeem.findViewById(R.id.tvHelp).performClick();
        assertEquals("Help", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvTitle)).getText().toString());

        redeem.findViewById(R.id.btnRedeem).performClick();
        assertEquals("Insufficient Points", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvTitle)).getText().toString());

        // Backend and local points are both raised to 1550 so the deduction can be checked on each
        // side.
        post("api/point", "mobile=9000000010&point=1500&type=CR");
        Methods.editorString("point", "1550");
        redeem.findViewById(R.id.btnRedeem).performClick();
        // The payment has not been set to answer paid, so no receipt opens and neither side loses
        // points.
        settle();
        assertNull(shadowOf(redeem).getNextStartedActivity());
        assertEquals("1550", Methods.getPoints());
        assertEquals("1550", backend.getPoint("9000000010"));

        // Once paid, 1550 - 1500 = 50 remains both locally and on the backend.
        PaytmPGService.setAnswerPaid(true);
        redeem.findViewById(R.id.btnRedeem).performClick();
        waitFor(() -> shadowOf(redeem).peekNextStartedActivity() != null);
        PaytmActivity receipt = next(redeem, PaytmActivity.class);
        assertEquals("50", Methods.getPoints());
        assertEquals("50", backend.getPoint("9000000010"));
        assertEquals("Amount : Rs.300", text(receipt, R.id.tvAmount));
        assertEquals("Points left : 50", text(receipt, R.id.tvPointsLeft));

        // The first entry in the list is taken as this redeem; its transaction must equal the
        // receipt's transactionId extra.
        JSONObject payment = post("api/recent_payments", "").getJSONArray("data").getJSONObject(0);
        assertEquals("9000000010", payment.getString("phone"));
        assertEquals(receipt.getIntent().getStringExtra("transactionId"), payment.getString("transaction"));
    }
}
