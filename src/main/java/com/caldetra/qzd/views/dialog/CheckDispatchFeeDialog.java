/*
 * Shows a dispatch-fee prompt with the price, distance, pricing rules and a per-second countdown,
 * and reports the driver's choice through a ChoseLisener. Each setter stores its value and calls
 * initView, which fills the views only after onCreateView has inflated them, so the setters can
 * run before or after the dialog is shown. initView also starts a Handler countdown once; each
 * tick lowers timeOut and queues the next, and when timeOut goes below zero the cancel choice is
 * reported automatically. Agree, direct effect or timeout each clears the listener, so at most one
 * choice reaches the caller.
 */
package com.caldetra.qzd.views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.RefreshOrderInfoBean;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

/**
 * 检测派单费dialog
 */

public class CheckDispatchFeeDialog extends BaseDialogFragment{

    /**
     * These fields are filled by the chained setters. Until they are set, the dialog shows 0.0 and
     * a zero countdown.
     */
    float price  = .00f;
    int timeOut = 0;
    float distance = 0f;
    TextView tvPrice,tvTimeOut,tvTip,tvTitle,tvRule;
    LinearLayout llRule;
    RefreshOrderInfoBean.RuleBean ruleBean;
    ChoseLisener choseLisener;
    View unit1,unit2;
    /**
     * onDestroy clears active so that ticks still queued stop touching views. timeOutRun records
     * whether a tick chain is already queued, so repeated initView calls do not start a second
     * one.
     */
    boolean active = true;
    boolean timeOutRun = false;

    @Override
    public void initDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(null);

            // The width is fixed from a dimension resource and the height follows the content.
            window.setLayout(ScreenUtils.getDimssionById(R.dimen.dim300dp),ViewGroup.LayoutParams.WRAP_CONTENT );

            window.setGravity(getGravity());
            WindowManager.LayoutParams params = window.getAttributes();
            // When backGroundAlpha() returns true, nothing behind the dialog is dimmed.
            if (backGroundAlpha()) {
                params.dimAmount = 0.0f;
            }
            window.setAttributes(params);
        }
        // Back and outside taps do not cancel, so the decision has to come from a button or the
        // timeout.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across calls, so views are looked up and listeners bound only on the
        // first creation.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.dialog_check_agree,container,false);
            tvTip = rootView.findViewById(R.id.tv_tip);
            tvTitle = rootView.findViewById(R.id.tv_title);
            tvTimeOut = rootView.findViewById(R.id.tv_time_out);
            llRule = rootView.findViewById(R.id.ll_rule);
            unit1 = rootView.findViewById(R.id.tv_unit1);
            unit2 = rootView.findViewById(R.id.tv_unit2);
            tvPrice = rootView.findViewById(R.id.tv_price);
            tvRule = rootView.findViewById(R.id.tv_rule);
            rootView.findViewById(R.id.tv_show_rule).setOnClickListener(this);
            rootView.findViewById(R.id.tv_agree_order).setOnClickListener(this);
            rootView.findViewById(R.id.tv_effect_order).setOnClickListener(this);
            App app = (App) App.getInstance();
            // Exactly one of the two unit labels is shown, chosen by the app language.
            if (app.isChLanguage()){
                unit1.setVisibility(View.GONE);
                unit2.setVisibility(View.VISIBLE);
            }else {
                unit2.setVisibility(View.GONE);
                unit1.setVisibility(View.VISIBLE);
            }
            initView();
        }
        return rootView;
    }

    private void initView() {
        // A setter may run before inflation. Its value is then only stored, and it is applied here
        // when onCreateView calls back.
        if (rootView == null)return;
        tvPrice.setText(String.valueOf(price));
        tvTitle.setText(String.format(getString(R.string.dispatch_fee_desc),String.valueOf(distance)));
        tvTip.setText(getString(R.string.fast_order_cancel_tip));


        // sendEmptyMessage returns true once the message is queued, so later initView calls leave
        // the running countdown alone. The tick runs after the setText below, so with timeOut 3
        // the view shows 3, then 2 at once, then 1 and 0 a second apart, and the next tick reports
        // cancel.
        if (!timeOutRun)timeOutRun = handler.sendEmptyMessage(1);

        // Without rule data, the rule text keeps its layout default.
        if (ruleBean != null){
            String rule = getString(R.string.count_price_rule);
            String standard = String.valueOf(ruleBean.getFast_dispatch_distance().getMile_range().getMin());
            String additional = String.valueOf(ruleBean.getFast_dispatch_distance().getMile_range().getMax());
            String feeStandard = String.valueOf(ruleBean.getFast_dispatch_distance().getMile_rate());
            String elecDis = String.valueOf(ruleBean.getFast_elec_dispatch_mileage().getMile_max());
            String elecAdd = String.valueOf(ruleBean.getFast_elec_dispatch_mileage().getMile_rate());
            // The minimum mileage is passed twice, then the maximum, the per-mile rate, the
            // electric maximum mileage and the electric rate. This order has to match the
            // placeholders in count_price_rule.
            String ruleDesc = String.format(rule,standard,standard,additional,feeStandard,elecDis,elecAdd);
            tvRule.setText(ruleDesc);
        }

        // The remaining seconds are shown straight away, before the first tick lowers them.
        tvTimeOut.setText(TimeUtils.timeCountFormat(timeOut));
    }

    public CheckDispatchFeeDialog setChoseLisener(ChoseLisener choseLisener){
        this.choseLisener = choseLisener;
        return this;
    }

    public CheckDispatchFeeDialog setTimeOut(int timeOut){
        this.timeOut = timeOut;
        initView();
        return this;
    }
    public CheckDispatchFeeDialog setRuleBean(RefreshOrderInfoBean.RuleBean ruleBean){
        this.ruleBean = ruleBean;
        initView();
        return this;
    }

    public CheckDispatchFeeDialog setPrice(float price){
        this.price = price;
        initView();
        return this;
    }
    public CheckDispatchFeeDialog setDistance(float distance){
        this.distance = distance;
        initView();
        return this;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, every button does nothing, including the rule toggle.
        if (choseLisener == null)return;
        int id = v.getId();
        switch (id){
            case R.id.tv_show_rule:
                // This only reveals the rule block; no path here hides it again.
                llRule.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_agree_order://同意正常派单
                // Clearing the listener turns later taps and the timeout into no-ops, so only one
                // choice is reported.
                choseLisener.onSelectOk();
                choseLisener = null;
                break;
            case R.id.tv_effect_order://直接生效
                choseLisener.onSelectCanel();
                choseLisener = null;
                break;
        }
    }



    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }



    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Ticks still queued after onDestroy exit here without touching views or queueing
            // another.
            if (!active)return;
            timeOut--;
            // Below zero means the zero second has already been shown for a full second, so the
            // chain ends here without queueing another tick.
            if (timeOut < 0){
                timeOutRun = false;
                if (choseLisener != null){
                    choseLisener.onSelectCanel(); // 时间到自动直接生效
                    choseLisener = null;
                }
                return;
            }
            timeOutRun = true;
            tvTimeOut.setText(TimeUtils.timeCountFormat(timeOut));
            // The next tick is queued one second later. The chain keeps running after a button
            // choice, but the timeout then finds no listener.
            handler.sendEmptyMessageDelayed(1,1000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }
}
