/*
 * Drives the app on a Robolectric Phone against a Backend test server to exercise the wallet:
 * recharge, withdrawal, bank cards and bills. Before each test signIn registers a fresh number,
 * signs in, passes the guide if it is shown, opens the wallet from the home menu and waits until
 * its details have loaded with a balance of 0.00. Tests mix UI steps (tap or type, then settle)
 * with direct Backend calls that advance orders, settle payments, shift the server clock or read
 * the SMS code, and then check both the screen and the server's state. The helpers read
 * RecyclerView rows after forcing a layout, and read private fields by reflection.
 */
package com.caldetra.qzd.jobs;

import static com.caldetra.qzd.Backend.post;
import static com.caldetra.qzd.Backend.topUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.Backend;
import com.caldetra.qzd.HostGeocoder;
import com.caldetra.qzd.HostPackageManager;
import com.caldetra.qzd.Phone;
import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Issues 15 and 16: the wallet (recharge, withdraw, bills) and the bank cards, driven from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGeocoder.class, HostPackageManager.class}, qualifiers = "w411dp-h891dp-xxhdpi")
public class WalletJobTest {
    // The tests expect ICBC to show as 中国工商银行 with tail 0128 and ABC as 中国农业银行 with tail 2222, the
    // last four digits of each number.
    static final String ICBC = "6222021234567890128", ABC = "6228480000111122222";
    Phone phone;
    // tel is the number registered for this test, and token is its session, which api() sends with
    // each call.
    String tel, token;

