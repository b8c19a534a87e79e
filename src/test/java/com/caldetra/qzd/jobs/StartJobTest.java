package com.caldetra.qzd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldetra.qzd.App;
import com.caldetra.qzd.HostGeocoder;
import com.caldetra.qzd.HostPackageManager;
import com.caldetra.qzd.Phone;
import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.BannerActivity;
import com.caldetra.qzd.views.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The start: launcher, version check, stations, pop-up ad, the guide on a first run, the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGeocoder.class, HostPackageManager.class}, qualifiers = "w411dp-h891dp-xxhdpi")
public class StartJobTest {

    @Test
    public void firstStartGoesThroughTheGuideToTheHomeScreenWithStations() {
        Phone phone = new Phone();
        phone.launch();
        phone.waitUntil("the guide", () -> phone.top() instanceof BannerActivity);
        assertFalse(App.getBaseData().getStations().isEmpty());
        for (int id : new int[]{R.id.tv_page1_next, R.id.tv_page2_next, R.id.tv_language_ch}) {
            phone.top().findViewById(id).performClick();
            phone.settle();
        }
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
        phone.waitUntil("the city from the location fix", () -> phone.texts().contains("拉萨市"));
        // Nobody is signed in: the phone-number dialog asks for a number.
        assertTrue(phone.texts().contains(phone.top().getString(R.string.lb_login_phone)));
        assertEquals(Arrays.asList("LancherActivity", "BannerActivity", "MainActivity"), phone.visited);
    }

    @Test
    public void laterStartSkipsTheGuide() {
        ((App) App.getInstance()).getPreferencesHelper().put("show_gui", true);
        Phone phone = new Phone();
        phone.launch();
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
        assertFalse(phone.visited.contains("BannerActivity"));
    }
}
