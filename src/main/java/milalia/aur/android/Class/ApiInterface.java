/*
 * Declares the backend calls for Retrofit. The POST methods take their full path as @Url and send
 * their arguments as form fields named in @Field. getRecentPaymentApi uses a fixed relative path
 * instead. Every call returns the raw ResponseBody, which callers parse as JSON themselves.
 */
package milalia.aur.android.Class;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The backend's calls. Each path comes from native-lib and is resolved against the base URL; every
 * reply is read as JSON by the caller.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFullScreenVideoApi(@Url String url, @Field("category") String category, @Field("type") String type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postCategoryVideoApi(@Url String url, @Field("type") String type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postLanguageVideoApi(@Url String url, @Field("type") String type);

    /**
     * LoginActivity sends the Android secure ID as device_id, next to the trimmed mobile number
     * and e-mail.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postLoginApi(@Url String url, @Field("mobile") String mobile, @Field("device_id") String deviceId, @Field("email") String email);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postVerifyOtpApi(@Url String url, @Field("mobile") String mobile, @Field("otp") String otp);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postPointApi(@Url String url, @Field("point") String point, @Field("mobile") String mobile, @Field("type") String type);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postPaytmApi(@Url String url, @Field("MID") String mid, @Field("ORDER_ID") String orderId,
                                    @Field("CUST_ID") String custId, @Field("MOBILE_NO") String mobile, @Field("EMAIL") String email,
                                    @Field("CHANNEL_ID") String channelId, @Field("TXN_AMOUNT") String amount, @Field("WEBSITE") String website,
                                    @Field("INDUSTRY_TYPE_ID") String industryTypeId, @Field("CALLBACK_URL") String callbackUrl);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postPaytmCallBackApi(@Url String url, @Field("STATUS") String status, @Field("ORDERID") String orderId,
                                            @Field("TXNAMOUNT") String amount, @Field("TXNDATE") String date, @Field("TXNID") String txnId,
                                            @Field("mobile") String mobile, @Field("point") String point, @Field("CURRENCY") String currency);

    /**
     * Unlike the others this path is fixed in the annotation, so it always resolves against the
     * base URL.
     */
    @GET("api/recent_payments")
    Call<ResponseBody> getRecentPaymentApi();
}
