package com.caldetra.qzd;

import static org.junit.Assert.assertTrue;

import com.caldetra.qzd.views.activity.BannerActivity;
import com.caldetra.qzd.views.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * README's start command: the host starts the app from its launcher intent, on a device with
 * network, GPS, permissions and a location fix, and the replacement server on this machine; it
 * idles until the home screen shows (on a first run, after tapping through the guide), prints the screens and the home screen's texts, and saves
 * a PNG of it. It drives no job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGeocoder.class, HostPackageManager.class}, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.waitUntil("the home screen or the first-run guide",
                () -> phone.top() instanceof MainActivity || phone.top() instanceof BannerActivity);
        if (phone.top() instanceof BannerActivity) {
            // First run: the guide's pages, as a person taps through them to the home screen.
            System.out.println("first-run guide: " + phone.texts());
            for (int id : new int[]{R.id.tv_page1_next, R.id.tv_page2_next, R.id.tv_language_ch}) {
                phone.top().findViewById(id).performClick();
                phone.settle();
            }
        }
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
        phone.idle(3000);
        System.out.println("screens: " + phone.visited);
        System.out.println("texts of " + phone.top().getClass().getSimpleName() + ": " + phone.texts());
        File png = new File("target/start/" + phone.top().getClass().getSimpleName() + ".png");
        phone.screenshot(png);
        System.out.println("screenshot: " + png.getAbsolutePath());
        assertTrue(phone.top() instanceof MainActivity);
    }
}
