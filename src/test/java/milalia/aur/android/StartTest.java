package milalia.aur.android;

import android.view.View;

import milalia.aur.android.Activity.SplashActivity;
import milalia.aur.android.Class.AppController;
import milalia.aur.android.Class.Methods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void startWritesDefaultsLoadsTheFullScreenListAndShowsGetStarted() {
        assertTrue(Methods.getIsAppOpenFirstTime());
        assertEquals(Methods.SPIN, Methods.getSpin());
        assertEquals("0", Methods.getTempPoint());

        SplashActivity splash = launch();

        assertTrue(AppController.isFullScreenApiLoaded);
        assertEquals(8, SplashActivity.listFullScreen.size());
        assertTrue(SplashActivity.listFullScreen.get(0).getVideoUrl().endsWith("/videos/sunrise_over_the_hills.mp4"));
        assertEquals(View.VISIBLE, splash.btnGetStart.getVisibility());
    }
}
