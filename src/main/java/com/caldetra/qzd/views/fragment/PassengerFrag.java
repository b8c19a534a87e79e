/*
 * Displays the signed-in passenger's current free-ride order on a card, or an empty panel when
 * there is none. Loads go through the presenter's getShareTravel on view creation, first load,
 * resume, login, and the socket status message. The answer comes back in onGetFreeRide, which
 * fills the card from the first order and keeps it in selectItem for the click handlers. Tapping
 * the card either opens the order screen directly or first fetches details, whose answer arrives
 * in onShareTravelOrder. As an Emitter listener, call() receives socket events on another thread
 * and passes them to a main-thread Handler. Every presenter answer, including errors, tells the
 * optional RefreshLisener that refreshing is finished.
 */
package com.caldetra.qzd.views.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.FreeRideOrderBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.PassengerContact;
import com.caldetra.qzd.presenter.presenter.PassengerPresenter;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.DriverAgreeTravelActivity;
import com.caldetra.qzd.views.activity.DriverChoseActivity;
import com.caldetra.qzd.views.activity.FreeRideOrderActivity;
import com.caldetra.qzd.views.activity.LoadWebActivity;
import com.caldetra.qzd.views.activity.MainActivity;
import com.caldetra.qzd.views.fragment.base.AbsLoginFragment;
import com.caldetra.qzd.views.interfaces.RefreshLisener;
import com.cynelor.library.utils.StringUtils;

import io.socket.emitter.Emitter;

import java.util.Date;
import java.util.List;

