/*
 * Robolectric tests that drive the game screens (lucky spinner, free scratch card from spins,
 * scratch card, slot machine and rewarded videos) and check what each play leaves in the stored
 * values read through Methods. The stored values are the spin, scratch and slot counts, the totals
 * and the points. Every test calls launch() first, then builds the game activity, taps its views
 * and moves time forward with advance() so that animations, countdowns and delayed pay-outs
 * finish. Results are read from the newest alert dialog, the toolbar text and static views the
 * activities expose. Because points live in shared storage, awards from different activities add
 * up to one total.
 */
package milalia.aur.android;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;

import milalia.aur.android.Activity.LuckySpinnerActivity;
import milalia.aur.android.Activity.ScratchBySpinActivity;
import milalia.aur.android.Activity.ScratchCardActivity;
import milalia.aur.android.Activity.SlotMachineActivity;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.Class.ScratchCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamesTest extends AppTestSupport {

    /**
     * Casts without checking, so an id that is not a TextView fails the test with a
     * ClassCastException instead of a wrong value.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Reads only the newest alert dialog, so call it right after the action whose dialog is
     * checked; an older dialog's text is never seen.
     */
    private static String dialogText(int id) {
        return text(ShadowAlertDialog.getLatestAlertDialog().findViewById(id));
    }

    /**
     * Stored points are a string, and a value that is not a number fails the test with
     * NumberFormatException.
     */
    private static int points() {
        return Integer.parseInt(Methods.getPoints());
    }

    @Test
    public void spinAwardsTheSectorRunsTheCountdownAndRefillsWhenOutOfSpins() {
        launch();
        // With one spin left, this spin takes the count to "0", so the later tap after the
        // countdown must open the out-of-spins dialog.
        Methods.editorString("spin", "1");
        LuckySpinnerActivity spinner = Robolectric.buildActivity(LuckySpinnerActivity.class).setup().get();
        spinner.findViewById(R.id.imgSpin).performClick();
        // A tap while the wheel turns waits; it does not start the spin again.
        shadowOf(getMainLooper()).runOneTask();
        assertTrue(spinner.isRunning);
        // Keeping the running Animation lets the next assertion prove that the second tap did not
        // start a new one.
        Animation turning = spinner.imgWheel.getAnimation();
        spinner.findViewById(R.id.imgSpin).performClick();
        assertSame(turning, spinner.imgWheel.getAnimation());
        assertEquals("Wait", dialogText(R.id.tvTitle));
        advance(Duration.ofSeconds(8));

        // The wheel's total rotation is folded to 0..359 and taken from 360, so the angle passed
        // in is 1..360. For example, degree 735 gives 735 % 360 = 15, then 360 - 15 = 345, which
        // is sector "01".
        String sector = spinner.getSector(360 - spinner.degree % 360);
        // A null sector (angle under 15) is expected to pay 1 point, so the expected award is
        // known whichever way the wheel stopped.
        int expected = sector == null ? 1 : Integer.parseInt(sector);
        assertEquals(expected, points());
        assertEquals("0", Methods.getSpin());
        assertEquals("1", Methods.getSpinCount());
        // Each finished spin takes one off the count toward a free scratch card, counted down from
        // Methods.SCRATCH_BY_SPIN.
        assertEquals(String.valueOf(Integer.parseInt(Methods.SCRATCH_BY_SPIN) - 1), Methods.getScratchBySpin());
        assertEquals("Congratulations", dialogText(R.id.tvTitle));
        assertEquals(expected + " Pt", text(spinner.findViewById(R.id.tvToolbarPoint)));
        // Just after the win the countdown shows two digits and has not yet reached 00.
        assertTrue(text(LuckySpinnerActivity.tvTimeLeft).matches("Time Left : [0-9]{2}") && !text(LuckySpinnerActivity.tvTimeLeft).endsWith("00"));

        // The spin count is now "0", but while the countdown runs a tap still answers with the
        // Wait dialog rather than the refill offer.
        spinner.findViewById(R.id.imgSpin).performClick();
        assertEquals("Wait", dialogText(R.id.tvTitle));
        // Thirty-one seconds is longer than the countdown, so it must read 00 afterwards.
        advance(Duration.ofSeconds(31));
        assertEquals("Time Left : 00", text(LuckySpinnerActivity.tvTimeLeft));

        // With no spins left and the countdown over, the tap opens the out-of-spins dialog, and
        // its watch button refills the count to Methods.SPIN and updates the label.
        spinner.findViewById(R.id.imgSpin).performClick();
        AlertDialog outOfSpin = ShadowAlertDialog.getLatestAlertDialog();
        outOfSpin.findViewById(R.id.btnWatch).performClick();
        assertEquals(Methods.SPIN, Methods.getSpin());
        assertEquals("Spin Left : " + Methods.SPIN, text(spinner.findViewById(R.id.tvSpinLeft)));
    }

    @Test
    public void getSectorMapsThirtyDegreeSlicesOffsetByFifteen() {
        launch();
        LuckySpinnerActivity spinner = Robolectric.buildActivity(LuckySpinnerActivity.class).setup().get();
        // Slices are 30 degrees wide and start at 15, and anything below 15 has no sector. For
        // example, 200 falls in 195..224, the seventh slice, giving "08". Likewise 345 starts the
        // twelfth slice, which wraps back to "01", and 360 is still inside it.
        assertNull(spinner.getSector(14));
        assertEquals("02", spinner.getSector(15));
        assertEquals("02", spinner.getSector(44));
        assertEquals("03", spinner.getSector(45));
        assertEquals("08", spinner.getSector(200));
        assertEquals("01", spinner.getSector(345));
        assertEquals("01", spinner.getSector(360));
    }

    @Test
    public void everyFifthSpinGivesAFreeScratchCard() {
        launch();
        // One spin short of a free card, so this single spin brings the count to "0".
        Methods.editorString("scratchBySpin", "1");
        LuckySpinnerActivity spinner = Robolectric.buildActivity(LuckySpinnerActivity.class).setup().get();
        spinner.findViewById(R.id.imgSpin).performClick();
        advance(Duration.ofSeconds(8));
        assertEquals("0", Methods.getScratchBySpin());
        // Confirming the win dialog is what opens the free scratch card screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
        ScratchBySpinActivity free = next(spinner, ScratchBySpinActivity.class);
        // Given, not only scratched: the count starts again.
        assertEquals(Methods.SCRATCH_BY_SPIN, Methods.getScratchBySpin());

        int before = points();
        // Three rows give two full passes across the card, which is enough to award the card's
        // prize.
        stroke(free.findViewById(R.id.scratchCard), 3);
        // The award is the card's own point value added to the total held before scratching.
        assertEquals(before + free.point, points());
    }

    /** A finger stroke across the card, over the given number of rows (one row: a single touch). */
    private static void stroke(ScratchCard card, int rows) {
        // All events share one timestamp; only their positions and actions matter to the card.
        long now = SystemClock.uptimeMillis();
        float w = card.getWidth(), h = card.getHeight();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        // The loop runs rows - 1 times, so one row sends only DOWN and UP. With three rows it
        // makes passes at h/4 and h/2, each from x = 0 to x = w in eleven steps.
        for (int row = 0; row < rows - 1; row++) {
            for (int step = 0; step <= 10; step++) {
                card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, w * step / 10, h * (row + 1) / (rows + 1), 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, w / 2, h / 2, 0));
    }

    @Test
    public void scratchingPastThirtyPercentAwardsThePrizeThenTheCardWaits() {
        launch();
        // One scratch left, so the award empties the count to "0".
        Methods.editorString("scratch", "1");
        ScratchCardActivity scratch = Robolectric.buildActivity(ScratchCardActivity.class).setup().get();
        // A single touch uncovers too little: no points are given and the scratch count stays at
        // "1".
        stroke(ScratchCardActivity.mScratchCard, 1);
        assertEquals(0, points());
        assertEquals("1", Methods.getScratch());

        stroke(ScratchCardActivity.mScratchCard, 3);
        assertEquals(scratch.point, points());
        assertEquals("0", Methods.getScratch());
        assertEquals("1", Methods.getScratchCount());
        assertEquals("Congratulations", dialogText(R.id.tvTitle));
        // One second after the win the card is hidden until it is refilled.
        advance(Duration.ofSeconds(1));
        assertEquals(View.GONE, ScratchCardActivity.mScratchCard.getVisibility());

        // After another thirty seconds the watch button shows, and clicking it refills the count
        // to Methods.SCRATCH and shows the card again.
        advance(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, ScratchCardActivity.btnWatch.getVisibility());
        ScratchCardActivity.btnWatch.performClick();
        assertEquals(Methods.SCRATCH, Methods.getScratch());
        assertEquals(View.VISIBLE, ScratchCardActivity.mScratchCard.getVisibility());
    }

    @Test
    public void slotMachineSpinsAndPaysByHowManyWheelsMatch() {
        launch();
        Methods.editorString("slot", "1");
        SlotMachineActivity slot = Robolectric.buildActivity(SlotMachineActivity.class).setup().get();
        slot.findViewById(R.id.btnSpin).performClick();
        advance(Duration.ofSeconds(8));
        int a = slot.getWheel(R.id.wheelView1).getCurrentItem(), b = slot.getWheel(R.id.wheelView2).getCurrentItem(),
                c = slot.getWheel(R.id.wheelView3).getCurrentItem();
        // Pay-out rule: all three wheels equal pays 10, any two equal pays 5, otherwise 0. For
        // example, items 1, 3, 1 match on the first and third wheels and pay 5.
        assertEquals(a == b && b == c ? 10 : a == b || a == c || b == c ? 5 : 0, points());
        assertEquals("0", Methods.getSlot());
        assertEquals("1", Methods.getSlotCount());

        // Each row is a set of wheel positions paired with its expected pay: all equal, each
        // possible matching pair, and none.
        int[][] wheels = {{2, 2, 2}, {1, 1, 3}, {1, 3, 1}, {3, 1, 1}, {0, 1, 2}};
        int[] pays = {10, 5, 5, 5, 0};
        for (int i = 0; i < wheels.length; i++) {
            slot.getWheel(R.id.wheelView1).setCurrentItem(wheels[i][0]);
            slot.getWheel(R.id.wheelView2).setCurrentItem(wheels[i][1]);
            slot.getWheel(R.id.wheelView3).setCurrentItem(wheels[i][2]);
            int before = points();
            // The test relies on a zero-distance scroll of the third wheel to settle all wheels
            // and pay for the positions just set, without moving them.
            slot.getWheel(R.id.wheelView3).scroll(0, 0);
            advance(Duration.ofMillis(100));
            assertEquals(before + pays[i], points());
            // Zero pay shows the "Ooops" dialog, and any pay shows "Congratulations".
            assertEquals(pays[i] == 0 ? "Ooops" : "Congratulations", dialogText(R.id.tvTitle));
        }

        // Waiting past the countdown and emptying the slot count makes the next tap open the
        // out-of-slots dialog, whose watch button refills to Methods.SLOT.
        advance(Duration.ofSeconds(31));
        Methods.editorString("slot", "0");
        slot.findViewById(R.id.btnSpin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnWatch).performClick();
        assertEquals(Methods.SLOT, Methods.getSlot());

        // Wheels that stop offline show the alert and let the user spin again or leave.
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The network check happens once the wheels stop, so the offline alert appears only after
        // the spin has run. The spin button is enabled again for a retry.
        slot.findViewById(R.id.btnSpin).performClick();
        advance(Duration.ofSeconds(8));
        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(slot.btnSpin.isEnabled());
        slot.onBackPressed();
        assertTrue(slot.isFinishing());
    }

    @Test
    public void rewardedVideosAddTheirAmountAndWaitWhenNoneIsLoaded() {
        launch();
        // A fixed reward of 7, so totals across two activities can be checked as 7 and then 14.
        RewardItem reward = new RewardItem() {
            @Override
            public String getType() {
                return "points";
            }

            @Override
            public int getAmount() {
                return 7;
            }
        };
        LuckySpinnerActivity spinner = Robolectric.buildActivity(LuckySpinnerActivity.class).setup().get();
        // With no video loaded, a tap only changes the label to Wait and gives no points.
        spinner.findViewById(R.id.llVideoAd).performClick();
        assertEquals("Watch Video Reward Ads : Wait", text(LuckySpinnerActivity.tvVideoAd));
        assertEquals(0, points());
        // Calling the reward callback directly adds its amount to stored points and refreshes the
        // toolbar.
        spinner.onRewarded(reward);
        assertEquals(7, points());
        assertEquals("7 Pt", text(spinner.findViewById(R.id.tvToolbarPoint)));

        ScratchCardActivity scratch = Robolectric.buildActivity(ScratchCardActivity.class).setup().get();
        // The second activity adds to the same stored total: 7 + 7 = 14.
        scratch.onRewarded(reward);
        assertEquals(14, points());
        assertEquals("14 Pt", text(scratch.findViewById(R.id.tvToolbarPoint)));
    }
}