    @Before
    public void signIn() throws Exception {
        phone = new Phone();
        // A new number for each test keeps cards, payments and bills from one test out of the
        // next.
        tel = Backend.newPhone("176");
        token = Backend.signIn(tel);
        phone.launch();
        // On the first launch the guide (BannerActivity) can come up in place of the home screen.
        phone.waitUntil("home screen or guide", () -> phone.top() instanceof MainActivity || phone.top() instanceof BannerActivity);
        if (phone.top() instanceof BannerActivity) {
            // The three taps pass both guide pages and then choose the language.
            for (int id : new int[]{R.id.tv_page1_next, R.id.tv_page2_next, R.id.tv_language_ch}) tap(id);
        }
        phone.waitUntil("home screen", () -> phone.top() instanceof MainActivity);
        tap(R.id.tv_menu_pakage);
        phone.waitUntil("wallet", () -> phone.top() instanceof MoneyPakageActivity);
        // the layout already reads 0.00 before the details arrive: wait for the details themselves
        phone.waitUntil("wallet details", () -> {
            try {
                // If the private field is renamed, the lookup throws and the test fails with an
                // AssertionError instead of waiting forever.
                java.lang.reflect.Field f = MoneyPakageActivity.class.getDeclaredField("detailBean");
                f.setAccessible(true);
                return f.get(phone.top()) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        waitText(R.id.tv_money, "0.00");
    }

    @Test
    public void rechargeStaysUnpaidUntilSettledThenWithdraw() throws Exception {
        // The card is bound through the API, so the withdraw screen later opens with it already
        // chosen.
        bind(ICBC);
        tap(R.id.tv_recharge);
        phone.waitUntil("recharge", () -> phone.top() instanceof RechargeActivity);
        tap(R.id.money200);
        TextView other = (TextView) phone.top().findViewById(R.id.money_other);
        other.requestFocus();
        other.setText("100");
        // Focusing and typing into the other-amount field must clear the 200 preset, so 100 is the
        // amount sent, as checked at the server below.
        assertTrue(!((android.widget.CheckBox) phone.top().findViewById(R.id.money200)).isChecked());
        tap(R.id.tv_recharge);
        View sheet = dialog("CastPayDialog").getView();
        sheet.findViewById(R.id.pay_wechat).performClick();
        sheet.findViewById(R.id.tv_pay_start).performClick();
        // No WeChat package is installed in the simulated package manager, so choosing WeChat only
        // gives this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing an Alipay package lets the app get past its installed check and send the
        // order to the server.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        sheet.findViewById(R.id.pay_zhifb).performClick();
        sheet.findViewById(R.id.tv_pay_start).performClick();
        // Payment cannot complete here, so the app reports failure, yet the server holds an
        // unfinished payment of 100 and the wallet stays at 0.
        phone.waitUntil("recharge failed", () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject pay = post("control/payments", null, "phone", tel).getJSONArray("payments").getJSONObject(0);
        assertEquals(100, pay.getIntValue("amount"));
        assertEquals(false, pay.getBoolean("done"));
        assertEquals(0.0, post("control/user", null, "phone", tel).getJSONObject("user").getDoubleValue("wallet"), 0);
        // control/pay settles the pending payment on the server; going back to the wallet through
        // the menu then shows 100.00.
        post("control/pay", null, "phone", tel);
        tap(R.id.iv_menu);
        phone.waitUntil("wallet", () -> phone.top() instanceof MoneyPakageActivity);
        waitText(R.id.tv_money, "100.00");

        tap(R.id.tv_cost);
        phone.waitUntil("withdraw with its card", () -> phone.top() instanceof WithDrawCashActivity
                && text(R.id.tv_chose_bankcard).equals("中国工商银行(尾号0128)"));
        type(R.id.tv_cash_value, "30");
        tap(R.id.tv_drawcash);
        // 100 minus the 30 withdrawn leaves 70.00 on the withdraw screen.
        waitText(R.id.tv_blance, "账户余额：70.00元");
        Fragment tip = ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag("CompleteTipDialog");
        assertEquals("提现申请已提交", ((TextView) tip.getView().findViewById(R.id.tv_message)).getText().toString());
        tap(R.id.iv_menu);
        waitText(R.id.tv_money, "70.00");
    }

    @Test
    public void withdrawalAmountsAreChecked() throws Exception {
        tap(R.id.tv_cost);
        phone.waitUntil("withdraw", () -> phone.top() instanceof WithDrawCashActivity);
        tap(R.id.tv_drawcash);
        // Without a card the app stops on the card check, before it checks the amount.
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        bind(ABC);
        topUp(token, tel, 50);
        // topUp credits 50 on the server only, so the wallet is started again to reload the
        // balance.
        phone.start(new Intent(phone.top(), MoneyPakageActivity.class));
        waitText(R.id.tv_money, "50.00");
        tap(R.id.tv_cost);
        phone.waitUntil("withdraw with card", () -> phone.top() instanceof WithDrawCashActivity && text(R.id.tv_chose_bankcard).contains("农业"));
        // Empty, "00" and "15" must all fail the multiple-of-ten check (the test expects zero to
        // fail it too), and 60 is over the 50 balance.
        for (String[] c : new String[][]{{"", "提现金额须为10的整数倍"}, {"00", "提现金额须为10的整数倍"}, {"15", "提现金额须为10的整数倍"},
                {"60", "提现金额不能超过余额"}}) {
            type(R.id.tv_cash_value, c[0]);
            tap(R.id.tv_drawcash);
            // The typed amount is the failure message, so a failure names the case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected amounts reached the server, so the balance is still 50.
        assertEquals(50.0, post("control/user", null, "phone", tel).getJSONObject("user").getDoubleValue("wallet"), 0);
    }

    @Test
    public void cardsAddedListedChosenAndUnbound() throws Exception {
        tap(R.id.tv_cost);
        phone.waitUntil("withdraw", () -> phone.top() instanceof WithDrawCashActivity);
        tap(R.id.tv_chose_bankcard);
        // With no cards bound, choosing a card goes straight to adding one.
        phone.waitUntil("add card (no cards yet)", () -> phone.top() instanceof AddBankCardActvity);
        addCard(ICBC, null);
        phone.waitUntil("card manager", () -> phone.top() instanceof BankCardListManagerActivity && rows() == 1);
        // iv_menu leaves the manager for the card list, which must also show the one card.
        tap(R.id.iv_menu);
        phone.waitUntil("card list", () -> phone.top() instanceof BankCardListActivity && rows() == 1);
        tap(R.id.tv_add_bank_card);
        phone.waitUntil("add card", () -> phone.top() instanceof AddBankCardActvity);
        addCard(ABC, null);
        phone.waitUntil("two cards", () -> phone.top() instanceof BankCardListManagerActivity && rows() == 2);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("中国工商银行", "尾号0128", "中国农业银行", "尾号2222")));
        // Row 0 is the ICBC card; deleting it asks for confirmation, and the dialog title names
        // the bank and the tail.
        row(0).findViewById(R.id.tv_delete).performClick();
        phone.settle();
        View del = dialog("DeleteBankCardTipDialog").getView();
        assertEquals("确定删除中国工商银行尾号0128的银行卡吗？", ((TextView) del.findViewById(R.id.tv_title)).getText().toString());
        del.findViewById(R.id.tv_sure_del).performClick();
        phone.waitUntil("one card left", () -> rows() == 1 && phone.texts().contains("中国农业银行"));
        tap(R.id.iv_menu);
        // the list reloads on its return: wait for the remaining card, not the list it showed before
        phone.waitUntil("card list", () -> phone.top() instanceof BankCardListActivity && rows() == 1
                && phone.texts().contains("中国农业银行"));
        // Tapping a row in the plain list hands the card back to the withdraw screen.
        row(0).performClick();
        phone.settle();
        phone.waitUntil("chosen card", () -> phone.top() instanceof WithDrawCashActivity && text(R.id.tv_chose_bankcard).equals("中国农业银行(尾号2222)"));
        // The server confirms that only the ABC card is left.
        assertEquals(1, cards());
    }

    @Test
    public void cardNumberAndCodeAreChecked() throws Exception {
        phone.start(new Intent(phone.top(), AddBankCardActvity.class));
        // The second number differs from ICBC only in its last digit, and the test expects both it
        // and an empty number to be refused before a code is sent.
        for (String bad : new String[]{"", "6222021234567890123"}) {
            type(R.id.et_bank_card, bad);
            tap(R.id.tv_get_vitify_code);
            assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        }
        // A code of "0" must be refused, so no card is bound.
        addCard(ICBC, "0");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards());
    }

    @Test
    public void billsListAndOpen() throws Exception {
        topUp(token, tel, 100);
        // This publishes one ride order; its orderunm is then carried through every step below.
        JSONObject order = api("api/publishfast", token, "startcoordinate", "91.1201,29.6545", "endcoordinate", "91.1900,29.7000",
                "thinksmoney", "0", "comment", "", "startplace", "东门", "endplace", "北郊", "price", "20", "away", "8")
                .getJSONObject("success").getJSONObject("orderinfo");
        String unm = order.getString("orderunm");
        // The control steps take the order from accepted to ended, so it can be paid.
        for (String step : new String[]{"accept", "arrive", "pickup", "end"}) post("control/fast/" + step, null, "orderunm", unm);
        // confirmpay is called twice: the first call returns a v_key, and the second sends it back
        // with is_pay 1.
        String vkey = api("api/confirmpay", token, "payorder", unm, "type", "").getJSONObject("success")
                .getJSONObject("info").getString("v_key");
        api("api/confirmpay", token, "payorder", unm, "type", "", "v_key", vkey, "is_pay", "1", "account_money", "0");
        int uid = post("control/user", null, "phone", tel).getJSONObject("user").getIntValue("userid");
        // The invoice is requested for this order by the "o_" + orderunm key, under a title the
        // bill list must show.
        post("web/invoice", null, "userid", String.valueOf(uid), "title", "拉萨某公司", "cnpj", "", "name", "", "type", "1", "o_" + unm, "1");

        // tv_msg opens the invoice web page, and its right-hand button opens the bill history.
        tap(R.id.tv_msg);
        phone.waitUntil("invoice page", () -> phone.top() instanceof LoadWebActivity);
        tap(R.id.tv_right);
        phone.waitUntil("bills", () -> phone.top() instanceof BillHistoryActivity && rows() == 1);
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("拉萨某公司"));
        // Dragging up asks for more, but the one bill is all there is, so the list keeps one row
        // and the empty view stays hidden.
        pull(-600);
        phone.waitUntil("no more bills", () -> !loading());
        assertEquals(1, rows());
        assertTrue(phone.top().findViewById(R.id.ll_empty).getVisibility() != View.VISIBLE);
        // Dragging down refreshes the first page, which must still show the same one bill.
        pull(600);
        phone.waitUntil("first page again", () -> rows() == 1);
        row(0).performClick();
        phone.settle();
        // The detail list has three rows, one of which carries the start place.
        phone.waitUntil("bill detail", () -> phone.top() instanceof BillHistoryDetailActivity && rows() == 3);
        assertTrue(phone.texts().toString(), phone.texts().toString().contains("东门"));
    }

    @Test
    public void codeOutOfTimeBindsNoCard() throws Exception {
        // This clears older toasts, so none of them can meet the wait for 验证码错误 below.
        ShadowToast.reset();
        phone.start(new Intent(phone.top(), AddBankCardActvity.class));
        type(R.id.et_bank_card, ICBC);
        type(R.id.regist_phone_no, tel);
        tap(R.id.tv_get_vitify_code);
        Activity add = phone.top();
        phone.waitUntil("code", () -> !add.findViewById(R.id.tv_get_vitify_code).isClickable());
        // The server clock moves ahead 660 (its unit comes from the server), so the real code
        // typed next is out of time.
        post("control/clock", null, "advance", 660);
        type(R.id.et_vertify_code, post("control/sms", null, "phone", tel).getString("code"));
        tap(R.id.tv_bind_card);
        // The wait ends on the error toast or on leaving the screen, and either way the card count
        // below must still be zero.
        phone.waitUntil("answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) || phone.top() != add);
        // This undoes the clock shift before the second half runs.
        post("control/clock", null, "advance", -660);
        assertEquals(0, cards());

        // The second step is started directly, with the card number in the "data" extra, and gets
        // the same out-of-time code.
        phone.start(new Intent(phone.top(), AddCardSecendStepActivity.class).putExtra("data", ABC));
        Activity second = phone.top();
        type(R.id.tv_phone, tel);
        tap(R.id.tv_get_vitify_code);
        phone.waitUntil("code", () -> !second.findViewById(R.id.tv_get_vitify_code).isClickable());
        post("control/clock", null, "advance", 660);
        // The first half already left 验证码错误 as the latest toast, so it must be cleared before this
        // wait.
        ShadowToast.reset();
        type(R.id.tv_cash_value, post("control/sms", null, "phone", tel).getString("code"));
        tap(R.id.tv_add);
        phone.waitUntil("answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) || phone.top() != second);
        post("control/clock", null, "advance", -660);
        assertEquals(0, cards());
    }

    @Test
    public void refusedAlipayTopUpShowsWhy() throws Exception {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        tap(R.id.tv_recharge);
        phone.waitUntil("recharge", () -> phone.top() instanceof RechargeActivity);
        TextView other = (TextView) phone.top().findViewById(R.id.money_other);
        other.requestFocus();
        // The test expects the app to refuse 60000 with 金额错误 once Alipay is chosen.
        other.setText("60000");
        tap(R.id.tv_recharge);
        View sheet = dialog("CastPayDialog").getView();
        sheet.findViewById(R.id.pay_zhifb).performClick();
        sheet.findViewById(R.id.tv_pay_start).performClick();
        phone.waitUntil("refused", () -> "金额错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wifiOnlyDeviceTakesNetworkChange() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The mobile network entry is removed before the connectivity broadcast, and the wallet
        // must still be on top afterwards.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.settle();
        assertTrue(phone.top() instanceof MoneyPakageActivity);
    }

    @Test
    public void billsLoadMoreKeepsEarlierPages() throws Exception {
        // 1100 is more than eleven rides at a price of 20 need.
        topUp(token, tel, 1100);
        int uid = post("control/user", null, "phone", tel).getJSONObject("user").getIntValue("userid");
        for (int i = 0; i < 11; i++) {
            String unm = api("api/publishfast", token, "startcoordinate", "91.1201,29.6545", "endcoordinate", "91.1900,29.7000",
                    "thinksmoney", "0", "comment", "", "startplace", "东门", "endplace", "北郊", "price", "20", "away", "8")
                    .getJSONObject("success").getJSONObject("orderinfo").getString("orderunm");
            // the car comes from the start, so no dispatch fee waits for the passenger's consent
            for (String step : new String[]{"accept", "arrive", "pickup", "end"})
                post("control/fast/" + step, null, "orderunm", unm, "coordinate", "91.1201,29.6545");
            String vkey = api("api/confirmpay", token, "payorder", unm, "type", "").getJSONObject("success").getJSONObject("info").getString("v_key");
            api("api/confirmpay", token, "payorder", unm, "type", "", "v_key", vkey, "is_pay", "1", "account_money", "0");
            post("web/invoice", null, "userid", String.valueOf(uid), "title", "抬头" + i, "cnpj", "", "name", "", "type", "1", "o_" + unm, "1");
        }
        // Eleven invoices make a first page of ten rows; loading more must add the eleventh and
        // keep the first ten, for 11 in all.
        phone.start(new Intent(phone.top(), BillHistoryActivity.class));
        phone.waitUntil("first page", () -> rows() == 10);
        // Scrolling to row 9 and laying out again puts the end of the list in view before the drag
        // up.
        list().scrollToPosition(9);
        rows();
        pull(-600);
        phone.waitUntil("second page", () -> !loading());
        assertEquals(11, rows());
    }

    // ---- helpers ----
    void bind(String num) throws Exception {
        // sendmsg has the server issue a code, which control/sms then reads back for the bind
        // call.
        post("api/sendmsg", null, "phone", tel);
        api("api/bindbankcard", token, "banknum", num, "phone", tel, "code", post("control/sms", null, "phone", tel).getString("code"));
    }

    // Reads the private loading flag of the SmartRefreshLayout by reflection, and fails the test
    // if the field is missing.
    boolean loading() {
        try {
            java.lang.reflect.Field f = com.scwang.smartrefresh.layout.SmartRefreshLayout.class.getDeclaredField("loading");
            f.setAccessible(true);
            return f.getBoolean(phone.top().findViewById(R.id.refresh));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    int cards() throws Exception {
        // Counts the cards bound on the server, not the rows on screen.
        return api("api/getbankcard", token).getJSONObject("success").getJSONArray("bankinfo").size();
    }

    // A null code means the real code, read from control/sms, is used.
    void addCard(String num, String code) throws Exception {
        type(R.id.et_bank_card, num);
        type(R.id.regist_phone_no, tel);
        tap(R.id.tv_get_vitify_code);
        Activity add = phone.top();
        // The button stops being clickable once the code has been requested, so this wait is the
        // sign of success.
        phone.waitUntil("code", () -> !add.findViewById(R.id.tv_get_vitify_code).isClickable());
        ((TextView) add.findViewById(R.id.et_vertify_code)).setText(code != null ? code : post("control/sms", null, "phone", tel).getString("code"));
        tap(R.id.tv_bind_card);
    }

    void tap(int id) {
        phone.top().findViewById(id).performClick();
        // settle runs what the click posted, so the next step sees its result.
        phone.settle();
    }

    void type(int id, String text) {
        ((TextView) phone.top().findViewById(id)).setText(text);
    }

    String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    void waitText(int id, String want) {
        // The view can be missing while another screen is on top, so the null check keeps the wait
        // going instead of throwing.
        phone.waitUntil(want, () -> phone.top().findViewById(id) != null && text(id).equals(want));
    }

    RecyclerView list() {
        return (RecyclerView) phone.top().findViewById(R.id.rv_list);
    }

    int rows() {
        RecyclerView l = list();
        // -1 means no list or no adapter yet, so a wait for a count keeps polling.
        if (l == null || l.getAdapter() == null) return -1;
        // A forced measure and layout at 1080 x 2000 creates the view holders that row() and
        // scrolling need.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), h = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        l.measure(w, h);
        l.layout(0, 0, 1080, 2000);
        return l.getAdapter().getItemCount();
    }

    View row(int i) {
        rows();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be within the layout made by rows().
        return list().findViewHolderForAdapterPosition(i).itemView;
    }

    /** Drags the bill list down (dy > 0: refresh) or up (load more). */
    void pull(int dy) {
        View v = phone.top().findViewById(R.id.refresh);
        long t = android.os.SystemClock.uptimeMillis();
        // The start sits half the drag away from the centre, so the gesture is centred: for dy =
        // -600 it goes from the middle plus 300 to the middle minus 300.
        int x = v.getWidth() / 2, y = v.getHeight() / 2 - dy / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves each add a quarter of dy, ending at y + dy, where the finger is lifted.
        for (int i = 1; i <= 4; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        phone.settle();
    }

    DialogFragment dialog(String tag) {
        // settle first lets a dialog that a click requested be added before it is looked up.
        phone.settle();
        Fragment f = ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(tag + " shown", f instanceof DialogFragment);
        return (DialogFragment) f;
    }

    static JSONObject api(String path, String token, String... kv) throws Exception {
        JSONObject r = post(path, token, (Object[]) kv);
        // The response goes into the failure message, so a refused call shows what the server
        // said.
        assertEquals(path + " " + r, 200, r.getIntValue("code"));
        return r;
    }
}
