/*
 * Shows one offer task. With a connection, the install button shows an interstitial through
 * InterAd. Its callback adds VIDEO_POINT to the wallet, increments the stored videoCount, saves
 * today's date under "curr_date" and sets CompleteClick. When the screen resumes, onResume checks
 * that static flag and shows a completion dialog whose OK button leaves the screen.
 */
package milalia.aur.android.Activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;
import milalia.aur.android.constants.SharedPref;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Todaytask extends AppCompatActivity {

    Button btn_install;
    static Dialog dialog;
    ImageView img_back;
    /**
     * Static, so the flags survive across instances. CompleteClick is set to 1 in the ad callback
     * and reset in onResume, so the completion dialog appears once per completed task.
     */
    public static int CompleteClick = 0, CompleteDownload = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todaytask);
        btn_install = findViewById(R.id.btn_install);
        img_back = findViewById(R.id.img_back);


        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!InterAd.getInstance().isInternetOn(Todaytask.this)) {
                    InterAd.getInstance().alert(Todaytask.this);
                } else {

                    InterAd.getInstance().displayInterstitial(Todaytask.this, new InterAd.MyCallback() {
                        @Override
                        public void callbackCall() {
                            // parseInt throws NumberFormatException if the stored count is not
                            // numeric, and nothing here catches it. A stored "4" becomes "5".
                            int currVideoCount = Integer.parseInt(Methods.getVideoCount());
                            int updatedVideoCount = currVideoCount + 1;

                            // VIDEO_POINT is a string, parsed here for the wallet and shown
                            // unparsed in the toast below.
                            Methods.addPoint(Integer.parseInt(Methods.VIDEO_POINT));
                            Methods.editorString("videoCount", String.valueOf(updatedVideoCount));

                            String updatedCoin = Methods.VIDEO_POINT;

                            Toasty.success(Todaytask.this, updatedCoin + (" points credited to your wallet."), Toast.LENGTH_SHORT, true).show();
                            CompleteClick = 1;
                            // The stored text has the full English month name, the day without a
                            // leading zero and a four-digit year.
                            SharedPref.setString(Todaytask.this, "curr_date", new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()));
                        }
                    });
                }
            }
        });


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CompleteClick == 1) {
            // Reset before the dialog is shown, so a later resume does not show it again.
            CompleteClick = 0;
            CompleteDownload = 0;
            GameDialogComplete("Your today's \"Offer\" task completed! \nPlease visit tomorrow to get more offer and get more coin");
        }
    }

    public void GameDialogComplete(String s) {
        try {
            // Kept in a static field that each call replaces; the OK handler dismisses whichever
            // dialog is current.
            dialog = new Dialog(this, R.style.AppTheme);
            dialog.setContentView(R.layout.app_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA1C1C1C")));
            dialog.setTitle("");
            dialog.setCancelable(false);

            TextView lblMessage = dialog.findViewById(R.id.lblMessage);
            Button btnOk = dialog.findViewById(R.id.btnOk);
            TextView txt = dialog.findViewById(R.id.lblTitle);

            txt.setText("Completed");
            lblMessage.setText(s);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // After the dialog is dismissed, the default back handling finishes this
                    // screen.
                    onBackPressed();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
