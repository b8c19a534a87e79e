/*
 * Runs passenger and driver flows end to end against the backend through a simulated phone. Trips
 * are created, driven and paid with Backend calls. The trip list, rating, payment and order
 * screens, the address search and the free-ride station pickers are then driven by taps and
 * checked through their texts, intent extras and fragment state. Every helper works on the test
 * instance's one Phone, and home() must run first so that MainActivity, or a screen pushed from
 * it, is on top. Server-side setup goes through call(), and the list helpers only see the rows
 * currently attached to a RecyclerView.
 */
package com.caldetra.qzd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.Backend;
import com.caldetra.qzd.HostGeocoder;
import com.caldetra.qzd.HostPackageManager;
import com.caldetra.qzd.Phone;
import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.BannerActivity;
import com.caldetra.qzd.views.activity.MainActivity;
import com.caldetra.qzd.model.bean.GeoPointBean;
import com.caldetra.qzd.views.activity.ChoseAddressActivity;
import com.caldetra.qzd.views.activity.DriverInfoCenterActivity;
import com.caldetra.qzd.views.activity.RelaseFreeRideActivity;
import com.caldetra.qzd.views.activity.RelaseTravelActivity;
import com.caldetra.qzd.views.activity.SearchAddressActivity;
import com.caldetra.qzd.views.dialog.ChoseAddressDialog;
import com.caldetra.qzd.views.dialog.SelectAreaDialog;
import com.caldetra.qzd.views.fragment.FreeRideFrag;
import com.caldetra.qzd.views.fragment.SuduCarFrag;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.lang.reflect.Field;
import com.caldetra.qzd.views.activity.OrderFinishActivity;
import com.caldetra.qzd.views.activity.OrderHistoryActivity;
import com.caldetra.qzd.views.activity.OrderHistoryDetailActivity;
import com.caldetra.qzd.views.activity.TaskListActivity;
import com.caldetra.qzd.views.dialog.AssessDialog;
import com.caldetra.qzd.views.dialog.PayMentDialog;
import com.caldetra.qzd.views.activity.LoadWebActivity;
import com.caldetra.qzd.views.activity.OrderActivity;
import com.caldetra.qzd.views.activity.FreeRideOrderActivity;
import com.caldetra.qzd.views.activity.DriverAgreeTravelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Issues 17 and 19: my trips (list, rating, details, driver history) and address search / station picking. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGeocoder.class, HostPackageManager.class}, qualifiers = "w411dp-h891dp-xxhdpi")
public class TripsAndSearchJobTest {
    // JUnit creates a new instance for each test method, so each test gets its own Phone and its
    // own visited history.
    final Phone phone = new Phone();

    /** The server's reply: its success part when there is one. */
    static JSONObject call(String path, String token, String... kv) throws Exception {
        // The string pairs go on as an Object array of alternating keys and values. A reply with
        // no "success" key is returned whole, so error replies reach the caller unchanged.
        JSONObject j = Backend.post(path, token, (Object[]) kv);
        return j.containsKey("success") ? j.getJSONObject("success") : j;
    }

    static String newPhone() {
        // The tests depend on this number having no history; for example, the empty trip list
        // below relies on it.
        return Backend.newPhone("173");
    }

    MainActivity home() {
        return home(R.id.tv_language_ch);
    }

    // Works on both first and later runs. If the guide shows, the two next buttons and the given
    // language button get past it, and that language is what the rest of the test reads, as the
    // Tibetan test shows.
    MainActivity home(int language) {
        phone.launch();
        phone.waitUntil("home or guide", () -> phone.top() instanceof MainActivity || phone.top() instanceof BannerActivity);
        if (phone.top() instanceof BannerActivity) {
            for (int id : new int[]{R.id.tv_page1_next, R.id.tv_page2_next, language}) {
                phone.top().findViewById(id).performClick();
                phone.settle();
            }
        }
        phone.waitUntil("home", () -> phone.top() instanceof MainActivity);
        return (MainActivity) phone.top();
    }

