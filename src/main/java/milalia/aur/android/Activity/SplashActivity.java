/*
 * Acts as the app's entry screen. It loads a native library, fills the static endpoint strings
 * from its native methods, builds the shared Retrofit interface and starts fetching the
 * full-screen video list, all before the user does anything. The start button stays hidden until
 * the storage and camera permissions are granted. Its click then routes by network state and
 * stored preferences to the agreement dialog, login, user-details or dashboard screen. Other
 * activities read apiInterface and the endpoint fields statically, so they rely on this onCreate
 * having run earlier in the same process.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import milalia.aur.android.Adapter.VideoDetails;
import milalia.aur.android.Class.ApiClient;
import milalia.aur.android.Class.ApiInterface;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static milalia.aur.android.Class.Methods.dialogNoInternet;
import static milalia.aur.android.Class.Methods.editorBoolean;
import static milalia.aur.android.Class.Methods.getIsAppOpenFirstTime;
import static milalia.aur.android.Class.Methods.isNetworkConnected;
import static milalia.aur.android.Class.Methods.sharedPreferences;

public class SplashActivity extends AppCompatActivity {

    static {
        // The native methods at the bottom of the class need this library. The static initializer
        // loads it once, when the class is first initialized, so it is in place before onCreate
        // calls them.
        System.loadLibrary("native-lib");
    }

    public Activity activity;
    public ImageView btnGetStart;
    /**
     * Set in onCreate and read statically by other screens; VerifyOtpActivity, for instance, calls
     * apiInterface with loginApi and verifyOtpApi. These fields stay null until a SplashActivity
     * has been created in the current process.
     */
    public static ApiInterface apiInterface;
    public static String baseUrl, pointApi, fullScreenVideoAPI, categoryVideoAPI,
            languageVideoAPI, loginApi, verifyOtpApi;
    /**
     * Only listFullScreen is filled in this class, by fullScreenVideos. Because the lists are
     * static, they outlive this activity and are shared with any code that reads them.
     */
    public static ArrayList<VideoDetails>
            catBirthday = new ArrayList<>(), catCute = new ArrayList<>(), catEmotional = new ArrayList<>(),
            catFunny = new ArrayList<>(), catGujarati = new ArrayList<>(), catHeartBroken = new ArrayList<>(),
            catHindi = new ArrayList<>(), catLove = new ArrayList<>(), catRomantic = new ArrayList<>(),
            catSad = new ArrayList<>(), catTrending = new ArrayList<>(), catWedding = new ArrayList<>(),
            langBengali = new ArrayList<>(), langEnglish = new ArrayList<>(), langGujarati = new ArrayList<>(),
            langHindi = new ArrayList<>(), langKanada = new ArrayList<>(), langKashmiri = new ArrayList<>(),
            langMalayalam = new ArrayList<>(), langMarathi = new ArrayList<>(), langPunjabi = new ArrayList<>(),
            langSindhi = new ArrayList<>(), langTamil = new ArrayList<>(), langTelugu = new ArrayList<>(),
            langUrdu = new ArrayList<>(), listFullScreen = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        InterAd.getInstance().loadintertialads(this);
        FbAd.getInstance().loadintertialads(this);
        activity = this;
        btnGetStart = findViewById(R.id.btnGetStart);
        baseUrl = BaseUrlFromJNI();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        pointApi = PointAPIFromJNI();
        fullScreenVideoAPI = FullScreenVideoAPIFromJNI();
        categoryVideoAPI = CategoryVideoAPIFromJNI();
        languageVideoAPI = LanguageVideoAPIFromJNI();
        loginApi = LoginAPIFromJNI();
        verifyOtpApi = VerifyOtpApiFromJNI();
        // Must follow the assignments above: the request uses both apiInterface and
        // fullScreenVideoAPI, which are null before them.
        fullScreenVideos();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Hidden until onGranted runs, so a user who denies the permissions never sees the button
        // and cannot continue past this screen.
        btnGetStart.setVisibility(View.GONE);
        // Only onGranted is overridden, so a denial changes nothing on screen.
        Permissions.check(activity, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA}, "storage permissions are required because...", new Permissions.Options().setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info"), new PermissionHandler() {
            @Override
            public void onGranted() {
                btnGetStart.setVisibility(View.VISIBLE);
                findViewById(R.id.tvGetStart).setVisibility(View.VISIBLE);
                Methods.bounceContinue(btnGetStart);
            }
        });

        // Checks run in a fixed order: network first, then the first-open flag, then the stored
        // "number" and "name" keys. For example, with a connection, the first-open flag cleared,
        // "number" stored and no "name", the user lands on EnterUserDetailsActivity.
        btnGetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(btnGetStart);

                if (!isNetworkConnected(getApplicationContext())) {
                    dialogNoInternet(activity);
                } else if (getIsAppOpenFirstTime()) {
                    userAgreementDialog();
                } else if (sharedPreferences().contains("number")) {
                    if (sharedPreferences().contains("name")) {
                        startActivity(new Intent(activity, DashboardActivity.class));
                        // finish removes the splash from the back stack, so pressing back on the
                        // next screen does not return here.
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        startActivity(new Intent(activity, EnterUserDetailsActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable agreement dialog. Declining closes the dialog and finishes the
     * activity. Agreeing works only when the checkbox is ticked, then clears the first-open flag
     * and opens LoginActivity. Any exception while building the dialog is printed, and no dialog
     * appears.
     */
    public void userAgreementDialog() {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_user_agreement, findViewById(android.R.id.content), false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons
            // close it.
            alertDialog.setCancelable(false);
            alertDialog.show();

            final CheckBox chkAgree = dialogView.findViewById(R.id.chkAgree);
            TextView tvAgree = dialogView.findViewById(R.id.tvAgree);
            Button btnDecline = dialogView.findViewById(R.id.btnDecline);
            Button btnAgree = dialogView.findViewById(R.id.btnAgree);

            // Makes any links inside tvAgree respond to taps.
            tvAgree.setMovementMethod(LinkMovementMethod.getInstance());

            btnDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });

            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chkAgree.isChecked()) {
                        alertDialog.dismiss();
                        // Written before leaving, so the next start-button click skips this dialog
                        // and goes by the stored login keys.
                        editorBoolean("isAppOpenFirstTime", false);
                        startActivity(new Intent(activity, LoginActivity.class));
                        finish();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else {
                        Toasty.error(activity, "Agree Terms & Condition to continue.", Toast.LENGTH_SHORT, true).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts asynchronously to the full-screen video endpoint and rebuilds listFullScreen from the
     * "data" array of the JSON reply. Each element becomes a VideoDetails with id, video URL,
     * thumbnail URL and size.
     */
    public void fullScreenVideos() {
        apiInterface.postFullScreenVideoApi(fullScreenVideoAPI, "Full_Screen_Video_Status", "string").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    System.out.println("HHH..." + response);
                    // body() is null for non-success responses, so the call throws and lands in
                    // the catch below. The body stream can be read only once.
                    String status = response.body().string();
                    JSONObject mainJson = new JSONObject(status);
                    JSONArray jsonArray = mainJson.getJSONArray("data");
                    // Cleared before refilling, so a repeated call does not duplicate entries. If
                    // parsing fails midway, the list keeps only the items added so far.
                    listFullScreen.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // optString does not throw on a missing key, so an incomplete element
                        // still produces an item.
                        String id = jsonObject.optString("id");
                        String videourl = jsonObject.optString("videourl");
                        String thumburl = jsonObject.optString("thumburl");
                        String videosize = jsonObject.optString("videosize");

                        VideoDetails item = new VideoDetails();
                        item.setVideoId(id);
                        item.setVideoUrl(videourl);
                        item.setThumbUrl(thumburl);
                        item.setVideoSize(videosize);

                        listFullScreen.add(item);
                    }
                    // Reached only when every element parsed, so the flag is never set after a
                    // partial or failed load.
                    AppController.isFullScreenApiLoaded = true;
                } catch (Exception e) {
                    System.out.println("" + e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the right-side animations, the reverse of the left-side ones used when moving
        // forward.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * These return the endpoint strings from the native library; onCreate stores the results in
     * the static fields above.
     */
    public native String BaseUrlFromJNI();

    public native String PointAPIFromJNI();

    public native String FullScreenVideoAPIFromJNI();

    public native String CategoryVideoAPIFromJNI();

    public native String LanguageVideoAPIFromJNI();

    public native String LoginAPIFromJNI();

    public native String VerifyOtpApiFromJNI();
}
