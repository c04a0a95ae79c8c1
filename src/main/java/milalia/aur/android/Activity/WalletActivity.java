/*
 * Shows the user's points and opens RedeemActivity from the redeem button. The toolbar and the
 * point text are set in onPostResume, not onCreate, so both are refreshed each time the screen
 * comes back, for example after a redeem has lowered the points.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

/**
 * Shows the points and leads to RedeemActivity.
 */
public class WalletActivity extends AppCompatActivity {

    public Activity activity;
    private TextView tvPoint;
    private Button btnRedeem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        activity = this;

        tvPoint = findViewById(R.id.tvPoint);
        btnRedeem = findViewById(R.id.btnRedeem);

        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(btnRedeem);
                startActivity(new Intent(activity, RedeemActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        Methods.toolbar(activity, getResources().getString(R.string.wallet));
        tvPoint.setText(Methods.getPoints());
    }
}
