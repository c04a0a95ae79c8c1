/*
 * Logs the user in by mobile number. The button checks the number and the network, then
 * loginService posts the number, e-mail and device ID. A reply with success 1 stores the OTP,
 * opens VerifyOtpActivity with number and email extras, and finishes this screen. Any other reply
 * shows its msg as an error toast. The ad keys in the reply are stored whenever the reply parses.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static milalia.aur.android.Class.Methods.editorString;
import static milalia.aur.android.Class.Methods.progressDialogClose;
import static milalia.aur.android.Class.Methods.progressDialogShow;

/**
 * Takes the mobile number and e-mail, has the backend issue an OTP and opens VerifyOtpActivity.
 */
public class LoginActivity extends AppCompatActivity {

    public Activity activity;
    private EditText etNumber, etEmail;
    private Button btnLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;

        etNumber = findViewById(R.id.etNumber);
        etEmail = findViewById(R.id.etEmail);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(btnLogin);
                String number = etNumber.getText().toString().trim();
                // matches needs the whole trimmed text to be exactly ten ASCII digits: 9876543210
                // passes, while +919876543210 or 98765 43210 get a field error.
                if (!number.matches("[0-9]{10}")) {
                    etNumber.setError("Enter your 10 digit mobile number");
                } else if (!Methods.isNetworkConnected(getApplicationContext())) {
                    Methods.dialogNoInternet(activity);
                } else {
                    loginService(number, etEmail.getText().toString().trim());
                }
            }
        });
    }

    public void loginService(final String number, final String email) {
        progressDialogShow(activity);
        // The Settings.Secure ANDROID_ID is sent as device_id. The e-mail is sent trimmed but
        // unchecked, and it may be empty.
        SplashActivity.apiInterface.postLoginApi(SplashActivity.loginApi, number,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), email)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JSONObject mainJson = new JSONObject(response.body().string());
                            // These three are saved before success is checked, so a refused login
                            // still updates them; a key missing from the reply is stored as an
                            // empty string.
                            editorString("nativeAd", mainJson.optString("native"));
                            editorString("interstitialAd", mainJson.optString("Interstitial"));
                            editorString("nativeBannerAd", mainJson.optString("Native Banner"));
                            progressDialogClose();
                            // optString turns a JSON number 1 into the text 1 as well, so this
                            // check holds whether the reply sends 1 or "1".
                            if (mainJson.optString("success").equals("1")) {
                                editorString("otp", mainJson.optString("otp"));
                                Intent intent = new Intent(activity, VerifyOtpActivity.class);
                                intent.putExtra("number", number);
                                intent.putExtra("email", email);
                                startActivity(intent);
                                // finish() removes this screen, so Back from the OTP screen does
                                // not return to the login form.
                                finish();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            } else {
                                Toasty.error(activity, mainJson.optString("msg"), Toast.LENGTH_SHORT, true).show();
                            }
                        } catch (Exception e) {
                            // A null body, for example from an HTTP error status, or invalid JSON
                            // lands here. The dialog is closed but no message appears, and the
                            // user stays on this screen.
                            e.printStackTrace();
                            progressDialogClose();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Retrofit calls onFailure only when no HTTP reply arrived, such as no
                        // connection or a timeout; any reply, even an error status, goes to
                        // onResponse.
                        progressDialogClose();
                        Methods.dialogNoInternet(activity);
                    }
                });
    }
}
