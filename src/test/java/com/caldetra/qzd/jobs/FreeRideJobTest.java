/*
 * Drives the free-ride feature on the phone, once as a passenger and once as a driver, while the
 * test itself plays the other person by calling the API with that user's token. The api helper
 * asserts a 200 code and unwraps the success object, and control endpoints make users drivers,
 * settle top-ups and move the server clock. The UI helpers wait for screens, and for dialogs found
 * by their simple-name tag and visible. They also tap views, spin the time dialog's wheels and
 * click buttons in passenger rows by label. The first round covers publishing, booking, paying,
 * stepping, rating and cancelling; the second covers events that the app's sharerefresh poll
 * raises, debt, the time dialog and leaving screens early.
 */
package com.caldetra.qzd.jobs;

import static com.caldetra.qzd.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.caldetra.qzd.App;
import com.caldetra.qzd.Backend;
import com.caldetra.qzd.HostGeocoder;
import com.caldetra.qzd.HostPackageManager;
import com.caldetra.qzd.Phone;
import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.*;
import com.caldetra.qzd.views.fragment.FreeRideFrag;
import com.caldetra.qzd.views.dialog.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Free ride, passenger (issue 13) and driver (issue 14), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGeocoder.class, HostPackageManager.class}, qualifiers = "w411dp-h891dp-xxhdpi")
public class FreeRideJobTest {
    final Phone phone = new Phone();
    // Read only by publishAsDriver, so each driver test must set it to the driver's token before
    // publishing.
    String token;

    // ---- the other person's phone and the server's stand-ins ----
    static JSONObject api(String path, String token, Object... kv) {
        JSONObject r = post("api/" + path, token, kv);
        // A non-200 reply fails the test with the path and the whole reply in the message; the
        // success object is returned otherwise.
        assertEquals(path + ": " + r, 200, r.getIntValue("code"));
        return r.getJSONObject("success");
    }

    /** A new user: [phone, token]; a driver when asked (the web authentication's stand-in). */
    static String[] user(boolean driver, double wallet) {
        String ph = Backend.newPhone("159");
        String token = Backend.register(ph);
        // isdriver 2 with a name and car details turns the new user into a driver, which is what
        // makes the driver role button appear on the tab.
        if (driver) post("control/driver", null, "phone", ph, "isdriver", 2, "name", "张师傅", "carunm", "藏A12345", "brand", "丰田", "color", "白色");
        // A zero wallet is left untouched, so users created with 0 start with no balance.
        if (wallet > 0) Backend.topUp(token, ph, wallet);
        return new String[]{ph, token};
    }

    /** Stores the login as the app does after its login and get-details replies. */
    void signIn(String[] u) {
        Backend.login(u[0], u[1]);
    }

    MainActivity home() {
        phone.launch();
        phone.waitUntil("home or guide", () -> phone.top() instanceof MainActivity || phone.top() instanceof BannerActivity);
        // A first launch shows the guide pages; tapping next, next and the Chinese language
        // reaches the home screen.
        if (phone.top() instanceof BannerActivity)
            for (int id : new int[]{R.id.tv_page1_next, R.id.tv_page2_next, R.id.tv_language_ch}) tap(id);
        phone.waitUntil("home", () -> phone.top() instanceof MainActivity);
        return (MainActivity) phone.top();
    }

    void tap(int id) {
        View v = phone.top().findViewById(id);
        // A missing view fails with the id and the current activity instead of a
        // NullPointerException.
        assertTrue("no view " + id + " on " + phone.top(), v != null);
        v.performClick();
        phone.settle();
    }

    Fragment dialog(Class<?> cls) {
        // A fragment with the tag can exist before its view or while hidden, so the wait needs
        // both a view and visibility before returning it.
        phone.waitUntil(cls.getSimpleName(), () -> {
            Fragment f = ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
            return f != null && f.getView() != null && f.isVisible();
        });
        return ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
    }

    void sure(Class<?> cls) {
        dialog(cls).getView().findViewById(R.id.tv_sure).performClick();
        phone.settle();
    }

