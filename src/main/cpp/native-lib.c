/*
 * native-lib: the backend's base URL, its endpoint paths and the Paytm request values that
 * SplashActivity and RedeemActivity ask for. The base URL is the setting "backend.url" (a Java
 * system property) and defaults to this machine; the paths are relative to it.
 */
#include <jni.h>

static const char *DEFAULT_BASE_URL = "http://localhost:8080/";

static jstring text(JNIEnv *env, const char *value) {
    return (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL
Java_milalia_aur_android_Activity_SplashActivity_BaseUrlFromJNI(JNIEnv *env, jobject thiz) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            text(env, "backend.url"), text(env, DEFAULT_BASE_URL));
}

#define VALUE(activity, name, value) \
    JNIEXPORT jstring JNICALL \
    Java_milalia_aur_android_Activity_##activity##_##name(JNIEnv *env, jobject thiz) { \
        return text(env, value); \
    }

VALUE(SplashActivity, PointAPIFromJNI, "api/point")
VALUE(SplashActivity, FullScreenVideoAPIFromJNI, "api/fullscreen")
VALUE(SplashActivity, CategoryVideoAPIFromJNI, "api/category")
VALUE(SplashActivity, LanguageVideoAPIFromJNI, "api/language")
VALUE(SplashActivity, LoginAPIFromJNI, "api/login")
VALUE(SplashActivity, VerifyOtpApiFromJNI, "api/verify_otp")

VALUE(RedeemActivity, generateChecksumFromJNI, "api/paytm/checksum")
VALUE(RedeemActivity, paytmReplyFromJNI, "api/paytm/reply")
VALUE(RedeemActivity, CALLBACKURLFromJNI, "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=")
VALUE(RedeemActivity, CUSTIDFromJNI, "CUST0001")
VALUE(RedeemActivity, CHANNELIDFromJNI, "WAP")
VALUE(RedeemActivity, WEBSITEFromJNI, "DEFAULT")
VALUE(RedeemActivity, INDUSTRYTYPEIDFromJNI, "Retail")
