/*
 * Runs express-car rides through the real app screens under Robolectric and checks the results on
 * the server that Backend.post reaches. Each test signs in a fresh number, which means registering
 * it, topping up the wallet and storing the login. It then opens the app past the guide pages and
 * either works the express tab or publishes an order through the API before launch, so that the
 * order screen reopens. The driver's side is played by posting control/fast calls (car, accept,
 * arrive, pickup, end, cancel, move), and the test waits for the matching screens and dialogs.
 * Checks read the wallet and order status back from the server, and private screen fields through
 * reflection.
 */
package com.caldetra.qzd.jobs;

import static com.caldetra.qzd.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.caldetra.qzd.App;
import com.caldetra.qzd.Backend;
import com.caldetra.qzd.HostGeocoder;
import com.caldetra.qzd.HostPackageManager;
import com.caldetra.qzd.Phone;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.RefreshOrderInfoBean;
import com.caldetra.qzd.views.activity.BannerActivity;
import com.caldetra.qzd.views.activity.CostRuleFastActivity;
import com.caldetra.qzd.views.activity.MainActivity;
import com.caldetra.qzd.views.activity.OrderActivity;
import com.caldetra.qzd.views.activity.SearchAddressActivity;
import com.caldetra.qzd.views.dialog.AssessDialog;
import com.caldetra.qzd.views.dialog.CheckCancelPayDialog;
import com.caldetra.qzd.views.dialog.CheckDispatchFeeDialog;
import com.caldetra.qzd.views.dialog.DriverCancelTip;
import com.caldetra.qzd.views.dialog.PayMentDialog;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.fragment.SuduCarFrag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Issue 12, the express car ride: a signed-in passenger with money in the wallet picks both
 * points on the express tab, sees the price, calls a car, follows the driver's steps (the server's
 * stand-in for the driver's app), pays by balance and rates; plus the cancel rules and the
 * service-area message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGeocoder.class, HostPackageManager.class}, qualifiers = "w411dp-h891dp-xxhdpi")
public class ExpressJobTest {
    final Phone phone = new Phone();
    // JUnit builds a new instance for every test method, so each test gets its own number, and the
    // car ids "X"+number and "A"/"B"+number cannot collide with another test's cars.
    final String number = Backend.newPhone("175");
    String token;

    double wallet() throws Exception {
        // Looks the user up by phone number through the control endpoint, which needs no token, so
        // the balance can be read at any point of a ride.
        return post("control/user", null, "phone", number).getJSONObject("user").getDoubleValue("wallet");
    }

    /** Registers through the server, puts money in the wallet and stores the login as the app does. */
    void signIn(double money) throws Exception {
        // The top-up needs the token that register returns, and the login is stored last so the
        // app starts with a funded account already signed in.
        token = Backend.register(number);
        Backend.topUp(token, number, money);
        Backend.login(number, token);
    }

    void openApp() {
        phone.launch();
        // A first launch may show the guide pages instead of home, so either screen ends the wait.
        phone.waitUntil("home or guide", () -> phone.top() instanceof MainActivity || phone.top() instanceof BannerActivity);
        if (phone.top() instanceof BannerActivity) {
            // Steps through both guide pages and picks the Chinese language, which lands on the
            // home screen.
            for (int id : new int[]{R.id.tv_page1_next, R.id.tv_page2_next, R.id.tv_language_ch}) {
                phone.top().findViewById(id).performClick();
                phone.settle();
            }
        }
    }

    SuduCarFrag expressTab() {
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
        // Selecting the express tab creates the SuduCarFrag that is looked up by its TAG on the
        // next lines.
        phone.top().findViewById(R.id.sudu_car).performClick();
        phone.settle();
        SuduCarFrag frag = (SuduCarFrag) ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(SuduCarFrag.TAG);
        TextView start = frag.getView().findViewById(R.id.tv_local_start);
        // The start field first holds the "localing" placeholder and only later the
        // reverse-geocoded name of the location fix, so an empty field or the placeholder both
        // mean the fix has not arrived yet.
        phone.waitUntil("the start point from the location fix", () -> start.getText().length() > 0
                && !start.getText().toString().equals(phone.top().getString(R.string.localing)));
        return frag;
    }

