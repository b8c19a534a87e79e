/*
 * Application singleton that holds the signed-in session, recent searches, banner settings and UI
 * language, and keeps most of them as JSON strings in a SharedPreferencesHelper named after the
 * package. onCreate sets up the toast, screen, push and WeChat helpers and creates that
 * preferences store, so every method that reads or writes preferences needs onCreate to have run
 * first. login, initLogin and updateAccountInfo fill loginInfo and userDetail, and static helpers
 * such as getToken and isLogin read them through App.getInstance(). notifyLogin calls the
 * registered LoginAction listeners after a login, and exit calls them after sign-out. The station
 * lookups turn codes into names, choosing getName or getTibetan by the stored language.
 */
package com.caldetra.qzd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.model.bean.DynamicBaseData;
import com.caldetra.qzd.model.bean.GeoPointBean;
import com.caldetra.qzd.model.bean.LoginUserBean;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.db.SharedPreferencesHelper;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.LoggerUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.interfaces.LoginAction;
import com.caldetra.qzd.views.jpush.JPushManager;
import com.caldetra.qzd.views.spell.SpellManagerUtils;
import com.cynelor.library.mvpbase.BaseApp;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.utils.StringUtils;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class App extends BaseApp {

    /**
     * Log tag passed to every LoggerUtils call in this class.
     */
    static String Tag = "App";

    /**
     * Current session: getToken, getTokenNative and isLogin all treat null here, or a null token,
     * as signed out.
     */
    LoginUserBean loginInfo;
    UserDetailBean userDetail;

    IWXAPI iwxapi;
    /**
     * Created empty in onCreate; the station lookups read getStations from it and return the raw
     * code or number when it has no stations.
     */
    DynamicBaseData baseData;
    SpellManagerUtils spellManagerUtils;
    /**
     * Lazily loaded from the search_history preference; newest entry first, at most five after
     * each putSearchHistory.
     */
    List<GeoPointBean> searchList;
    /**
     * Counter handed out by getSquence, starting at 1.
     */
    int squence = 1;
    SharedPreferencesHelper preferencesHelper;
    /**
     * Listeners for login and logout; registLoginAction keeps out entries that are equal to one
     * already present.
     */
    List<LoginAction> loginActions;

    // 统一支付跳转
    public static Class payAcvity;
    public static String payData;
    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.initilized(this);
        ScreenUtils.initialize(this);
        JPushManager.getInstance().initJPush(getApplicationContext(), true);
        // Pixel sizes converted to dp and truncated to int, used only in the log line below.
        int screenwidth = (int) ScreenUtils.PX2DP(ScreenUtils.getScreenWidth(), this);
        int screenheight = (int) ScreenUtils.PX2DP(ScreenUtils.getScreenHeight(), this);
        LoggerUtils.d(Tag, String.format("屏幕像素:%d * %d, 屏幕DP尺寸:%d * %d", ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight(), screenwidth, screenheight));
        // Logs the signing certificate fingerprint; sHA1 returns null when it cannot compute it.
        LoggerUtils.d(Tag, sHA1(this));
        baseData = new DynamicBaseData();
        loginActions = new ArrayList<>();
        // Every key this class persists (search_history, user_detail, account_info, banner_config,
        // language, service_conf) lives in this one store.
        preferencesHelper=new SharedPreferencesHelper(this,this.getPackageName());
        this.regToWX();
    }

    /**
     * 更新服务器配置
     */
    public void updateServiceTYpe(Contact.Service code){
        // Stores the enum constant's name() under service_conf.
        preferencesHelper.put("service_conf",code.name());
    }

    public static Contact.Service  getService(){
        return Contact.Service.Relase;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline and trims it when non-empty; returns null if
     * opening or reading fails, and the reader is closed in every case.
     */
    private static String getProcessName(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String cmdline = in.readLine();
            if (!TextUtils.isEmpty(cmdline)) {
                cmdline = cmdline.trim();
            }
            return cmdline;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public SpellManagerUtils getSpellManagerUtils() {
        return spellManagerUtils;
    }

    public void setSpellManagerUtils(SpellManagerUtils spellManagerUtils) {
        this.spellManagerUtils = spellManagerUtils;
    }

    /**
     * Hashes the first signing certificate with SHA-1 and formats each byte as two uppercase hex
     * digits joined by colons, so bytes 0x0A, 0xFF give "0A:FF". Returns null if the package is
     * not found or SHA-1 is unavailable.
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF maps the signed byte to 0–255, so byte -1 gives "FF" rather
                // than a sign-extended string; byte 10 gives "A", which the check below pads to
                // "0A".
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);

                if (appendString.length() == 1)
                    hexString.append("0");

                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();

            // Drops the colon appended after the last byte.
            return result.substring(0, result.length() - 1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<GeoPointBean> getSearchHistory() {
        if (searchList == null) {
            // If parsing gives null, for example when nothing is stored yet, the check below
            // replaces it with an empty list so callers never get null.
            String historystr = (String) preferencesHelper.getSharedPreference("search_history", "");
            searchList = JSONObject.parseArray(historystr, GeoPointBean.class);
            if (searchList == null) {
                searchList = new ArrayList<>();
            }
        }
        return searchList;
    }

    public void putSearchHistory(GeoPointBean item) {
        if (searchList == null) {
            getSearchHistory();
        }
        // Inserting at index 0 keeps the newest first; equal items are not merged, so the same
        // point can appear more than once.
        searchList.add(0, item);
        int len = searchList.size();
        // Only one item is added per call, so removing just the last entry keeps the size at five:
        // five entries plus one makes six, and the oldest is dropped.
        if (len > 5) {
            searchList.remove(len - 1);
        }
        String jsonstr = JSONObject.toJSONString(searchList);
        // The whole list is rewritten as JSON on every call.
        preferencesHelper.put("search_history", jsonstr);
    }


    /**
     * Creates the WeChat API object with the app id and registers it; getIwxapi returns this
     * instance afterwards.
     */
    private void regToWX() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(this,
                "YOUR_WX_APP_ID", true);
        //将该app注册到微信
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public LoginUserBean getLoginInfo() {
        return loginInfo;
    }


    public UserDetailBean getUserDetail() {
        return userDetail;
    }

    /**
     * Persists only user_detail; account_info is left as it is.
     */
    public void setUserDetail(UserDetailBean userDetail) {
        this.userDetail = userDetail;
        preferencesHelper.put("user_detail", JSONObject.toJSONString(this.userDetail));
    }
    public SharedPreferencesHelper getPreferencesHelper() {
        return preferencesHelper;
    }

    private void upLine() {
        if(loginInfo==null || userDetail == null)return;
    }


    public int getSquence() {
        // Post-increment: the first call returns 1 and the next returns 2.
        return squence++;
    }

    /**
     * Clears the in-memory session, the push alias and the push tags, and removes account_info.
     * user_detail stays stored, but initLogin needs both keys, so after a restart the user counts
     * as signed out.
     */
    public void exit() {
        loginInfo = null;
        userDetail = null;
        JPushManager.getInstance().deleteAlias(this);
        JPushManager.getInstance().cleanTags(this);
        preferencesHelper.remove("account_info");

        if (loginActions.size() <= 0) return;
        for (int i = 0; i < loginActions.size(); i++) {
            LoginAction action = loginActions.get(i);
            // Each listener's exception is caught, so one failing listener does not stop the later
            // ones.
            try {
                action.onOutLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 登录账户
     *
     * @param loginInfo 登录信息
     * @param detail    用户详细信息
     */
    @SuppressLint("CheckResult")
    public void login(final LoginUserBean loginInfo, final UserDetailBean detail) {
        // The fields are set at once on the caller's thread, so getToken and isLogin see the new
        // session before the background write finishes.
        this.loginInfo = loginInfo;
        this.userDetail = detail;
        // The preference write runs on the io scheduler, and the listeners are notified on the
        // main thread after onNext. The subscription is not kept, which is why CheckResult is
        // suppressed.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    updateAccountInfo(loginInfo, detail);
                    e.onNext(loginInfo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                App.this.upLine();
                App.this.notifyLogin();
            }
        });
    }

    /**
     * 通知登录事件
     */
    public void notifyLogin() {
        if (loginActions.size() <= 0) return;
        for (int i = 0; i < loginActions.size(); i++) {
            LoginAction action = loginActions.get(i);
            // Unlike exit, there is no try/catch here: an exception from one listener ends the
            // loop and the rest are not called.
            action.onLogin();
        }
    }

    /**
     * Parses the stored banner_config JSON. setBannerConfig ignores null, so a stored value can be
     * replaced but not cleared through these methods.
     */
    public PopAdsBean.BannerBean getBannerConfig(){
        String bannerJson =(String) preferencesHelper.getSharedPreference("banner_config","");
        return JSONObject.parseObject(bannerJson,PopAdsBean.BannerBean.class);
    }
    /**
     * 把广告弹框的配置信息 存起来 以后调用
     */
    public void setBannerConfig(PopAdsBean.BannerBean bannerBean){
        if(bannerBean == null){
            return;
        }
        preferencesHelper.put("banner_config",JSONObject.toJSONString(bannerBean));
    }

    /**
     * 更新本地保存的个人信息
     */
    public void updateAccountInfo(LoginUserBean loginInfo, UserDetailBean userDetail) {
        // Both keys are written because initLogin rebuilds the session only when both parse to
        // non-null objects.
        preferencesHelper.put("user_detail", JSONObject.toJSONString(userDetail));
        preferencesHelper.put("account_info", JSONObject.toJSONString(loginInfo));
        this.userDetail = userDetail;
        this.loginInfo = loginInfo;
    }

    public boolean isChLanguage() {
        // A missing language key counts as Chinese because the default is zh_CN.
        return ((String) preferencesHelper.getSharedPreference("language", "zh_CN")).equals("zh_CN");
    }

    /**
     * Toggles the stored language between zh_CN and bo.
     */
    public void exChangeLanguage(Activity activity) {
        if (((String) preferencesHelper.getSharedPreference("language", "zh_CN")).equals("zh_CN")) {
            this.upLanguage(activity, "bo");
        } else {
            this.upLanguage(activity, "zh_CN");
        }
    }

    public void upLanguage(final Context activity, String language) {
        // Saved before initLanguage because initLanguage reads the language back from preferences.
        preferencesHelper.put("language", language);
        this.initLanguage(activity);
    }

    public void initLanguage(final Context activity) {
        String language = (String) preferencesHelper.getSharedPreference("language", "zh_CN");
        if (language != null && !"".equals(language)) {
            Locale myLocale = new Locale(language);
            Resources res = activity.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Changes the configuration of the given context's Resources, so later getString
            // calls, including those below, use the new locale.
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
        // The refresh header labels are static fields, set from the freshly localized strings so
        // they follow the language switch.
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = activity.getString(R.string.pull_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = activity.getString(R.string.refresh_doing);
        ClassicsHeader.REFRESH_HEADER_LOADING = activity.getString(R.string.load_doing);
        ClassicsHeader.REFRESH_HEADER_RELEASE = activity.getString(R.string.relase_refresh);
        ClassicsHeader.REFRESH_HEADER_FINISH = activity.getString(R.string.refresh_ok);
        ClassicsHeader.REFRESH_HEADER_FAILED = activity.getString(R.string.refresh_fail);
        ClassicsHeader.REFRESH_HEADER_LASTTIME = activity.getString(R.string.last_update_time);
    }

    /**
     * Returns the raw token, or "" when signed out; never null.
     */
    public static String getTokenNative() {
        App application = (App) App.getInstance();
        if (application.loginInfo != null && application.loginInfo.getToken() != null) {
            return application.loginInfo.getToken();
        }
        return "";
    }

    /**
     * Returns the token with a "Bearer " prefix, e.g. token abc gives "Bearer abc", or "" when
     * signed out.
     */
    public static String getToken() {
        App application = (App) App.getInstance();
        if (application.loginInfo != null && application.loginInfo.getToken() != null) {
            return "Bearer " + application.loginInfo.getToken();
        }
        return "";
    }

    public static void registLoginAction(LoginAction action) {
        App application = (App) App.getInstance();
        // indexOf compares with equals, so an equal listener is not added twice.
        if (application.loginActions.indexOf(action) >= 0) return;
        application.loginActions.add(action);
    }

    public static void unRegistLoginAction(LoginAction action) {
        App application = (App) App.getInstance();
        int index = application.loginActions.indexOf(action);
        if (index < 0) return;
        // Removes the first element equal to action.
        application.loginActions.remove(action);
    }

    /**
     * Linear search by station number; it returns the Chinese or Tibetan name depending on
     * isChLanguage, or the number as text, e.g. 42 gives "42", when there is no match.
     */
    public static String getCityName(int num) {
        App application = (App) App.getInstance();
        List<StationBean> list = application.baseData.getStations();
        if (list == null || list.size() == 0) return String.valueOf(num);
        for (int i = 0; i < list.size(); i++) {
            if (num == list.get(i).getNum()) {
                return application.isChLanguage() ? list.get(i).getName() : list.get(i).getTibetan();
            }
        }
        return String.valueOf(num);
    }

    /**
     * Matches a station's own areacode or any of its substations' areacodes, and returns the
     * parent station's name in both cases. Unmatched codes come back unchanged.
     */
    public static String getAreaNameByAreaCode(String code) {
        App application = (App) App.getInstance();
        List<StationBean> list = application.baseData.getStations();
        if (list == null || list.size() == 0) return code;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAreacode() != null && list.get(i).getAreacode().equals(code)) {
                return application.isChLanguage() ? list.get(i).getName() : list.get(i).getTibetan();
            }
            List<StationBean.StationlistBean> substations = list.get(i).getStationlist();
            if (substations == null || substations.size() == 0) continue;
            for (int j = 0; j < substations.size(); j++) {
                StationBean.StationlistBean substation = substations.get(j);
                if (substation.getAreacode().equals(code))
                    return application.isChLanguage() ? list.get(i).getName() : list.get(i).getTibetan();
            }
        }
        return code;
    }

    /**
     * Same search as getAreaNameByAreaCode, except that a substation match returns the
     * substation's own name.
     */
    public static String getSpaceName(String code) {
        App application = (App) App.getInstance();
        List<StationBean> list = application.baseData.getStations();
        if (list == null || list.size() == 0) return code;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAreacode() != null && list.get(i).getAreacode().equals(code)) {
                return application.isChLanguage() ? list.get(i).getName() : list.get(i).getTibetan();
            }
            List<StationBean.StationlistBean> substations = list.get(i).getStationlist();
            if (substations == null || substations.size() == 0) continue;
            for (int j = 0; j < substations.size(); j++) {
                StationBean.StationlistBean substation = substations.get(j);
                if (substation.getAreacode().equals(code))
                    return application.isChLanguage() ? substation.getName() : substation.getTibetan();
            }
        }
        return code;
    }

    public static DynamicBaseData getBaseData() {
        App application = (App) App.getInstance();
        return application.baseData;
    }

    public static boolean isLogin() {
        App application = (App) App.getInstance();
        if (application.loginInfo == null) {
            return false;
        }
        // The token must be non-null and non-empty for the user to count as signed in.
        boolean login = application.loginInfo != null && application.loginInfo.getToken() != null
                && !StringUtils.isEmpty(application.loginInfo.getToken());
        if (!login) application.upLine();
        return login;
    }

    /**
     * Rebuilds the session from stored JSON and returns true only when both objects parse to
     * non-null; a parse exception resets both to null and returns false. No listeners are notified
     * here.
     */
    public boolean initLogin() {
        boolean login = false;
        String detail = (String) preferencesHelper.getSharedPreference("user_detail", "");
        String info = (String) preferencesHelper.getSharedPreference("account_info", "");
        try {
            this.userDetail = JSONObject.parseObject(detail, UserDetailBean.class);
            this.loginInfo = JSONObject.parseObject(info, LoginUserBean.class);
            login = this.userDetail != null && this.loginInfo != null;
            if (login) this.upLine();
        } catch (Exception e) {
            userDetail = null;
            loginInfo = null;
        }
        return login;
    }

}
