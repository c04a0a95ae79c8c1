/*
 * Shows a receipt built only from the Intent extras: mobile, date, transaction ID, amount and
 * points left, each as a fixed label followed by the string passed in.
 */
package milalia.aur.android.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

/**
 * The receipt of a Paytm redeem, from the extras RedeemActivity passes.
 */
public class PaytmActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        Methods.toolbar(this, getResources().getString(R.string.withdraw));

        // Each value is read with getString and joined to its label, so a missing key shows as the
        // text null, for example Amount : Rs.null.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.tvMobile)).setText("Mobile : " + extras.getString("mobile"));
        ((TextView) findViewById(R.id.tvDateTime)).setText("Date : " + extras.getString("dateTime"));
        ((TextView) findViewById(R.id.tvTransactionId)).setText("Transaction ID : " + extras.getString("transactionId"));
        ((TextView) findViewById(R.id.tvAmount)).setText("Amount : Rs." + extras.getString("amount"));
        ((TextView) findViewById(R.id.tvPointsLeft)).setText("Points left : " + extras.getString("pointsLeft"));
    }
}
