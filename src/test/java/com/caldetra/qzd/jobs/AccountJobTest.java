/*
 * Drives the account flows end to end on the simulated Phone against the local server. The flows
 * are registering and signing in through the menu's phone, code and password dialogs, signing out,
 * a restart with only the stored login, wrong inputs and their toasts, password reset and change,
 * phone change, account closing and an expired code. Each test starts on the home screen. Helpers
 * find dialog fragments by a tag equal to their class name, type into fields and tap views,
 * settling after each step. The server's control endpoints supply SMS codes and move its clock.
 */
package com.caldetra.qzd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.Backend;
import com.caldetra.qzd.HostGeocoder;
import com.caldetra.qzd.HostPackageManager;
import com.caldetra.qzd.Phone;
import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.DestoryAccountActivity;
import com.caldetra.qzd.views.activity.ForgetPassWordActivity;
import com.caldetra.qzd.views.activity.MainActivity;
import com.caldetra.qzd.views.activity.ModifyPassWordActivity;
import com.caldetra.qzd.views.activity.ModifyPhoneNextActivity;
import com.caldetra.qzd.views.activity.ResetPasswordActivity;
import com.caldetra.qzd.views.activity.SettingActivity;
import com.caldetra.qzd.views.dialog.CheckPhoneNumberState;
import com.caldetra.qzd.views.dialog.InputCheckCodeDialog;
import com.caldetra.qzd.views.dialog.InputPasswordDialog;
import com.caldetra.qzd.views.dialog.ModifySuccessDialog;
import com.caldetra.qzd.views.dialog.SimpleSureDialog;
import com.caldetra.qzd.views.dialog.TextAskDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issues 10 and 11: sign in, register, sign out by phone; forgotten/changed password, changed phone, closed account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostGeocoder.class, HostPackageManager.class}, qualifiers = "w411dp-h891dp-xxhdpi")
public class AccountJobTest {
    // A fresh Phone for each test, built in @Before; app is the Robolectric application it runs.
    Phone phone;
    App app;

    @Before
    public void home() {
        phone = new Phone();
        app = (App) RuntimeEnvironment.getApplication();
        // The show_gui flag is stored before launch, and the wait that follows expects
        // MainActivity directly.
        app.getPreferencesHelper().put("show_gui", true);
        phone.launch();
        phone.waitUntil("the home screen", () -> phone.top() instanceof MainActivity);
    }

    static String newNumber() {
        // 139 followed by eight random digits, giving 11 digits; repeated calls give different
        // numbers in practice, so tests don't share users.
        return Backend.newPhone("139");
    }

    static boolean canSignIn(String number, String password) throws Exception {
        // Asks the server directly, not through the app. Any reply code other than 200 counts as
        // refused.
        return Backend.post("api/login", null, "phone", number, "password", password).getIntValue("code") == 200;
    }

    /** A user registered from another phone. */
    static String existingUser(String password) throws Exception {
        String number = newNumber();
        // Registers through the server's endpoints rather than the app, so this phone stays signed
        // out.
        Backend.register(number, password);
        return number;
    }

