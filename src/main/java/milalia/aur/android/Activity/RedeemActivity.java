/*
 * Lets the user turn stored reward points into a cash payout through the Paytm payment SDK, in
 * fixed amounts from Rs.300 to Rs.1100 at five points per rupee. onCreate loads merchant values
 * from the native library and user details from Methods, wires every control to onClick, and
 * preselects Paytm and Rs.300. Pressing redeem checks the balance, builds an order id and posts
 * the order to the server to get a checksum. It then starts the SDK transaction, copies the SDK's
 * reply into fields, and paytmDataCallBack reports a successful one to the server before opening
 * PaytmActivity.
 */
package milalia.aur.android.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import milalia.aur.android.Class.Methods;
import milalia.aur.android.R;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for all of its own controls, so onClick tells them apart by view id
 * rather than by separate listener objects.
 */
public class RedeemActivity extends AppCompatActivity implements View.OnClickListener {

    public Activity activity;
    private ImageView imgPaypal, imgPaytm;
    private LinearLayout llPaymentMethod, llAmount;
    private TextView tvPoint, tvHelp;
    private TextView tv300, tv400, tv500, tv600, tv700, tv800, tv900, tv1000, tv1100;
    private Button btnRedeem;
    /**
     * Payout in rupees for the current selection; the 150 here is replaced by 300 when onCreate
     * simulates a tap on tv300.
     */
    private int amount = 150;
    /**
     * Only "paytm" lets a redeem go ahead; the PayPal button never changes this value.
     */
    private String paymentMethod = "paytm";
    /**
     * Merchant and customer values shared by paytmDataPost, which sends them to the server and
     * then into the SDK order, so both carry the same values.
     */
    String strMID, strCUST_ID, strCHANNEL_ID, strMOBILE_NO, strWEBSITE, strINDUSTRY_TYPE_ID, strEMAIL = "", strGenerateCheck;
    /**
     * strPoint holds the points the current redeem will cost; it is set in onClick and later sent
     * to the server by paytmDataCallBack.
     */
    String strCALLBACK_URL, strORDER_ID = "orderID", strPoint = "50";
    String strTXN_AMOUNT = "1";
    /**
     * Filled from the SDK's transaction reply in onTransactionResponse and read by
     * paytmDataCallBack, so they only hold values after a transaction has come back.
     */
    String strSTATUS, strTXNAMOUNT, strTXNDATE, strTXNID, strORDERID, strCURRENCY, strPaytmReply;
    Button tvBup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem);
        activity = RedeemActivity.this;
        Methods.toolbar(activity, getResources().getString(R.string.withdraw));

        // A failure while placing the banner is printed and ignored, so the redeem screen still
        // opens.
        try {
            facebookNativeBannerAd();
        } catch (Exception eee) {
            System.out.println("" + eee.toString());
        }

        strMOBILE_NO = Methods.getNumber();
        strMID = Methods.getMID();

        // These come from native-lib, which the static block loads before any instance of this
        // class can exist.
        strCUST_ID = CUSTIDFromJNI();
        strCHANNEL_ID = CHANNELIDFromJNI();
        strWEBSITE = WEBSITEFromJNI();
        strINDUSTRY_TYPE_ID = INDUSTRYTYPEIDFromJNI();
        strGenerateCheck = generateChecksumFromJNI();
        strEMAIL = Methods.getEmail();

        tvPoint = findViewById(R.id.tvPoint);
        imgPaytm = findViewById(R.id.imgPaytm);
        imgPaypal = findViewById(R.id.imgPaypal);
        llPaymentMethod = findViewById(R.id.llPaymentMethod);
        llAmount = findViewById(R.id.llAmount);
        tvHelp = findViewById(R.id.tvHelp);
        tv300 = findViewById(R.id.tv300);
        tv400 = findViewById(R.id.tv400);
        tv500 = findViewById(R.id.tv500);
        tv600 = findViewById(R.id.tv600);
        tv700 = findViewById(R.id.tv700);
        tv800 = findViewById(R.id.tv800);
        tv900 = findViewById(R.id.tv900);
        tv1000 = findViewById(R.id.tv1000);
        tv1100 = findViewById(R.id.tv1100);
        btnRedeem = findViewById(R.id.btnRedeem);

        // Shows the balance as Methods returns it; the same string is parsed as an integer when
        // redeem is pressed.
        tvPoint.setText(Methods.getPoints());

        imgPaytm.setOnClickListener(this);
        imgPaypal.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tv300.setOnClickListener(this);
        tv400.setOnClickListener(this);
        tv500.setOnClickListener(this);
        tv600.setOnClickListener(this);
        tv700.setOnClickListener(this);
        tv800.setOnClickListener(this);
        tv900.setOnClickListener(this);
        tv1000.setOnClickListener(this);
        tv1100.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);

        // Must come after the listeners are set, because callOnClick only runs an attached
        // listener; it marks Paytm and Rs.300 as selected through the same path as a real tap.
        imgPaytm.callOnClick();
        tv300.callOnClick();

    }

    /**
     * Walks only the direct children of llPaymentMethod, giving the passed ImageView the blue
     * background and every other ImageView the white one; children of other types keep their
     * style.
     */
    public void setPaymentMethodBackground(ImageView textViewImage) {
        int i = 0;
        while (i < llPaymentMethod.getChildCount()) {

            try {
                View view = llPaymentMethod.getChildAt(i);
                if (view instanceof ImageView) {
                    if (view == textViewImage) {
                        view.setBackgroundResource(R.drawable.ic_button_blue);
                    } else {
                        view.setBackgroundResource(R.drawable.ic_button_white);
                    }
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                // Leaves the loop at once, so children after the failing one keep their previous
                // background.
                return;
            }
        }
    }

    /**
     * llAmount is expected to hold rows of LinearLayouts that each contain amount TextViews; only
     * that second level is searched, and any view placed directly in llAmount is skipped.
     */
    public void setAmountBackground(TextView textViewImage) {
        int i = 0;
        while (i < llAmount.getChildCount()) {

            try {
                View view = llAmount.getChildAt(i);
                if (view instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) view;
                    for (int j = 0; j < linearLayout.getChildCount(); j++) {
                        View subs = linearLayout.getChildAt(j);
                        if (subs instanceof TextView) {
                            // Identity comparison: only the exact view that was tapped is
                            // highlighted, the rest are reset to white with black text.
                            if (subs == textViewImage) {
                                subs.setBackgroundResource(R.drawable.ic_button_blue);
                                ((TextView) subs).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                            } else {
                                subs.setBackgroundResource(R.drawable.ic_button_white);
                                ((TextView) subs).setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                    }
                }
                i++;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgPaytm:
                Methods.bounceClick(imgPaytm);
                setPaymentMethodBackground(imgPaytm);
                paymentMethod = "paytm";
                break;

            // Only plays the bounce and shows a toast; the selected method and highlight stay on
            // Paytm.
            case R.id.imgPaypal:
                Methods.bounceClick(imgPaypal);
                Toasty.info(activity, "Coming soon.", Toast.LENGTH_SHORT, true).show();
                break;

            case R.id.tvHelp:
                Methods.bounceClick(tvHelp);
                // The table shown to the user matches the five-points-per-rupee rule used when
                // redeeming, for example 1500 points for Rs.300.
                Methods.dialogCommon(activity, "Help", "1500 Points = Rs.300\n2000 Points = Rs.400\n2500 Points = Rs.500\n3000 Points = Rs.600\n3500 Points = Rs.700\n4000 Points = Rs.800\n4500 Points = Rs.900\n5000 Points = Rs.1000\n5500 Points = Rs.1100");
                break;

            // Each amount case highlights its own TextView and stores the rupee value; the point
            // cost is not worked out until redeem is pressed.
            case R.id.tv300:
                Methods.bounceClick(tv300);
                setAmountBackground(tv300);
                amount = 300;
                break;

            case R.id.tv400:
                Methods.bounceClick(tv400);
                setAmountBackground(tv400);
                amount = 400;
                break;

            case R.id.tv500:
                Methods.bounceClick(tv500);
                setAmountBackground(tv500);
                amount = 500;
                break;

            case R.id.tv600:
                Methods.bounceClick(tv600);
                setAmountBackground(tv600);
                amount = 600;
                break;

            case R.id.tv700:
                Methods.bounceClick(tv700);
                setAmountBackground(tv700);
                amount = 700;
                break;

            case R.id.tv800:
                Methods.bounceClick(tv800);
                setAmountBackground(tv800);
                amount = 800;
                break;

            case R.id.tv900:
                Methods.bounceClick(tv900);
                setAmountBackground(tv900);
                amount = 900;
                break;

            case R.id.tv1000:
                Methods.bounceClick(tv1000);
                setAmountBackground(tv1000);
                amount = 1000;
                break;

            case R.id.tv1100:
                Methods.bounceClick(tv1100);
                setAmountBackground(tv1100);
                amount = 1100;
                break;

            case R.id.btnRedeem:
                try {
                    Methods.bounceClick(btnRedeem);
                    if (paymentMethod.equals("paytm")) {
                        // Five points per rupee: Rs.300 costs 1500 points and Rs.1100 costs 5500.
                        int point = amount * 5;
                        // If the stored balance is not an integer, parseInt throws
                        // NumberFormatException, which the catch below only prints, so the tap
                        // gives no feedback.
                        if (Integer.parseInt(Methods.getPoints()) >= point) {
                            strTXN_AMOUNT = String.valueOf(amount);
                            strPoint = String.valueOf(point);
                            long orderId = System.currentTimeMillis();
                            Random random = new Random(System.currentTimeMillis());
                            // String concatenation left to right makes each part text: with
                            // orderId 123456, nextInt(2) returning 0 and nextInt(10000) returning
                            // 42, the id is "orderID" + "123456" + "10000" + "42" =
                            // "orderID1234561000042".
                            strORDER_ID = "orderID" + orderId + (random.nextInt(2) + 1) * 10000 + random.nextInt(10000);
                            // The callback URL is the native base string with this order id
                            // appended, so each order has its own URL.
                            strCALLBACK_URL = CALLBACKURLFromJNI()+strORDER_ID;
                            // Runs asynchronously; onClick returns before any reply, and nothing
                            // stops a second tap from starting another order.
                            paytmDataPost(strORDER_ID, strTXN_AMOUNT, strCALLBACK_URL);
                        } else {
                            // The points stay unchanged and no request is sent.
                            Methods.dialogCommon(activity, "Insufficient Points", "You don't have sufficient points to redeem.");
                        }

                    } else {
                        Toasty.info(activity, "Here is some info for you.", Toast.LENGTH_SHORT, true).show();
                    }


                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Runs in two steps: the server call returns a checksum for these parameters, then the same
     * values plus that checksum go to the Paytm SDK as an order. The amount, order id and URL come
     * in as arguments, while the other values are read from fields set in onCreate.
     */
    private void paytmDataPost(final String strOrderID, final String TXNAMOUNT, final String strCALLBACKURL) {
        SplashActivity.apiInterface.postPaytmApi(strGenerateCheck, strMID, strOrderID,
                strCUST_ID, strMOBILE_NO, strEMAIL, strCHANNEL_ID, TXNAMOUNT, strWEBSITE,
                strINDUSTRY_TYPE_ID, strCALLBACKURL).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A missing body or a body that is not JSON throws here, and the outer catch
                    // only prints it, so the payment screen never opens.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    System.out.println("onResponsePaytem...........................................1" + jsonObject.toString());
                    // optString yields an empty string when the server leaves out CHECKSUMHASH,
                    // and the order is still sent with that empty value.
                    String strCHECKSUMHASH = jsonObject.optString("CHECKSUMHASH");

                    // Uses the SDK's production service, so transactions started here are live
                    // ones.
                    PaytmPGService Service = PaytmPGService.getProductionService();

                    // Keys must match the ones sent to the server for the checksum, because the
                    // checksum is computed over those values.
                    Map<String, String> paramMap = new HashMap<String, String>();
                    paramMap.put("MID", strMID);
                    paramMap.put("ORDER_ID", strOrderID);
                    paramMap.put("CUST_ID", strCUST_ID);
                    paramMap.put("MOBILE_NO", strMOBILE_NO);
                    paramMap.put("EMAIL", strEMAIL);
                    paramMap.put("CHANNEL_ID", strCHANNEL_ID);
                    paramMap.put("TXN_AMOUNT", TXNAMOUNT);
                    paramMap.put("WEBSITE", strWEBSITE);
                    paramMap.put("INDUSTRY_TYPE_ID", strINDUSTRY_TYPE_ID);
                    paramMap.put("CALLBACK_URL", strCALLBACKURL);
                    paramMap.put("CHECKSUMHASH", strCHECKSUMHASH);

                    // The cast succeeds because paramMap was created as a HashMap.
                    PaytmOrder Order = new PaytmOrder((HashMap<String, String>) paramMap);

                    // initialize is passed null for the second argument; it must run before
                    // startPaymentTransaction.
                    Service.initialize(Order, null);


                    // start payment service call here
                    Service.startPaymentTransaction(activity, true, true, new PaytmPaymentTransactionCallback() {
                        @Override
                        public void onTransactionResponse(Bundle inResponse) {
                            try {
                                System.out.println("onResponsePaytem...........................................2" + inResponse.toString());
                                // Copies every entry of the SDK's Bundle into a JSONObject so
                                // fields can be read with optString, which gives an empty string
                                // for a missing key.
                                JSONObject object = new JSONObject();
                                Set<String> keys = inResponse.keySet();
                                for (String key : keys) {
                                    // A value that JSONObject rejects is skipped silently, leaving
                                    // that key out and the rest of the reply intact.
                                    try {
                                        object.put(key, inResponse.get(key));
                                    } catch (JSONException e) {
                                    }
                                }
                                // Stored in fields so paytmDataCallBack can read them; STATUS is
                                // never null here, at worst the empty string.
                                strSTATUS = object.optString("STATUS");
                                strTXNAMOUNT = object.optString("TXNAMOUNT");
                                strTXNDATE = object.optString("TXNDATE");
                                strTXNID = object.optString("TXNID");
                                strORDERID = object.optString("ORDERID");
                                strCURRENCY = object.optString("CURRENCY");
                                // Called before the reply is shown so the server report goes out
                                // first.
                                paytmDataCallBack(object);
                                tvBup.setText("" + object);
                            } catch (Exception eee) {
                                System.out.println("" + eee.toString());
                            }
                        }

                        @Override
                        public void networkNotAvailable() {
                        }

                        @Override
                        public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                        }

                        @Override
                        public void clientAuthenticationFailed(String inErrorMessage) {
                        }

                        @Override
                        public void someUIErrorOccurred(String inErrorMessage) {
                        }

                        @Override
                        public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        }

                        @Override
                        public void onBackPressedCancelTransaction() {

                        }
                    });
                } catch (Exception eee) {
                    System.out.println("" + eee.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Reports a successful transaction to the server, which returns the new point balance; that
     * balance is saved through Methods and shown on PaytmActivity. The object parameter is not
     * read; the values come from the fields set in onTransactionResponse.
     */
    public void paytmDataCallBack(JSONObject object) {
        try {
            // The native string is sent as the first field of the callback request.
            strPaytmReply = paytmReplyFromJNI();
            // Any status other than TXN_SUCCESS sends nothing, so points are only reported as
            // spent for a success.
            if (strSTATUS.equals("TXN_SUCCESS")) {
                // strPoint carries the cost computed when redeem was pressed, for example 1500 for
                // Rs.300.
                SplashActivity.apiInterface.postPaytmCallBackApi(strPaytmReply, strSTATUS,
                        strORDERID, strTXNAMOUNT, strTXNDATE, strTXNID, strMOBILE_NO, strPoint, strCURRENCY)
                        .enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                // An error status carries no body to read.
                                if (response.body() == null) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    // optString gives an empty string when the reply has no
                                    // "point" key, and that empty value is still saved and shown.
                                    String point = jsonObject.optString("point");
                                    // Saves the balance under "point"; this is the value
                                    // Methods.getPoints is parsed from on the next redeem.
                                    Methods.editorString("point", point);
                                    // PaytmActivity receives the receipt details; finish then
                                    // takes this screen out of the back stack, so going back does
                                    // not return to it.
                                    Intent intent = new Intent(activity, PaytmActivity.class);
                                    intent.putExtra("mobile", strMOBILE_NO);
                                    intent.putExtra("dateTime", strTXNDATE);
                                    intent.putExtra("transactionId", strTXNID);
                                    intent.putExtra("amount", strTXNAMOUNT);
                                    intent.putExtra("pointsLeft", point);
                                    startActivity(intent);
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });
            }
        } catch (Exception eee) {
            System.out.println("" + eee.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the slide-out animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Despite its name this places an AdMob smart banner, not a Facebook one, in
     * rlFacebookNativeBanner, first clearing anything already there.
     */
    public void facebookNativeBannerAd() {
        try {
            RelativeLayout relativeLayout = findViewById(R.id.rlFacebookNativeBanner);
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            relativeLayout.removeAllViews();
            relativeLayout.addView(mAdView);
            // A plain request with no targeting; the banner fills in whenever loadAd completes.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same steps as facebookNativeBannerAd on the same container, so calling it replaces
     * that banner.
     */
    public void admobBanner() {
        try {
            RelativeLayout relativeLayout = findViewById(R.id.rlFacebookNativeBanner);
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
            mAdView.setAdUnitId(activity.getResources().getString(R.string.Admob_Banner));
            mAdView.setAdSize(AdSize.SMART_BANNER);
            relativeLayout.removeAllViews();
            relativeLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    static {
        // Runs once when the class is initialized, before onCreate can call any of the native
        // methods below; if the library cannot be loaded the class cannot be used.
        System.loadLibrary("native-lib");
    }

    /**
     * Each of these returns a string from native-lib that is sent in the Paytm requests as shown
     * above.
     */
    public native String paytmReplyFromJNI();

    public native String WEBSITEFromJNI();

    public native String CALLBACKURLFromJNI();

    public native String INDUSTRYTYPEIDFromJNI();

    public native String generateChecksumFromJNI();

    public native String CUSTIDFromJNI();

    public native String CHANNELIDFromJNI();
}
