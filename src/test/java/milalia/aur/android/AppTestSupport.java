/*
 * Each test's @Before starts the backend server once per JVM and publishes its URL in the
 * backend.url system property, then resets AppController's static context and flags, empties
 * SplashActivity's public ArrayList fields, sets the payment service's answer back to unpaid and
 * grants permissions. Helpers then drive the app: post talks to the server directly, signedIn
 * registers a number and seeds the stored user, launch and next build activities, and waitFor and
 * advance run the main looper.
 */
package milalia.aur.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import backend.BackendServer;

import com.paytm.pgsdk.PaytmPGService;

import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Class.AppController;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Base of the Robolectric tests: one backend stand-in for the run (native-lib reads its URL from
 * backend.url), and a fresh start of the app's own state for each test.
 */
public abstract class AppTestSupport {

    protected static BackendServer backend;
    protected Application application;

    @Before
    public void freshApp() throws Exception {
        // Static, so one server serves every test class in the run; port 0 is asked for and
        // getPort gives the one it got.
        if (backend == null) {
            backend = BackendServer.start(0, "stubs/backend/videos.tsv");
            System.setProperty("backend.url", "http://localhost:" + backend.getPort() + "/");
        }
        application = RuntimeEnvironment.getApplication();
        // AppController keeps the first Application it sees; point it at this test's one and let
        // it write its defaults there.
        Field context = AppController.class.getDeclaredField("context");
        context.setAccessible(true);
        // The field is static, hence the null receiver.
        context.set(null, null);
        application.onCreate();
        // Static flags survive between tests in one JVM, so they are cleared before the next
        // launch waits on them.
        AppController.isFullScreenApiLoaded = AppController.isCategoryApiLoaded = AppController.isLanguageApiLoaded = false;
        AppController.isEditProfile = AppController.isScratchTimerRunning = false;
        // Only public ArrayList fields are cleared; get(null) works because they are static.
        for (Field field : SplashActivity.class.getFields()) {
            if (field.getType() == java.util.ArrayList.class) {
                ((java.util.ArrayList<?>) field.get(null)).clear();
            }
        }
        PaytmPGService.setAnswerPaid(false);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Posts a form to the backend stand-in, as another phone would, and returns its JSON reply. */
    protected static org.json.JSONObject post(String path, String form) throws Exception {
        // setDoOutput turns the request into a POST; the reply is read whole as UTF-8 and must be
        // a JSON object.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("backend.url") + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new org.json.JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Signs the number in on the backend and stores it on the phone, as Verify OTP does. */
    protected static void signedIn(String mobile, String name) throws Exception {
        // The login reply carries the code itself, which is passed straight to verify_otp.
        String otp = post("api/login", "mobile=" + mobile).getString("otp");
        post("api/verify_otp", "mobile=" + mobile + "&otp=" + otp);
        milalia.aur.android.Class.Methods.editorString("number", mobile);
        milalia.aur.android.Class.Methods.editorString("name", name);
        // Seeds 50 points on the phone; tests count from this base, e.g. 50 + 10 after a task.
        milalia.aur.android.Class.Methods.editorString("point", "50");
    }

    /** Runs the launcher activity as Android would and waits for its full-screen list. */
    protected SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fails after 10 s unless the splash's fetch from the server succeeds.
        waitFor(() -> AppController.isFullScreenApiLoaded);
        return splash;
    }

    /** Lets the main looper run, backend replies included, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Wall-clock deadline; each round runs due main-looper work, checks, then sleeps 10 ms so
        // reply threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Advances the main looper's clock, for timers and animations. */
    protected static void advance(Duration duration) {
        // Moves the looper's clock forward and runs what becomes due, with no real waiting.
        shadowOf(getMainLooper()).idleFor(duration);
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the activity's queue; none, or one for another class,
        // fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Built from that very intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