    /** Picks tomorrow at the given hour and a quarter past on the time dialog's wheels, as a person taps them, and confirms. */
    void sureTomorrow(int hour) {
        View v = dialog(DayTimeCHoseDialog.class).getView();
        ((ListView) v.findViewById(R.id.wheel_day)).performItemClick(null, 1, 1);
        phone.settle();
        ((ListView) v.findViewById(R.id.wheel_hours)).performItemClick(null, hour, hour);
        phone.settle();
        ((ListView) v.findViewById(R.id.wheel_min)).performItemClick(null, 3, 3);
        phone.settle();
        sure(DayTimeCHoseDialog.class);
    }

    void close(Class<?> cls, int id) {
        dialog(cls).getView().findViewById(id).performClick();
        phone.settle();
        // Waits for the fragment with the tag to be removed, so the next tap cannot land on the
        // closing dialog.
        phone.waitUntil(cls.getSimpleName() + " closed", () -> ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()) == null);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String topText(int id) {
        // Searches the whole window of the top activity, so views outside any fragment are found
        // too.
        return text(phone.top().getWindow().getDecorView(), id);
    }

    View freeRideTab() {
        home();
        tap(R.id.city_car);
        // The tab is ready once the start field has text; FreeRideFrag.getInstance() returns the
        // fragment whose view later helpers read.
        phone.waitUntil("free ride tab", () -> !text(FreeRideFrag.getInstance().getView(), R.id.tv_start).isEmpty());
        return FreeRideFrag.getInstance().getView();
    }

    static JSONObject passengerTrip(String[] p, long t1, long t2) {
        // Publishes a passenger trip for one person between two fixed station ids, departing
        // anywhere between t1 and t2 (seconds); every test uses these same ids.
        return api("publishshare", p[1], "startid", "540100002", "endid", "540200002", "time1", t1, "time2", t2, "passengers", 1);
    }

    static void payByBalance(String[] p, JSONObject pt) {
        // The first confirmpay, without is_pay, returns a v_key, and the second call passes it
        // with is_pay 1 to pay the order from the balance.
        String vkey = api("confirmpay", p[1], "payorder", pt.getString("orderunm"), "type", "").getJSONObject("info").getString("v_key");
        api("confirmpay", p[1], "payorder", pt.getString("orderunm"), "type", "", "is_pay", 1, "v_key", vkey);
    }

    /** Picks an area (index in the picker) and its first station. */
    void pickArea(int index) {
        RecyclerView rv = phone.top().findViewById(R.id.rv_list);
        // More than one row means the area list has loaded; index 0 and index 1 lead to different
        // outcomes in the tests.
        phone.waitUntil("areas", () -> rv.getChildCount() > 1);
        rv.getChildAt(index).performClick();
        phone.settle();
        sure(ChoseAddressDialog.class);
    }

    /** The passenger's screens publish a trip to 日喀则; returns the trip row of the server. */
    JSONObject publishAsPassenger(String[] p) {
        freeRideTab().findViewById(R.id.ll_end_box).performClick();
        phone.settle();
        phone.waitUntil("station picker", () -> phone.top() instanceof ChoseAddressActivity);
        pickArea(1);
        phone.waitUntil("release screen", () -> phone.top() instanceof RelaseFreeRideActivity);
        // Two time dialogs come one after the other, first for the earliest and then for the
        // latest departure, and the seat dialog follows with its default confirmed.
        sureTomorrow(10);
        sureTomorrow(14);
        sure(SelectNumberDialog.class);
        // The price field starts at zero and changes once the fare is computed, so a leading "0"
        // means it is not ready.
        phone.waitUntil("price", () -> !topText(R.id.tv_price).startsWith("0"));
        tap(R.id.tv_relase_freeride_roder);
        phone.waitUntil("trip card", () -> phone.top() instanceof MainActivity
                && FreeRideFrag.getInstance().getView().findViewById(R.id.rl_has_travel).getVisibility() == View.VISIBLE);
        // The server lists the trip with its departime as "earliest,latest" in seconds, which the
        // test below splits.
        return api("getsharetravel", p[1]).getJSONArray("travelist").getJSONObject(0);
    }