    static String smsCode(String number) throws Exception {
        // The server's control endpoint returns the code it last sent to that number, so no SMS
        // has to be read.
        return Backend.post("control/sms", null, "phone", number).getString("code");
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T dialog(Class<T> cls) {
        // Waits until the fragment is added and has a view, so a following findViewById on it
        // finds its fields.
        phone.waitUntil(cls.getSimpleName(), () -> {
            // The top screen must be an AppCompatActivity; any other activity makes this cast
            // throw.
            Fragment f = ((AppCompatActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
            return f != null && f.isAdded() && f.getView() != null;
        });
        return (T) ((AppCompatActivity) phone.top()).getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
    }

    View screen() {
        return phone.top().getWindow().getDecorView();
    }

    void tap(View root, int id) {
        // performClick runs the click listener at once; settle then opens or closes any screens
        // the click started or finished.
        root.findViewById(id).performClick();
        phone.settle();
    }

    void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        phone.settle();
    }

    void typeCode(String code) {
        ViewGroup input = dialog(InputCheckCodeDialog.class).getView().findViewById(R.id.code_input);
        // The code input holds one EditText per digit, and each box gets one character. A code
        // shorter than the number of boxes makes substring throw.
        for (int i = 0; i < input.getChildCount(); i++) ((EditText) input.getChildAt(i)).setText(code.substring(i, i + 1));
        phone.settle();
    }

    void toast(String text) {
        // Compares against the latest toast only. Callers reset ShadowToast first wherever an
        // earlier identical toast could already match.
        phone.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    void ok(Class<? extends Fragment> cls, int id) {
        tap(dialog(cls).getView(), id);
    }

    void open(int menuItem, Class<? extends Activity> screen) {
        // From any other screen it goes through the home menu into settings; when settings is
        // already on top it taps the item directly.
        if (!(phone.top() instanceof SettingActivity)) {
            tap(screen(), R.id.iv_menu);
            tap(screen(), R.id.tv_menu_setting);
        }
        tap(screen(), menuItem);
        phone.waitUntil(screen.getSimpleName(), () -> screen.isInstance(phone.top()));
    }

    SharedPreferences jpush() {
        // The preferences file jpush_stand_in, where signedIn and the tests read the push alias
        // and tags.
        return app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    /** Taps the menu signed out and enters the number in the phone dialog. */
    void enterNumber(String number) {
        tap(screen(), R.id.iv_menu);
        View root = dialog(CheckPhoneNumberState.class).getView();
        type(root, R.id.et_phone_number, number);
        tap(root, R.id.tv_next);
    }

    /** Signed in and told: the screens got onLogin, which asks for the push alias. */
    void signedIn() {
        // Waits for both the in-memory login and the alias qzd_<userid>, so the sign-in and the
        // screens' follow-up have both run.
        phone.waitUntil("signed in", () -> App.isLogin() && jpush().getString("alias", "").equals("qzd_" + app.getUserDetail().getUserid()));
    }

    void signIn(String number, String password) {
        enterNumber(number);
        View root = dialog(InputPasswordDialog.class).getView();
        type(root, R.id.et_password, password);
        tap(root, R.id.tv_finish);
    }

    void register(String number, String password) throws Exception {
        enterNumber(number);
        // For an unregistered number the code dialog comes first; the wait makes sure it shows
        // before the code is fetched and typed.
        dialog(InputCheckCodeDialog.class);
        typeCode(smsCode(number));
        View root = dialog(InputPasswordDialog.class).getView();
        type(root, R.id.et_password, password);
        tap(root, R.id.tv_finish);
        signedIn();
    }

    @Test
    public void registerSignOutSignInAndRestart() throws Exception {
        String number = newNumber();
        register(number, "abc123");
        assertEquals(number, app.getUserDetail().getPhone());
        assertTrue(jpush().getStringSet("tags", null).contains("3"));

        // a restart (the process's memory gone, the stored login kept) keeps the sign-in
        phone.idle(2000); // the home map's delayed camera fit runs first (it needs the map alive)
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop above drained the application's recorded starts. Without it, settle would find
        // no screen left and open one of them again.
        phone.top().finish();
        phone.settle();
        // Closing the last screen leaves the simulated stack empty, like a finished task.
        assertEquals(0, phone.stack.size());
        // Nulling App's in-memory login fields by reflection leaves only what is stored in
        // preferences, which the next launch must read back.
        for (String field : new String[]{"loginInfo", "userDetail"}) {
            java.lang.reflect.Field f = App.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(app, null);
        }
        phone.launch();
        phone.waitUntil("home, signed in", () -> phone.top() instanceof MainActivity && App.isLogin());
        assertEquals(number, app.getUserDetail().getPhone());
        tap(screen(), R.id.iv_menu);
        TextView name = phone.top().findViewById(R.id.tv_name);
        // Masked form: the first three digits, four asterisks and the last four, e.g. 13912345678
        // shows as 139****5678.
        assertEquals(number.substring(0, 3) + "****" + number.substring(7), name.getText().toString());

        // sign out from the settings
        tap(screen(), R.id.tv_menu_setting);
        phone.waitUntil("settings", () -> phone.top() instanceof SettingActivity);
        tap(screen(), R.id.tv_outlogin);
        tap(dialog(SimpleSureDialog.class).getView(), R.id.tv_sure);
        phone.waitUntil("home again", () -> phone.top() instanceof MainActivity);
        assertFalse(App.isLogin());
        // Signing out erases the stored login to an empty string, not only the memory copy.
        assertEquals("", app.getPreferencesHelper().getSharedPreference("account_info", ""));
        assertFalse(jpush().contains("alias"));

        // sign in again with the password
        signIn(number, "abc123");
        signedIn();
        assertEquals(number, app.getLoginInfo().getName());
    }

    @Test
    public void signInMistakesShowTheirMessages() throws Exception {
        // an invalid number leaves "next" grey and untappable
        tap(screen(), R.id.iv_menu);
        View root = dialog(CheckPhoneNumberState.class).getView();
        // An 11-digit number the dialog rejects and a 10-digit one both keep next unclickable; a
        // number from newNumber enables it.
        type(root, R.id.et_phone_number, "12345678901");
        assertFalse(root.findViewById(R.id.tv_next).isClickable());
        type(root, R.id.et_phone_number, "1234567890");
        assertFalse(root.findViewById(R.id.tv_next).isClickable());
        type(root, R.id.et_phone_number, newNumber());
        assertTrue(root.findViewById(R.id.tv_next).isClickable());
        tap(root, R.id.iv_close);

        // a new number, a wrong code
        enterNumber(newNumber());
        dialog(InputCheckCodeDialog.class);
        // Reset so that no earlier toast can satisfy the wait below.
        ShadowToast.reset();
        typeCode("0000");
        toast("验证码错误");
        tap(dialog(InputCheckCodeDialog.class).getView(), R.id.iv_close);

        // a known number, a wrong password, then one not of letters and digits
        String number = existingUser("abc123");
        signIn(number, "abc124");
        toast("登录失败");
        // The failed sign-in leaves the password dialog open, so the next step retries in the same
        // dialog.
        assertFalse(App.isLogin());
        View pw = dialog(InputPasswordDialog.class).getView();
        type(pw, R.id.et_password, "abc");
        Thread.sleep(1000); // "finish" takes one tap a second (throttleFirst on the wall clock)
        ShadowToast.reset();
        tap(pw, R.id.tv_finish);
        toast("账号或密码错误");
    }

    @Test
    public void forgottenPasswordResetsAndSignsIn() throws Exception {
        String number = existingUser("abc123");
        enterNumber(number);
        tap(dialog(InputPasswordDialog.class).getView(), R.id.tv_forget_password);
        dialog(InputCheckCodeDialog.class);
        typeCode(smsCode(number));
        View root = dialog(InputPasswordDialog.class).getView();
        type(root, R.id.et_password, "new456");
        tap(root, R.id.tv_finish);
        signedIn();
        assertEquals("new456", app.getLoginInfo().getPassWord());
        assertTrue(canSignIn(number, "new456"));
        assertFalse(canSignIn(number, "abc123"));

        // signed in, the declared ForgetPassWordActivity hands the code to ResetPasswordActivity ("data")
        phone.start(new Intent(app, ForgetPassWordActivity.class));
        View f = screen();
        tap(f, R.id.tv_get_vitify_code);
        // The label leaves 获取验证码 once the code request succeeds and its countdown starts.
        phone.waitUntil("code sent", () -> !"获取验证码".equals(((TextView) f.findViewById(R.id.tv_get_vitify_code)).getText().toString()));
        type(f, R.id.et_code, "1");
        tap(f, R.id.tv_modify);
        toast("验证码错误");
        type(f, R.id.et_code, smsCode(number));
        tap(f, R.id.tv_modify);
        phone.waitUntil("reset screen", () -> phone.top() instanceof ResetPasswordActivity);
        View r = screen();
        // On this screen et_code and et_code_repeat hold the new password and its repeat, not a
        // code.
        type(r, R.id.et_code, "third789");
        type(r, R.id.et_code_repeat, "third789");
        tap(r, R.id.tv_modify);
        ok(ModifySuccessDialog.class, R.id.tv_click);
        phone.waitUntil("settings", () -> phone.top() instanceof SettingActivity);
        assertTrue(canSignIn(number, "third789"));
        // The app's stored login follows the new password, so later sign-ins from it keep working.
        assertEquals("third789", app.getLoginInfo().getPassWord());
    }

    @Test
    public void changePasswordPhoneAndCloseAccount() throws Exception {
        String number = existingUser("abc123");
        signIn(number, "abc123");
        signedIn();

        // change password: too short, mismatched, wrong old one, then right
        open(R.id.tv_modify_password, ModifyPassWordActivity.class);
        View s = screen();
        type(s, R.id.et_old_password, "abc123");
        type(s, R.id.et_code, "ab1");
        type(s, R.id.et_code_repeat, "ab1");
        tap(s, R.id.tv_modify);
        // ab1 has only three characters and fails the 6-20 rule the toast states.
        toast("密码为6-20位字母和数字组合");
        type(s, R.id.et_code, "new456");
        tap(s, R.id.tv_modify);
        toast("两次输入的密码不一致");
        type(s, R.id.et_code_repeat, "new456");
        // The new password and its repeat now match, so only the wrong old password is left to be
        // rejected.
        type(s, R.id.et_old_password, "wrong1");
        tap(s, R.id.tv_modify);
        toast("原密码错误");
        type(s, R.id.et_old_password, "abc123");
        tap(s, R.id.tv_modify);
        ok(ModifySuccessDialog.class, R.id.tv_click);
        phone.waitUntil("settings", () -> phone.top() instanceof SettingActivity);
        assertTrue(canSignIn(number, "new456"));
        assertFalse(canSignIn(number, "abc123"));

        // change phone: a wrong code, then the right one
        String next = newNumber();
        View m = codeSentForNewPhone(next);
        type(m, R.id.t_check_code, "1");
        tap(m, R.id.tv_modify);
        toast("验证码错误");
        type(m, R.id.t_check_code, smsCode(next));
        tap(m, R.id.tv_modify);
        ok(ModifySuccessDialog.class, R.id.tv_click);
        phone.waitUntil("settings", () -> phone.top() instanceof SettingActivity);
        // After the change, the settings screen shows the new number unmasked.
        assertEquals(next, ((TextView) screen().findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(canSignIn(next, "new456"));
        // The old number no longer signs in, and the password carries over to the new one.
        assertFalse(canSignIn(number, "new456"));

        // close the account
        open(R.id.tv_destory, DestoryAccountActivity.class);
        tap(screen(), R.id.tv_destory);
        ok(TextAskDialog.class, R.id.tv_sure);
        // After the confirmation, a TextAskDialog with the same tag shows 账号已注销 once the server
        // has closed the account. The tag check comes first, so the inner dialog() call doesn't
        // block on an absent fragment.
        phone.waitUntil("closed", () -> ((AppCompatActivity) phone.top()).getSupportFragmentManager()
                .findFragmentByTag(TextAskDialog.class.getSimpleName()) != null && "账号已注销".equals(
                ((TextView) dialog(TextAskDialog.class).getView().findViewById(R.id.tv_msg)).getText().toString()));
        ok(TextAskDialog.class, R.id.tv_sure);
        phone.waitUntil("home, signed out", () -> phone.top() instanceof MainActivity && !App.isLogin());
        // The closed account is gone on the server too, not only signed out on this phone.
        assertFalse(canSignIn(next, "new456"));
    }

    /** Settings → change phone: the new number typed and its code asked for. */
    View codeSentForNewPhone(String next) {
        open(R.id.tv_modify_phone, ModifyPhoneNextActivity.class);
        View m = screen();
        type(m, R.id.tv_phone, next);
        tap(m, R.id.tv_get_vitify_code);
        // The button turning unclickable marks its countdown, which starts only after the code
        // request was sent.
        phone.waitUntil("code sent", () -> !m.findViewById(R.id.tv_get_vitify_code).isClickable());
        return m;
    }

    @Test
    public void codeOutOfTimeAndCodeButtonDuringCountdown() throws Exception {
        String number = existingUser("abc123");
        signIn(number, "abc123");
        signedIn();

        // change phone with a code used after its time
        String next = newNumber();
        View m = codeSentForNewPhone(next);
        // Moves the server's clock 660 seconds ahead, so the code just sent is too old when used.
        // The later -660 restores the clock for the tests that share the server.
        Backend.post("control/clock", null, "advance", 660);
        type(m, R.id.t_check_code, smsCode(next));
        tap(m, R.id.tv_modify);
        toast("验证码错误");
        Backend.post("control/clock", null, "advance", -660);
        // The failed change left the account on its old number.
        assertTrue(canSignIn(number, "abc123"));
        assertFalse(canSignIn(next, "abc123"));

        // the forgotten-password code button takes no tap until its countdown ends
        phone.start(new Intent(app, ForgetPassWordActivity.class));
        TextView code = screen().findViewById(R.id.tv_get_vitify_code);
        tap(screen(), R.id.tv_get_vitify_code);
        phone.waitUntil("code sent", () -> !"获取验证码".equals(code.getText().toString()));
        assertFalse(code.isClickable());
        // 62 seconds of looper time, with no real waiting, run out the countdown; the label
        // returns and the button takes taps again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());
    }
}
