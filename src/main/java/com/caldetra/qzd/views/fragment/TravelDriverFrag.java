/*
 * Shows the driver's own travel orders in a RecyclerView and reloads them on login, on each resume
 * while logged in, and when a socket message carries code 6 or 7. Each reload goes through the
 * presenter, whose onGetSelfTravelOrder or onErrorCode callback replaces the list or shows an
 * error, then tells the optional RefreshLisener the refresh ended. Socket payloads reach call and
 * pass through handler before any reload starts.
 */
package com.caldetra.qzd.views.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.presenter.contact.DriverTravelContact;
import com.caldetra.qzd.presenter.presenter.DriverTravelPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.ChoseAddressActivity;
import com.caldetra.qzd.views.activity.DriverInfoCenterActivity;
import com.caldetra.qzd.views.activity.DriverTravelDetailActivity;
import com.caldetra.qzd.views.activity.SameWayToPassengerActivity;
import com.caldetra.qzd.views.adapter.DriverTravelAdapter;
import com.caldetra.qzd.views.fragment.base.AbsLoginFragment;
import com.caldetra.qzd.views.interfaces.RefreshLisener;

import io.socket.emitter.Emitter;

import java.util.List;

public class TravelDriverFrag extends AbsLoginFragment<DriverTravelContact.presenter>
        implements DriverTravelContact.view, DriverTravelAdapter.OnSelectLisener<DriverTravelOrderBean>, Emitter.Listener {
    public static final String TAG = "TravelDriverFrag";
    /**
     * Set when the view is first built and cleared in onDestroy, so it is null outside that span.
     */
    public static TravelDriverFrag instance;
    DriverTravelAdapter adapter;
    RecyclerView rvList;
    TextView tvMyOrder;

    /**
     * Optional; each result and error callback checks it for null before signalling that a refresh
     * finished.
     */
    RefreshLisener lisener;

    public void setLisener(RefreshLisener lisener) {
        this.lisener = lisener;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept, so a later onCreateView returns the same
        // hierarchy, adapter and listeners instead of building new ones.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_driver_order, container, false);
            rvList = rootView.findViewById(R.id.driver_order_list);
            tvMyOrder = rootView.findViewById(R.id.tv_my_order);
            rootView.findViewById(R.id.show_bussion_noney).setOnClickListener(this);
            instance = this;
            adapter = new DriverTravelAdapter(activity);
            adapter.setLisener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            rvList.setLayoutManager(layoutManager);
            rvList.setAdapter(adapter);
        }
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The orders are fetched again each time the fragment resumes while the app reports a
        // logged-in user.
        if (App.isLogin()) {
            onLogin();
        }
    }

    /**
     * Reads the driver type from the user detail held by app, which is only set between onCreate
     * and onDestroy; types 2 and 3 give true, any other value false.
     */
    public boolean isFastDrive() {
        int type = app.getUserDetail().getIsdriver();
        return type == 2 || type == 3;
    }

    public void showDriverInfo() {
        ToastUtil.showLoading(activity);
        presenter.getDriverInfoCenter();
    }

    @Override
    public DriverTravelPresenter initPresenter() {
        return new DriverTravelPresenter(TravelDriverFrag.this);
    }


    @Override
    public void onClick(View v) {
        new Intent(activity, ChoseAddressActivity.class)
                .putExtra("START_INTENT_ACTION", "onNewIntent_Relase_Travel");
        switch (v.getId()) {
            case R.id.show_bussion_noney:
                startActivity(new Intent(activity, DriverInfoCenterActivity.class));
                break;
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        ToastUtil.showLoading(activity);
    }

    @Override
    public void dismissLoadingDialog() {
        ToastUtil.hideLoading();
    }

    public void onNewRelaseOrder() {
        presenter.getSelfTravelOrder(3);
    }

    @Override
    public void onDriverInfoCenter(String data) {
        ToastUtil.hideLoading();
        Intent intent = new Intent(activity, DriverInfoCenterActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    public void onGetSelfTravelOrder(List<DriverTravelOrderBean> selfTravelOrder) {
        if (lisener != null)
            lisener.onRefreshComplete();
        if (selfTravelOrder == null || selfTravelOrder.size() == 0) {
            setEmptyData();
        } else {
            setResutlData();
            adapter.addItems(selfTravelOrder);
        }
    }

    public void setEmptyData() {
        //沒有数据
        rvList.setVisibility(View.GONE);
        tvMyOrder.setVisibility(View.GONE);
    }

    public void setResutlData() {
        //有数据
        adapter.removeAll();
        rvList.setVisibility(View.VISIBLE);
        tvMyOrder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorCode(int code, String msg) {
        ToastUtil.hideLoading();
        if (lisener != null)
            lisener.onRefreshComplete();
        try {
            msg = HttpBean.getCodeString(Integer.parseInt(msg));
        } catch (Exception e) {
        }
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onLogin() {
        if (isFastDrive()) {
            setEmptyData();
            onNewRelaseOrder();
        }
    }

    @Override
    public void onOutLogin() {
        setEmptyData();
    }

    @Override
    public void call(Object... args) {
        String result = args[0].toString();
        Log.i(TravelDriverFrag.class.getSimpleName(), args[0].toString());
        Message message = handler.obtainMessage();
        message.obj = result;
        message.what = 1;
        handler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; for what=1 messages it reloads orders when the JSON code is 6 or 7
     * and ignores other codes.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject result = JSONObject.parseObject((String) msg.obj);
            // getIntValue yields 0 when the key is absent, so a payload without code triggers no
            // reload.
            int code = result.getIntValue("code");
            if (msg.what == 1) {
                if (code == 6) {
                    onNewRelaseOrder();
                } else if (code == 7) {
                    //加载最新的数据
                    onNewRelaseOrder();
                }
            }
        }
    };

    @Override
    public void onDetail(DriverTravelOrderBean item) {
        ToastUtil.hideLoading();
        String data = JSONObject.toJSONString(item);
        Intent intent = new Intent(activity, DriverTravelDetailActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    public void onGetStation(List<StationBean> result) {
    }

    @Override
    public void onRevOrder(DriverTravelOrderBean item) {
        Intent intent = new Intent(activity, SameWayToPassengerActivity.class);
        intent.putExtra("data", JSONObject.toJSONString(item));
        startActivity(intent);
    }
}
