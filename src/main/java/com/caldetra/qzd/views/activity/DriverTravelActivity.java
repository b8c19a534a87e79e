/*
 * Lists the driver's own travel orders for a chosen start station and keeps that list current. The
 * start station arrives as JSON in the data extra, is saved and restored across state loss, and
 * can be replaced through ChoseAddressActivity. The list is loaded with the presenter's
 * getSelfTravelOrder(1). It is reloaded on resume for a logged-in user passing isFastDrive, on
 * socket messages, on ShareRefreshBean bus events, and on a matching onNewIntent. Each reply
 * replaces the adapter's rows or hides the list when empty, and adapter selections open the detail
 * or passenger screens.
 */
package com.caldetra.qzd.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.model.bean.ShareRefreshBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.presenter.contact.DriverTravelContact;
import com.caldetra.qzd.presenter.presenter.DriverTravelPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.DriverTravelAdapter;
import com.caldetra.qzd.views.fragment.TravelDriverFrag;
import com.cynelor.library.eventbus.BusEvent;

import io.socket.emitter.Emitter;

import java.util.List;

public class DriverTravelActivity extends AbsLoginActivity<DriverTravelContact.presenter> implements
        DriverTravelContact.view, Emitter.Listener, DriverTravelAdapter.OnSelectLisener<DriverTravelOrderBean> {
    RecyclerView rvList;
    TextView tvStart, tvEnd, tvMyOrder;
    DriverTravelAdapter adapter;
    StationBean.StationlistBean startStation;

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_driver_travel_list);
        setHead(R.id.rl_head);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvMyOrder = (TextView) findViewById(R.id.tv_my_order);
        rvList = (RecyclerView) findViewById(R.id.driver_order_list);
        tvEnd.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.show_bussion_noney).setOnClickListener(this);

        // Requires the data extra to hold station JSON, since getAreacode is called on the parsed
        // result right away.
        startStation = JSONObject.parseObject(this.getIntent().getStringExtra("data"), StationBean.StationlistBean.class);
        tvStart.setText(App.getSpaceName(startStation.getAreacode()));
        adapter = new DriverTravelAdapter(this);
        adapter.setLisener(this);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        // Performs the first load; onResume reloads again for a logged-in user passing
        // isFastDrive.
        presenter.getSelfTravelOrder(1);
    }

    /**
     * Returns true only for isdriver values 2 and 3; any other value makes onLogin skip loading
     * the list.
     */
    public boolean isFastDrive() {
        int isdriver = app.getUserDetail().getIsdriver();
        if (isdriver == 2 || isdriver == 3) {
            return true;
        } else {
            return false;
        }
    }

    public void onNewRelaseOrder() {
        presenter.getSelfTravelOrder(1);
    }

    @Override public void onResume() {
        super.onResume();
        // Reloads the list whenever the screen resumes and the user is logged in.
        if (App.isLogin()) {
            onLogin();
        }
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_start:
                Intent intent = new Intent(this, ChoseAddressActivity.class);
                intent.putExtra("START_INTENT_ACTION", "onNewIntent_Relase_Travel");
                // Returns the chosen start station to onActivityResult under request code 1.
                intent.putExtra("data", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_end:
                Intent intentEnd = new Intent(this, ChoseAddressActivity.class);
                intentEnd.putExtra("START_INTENT_ACTION", "onNewIntent_Relase_Travel");
                intentEnd.putExtra("data", 1);
                // Passes the current start station to the end picker as START_POINT.
                intentEnd.putExtra("START_POINT", JSONObject.toJSONString(startStation));
                startActivityForResult(intentEnd, 4);
                break;
            case R.id.show_bussion_noney:
                startActivity(new Intent(this, DriverInfoCenterActivity.class));
                break;
        }
    }

    @Override public void onLogin() {
        if (isFastDrive()) {
            // Hides the header and list until the reload's reply makes them visible again.
            setEmptyData();
            onNewRelaseOrder();
        }
    }

    @Override public void onOutLogin() {
        finish();
    }

    @Override public DriverTravelContact.presenter initPresenter() {
        return new DriverTravelPresenter(this);
    }

    /**
     * Handles messages on the main thread, because the handler is created on the thread that
     * builds the activity. The isDestroyed check drops messages that arrive after the activity is
     * gone.
     */
    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (DriverTravelActivity.this.isDestroyed()) {
                return;
            }
            // Reads what 1 as a socket payload string, whose integer code field decides whether to
            // reload.
            if (msg.what == 1) {
                JSONObject jsonObject = JSONObject.parseObject((String) msg.obj);
                int code = jsonObject.getIntValue("code");
                // these socket codes mean the order list has changed
                if (code == 6) {
                    onNewRelaseOrder();
                } else if (code == 7) {
                    onNewRelaseOrder();
                }
            }
        }
    };

    /**
     * Serves as the socket callback, which the emitter may invoke off the main thread, so the
     * first argument's string form is forwarded through handler instead of touching views here.
     * Example: a payload with code 6 ends in onNewRelaseOrder on the main thread.
     */
    @Override public void call(Object... args) {
        final String result = args[0].toString();
        Log.i(TravelDriverFrag.class.getSimpleName(), args[0].toString());
        Message msg = handler.obtainMessage();
        msg.obj = result;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override public void onGetStation(List<StationBean> list) {

    }

    /**
     * Clears the adapter before adding rows when the reply is non-empty, so each load replaces
     * them; a null or empty reply hides the header and list.
     */
    @Override public void onGetSelfTravelOrder(List<DriverTravelOrderBean> list) {
        if (list != null && list.size() != 0) {
            setResutlData();
            adapter.addItems(list);
        } else {
            setEmptyData();
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String type = intent.getStringExtra("NewIntentType");
        // Reloads only for the same value that was passed to ChoseAddressActivity as
        // START_INTENT_ACTION.
        if ("onNewIntent_Relase_Travel".equals(type)) {
            onNewRelaseOrder();
        }
    }

    public void setEmptyData() {
        tvMyOrder.setVisibility(View.GONE);
        rvList.setVisibility(View.GONE);
    }

    public void setResutlData() {
        adapter.removeAll();
        tvMyOrder.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.VISIBLE);
    }

    /**
     * Saves startStation under the same key as the launch extra, so a station picked later also
     * survives recreation.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        String data = JSONObject.toJSONString(startStation);
        outState.putString("data", data);
        super.onSaveInstanceState(outState);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String data = savedInstanceState.getString("data");
        startStation = JSONObject.parseObject(data, StationBean.StationlistBean.class);
        tvStart.setText(App.getSpaceName(startStation.getAreacode()));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaves everything unchanged when the picker returns no data; only request code 1 updates
        // the start station.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            String json = data.getStringExtra("data");
            startStation = JSONObject.parseObject(json, StationBean.StationlistBean.class);
            tvStart.setText(App.getSpaceName(startStation.getAreacode()));
        }
    }

    @Override public void eventBus(BusEvent event) {
        super.eventBus(event);
        if (event.getMsg() instanceof ShareRefreshBean) {
            onRefreshShare((ShareRefreshBean) event.getMsg());
        }
    }

    /**
     * Reloads for codes 6, 7, 121 and 131 and ignores any other code.
     */
    public void onRefreshShare(ShareRefreshBean shareRefreshBean) {
        int code = shareRefreshBean.getCode();
        // each of these event codes triggers a reload of the order list
        if (code == 6) {
            onNewRelaseOrder();
        } else if (code == 7) {
            onNewRelaseOrder();
        } else if (code == 121) {
            onNewRelaseOrder();
        } else if (code == 131) {
            onNewRelaseOrder();
        }
    }

    @Override public void onErrorCode(int code, String msg) {
        ToastUtil.showError(msg);
    }

    /**
     * Hides any loading indicator and opens the detail screen with the order serialized as JSON.
     */
    @Override public void onDetail(DriverTravelOrderBean data) {
        ToastUtil.hideLoading();
        Intent intent = new Intent(this, DriverTravelDetailActivity.class);
        intent.putExtra("data", JSONObject.toJSONString(data));
        startActivity(intent);
    }

    /**
     * Opens the passenger screen with the order serialized as JSON in the data extra.
     */
    @Override public void onRevOrder(DriverTravelOrderBean data) {
        Intent passengerIntent = new Intent(this, SameWayToPassengerActivity.class);
        passengerIntent.putExtra("data", JSONObject.toJSONString(data));
        startActivity(passengerIntent);
    }

    @Override public void onDriverInfoCenter(String data) {

    }
}
