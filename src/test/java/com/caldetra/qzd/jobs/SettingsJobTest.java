/*
 * Drives the app through Robolectric against the server reached through Backend. Each test
 * registers a fresh user over the server API and stores the login the way the app would. It then
 * launches the app on a simulated Phone and walks screens by view id, checking visible texts,
 * toasts, dialogs and server state. The helpers are used in a fixed order: register, then signIn,
 * then home or launch, then tap, dialog and toast. Each tap settles the phone so the next
 * assertion sees the resulting screen. versionUpdate changes server-wide version settings and
 * restores them in a finally block.
 */
package com.caldetra.qzd.jobs;

import static com.caldetra.qzd.Backend.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.Backend;
import com.caldetra.qzd.HostGeocoder;
import com.caldetra.qzd.HostPackageManager;
import com.caldetra.qzd.Phone;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.views.activity.BannerActivity;
import com.caldetra.qzd.views.activity.FeedBackActivity;
import com.caldetra.qzd.views.activity.LancherActivity;
import com.caldetra.qzd.views.activity.LoadWebActivity;
import com.caldetra.qzd.views.activity.MainActivity;
import com.caldetra.qzd.views.activity.RequestPageActivity;
import com.caldetra.qzd.views.activity.RulePrivateActivity;
import com.caldetra.qzd.views.activity.SettingActivity;
import com.caldetra.qzd.views.dialog.ActiveDialog;
import com.caldetra.qzd.views.dialog.CheckVersionDialog;
import com.caldetra.qzd.views.dialog.ChosePictureDialog;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Issue 18: settings, language, feedback, promote code, web pages, version update, pop-up ad, head image. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGeocoder.class, HostPackageManager.class}, qualifiers = "w411dp-h891dp-xxhdpi")
public class SettingsJobTest {
    /** Registers a new user through the server's API; returns its phone, token and details reply. */
    static String[] register() throws Exception {
        String phone = Backend.newPhone("166");
        String token = Backend.register(phone);
        // Callers index the result: [0] is the phone number, [1] the token, and [2] the raw
        // success field of get-details as JSON text, which feedbackAndPromoteCode parses for
        // promotecode.
        return new String[]{phone, token, post("api/get-details", token).getString("success")};
    }

    /** Stores the login as the app does after the server's login and get-details replies. */
    static String[] signIn(Phone phone, boolean guideSeen) throws Exception {
        // Registration and login happen before the caller launches the app, so the first screen
        // already sees a signed-in user.
        String[] user = register();
        Backend.login(user[0], user[1]);
        // Setting show_gui to true skips the guide pages; with false the flag is left unset, so
        // the first launch shows BannerActivity, as guideLanguageSettingsAndPages expects.
        if (guideSeen) ((App) RuntimeEnvironment.getApplication()).getPreferencesHelper().put("show_gui", true);
        return user;
    }

    // Blocks until MainActivity is on top and returns it, so tests can call its menu handlers
    // directly.
    static MainActivity home(Phone phone) {
        phone.launch();
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
        return (MainActivity) phone.top();
    }

    static String toast() {
        // Returns the text of the most recent toast, or null if none has been shown; the cast
        // requires the toast's view to be a TextView.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    static void tap(Phone phone, int id) {
        // Looks the id up in the current top activity, so it throws a NullPointerException if that
        // screen lacks the view. settle runs pending work so the next screen is on top before the
        // caller asserts.
        phone.top().findViewById(id).performClick();
        phone.settle();
    }