public class PassengerFrag extends AbsLoginFragment<PassengerPresenter> implements PassengerContact.view, Emitter.Listener {
    static String TAG = PassengerFrag.class.getSimpleName() + "_Log";
    TextView tvEnd;
    TextView tvPrice;
    RelativeLayout rlDataContent;
    TextView tvAuthDriver;
    TextView tvMyOrder;
    TextView tvNote;
    TextView tvPersonCount;
    TextView tvStart;
    TextView tvTimeInfo;
    ImageView ivNoDataPanel;
    TextView tvPayMoneyTag;
    /**
     * The first order of the last loaded list. It is null when the list was empty or the user
     * logged out, and hasOrder and both click paths read it.
     */
    FreeRideOrderBean selectItem;
    StationBean.StationlistBean startStation;
    /**
     * The Handler is built with the no-argument constructor, so it runs on the looper of the
     * thread that creates the fragment. That is what lets call() hand socket data over to UI code.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity.isDestroyed()) {
                return;
            }
            // 2 is the what code that call() sets, so only socket messages reach this branch.
            if (msg.what == 2) {
                Object[] args = (Object[]) msg.obj;
                Log.i("PassengerFrag", StringUtils.arrayToString(args));
                JSONObject json = JSON.parseObject(args[0].toString());
                JSONObject infoJson = json.getJSONObject("info");
                if (infoJson == null) {
                    return;
                }
                // Only an info.status of 1 triggers a reload. A payload without an info object, or
                // with any other status, is ignored.
                if (infoJson.getIntValue("status") == 1) {
                    onNewRelaseOrder();
                }
            }
        }
    };
    RefreshLisener lisener;

    public boolean hasOrder() {
        return selectItem != null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once and cached with rootView. setEmptyData runs before the request
        // so the card stays hidden until onGetFreeRide has data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_relase_order, container, false);
            tvEnd = rootView.findViewById(R.id.tv_addr_end);
            tvPrice = rootView.findViewById(R.id.tv_price);
            tvMyOrder = rootView.findViewById(R.id.tv_my_order);
            tvNote = rootView.findViewById(R.id.tv_note_value);
            tvStart = rootView.findViewById(R.id.tv_addr_start);
            tvTimeInfo = rootView.findViewById(R.id.tv_time_info);
            tvAuthDriver = rootView.findViewById(R.id.tv_auth_driver);
            rlDataContent = rootView.findViewById(R.id.rl_data_content);
            tvPersonCount = rootView.findViewById(R.id.tv_person_count);
            ivNoDataPanel = rootView.findViewById(R.id.iv_no_data_panel);
            tvPayMoneyTag = rootView.findViewById(R.id.tv_pay_money_tag);
            rlDataContent.setOnClickListener(this);
            tvAuthDriver.setOnClickListener(this);
            if (app.isChLanguage()) {
                ivNoDataPanel.setImageResource(R.mipmap.photo);
            } else {
                ivNoDataPanel.setImageResource(R.mipmap.photo_bo);
            }
            setEmptyData();
            onNewRelaseOrder();
        }
        return rootView;
    }

    public void setLisener(RefreshLisener lisener) {
        this.lisener = lisener;
    }

    /**
     * Triggers a load on first display as well, so the order list is requested from several entry
     * points.
     */
    @Override
    protected void firstLoad() {
        super.firstLoad();
        Log.i(TAG, "第一次加载");
        onNewRelaseOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When logged out there is nothing to request, and the empty state set earlier stays in
        // place.
        if (!App.isLogin()) {
            return;
        }
        onNewRelaseOrder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_data_content:
                // Any status other than 1 needs the server detail first: a loading indicator is
                // shown, and onShareTravelOrder or onErrorCode hides it. Status 1 opens the order
                // screen immediately, with the id and the serialized order as extras.
                if (Integer.parseInt(selectItem.getStatus()) != 1) {
                    ToastUtil.showLoading(activity);
                    presenter.getShareTravelOrder(selectItem.getId());
                } else {
                    String json = JSON.toJSONString(selectItem);
                    Intent intent = new Intent(activity, FreeRideOrderActivity.class);
                    intent.putExtra("data1", selectItem.getId());
                    intent.putExtra("data", json);
                    startActivity(intent);
                }
                break;
            case R.id.tv_auth_driver:
                if (!App.isLogin()) {
                    ((MainActivity) activity).checkLogin();
                } else if (app.getUserDetail().getIsdriver() == 0) {
                    String url = new StringBuilder(Contact.AuthenticationUrl).append("?")
                            .append("id=").append(app.getUserDetail().getUserid()).append("&")
                            .append("phone=").append(app.getUserDetail().getPhone())
                            .append(app.isChLanguage() ? "" : "&lang=tibete").toString();
                    LoadWebActivity.startUrl(activity, url, getString(R.string.travel_driver_auth));
                } else {
                    Intent intent = new Intent(activity, DriverChoseActivity.class);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * True only when isdriver is 2 or 3.
     */
    public boolean isFastDrive() {
        int type = app.getUserDetail().getIsdriver();
        return type == 2 || type == 3;
    }

    /**
     * Logged-out users get the empty panel straight away, so no request is sent.
     */
    public void onNewRelaseOrder() {
        if (App.isLogin()) {
            presenter.getShareTravel();
        } else {
            setEmptyData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Request code 1 carries a station as JSON in the data extra, and its name is written into
        // the start field.
        switch (requestCode) {
            case 1:
                startStation = JSONObject.parseObject(data.getStringExtra("data"), StationBean.StationlistBean.class);
                tvStart.setText(App.getSpaceName(startStation.getName()));
                break;
        }
    }

    @Override
    public void dismissLoadingDialog() {
        ToastUtil.hideLoading();
    }

    @Override
    public PassengerPresenter initPresenter() {
        return new PassengerPresenter(this);
    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void onLogin() {
        onNewRelaseOrder();
    }

    @Override
    public void onOutLogin() {
        setEmptyData();
        selectItem = null;
    }

    /**
     * A null selectItem means the user logged out or the list emptied while the request was
     * running, so no screen opens. Otherwise the order id is copied into the detail both as
     * travelId (text) and id before the detail is serialized for DriverAgreeTravelActivity.
     */
    @Override
    public void onShareTravelOrder(FreeRideDetailBean data) {
        ToastUtil.hideLoading();
        if (lisener != null) {
            lisener.onRefreshComplete();
        }
        if (selectItem == null) {
            return;
        }
        data.setTravelId(String.valueOf(selectItem.getId()));
        data.setId(selectItem.getId());
        String json = JSON.toJSONString(data);
        Intent intent = new Intent(activity, DriverAgreeTravelActivity.class);
        intent.putExtra("data", json);
        startActivity(intent);
    }

    @Override
    public void onGetFreeRide(List<FreeRideOrderBean> result) {
        if (lisener != null) {
            lisener.onRefreshComplete();
        }
        // A null or empty list clears the card and selectItem, so hasOrder() becomes false.
        if (result == null || result.size() == 0) {
            setEmptyData();
            selectItem = null;
            return;
        }
        setResutlData();
        selectItem = result.get(0);

        // departime holds two decimal second counts separated by a comma, start then end. They are
        // scaled to milliseconds, so "90.5,120" gives 90500 ms and 120000 ms, and each is shown as
        // a month-day string plus HH:mm.
        String[] strTime = selectItem.getDepartime().split(",");
        Date startTime = new Date((long) (Double.parseDouble(strTime[0]) * 1000));
        Date endTime = new Date((long) (Double.parseDouble(strTime[1]) * 1000));
        String timeStr = String.format("%s - %s", startTime == null ? "" : TimeUtils.timeToString(startTime, getString(R.string.month_day_format1)) + " " + TimeUtils.toHHmm(startTime), endTime == null ? "" : TimeUtils.timeToString(endTime, getString(R.string.month_day_format1)) + " " + TimeUtils.toHHmm(endTime));

        tvTimeInfo.setText(timeStr);
        tvPersonCount.setText(String.format(getString(R.string.unit_person1), selectItem.getNumber()));
        tvPrice.setText(ValueFormat.toRoundFix(selectItem.getPrice(), 2));
        tvEnd.setText(App.getSpaceName(selectItem.getEndplace()));
        tvStart.setText(App.getSpaceName(selectItem.getStartplace()));
        tvNote.setText(selectItem.getComment());
        // Order status 1 shows the waiting label. Otherwise order_status picks the label.
        if (Integer.parseInt(selectItem.getStatus()) == 1) {
            tvPayMoneyTag.setText(getString(R.string.order_wait));
        } else {
            updateOrderUIForStatus(Integer.parseInt(selectItem.getOrder_status()));
        }
    }

    public void setEmptyData() {
        tvMyOrder.setVisibility(View.GONE);
        rlDataContent.setVisibility(View.GONE);
        ivNoDataPanel.setVisibility(View.VISIBLE);
    }

    public void setResutlData() {
        tvMyOrder.setVisibility(View.VISIBLE);
        rlDataContent.setVisibility(View.VISIBLE);
        ivNoDataPanel.setVisibility(View.GONE);
    }

    @Override
    public void onGetDetails(UserDetailBean result) {

    }

    @Override
    public void onGetStation(List<StationBean> result) {

    }

    /**
     * Only codes 1, 2, 3, 5 and 7 set a label. Any other code, such as 4, leaves the label text
     * from the previous order.
     */
    private void updateOrderUIForStatus(int orderStatus) {
        switch (orderStatus) {
            case 1:
                tvPayMoneyTag.setText(getString(R.string.order_pay));
                break;
            case 2:
                tvPayMoneyTag.setText(getString(R.string.to_go_target));
                break;
            case 3:
                tvPayMoneyTag.setText(getString(R.string.stand_incar));
                break;
            case 5:
                tvPayMoneyTag.setText(getString(R.string.order_going));
                break;
            case 7:
                tvPayMoneyTag.setText(getString(R.string.no_assess));
                break;
        }
    }

    @Override
    public void onErrorCode(int code, String msg) {
        ToastUtil.hideLoading();
        if (lisener != null) {
            lisener.onRefreshComplete();
        }
        // A numeric message such as "12" is replaced by HttpBean's text for that code. A
        // non-numeric message makes the parse throw, and the original text is shown.
        try {
            msg = HttpBean.getCodeString(Integer.parseInt(msg));
        } catch (Exception e) {
        }
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onDriverInfoCenter(String msg) {
    }

    /**
     * Socket callbacks arrive off the main thread, so the arguments are wrapped in a message with
     * what code 2 and handled by handler on its looper.
     */
    @Override
    public void call(Object... objects) {
        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = objects;
        handler.sendMessage(message);
    }

}
