/*
 * Shows one driver trip, passed in as JSON under the "data" extra, with the trip's passenger
 * orders, and lets the driver change each passenger order's status one row at a time or for all
 * rows in one batch. Resume, pull-to-refresh, event-bus messages and socket messages all call
 * presenter.getOrderPassengerList. Its callback, onGetOrderPassengerList, rebuilds the adapter and
 * then runs updateNextStep to decide whether the batch button shows. A batch fills pool and sends
 * one status change per passenger, each sent only after the previous one succeeds.
 * onDriverModifyStatus and onErrorCode share pool, isStartSubmit, nextStepStatus, statusRetried
 * and assessBean to advance, retry or end that sequence.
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
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.ChangeTravelOrderBean;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.PassengerOrderBean;
import com.caldetra.qzd.model.bean.ShareRefreshBean;
import com.caldetra.qzd.presenter.contact.DriverTravelDetaiContact;
import com.caldetra.qzd.presenter.presenter.DriverTravelDetailPresenter;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.BookPassengerAdapter;
import com.caldetra.qzd.views.dialog.AssessDialog;
import com.caldetra.qzd.views.dialog.DriverCancelTravelDialog;
import com.caldetra.qzd.views.dialog.DriverLocalAbnomarlDialog;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.utils.StringUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the presenter's view, the adapter's row-action listener, a socket emitter listener and
 * the pull-to-refresh listener.
 */