    static <T extends Fragment> T dialog(Phone phone, Class<T> cls) {
        // Returns the first added fragment of the given class, or null. Because a removed dialog
        // no longer matches, tests can assert that a dialog is absent.
        for (Fragment f : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
        return null;
    }

    /** First run: the guide's last page picks Tibetan; the home's language button, settings and their web pages. */
    @Test
    public void guideLanguageSettingsAndPages() throws Exception {
        Phone phone = new Phone();
        signIn(phone, false);
        phone.launch();
        phone.waitUntil("the guide", () -> phone.top() instanceof BannerActivity);
        tap(phone, R.id.tv_page1_next);
        tap(phone, R.id.tv_page2_next);
        // Choosing Tibetan on the guide's last page opens the home screen with the app no longer
        // in Chinese, and city names come back in the station's Tibetan form.
        tap(phone, R.id.tv_language_bo);
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
        App app = (App) RuntimeEnvironment.getApplication();
        StationBean station = App.getBaseData().getStations().get(0);
        assertFalse(app.isChLanguage());
        assertTrue(phone.texts().toString(), phone.texts().contains("མགྱོགས་འཁོར།"));
        assertEquals(station.getTibetan(), App.getCityName(station.getNum()));
        // The home language button switches back: the Chinese label returns, the Tibetan one is
        // gone, and city names use the station's Chinese name.
        tap(phone, R.id.iv_msg);
        assertTrue(phone.texts().toString(), phone.texts().contains("快车"));
        assertFalse(phone.texts().contains("མགྱོགས་འཁོར།"));
        assertEquals(station.getName(), App.getCityName(station.getNum()));

        ((MainActivity) phone.top()).onItemClick(R.id.tv_menu_setting);
        // onItemClick is called directly, without opening the side menu, to reach the settings
        // screen.
        phone.settle();
        assertTrue(phone.top() instanceof SettingActivity);
        tap(phone, R.id.tv_about);
        assertTrue(phone.top() instanceof LoadWebActivity);
        assertEquals("关于我们", ((TextView) phone.top().findViewById(R.id.tv_title)).getText().toString());
        // Tapping iv_menu on the web page returns to SettingActivity, where the privacy entry is
        // then found.
        tap(phone, R.id.iv_menu);
        tap(phone, R.id.tv_rule_private);
        assertTrue(phone.top() instanceof RulePrivateActivity);
        // The entry's text is read first so the opened page's title can be checked against it
        // rather than against a fixed string.
        String title = ((TextView) phone.top().findViewById(R.id.tv_self_info)).getText().toString();
        tap(phone, R.id.tv_self_info);
        assertTrue(phone.top() instanceof LoadWebActivity);
        assertEquals(title, ((TextView) phone.top().findViewById(R.id.tv_title)).getText().toString());
        WebView web = phone.top().findViewById(R.id.web_view);
        // The loaded URL doubles as the failure message; only its path ending is checked, so the
        // server host may vary.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/privacyPolicy"));
    }

    /** Feedback with no text and a promote code that does not exist show their messages; good ones go through. */
    @Test
    public void feedbackAndPromoteCode() throws Exception {
        Phone phone = new Phone();
        // A second user registered first supplies a promote code that exists on the server.
        String[] owner = register();
        String ownerCode = JSON.parseObject(owner[2]).getString("promotecode");
        String[] me = signIn(phone, true);
        MainActivity main = home(phone);
        main.onItemClick(R.id.tv_menu_help_feed);
        phone.settle();
        assertTrue(phone.top() instanceof FeedBackActivity);
        // Submitting empty content must be rejected on the device with the minimum-length toast,
        // before any server call.
        tap(phone, R.id.tv_submit);
        assertEquals("内容不能少于10个字", toast());
        ((EditText) phone.top().findViewById(R.id.et_feed_content)).setText("司机很准时，车内很干净，谢谢");
        tap(phone, R.id.tv_submit);
        phone.waitUntil("the thank-you", () -> phone.texts().contains("反馈成功，感谢您的建议"));
        // After a successful submit the counter reads 0/200, showing the input was cleared.
        assertEquals("0/200", ((TextView) phone.top().findViewById(R.id.tv_length)).getText().toString());
        tap(phone, R.id.iv_menu);

        main.onItemClick(R.id.tv_menu_preferential);
        phone.settle();
        assertTrue(phone.top() instanceof RequestPageActivity);
        JSONObject detail = JSON.parseObject(me[2]);
        assertEquals(detail.getString("promotecode"), ((TextView) phone.top().findViewById(R.id.tv_my_code)).getText().toString());
        EditText code = phone.top().findViewById(R.id.et_enter_code);
        // A code that does not exist brings the failure toast and leaves the field editable for
        // another try.
        code.setText("99999999");
        tap(phone, R.id.tv_bind_code);
        phone.waitUntil("the failure", () -> "邀请码填写失败".equals(toast()));
        assertTrue(code.isEnabled());
        code.setText(ownerCode);
        tap(phone, R.id.tv_bind_code);
        phone.waitUntil("the success", () -> "邀请码填写成功".equals(toast()));
        // A good code locks the field.
        assertFalse(code.isEnabled());
        // The server stores the bound code in the user's device field, which is read back through
        // get-details.
        assertEquals(ownerCode, post("api/get-details", me[1]).getJSONObject("success").getString("device"));
        tap(phone, R.id.iv_menu);
        // Reopening the page must still show the field disabled, so the locked state survives
        // leaving the screen.
        main.onItemClick(R.id.tv_menu_preferential);
        phone.settle();
        assertFalse(phone.top().findViewById(R.id.et_enter_code).isEnabled());
    }

    /** Side menu head: album pick, Qiniu stand-in upload, the server's URL becomes the head. */
    @Test
    public void headImage() throws Exception {
        Phone phone = new Phone();
        String[] me = signIn(phone, true);
        MainActivity main = home(phone);
        // The side menu is opened first so that iv_head, reached through main, can be tapped.
        tap(phone, R.id.iv_menu);
        main.findViewById(R.id.iv_head).performClick();
        phone.settle();
        ChosePictureDialog chose = dialog(phone, ChosePictureDialog.class);
        assertNotNull(chose);
        chose.getView().findViewById(R.id.tv_album).performClick();
        phone.settle();
        // The album tap must fire an outside intent; the latest one recorded by Phone is taken as
        // the pick request.
        Intent pick = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4};
        // The shadow content resolver serves these bytes when the app opens the picked URI, so no
        // media store is needed.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        // Delivering RESULT_OK with the URI as data acts as the user choosing that image; the
        // upload then runs asynchronously, hence the wait below.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        App app = (App) RuntimeEnvironment.getApplication();
        phone.waitUntil("the new head", () -> app.getUserDetail().getHead() != null && !app.getUserDetail().getHead().isEmpty());
        String head = post("api/get-details", me[1]).getJSONObject("success").getString("head");
        assertEquals(head, app.getUserDetail().getHead());
        // The head URL must also be fetchable with HTTP 200, showing the file it names exists.
        HttpURLConnection c = (HttpURLConnection) new URL(head).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    /** The ad shows at most PopAdsBean.time times a day, and again on the next day. */
    @Test
    public void popupAdPerDay() throws Exception {
        Phone phone = new Phone();
        signIn(phone, true);
        MainActivity main = home(phone);
        // The ad dialog appears on its own after the home screen loads; nothing in the test opens
        // it.
        phone.waitUntil("the ad", () -> dialog(phone, ActiveDialog.class) != null);
        ActiveDialog ad = dialog(phone, ActiveDialog.class);
        assertEquals("拉萨出行优惠", ((TextView) ad.getView().findViewById(R.id.tv_title)).getText().toString());
        ImageView picture = ad.getView().findViewById(R.id.iv_image);
        phone.waitUntil("the ad's picture", () -> picture.getDrawable() != null);
        picture.performClick();
        phone.settle();
        // Clicking the ad picture opens an activity whose url extra is the server's web/ad page.
        assertEquals(Backend.SERVER + "web/ad", phone.top().getIntent().getStringExtra("url"));
        phone.top().finish();
        phone.settle();
        PopAdsBean bean = App.getBaseData().getPopAdsBean();
        // time is 1, so the single showing above uses up today's allowance and the next onPopsWin
        // call must show nothing.
        assertEquals(1, bean.getTime());
        main.onPopsWin(bean);
        phone.settle();
        assertNull(dialog(phone, ActiveDialog.class));
        // Advancing now by 24 * 3600 = 86400 moves it to the next day, so the same bean shows the
        // dialog again.
        bean.setNow(bean.getNow() + 24 * 3600);
        main.onPopsWin(bean);
        phone.settle();
        assertNotNull(dialog(phone, ActiveDialog.class));
    }

    /** The server asks for an update: the download from its URL starts, its failure shows, a retry shows its own progress; a forced update ends the app when skipped. */
    @Test
    public void versionUpdate() throws Exception {
        Phone phone = new Phone();
        signIn(phone, true);
        String url = Backend.SERVER + "files/qzd-12.apk";
        // Sets the server's latest version to 12 with force level 2 and the APK URL. This affects
        // every client, which is why finally resets it.
        post("control/version", null, "number", "12", "force_level", "2", "url", url);
        try {
            phone.launch();
            phone.waitUntil("the update dialog", () -> dialog(phone, CheckVersionDialog.class) != null);
            CheckVersionDialog update = dialog(phone, CheckVersionDialog.class);
            // A forced update dialog cannot be dismissed by back or an outside touch.
            assertFalse(update.isCancelable());
            update.getView().findViewById(R.id.tv_update_now).performClick();
            phone.settle();
            DownloadManager dm = (DownloadManager) phone.top().getSystemService(Context.DOWNLOAD_SERVICE);
            // Exactly one download must be queued. Its id is not known, so ids are probed upward
            // from 0 until the shadow returns a request; the count of 1 makes that loop end.
            assertEquals(1, shadowOf(dm).getRequestCount());
            long id = 0;
            while (shadowOf(dm).getRequest(id) == null) id++;
            ShadowDownloadManager.ShadowRequest sr = Shadow.extract(shadowOf(dm).getRequest(id));
            assertEquals(url, sr.getUri().toString());
            assertEquals(View.VISIBLE, update.getView().findViewById(R.id.ll_update_page2).getVisibility());
            assertEquals("下载进度：0%", ((TextView) update.getView().findViewById(R.id.tv_progress)).getText().toString());
            // 900 of 2000 bytes gives 900 * 100 / 2000 = 45%, shown once a change is notified on
            // the downloads URI the dialog observes.
            sr.setTotalSize(2000);
            sr.setBytesSoFar(900);
            phone.top().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            phone.settle();
            assertEquals("下载进度：45%", ((TextView) update.getView().findViewById(R.id.tv_progress)).getText().toString());
            // A failed status switches the dialog to its third page.
            sr.setStatus(DownloadManager.STATUS_FAILED);
            phone.top().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            phone.settle();
            assertEquals(View.VISIBLE, update.getView().findViewById(R.id.ll_update_page3).getVisibility());
            // 重新下载: the new download's progress shows, the failed one reports no more
            update.getView().findViewById(R.id.tv_download_agin).performClick();
            phone.settle();
            // Retrying queues a second request, taken as id + 1, right after the failed one.
            assertEquals(2, shadowOf(dm).getRequestCount());
            ShadowDownloadManager.ShadowRequest retry = Shadow.extract(shadowOf(dm).getRequest(id + 1));
            // 600 of 1200 is 50%, while the first request still holds 900 of 2000, so seeing 50%
            // means the dialog reads the retry's id.
            retry.setTotalSize(1200);
            retry.setBytesSoFar(600);
            phone.top().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            phone.settle();
            assertEquals("下载进度：50%", ((TextView) update.getView().findViewById(R.id.tv_progress)).getText().toString());
            assertEquals(View.VISIBLE, update.getView().findViewById(R.id.ll_update_page2).getVisibility());
            retry.setStatus(DownloadManager.STATUS_FAILED);
            phone.top().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            phone.settle();
            // Cancelling a forced update ends the app: either no activity is left or the launcher
            // is finishing, and the home screen was never reached.
            update.getView().findViewById(R.id.tv_cancel_download).performClick();
            phone.settle();
            assertTrue(phone.stack.isEmpty() || phone.top() instanceof LancherActivity && phone.top().isFinishing());
            assertFalse(phone.visited.contains("MainActivity"));
        } finally {
            // Runs even when an assertion fails, so the server stops offering this forced update
            // to later tests.
            post("control/version", null, "number", "11", "force_level", "1", "url", "");
        }
    }
}
