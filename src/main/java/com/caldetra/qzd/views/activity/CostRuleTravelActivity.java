/*
 * Shows a travel fare breakdown built entirely from float extras written by startLanucher. The
 * expected price is colored by whether the viewer is a driver. Four tier rows use fixed rates
 * rather than intent data.
 */
package com.caldetra.qzd.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.mvpbase.BasePresenter;

public class CostRuleTravelActivity extends AbsLoginActivity {
    TextView tvDisCostTitle//时距费用说明
            ,
            tvDisCostValue//时距费用值
            ,
            tvExpectPrice,//预期价格
            tvBaseCost,
            tvUnitBo,
            tvUnitCh,
            tvBaseCost1,//起步价
            tvOtherCost;//其他费用

    /**
     * Extra keys do not all match parameter names: price goes under "price" and is shown as the
     * expected price, while expect goes under "total" and fills the distance-cost value.
     */
    public static void startLanucher(Context context, float baseCost, float disCost, float favourable, float price, float expect, boolean isDriver) {
        Intent intent = new Intent(context, CostRuleTravelActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("total", expect);
        intent.putExtra("baseCost", baseCost);
        intent.putExtra("distance", disCost);
        intent.putExtra("isDriver", isDriver);
        intent.putExtra("favourable", favourable);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_rule);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        tvUnitBo = findViewById(R.id.tv_bo);
        tvUnitCh = findViewById(R.id.tv_ch);

        // Hides one of the two unit labels, so only the label matching the app language remains.
        if (app.isChLanguage()) {
            tvUnitBo.setVisibility(View.GONE);
        } else {
            tvUnitCh.setVisibility(View.GONE);
        }

        tvBaseCost = findViewById(R.id.tv_base_cost);
        tvOtherCost = findViewById(R.id.tv_other_cost);
        tvBaseCost1 = findViewById(R.id.tv_base_cost1);
        tvExpectPrice = findViewById(R.id.tv_expect_price);
        tvDisCostTitle = findViewById(R.id.tv_dis_cost_title);
        tvDisCostValue = findViewById(R.id.tv_dis_cost_value);

        Intent intent = getIntent();
        boolean isDriver = intent.getBooleanExtra("isDriver", false);
        // A missing "isDriver" extra defaults to false, which gives the ORANGE color.
        tvExpectPrice.setTextColor(getResources().getColor(isDriver ? R.color.BLUE_C5 : R.color.ORANGE));

        // Missing float extras default to 0, so an absent value still renders through the
        // formatter and template rather than failing.
        String bsePrice = String.format(getString(R.string.unit_rmb1), ValueFormat.toRoundFix(1 * intent.getFloatExtra("baseCost", 0), 2));
        tvBaseCost.setText(bsePrice);
        tvBaseCost1.setText(bsePrice);

        String dis = ValueFormat.toRoundFix(intent.getFloatExtra("distance", 0), 2);
        tvDisCostTitle.setText(String.format(getString(R.string.dis_cost_money), dis));
        // The favourable amount is shown in the other-cost row using the plus_other_cost template.
        tvOtherCost.setText(String.format(getString(R.string.plus_other_cost), ValueFormat.toRoundFix(1 * intent.getFloatExtra("favourable", 0), 2)));
        tvExpectPrice.setText(ValueFormat.toRoundFix(1 * intent.getFloatExtra("price", 0), 2));
        tvDisCostValue.setText(String.format(getString(R.string.unit_rmb1), ValueFormat.toRoundFix(1 * intent.getFloatExtra("total", 0), 2)));

        // The four tier rows show the constants 1, 0.6, 0.44 and 0.4. They never change with the
        // intent.
        TextView tvItem1 = findViewById(R.id.tv_item1);
        tvItem1.setText(String.format(getString(R.string.dis_3k_value), ValueFormat.toRoundFix(1f, 2)));
        TextView tvItem2 = findViewById(R.id.tv_item2);
        tvItem2.setText(String.format(getString(R.string.dis_100k_value), ValueFormat.toRoundFix(0.6f, 2)));
        TextView tvItem3 = findViewById(R.id.tv_item3);
        tvItem3.setText(String.format(getString(R.string.dis_300k_value), ValueFormat.toRoundFix(0.44f, 2)));
        TextView tvItem4 = findViewById(R.id.tv_item4);
        tvItem4.setText(String.format(getString(R.string.dis_300k_plus_value), ValueFormat.toRoundFix(0.4f, 2)));
    }

    @Override
    public void onClick(View v) {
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