    /** A running order published before the app starts: the app reopens it on the order screen. */
    String publishedAndReopened(String carAt) throws Exception {
        // Coordinates are passed as longitude,latitude, the same order the test builds from
        // Phone.LNG and Phone.LAT; the reply's orderinfo carries the order number used by every
        // later control call.
        String unm = post("api/publishfast", token, "startcoordinate", "91.1201,29.6545", "endcoordinate", "91.1315,29.6531",
                "startplace", "布达拉宫东门", "endplace", "大昭寺").getJSONObject("success").getJSONObject("orderinfo").getString("orderunm");
        // With a car position, a car is registered there and accepts before launch, so the
        // reopened screen shows a driver; with null the order stays waiting for one.
        if (carAt != null) {
            post("control/fast/car", null, "id", "X" + number, "coordinate", carAt);
            post("control/fast/accept", null, "orderunm", unm, "car", "X" + number);
        }
        // The app is opened only after publishing so that at launch it finds the running order and
        // goes to OrderActivity.
        openApp();
        phone.waitUntil("the order screen", () -> phone.top() instanceof OrderActivity);
        return unm;
    }

    void payByBalance() {
        // The tag lookup can find the dialog before its view exists, so the wait needs both before
        // the pay button can be clicked.
        phone.waitUntil("the payment dialog", () -> dialog(PayMentDialog.class) != null && dialog(PayMentDialog.class).getView() != null);
        dialog(PayMentDialog.class).getView().findViewById(R.id.tv_pay_start).performClick();
    }

    int status(String unm) throws Exception {
        // Scans the user's express order list for that order number and returns its status, or -1
        // when the order is not listed.
        for (Object o : post("api/fastorderlist", token).getJSONObject("success").getJSONArray("list")) {
            if (((JSONObject) o).getString("orderunm").equals(unm)) return ((JSONObject) o).getIntValue("status");
        }
        return -1;
    }

    /** Taps a start or end field and picks the named point in the address search (a list point or a typed tip). */
    void pick(SuduCarFrag frag, int field, String typed, String name) {
        frag.getView().findViewById(field).performClick();
        phone.settle();
        phone.waitUntil("the address search", () -> phone.top() instanceof SearchAddressActivity);
        // The search opens on the listed district of the geocoder's district code (城关区).
        if (typed != null) ((TextView) phone.top().findViewById(R.id.et_keywords)).setText(typed);
        // The list fills asynchronously, from the district listing or from the typed keywords, so
        // the wait repeats the tree search until the named row shows.
        phone.waitUntil(name + " in the list", () -> find(phone.top().findViewById(R.id.rl_list), name) != null);
        find(phone.top().findViewById(R.id.rl_list), name).performClick();
        phone.settle();
        phone.waitUntil("back on the home screen", () -> phone.top() instanceof MainActivity);
    }