    RecyclerView list() {
        return (RecyclerView) phone.top().findViewById(R.id.rv_list);
    }

    /** Taps the list row whose texts contain the given state. */
    void tapRow(String state) {
        tapRow(state, R.id.v_item_panel);
    }

    void tapRow(String state, int view) {
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A row matches on the exact tv_state text, and the first match wins. By default the
            // row panel is tapped; tv_feed_back_state opens the complaint page instead.
            if (((android.widget.TextView) row.findViewById(R.id.tv_state)).getText().toString().equals(state)) {
                row.findViewById(view).performClick();
                phone.settle();
                return;
            }
        }
        // The failure message carries the screen texts, so it shows which states were listed.
        throw new AssertionError("no row " + state + " in " + phone.texts());
    }

    <T> T dialog(Class<T> type) {
        // Dialogs are looked up by their class's simple name as the fragment tag. The cast passes
        // null through when no such dialog is shown, and the payment tests wait on that to detect
        // both opening and closing.
        return type.cast(((android.support.v4.app.FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentByTag(type.getSimpleName()));
    }

    /** Opens the trip list from the home menu once the given state is listed. */
    void openTrips(String state) {
        phone.waitUntil("home", () -> {
            // While another screen is on top, its menu button is tapped on each check until home
            // is back; on home nothing is tapped. The wait that follows also requires the given
            // state, so the list has loaded the newest order.
            if (!(phone.top() instanceof MainActivity)) phone.top().findViewById(R.id.iv_menu).performClick();
            return phone.top() instanceof MainActivity;
        });
        phone.top().findViewById(R.id.tv_menu_distance).performClick();
        phone.settle();
        phone.waitUntil("the trip list with " + state, () -> phone.top() instanceof TaskListActivity && phone.texts().contains(state));
    }

    static void drive(String unm, String car, String... steps) throws Exception {
        // Steps are sent one call each, in the given order, for the order number and car id; the
        // tests always pass them in the ride's sequence, starting with accept.
        for (String step : steps) call("control/fast/" + step, null, "orderunm", unm, "car", car);
    }

    static String publishFast(String token, String end) throws Exception {
        // The start is always 大昭寺 at fixed coordinates. The end coordinate comes from the caller
        // while the end name stays 布达拉宫. The order number is returned from orderinfo.
        return call("api/publishfast", token, "startcoordinate", "91.1320,29.6525", "endcoordinate", end,
                "startplace", "大昭寺", "endplace", "布达拉宫").getJSONObject("orderinfo").getString("orderunm");
    }

    static void payByBalance(String token, String unm) throws Exception {
        // Payment takes two calls: the first, without is_pay, returns a v_key that the second must
        // send back with is_pay=1.
        String vkey = call("api/confirmpay", token, "payorder", unm, "type", "").getJSONObject("info").getString("v_key");
        call("api/confirmpay", token, "payorder", unm, "type", "", "is_pay", "1", "v_key", vkey);
    }

    @Test
    public void tripListRatesAndOpensDetails() throws Exception {
        String me = newPhone();
        String token = Backend.signIn(me);
        MainActivity main = home();
        // A balance of 500 covers the fare that is later paid by balance.
        Backend.topUp(token, me, 500);
        // an express ride through the driver's steps, paid by balance: unrated
        String unm = publishFast(token, "91.1172,29.6578");
        // A car with id "T" plus the phone number is placed near the start, then taken through the
        // four driver steps, so the order is finished but unpaid when payByBalance runs.
        call("control/fast/car", null, "id", "T" + me, "coordinate", "91.1300,29.6520");
        for (String step : new String[]{"accept", "arrive", "pickup", "end"})
            call("control/fast/" + step, null, "orderunm", unm, "car", "T" + me);
        payByBalance(token, unm);
        // an express order the passenger cancelled before a driver came, and a free-ride trip waiting
        call("api/cancelfastorder", token, "orderunm", publishFast(token, "91.0910,29.6540"));
        // Times are Unix seconds, so the free-ride window runs from two to four hours ahead.
        long now = System.currentTimeMillis() / 1000;
        call("api/publishshare", token, "startid", "540100001", "endid", "540200001", "time1", "" + (now + 7200),
                "time2", "" + (now + 14400), "passengers", "1", "comment", "");

        main.findViewById(R.id.tv_menu_distance).performClick();
        phone.settle();
        // Exactly three rows ties the list to the three orders made above: the paid express ride,
        // the cancelled order and the waiting free-ride trip.
        phone.waitUntil("the trip list", () -> phone.top() instanceof TaskListActivity && list().getChildCount() == 3);
        java.util.List<String> texts = phone.texts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("待评价", "乘客已取消", "待接单", "拉萨火车站", "日喀则火车站")));

        tapRow("待评价");
        phone.waitUntil("the rating dialog", () -> ((TaskListActivity) phone.top()).getSupportFragmentManager()
                .findFragmentByTag(AssessDialog.class.getSimpleName()) != null);
        AssessDialog dialog = (AssessDialog) ((TaskListActivity) phone.top()).getSupportFragmentManager()
                .findFragmentByTag(AssessDialog.class.getSimpleName());
        // Confirming the rating with its defaults moves the row from 待评价 to 已完成.
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        phone.waitUntil("the rated trip", () -> phone.texts().contains("已完成"));

        tapRow("已完成");
        // The finished trip's screen shows a plate that contains the car id given above.
        phone.waitUntil("the finished trip", () -> phone.top() instanceof OrderFinishActivity
                && phone.texts().contains("藏A·T" + me));
    }

    @Test
    public void emptyListAndDriverHistory() throws Exception {
        String me = newPhone(), other = newPhone();
        String token = Backend.signIn(me), pToken = Backend.register(other);
        MainActivity main = home();
        main.findViewById(R.id.tv_menu_distance).performClick();
        phone.settle();
        // A user with no orders gets the no-data view and no rows.
        phone.waitUntil("the empty trip list", () -> phone.top() instanceof TaskListActivity
                && phone.top().findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, list().getChildCount());

        // a free-ride trip driven to its end: the driver publishes, a passenger books, is taken, pays and is carried
        call("control/driver", null, "phone", me, "isdriver", "2", "name", "扎西", "carunm", "藏A·D" + me);
        long now = System.currentTimeMillis() / 1000;
        // The driver's trip leaves in an hour with three seats. The passenger's two-person request
        // is booked onto it, and the driver's getpassenger call with type 1 takes the booking.
        int travel = call("api/publishshare-d", token, "startid", "540100001", "endid", "540200001", "time1", "" + (now + 3600),
                "passengers", "3").getIntValue("id");
        String pid = call("api/publishshare", pToken, "startid", "540100002", "endid", "540200002", "time1", "" + now,
                "time2", "" + (now + 7200), "passengers", "2", "comment", "").getString("id");
        String order = call("api/bookdriver", pToken, "passengerid", pid, "travelid", "" + travel).getString("id");
        call("api/getpassenger", token, "travelid", "" + travel, "type", "1", "orderid", order);
        Backend.topUp(pToken, other, 500);
        // The passenger's first listed share trip carries the order number that is paid.
        payByBalance(pToken, call("api/getsharetravel", pToken).getJSONArray("travelist").getJSONObject(0).getString("orderunm"));
        for (String st : new String[]{"3", "4", "7"})
            call("api/driverchangestatus", token, "orderid", order, "status", st, "coordinate", "88.8662,29.2685");

        phone.top().findViewById(R.id.iv_menu).performClick();
        phone.settle();
        // The driver centre is started directly; its line3 entry opens the driver's order history.
        phone.start(new android.content.Intent(phone.top(), DriverInfoCenterActivity.class));
        phone.top().findViewById(R.id.line3).performClick();
        phone.settle();
        phone.waitUntil("the driver's history", () -> phone.top() instanceof OrderHistoryActivity && list().getChildCount() == 1);
        // The single history row shows both stations and the amount as "196.0元".
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("拉萨火车站", "日喀则火车站", "196.0元")));
        list().getChildAt(0).performClick();
        phone.waitUntil("the trip's passengers", () -> phone.top() instanceof OrderHistoryDetailActivity && list().getChildCount() == 1);
        // The detail row shows the passenger's phone number, the two booked seats as "2人", and the
        // passenger's own stations.
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList(other, "2人", "布达拉宫广场", "扎什伦布寺")));
    }

    static View rowWith(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Only rows that are themselves TextViews can match. null means no attached row has
            // exactly this text, which lets the waits poll on it.
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(text)) return row;
        }
        return null;
    }

    RecyclerView addrList() {
        return (RecyclerView) phone.top().findViewById(R.id.rl_list);
    }

    GeoPointBean stop(MainActivity main) throws Exception {
        // The fragment's private stopPoint field is read by reflection, so the tests check the
        // chosen coordinates and not only the label; renaming that field breaks them.
        Field f = SuduCarFrag.class.getDeclaredField("stopPoint");
        f.setAccessible(true);
        return (GeoPointBean) f.get(main.getSupportFragmentManager().findFragmentByTag(SuduCarFrag.TAG));
    }

    static View tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps until the screen opens (the tab answers taps once its start point or station is known). */
    void tapUntil(View view, Class<?> screen) {
        phone.waitUntil(screen.getSimpleName(), () -> {
            // The view is tapped only while home is on top, and again on each check. Once the
            // target screen is on top, no further tap is sent.
            if (phone.top() instanceof MainActivity) view.performClick();
            return screen.isInstance(phone.top());
        });
    }

    void openSearch(MainActivity main) {
        tapUntil(tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_local_stop), SearchAddressActivity.class);
        // it opens on the device's district (the geocoder's district code)
        phone.waitUntil("the area points", () -> rowWith(addrList(), "大昭寺") != null);
    }

    /** Picks an area in the area dialog by its label. */
    void pickArea(String label) {
        // The area button becomes clickable once the areas have loaded.
        phone.waitUntil("the areas", () -> phone.top().findViewById(R.id.tv_chose_area).isClickable());
        phone.top().findViewById(R.id.tv_chose_area).performClick();
        phone.settle();
        SelectAreaDialog areas = dialog(SelectAreaDialog.class);
        ListView wheel = (ListView) areas.getView().findViewById(R.id.wheelview);
        // The scan runs from the last entry upward and compares toString, so the label must be
        // among the entries.
        int at = wheel.getAdapter().getCount() - 1;
        while (!label.equals(wheel.getAdapter().getItem(at).toString())) at--;
        // The area is selected by its position (as both position and id), then tv_sure applies it.
        wheel.performItemClick(null, at, at);
        areas.getView().findViewById(R.id.tv_sure).performClick();
        phone.settle();
    }

    void pick(String name) {
        // The precondition is that a row with this exact name is attached; the wait that follows
        // needs the search screen to close back to home.
        rowWith(addrList(), name).performClick();
        phone.settle();
        phone.waitUntil("the express tab", () -> phone.top() instanceof MainActivity);
    }

    @Test
    public void searchPicksTipAreaPointAndHistory() throws Exception {
        String token = Backend.signIn(newPhone());
        MainActivity main = home();
        openSearch(main);
        EditText keywords = (EditText) phone.top().findViewById(R.id.et_keywords);
        keywords.setText("不存在的地方");
        // A keyword with no match must empty the list.
        phone.waitUntil("the empty list", () -> addrList().getChildCount() == 0);
        keywords.setText("布达拉");
        phone.waitUntil("the tips", () -> rowWith(addrList(), "布达拉宫") != null);
        pick("布达拉宫");
        assertEquals("布达拉宫", ((TextView) tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_local_stop)).getText().toString());
        // For example, 布达拉宫 resolves to 29.6578, 91.1172, the same end that publishFast uses,
        // checked to within 1e-6.
        assertEquals(29.6578, stop(main).getLat(), 1e-6);
        assertEquals(91.1172, stop(main).getLon(), 1e-6);

        // an area point of the second sub-area, then the history entry
        openSearch(main);
        RadioGroup subs = (RadioGroup) phone.top().findViewById(R.id.rg_list);
        // The second radio button of rg_list switches to the second sub-area's points.
        subs.getChildAt(1).performClick();
        phone.waitUntil("the second sub-area", () -> rowWith(addrList(), "西藏博物馆") != null);
        pick("西藏博物馆");
        assertEquals(29.6537, stop(main).getLat(), 1e-6);
        assertEquals(91.1011, stop(main).getLon(), 1e-6);
        openSearch(main);
        // The earlier pick of 布达拉宫 is offered again from the history.
        assertTrue(phone.texts().toString(), rowWith(addrList(), "布达拉宫") != null);
        pick("布达拉宫");
        assertEquals("布达拉宫", ((TextView) tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_local_stop)).getText().toString());
        assertEquals(91.1172, stop(main).getLon(), 1e-6);

        // a new start from the search reprices the ride
        tapUntil(tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_local_start), SearchAddressActivity.class);
        ((EditText) phone.top().findViewById(R.id.et_keywords)).setText("火车站");
        phone.waitUntil("the tips", () -> rowWith(addrList(), "拉萨火车站") != null);
        pick("拉萨火车站");
        // The expected fare comes from the server's countprice call for the new start and the 布达拉宫
        // end, with type 1 and num 1. String.valueOf turns a double such as 25 into "25.0", so the
        // price label must show that exact form.
        String fare = String.valueOf(Backend.post("api/countprice", token, "startcoordinate", "91.0771,29.6222", "endcoordinate", "91.1172,29.6578",
                "type", "1", "num", "1").getJSONObject("success").getJSONObject("price").getDoubleValue("total_price"));
        TextView price = tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_price);
        phone.waitUntil("the new start's fare " + fare, () -> fare.equals(price.getText().toString()));
        // 布达拉宫 is outside the new start's district: after the served routes above, the refusal shows its message
        TextView call = tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_call_car);
        // A refused route leaves the call button unclickable.
        phone.waitUntil("the refused call", () -> !call.isClickable());
        assertTrue(phone.texts().toString(), phone.texts().contains(main.getString(R.string.la_no_server)));
        // a trip between 堆龙德庆区's own points is served, and a tap publishes it
        tapUntil(tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_local_stop), SearchAddressActivity.class);
        // Picking the end inside 堆龙德庆区 makes both ends lie in one district, which is served.
        pickArea("堆龙德庆区");
        phone.waitUntil("the district's points", () -> rowWith(addrList(), "柳梧大厦") != null);
        pick("柳梧大厦");
        phone.waitUntil("the served call", call::isClickable);
        call.performClick();
        phone.waitUntil("the order screen", () -> phone.top() instanceof OrderActivity);
        // The published order's end is 柳梧大厦's coordinates, 91.0921,29.6305, read back from
        // cheakfastorder.
        assertEquals("91.0921,29.6305", Backend.post("api/cheakfastorder", token).getJSONObject("success").getJSONObject("order").getString("endcoordinate"));
    }

    @Test
    public void freeRideStationsForBothEnds() throws Exception {
        Backend.signIn(newPhone());
        MainActivity main = home();
        // city_car switches to the free-ride tab, whose start text fills in once a station is
        // known.
        main.findViewById(R.id.city_car).performClick();
        phone.settle();
        phone.waitUntil("the start station", () -> main.getSupportFragmentManager().findFragmentByTag(FreeRideFrag.TAG) != null
                && ((TextView) tab(main, FreeRideFrag.TAG).findViewById(R.id.tv_start)).getText().length() > 0);
        // Pass 0 taps the start box and row 0; pass 1 taps the end box and row 1. Each pass
        // chooses the wheel's second entry and confirms it, and after the second confirm the
        // publish screen opens with both ends as JSON extras.
        for (int end = 0; end < 2; end++) {
            tapUntil(tab(main, FreeRideFrag.TAG).findViewById(end == 0 ? R.id.ll_start_box : R.id.ll_end_box), ChoseAddressActivity.class);
            phone.waitUntil("the station table", () -> phone.top() instanceof ChoseAddressActivity && list().getChildCount() > 1);
            list().getChildAt(end).performClick();
            phone.settle();
            ChoseAddressDialog dialog = (ChoseAddressDialog) ((ChoseAddressActivity) phone.top()).getSupportFragmentManager()
                    .findFragmentByTag(ChoseAddressDialog.class.getSimpleName());
            ListView wheel = (ListView) dialog.getView().findViewById(R.id.wheelview);
            // Gives the dialog 300 ms before the wheel item is clicked.
            phone.idle(300);
            wheel.performItemClick(null, 1, 1);
            dialog.getView().findViewById(R.id.tv_sure).performClick();
            phone.settle();
        }
        assertTrue(phone.top() instanceof RelaseFreeRideActivity);
        // Each extra is JSON whose name field holds the picked station.
        assertEquals("布达拉宫广场", JSON.parseObject(phone.top().getIntent().getStringExtra("START_POINT")).getString("name"));
        assertEquals("扎什伦布寺", JSON.parseObject(phone.top().getIntent().getStringExtra("STOP_POINT")).getString("name"));
    }

    @Test
    public void listPaysFeeAndFareReopensAndComplains() throws Exception {
        String me = newPhone(), car = "P" + me;
        String token = Backend.signIn(me);
        home();
        Backend.topUp(token, me, 500);
        call("control/fast/car", null, "id", car, "coordinate", "91.1300,29.6520");
        // a cancel fee owed (cancelled after the car arrived), paid from the row by balance
        String fee = publishFast(token, "91.1172,29.6578");
        drive(fee, car, "accept", "arrive");
        call("api/cancelfastorder", token, "orderunm", fee);
        openTrips("未付款发车");
        tapRow("未付款发车");
        phone.waitUntil("the payment dialog", () -> dialog(PayMentDialog.class) != null);
        dialog(PayMentDialog.class).getView().findViewById(R.id.tv_pay_start).performClick();
        phone.waitUntil("the fee paid", () -> phone.texts().contains("乘客已取消"));
        // The account was topped up with 500 and 495 is left, so the cancel fee taken from the
        // balance was 5.
        assertEquals(495.0, call("control/user", null, "phone", me).getJSONObject("user").getDoubleValue("wallet"), 1e-6);
        // its complaint page
        tapRow("乘客已取消", R.id.tv_feed_back_state);
        phone.waitUntil("the complaint page", () -> phone.top() instanceof LoadWebActivity);
        // The complaint URL carries orderType=0 and the cancelled order's number as orderNo.
        assertEquals(Backend.SERVER + "web/complain?orderType=0&orderNo=" + fee, phone.top().getIntent().getStringExtra("url"));

        // an unpaid fare, paid from the row, then the rating
        String fare = publishFast(token, "91.1172,29.6578");
        drive(fare, car, "accept", "arrive", "pickup", "end");
        openTrips("未支付");
        tapRow("未支付");
        phone.waitUntil("the payment dialog", () -> dialog(PayMentDialog.class) != null);
        dialog(PayMentDialog.class).getView().findViewById(R.id.tv_pay_start).performClick();
        // Paying the fare from the row leads straight to the rating dialog.
        phone.waitUntil("the rating dialog", () -> dialog(AssessDialog.class) != null);

        // a running order reopens its screen
        String running = publishFast(token, "91.1172,29.6578");
        drive(running, car, "accept");
        openTrips("行程中");
        tapRow("行程中");
        phone.waitUntil("the order screen", () -> phone.top() instanceof OrderActivity);
        // The running order's screen gets the order as JSON in the "data" extra.
        assertEquals(running, JSON.parseObject(phone.top().getIntent().getStringExtra("data")).getString("orderunm"));
    }

    @Test
    public void listReopensFreeRideOrders() throws Exception {
        String me = newPhone(), driver = newPhone();
        String token = Backend.signIn(me), dToken = Backend.register(driver);
        home();
        long now = System.currentTimeMillis() / 1000;
        JSONObject trip = call("api/publishshare", token, "startid", "540100002", "endid", "540200002", "time1", "" + now,
                "time2", "" + (now + 7200), "passengers", "1", "comment", "");
        openTrips("待接单");
        tapRow("待接单");
        phone.waitUntil("the waiting trip", () -> phone.top() instanceof FreeRideOrderActivity);
        // The waiting trip's screen receives the trip id as the int extra data1; 0 here means the
        // extra is missing.
        assertEquals(trip.getIntValue("id"), phone.top().getIntent().getIntExtra("data1", 0));

        // a driver takes it: the booked trip reopens on its order screen
        call("control/driver", null, "phone", driver, "isdriver", "2", "name", "次仁", "carunm", "藏A·F" + driver);
        int travel = call("api/publishshare-d", dToken, "startid", "540100001", "endid", "540200001", "time1", "" + (now + 3600),
                "passengers", "3").getIntValue("id");
        // Booking onto the driver's trip, and the driver taking it, moves the row to 未支付. That row
        // opens DriverAgreeTravelActivity with the order as JSON in "data".
        String order = call("api/bookdriver", token, "passengerid", trip.getString("id"), "travelid", "" + travel).getString("id");
        call("api/getpassenger", dToken, "travelid", "" + travel, "type", "1", "orderid", order);
        openTrips("未支付");
        tapRow("未支付");
        phone.waitUntil("the booked trip", () -> phone.top() instanceof DriverAgreeTravelActivity);
        JSONObject data = JSON.parseObject(phone.top().getIntent().getStringExtra("data"));
        assertEquals(trip.getString("orderunm"), data.getString("orderunm"));
    }

    @Test
    public void tibetanSearchPicksAcrossCitiesAndStations() throws Exception {
        Backend.signIn(newPhone());
        // Finishing the guide with the Tibetan button makes the later labels Tibetan, so rows and
        // areas are matched by their Tibetan text.
        MainActivity main = home(R.id.tv_language_bo);
        tapUntil(tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_local_stop), SearchAddressActivity.class);
        phone.waitUntil("the district's points", () -> rowWith(addrList(), "ཇོ་ཁང་།") != null);
        assertEquals("ཁྲིན་ཀོན་ཆུས།", ((TextView) phone.top().findViewById(R.id.tv_chose_area)).getText().toString());
        // another city's district (桑珠孜区), its point (扎什伦布寺)
        pickArea("བསམ་འགྲུབ་རྩེ་ཆུས།");
        phone.waitUntil("the other city's points", () -> rowWith(addrList(), "བཀྲ་ཤིས་ལྷུན་པོ།") != null);
        pick("བཀྲ་ཤིས་ལྷུན་པོ།");
        assertEquals("བཀྲ་ཤིས་ལྷུན་པོ།", ((TextView) tab(main, SuduCarFrag.TAG).findViewById(R.id.tv_local_stop)).getText().toString());
        // Longitude 88.8662 is the same value the driver-history test sends with its status
        // changes.
        assertEquals(88.8662, stop(main).getLon(), 1e-6);
        // the free-ride tab's nearest station (布达拉宫广场) in Tibetan
        main.findViewById(R.id.city_car).performClick();
        phone.settle();
        phone.waitUntil("the start station", () -> main.getSupportFragmentManager().findFragmentByTag(FreeRideFrag.TAG) != null
                && "པོ་ཏ་ལའི་རྣམ་རྒྱལ་ཐང་།".equals(((TextView) tab(main, FreeRideFrag.TAG).findViewById(R.id.tv_start)).getText().toString()));
        tapUntil(tab(main, FreeRideFrag.TAG).findViewById(R.id.ll_end_box), ChoseAddressActivity.class);
        phone.waitUntil("the station table", () -> phone.top() instanceof ChoseAddressActivity && list().getChildCount() > 1);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(java.util.Arrays.asList("ལྷ་ས།", "གཞིས་ཀ་རྩེ།")));
        // Row 1 of the city table opens that city's station dialog, whose second wheel entry is
        // checked by text and not confirmed.
        list().getChildAt(1).performClick();
        phone.settle();
        ListView wheel = (ListView) dialog(ChoseAddressDialog.class).getView().findViewById(R.id.wheelview);
        assertEquals("བཀྲ་ཤིས་ལྷུན་པོ།", wheel.getAdapter().getItem(1).toString());
    }

    @Test
    public void driverPicksCrossCitiesOtherThanTheEnds() throws Exception {
        Backend.signIn(newPhone());
        home();
        android.content.Intent intent = new android.content.Intent(phone.top(), RelaseTravelActivity.class);
        // The publish screen is started with hand-built JSON for both ends, which skips the
        // station pickers.
        intent.putExtra("START_POINT", "{\"id\":1,\"areacode\":\"540100001\",\"name\":\"拉萨火车站\"}");
        intent.putExtra("STOP_POINT", "{\"id\":4,\"areacode\":\"540200001\",\"name\":\"日喀则火车站\"}");
        phone.start(intent);
        for (int slot = 0; slot < 2; slot++) {
            phone.top().findViewById(slot == 0 ? R.id.tv_cross_city01 : R.id.tv_cross_city02).performClick();
            phone.settle();
            phone.waitUntil("the cities", () -> phone.top() instanceof ChoseAddressActivity && list().getChildCount() > 3);
            // the start's and stop's cities, and the city of the other slot, cannot be picked
            for (int row = 0; row < 4; row++)
                assertEquals("row " + row, row > slot + 1, list().getChildAt(row).isClickable());
            // For slot 0, rows 0 and 1 (the ends' cities) are disabled, rows 2 and 3 are open, and
            // row 2 is picked. For slot 1, row 2 now belongs to the other slot, so only row 3 is
            // clickable and it is picked.
            list().getChildAt(slot + 2).performClick();
            phone.settle();
            ChoseAddressDialog stations = dialog(ChoseAddressDialog.class);
            phone.idle(300);
            // The dialog's preselected station is confirmed as it is.
            stations.getView().findViewById(R.id.tv_sure).performClick();
            phone.settle();
            phone.waitUntil("the publish screen", () -> phone.top() instanceof RelaseTravelActivity);
        }
        assertEquals("八一镇客运站", ((TextView) phone.top().findViewById(R.id.tv_cross_city01)).getText().toString());
        assertEquals("泽当客运站", ((TextView) phone.top().findViewById(R.id.tv_cross_city02)).getText().toString());
    }

    /** A payment dialog closed on the trip list opens again when the row is tapped again. */
    @Test
    public void listOffersThePaymentAgainAfterItsDialogIsClosed() throws Exception {
        String me = newPhone(), car = "R" + me;
        String token = Backend.signIn(me);
        home();
        Backend.topUp(token, me, 500);
        call("control/fast/car", null, "id", car, "coordinate", "91.1300,29.6520");
        drive(publishFast(token, "91.1172,29.6578"), car, "accept", "arrive", "pickup", "end");
        openTrips("未支付");
        tapRow("未支付");
        phone.waitUntil("the payment dialog", () -> dialog(PayMentDialog.class) != null);
        // iv_close removes the dialog fragment, and the second tap on the same row must show a new
        // one.
        dialog(PayMentDialog.class).getView().findViewById(R.id.iv_close).performClick();
        phone.waitUntil("the dialog closed", () -> dialog(PayMentDialog.class) == null);
        tapRow("未支付");
        phone.waitUntil("the payment dialog again", () -> dialog(PayMentDialog.class) != null);
    }
}
