/*
 * Robolectric tests of start-up. Defaults are already stored before any screen opens, the splash
 * loads a list of eight full-screen videos, and the get-started button stays hidden until storage
 * and camera permissions are granted. A second launch in the same process replaces the list
 * instead of adding to it.
 */
package milalia.aur.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void startWritesDefaultsLoadsTheFullScreenListAndShowsGetStarted() {
        // Read before any activity is launched: first open is true, spins equal Methods.SPIN and
        // the temporary points are "0".
        assertTrue(Methods.getIsAppOpenFirstTime());
        assertEquals(Methods.SPIN, Methods.getSpin());
        assertEquals("0", Methods.getTempPoint());

        SplashActivity splash = launch();

        // After launch the load flag is set and the list holds exactly eight entries.
        assertTrue(AppController.isFullScreenApiLoaded);
        assertEquals(8, SplashActivity.listFullScreen.size());
        assertTrue(SplashActivity.listFullScreen.get(0).getVideoUrl().endsWith("/videos/sunrise_over_the_hills.mp4"));
        assertEquals(View.VISIBLE, splash.btnGetStart.getVisibility());

        // Started again in the same process, it loads the list afresh rather than adding to it.
        AppController.isFullScreenApiLoaded = false;
        // With the flag cleared the list loads again and stays at 8, not 16.
        launch();
        assertEquals(8, SplashActivity.listFullScreen.size());
    }

    @Test
    public void getStartedWaitsForThePermissions() {
        // With all three permissions denied, get-started stays hidden and a permission request is
        // made.
        shadowOf(application).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.btnGetStart.getVisibility());

        // Robolectric records the permission request as an activity-for-result intent, with the
        // asked names in its extras.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(3, asked.length);
        shadowOf(application).grantPermissions(asked);
        // Each result is 0, PackageManager.PERMISSION_GRANTED, so the splash shows get-started.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{0, 0, 0}));
        assertEquals(View.VISIBLE, splash.btnGetStart.getVisibility());
    }
}
