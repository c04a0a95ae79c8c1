/*
 * Shows one payment passed in Intent extras. Glide loads the photo and circle-crops it, and the
 * name, amount, phone and transaction ID go into their text views, with Rs. and Transaction ID
 * labels added to two of them.
 */
package milalia.aur.android.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

/**
 * Details of one recent payment, from the extras the Dashboard passes.
 */
public class RecentPaymentUserActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_payment_user);
        Methods.toolbar(this, "Recent Payment");

        Bundle extras = getIntent().getExtras();
        // Glide fetches the photo off the main thread and sets it into the view when it arrives,
        // so the text may show before the image.
        Glide.with(this).load(extras.getString("photo")).apply(RequestOptions.circleCropTransform())
                .into((ImageView) findViewById(R.id.imgPhoto));
        ((TextView) findViewById(R.id.tvName)).setText(extras.getString("name"));
        ((TextView) findViewById(R.id.tvAmount)).setText("Rs." + extras.getString("amount"));
        ((TextView) findViewById(R.id.tvPhone)).setText(extras.getString("phone"));
        ((TextView) findViewById(R.id.tvTransaction)).setText("Transaction ID : " + extras.getString("transaction"));
    }
}
