/*
 * Drives the app from a cold launch on a simulated phone and checks where each start ends up. A
 * first run passes the guide and reaches the home screen with stations loaded. A run with the
 * guide flag already stored goes straight home. A location fix that arrives only after launch
 * still fills in the start point. Each test waits on conditions over the top activity and the
 * visible texts rather than on fixed delays.
 */
package com.caldetra.qzd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.HostGeocoder;
import com.caldetra.qzd.HostPackageManager;
import com.caldetra.qzd.Phone;
import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.views.activity.BannerActivity;
import com.caldetra.qzd.views.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // The stations must already be loaded by the time the guide is on top.
        assertFalse(App.getBaseData().getStations().isEmpty());
        // Two "next" taps and then the Chinese language button finish the guide. settle after each
        // click lets the screen change run before the next view is looked up on the new top
        // activity.
        for (int id : new int[]{R.id.tv_page1_next, R.id.tv_page2_next, R.id.tv_language_ch}) {
            phone.top().findViewById(id).performClick();
            phone.settle();
        }
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
        phone.waitUntil("the city from the location fix", () -> phone.texts().contains("拉萨市"));
        // Nobody is signed in: the phone-number dialog asks for a number.
        assertTrue(phone.texts().contains(phone.top().getString(R.string.lb_login_phone)));
        // visited holds the simple names of the started activities in order, so this pins the
        // exact launch path with no screen in between.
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

    @Test
    public void aFixThatComesAfterTheStartPlacesTheStartPoint() {
        ((App) App.getInstance()).getPreferencesHelper().put("show_gui", true);
        Phone phone = new Phone();
        // The phone has no fix yet when the app starts (and the app of an earlier test lets go of its location client).
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With both providers cleared, no last known fix can be read at startup, so the start
        // point can only come from the live update below.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        LocationHelper.getInstance().stop();
        phone.launch();
        // Five seconds pass with no fix before one is delivered.
        phone.idle(5000);
        // The fix is at the test position Phone.LAT/LNG with 10 m accuracy, and both of its
        // timestamps are taken now, so it reads as a current GPS reading.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Phone.LAT);
        fix.setLongitude(Phone.LNG);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
        TextView start = phone.top().findViewById(R.id.tv_local_start);
        // The wait skips both the empty text and the placeholder shown while locating, so the
        // assertion sees the resolved place name rather than an intermediate state.
        phone.waitUntil("the start point", () -> start.getText().length() > 0
                && !start.getText().toString().equals(phone.top().getString(R.string.localing)));
        assertEquals("大昭寺", start.getText().toString());
    }
}
