/*
 * Shows the fare breakdown of one price quote. startLanucher serializes a CountpriceBean to JSON
 * under the "data" extra, and onCreate parses it back and fills about twenty text views from
 * string-resource templates. The rows cover starting distance and price, in-city and out-of-city
 * rates, mileage cost, night surcharge, discount, and dispatch-fee ranges. A language check
 * decides which of the two currency-unit labels is shown.
 */
package com.caldetra.qzd.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.CountpriceBean;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.mvpbase.BasePresenter;

public class CostRuleFastActivity extends AbsLoginActivity {

    /**
     * All bound in onCreate. Each view shows one value or description taken from the parsed bean.
     */
    TextView
            tvStartDis,//起步距离计费
            tvDisPrice,//出行费用
            tvDisDayPrice,
            tvDisNightPrice,
            tvBaseCost,//起步价
            tvBaseCost1,//起步价
            tvTag1,//里程计费、时间计费
            tvDisCostTitle,//时距费用说明
            tvDisCostValue,//时距费用值
            tvSaleScale,//优惠
            tvNightUp,//夜间路线说明
            tvNightLow,
            tvNightUpPrice,//夜间服务费
            tvNightLowPrice,
            tvDispatchUp,//收车路线说明
            tvDispatchLow,
            tvDispatchRule,//收车规则说明
            tvDispatchUpPrice,//收车费
            tvDispatchLowPrice,
            tvExpectPrice,//预期价格
            tvOtherCost;//其他费用

    CountpriceBean bean;

    /**
     * Two alternative currency-unit labels. Only one is visible, depending on the app language.
     */
    View rmb1, rmb2;