public class DriverTravelDetailActivity extends AbsLoginActivity<DriverTravelDetaiContact.presenter> implements DriverTravelDetaiContact.view,
        BookPassengerAdapter.OnSelectLisener<PassengerOrderBean>,
        Emitter.Listener, OnRefreshListener {
    TextView tvStart;
    TextView tvEnd;
    RecyclerView rvList;
    TextView tvNeedCount;
    TextView tvSeatCount;
    TextView tvTimeInfo;
    RefreshLayout refreshLayout;
    View noDataPanel;
    TextView tvNextStep;
    View tvCancleTravel;
    View revOrderAgain;
    TextView tvMiddleCity;

    BookPassengerAdapter adapter;
    /**
     * Parsed from the intent in onCreate and never replaced. Its id keys every list reload, and
     * its need value is rewritten from each list response.
     */
    DriverTravelOrderBean order;
    /**
     * The passenger row last acted on. The cancel dialogs, the appraisal callback and the
     * single-row retry in onErrorCode read it. It is cleared after an appraisal succeeds or fails.
     */
    PassengerOrderBean assessBean;
    /**
     * Set by updateNextStep only when every counted passenger shares one status. It is -1 until
     * then, and the next-step click ignores taps while it is -1.
     */
    int orderStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_travel_detail);
        ScreenUtils.fullScreen(this);
        View root = findViewById(R.id.rl_head);
        // Adds the status bar height to the header's top padding so the header content sits below
        // the status bar.
        root.setPadding(root.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), root.getPaddingRight(), root.getPaddingBottom());
        tvEnd = findViewById(R.id.tv_end);
        tvStart = findViewById(R.id.tv_start);
        rvList = findViewById(R.id.rv_list);
        refreshLayout = (RefreshLayout) findViewById(R.id.srl);
        tvNextStep = findViewById(R.id.tv_next_step);
        tvCancleTravel = findViewById(R.id.tv_cancel_order);
        noDataPanel = findViewById(R.id.ll_nodata_panel);
        tvTimeInfo = findViewById(R.id.tv_time_info);
        tvNeedCount = findViewById(R.id.tv_need_count);
        tvSeatCount = findViewById(R.id.tv_seat_count);
        tvMiddleCity = findViewById(R.id.tv_cross_space);
        revOrderAgain = findViewById(R.id.tv_start_rev_order);

        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_start_gui).setOnClickListener(this);
        revOrderAgain.setOnClickListener(this);
        tvNextStep.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        tvCancleTravel.setOnClickListener(this);

        String data = getIntent().getStringExtra("data");
        // The parsed order must be non-null, because initViews and every later reload dereference
        // it.
        order = JSONObject.parseObject(data, DriverTravelOrderBean.class);
        initViews();

        registSocket();
    }

    @Override
    public void eventBus(BusEvent msg) {
        super.eventBus(msg);
        if (msg.getMsg() instanceof ShareRefreshBean) {
            onRefreshShare((ShareRefreshBean) msg.getMsg());
        }
    }

    /**
     * Code 131 shows a dialog whose OK button finishes the activity. Every other code, including
     * 2, 5, 6 and 7, reloads the passenger list.
     */
    private void onRefreshShare(ShareRefreshBean msg) {
        int code = msg.getCode() ;
        if (code == 6) {
            presenter.getOrderPassengerList(order.getId());
        } else if (code == 5) {
            presenter.getOrderPassengerList(order.getId());
        } else if (code == 7) {
            presenter.getOrderPassengerList(order.getId());
        } else if (code == 2) {
            presenter.getOrderPassengerList(order.getId());
        } else if (code == 131) {
            new TextAskDialog().showCancel(false).setMessage(getString(R.string.order_time_out)).
                    setLisener(new BaseDialogFragment.ChoseLisener() {
                        @Override
                        public void onSelectOk() {
                            finish();
                        }

                        @Override
                        public void onSelectCanel() {

                        }
                    }).showDialog(this);
        } else {
            presenter.getOrderPassengerList(order.getId());
        }
    }

    /**
     * Fills the header from order. If departime holds several comma-separated values, only the
     * first is parsed for the shown date and time.
     */
    private void initViews() {
        tvEnd.setText(App.getSpaceName(order.getEndplace()));
        tvStart.setText(App.getSpaceName(order.getStartplace()));
        tvSeatCount.setText(String.format(getString(R.string.seat_unit1), String.valueOf(order.getNumber())));
        updateCount();
        Date date = TimeUtils.strToDate(order.getDepartime().split(",")[0]);
        tvTimeInfo.setText(TimeUtils.dateFormat(date) + " " + TimeUtils.toHHmm(date));
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookPassengerAdapter(this);
        adapter.setLisener(this);
        rvList.setAdapter(adapter);
        // The middle-city line is hidden only when both places are empty. Otherwise it joins
        // place_b and place_a with a space, so when only place_a is set the text starts with a
        // space.
        if (StringUtils.isEmpty(order.getPlace_b()) && StringUtils.isEmpty(order.getPlace_a())) {
            tvMiddleCity.setVisibility(View.GONE);
        } else {
            tvMiddleCity.setVisibility(View.VISIBLE);
            String msg = StringUtils.isEmpty(order.getPlace_b()) ? "" : App.getSpaceName(order.getPlace_b());
            msg += StringUtils.isEmpty(order.getPlace_a()) ? "" : " " + App.getSpaceName(order.getPlace_a());
            tvMiddleCity.setText(String.format(getString(R.string.middle_city), msg));
        }
    }

    /**
     * The item count includes the header rows inserted in onGetOrderPassengerList. One passenger
     * plus its header gives 2 items and hides the button. Two passengers with the same isbook give
     * 3 items, so the status check below runs.
     */
    private void updateNextStep() {
        if (adapter.getItemCount() <= 2) {
            tvNextStep.setVisibility(View.GONE);
            return;
        }
        boolean same = true;
        int commonStatus = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PassengerOrderBean passenger = (PassengerOrderBean) adapter.getItemAtIndex(i);
            // Rows without both coordinates are not counted. initPool uses the same filter, so the
            // status chosen here matches the rows the batch will send.
            if (passenger.getEndcoordinate() == null || passenger.getStartcoordinate() == null) {
                continue;
            }
            int passengerStatus = Integer.parseInt(passenger.getStatus());
            // INVISIBLE keeps the view's layout space. No code in this method shows it again once
            // it has been hidden.
            if (passengerStatus == 7)
                revOrderAgain.setVisibility(View.INVISIBLE);

            if (commonStatus == -1) {
                commonStatus = passengerStatus;
            } else if (commonStatus != passengerStatus) {
                same = false;
            }
        }
        // The button appears only when all counted rows share one status other than 1. For
        // example, statuses 3, 3, 3 give orderStatus 3 and the button text for status 3, while
        // statuses 3 and 4 hide the button. A shared status of 7 also hides it.
        if (same && commonStatus != 1) {
            orderStatus = commonStatus;
            tvNextStep.setVisibility(View.VISIBLE);
            if (orderStatus == 2) {
                tvNextStep.setBackgroundResource(R.drawable.kaishi);
                tvNextStep.setText(R.string.one_key_arrive_start);
            } else if (orderStatus == 3) {
                tvNextStep.setBackgroundResource(R.drawable.kaishi1);
                tvNextStep.setText(R.string.one_key_arrive_incar);
            } else if (orderStatus == 4 || orderStatus == 5) {
                tvNextStep.setBackgroundResource(R.drawable.kaishi);
                tvNextStep.setText(R.string.one_key_arrive_target);
            } else if (orderStatus == 7) {
                tvNextStep.setVisibility(View.GONE);
            }
        } else {
            tvNextStep.setVisibility(View.GONE);
        }
    }

    /**
     * need must parse as an integer. A value of 0 shows the full text in one color, and any other
     * number shows the count in another color. For a null or non-numeric value, the exception is
     * swallowed and the label keeps its previous text.
     */
    private void updateCount() {
        try {
            int count = Integer.parseInt(order.getNeed());
            String msg = "";
            if (count == 0) {
                tvNeedCount.setTextColor(ScreenUtils.getColorById(R.color.BLACK_C5));
                msg = getString(R.string.person_full);
            } else {
                tvNeedCount.setTextColor(ScreenUtils.getColorById(R.color.BLUE_C5));
                msg = String.format(getString(R.string.need_person), count + "");
            }
            tvNeedCount.setText(msg);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the screens
        // started in onClick.
        presenter.getOrderPassengerList(order.getId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_start_rev_order:
                Intent intent = new Intent(this, SameWayToPassengerActivity.class);
                intent.putExtra("data", JSONObject.toJSONString(order));
                startActivity(intent);
                break;
            case R.id.tv_cancel_order:
                // Cancelling the whole trip needs confirmation. On success, onDriverCancelTravel
                // closes this screen.
                new TextAskDialog().showTitleImg(false).setMessage(getString(R.string.current_op_cancel)).setMessageGravity(Gravity.CENTER_VERTICAL).
                        setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                presenter.driverCanelTravel(order.getId());
                            }

                            @Override
                            public void onSelectCanel() {
                            }
                        }).show(getSupportFragmentManager(), "TextAskDialog");
                break;
            case R.id.tv_next_step:
                // Maps the shared status to the batch target: 2 goes to 3, 3 goes to 4, and 4 or 5
                // goes to 7. Any other status sends nothing.
                if (orderStatus == -1) return;
                if (orderStatus == 2) {
                    initPool(3);
                } else if (orderStatus == 3) {
                    initPool(4);
                } else if (orderStatus == 4 || orderStatus == 5) {
                    initPool(7);
                }
                break;
            case R.id.tv_start_gui:
                Intent guiIntent = new Intent(this, DriverFreeTravelGui.class);
                guiIntent.putExtra("data", JSONObject.toJSONString(order));
                startActivity(guiIntent);
                break;
        }
    }

    /**
     * Queue of passenger rows for the current batch. The head is the one whose request is in
     * flight, and it is removed when that request succeeds.
     */
    List<PassengerOrderBean> pool = new ArrayList<>();
    /**
     * True while a batch runs. It sends status-change responses to the queue path in
     * onDriverModifyStatus instead of the single-row path.
     */
    boolean isStartSubmit = false;
    /**
     * Target status for the running batch or for the last single-row change from orderStateOption.
     * The retry in onErrorCode reuses it.
     */
    int nextStepStatus = -1;

    /**
     * Shows the loading indicator and appends every row with both coordinates to pool, which is
     * not cleared here. It then starts the sequence with the first row.
     */
    private void initPool(int assignStatus) {
        ToastUtil.showLoading(this);
        isStartSubmit = true;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PassengerOrderBean bean = ((PassengerOrderBean) adapter.getItemAtIndex(i));
            if (bean.getStartcoordinate() == null || bean.getEndcoordinate() == null) {
                continue;
            }
            pool.add((PassengerOrderBean) adapter.getItemAtIndex(i));
        }
        nextStepStatus = assignStatus;
        submitStatus();
    }

    /**
     * Sends only the head of pool, together with the current location string. The next row is sent
     * from onDriverModifyStatus after this one succeeds. For example, three passengers produce
     * three requests, one after another, never in parallel.
     */
    private void submitStatus() {
        if (pool.size() == 0) {
            return;
        }
        PassengerOrderBean head = pool.get(0);
        String position = LocationHelper.getInstance().getLocalStr();
        presenter.driverModifyStatus(String.valueOf(head.getId()), nextStepStatus, position);
    }

    @Override
    public DriverTravelDetaiContact.presenter initPresenter() {
        return new DriverTravelDetailPresenter(this);
    }

    /**
     * Refusing a passenger, taking a passenger and cancelling a passenger order all reload the
     * whole list from the server instead of editing the adapter in place.
     */
    @Override
    public void onDriverRefuse() {
        presenter.getOrderPassengerList(order.getId());
    }

    @Override
    public void onGetPassenger() {
        presenter.getOrderPassengerList(order.getId());
    }

    @Override
    public void onDriverCancelTravel() {
        finish();
    }

    @Override
    public void onDriverCancelOrder() {
        presenter.getOrderPassengerList(order.getId());
    }

    /**
     * Set when a response has end_way "1" and status "7". refreshEnable shows the
     * abnormal-location dialog once for it and then clears it.
     */
    private boolean localError = false;
    /**
     * Flipped on each status-change failure and reset on each success, so every request gets
     * exactly one resend.
     */
    private boolean statusRetried = false;

    /**
     * Any success ends the retry cycle. During a batch, the returned status is copied to the head
     * row before it leaves the queue. Outside a batch, the row with the matching id is updated in
     * place.
     */
    @Override
    public void onDriverModifyStatus(ChangeTravelOrderBean changeStatusBean) {
        statusRetried = false;
        if ("1".equals(changeStatusBean.getEnd_way())) {
            if ("7".equals(changeStatusBean.getStatus())) {
                localError = true;
            }
        }
        // The view is redrawn and the loading indicator hidden only once the last queued row has
        // succeeded. Until then, the next row is sent.
        if (isStartSubmit && pool.size() > 0) {
            pool.get(0).setStatus(changeStatusBean.getStatus());
            pool.remove(0);
            if (pool.size() == 0) {
                updateNextStep();
                adapter.notifyDataSetChanged();
                isStartSubmit = false;
                refreshEnable();
                ToastUtil.hideLoading();
            } else {
                submitStatus();
            }
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PassengerOrderBean bean = (PassengerOrderBean) adapter.getItemAtIndex(i);
            if (bean.getId() == changeStatusBean.getId()) {
                bean.setStatus(changeStatusBean.getStatus());
                adapter.notifyItemChanged(i);
                break;
            }
        }
        updateNextStep();
        refreshEnable();
        ToastUtil.hideLoading();
    }

    /**
     * Pull-to-refresh is turned off for an empty list. Otherwise it is off only when every counted
     * row with a numeric isbook has isbook 2 and status "7". Two such rows both at "7" disable
     * refresh, while one at "4" keeps it on. An isbook-1 row keeps it on and ends the scan early.
     */
    public void refreshEnable() {
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setEnableRefresh(false);
            return;
        }
        if (localError) {
            new DriverLocalAbnomarlDialog().showDialog(this);
            localError = false;
        }
        boolean enable = true;
        int isBookCount = 1;
        boolean hadFinish = false;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PassengerOrderBean passenger = (PassengerOrderBean) adapter.getItemAtIndex(i);
            if (passenger.getStartcoordinate() == null || passenger.getEndcoordinate() == null) {
                continue;
            }
            int isbook;
            try {
                isbook = Integer.parseInt(passenger.getIsbook());
            } catch (Exception e) {
                continue;
            }
            if (isbook == 2) {
                if (!"7".equals(passenger.getStatus())) {
                    isBookCount = 0;
                } else {
                    hadFinish = true;
                    // A finished isbook-2 row hides the "take orders again" view completely
                    // (GONE), unlike the INVISIBLE used in updateNextStep.
                    revOrderAgain.setVisibility(View.GONE);
                }
            } else {
                isBookCount = 0;
                break;
            }
        }
        if (hadFinish && isBookCount != 0) {
            enable = false;
        }
        refreshLayout.setEnableRefresh(enable);
    }

    /**
     * Marks the appraised row with assessTag 1 so the adapter can redraw it, then forgets that
     * row.
     */
    @Override
    public void onDriverAppraises() {
        if (assessBean != null) {
            assessBean.assessTag = 1;
            adapter.updateItem(assessBean);
            assessBean = null;
        }
    }

    /**
     * Reached from row action 2 when the status is not 1. Confirming cancels the order of the row
     * stored in assessBean, sending the current location.
     */
    @Override
    public void onGetCancelPrice(int currentPrice, float price) {
        new DriverCancelTravelDialog().setTime(currentPrice).setTvPrice(price).setChoseLisener(new BaseDialogFragment.ChoseLisener() {
            @Override
            public void onSelectOk() {
                presenter.driverCancelOrder(String.valueOf(assessBean.getId()), LocationHelper.getInstance().getLocalStr());
            }

            @Override
            public void onSelectCanel() {

            }
        }).show(getSupportFragmentManager(), "DriverCancelTravelDialog");
    }

    /**
     * The raw response is parsed a second time only to read "need". If parsing fails, the shown
     * count keeps its previous value.
     */
    @Override
    public void onGetOrderPassengerList(List<PassengerOrderBean> list, String response) {
        refreshLayout.finishRefresh(0);
        adapter.removeAll();
        try {
            JSONObject object = JSON.parseObject(response);
            String need = object.getString("need");
            order.setNeed(need);
            updateCount();
        } catch (Exception e) {

        }

        // The cancel-trip button is shown only when the trip has no passenger orders.
        if (list == null || list.size() == 0) {
            noDataPanel.setVisibility(View.VISIBLE);
            tvCancleTravel.setVisibility(View.VISIBLE);
            updateNextStep();
            return;
        } else {
            tvCancleTravel.setVisibility(View.GONE);
            noDataPanel.setVisibility(View.GONE);
        }
        int len = list.size();
        // Inserts a placeholder row carrying only isbook before the first isbook-1 row and before
        // the first isbook-2 row, modifying the given list. The extra i++ and len++ step past the
        // shifted row. For example, isbook 1, 1, 2 becomes h1, 1, 1, h2, 2. isbook must parse as
        // an integer here, because this loop has no catch.
        if (list.size() > 0) {
            boolean zdAddTip = false;
            boolean xzAddTip = false;
            for (int i = 0; i < len; i++) {
                int is_book = Integer.parseInt(list.get(i).getIsbook());
                if (is_book == 1) {
                    if (!zdAddTip) {
                        PassengerOrderBean bean = new PassengerOrderBean();
                        bean.setIsbook("1");
                        list.add(i, bean);
                        zdAddTip = true;
                        len++;
                        i++;
                    }
                } else if (is_book == 2) {
                    if (!xzAddTip) {
                        PassengerOrderBean bean = new PassengerOrderBean();
                        bean.setIsbook("2");
                        list.add(i, bean);
                        xzAddTip = true;
                        len++;
                        i++;
                    }
                }
            }
        }
        adapter.addItems(list);
        updateNextStep();
    }

    /**
     * Chooses handling by the request code the presenter reports.
     */
    @Override
    public void onErrorCode(final int code, final String message) {
        Logger.d("codeIndex=" + code + ",errorCode=" + message);
        if (code == Field.RetCode_DriverAppraisPassenger) {
            assessBean = null;
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.assess_fail));
        } else if (code == Field.RetCode_DriverModifyStatus) {
            // A failed change is resent once; a second failure in a row ends the batch and shows
            // the message. The failed head is still in pool, so submitStatus resends the same
            // passenger.
            statusRetried = !statusRetried;
            // Trace: the first failure flips statusRetried to true and resends. A second failure
            // flips it back to false and falls through to the final branch. Without a batch, the
            // resend uses the row in assessBean with the last nextStepStatus.
            if (statusRetried && isStartSubmit && pool.size() > 0) {
                submitStatus();
            } else if (statusRetried && assessBean != null && nextStepStatus != -1) {
                String position = LocationHelper.getInstance().getLocalStr();
                presenter.driverModifyStatus(String.valueOf(assessBean.getId()), nextStepStatus, position);
            } else {
                // Drops the unsent rows and redraws the adapter without reloading, so rows already
                // changed keep their new status.
                statusRetried = false;
                pool.clear();
                isStartSubmit = false;
                updateNextStep();
                adapter.notifyDataSetChanged();
                ToastUtil.hideLoading();
                ToastUtil.showMessage(message, message);
            }
        } else if (code == Field.RetCode_GetPassenger) {
            ToastUtil.showMessage(message, message);
        } else {
            // A numeric message is mapped to text through HttpBean.getCodeString. Any other
            // message is shown unchanged.
            String text = message;
            try {
                text = HttpBean.getCodeString(Integer.parseInt(message));
            } catch (Exception e) {

            }
            ToastUtil.showMessage(text);
        }
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    /**
     * Index 0 refuses, 1 takes the passenger, 2 cancels, 3 offers a call and 4 advances the
     * status. Each action stores the row in assessBean, and status must parse as an integer for
     * every index because it is parsed before the switch.
     */
    @Override
    public void onClick(int index, PassengerOrderBean data) {
        assessBean = data;
        int status = Integer.parseInt(data.getStatus());
        String position = LocationHelper.getInstance().getLocalStr();
        switch (index) {
            case 0:
                presenter.driverRefuse(order.getId(), data.getId(), position);
                break;
            case 1:
                presenter.getPassenger(data.getId(), order.getId(), 1, position);
                break;
            case 2:
                // A status-1 order is cancelled after a plain confirmation. Any other status first
                // fetches the cancellation price, which leads to the dialog built in
                // onGetCancelPrice.
                if (status == 1) {
                    new TextAskDialog().setMessage(getString(R.string.driver_cancel_order3)).showTitleImg(false).
                            setMessageGravity(Gravity.CENTER_VERTICAL).
                            setLisener(new BaseDialogFragment.ChoseLisener() {
                                @Override
                                public void onSelectOk() {
                                    presenter.driverCancelOrder(String.valueOf(assessBean.getId()), LocationHelper.getInstance().getLocalStr());
                                }

                                @Override
                                public void onSelectCanel() {
                                }
                            }).show(getSupportFragmentManager(), "TextAskDialog");
                } else {
                    presenter.getCancelPrice(String.valueOf(order.getId()), 2);
                }
                break;
            case 3:
                // The dialog shows the passenger's phone number as its message, and OK places the
                // call.
                new TextAskDialog().setMessageGravity(Gravity.CENTER).setSureText(getString(R.string.call)).
                        setMessage(data.getUserinfo().getPhone()).
                        setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                TelNumMatch.call(DriverTravelDetailActivity.this, data.getUserinfo().getPhone());
                            }

                            @Override
                            public void onSelectCanel() {

                            }
                        }).show(getSupportFragmentManager(), "TextAskDialog");
                break;
            case 4:
                orderStateOption(data);
                break;
        }
    }

    /**
     * Single-row version of the batch step: 2 goes to 3, 3 goes to 4, and 4 or 5 goes to 7.
     * nextStepStatus is set so a failed request can be resent once. Status 7 opens the appraisal
     * dialog only when checkAllArrive passes, and the user's level must parse as a float.
     */
    private void orderStateOption(final PassengerOrderBean data) {
        assessBean = data;
        String position = LocationHelper.getInstance().getLocalStr();
        switch (Integer.parseInt(data.getStatus())) {
            case 2:
                nextStepStatus = 3;
                presenter.driverModifyStatus(String.valueOf(data.getId()), 3, position);
                break;
            case 3:
                nextStepStatus = 4;
                presenter.driverModifyStatus(String.valueOf(data.getId()), 4, position);
                break;
            case 4:
            case 5:
                nextStepStatus = 7;
                presenter.driverModifyStatus(String.valueOf(data.getId()), 7, position);
                break;
            case 7:
                if (checkAllArrive()) {
                    final PassengerOrderBean.UserinfoBean userinfo = data.getUserinfo();
                    assessDialog = new AssessDialog();
                    float level = Float.parseFloat(userinfo.getLevel());
                    assessDialog.setInfo(userinfo.getHead(), userinfo.getPhone(), null, level);
                    assessDialog.setLisener(new AssessDialog.OnSelectLisener() {
                        @Override
                        public void onSelect(int score) {
                            // On success, onDriverAppraises marks the row. On failure, onErrorCode
                            // clears assessBean and shows a message.
                            presenter.driverAppraisesPassenger("评价", score, data.getOrderunm(), 1, 4);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    assessDialog.show(getSupportFragmentManager(), "AssessDialog");
                } else {
                    ToastUtil.showMessage(getString(R.string.no_all_arrive));
                }
                break;
        }
    }

    /**
     * Returns false only for a row with both coordinates, numeric isbook 2 and a status other than
     * "7". Rows without coordinates or with unparsable isbook count as 0 and are ignored. An empty
     * adapter returns true.
     */
    public boolean checkAllArrive() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            PassengerOrderBean passenger = (PassengerOrderBean) adapter.getItemAtIndex(i);
            int isbook = 0;
            if (passenger.getStartcoordinate() != null && passenger.getEndcoordinate() != null) {
                try {
                    isbook = Integer.parseInt(passenger.getIsbook());
                } catch (Exception e) {

                }
            }
            if (isbook == 2) {
                if (!"7".equals(passenger.getStatus())) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onLogin() {

    }

    /**
     * Keeps the last appraisal dialog created in orderStateOption.
     */
    AssessDialog assessDialog;

    /**
     * Socket callbacks can arrive off the main thread. Passing the first argument's text through
     * the handler runs the reload on the thread that created the handler, where the presenter and
     * views are used.
     */
    @Override
    public void call(Object... args) {
        String msg = args[0].toString();
        Log.i(DriverTravelDetailActivity.class.getSimpleName(), msg);
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * The payload is read as a JSON object with a code field. For messages with what == 1, every
     * code leads to the same list reload.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            int code = JSON.parseObject(data).getIntValue("code");



            if (msg.what == 1 ) {
                if (code == 6) {
                    presenter.getOrderPassengerList(order.getId());
                } else if (code == 5) {
                    presenter.getOrderPassengerList(order.getId());
                } else if (code == 7) {
                    presenter.getOrderPassengerList(order.getId());
                } else if (code == 2) {
                    presenter.getOrderPassengerList(order.getId());
                } else {
                    presenter.getOrderPassengerList(order.getId());
                }
            }
        }
    };

    /**
     * Starts the refresh animation and reloads. finishRefresh(0) in onGetOrderPassengerList ends
     * the animation.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshLayout.autoRefresh();
        presenter.getOrderPassengerList(order.getId());
    }

    /**
     * Unregisters the socket before the base class tears the activity down.
     */
    @Override
    protected void onDestroy() {
        unregistSocket();
        super.onDestroy();
    }

    public void registSocket() {
    }




    public void unregistSocket() {
    }
}
