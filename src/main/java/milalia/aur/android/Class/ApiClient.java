/*
 * Builds a new Retrofit instance on each call. Paths resolve against SplashActivity.baseUrl, and
 * callbacks are delivered through a main-thread Handler.
 */
package milalia.aur.android.Class;

import android.os.Handler;
import android.os.Looper;

import milalia.aur.android.Activity.SplashActivity;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Retrofit for the backend at SplashActivity.baseUrl. Replies are handed to the main thread, where
 * the callers touch their views.
 */
public class ApiClient {

    public static Retrofit getClient() {
        // Retrofit runs the HTTP call on its own thread; posting each callback to this Handler
        // lets onResponse and onFailure touch views.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL whose path does not end in a slash, so baseUrl must keep its
        // trailing one.
        return new Retrofit.Builder()
                .baseUrl(SplashActivity.baseUrl)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainThread.post(command);
                    }
                })
                .build();
    }
}
