/*
 * Base activity for the app's screens. While resumed, it listens for location-provider and
 * connectivity broadcasts and passes them to the subclass hooks onGpsOpen and onNetWorkConnect. A
 * language event from EventBus goes to exchangeLangForCode. onCreate applies the saved language,
 * sends the user back to LancherActivity when the app did not start normally, and registers with
 * App and EventBus, and onDestroy undoes both registrations. The receiver is registered in
 * onResume and unregistered in onPause, so broadcasts sent while paused are missed, and the
 * optional debug view is shown and hidden on the same schedule.
 */
package com.caldetra.qzd.views.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.LancherActivity;
import com.caldetra.qzd.views.dialog.ChoseServiceDialog;
import com.caldetra.qzd.views.interfaces.LoginAction;
import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.lang.util.ViewUtil;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;
import com.cynelor.library.utils.ActivityManager;
import com.cynelor.library.widget.ChatView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsLoginActivity<P extends BasePresenter> extends BaseActivity<P> implements LoginAction {
    private static final String GPS_ACTION = "android.location.PROVIDERS_CHANGED";
    protected App app;
    ChatView debug;

    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The GPS branch returns early, so a provider change never falls through to the
            // connectivity check below. Its toast reports the combined result of gpsIsOpen, so it
            // says "open" when only network location is on.
            if (action.matches(GPS_ACTION)) {
                if (AbsLoginActivity.this.gpsIsOpen(context)) {
                    ToastUtil.showMessage(getString(R.string.gps_is_open));
                    AbsLoginActivity.this.onGpsOpen();
                } else {

                    ToastUtil.showMessage(getString(R.string.gps_is_close));
                }

                return;
            }
            if (action.matches(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Both network types are read back from ConnectivityManager on every broadcast
                // instead of from the intent extras, so the test matches checkNetWork.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // onNetWorkConnect fires only when mobile or wifi is connected; a disconnect
                // reaches no hook. A device without one of them has no info for it.
                if (mobNetInfo != null && mobNetInfo.isConnected() || wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    AbsLoginActivity.this.onNetWorkConnect();
                }
            }
        }
    };

    /**
     * 检查当前网络是否可用
     */
    public boolean checkNetWork() {

        // True when mobile or wifi reports connected. A device with neither interface returns null
        // for both, which gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mobNetInfo != null && mobNetInfo.isConnected() || wifiNetInfo != null && wifiNetInfo.isConnected();

    }

    /**
     * Empty hook, run on the main thread by the receiver. It can fire several times for one
     * connection, because every connectivity broadcast that finds either network up calls it.
     */
    public void onNetWorkConnect() {

    }

    /**
     * ***************** 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(BusEvent event) {
        // Only BusEvent.Lang is handled. ThreadMode.MAIN delivers it on the main thread, where
        // views may be changed.
        if (event.equals(BusEvent.Lang)) {
            // The first child of the content frame is the root of the layout given to
            // setContentView, so every text in the inflated layout is refreshed. Texts set from
            // code are left to exchangeLangForCode.
            ViewUtil.updateViewLanguage(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
            exchangeLangForCode();

        }
    }

    protected void exchangeLangForCode() {
    }

    /**
     * ************************ 监听 GPS 网络切换
     */
    public boolean gpsIsOpen(Context context) {
        // Takes the location service from the application context, so no reference to this
        // activity is kept.
        LocationManager locationManager = ((LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
        // 判断GPS是否正常启动
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断网络是否正常启动
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider counts as open. For example, GPS off and network location on still
        // returns true.
        return gpsEnabled || networkEnabled;

    }

    public void onGpsOpen() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new filter is built on each resume. It pairs with the unregister in onPause, so the
        // receiver is registered at most once at a time.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(GPS_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
        if (debug != null) {
            debug.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        if (debug != null) {
            debug.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) App.getInstance();
        // The language is applied before recyleStart and the registrations: "zh_CN" when
        // isChLanguage is true, otherwise "bo".
        app.upLanguage(this, app.isChLanguage() ? "zh_CN" : "bo");
        // If the start was not normal, every activity is finished and the launcher is started.
        // onCreate still goes on to register this instance, and its onDestroy later removes those
        // registrations.
        recyleStart();
        App.registLoginAction(this);
        EventBus.getDefault().register(this);
    }

    public void recyleStart() {

        // 如果是正常启动，继续执行
        if (app.isNormalStart()) {
            return;
        }
        ActivityManager.getAppInstance().finishAllActivity();
        startActivity(new Intent(this, LancherActivity.class));

    }

    @Override
    protected void onDestroy() {
        // Hides any loading indicator still showing, so it does not outlive the activity.
        ToastUtil.hideLoading();
        this.app = null;
        if (debug != null) {
            debug.destory();
        }
        App.unRegistLoginAction(this);
        EventBus.getDefault().unregister(this);
        // The superclass teardown runs last, after this instance has left App's login-action list
        // and the EventBus.
        super.onDestroy();
    }


    /**
     * Opens ChoseServiceDialog. The returned string must be the exact name of a Contact.Service
     * constant, or valueOf throws IllegalArgumentException. The chosen service is stored, then the
     * process ends with System.exit(0).
     */
    private View.OnClickListener exchangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ChoseServiceDialog().setPictureResultLisenter(new ChoseServiceDialog.OnPictureResultLisenter() {
                @Override
                public void onPictureResult(String message) {
                    app.updateServiceTYpe(Contact.Service.valueOf(message));
                    System.exit(0);
                }
            }).showDialog(AbsLoginActivity.this);
        }
    };


}
