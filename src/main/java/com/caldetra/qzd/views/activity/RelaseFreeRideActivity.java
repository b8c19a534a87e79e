/*
 * Publishes a ride offer between two stations passed in as JSON extras. The form walks the user
 * through a chain of dialogs: start time, then end time, then passenger count, with each selection
 * opening the next. Choosing the count requests a price quote, which returns through onCountPrice
 * or onErrorCode. The release button, via relaseFreeRide, checks the shared fields earlyTime,
 * lateTime, selectIndex and price in that order before calling the presenter. onRelaseFreeride
 * then returns to MainActivity with a "NewIntentType" extra.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.CountpriceTravelBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.presenter.contact.RelaseFreeRideContact;
import com.caldetra.qzd.presenter.presenter.RelaseFreeRidePresenter;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.ChoseNoteDialog;
import com.caldetra.qzd.views.dialog.DayTimeCHoseDialog;
import com.caldetra.qzd.views.dialog.SelectNumberDialog;
import com.cynelor.library.utils.ScreenUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RelaseFreeRideActivity extends AbsLoginActivity<RelaseFreeRideContact.presenter> implements RelaseFreeRideContact.view {

    /**
     * Earliest departure chosen in the start-time dialog; null until then.
     */
    Date earlyTime;
    View head;
    /**
     * Latest departure chosen in the end-time dialog, or pushed forward when the start changes;
     * null until set.
     */
    Date lateTime;
    /**
     * Last list returned by the note dialog; it is passed back in when the dialog reopens.
     */
    List<String> notes;
    /**
     * Quoted price, or -1 while no quote is held; getOrderPrice resets it before each request.
     */
    float price = -1;
    /**
     * Last full quote, needed to open the cost-rule screen.
     */
    CountpriceTravelBean priceBean;
    /**
     * Toggled on each price error so that a failure is retried automatically only once in a row; a
     * successful quote resets it.
     */
    boolean priceRetried = false;
    /**
     * Passenger count from SelectNumberDialog, or -1 before one is chosen.
     */
    int selectIndex = -1;
    StationBean.StationlistBean startStation;
    StationBean.StationlistBean stopStation;
    TextView tvNotes;
    TextView tvPersons;
    TextView tvPrice;
    TextView tvStart;
    TextView tvStartTime;
    TextView tvStop;
    TextView tvStopTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relase_freeride);
        ScreenUtils.fullScreen(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_cost_rule).setOnClickListener(this);
        tvNotes = (TextView) findViewById(R.id.tv_notes);
        tvPersons = (TextView) findViewById(R.id.tv_persons);
        tvStop = (TextView) findViewById(R.id.tv_end);
        tvStart = (TextView) findViewById(R.id.tv_start);
        head = findViewById(R.id.rl_head);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvStopTime = (TextView) findViewById(R.id.tv_end_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvNotes.setOnClickListener(this);
        tvStopTime.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvPersons.setOnClickListener(this);
        findViewById(R.id.tv_relase_freeride_roder).setOnClickListener(this);
        // Adds the status bar height to the header's top padding and keeps its other paddings, so
        // the header sits below the status bar in full-screen layout.
        head.setPadding(head.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), head.getPaddingRight(), head.getPaddingBottom());
        tvPrice.setText(String.format(getString(R.string.unit_rmb1), "0.00"));
        Intent intent = getIntent();
        // Both extras must be present and parse, since initView, getOrderPrice and relaseFreeRide
        // read the area codes and coordinates of both stations.
        startStation = JSONObject.parseObject(intent.getStringExtra("START_POINT"), StationBean.StationlistBean.class);
        stopStation = JSONObject.parseObject(intent.getStringExtra("STOP_POINT"), StationBean.StationlistBean.class);
        initView();
        // 开始时间选择
        onClick(tvStartTime);
    }

    private void initView() {
        tvStart.setText(App.getSpaceName(startStation.getAreacode()));
        tvStop.setText(App.getSpaceName(stopStation.getAreacode()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                // Opens MainActivity without finishing this screen.
                startActivity(new Intent(this, MainActivity.class));
                return;
            case R.id.tv_cost_rule:
                // Does nothing until a quote has arrived. The quote's away, discount, price and
                // mileage go to the cost-rule screen, together with a fixed first value of 6.0.
                if (priceBean != null) {
                    CostRuleTravelActivity.startLanucher(this, 6.0F, (float) priceBean.getAway(), (float) priceBean.getDiscount(), (float) priceBean.getPrice(), (float) priceBean.getMileage(), false);
                    return;
                }
                return;
            case R.id.tv_end_time:
                Date time;
                // The end-time dialog opens at now plus 2 hours if no start is chosen, otherwise
                // at the start plus 1 hour; a 14:00 start opens it at 15:00.
                if (earlyTime == null) {
                    time = new Date();
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(time);
                    instance.add(Calendar.HOUR_OF_DAY, 2);
                    time = instance.getTime();
                } else {
                    Calendar stopCal = Calendar.getInstance();
                    stopCal.setTime(earlyTime);
                    stopCal.add(Calendar.HOUR_OF_DAY, 1);
                    time = stopCal.getTime();
                }
                final DayTimeCHoseDialog endTimeDialog = new DayTimeCHoseDialog();
                endTimeDialog.setTitle(getString(R.string.max_time));
                endTimeDialog.setNowDate(time);
                endTimeDialog.setLisener(new DayTimeCHoseDialog.Lisener() {
                    @Override
                    public void onSelect(Date date) {

                        // An end earlier than the start is rejected and the dialog stays open. An
                        // equal end passes here but fails the one-hour check in relaseFreeRide.
                        if (earlyTime != null && earlyTime.getTime() > date.getTime()) {
                            Toast.makeText(RelaseFreeRideActivity.this, getString(R.string.time_error_tip), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        lateTime = date;

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        String datetime = TimeUtils.timeToString(date, getString(R.string.month_day_format1)) + " " + TimeUtils.toHHmm(date);
                        tvStopTime.setText(datetime);
                        endTimeDialog.dismiss();
                        // Continues the chain by opening the passenger picker.
                        onClick(tvPersons);
                    }
                });
                endTimeDialog.show(getSupportFragmentManager(), DayTimeCHoseDialog.class.getSimpleName());
                return;
            case R.id.tv_notes:
                final ChoseNoteDialog noteDialog = new ChoseNoteDialog();
                if (notes != null) {
                    noteDialog.setData(notes);
                }
                noteDialog.setLisener(new ChoseNoteDialog.Lisener() {
                    @Override
                    public void onSelect(List<String> list) {
                        notes = list;
                        // Joins the non-empty notes with single spaces, so ["a", "", "b"] shows as
                        // "a b".
                        String showNote = "";
                        for (int i = 0; i < notes.size(); i++) {
                            if (notes.get(i).equals("")) {
                                continue;
                            }
                            if (!showNote.equals("")) {
                                showNote = showNote + " ";
                            }
                            showNote = showNote + notes.get(i);
                        }
                        tvNotes.setText(showNote);
                        noteDialog.dismiss();
                    }
                });
                noteDialog.show(getSupportFragmentManager(), ChoseNoteDialog.class.getSimpleName());
                return;
            case R.id.tv_persons:
                final SelectNumberDialog dialog = new SelectNumberDialog();
                dialog.setLisener(new SelectNumberDialog.Lisener() {
                    @Override
                    public void onSelect(int index) {
                        selectIndex = index;
                        tvPersons.setText(String.valueOf(selectIndex));
                        // Every new passenger count requests a fresh quote, because the price
                        // depends on it.
                        getOrderPrice();
                        dialog.dismiss();
                    }
                }).setTitle(getString(R.string.bycar_persons)).show(getSupportFragmentManager(), SelectNumberDialog.class.getSimpleName());
                return;
            case R.id.tv_relase_freeride_roder:
                relaseFreeRide();
                return;
            case R.id.tv_start_time:
                // The start-time dialog opens at now plus 1 hour.
                Date date = new Date();
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(date);
                startCal.add(Calendar.HOUR_OF_DAY, 1);
                date = startCal.getTime();
                final DayTimeCHoseDialog startTimeDialog = new DayTimeCHoseDialog();
                startTimeDialog.setTitle(getString(R.string.min_time));
                startTimeDialog.setNowDate(date);
                startTimeDialog.setLisener(new DayTimeCHoseDialog.Lisener() {
                    @Override
                    public void onSelect(Date date) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        String datatime = TimeUtils.timeToString(date, getString(R.string.month_day_format1)) + " " + TimeUtils.toHHmm(date);
                        earlyTime = date;
                        tvStartTime.setText(datatime);

                        // If the chosen end lies less than an hour after the new start, the end is
                        // moved to start plus 1 hour and its label rebuilt. With the end at 15:30
                        // and a new start at 15:00, the end becomes 16:00.
                        if (lateTime != null && lateTime.getTime() - earlyTime.getTime() < 3600 * 1000) {
                            calendar.setTime(earlyTime);
                            calendar.add(Calendar.HOUR_OF_DAY, 1);
                            lateTime = calendar.getTime();

                            int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            String endDatetime = TimeUtils.calendarFormat(calendar) + " " + ValueFormat
                                    .NumberFix(hourOfDay, 2) + ":" + ValueFormat
                                    .NumberFix(minute, 2);
                            tvStopTime.setText(endDatetime);
                        }

                        startTimeDialog.dismiss();
                        // The end-time dialog opens next whether or not the end was adjusted.
                        onClick(tvStopTime);
                    }
                });
                startTimeDialog.show(getSupportFragmentManager(), DayTimeCHoseDialog.class.getSimpleName());
                return;

        }
    }

    @Override
    public RelaseFreeRideContact.presenter initPresenter() {
        return new RelaseFreeRidePresenter(this);
    }

    @Override
    public void onCountPrice(CountpriceTravelBean bean) {
        ToastUtil.hideLoading();
        priceRetried = false;
        this.priceBean = bean;
        // The price is stored as a float and shown unformatted, so a quote of 12.5 shows "12.5".
        this.price = (float) bean.getPrice();
        this.tvPrice.setText(String.valueOf(this.price));
    }

    @Override
    public void onRelaseFreeride() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("NewIntentType", "onNewIntent_Relase_FreerideOrder");
        startActivity(intent);
        finish();
    }

    @Override
    public void onErrorCode(int code, String message) {
        ToastUtil.hideLoading();
        // Code 8 asks for the price again once and reports the failure; a second failure in a row
        // only reports it. Other messages are read as a numeric code mapped through HttpBean, or
        // shown as-is when not numeric.
        if (code == Field.RetCode_CountPrice) {
            // After one retried failure the flag is false again, so a further run of failures gets
            // one more automatic retry.
            priceRetried = !priceRetried;
            if (priceRetried) {
                getOrderPrice();
            }
            ToastUtil.showMessage(getString(R.string.count_price_fail));
            return;
        }
        try {
            int errorCode = Integer.parseInt(message);
            ToastUtil.showMessage(HttpBean.getCodeString(errorCode));
        } catch (Exception e) {
            ToastUtil.showMessage(message);
        }
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }

    /**
     * Runs the checks in order and stops at the first gap: a missing start time, end time or
     * passenger count reopens that picker; a missing quote or a gap under one hour shows a
     * message. Only then is the request built.
     */
    public void relaseFreeRide() {
        if (this.earlyTime == null) {
            onClick(this.tvStartTime);
        } else if (this.lateTime == null) {
            onClick(this.tvStopTime);
        } else if (this.selectIndex == -1) {
            onClick(this.tvPersons);
        } else if (this.price == -1) {
            ToastUtil.showMessage(getString(R.string.count_price_fail));
        } else if (this.lateTime.getTime() - this.earlyTime.getTime() < 60 * 60 * 1000) {
            ToastUtil.showMessage(getString(R.string.start_end_tiem_tip));
        } else {
            String startaddress = this.startStation.getAreacode();
            String endaddress = this.stopStation.getAreacode();
            String note = "";
            // Notes are joined the same way as in the note label: blank entries are skipped and
            // the rest are separated by spaces.
            if (notes != null && notes.size() > 0) {
                for (int i = 0; i < notes.size(); i++) {
                    if (notes.get(i).equals("")) {
                        continue;
                    }
                    if (!note.equals("")) {
                        note += " ";
                    }
                    note += notes.get(i);
                }
            }
            // Times go to the server as whole seconds since the epoch; 90,500 ms becomes "90".
            String starttime = String.valueOf(this.earlyTime.getTime() / 1000);
            String endtime = String.valueOf(this.lateTime.getTime() / 1000);
            int num = this.selectIndex;
            float baseprice = 0.0F;
            // The request uses the area codes of both stations, a base price of 0, the passenger
            // count, the fixed value 1, the quoted price and the current location string.
            String coordinate = LocationHelper.getInstance().getLocalStr();
            this.presenter.relaseFreeRide(startaddress, endaddress, baseprice, note, starttime, endtime, num, 1, this.price, coordinate);
        }
    }

    /**
     * Clears the held quote so relaseFreeRide cannot use a stale price while the request runs. It
     * then asks for a new price from the two station coordinates, the fixed value 2 and the
     * passenger count, so selectIndex must already be set.
     */
    private void getOrderPrice() {
        ToastUtil.showLoading(this);
        this.price = -1;
        this.tvPrice.setText("0.00");
        String startCoordinate = this.startStation.getStationcoordinate();
        String endCoordinate = this.stopStation.getStationcoordinate();
        int num = this.selectIndex;
        this.presenter.getCountPrice(startCoordinate, endCoordinate, 2, num);
    }
}
