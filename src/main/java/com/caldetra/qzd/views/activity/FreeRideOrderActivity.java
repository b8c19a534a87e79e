/*
 * Shows one of the rider's own shared-ride orders while it can still be taken, with its route,
 * time window, price, seat count and note, plus a list of drivers heading the same way. The order
 * arrives as JSON in the "data" extra and the travel id in "data1". The list is fetched by the
 * presenter on open, on pull-to-refresh and on refresh events. Tapping a driver books that driver,
 * and the booked row is updated when the presenter confirms. Event-bus messages and socket
 * callbacks share one set of codes: 3 loads the forwarded order and 4 reloads the driver list.
 * Socket payloads are handed to a main-thread handler before anything reads them.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.FreeRideOrderBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.SameWayDriverBean;
import com.caldetra.qzd.model.bean.ShareRefreshBean;
import com.caldetra.qzd.presenter.contact.FreeRideDetailContact;
import com.caldetra.qzd.presenter.presenter.FreeRideDetailActPresenter;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.SameSayDriverAdapter;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.mvpbase.baseImpl.BaseAdapter;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.utils.StringUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.socket.emitter.Emitter;

import java.util.Date;
import java.util.List;

/**
 * 我的同乘，可接单状态的界面。
 */
public class FreeRideOrderActivity extends AbsLoginActivity<FreeRideDetailContact.presenter> implements FreeRideDetailContact.view, BaseAdapter.OnClickEventListener<SameWayDriverBean>, Emitter.Listener,OnRefreshListener {
    /**
     * Parsed once in onCreate; its start and end codes and id drive every driver-list request.
     */
    FreeRideOrderBean bean;
    TextView tvEnd, tvStart, tvPrice, tvNote,tvOrderState;
    SameSayDriverAdapter adapter;
    RecyclerView rvList;
    View noDataPanel;
    TextView tvPersonCount, tvTimeInfo;
    /**
     * The driver picked in onItemClick, held until onBookDriver marks it booked.
     */
    SameWayDriverBean driverBean;
    /**
     * Read from the "data1" extra, defaulting to 0 when absent; it is sent with bookings and
     * forwarded-order lookups.
     */
    int travelId;
    SmartRefreshLayout refreshLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeride_detail);
        ScreenUtils.fullScreen(this);
        View view = findViewById(R.id.rl_head);
        // Adds the status-bar height to the header's top padding and keeps its other padding as
        // is.
        view.setPadding(view.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.iv_msg).setOnClickListener(this);
        tvEnd = findViewById(R.id.tv_end);
        tvStart = findViewById(R.id.tv_start);
        tvPrice = findViewById(R.id.tv_price);
        tvNote = findViewById(R.id.tv_note);
        noDataPanel = findViewById(R.id.ll_nodata_panel);
        tvPersonCount = findViewById(R.id.tv_person_count);
        tvTimeInfo = findViewById(R.id.tv_time_info);
        tvOrderState = findViewById(R.id.tv_order_state);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(this);
        // The whole order is passed in as a JSON string and parsed here, before initView reads its
        // fields.
        bean = JSON.parseObject(getIntent().getStringExtra("data"), FreeRideOrderBean.class);
        travelId = getIntent().getIntExtra("data1", 0);
        initView();
        //获得同路司机信息
        presenter.getSameWayDriver(bean.getStartcode(), bean.getEndcode(),
                String.valueOf(bean.getId()));
    }


    private void initView() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SameSayDriverAdapter(this);
        adapter.setListener(this);
        rvList.setAdapter(adapter);


        tvOrderState.setCompoundDrawables(null,null,null,null);
        // departime holds two epoch-second values separated by a comma, the start and end of the
        // window.
        String[] time = bean.getDepartime().split(",");

        // The cast binds before the multiplication, so fractional seconds are dropped first:
        // "90.7" becomes 90 and then 90000 ms.
        Date startTime = new Date((long) Double.parseDouble(time[0]) * 1000);
        Date endTime = new Date((long) Double.parseDouble(time[1]) * 1000);

        // Each end is shown as a localised month-day followed by HH:mm, and the two ends are
        // joined with a dash.
        String timeRange = String.format("%s-%s",
                TimeUtils.timeToString(startTime, getString(R.string.month_day_format1)) + " " + TimeUtils.toHHmm(startTime),
                TimeUtils.timeToString(endTime, getString(R.string.month_day_format1)) + " " + TimeUtils.toHHmm(endTime));
        tvTimeInfo.setText(timeRange);

        tvEnd.setText(App.getSpaceName(bean.getEndplace()));
        tvStart.setText(App.getSpaceName(bean.getStartplace()));

        tvNote.setText(bean.getComment());
        // The price is rounded to two decimal places for display.
        tvPrice.setText(ValueFormat.toRoundFix(bean.getPrice(), 2));
        tvPersonCount.setText(String.format(getString(R.string.unit_person1),bean.getNumber()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.iv_msg:
                //弹出取消行程的确认对话框
                TextAskDialog cancelDialog = new TextAskDialog();
                // Asks before cancelling; only confirming calls the presenter.
                cancelDialog.setMessageGravity(Gravity.CENTER_VERTICAL).setMessage(getString(R.string.cancel_travel_tip))
                        .showTitleImg(false)
                        .setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                //取消行程订单
                                presenter.cancleTravelOrder(String.valueOf(bean.getId()), "", String.valueOf(bean.getId()),
                                        LocationHelper.getInstance().getLocalStr());
                            }

                            @Override
                            public void onSelectCanel() {

                            }
                        })
                        .show(getSupportFragmentManager(), TextAskDialog.class.getSimpleName());

                break;
        }

    }


    @Override
    public FreeRideDetailActPresenter initPresenter() {
        return new FreeRideDetailActPresenter(this);
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }


    @Override
    public void showLoadingDialog(String msg) {
        // Uses the shared loading toast instead of a dialog for presenter progress.
        ToastUtil.showLoading(this);
    }

    @Override
    public void dismissLoadingDialog() {
        ToastUtil.hideLoading();
    }


    @Override
    public void onBookDriver() {
        //刷新列表
        if (driverBean != null) {
            driverBean.setIsbook("1");
            adapter.updateItem(driverBean);
            driverBean = null;
        }

    }




    @Override
    public void onCancelTravelOrder() {
        //回到主页
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity receives this marker extra so it can tell why it was reopened.
        intent.putExtra("NewIntentType", "onNewIntent_Relase_FreerideOrder");
        startActivity(intent);
        finish();
    }

    @Override
    public void onShareTravelOrder(FreeRideDetailBean bean) {
        //关闭当前界面，打开转发后的订单
        bean.setId(this.bean.getId());
        bean.setTravelId(String.valueOf(travelId));
        String data = JSON.toJSONString(bean);
        Intent intent = new Intent(this, DriverAgreeTravelActivity.class);
        intent.putExtra("data",data);
        startActivity(intent);
        finish();
    }


    @Override
    public void onGetSameWayDriver(List<SameWayDriverBean> list) {
        // Ends the pull-to-refresh indicator straight away, whatever the result.
        refreshLayout.finishRefresh(0);
        // The old rows are cleared first, so each response replaces the list rather than appending
        // to it.
        adapter.removeAll();
        // A null or empty list shows the no-data panel and returns before the socket is
        // registered.
        if (list == null || list.size() == 0) {
            noDataPanel.setVisibility(View.VISIBLE);
            return;
        }
        noDataPanel.setVisibility(View.GONE);
        adapter.addItems(list);
        registSocket();
    }

    @Override
    public void eventBus(BusEvent event) {
        super.eventBus(event);
        // Only ShareRefreshBean messages are acted on; every event still passes through the base
        // class first.
        if (event.getMsg() instanceof ShareRefreshBean){
            onRefreshShare((ShareRefreshBean) event.getMsg());
        }
    }
    public void onRefreshShare(ShareRefreshBean event) {
        switch (event.getCode()) {
            // Codes 3 and 4 match the socket handler below; 120 and 130 show an OK-only timeout
            // dialog that closes the screen when confirmed.
            case 3: //司机转发订单
                presenter.getShareTravelOrder(travelId);
                break;
            case 4: //刷新同路司机列表
                presenter.getSameWayDriver(bean.getStartcode(), bean.getEndcode(),
                        String.valueOf(bean.getId()));
                break;
            case 120:
                //显示订单支付超时的对话框
                TextAskDialog payTimeoutDialog = new TextAskDialog();
                payTimeoutDialog.showCancel(false).setMessage(getString(R.string.order_pay_time_out))
                        .setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                finish();
                            }

                            @Override
                            public void onSelectCanel() {

                            }
                        }).showDialog(this);
                break;
            case 130:
                //显示订单超时的对话框
                TextAskDialog dialog = new TextAskDialog();
                dialog.showCancel(false).setMessage(getString(R.string.order_time_out))
                        .setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                finish();
                            }

                            @Override
                            public void onSelectCanel() {

                            }
                        }).showDialog(this);
                break;
        }
    }


    @Override
    public void onErrorCode(int code, String msg) {
        // The refresh indicator is stopped here too, so a failed reload does not leave it
        // spinning.
        refreshLayout.finishRefresh(0);
        try {
            int errorCode = Integer.parseInt(msg);
            msg=HttpBean.getCodeString(errorCode);
        } catch (Exception e) {
        }
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onItemClick(SameWayDriverBean data, int position) {
        // The driver is kept so onBookDriver knows which row to update once the booking succeeds.
        driverBean = data;
        //预定该司机
        String endPosition = LocationHelper.getInstance().getLocalStr();
        presenter.bookDriver(String.valueOf(data.getId()), String.valueOf(travelId), endPosition);
    }

    public void registSocket() {

    }

    public void unregistSocket() {

    }

    @Override
    public void onDestroy() {
        unregistSocket();
        super.onDestroy();
    }

    @Override
    public void call(Object... objects) {
        // Only logs and forwards the payload; the handler does the parsing and presenter calls on
        // its own thread.
        Logger.d("length=" + objects.length + "   -->content:" + JSONObject.toJSONString(objects));
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = objects;
        handler.sendMessage(msg);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reloads the same-way driver list for this order's start and end codes.
        refreshlayout.autoRefresh();
        presenter.getSameWayDriver(bean.getStartcode(), bean.getEndcode(),
                String.valueOf(bean.getId()));
    }

    /**
     * Created from a field initialiser on the activity, so it runs on the thread that built the
     * activity. Socket payloads posted from call are handled there.
     */
    protected class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after the activity is destroyed are ignored.
            if (isDestroyed())
                return;
            if (msg.what != 2) return;
            //发现司机端接单
            Object[] emitObj = (Object[]) msg.obj;
            Log.i("Socket", StringUtils.arrayToString(emitObj));
            // The first emitted argument is a JSON object whose "code" selects the action, with
            // details under "info".
            JSONObject object = JSON.parseObject(emitObj[0].toString());
            int code = object.getIntValue("code");
            JSONObject info = object.getJSONObject("info");
            info.getIntValue("status");
            switch (code) {
                case 3://司机转发订单
                    presenter.getShareTravelOrder(travelId);
                    //调用查看分配给我的订单情况
                    break;
                case 4:
                    //刷新订单
                    presenter.getSameWayDriver(bean.getStartcode(), bean.getEndcode(),
                            String.valueOf(bean.getId()));
                    break;
            }
        }

    }
    /**
     * Field initialisers run at construction, so the handler exists before any socket callback can
     * use it.
     */
    Handler handler = new LocalHandler();
}
