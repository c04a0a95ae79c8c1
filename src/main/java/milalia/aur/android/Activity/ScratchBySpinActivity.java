/*
 * Shows a scratch card worth a random 1 to 20 points. Opening the screen writes SCRATCH_BY_SPIN to
 * the scratchBySpin preference. The scratch listener hides the card, adds the points and shows a
 * congratulation dialog the first time more than 30% is uncovered.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.Class.ScratchCard;
import milalia.aur.android.R;

import java.util.Random;

/**
 * The free scratch card the lucky spinner gives every SCRATCH_BY_SPIN spins: opening it starts the
 * count of spins again, and scratching past 30 % adds its points once.
 */
public class ScratchBySpinActivity extends AppCompatActivity {

    public Activity activity;
    public int point;
    private ScratchCard mScratchCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_by_spin);
        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.scratchCard));
        // This is written on opening, before any scratching, so leaving without scratching still
        // uses up this card.
        Methods.editorString("scratchBySpin", Methods.SCRATCH_BY_SPIN);

        // nextInt(20) gives 0 to 19, so the card is worth 1 to 20 points.
        point = new Random().nextInt(20) + 1;
        ((TextView) findViewById(R.id.tvPoint)).setText(point + " Pt");
        mScratchCard = findViewById(R.id.scratchCard);
        mScratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visibilityPercent) {
                // onScratch keeps firing while the finger moves. Hiding the card on the first
                // report above 0.3 makes the visibility check fail after that, so addPoint runs
                // only once per card.
                if (visibilityPercent > 0.3 && mScratchCard.getVisibility() == View.VISIBLE) {
                    mScratchCard.setVisibility(View.GONE);
                    Methods.addPoint(point);
                    Methods.toolbar(activity, getResources().getString(R.string.scratchCard));
                    Methods.dialogCommon(activity, "Congratulations", "You got " + point + " points!");
                }
            }
        });
    }
}