    @Test
    public void passengerPublishesBooksPaysRidesAndRates() {
        String[] p = user(false, 200), d = user(true, 0);
        signIn(p);
        JSONObject trip = publishAsPassenger(p);
        long t1 = Long.parseLong(trip.getString("departime").split(",")[0]);
        Calendar picked = Calendar.getInstance();
        for (int i = 0; i < 2; i++) { // as picked: the earliest at 10:15 the next day, the latest at 14:15 the day after it (its wheel starts on the earliest's day)
            picked.setTimeInMillis(Long.parseLong(trip.getString("departime").split(",")[i]) * 1000);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1 + i);
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
            assertEquals(i == 0 ? "10:15" : "14:15", String.format("%02d:%02d", picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE)));
        }
        // The driver's departure is ten minutes after the passenger's earliest time, so it falls
        // inside the passenger's window and the driver is offered as a match.
        int dt = api("publishshare-d", d[1], "startid", "540100001", "endid", "540200001", "time1", t1 + 600, "passengers", 4).getIntValue("id");

        tap(R.id.rl_has_travel);
        phone.waitUntil("drivers on the way", () -> phone.top() instanceof FreeRideOrderActivity
                && ((RecyclerView) phone.top().findViewById(R.id.rv_list)).getChildCount() > 0);
        ((RecyclerView) phone.top().findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.tv_same_with).performClick();
        phone.waitUntil("booking", () -> api("getsharetravelorderlist", d[1], "travelid", dt).getJSONArray("travelist").size() == 1);
        JSONObject req = api("getsharetravelorderlist", d[1], "travelid", dt).getJSONArray("travelist").getJSONObject(0);
        // Type 1 agrees to the passenger's request and returns the order id the driver's later
        // status changes use.
        int order = api("getpassenger", d[1], "travelid", dt, "orderid", req.getIntValue("id"), "type", 1).getIntValue("id");

        phone.waitUntil("driver agreed", () -> phone.top() instanceof DriverAgreeTravelActivity);
        tap(R.id.tv_pay_start);
        dialog(PayMentDialog.class).getView().findViewById(R.id.tv_pay_start).performClick();
        // Status 2 on the passenger's trip order marks the payment as done before the driver
        // starts stepping.
        phone.waitUntil("paid", () -> api("getsharetravelorder", p[1], "travelid", trip.getIntValue("id")).getJSONObject("travelist").getIntValue("status") == 2);
        for (int s : new int[]{3, 4, 7})
            api("driverchangestatus", d[1], "orderid", order, "status", s, "coordinate", "88.8520,29.2496");
        sure(AssessDialog.class);
        phone.waitUntil("rated and closed", () -> phone.top() instanceof MainActivity);
        JSONObject pu = post("control/user", null, "phone", p[0]).getJSONObject("user");
        // The wallet drops by exactly the trip price: from 200 with a price of 80, it must read
        // 120 within 0.01.
        assertEquals(200 - trip.getDoubleValue("price"), pu.getDoubleValue("wallet"), 0.01);
    }

    /** The driver's screens publish a trip to 日喀则 and open its detail; returns the trip id. */
    int publishAsDriver(boolean probe) {
        View frag = freeRideTab();
        // The role button shows only for a user the server knows as a driver.
        phone.waitUntil("driver mode", () -> frag.findViewById(R.id.iv_role_driver).getVisibility() == View.VISIBLE);
        frag.findViewById(R.id.iv_role_driver).performClick();
        phone.waitUntil("driver's trips", () -> phone.top() instanceof DriverTravelActivity);
        tap(R.id.tv_end);
        pickArea(1);
        phone.waitUntil("release screen", () -> phone.top() instanceof RelaseTravelActivity);
        // Closing the time dialog without choosing and then tapping publish must reopen it; the
        // same is checked for the seat dialog below.
        if (probe) { // publishing with no time, then no seats, asks for them again
            close(DayTimeCHoseDialog.class, R.id.iv_close);
            tap(R.id.tv_relase_freeride_roder);
        }
        sureTomorrow(10);
        if (probe) {
            close(SelectNumberDialog.class, R.id.iv_menu);
            tap(R.id.tv_relase_freeride_roder);
        }
        sure(SelectNumberDialog.class);
        phone.waitUntil("price", () -> !topText(R.id.tv_price).startsWith("0"));
        tap(R.id.tv_relase_freeride_roder);
        phone.waitUntil("trip listed", () -> phone.top() instanceof DriverTravelActivity
                && ((RecyclerView) phone.top().findViewById(R.id.driver_order_list)).getChildCount() > 0);
        ((RecyclerView) phone.top().findViewById(R.id.driver_order_list)).getChildAt(0).findViewById(R.id.tv_show_order).performClick();
        phone.waitUntil("trip detail", () -> phone.top() instanceof DriverTravelDetailActivity);
        // Uses the token field, so it must already hold the driver's token; the first trip listed
        // is taken as the one just published.
        return api("getsharetravel-d", token).getJSONArray("travelist").getJSONObject(0).getIntValue("id");
    }

    /** The first passenger row's button of that id, when one shows (with that text, if given). */
    View button(int id, String label) {
        RecyclerView rv = phone.top().findViewById(R.id.rv_list);
        // A screen without the list yields null, as does a list with no shown button of that id
        // and label, which keeps row() waiting.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            View b = rv.getChildAt(i).findViewById(id);
            if (b != null && b.isShown() && (label == null || ((TextView) b).getText().toString().equals(label))) return b;
        }
        return null;
    }

    void row(int id, String label) {
        phone.waitUntil("row button " + label, () -> button(id, label) != null);
        button(id, label).performClick();
        phone.settle();
    }

    @Test
    public void driverPublishesAgreesStepsToArrivalRatesAndIsPaid() {
        String[] d = user(true, 0), p = user(false, 200);
        signIn(d);
        token = d[1];
        int dt = publishAsDriver(false);
        // The booking passenger's window opens ten minutes before and closes an hour after the
        // driver's departure, so the booking is accepted.
        long t1 = api("getsharetravel-d", d[1]).getJSONArray("travelist").getJSONObject(0).getLongValue("departime");
        JSONObject pt = passengerTrip(p, t1 - 600, t1 + 3600);
        api("bookdriver", p[1], "passengerid", pt.getIntValue("id"), "travelid", dt);
        row(R.id.tv_agree, null);
        // The passenger's trip order comes back with code 200 only once the driver has agreed.
        phone.waitUntil("agreed", () -> post("api/getsharetravelorder", p[1], "travelid", pt.getIntValue("id")).getIntValue("code") == 200);
        payByBalance(p, pt);
        for (int st : new int[]{R.string.arrive_startpoint1, R.string.wait_incar, R.string.arrive_target, R.string.assess}) {
            // Each tap of the next button is found by its label, so the steps must follow the
            // order of these four labels; the last one opens the rating.
            row(R.id.tv_next, str(st));
        }
        sure(AssessDialog.class);
        phone.waitUntil("rated", () -> api("getsharetravelorderlist", d[1], "travelid", dt).getJSONArray("travelist").getJSONObject(0).getBooleanValue("rated"));
        JSONObject du = post("control/user", null, "phone", d[0]).getJSONObject("user");
        // The driver's mount field must have grown from its starting zero once the passenger has
        // paid and the trip is rated.
        assertTrue("driver paid: " + du, du.getDoubleValue("mount") > 0);
    }

    @Test
    public void driverRefusesABookingCancelsAnEmptyTripAndMustGiveTimeAndSeats() {
        String[] d = user(true, 0), p = user(false, 0);
        signIn(d);
        token = d[1];
        int dt = publishAsDriver(true);
        // The navigation screen is opened from the trip detail and must name the trip's end
        // station.
        tap(R.id.tv_start_gui); // the navigation screen names the trip's stations
        phone.waitUntil("navigation", () -> phone.top() instanceof DriverFreeTravelGui);
        assertEquals(App.getSpaceName("540200001"), topText(R.id.tv_addr_end));
        tap(R.id.iv_menu);
        long t1 = api("getsharetravel-d", d[1]).getJSONArray("travelist").getJSONObject(0).getLongValue("departime");
        JSONObject pt = passengerTrip(p, t1 - 600, t1 + 3600);
        api("bookdriver", p[1], "passengerid", pt.getIntValue("id"), "travelid", dt);
        // This row button refuses the booking, after which the driver's request list for the trip
        // is empty.
        row(R.id.tv_effect, null);
        phone.waitUntil("refused", () -> api("getsharetravelorderlist", d[1], "travelid", dt).getJSONArray("travelist").isEmpty());
        tap(R.id.tv_cancel_order);
        sure(TextAskDialog.class);
        phone.waitUntil("trip cancelled", () -> phone.top() instanceof DriverTravelActivity
                && api("getsharetravel-d", d[1]).getJSONArray("travelist").isEmpty());
        // A seat count of 0 is refused by the server with this message, which the helper posts
        // directly because api() would fail on the non-200 code.
        assertEquals("人数须为1-6", post("api/publishshare-d", d[1], "startid", "540100002", "endid", "540200001", "time1", t1,
                "passengers", 0).getJSONObject("error").getString("msg"));
    }

    @Test
    public void passengerCancelAfterPayingGetsMoneyBackLessTheFeeAndNeedsAnEndElsewhere() {
        String[] p = user(false, 200), d = user(true, 0);
        signIn(p);
        freeRideTab().findViewById(R.id.ll_end_box).performClick();
        phone.settle();
        // Index 0 picks the same area as the start, so the app toasts the start_end_no_same text
        // and stays on the picker.
        pickArea(0);
        assertEquals(str(R.string.start_end_no_same), String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.top() instanceof ChoseAddressActivity);
        tap(R.id.iv_menu);

        // The driver leaves 1800 s after now, inside the hour in which cancelling after payment
        // costs a fee.
        long now = System.currentTimeMillis() / 1000; // departure within the free-cancel hour: the fee applies
        JSONObject pt = passengerTrip(p, now, now + 7200);
        int dt = api("publishshare-d", d[1], "startid", "540100001", "endid", "540200001", "time1", now + 1800, "passengers", 3).getIntValue("id");
        int so = api("bookdriver", p[1], "passengerid", pt.getIntValue("id"), "travelid", dt).getIntValue("id");
        api("getpassenger", d[1], "travelid", dt, "orderid", so, "type", 1);
        payByBalance(p, pt);
        // State 1 asks the server what the cancel would cost without cancelling; that amount must
        // be positive here.
        double fee = api("cancelsharegetmoney", p[1], "orderid", pt.getIntValue("id"), "state", 1).getJSONObject("info").getDoubleValue("money");
        assertTrue(fee > 0);

        // Forces the card to reload, since the trip was paid through the API and not through the
        // phone.
        FreeRideFrag.getInstance().onNewRelaseOrder();
        phone.waitUntil("paid trip card", () -> text(FreeRideFrag.getInstance().getView(), R.id.tv_pay_money_tag).equals(str(R.string.to_go_target)));
        tap(R.id.rl_has_travel);
        phone.waitUntil("trip screen", () -> phone.top() instanceof DriverAgreeTravelActivity);
        tap(R.id.iv_msg);
        // The driver departs 1800 s after now and some time passes during the test, so the
        // remaining minutes read 29 or 30.
        assertTrue(text(dialog(PassengerCancelTravelDialog.class).getView(), R.id.seg2).matches("距发车还有0小时(29|30)分钟"));
        sure(PassengerCancelTravelDialog.class);
        phone.waitUntil("cancelled", () -> phone.top() instanceof MainActivity);
        // Cancelling refunds the payment minus the fee, so the wallet ends at 200 minus the quoted
        // fee.
        assertEquals(200 - fee, post("control/user", null, "phone", p[0]).getJSONObject("user").getDoubleValue("wallet"), 0.001);
    }

    // ---- round 2: events of the sharerefresh poll ----
    static void clock(long seconds) {
        // Moves the server's clock by that many seconds; the tests undo each move in a finally so
        // later tests see the real time.
        post("control/clock", null, "advance", seconds);
    }

    /** Opens the trip screen from the free-ride card once the card shows the trip in that state. */
    void openTrip(int tag, Class<?> screen) {
        // the card may still show this label from an earlier state of the trip: wait for the reload's
        ((TextView) FreeRideFrag.getInstance().getView().findViewById(R.id.tv_pay_money_tag)).setText("");
        // Clearing the label first means the wait below can only match text set by this reload.
        FreeRideFrag.getInstance().onNewRelaseOrder();
        phone.waitUntil("trip card", () -> phone.top() instanceof MainActivity
                && text(FreeRideFrag.getInstance().getView(), R.id.tv_pay_money_tag).equals(str(tag)));
        tap(R.id.rl_has_travel);
        phone.waitUntil("trip screen", () -> screen.isInstance(phone.top()));
    }

    /** The one-button message of the event closes the screen. */
    void message(int msg) {
        // The dialog is matched by its message text too, since another TextAskDialog could be
        // showing.
        phone.waitUntil("message " + str(msg), () -> phone.top() instanceof FragmentActivity
                && ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("TextAskDialog") != null
                && text(dialog(TextAskDialog.class).getView(), R.id.tv_msg).equals(str(msg)));
        sure(TextAskDialog.class);
        phone.waitUntil("screen closed", () -> phone.top() instanceof MainActivity);
    }

    @Test
    public void passengerRefusesTheDriverAndTimeOutsCloseTheScreens() {
        String[] p = user(false, 0), d = user(true, 0);
        signIn(p);
        long now = System.currentTimeMillis() / 1000;
        JSONObject pt = passengerTrip(p, now, now + 7200);
        int dt = api("publishshare-d", d[1], "startid", "540100001", "endid", "540200001", "time1", now + 1800, "passengers", 3).getIntValue("id");
        int so = api("bookdriver", p[1], "passengerid", pt.getIntValue("id"), "travelid", dt).getIntValue("id");
        api("getpassenger", d[1], "travelid", dt, "orderid", so, "type", 1);
        freeRideTab();
        // The driver's agreement leaves the trip waiting for payment, so the card shows the pay
        // label and opens the agreed screen.
        openTrip(R.string.order_pay, DriverAgreeTravelActivity.class);
        assertEquals(str(R.string.lb_refuse), topText(R.id.tv_effect));
        tap(R.id.tv_effect); // unpaid: refuse the driver
        phone.waitUntil("refused", () -> phone.top() instanceof MainActivity);
        // Refusing before paying puts the passenger's trip back to status "1", open to other
        // drivers again.
        assertEquals("1", api("getsharetravel", p[1]).getJSONArray("travelist").getJSONObject(0).getString("status"));

        // Type 2 with the passenger's trip id puts the trip back in the waiting-for-payment state
        // for the timeout check.
        api("getpassenger", d[1], "travelid", dt, "orderid", pt.getIntValue("id"), "type", 2);
        openTrip(R.string.order_pay, DriverAgreeTravelActivity.class);
        try {
            // Sixteen minutes forward lets the unpaid order's pay time run out, which the poll
            // shows as the pay-timeout message.
            clock(16 * 60); // unpaid past the pay time: event 120
            message(R.string.order_pay_time_out);
        } finally {
            clock(-16 * 60);
        }
        // A new trip whose window ends 600 s after now; moving the clock 1200 s passes the whole
        // window with no driver, giving the wait-timeout message.
        passengerTrip(p, now, now + 600);
        openTrip(R.string.order_wait, FreeRideOrderActivity.class);
        try {
            clock(1200); // no driver before the window ends: event 130
            message(R.string.order_time_out);
        } finally {
            clock(-1200);
        }
        // Both timed-out trips are gone from the passenger's list.
        assertTrue(api("getsharetravel", p[1]).getJSONArray("travelist").isEmpty());
    }

    @Test
    public void driverCancelShowsItsPenaltyAndAnEndAwayFromTheDestinationIsConfirmed() {
        String[] p = user(false, 200), d = user(true, 0);
        signIn(p);
        long now = System.currentTimeMillis() / 1000;
        JSONObject pt = passengerTrip(p, now, now + 7200);
        int dt = api("publishshare-d", d[1], "startid", "540100001", "endid", "540200001", "time1", now + 1800, "passengers", 3).getIntValue("id");
        // Type 2 returns the order id that the driver's cancel and status changes need.
        int so = api("getpassenger", d[1], "travelid", dt, "orderid", pt.getIntValue("id"), "type", 2).getIntValue("id");
        payByBalance(p, pt);
        freeRideTab();
        openTrip(R.string.to_go_target, DriverAgreeTravelActivity.class);
        // A cancel after payment and within the hour carries the penalty, shown as "5.00" and
        // credited, so the wallet goes from 200 to 205.
        api("rsharedrivecancelorder", d[1], "orderid", so); // paid, within the hour: event 110 with the penalty
        phone.waitUntil("penalty", () -> text(dialog(DriverCancelTip.class).getView(), R.id.tv_price).equals("5.00"));
        dialog(DriverCancelTip.class).getView().findViewById(R.id.tv_iknow).performClick();
        phone.waitUntil("screen closed", () -> phone.top() instanceof MainActivity);
        assertEquals(205, post("control/user", null, "phone", p[0]).getJSONObject("user").getDoubleValue("wallet"), 0.001);

        so = api("getpassenger", d[1], "travelid", dt, "orderid", pt.getIntValue("id"), "type", 2).getIntValue("id");
        payByBalance(p, pt);
        for (int s : new int[]{3, 4, 7}) // arrived in Lhasa, far from the end in 日喀则: event 140
            api("driverchangestatus", d[1], "orderid", so, "status", s, "coordinate", "91.1320,29.6525");
        View ask = dialog(PassengerMsgDriverLocalAbnomarl.class).getView();
        assertTrue(text(ask, R.id.tv_desc).contains(App.getSpaceName("540200002")));
        ask.findViewById(R.id.tv_order_nomarl).performClick();
        // Confirming the trip as normal sets the order's end_way to "0" on the server.
        phone.waitUntil("confirmed", () -> "0".equals(api("getsharetravelorder", p[1], "travelid", pt.getIntValue("id"))
                .getJSONObject("travelist").getString("end_way")));
        phone.waitUntil("dialog closed", () -> ((MainActivity) phone.top()).getSupportFragmentManager()
                .findFragmentByTag("PassengerMsgDriverLocalAbnomarl") == null);
    }

    @Test
    public void driverWithADebtOf50RechargesBeforeDriverMode() {
        String[] d = user(true, 0), p = user(false, 200);
        long now = System.currentTimeMillis() / 1000;
        JSONObject pt = passengerTrip(p, now, now + 7200);
        int dt = api("publishshare-d", d[1], "startid", "540100001", "endid", "540200001", "time1", now + 1800, "passengers", 3).getIntValue("id");
        // Ten paid orders cancelled within the hour cost the driver 5 each, leaving a debt of 50
        // before the driver ever signs in.
        for (int i = 0; i < 10; i++) { // ten paid orders cancelled within the hour: 10 x 5 penalty
            int so = api("getpassenger", d[1], "travelid", dt, "orderid", pt.getIntValue("id"), "type", 2).getIntValue("id");
            payByBalance(p, pt);
            api("rsharedrivecancelorder", d[1], "orderid", so);
        }
        signIn(d);
        View frag = freeRideTab();
        phone.waitUntil("driver mode", () -> frag.findViewById(R.id.iv_role_driver).getVisibility() == View.VISIBLE);
        frag.findViewById(R.id.iv_role_driver).performClick();
        // The debt dialog is shown by the tab itself, so it lives in the fragment's child manager
        // and not in the activity's.
        phone.waitUntil("debt dialog", () -> FreeRideFrag.getInstance().getChildFragmentManager().findFragmentByTag("DebtDialog") != null
                && FreeRideFrag.getInstance().getChildFragmentManager().findFragmentByTag("DebtDialog").getView() != null);
        View debt = FreeRideFrag.getInstance().getChildFragmentManager().findFragmentByTag("DebtDialog").getView();
        assertEquals("50.00", text(debt, R.id.tv_money_sum));
        debt.findViewById(R.id.tv_recharge).performClick();
        phone.waitUntil("recharge", () -> phone.top() instanceof DriverRechargeActivity && topText(R.id.tv_last_money).contains("-50.00"));
        tap(R.id.tv_recharge);
        View sheet = ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("CastPayDialog").getView();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registers a package of that name with the shadow package manager so the pay option can
        // be chosen on the sheet.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        sheet.findViewById(R.id.pay_zhifb).performClick();
        sheet.findViewById(R.id.tv_pay_start).performClick();
        // With no payment made, the recharge reports failure by toast and the debt stays at -50.
        phone.waitUntil("unpaid", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-50, post("control/user", null, "phone", d[0]).getJSONObject("user").getDoubleValue("mount"), 0.001);
        // Settling the top-up on the server clears the debt, after which the role button opens the
        // driver's trips instead of the debt dialog.
        post("control/pay", null, "phone", d[0]); // the provider settles the top-up
        tap(R.id.iv_menu);
        frag.findViewById(R.id.iv_role_driver).performClick();
        phone.waitUntil("driver's trips", () -> phone.top() instanceof DriverTravelActivity);
    }

    /** Opened at 10:55, the time dialog starts at 11 and offers no minute before 11:05. */
    @Test
    public void timeDialogLateInAnHourStartsAtTheNextHour() {
        MainActivity main = home();
        Calendar at = Calendar.getInstance(), picked = Calendar.getInstance();
        at.set(2030, Calendar.MARCH, 5, 10, 55, 0);
        // The dialog is given a fixed now of 10:55, so the defaults are confirmed without spinning
        // any wheel and the result is checked for day and time only.
        new DayTimeCHoseDialog().setNowDate(at.getTime()).setLisener(picked::setTime)
                .show(main.getSupportFragmentManager(), DayTimeCHoseDialog.class.getSimpleName());
        sure(DayTimeCHoseDialog.class);
        assertEquals("05 11:05", String.format("%1$td %1$tH:%1$tM", picked));
    }

    @Test
    public void leavingRightAfterTheTabFindsTheUserNeitherCrashesNorLeavesASpinner() {
        // Finishing the screen right after the tab shows, then idling 1.5 s, lets the delayed
        // camera fit run after the screen is gone.
        freeRideTab(); // the map's camera fit is due a second after the position shows
        phone.top().finish();
        phone.settle();
        phone.idle(1500);

        signIn(user(false, 0));
        freeRideTab();
        phone.home();
        // Leaving and reopening while the card reload is pending must end with no LoadingDialog
        // left on the home screen.
        phone.reopen(); // the trip card reloads under a spinner ...
        phone.home(); // ... and the user leaves again before it answers
        phone.idle(1000);
        phone.reopen();
        phone.waitUntil("no spinner", () -> ((MainActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("LoadingDialog") == null);
    }

    // Unlike the express tests' helper, reflection errors are passed on to the caller instead of
    // being wrapped.
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Without a location fix the guide keeps the trip start as the navigation origin, and it stops locating once left. */
    @Test
    public void guideWithoutAFixStartsAtTheTripStartAndStopsLocatingWhenLeft() throws Exception {
        String[] d = user(true, 0);
        signIn(d);
        long now = System.currentTimeMillis() / 1000;
        api("publishshare-d", d[1], "startid", "540100001", "endid", "540200001", "time1", now + 7200, "passengers", 3);
        JSONObject trip = api("getsharetravel-d", d[1]).getJSONArray("travelist").getJSONObject(0);
        home();
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Clearing both last-known locations leaves the guide with no fix from either provider.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        // The trip JSON goes in as the "data" extra, which is where the guide reads the trip's
        // stations from.
        phone.start(new Intent(phone.top(), DriverFreeTravelGui.class).putExtra("data", trip.toJSONString()));
        DriverFreeTravelGui gui = (DriverFreeTravelGui) phone.top();
        // 3.5 s covers the attempt at start and the one after the 3 s interval, both of which fail
        // for lack of a fix.
        phone.idle(3500); // the fix attempts at start and after the 3 s interval fail
        LatLng origin = (LatLng) field(gui, "prevPoint");
        // The navigation origin must be the trip's start at 91.0771,29.6222 when no fix is
        // available.
        assertEquals(91.0771, origin.longitude, 1e-6);
        assertEquals(29.6222, origin.latitude, 1e-6);
        AMapLocationClient client = (AMapLocationClient) field(gui, "client");
        tap(R.id.iv_menu);
        assertTrue(gui.isDestroyed());
        // After the back tap the activity is destroyed and its location client must no longer be
        // started.
        assertTrue("still locating after the screen closed", !client.isStarted());
    }
}
