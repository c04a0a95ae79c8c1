/*
 * Runs the app under Robolectric: finds the package's launch intent, grants storage and camera
 * permissions, builds and resumes that activity, then runs the main looper until AppController
 * reports the full-screen list loaded or about five seconds pass. It then prints the backend URL,
 * the number of loaded videos and a walk of the visible view tree.
 */
package milalia.aur.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Class.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app (not a test; the README runs it by name): Robolectric starts
 * the manifest's launcher activity against the backend already running at backend.url (default
 * this machine), the user grants the permissions, and it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The class comes from the launch intent, so whichever activity the manifest marks as
        // launcher runs, with that intent.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // At most 500 rounds of idle and a 10 ms sleep, about 5 s; idle runs work posted to the
        // main thread, such as reply handlers.
        for (int i = 0; i < 500 && !AppController.isFullScreenApiLoaded; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Backend: " + SplashActivity.baseUrl);
        System.out.println("Full-screen videos loaded: " + AppController.isFullScreenApiLoaded + ", " + SplashActivity.listFullScreen.size() + " videos");
        show(activity.getWindow().getDecorView());
    }

    private static void show(View view) {
        // An invisible or gone view hides its whole subtree, so it isn't walked into.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids above 0x7f000000 belong to the app's own resources, so framework views print nothing
        // but their children are still walked.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            // TextViews show their text, other views their content description if they have one.
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println("Shows " + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")" + (text == null ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
