/*
 * Gives map fragments the same login and language handling as AbsLoginFragment on top of
 * BaseMapFragment: onCreate registers with App as a LoginAction and with the default EventBus,
 * onDestroy removes both, so callbacks and events arrive only between the two.
 */
package com.caldetra.qzd.views.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.caldetra.qzd.App;
import com.caldetra.qzd.views.activity.MainActivity;
import com.caldetra.qzd.views.interfaces.LoginAction;
import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.lang.util.ViewUtil;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.baseImpl.BaseMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbsLoginMapFragment<T extends BasePresenter> extends BaseMapFragment<T> implements LoginAction {

    protected View rootView;
    protected App app;
    public MainActivity mainActivity;

    /**
     * Returns false whenever the host activity is not a MainActivity.
     */
    protected boolean isLogin() {
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).checkLogin();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) App.getInstance();
        mainActivity = (MainActivity) activity;
        App.registLoginAction(this);
        EventBus.getDefault().register(this);//注册事件总线
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(BusEvent event) {
        if (event.equals(BusEvent.Lang)) {
            ViewUtil.updateViewLanguage(rootView);
            exchangeLangForCode();
        }
    }

    //语言改变后需要去改变的数据
    protected void exchangeLangForCode() {
    }

    @Override
    public void onDestroy() {
        // app is cleared here, so subclasses must not use it after destruction.
        app = null;
        App.unRegistLoginAction(this);
        EventBus.getDefault().unregister(this);//反注册eventbus
        super.onDestroy();
    }
}