    // Depth-first search returning the first TextView whose whole text equals the given string, or
    // null; a view that is not a ViewGroup ends its branch.
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones; a reflection failure becomes an AssertionError so the test fails at
            // that point.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Fragment> T dialog(Class<T> cls) {
        // Dialogs are tagged with their class's simple name; the result is null when no such
        // fragment is attached to the top activity.
        return cls.cast(((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(cls.getSimpleName()));
    }

    String orderunm() throws Exception {
        // Reads the order number of the user's current running order, which is how the republished
        // orders are found after a driver cancels.
        return post("api/cheakfastorder", token).getJSONObject("success").getJSONObject("order").getString("orderunm");
    }

    @Test
    public void rideEndToEnd() throws Exception {
        // the night fare (23:00-05:00) is pinned off: a price shown before 23:00 and charged after it would differ
        post("control/night", null, "mode", "off");
        try {
            ride();
        } finally {
            post("control/night", null, "mode", "clock");
        }
    }

    void ride() throws Exception {
        signIn(100);
        openApp();
        SuduCarFrag frag = expressTab();
        // The start is the location fix, named by reverse geocoding; only the end is picked.
        assertEquals("大昭寺", ((TextView) frag.getView().findViewById(R.id.tv_local_start)).getText().toString());
        pick(frag, R.id.tv_local_stop, null, "布达拉宫东门");
        TextView price = frag.getView().findViewById(R.id.tv_price);
        TextView call = frag.getView().findViewById(R.id.tv_call_car);
        phone.waitUntil("the fare and the call button", () -> price.getText().length() > 0 && call.isClickable());
        // Asks the server for the same fare the tab showed: start at the phone's fix and end at
        // the point just picked; the tab prints the double with String.valueOf, so a total of 12.0
        // must read "12.0".
        double fare = post("api/countprice", token, "startcoordinate", Phone.LNG + "," + Phone.LAT, "endcoordinate", "91.1201,29.6545",
                "type", "1", "num", "1").getJSONObject("success").getJSONObject("price").getDoubleValue("total_price");
        assertEquals(String.valueOf(fare), price.getText().toString());

        // Opens the fare rules from the tab, checks the dispatch-fee line, logs the screen's texts
        // and closes it to return to the tab before calling the car.
        frag.getView().findViewById(R.id.tv_cost_rule).performClick();
        phone.settle();
        assertTrue(phone.top() instanceof CostRuleFastActivity);
        assertEquals(phone.top().getString(R.string.dispatch_fee_rule), ((TextView) phone.top().findViewById(R.id.tv_dispatch_fee)).getText().toString());
        System.out.println("cost rule: " + phone.texts());
        phone.top().finish();
        phone.settle();

        call.performClick();
        phone.waitUntil("the order screen", () -> phone.top() instanceof OrderActivity);
        // The order's start must be the device's fix in longitude,latitude form, not a geocoded
        // point.
        assertEquals(Phone.LNG + "," + Phone.LAT, post("api/cheakfastorder", token).getJSONObject("success")
                .getJSONObject("order").getString("startcoordinate"));
        // The device's speech engine comes up (the host's stand-in never calls onInit by itself).
        TextToSpeech tts = (TextToSpeech) field(((App) RuntimeEnvironment.getApplication()).getSpellManagerUtils(), "textToSpeech");
        // Firing onInit by hand brings the speech engine up, and clearing the last spoken text
        // means the next assertion sees only what was said after the driver accepted.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(tts).clearLastSpokenText();
        String unm = orderunm();
        // The car is registered near the start before accepting, so the order screen has a car to
        // show on the driver panel.
        post("control/fast/car", null, "id", "X" + number, "coordinate", "91.1250,29.6560");
        post("control/fast/accept", null, "orderunm", unm, "car", "X" + number);
        TextView carNumber = phone.top().findViewById(R.id.tv_car_number);
        // The panel is filled once the plate built from the car id shows, and that is also when
        // the driver-accepted announcement must have been spoken.
        phone.waitUntil("the driver panel", () -> ("藏A·X" + number).equals(carNumber.getText().toString()));
        assertEquals(phone.top().getString(R.string.DRIVER_SERVCED), shadowOf(tts).getLastSpokenText());
        // Arrive, pickup and end are sent in ride order; ending the trip is what brings up the
        // payment dialog.
        post("control/fast/arrive", null, "orderunm", unm);
        post("control/fast/pickup", null, "orderunm", unm);
        post("control/fast/end", null, "orderunm", unm);
        payByBalance();
        phone.waitUntil("the rating dialog", () -> dialog(AssessDialog.class) != null && dialog(AssessDialog.class).getView() != null);
        // Paying by balance takes exactly the quoted fare: from 100 with a fare of 12.0, the
        // wallet must read 88.0 within 0.001.
        assertEquals(100 - fare, wallet(), 0.001);
        dialog(AssessDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        phone.waitUntil("the order screen closing", () -> phone.top() instanceof MainActivity);
        // An empty success object means the server has no running order left for this user.
        assertEquals(0, post("api/cheakfastorder", token).getJSONObject("success").size());
    }

    @Test
    public void cancelBeforeADriverComesIsFree() throws Exception {
        signIn(20);
        String unm = publishedAndReopened(null);
        phone.top().findViewById(R.id.tv_option).performClick();
        phone.settle();
        dialog(TextAskDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        phone.waitUntil("the order screen closing", () -> phone.top() instanceof MainActivity);
        // 7 is the status both cancel tests expect for a cancelled order, and an unchanged balance
        // of 20 shows no fee was charged.
        assertEquals(7, status(unm));
        assertEquals(20, wallet(), 0.001);
    }

    @Test
    public void cancelAfterAFarDriverWasAgreedShowsAndChargesTheFee() throws Exception {
        signIn(20);
        // The car is placed at 91.0800,29.6200, well away from the start at 91.1201,29.6545, so
        // the server attaches a dispatch fee to the accepted order.
        String unm = publishedAndReopened("91.0800,29.6200");
        double fee = post("api/getfastcarinfo", token, "orderunm", unm).getJSONObject("success")
                .getJSONObject("orderinfo").getDoubleValue("dispatch_fee");
        assertTrue(fee > 0);
        phone.waitUntil("the dispatch-fee consent", () -> dialog(CheckDispatchFeeDialog.class) != null && dialog(CheckDispatchFeeDialog.class).getView() != null);
        dialog(CheckDispatchFeeDialog.class).getView().findViewById(R.id.tv_agree_order).performClick();
        // The consent is taken only once the dialog's fragment is gone, not merely when the agree
        // button has been clicked.
        phone.waitUntil("the consent taken", () -> dialog(CheckDispatchFeeDialog.class) == null);
        // Cancelling shows the fee once the order screen's poll has brought the agreement.
        phone.waitUntil("the agreement polled", () -> field(phone.top(), "orderInfo") != null
                && ((RefreshOrderInfoBean) field(phone.top(), "orderInfo")).getIs_pay_dispatch() == 2);
        phone.top().findViewById(R.id.tv_option).performClick();
        phone.settle();
        // The cancel dialog prints the fee as a float, so a fee of 3.5 must appear in the screen's
        // texts as "3.5".
        assertTrue(phone.texts().toString(), phone.texts().toString().contains(String.valueOf((float) fee)));
        // Cancelling with a fee goes through the same balance payment as a ride, after which the
        // wallet is 20 minus the fee.
        dialog(CheckCancelPayDialog.class).getView().findViewById(R.id.tv_cancel_order).performClick();
        payByBalance();
        phone.waitUntil("the order screen closing", () -> phone.top() instanceof MainActivity);
        assertEquals(20 - fee, wallet(), 0.001);
        assertEquals(7, status(unm));
    }

    @Test
    public void endPointOutsideTheServiceAreaShowsItsMessage() throws Exception {
        signIn(20);
        openApp();
        SuduCarFrag frag = expressTab();
        // Types a keyword and then picks the named result from the search tips rather than from
        // the district list.
        pick(frag, R.id.tv_local_stop, "机场", "拉萨贡嘎国际机场");
        View noService = frag.getView().findViewById(R.id.ll_no_server);
        phone.waitUntil("the no-service message", () -> noService.getVisibility() == View.VISIBLE);
        assertTrue(phone.texts().contains(phone.top().getString(R.string.la_no_server)));
        // Besides the visible message, the call button must stay unclickable so no order can be
        // placed for that end point.
        assertTrue(!frag.getView().findViewById(R.id.tv_call_car).isClickable());
    }

    @Test
    public void movingTheMapPicksTheStartAtItsCentre() throws Exception {
        signIn(20);
        openApp();
        SuduCarFrag frag = expressTab();
        TextView start = frag.getView().findViewById(R.id.tv_local_start);
        assertEquals("大昭寺", start.getText().toString());
        // The user drags the map: the map moves its camera and tells the screen when it stops.
        ((TextureMapView) frag.getView().findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(29.6575, 91.1180)));
        phone.waitUntil("the start at the map centre", () -> "布达拉宫".equals(start.getText().toString()));
    }

    @Test
    public void aDriversCancelOffersANewOrderOrShowsTheCompensation() throws Exception {
        signIn(20);
        String unm = publishedAndReopened("91.1250,29.6560");
        // Penalty 0 is a driver cancel without compensation, which the order screen turns into a
        // question offering to publish the order again.
        post("control/fast/cancel", null, "orderunm", unm, "penalty", "0");
        phone.waitUntil("the driver-cancelled question", () -> dialog(TextAskDialog.class) != null && dialog(TextAskDialog.class).getView() != null);
        assertTrue(phone.texts().contains(phone.top().getString(R.string.driver_cancel_order)));
        dialog(TextAskDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        // Confirming republishes the order; the screen's private order field changing to another
        // order number shows the new order is in place.
        phone.waitUntil("the order published again", () -> !unm.equals(((OrderInfoBean) field(phone.top(), "order")).getOrderunm()));
        String again = orderunm();
        post("control/fast/accept", null, "orderunm", again, "car", "X" + number);
        // orderInfo still holds the first order's poll (status 2): wait for the new order's own
        phone.waitUntil("the driver on the way", () -> again.equals(((RefreshOrderInfoBean) field(phone.top(), "orderInfo")).getUnm())
                && ((RefreshOrderInfoBean) field(phone.top(), "orderInfo")).getStatus() == 2);
        // A penalty of 5 this time: the tip shows "5.00" and the passenger's wallet grows from 20
        // to 25.
        post("control/fast/cancel", null, "orderunm", again, "penalty", "5");
        phone.waitUntil("the compensation tip", () -> dialog(DriverCancelTip.class) != null && dialog(DriverCancelTip.class).getView() != null);
        assertEquals("5.00", ((TextView) dialog(DriverCancelTip.class).getView().findViewById(R.id.tv_price)).getText().toString());
        assertEquals(25, wallet(), 0.001);
        dialog(DriverCancelTip.class).getView().findViewById(R.id.tv_iknow).performClick();
        phone.waitUntil("the order screen closing", () -> phone.top() instanceof MainActivity);
    }

    @Test
    public void aRepublishedOrderDrawsTheNewDriversRouteAndIsRated() throws Exception {
        signIn(100);
        String unm = publishedAndReopened("91.1250,29.6560");
        // The line field holds the drawn route of the driver coming to the start; it is null until
        // one is drawn.
        phone.waitUntil("the first driver's route", () -> field(phone.top(), "line") != null);
        Object first = field(phone.top(), "line");
        post("control/fast/cancel", null, "orderunm", unm, "penalty", "0");
        phone.waitUntil("the driver-cancelled question", () -> dialog(TextAskDialog.class) != null && dialog(TextAskDialog.class).getView() != null);
        dialog(TextAskDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        phone.waitUntil("the order published again", () -> !unm.equals(((OrderInfoBean) field(phone.top(), "order")).getOrderunm()));
        String again = orderunm();
        post("control/fast/accept", null, "orderunm", again, "car", "X" + number);
        // Compared by reference: the wait ends only once the screen has drawn a new route object
        // for the second driver, not just redrawn the first.
        phone.waitUntil("the new driver's route", () -> field(phone.top(), "line") != first);
        post("control/fast/arrive", null, "orderunm", again);
        post("control/fast/pickup", null, "orderunm", again);
        post("control/fast/end", null, "orderunm", again);
        payByBalance();
        phone.waitUntil("the rating dialog", () -> dialog(AssessDialog.class) != null && dialog(AssessDialog.class).getView() != null);
        dialog(AssessDialog.class).getView().findViewById(R.id.tv_sure).performClick();
        phone.waitUntil("the order screen closing", () -> phone.top() instanceof MainActivity);
        // After payment and rating, the republished order reads status 0.
        assertEquals(0, status(again));
    }

    @Test
    public void aCarComingAfterAnotherLeftIsPlacedWhereItIs() throws Exception {
        signIn(20);
        post("control/fast/car", null, "id", "A" + number, "coordinate", "91.1280,29.6540");
        openApp();
        AMap map = ((TextureMapView) expressTab().getView().findViewById(R.id.map)).getMap();
        Marker[] car = new Marker[1];
        phone.waitUntil("the car on the map", () -> {
            // Markers are matched by exact latitude and longitude, which holds because the car's
            // position is set from these same literals.
            for (Marker m : map.getMapScreenMarkers())
                if (m.getPosition().latitude == 29.6540 && m.getPosition().longitude == 91.1280) car[0] = m;
            return car[0] != null;
        });
        post("control/fast/move", null, "car", "A" + number, "coordinate", "90.5000,29.0000"); // drives out of range
        // The first car leaves the range and four seconds pass, so the map's next car refresh sees
        // the first car gone before the second one appears.
        phone.idle(4000);
        post("control/fast/car", null, "id", "B" + number, "coordinate", "91.1300,29.6500");
        // The same Marker object found for the first car must move to the second car's position,
        // so the marker is reused rather than a new one added.
        phone.waitUntil("the marker taken for the next car", () -> car[0].getPosition().latitude != 29.6540);
        assertEquals(29.6500, car[0].getPosition().latitude, 1e-9);
        assertEquals(91.1300, car[0].getPosition().longitude, 1e-9);
    }
}
