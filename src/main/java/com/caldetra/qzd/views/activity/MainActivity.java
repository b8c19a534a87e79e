/*
 * Main screen that switches between two ride fragments with a tab bar and a sliding marker, and
 * opens a side menu drawer only for logged-in users. Phone login and registration run as a chain
 * of dialogs: each presenter call answers through a view callback here, which opens the next
 * dialog. registerBean carries the phone, new-user flag, code and password between those steps,
 * and passwordType picks the password dialog's mode. After login it subscribes push topics, checks
 * a daily-capped popup ad and starts a Handler loop that sends the location every 3 seconds.
 * hasOrder turns the menu button and the back key into "cancel order" actions.
 */
package com.caldetra.qzd.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.FastRegisterBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.LoginUserBean;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.model.bean.ShareRefreshBean;
import com.caldetra.qzd.model.bean.TopicBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.MainContact;
import com.caldetra.qzd.presenter.presenter.MainActPresenter;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.LoggerUtils;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.ActiveDialog;
import com.caldetra.qzd.views.dialog.CheckPhoneNumberState;
import com.caldetra.qzd.views.dialog.ChosePictureDialog;
import com.caldetra.qzd.views.dialog.InputCheckCodeDialog;
import com.caldetra.qzd.views.dialog.InputPasswordDialog;
import com.caldetra.qzd.views.dialog.PassengerMsgDriverLocalAbnomarl;
import com.caldetra.qzd.views.fragment.FreeRideFrag;
import com.caldetra.qzd.views.fragment.SuduCarFrag;
import com.caldetra.qzd.views.fragment.TravelDriverFrag;
import com.caldetra.qzd.views.jpush.JPushManager;
import com.caldetra.qzd.views.widget.PopMenu;
import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.utils.ActivityManager;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.widget.IRadioButton;
import com.cynelor.library.widget.SuperRadioGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AbsLoginActivity<MainContact.presenter> implements IRadioButton.OnMyRadioButtonChange, MainContact.view, PopMenu.OnMenuEventLisener {

    /**
     * When true, the menu icon shows the close image, and both the menu click and the back key
     * clear the order state instead of opening the drawer or exiting.
     */
    protected boolean hasOrder = false;
    protected PopMenu popMenu;
    protected DrawerLayout drawer;
    protected View sliderModel;
    protected TextView tvCity;
    protected InputCheckCodeDialog codeDialog;
    protected InputPasswordDialog passwordDialog;
    protected CheckPhoneNumberState phoneStateDialog;
    protected PassengerMsgDriverLocalAbnomarl localAbnomarl;

    protected SuperRadioGroup group;
    /**
     * Filled step by step: the phone in checkLogin, the new-user flag in onCheckPhoneState, the
     * code in checkVerifySucess and the password in the password dialogs; onLoginSccess and
     * onModifyWD read phone and password back from it.
     */
    protected FastRegisterBean registerBean;
    /**
     * Half the screen width, set in initView; each of the two tabs is this wide, and
     * setSliderPostion measures from it.
     */
    protected int sliderWidth;
    /**
     * Taken from the "data" extra: 0 selects the sudu_car tab, any other value selects city_car.
     */
    protected int selectItemIndex = 0;
    protected ImageView ivMenu;
    protected View tvModifyLanguage;
    /**
     * Passed to InputPasswordDialog.setModel in showInputPassword; it is set to 2 for a new user
     * and 0 for a forgotten password, while the existing-user dialog uses 1 directly.
     */
    protected int passwordType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ScreenUtils.fullScreen(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        group = (SuperRadioGroup) findViewById(R.id.srg_group);
        popMenu = (PopMenu) findViewById(R.id.pop_menu);
        tvCity = (TextView) findViewById(R.id.tv_city);
        sliderModel = findViewById(R.id.slider_model);
        selectItemIndex = getIntent().getIntExtra("data", 0);
        group.setLisener(this);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        ivMenu.setOnClickListener(this);
        tvModifyLanguage = findViewById(R.id.iv_msg);
        tvModifyLanguage.setOnClickListener(this);
        registerBean = new FastRegisterBean();
        // initView computes sliderWidth and sizes the tabs, and the slider positioning done for a
        // selected tab depends on it, so it runs before a tab is selected.
        initView();
        if (selectItemIndex == 0) {
            group.setSelectRadio(R.id.sudu_car);
        } else {
            group.setSelectRadio(R.id.city_car);
        }
        // The drawer stays locked closed until onLogin unlocks it; onOutLogin locks it again.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Runs last, so anything that reacts to login finds every view and listener already bound.
        initLogin();
    }

    /**
     * 初始化登录
     */
    private void initLogin() {
        app.initLogin();
        // checkLogin has a side effect: when logged out it opens the phone-number dialog, so a
        // logged-out start goes straight into the login flow.
        if (checkLogin()) {//已经登录，通知成功调用
            app.notifyLogin();
        }
    }

    /**
     * 已经有生成订单显示状态
     */
    public void setHasOrderState() {
        hasOrder = true;
        ivMenu.setImageResource(R.mipmap.close);
    }

    /**
     * 取消订单显示状态
     */
    public void cancelOrderState() {
        hasOrder = false;
        ivMenu.setImageResource(R.mipmap.personal_center);
        // Looked up by the class's simple name; clearOrder runs only when that fragment exists.
        SuduCarFrag fragment = (SuduCarFrag) getFragment(SuduCarFrag.class.getSimpleName());
        if (fragment != null) {
            fragment.clearOrder();
        }
    }


    /**
     * 初始化定位信息
     */
    private void initTvcity() {
        // Ends the retry chain once the activity is gone.
        if (isDestroyed()) {
            return;
        }
        AMapLocation postion = LocationHelper.getInstance().getPostion();
        // A null position or a blank city counts as no fix, and the same method is posted again
        // after 3 seconds until a non-blank city arrives.
        if (postion != null && !postion.getCity().trim().equals("")) {
            tvCity.setText(postion.getCity());
        } else {
            tvCity.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTvcity();
                }
            }, 3000);
        }
    }

    protected void initView() {
        initTvcity();
        //获取状态栏高度
        View rvHead = findViewById(R.id.rl_head);
        // Adds the status bar height to the head's top padding so its content sits below the
        // status bar.
        rvHead.setPadding(rvHead.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), rvHead.getPaddingRight(), rvHead.getPaddingBottom());
        // FreeRideFrag is shown first; the tab selected in onCreate then shows the fragment that
        // matches selectItemIndex.
        showFragment(FreeRideFrag.class, R.id.rl_container, FreeRideFrag.TAG);
        // For example, a 1080 px wide screen gives 540 px per tab.
        sliderWidth = ScreenUtils.getScreenWidth() / 2;
        ViewGroup.LayoutParams layoutParams = popMenu.getLayoutParams();
        // The side menu takes two thirds of the screen, e.g. 720 px on a 1080 px screen.
        layoutParams.width = ScreenUtils.getScreenWidth() * 2 / 3;
        popMenu.setLayoutParams(layoutParams);
        popMenu.requestLayout();
        popMenu.setLisener(this);
        View sudu_car = findViewById(R.id.sudu_car);
        ViewGroup.LayoutParams params = sudu_car.getLayoutParams();
        params.width = sliderWidth;
        sudu_car.setLayoutParams(params);
        sudu_car.requestLayout();
        View city_car = findViewById(R.id.city_car);
        params = city_car.getLayoutParams();
        params.width = sliderWidth;
        city_car.setLayoutParams(params);
        city_car.requestLayout();

        params = sliderModel.getLayoutParams();
        params.width = ScreenUtils.getDimssionById(R.dimen.dim34dp);
        sliderModel.setLayoutParams(params);
        // The slider starts under tab 0; onChange moves it when a tab is checked.
        setSliderPostion(0);

    }


    /**
     * 设置滑块的位置
     *
     * @param position
     */
    protected void setSliderPostion(int position) {
        // Centers the slider inside its tab: with sliderWidth 540 and a 102 px slider, position 1
        // gives 540 + (540 - 102) / 2 = 759.
        int x = position * sliderWidth + (sliderWidth - ScreenUtils.getDimssionById(R.dimen.dim34dp)) / 2;
        sliderModel.setX(x);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                // With an order the button clears it; otherwise the drawer opens only for a
                // logged-in user, and checkLogin shows the phone dialog for anyone else.
                if (hasOrder) {
                    cancelOrderState();
                } else if (checkLogin()){
                    popMenu.openMenu(drawer);
                }
                break;
            case R.id.iv_msg:
                app.exChangeLanguage(this);
                // After switching language, BusEvent.Lang is posted on EventBus.
                EventBus.getDefault().post(BusEvent.Lang);
                break;
        }
    }

    @Override
    public MainActPresenter initPresenter() {
        return new MainActPresenter(this);
    }


    /**
     * 检查是否登录
     *
     * @return
     */
    public boolean checkLogin() {
        if (App.isLogin()) {
            return true;
        } else {
            /**登录检查*/
            phoneStateDialog = new CheckPhoneNumberState();
            phoneStateDialog.setLisener(new CheckPhoneNumberState.InputLisener() {
                                            @Override
                                            public void onInputPhoneNumber(String phone) {
                                                ToastUtil.showLoading(MainActivity.this);
                                                presenter.checkPhoneState(phone);
                                                // The phone is kept in registerBean because the
                                                // later code, password and login steps all read it
                                                // from there.
                                                registerBean.setPhone(phone);
                                            }
                                        }
            );
            phoneStateDialog.show(getSupportFragmentManager(), CheckPhoneNumberState.class.getSimpleName());
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Back first closes an open drawer, then clears an order state, and only then ends
                // the process.
                if (drawer != null && drawer.isDrawerOpen(popMenu)) {
                    drawer.closeDrawers();
                    return true;
                }
            } catch (ClassCastException e) {
                //当加载的不是NavigationView时可能会抛出这样的异常
                e.printStackTrace();
            }

            if (hasOrder) {
                cancelOrderState();
                return true;
            } else {
                System.exit(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChange(IRadioButton checkView, boolean isCheck) {
        if (!isCheck) {
            return;
        }
        // The listener hands over an IRadioButton, so it is cast to View to read its id.
        switch (((View)checkView).getId()) {
            case R.id.sudu_car:
                setSliderPostion(0);
                showFragment(SuduCarFrag.class, R.id.rl_container, SuduCarFrag.TAG);
                break;
            case R.id.city_car:
                setSliderPostion(1);
                showFragment(FreeRideFrag.class, R.id.rl_container, FreeRideFrag.TAG);
                break;
        }
    }


    protected void clearStateDialog() {
        // Each clear method dismisses only a dialog that is not detached, and always drops the
        // reference so the next flow builds a new dialog.
        if (phoneStateDialog != null && !phoneStateDialog.isDetached()) {
            phoneStateDialog.dismiss();
        }
        phoneStateDialog = null;
    }

    protected void cleaInputPassWordrDialog() {
        if (passwordDialog != null && !passwordDialog.isDetached()) {
            passwordDialog.dismiss();
        }
        passwordDialog = null;

    }

    protected void clearCheckCodeDialog() {
        if (codeDialog != null && !codeDialog.isDetached()) {
            codeDialog.dismiss();
        }
        codeDialog = null;
    }

    @Override
    public void onGettopic(TopicBean bean) {
        // Copying the tags into a LinkedHashSet removes duplicates and keeps their order before
        // they are set on JPush with the alias.
        LinkedHashSet set = new LinkedHashSet<>(bean.getInfo().getTag());
        JPushManager.getInstance().setAlias(getApplicationContext(), bean.getInfo().getAlias());
        JPushManager.getInstance().setTags(getApplicationContext(), set);
    }

    @Override
    public void onCheckPhoneState(int code) {
        switch (code) {
            // Code 215 marks a new user: passwordType 2 is stored and a verification code is
            // requested, and the loading indicator stays up until onVerifyCode hides it.
            case 215:
                registerBean.setNewUser(true);
                passwordType = 2;
                presenter.getVerifyCode(registerBean.getPhone());
                break;
            // Code 212 marks an existing user: the phone dialog is closed and a password dialog in
            // mode 1 logs in with the stored phone.
            case 212:
                ToastUtil.hideLoading();
                registerBean.setNewUser(false);
                clearStateDialog();
                passwordDialog = new InputPasswordDialog();
                passwordDialog.show(getSupportFragmentManager(), InputPasswordDialog.class.getSimpleName());
                passwordDialog.setModel(1);
                passwordDialog.setListener(new InputPasswordDialog.Listener() {
                    @Override
                    public void onInputFinish(String password) {
                        ToastUtil.showLoading(MainActivity.this);
                        registerBean.setPassword(password);
                        presenter.login(registerBean.getPhone(), password);
                    }

                    @Override
                    public void onForgetPassword() {
                        // A forgotten password sets mode 0 and goes through the verification-code
                        // step before a new password is entered.
                        passwordType = 0;
                        presenter.getVerifyCode(registerBean.getPhone());
                    }
                });
                break;

            // Any other code hides loading and shows the message HttpBean maps to that code.
            default:
                ToastUtil.hideLoading();
                ToastUtil.showMessage(HttpBean.getCodeString(code));
                break;
        }
    }

    @Override
    public void onVerifyCode(final int code) {
        // Phone and password dialogs are closed first, and any earlier code dialog is replaced, so
        // only one login dialog is on screen.
        clearStateDialog();
        cleaInputPassWordrDialog();
        ToastUtil.hideLoading();
        Log.i(MainActivity.class.getSimpleName(), "获取到的验证码");
        if (codeDialog != null) {
            codeDialog.dismiss();
            codeDialog = null;
        }
        codeDialog = new InputCheckCodeDialog();
        codeDialog.setListener(new InputCheckCodeDialog.Listener() {
            @Override
            public void reGetVerifyCode() {
                presenter.getVerifyCode(registerBean.getPhone());
            }

            @Override
            public void checkVerifySucess(int code) {
                clearCheckCodeDialog();
                registerBean.setCode(code);
                // After the code checks out, the password dialog opens in the mode held in
                // passwordType.
                showInputPassword();
            }
        });
        // The received code goes to the dialog as a string together with the phone.
        codeDialog.setCode(registerBean.getPhone(), String.valueOf(code));
        codeDialog.show(getSupportFragmentManager(), InputCheckCodeDialog.class.getSimpleName());

    }


    @Override
    public void onUploadHead(String url) {
        ToastUtil.hideLoading();
        // The cached detail gets the new head URL and is stored back through setUserDetail.
        app.getUserDetail().setHead(url);
        app.setUserDetail(app.getUserDetail());
        popMenu.updateHead(url);
    }

    @Override
    public void onPopsWin(PopAdsBean bean) {
        // The ads are stored first, because checkNeedShowAd reads them back from base data.
        App.getBaseData().setPopAdsBean(bean);
        checkNeedShowAd();
    }


    @Override
    public void onGetDetails(UserDetailBean bean) {
        ToastUtil.hideLoading();
        app.setUserDetail(bean);
        // isdriver 0 opens the web authentication page with user id and phone, and adds the lang
        // parameter when the language is not Chinese; any other value opens DriverChoseActivity.
        if (app.getUserDetail().getIsdriver() == 0) {
            LoadWebActivity.startUrl(this, new StringBuilder(Contact.AuthenticationUrl).append("?")
                            .append("id=").append(app.getUserDetail().getUserid())
                            .append("&phone=").append(app.getUserDetail().getPhone())
                            .append(app.isChLanguage() ? "" : "&lang=tibete").toString(),
                    getString(R.string.travel_driver_auth));
        } else {
            startActivity(new Intent(this, DriverChoseActivity.class));
        }
    }

    @Override
    public void onCheakFastOrder(OrderInfoBean bean) {
        if (bean == null) {
            return;
        }
        // A cancel-cost or no-pay order leaves the tabs as they are; any other status of an open
        // order switches to the sudu_car tab.
        if (bean.getStatus() == Field.OrderCancleCost || bean.getStatus() == Field.OrderNoPay) {
            return;
        } else {
            group.setSelectRadio(R.id.sudu_car);
        }
    }

    @Override
    public void onLoginSccess(String token, String deviceid, UserDetailBean bean) {
        ToastUtil.hideLoading();
        // Phone and password come from registerBean, so it must already hold the password entered
        // in a password dialog.
        LoginUserBean loginBean = new LoginUserBean();
        loginBean.setName(registerBean.getPhone());
        loginBean.setPassWord(registerBean.getPassword());
        loginBean.setToken(token);
        loginBean.setDeviceId(deviceid);
        app.login(loginBean, bean);
    }

    @Override
    public void onRefreshShare(ShareRefreshBean bean) {
        // Wrapped as BusEvent(2, bean); this activity's eventBus handles events whose message is a
        // ShareRefreshBean.
        EventBus.getDefault().post(new BusEvent(2, bean));
    }


    /**
     * 人工上报成功
     */
    @Override
    public void onManualShareSuccess() {
        // Ignores a success that arrives with no dialog open; clearing the field afterwards lets
        // the next code 140 event open a new dialog.
        if (localAbnomarl == null) {
            return;
        }
        // dismissAllowingStateLoss also works after the activity's state has been saved.
        localAbnomarl.dismissAllowingStateLoss();
        localAbnomarl = null;
    }

    @Override
    public void onErrorCode(int code, String message) {
        // Each known request code hides loading and shows its own message; pop ads only hide
        // loading, and a failed topic subscription is requested again on each failure while the
        // activity lives.
        if (code == Field.RetCode_UploadHead) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.upload_head_err));
        } else if (code == Field.RetCode_PhoneState) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.get_phone_info_err));
        } else if (code == Field.RetCode_VerifyCode) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.get_vertify_code_err));
        } else if (code == Field.RetCode_Login) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.login_err));
        } else if (code == Field.RetCode_FastRegist) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.regist_err));
        } else if (code == Field.RetCode_UserDetail) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.get_detail_err));
        } else if (code == Field.RetCode_ForgetPassword) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.modify_password_err));
        } else if (code == Field.RetCode_PopAds) {
            ToastUtil.hideLoading();
        } else if (code == Field.RetCode_Subscript_Topic) {
            if (isDestroyed()) {
                return;
            }
            getTopicInfo();
        } else if (code == Field.RetCode_ManualShare){
            ToastUtil.showMessage(message, getString(R.string.local_fail));
        } else {
            // message is first read as a numeric code for a mapped message. Text that is not a
            // number is logged and shown as is.
            try {
                ToastUtil.showMessage(HttpBean.getCodeString(Integer.parseInt(message)));
            } catch (Exception e){
                LoggerUtils.d(MainActivity.class.getSimpleName(), "codeIndex:" + code+", errorCode:"+message);
                ToastUtil.showMessage(message);
            }
        }

    }

    @Override
    public void onModifyWD() {
        // After a password change, login runs again with the phone and the new password that
        // showInputPassword stored in registerBean.
        ToastUtil.hideLoading();
        cleaInputPassWordrDialog();
        presenter.login(registerBean.getPhone(), registerBean.getPassword());
        Toast.makeText(this, getString(R.string.modify_seccuss), Toast.LENGTH_SHORT).show();
    }

    /**
     * 展示设置密码界面
     */
    public void showInputPassword() {
        passwordDialog = new InputPasswordDialog();
        passwordDialog.show(getSupportFragmentManager(), InputPasswordDialog.class.getSimpleName());
        passwordDialog.setModel(passwordType);
        passwordDialog.setListener(new InputPasswordDialog.Listener() {
            @Override
            public void onInputFinish(String password) {
                registerBean.setPassword(password);
                ToastUtil.showLoading(MainActivity.this);
                // A new user is registered with the code; otherwise the password is reset with
                // code first and phone last, and the int code is turned into a string by appending
                // "".
                if (registerBean.isNewUser()) {
                    presenter.fastRegist(registerBean.getPhone(), password,
                            registerBean.getCode() + "");
                } else {
                    presenter.forgetPassword(registerBean.getCode() + "", password,
                            registerBean.getPhone());
                }
            }

            @Override
            public void onForgetPassword() {
                presenter.getVerifyCode(registerBean.getPhone());

            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("PayLog", "0SuduCarFrag frag = getFragment(SuduCarFrag.TAG);");
        // The NewIntentType extra chooses the action: WeChat pay results go to SuduCarFrag, a
        // released order to FreeRideFrag, and account removal closes the drawer and exits; a
        // missing or other value does nothing.
        if ("onNewIntent_WechatPay".equals(intent.getStringExtra("NewIntentType"))) {
            SuduCarFrag frag = (SuduCarFrag) getFragment(SuduCarFrag.TAG);
            Log.i("PayLog", "1SuduCarFrag frag = getFragment(SuduCarFrag.TAG);");
            if (frag != null) {
                Log.i("PayLog", "2SuduCarFrag frag = getFragment(SuduCarFrag.TAG);");
                frag.onWechatCall(intent);
            }
        } else if ("onNewIntent_Relase_FreerideOrder".equals(intent.getStringExtra("NewIntentType"))) {
            FreeRideFrag frag = (FreeRideFrag) getFragment(FreeRideFrag.TAG);
            if (frag != null) {
                frag.onNewRelaseOrder();
            }
        } else if ("onNewIntent_Destory_account".equals(intent.getStringExtra("NewIntentType"))) {
            drawer.closeDrawers();
            app.exit();
        }
    }

    @Override
    public void onItemClick(int resId) {
        switch (resId) {
            case R.id.iv_head:
                final ChosePictureDialog dialog = new ChosePictureDialog();
                dialog.setPictureResultLisenter(new ChosePictureDialog.OnPictureResultLisenter() {
                    @Override
                    public void onPictureResult(String url) {
                        Toast.makeText(MainActivity.this, url, Toast.LENGTH_SHORT).show();
                        ToastUtil.showLoading(MainActivity.this);
                        // Loading stays up until onUploadHead or the upload-head error in
                        // onErrorCode hides it.
                        presenter.upLoadHeadImage(url);
                    }
                });
                dialog.show(getSupportFragmentManager(), "ChosePictureDialog");

                break;
            case R.id.tv_menu_preferential:
                startActivity(new Intent(this, RequestPageActivity.class));
                break;
            case R.id.tv_menu_help_feed:
                startActivity(new Intent(this, FeedBackActivity.class));

                break;
            case R.id.tv_menu_distance:
                startActivity(new Intent(this, TaskListActivity.class));

                break;
            case R.id.tv_menu_pakage:
                startActivity(new Intent(this, MoneyPakageActivity.class));
                break;
            case R.id.tv_menu_car_onwer:
               ToastUtil.showLoading(this);
                // The answer arrives in onGetDetails, which hides loading and chooses between the
                // auth page and DriverChoseActivity.
                presenter.getDetails();
                break;
            case R.id.tv_menu_setting:
                // Opened with request code 256; every result is passed on in onActivityResult.
                startActivityForResult(new Intent(this, SettingActivity.class), 256);
                break;
            case R.id.tv_menu_real_name:
                // The real-name page URL carries the user id, plus the lang parameter when the
                // language is not Chinese.
                LoadWebActivity.startUrl(this, new StringBuilder(Contact.RealNameAuth).append("?id=").append(app.getUserDetail().getUserid()).append(
                        app.isChLanguage()? "":"&lang=tibete").toString(), getString(R.string.real_name));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to TravelDriverFrag.instance before the null-data check, so results
        // without data also reach it.
        if (TravelDriverFrag.instance!=null)
        {
            TravelDriverFrag.instance.onActivityResult(requestCode, resultCode, data);
        }
        if (data == null) {
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }
            if (!checkLogin()) {
                return;
            }
            String localStr = LocationHelper.getInstance().getLocalStr();
            presenter.shareRefresh(localStr);
            handler.sendEmptyMessageDelayed(1, 3*1000);
        }
    };

    @Override
    public void onLogin() {
        // Closes the last login dialog, refreshes city and menu, and unlocks the drawer before the
        // post-login requests start.
        cleaInputPassWordrDialog();
        initTvcity();
        popMenu.updateInfo();
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The open fast order is checked only when SuduCarFrag is not already shown.
        if (getFragment(SuduCarFrag.TAG) == null) {
            presenter.cheakFastOrder();
        }
        presenter.getPops(1);
        getTopicInfo();
        // Starts the 3-second share loop; onOutLogin removes pending message 1 to stop it.
        handler.sendEmptyMessage(1);
    }

    private void getTopicInfo() {
        // Topics are "1,3", with ",4" added for isdriver 2 or 3, e.g. "1,3,4" for 2 and "1,3" for
        // 0.
        String tag = new StringBuilder().append("1,3")
                .append(isFastDrive() ? ",4" : "").toString();
        presenter.getTopic(tag);
    }

    public boolean isFastDrive() {
        int isdriver = app.getUserDetail().getIsdriver();
        return isdriver == 2 || isdriver == 3;
    }

    private void checkNeedShowAd() {
        PopAdsBean popAdsBean = App.getBaseData().getPopAdsBean();
        // Nothing is shown without ad data or when the per-day count or server time is 0.
        if (popAdsBean == null || popAdsBean.getTime() == 0 || popAdsBean.getNow() == 0) {
            return;
        }
        /**已保存的广告显示记录*/
        PopAdsBean.BannerBean bannerBean = app.getBannerConfig();
        /**服务器的当前时间*/
        Date date = new Date(popAdsBean.getNow() * 1000L);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Cut to midnight of the server day in the local time zone; this value is the day key
        // stored with the count.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        /**广播当前显示次数*/
        if (bannerBean != null) {
            // On the same day the ad shows until the count reaches getTime: with 2, the first show
            // stores 1, the second 2 and the third returns.
            if(instance.getTimeInMillis() == bannerBean.getDate()){
                if(bannerBean.getShowCount() >= popAdsBean.getTime()){
                    return;
                }else {
                    bannerBean.setShowCount(bannerBean.getShowCount() + 1);
                }
            }else {
                // A new day starts the count again at 1.
                bannerBean.setShowCount(1);
                bannerBean.setDate(instance.getTimeInMillis());
            }
        }else {//没有保存过广告
            bannerBean = new PopAdsBean.BannerBean();
            bannerBean.setShowCount(1);
            bannerBean.setDate(instance.getTimeInMillis());
        }
        // The updated count is saved before the dialog is shown.
        app.setBannerConfig(bannerBean);
        /**显示广播*/
        new ActiveDialog().showDialog(this);


    }

    @Override
    public void eventBus(BusEvent event) {
        super.eventBus(event);
        if (event.getMsg() instanceof ShareRefreshBean) {
            ShareRefreshBean bean = (ShareRefreshBean) event.getMsg();
            // Only code 140 opens the dialog; it is skipped while DriverAgreeTravelActivity is
            // current or a dialog is already open.
            if (bean.getCode() == 140) {
                if (ActivityManager.getAppInstance().currentActivity() instanceof DriverAgreeTravelActivity) {//如果当前是行程进行中 则不在显示
                    return;
                }
                if (localAbnomarl != null) {
                    return;
                }
                localAbnomarl = new PassengerMsgDriverLocalAbnomarl()
                        .setStartSpace(bean.getStartplace(), bean.getEndplace(), bean.getTime())
                        .setLisener(new PassengerMsgDriverLocalAbnomarl.OnLocalAbnomarlLisener(){

                            @Override
                            public void onSelectOk() {
                                // OK reports the order number by manual share, and
                                // onManualShareSuccess then closes the dialog; cancel calls the
                                // help phone number.
                                presenter.manualShare(bean.getOrdernum());
                            }

                            @Override
                            public void onSelectCanel() {
                                TelNumMatch.call(MainActivity.this, getString(R.string.help_phone));
                            }

                            @Override
                            public void onSelectCanel1() {
                            }
                        });
                localAbnomarl.showDialog(MainActivity.this);
            }
        }
    }

    @Override
    public void onOutLogin() {
        // Reverses onLogin: the drawer is locked and closed, the order state cleared and the share
        // loop stopped.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawer.closeDrawers();
        cancelOrderState();
        handler.removeMessages(1);
    }
}
