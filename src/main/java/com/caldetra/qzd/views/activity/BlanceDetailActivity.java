/*
 * Shows the driver's balance and links to the recharge and withdrawal screens. On every resume the
 * presenter is asked for driver info. onDriverInfoCenter stores the returned JSON string back into
 * this activity's intent under "data" and shows the mount field. The recharge and withdraw buttons
 * forward that stored string, so those screens get the most recently fetched info.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverInfoBean;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.presenter.contact.DriverTravelContact;
import com.caldetra.qzd.presenter.presenter.DriverTravelPresenter;
import com.caldetra.qzd.utils.ValueFormat;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;

import java.util.List;

public class BlanceDetailActivity extends BaseActivity<DriverTravelContact.presenter> implements DriverTravelContact.view {
    TextView tvBlance;

    EditText etCashValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blance_detail);
        setHead(R.id.rl_head);
        tvBlance = (TextView) findViewById(R.id.tv_blance);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_cost_money).setOnClickListener(this);
        findViewById(R.id.tv_recharge_money).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the balance after returning from recharging or
        // withdrawing.
        presenter.getDriverInfoCenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_recharge_money:
                Intent intent = new Intent(this, DriverRechargeActivity.class);
                // The info forwarded here is whatever onDriverInfoCenter last stored. Before the
                // first answer, it is the extra this activity was started with.
                String info = getIntent().getStringExtra("data");
                intent.putExtra("data", info);
                startActivity(intent);

                break;
            case R.id.tv_cost_money:
                String withdrawInfo = getIntent().getStringExtra("data");
                Intent withdrawIntent = new Intent(this, WithDrawCashActivity.class);
                withdrawIntent.putExtra("data", withdrawInfo);
                startActivity(withdrawIntent);
                break;
        }

    }

    @Override
    public void onDriverInfoCenter(String info) {
        // Writing into this activity's own intent is how the latest info reaches the button
        // handlers in onClick.
        getIntent().putExtra("data", info);
        DriverInfoBean bean = JSON.parseObject(info, DriverInfoBean.class);
        // The mount text is parsed to a double, and the 2 asks ValueFormat.toRoundFix for two
        // decimal places.
        tvBlance.setText(ValueFormat.toRoundFix(Double.parseDouble(bean.getMount()), 2));
    }

    @Override
    public DriverTravelContact.presenter initPresenter() {
        return new DriverTravelPresenter(this);
    }

    @Override
    public void onErrorCode(int code, String info) {

    }

    @Override
    public void onGetStation(List<StationBean> beans) {

    }

    @Override
    public void onGetSelfTravelOrder(List<DriverTravelOrderBean> orders) {

    }
}
