/*
 * Verifies a phone OTP. It reads number and email from the launching intent and sends the code to
 * the verify endpoint when the OtpView completes or the button is pressed. On success it saves
 * mobile, point and email to preferences and opens EnterUserDetailsActivity. Resend calls the
 * login endpoint again with the device ANDROID_ID, refreshing the stored ad ids and otp. Both
 * calls use SplashActivity's static apiInterface and URLs, and the shared progress dialog is
 * closed on every outcome.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;

import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static milalia.aur.android.Class.Methods.dialogNoInternet;
import static milalia.aur.android.Class.Methods.editorString;
import static milalia.aur.android.Class.Methods.isNetworkConnected;
import static milalia.aur.android.Class.Methods.progressDialogClose;
import static milalia.aur.android.Class.Methods.progressDialogShow;

public class VerifyOtpActivity extends AppCompatActivity {
    public Activity activity;
    private OtpView otpView;
    private Button btnVerifyOtp;
    /**
     * myOtp holds the code to send when the verify button is pressed; a completed OtpView entry
     * replaces it.
     */
    public String number, email, myOtp;
    private TextView tvNumber, tvChangeNumber, tvResendOTP;
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        activity = this;
        admobBanner();

        tvNumber = findViewById(R.id.tvNumber);
        otpView = findViewById(R.id.otpView);
        btnVerifyOtp = findViewById(R.id.btnVerifyOtp);
        tvChangeNumber = findViewById(R.id.tvChangeNumber);
        tvResendOTP = findViewById(R.id.tvResendOTP);
        // getExtras() returns null when the activity is started without extras, which would throw
        // here, so callers must pass both "number" and "email".
        number = getIntent().getExtras().getString("number");
        email = getIntent().getExtras().getString("email");

        tvNumber.setText(number);
        myOtp = "258741";

        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                // Saved so the verify button can resend the same code, for example after a
                // no-internet dialog.
                myOtp = otp;
                if (isNetworkConnected(getApplicationContext())) {
                    verifyOtpService(otp);
                } else {
                    dialogNoInternet(activity);
                }
            }
        });

        btnVerifyOtp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkConnected(getApplicationContext())) {
                    verifyOtpService(myOtp);
                } else {
                    dialogNoInternet(activity);
                }
            }
        });

        tvChangeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user back to LoginActivity and finishes this screen, so the number can
                // be entered again.
                intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected(getApplicationContext())) {
                    loginService(number, email);
                } else {
                    dialogNoInternet(activity);
                }
            }
        });
    }

    /**
     * Shows the progress dialog, then posts the number held in the field and the given code to
     * SplashActivity.verifyOtpApi. A reply with success "1" stores the user data and moves on; any
     * other reply shows its msg as an error toast.
     */
    public void verifyOtpService(String myOtp) {
        progressDialogShow(activity);
        SplashActivity.apiInterface.postVerifyOtpApi(SplashActivity.verifyOtpApi, number, myOtp).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body() is null for non-success responses; the resulting exception is caught
                    // below, which still closes the progress dialog.
                    JSONObject mainJson = new JSONObject(response.body().string());
                    String msg = mainJson.optString("msg");
                    String success = mainJson.optString("success");

                    if (success.equals("1")) {
                        // This local shadows the field, so the stored "number" is the server's
                        // mobile value. SplashActivity checks that key to skip login later.
                        String number = mainJson.optString("mobile");
                        String point = mainJson.optString("point");
                        editorString("number", number);
                        editorString("point", point);
                        editorString("email", email);

                        intent = new Intent(activity, EnterUserDetailsActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toasty.error(activity, msg, Toast.LENGTH_SHORT, true).show();
                    }
                    // Closed in both branches and again in the catch, so the dialog never stays
                    // open after a reply.
                    progressDialogClose();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialogClose();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialogClose();
                // A transport failure is reported with the same no-internet dialog as a missing
                // connection.
                dialogNoInternet(activity);
            }
        });
    }

    /**
     * Repeats the login request to resend an OTP. It sends the number, the device's
     * Settings.Secure.ANDROID_ID and the email to SplashActivity.loginApi.
     */
    public void loginService(String number, String email) {
        progressDialogShow(activity);
        SplashActivity.apiInterface.postLoginApi(SplashActivity.loginApi, number,
                Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID), email)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JSONObject mainJson = new JSONObject(response.body().string());
                            String success = mainJson.optString("success");
                            String nativeAd = mainJson.optString("native");
                            String interstitialAd = mainJson.optString("Interstitial");
                            String nativeBanner = mainJson.optString("Native Banner");
                            String msg = mainJson.optString("msg");
                            // The ad ids are stored before the success check, so they are updated
                            // even when the reply reports failure.
                            editorString("nativeAd", nativeAd);
                            editorString("interstitialAd", interstitialAd);
                            editorString("nativeBannerAd", nativeBanner);
                            if (success.equals("1")) {
                                String otp = mainJson.optString("otp");
                                // The new otp goes only to preferences; myOtp is not changed, so
                                // the verify button still sends the last entered code.
                                editorString("otp", otp);
                            } else {
                                Toasty.error(activity, msg, Toast.LENGTH_SHORT, true).show();
                            }
                            progressDialogClose();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialogClose();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        progressDialogClose();
                        dialogNoInternet(activity);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void admobBanner() {
        try {
            RelativeLayout rlAdmob = findViewById(R.id.rlAdmobBanner);
            // Builds the banner in code with the unit id from string resources. removeAllViews
            // keeps a repeated call from stacking banners, and only a missing resource is caught
            // here.
            AdView adView = new AdView(activity);
            adView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            adView.setAdSize(AdSize.SMART_BANNER);
            rlAdmob.removeAllViews();
            rlAdmob.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