    /**
     * Passes the whole bean as a JSON string. onCreate expects exactly this "data" extra and
     * parses it without a null check.
     */
    public static void startLanucher(Context context, CountpriceBean price) {
        Intent intent = new Intent(context, CostRuleFastActivity.class);
        intent.putExtra("data", JSONObject.toJSONString(price));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_fast_rule);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);

        rmb1 = findViewById(R.id.tv_unit1);
        rmb2 = findViewById(R.id.tv_unit2);

        tvDisCostValue = findViewById(R.id.tv_dis_cost_value);
        tvDisCostTitle = findViewById(R.id.tv_dis_cost_title);
        tvSaleScale = findViewById(R.id.tv_sale_scale);
        tvOtherCost = findViewById(R.id.tv_other_cost);
        tvExpectPrice = findViewById(R.id.tv_expect_price);
        tvBaseCost = findViewById(R.id.tv_base_cost);
        tvBaseCost1 = findViewById(R.id.tv_base_cost1);
        tvDisDayPrice = findViewById(R.id.tv_dis_day_price);
        tvDisNightPrice = findViewById(R.id.tv_dis_night_price);
        tvDisPrice = findViewById(R.id.tv_dis_price);
        tvStartDis = findViewById(R.id.tv_start_dis);
        tvTag1 = findViewById(R.id.tv_tag1);
        tvNightUp = findViewById(R.id.tv_night_up);
        tvNightLow = findViewById(R.id.tv_night_low);
        tvNightUpPrice = findViewById(R.id.tv_night_price_up);
        tvNightLowPrice = findViewById(R.id.tv_night_price_low);
        tvDispatchUp = findViewById(R.id.tv_dispatch_fee_up);
        tvDispatchLow = findViewById(R.id.tv_dispatch_fee_low);
        tvDispatchRule = findViewById(R.id.tv_dispatch_fee);
        tvDispatchUpPrice = findViewById(R.id.tv_dispatch_fee_price_up);
        tvDispatchLowPrice = findViewById(R.id.tv_dispatch_fee_price_low);

        String json = getIntent().getStringExtra("data");
        // Every later line dereferences bean and its nested rule, so the extra must hold a
        // complete quote.
        bean = JSONObject.parseObject(json, CountpriceBean.class);

        // Amounts derived from the quote go through ValueFormat.toRoundFix with argument 2. Plain
        // configured values below use String.valueOf unchanged.
        tvExpectPrice.setText(ValueFormat.toRoundFix(bean.getTotal_price(), 2));

        String s2kmRulel = getString(R.string.start_cost2km);
        tvStartDis.setText(String.format(s2kmRulel, String.valueOf(bean.getStart_mile())));
        String scaleDis = getString(R.string.start_dis_price);
        // The template takes start_mile twice, once for each placeholder.
        tvTag1.setText(String.format(scaleDis, String.valueOf(bean.getStart_mile()), String.valueOf(bean.getStart_mile())));

        // The same formatted base price fills both base-price views.
        String bsePrice = String.format(getString(R.string.unit_rmb1), String.valueOf(bean.getStart_price()));
        tvBaseCost.setText(bsePrice);
        tvBaseCost1.setText(bsePrice);

        String disRule = String.format(getString(R.string.dis_cost_money2), String.valueOf(bean.getStart_mile()));
        tvDisPrice.setText(disRule);
        // fastrate is shown with the in-city template and backtrate with the out-of-city template.
        String inCost = String.format(getString(R.string.incity_cost_rmb), String.valueOf(bean.getFastrate()));
        tvDisDayPrice.setText(inCost);
        String outCost = String.format(getString(R.string.outcity_cost_rmb), String.valueOf(bean.getBacktrate()));
        tvDisNightPrice.setText(outCost);

        // Mileage goes into the title and mileage_price into the value, both rounded the same way.
        String dis = ValueFormat.toRoundFix(bean.getMileage(), 2);
        tvDisCostTitle.setText(String.format(getString(R.string.dis_cost_money), dis));

        String disType = ValueFormat.toRoundFix(bean.getMileage_price(), 2);
        tvDisCostValue.setText(String.format(getString(R.string.unit_rmb1), disType));

        tvNightUp.setText(String.format(getString(R.string.night_service_dis_up), String.valueOf(bean.getStart_mile())));
        // Both night lines are prefixed with "+". The lower one shows the fixed night_price, the
        // upper one the per-distance nightrate.
        tvNightLowPrice.setText("+" + String.format(getString(R.string.unit_rmb1), String.valueOf(bean.getNight_price())));
        tvNightUpPrice.setText("+" + String.format(getString(R.string.dis_3k_value), String.valueOf(bean.getNightrate())));
        String fee = String.format(getString(R.string.night_service_dis_low), String.valueOf(bean.getStart_mile()), String.valueOf(bean.getStart_mile()));
        tvNightLow.setText(fee);

        tvSaleScale.setText(String.format(getString(R.string.plus_other_cost), String.valueOf(bean.getDiscount())));
        // The other-cost row shows night_price only when is_night is 1. For any other value it
        // formats the string "0", so is_night 0 yields the unit template filled with 0.
        String priceOther = String.format(getString(R.string.unit_rmb1), String.valueOf(bean.getIs_night() == 1 ? bean.getNight_price() : "0"));
        tvOtherCost.setText(priceOther);

        // Dispatch rows read nested rule objects. The upper line uses the electric dispatch
        // mileage maximum and rate. The lower line uses the fast dispatch distance range min and
        // max and its rate, so getRule() and these children must be non-null.
        tvDispatchUp.setText(String.format(getString(R.string.dis_car_up_desc), String.valueOf(bean.getRule().getFast_elec_dispatch_mileage().getMile_max())));
        tvDispatchUpPrice.setText(String.format(getString(R.string.dis_3k_value), String.valueOf(bean.getRule().getFast_elec_dispatch_mileage().getMile_rate())));
        tvDispatchLow.setText(String.format(getString(R.string.dis_car_low_desc), String.valueOf(bean.getRule().getFast_dispatch_distance().getMile_range().getMin()), String.valueOf(bean.getRule().getFast_dispatch_distance().getMile_range().getMax())));
        tvDispatchLowPrice.setText(String.format(getString(R.string.dis_3k_value), String.valueOf(bean.getRule().getFast_dispatch_distance().getMile_rate())));

        tvDispatchRule.setText(R.string.dispatch_fee_rule);

        // The Chinese-language check shows rmb2 and hides rmb1; otherwise the reverse.
        if (app.isChLanguage()) {
            rmb1.setVisibility(View.GONE);
            rmb2.setVisibility(View.VISIBLE);
        } else {
            rmb1.setVisibility(View.VISIBLE);
            rmb2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen. Only the menu icon has this activity as its listener.
        finish();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
