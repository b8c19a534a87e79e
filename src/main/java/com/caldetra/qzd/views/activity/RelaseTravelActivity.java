/*
 * Lets the user publish a travel offer between two stations passed in as JSON extras, optionally
 * through up to two cross-city stops. Opening the screen starts the time dialog. Choosing a time
 * opens the seat-count dialog, and choosing a count asks the presenter for a price, which comes
 * back through onCountPrice. Cross-city stops come back from ChoseAddressActivity through
 * onActivityResult and are kept as area codes in spaceCode01 and spaceCode02. The release button
 * runs checkInput before the presenter sends the order, and success opens DriverTravelActivity and
 * closes this screen.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.CountpriceTravelBean;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.presenter.contact.RelaseTravelContact;
import com.caldetra.qzd.presenter.presenter.RelaseTravelPresenter;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.DayTimeCHoseDialog;
import com.caldetra.qzd.views.dialog.SelectNumberDialog;
import com.cynelor.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RelaseTravelActivity extends AbsLoginActivity<RelaseTravelContact.presenter> implements RelaseTravelContact.view {
    TextView tvStop, tvStart, tvPrice, tvPersons, tvStartTime, tvCrossCity01, tvCrossCity02;
    ImageView ivClearCross01, ivClearCross02;
    /**
     * Seat count from the number dialog; -1 means none has been chosen yet, which checkInput
     * treats as missing and answers by reopening the dialog.
     */
    int selectIndex = -1;
    /**
     * Chosen departure time; it stays null until the time dialog returns, so the release path must
     * pass checkInput before reading it.
     */
    Date sendTime;
    StationBean.StationlistBean stopStation;
    StationBean.StationlistBean startStation;
    /**
     * Last price result from the presenter; it is null until the first onCountPrice, and the
     * cost-rule link does nothing while it is null.
     */
    CountpriceTravelBean countpriceBean;
    /**
     * Area codes of the two optional cross-city stops; an empty string marks an empty slot and is
     * sent that way with the order.
     */
    String spaceCode01 = "", spaceCode02 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relase_travel);
        ScreenUtils.fullScreen(this);
        View rlHead = findViewById(R.id.rl_head);
        // Adds the status bar height to the header's top padding and keeps its other paddings,
        // because the screen was just switched to full screen.
        rlHead.setPadding(rlHead.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), rlHead.getPaddingRight(), rlHead.getPaddingBottom());
        tvStop = (TextView) findViewById(R.id.tv_end);
        tvStart = (TextView) findViewById(R.id.tv_start);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPersons = (TextView) findViewById(R.id.tv_persons);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvCrossCity01 = (TextView) findViewById(R.id.tv_cross_city01);
        tvCrossCity02 = (TextView) findViewById(R.id.tv_cross_city02);
        ivClearCross01 = (ImageView) findViewById(R.id.iv_clear_cross_city01);
        ivClearCross02 = (ImageView) findViewById(R.id.iv_clear_cross_city02);
        tvPersons.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvCrossCity01.setOnClickListener(this);
        tvCrossCity02.setOnClickListener(this);
        ivClearCross01.setOnClickListener(this);
        ivClearCross02.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_cost_rule).setOnClickListener(this);
        findViewById(R.id.tv_relase_freeride_roder).setOnClickListener(this);
        Intent intent = getIntent();
        // Both endpoints arrive as JSON strings and are parsed into station beans; initView and
        // every later request read them, so they must be set before initView runs.
        startStation = JSONObject.parseObject(intent.getStringExtra("START_POINT"), StationBean.StationlistBean.class);
        stopStation = JSONObject.parseObject(intent.getStringExtra("STOP_POINT"), StationBean.StationlistBean.class);
        initView();
        // Starts the input chain at once: the time dialog, then the seat dialog, then the price
        // request.
        onClick(tvStartTime);
    }

    private void initView() {
        // Shows area names looked up from each station's area code, not the station names.
        tvStart.setText(App.getSpaceName( startStation.getAreacode()));
        tvStop.setText(App.getSpaceName( stopStation.getAreacode()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Empties the slot: clears its code and text, swaps the cancel icon back to the arrow,
            // and makes the icon unclickable until a stop is chosen again.
            case R.id.iv_clear_cross_city01:
                ivClearCross01.setClickable(false);
                spaceCode01 = "";
                tvCrossCity01.setText("");
                ivClearCross01.setImageResource(R.mipmap.arrow_right_smal);
                break;
            // Same steps as slot one, for the second stop.
            case R.id.iv_clear_cross_city02:
                ivClearCross02.setClickable(false);
                spaceCode02 = "";
                tvCrossCity02.setText("");
                ivClearCross02.setImageResource(R.mipmap.arrow_right_smal);
                break;


            case R.id.iv_menu:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tv_cost_rule:
                // Opens the cost breakdown with the distance, discount, price and mileage from the
                // last price result, each passed as a float.
                if (countpriceBean != null)
                    CostRuleTravelActivity.startLanucher(this, 6.0F, (float) countpriceBean.getAway(),
                            (float) countpriceBean.getDiscount(), (float) countpriceBean.getPrice(), (float) countpriceBean.getMileage(),true);
                break;
            case R.id.tv_cross_city01:
                Intent intent01 = new Intent(this, ChoseAddressActivity.class);
                intent01.putExtra("START_INTENT_ACTION", "onNewIntent_Rev_CrossCity");
                // Blocks the start code, the stop code and the other slot's code in the picker;
                // "data1" names the slot the pick belongs to and is read back in onActivityResult.
                String[] data01 = getDisableAreaCodes(spaceCode02);
                intent01.putExtra("data", data01);
                intent01.putExtra("data1", 1);
                // Request code 2; onActivityResult matches the answer by result code 2, not by
                // this request code.
                startActivityForResult(intent01, 2);
                break;
            case R.id.tv_cross_city02:
                Intent intent02 = new Intent(this, ChoseAddressActivity.class);
                intent02.putExtra("START_INTENT_ACTION", "onNewIntent_Rev_CrossCity");
                String[] data02 = getDisableAreaCodes(spaceCode01);
                intent02.putExtra("data", data02);
                intent02.putExtra("data1", 2);
                startActivityForResult(intent02, 2);
                break;
            case R.id.tv_persons:
                SelectNumberDialog selectNumberDialog = new SelectNumberDialog();
                selectNumberDialog.setUint(getString(R.string.seat_unit1));
                // On a pick, stores the count, shows it, closes the dialog and requests a fresh
                // price for the two station coordinates with that seat count.
                selectNumberDialog.setLisener((int number) -> {
                            selectIndex = number;
                            tvPersons.setText(String.valueOf(number));
                            selectNumberDialog.dismiss();
                            //请求价格
                            presenter.getCountPrice(startStation.getStationcoordinate(), stopStation.getStationcoordinate(), 201, selectIndex);
                        }).setTitle(getString(R.string.bycar_persons))
                        .show(getSupportFragmentManager(), SelectNumberDialog.class.getSimpleName());
                break;
            case R.id.tv_relase_freeride_roder:
                // checkInput may reopen a dialog instead of sending; when it passes, sendTime and
                // selectIndex are both set.
                if (checkInput()) {
                    String startAreacode = startStation.getAreacode();
                    String stopAreacode = stopStation.getAreacode();
                    // Departure time in whole seconds: 5,000,999 ms becomes "5000", because
                    // integer division drops the remainder.
                    String departureTime = String.valueOf(sendTime.getTime() / 1000);
                    int passengers = selectIndex;
                    String remarks = "";
                    int type = 0;
                    String currentLocation = LocationHelper.getInstance().getLocalStr();
                    // The order carries both endpoint area codes, the seat count, the current
                    // location string and both cross-city codes, which are empty when unset.
                    presenter.relseTravelOrder(startAreacode, stopAreacode, remarks, departureTime, "0", passengers, type, currentLocation, spaceCode01, spaceCode02);
                }
                break;
            case R.id.tv_start_time:
                //设置当前之后一小时
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.HOUR_OF_DAY,1);
                Date date = calendar.getTime();

                DayTimeCHoseDialog cHoseDialog = new DayTimeCHoseDialog();
                cHoseDialog.setTitle(getString(R.string.min_time));
                // After a pick, formats the date part through TimeUtils and the clock as a
                // two-digit hour and minute (9:05 shows as "09:05"), stores the time, then opens
                // the seat dialog to continue the chain.
                cHoseDialog.setLisener((Date chillTime) -> {
                            Calendar c = Calendar.getInstance();
                            c.setTime(chillTime);
                            int hour = c.get(Calendar.HOUR_OF_DAY);
                            int minute = c.get(Calendar.MINUTE);
                            String cTime = TimeUtils.calendarFormat(c) + " " + ValueFormat.NumberFix(hour, 2) + ":" + ValueFormat.NumberFix(minute, 2);
                            sendTime = chillTime;
                            tvStartTime.setText(cTime);
                            cHoseDialog.dismiss();
                            this.onClick(tvPersons);
                        }).setNowDate(date);
                cHoseDialog.show(getSupportFragmentManager(), DayTimeCHoseDialog.class.getSimpleName());
                break;
        }
    }

    /**
     * Builds the area codes the picker should exclude: the start, the stop and, when not null, the
     * given slot's code; an empty code from a cleared slot is still added.
     */
    private String[] getDisableAreaCodes(String spaceCode) {
        List<String> disableCodes = new ArrayList<>();
        disableCodes.add(startStation.getAreacode());
        disableCodes.add(stopStation.getAreacode());
        if (spaceCode != null)
            disableCodes.add(spaceCode);
        return disableCodes.toArray(new String[disableCodes.size()]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 counts as a chosen stop; a null intent or station JSON that parses to
        // null leaves both slots as they were.
        if (resultCode == 2) {
            if (data == null) {
                return;
            }
            StationBean.StationlistBean station = JSONObject.parseObject(data.getStringExtra("data"), StationBean.StationlistBean.class);
            if (station == null) {
                return;
            }
            // Slot number returned with the result; if it is missing it defaults to 1, and any
            // value other than 1 fills slot two.
            int slot = data.getIntExtra("data1", 1);
            if (slot == 1) {
                spaceCode01 =  station.getAreacode();
                tvCrossCity01.setText(station.getName());
                ivClearCross01.setClickable(true);
                // A filled slot shows the cancel icon and makes it clickable so the stop can be
                // cleared.
                ivClearCross01.setImageResource(R.mipmap.cancel_smal);
            } else {
                spaceCode02 = station.getAreacode();
                tvCrossCity02.setText(station.getName());
                ivClearCross02.setClickable(true);
                ivClearCross02.setImageResource(R.mipmap.cancel_smal);
            }


        }
    }

    /**
     * Checks in a fixed order and stops at the first gap: a missing time reopens the time dialog,
     * a missing seat count reopens the seat dialog, and a time less than an hour away shows a
     * message.
     */
    public boolean checkInput() {
        if (sendTime == null) {
            this.onClick(tvStartTime);
            return false;
        }
        if (selectIndex == -1) {
            this.onClick(tvPersons);
            return false;
        }
        //不能选当前一小时之内的时间
        if ((sendTime.getTime() - new Date().getTime()) < 3600 * 1000) {
            ToastUtil.showMessage(getString(R.string.dont_shocse_current_time));
            return false;
        }
        return true;
    }

    @Override
    public RelaseTravelPresenter initPresenter() {
        return new RelaseTravelPresenter(this);
    }

    @Override
    public void onCountPrice(CountpriceTravelBean countpriceBean) {
        this.countpriceBean = countpriceBean;
        // Keeps the whole result for the cost-rule link and shows the price through
        // ValueFormat.toRoundFix with 2.
        tvPrice.setText(ValueFormat.toRoundFix(countpriceBean.getPrice(), 2));
    }

    @Override
    public void onRelaseTravelOrder() {
        Intent intent = new Intent(this, DriverTravelActivity.class);
        intent.putExtra("NewIntentType", "onNewIntent_Relase_Travel");
        startActivity(intent);
        // Finishes this screen so going back from the order screen does not return to this form.
        finish();
    }

    @Override
    public void onErrorCode(int httCode, String errorMsg) {
        String msg = "";
        try {
            // A numeric message is treated as a server code and mapped through
            // HttpBean.getCodeString, so "1002" shows that code's text; anything that fails to
            // parse, such as plain text, is shown as it came.
            int code = Integer.parseInt(errorMsg);
            msg = HttpBean.getCodeString(code);
        } catch (Exception e) {
            msg = errorMsg;
        }
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }
}
