/*
 * Driver's personal center: it shows avatar, name, star rating, trip count and balance, and links
 * to authentication, a support call, trip history, balance detail and withdrawal. Each onResume
 * asks the presenter for the info-center JSON. onDriverInfoCenter stores that raw JSON back into
 * this activity's own intent under "data" and fills the views from it. The balance-detail and
 * withdrawal buttons forward that stored string. Until the first response arrives, they pass
 * whatever the launching intent held, or null.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverInfoBean;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.presenter.contact.DriverTravelContact;
import com.caldetra.qzd.presenter.presenter.DriverTravelPresenter;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.glide.GlideCircleTransform;

import java.util.List;

public class DriverInfoCenterActivity extends AbsLoginActivity<DriverTravelContact.presenter> implements DriverTravelContact.view {


    ImageView ivHead;
    TextView tvName, tvStarLevel, tvOrderCount, tvOrderPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_center);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.line3).setOnClickListener(this);
        findViewById(R.id.line4).setOnClickListener(this);
        findViewById(R.id.rl_service).setOnClickListener(this);
        findViewById(R.id.rl_auth_arrow).setOnClickListener(this);
        findViewById(R.id.tv_cost_money).setOnClickListener(this);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStarLevel = (TextView) findViewById(R.id.tv_star_level);
        tvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        tvOrderPrice = (TextView) findViewById(R.id.tv_blance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, so figures refresh after returning from withdrawal, history or
        // authentication screens.
        presenter.getDriverInfoCenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.rl_auth_arrow://司机认证
                startActivity(new Intent(this, DriverAuthActivity.class));
                break;
            case R.id.rl_service://客服帮助
                //直接打电话
                TelNumMatch.call(this, getString(R.string.service_phone));
                break;
            case R.id.line3://行程历史
                Intent intent = new Intent(this, OrderHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.line4://余额明细
                intent = new Intent(this, BlanceDetailActivity.class);
                // Forwards the JSON saved by onDriverInfoCenter rather than fetching it again; the
                // detail screen gets the same snapshot the views show.
                String data = getIntent().getStringExtra("data");
                intent.putExtra("data", data);
                startActivity(intent);
                break;
            case R.id.tv_cost_money:
                //提现
                data = getIntent().getStringExtra("data");
                intent = new Intent(this, WithDrawCashActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
                break;
        }
    }

    @Override
    public DriverTravelContact.presenter initPresenter() {
        return new DriverTravelPresenter(this);
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void onGetSelfTravelOrder(List<DriverTravelOrderBean> result) {
    }

    @Override
    public void onGetStation(List<StationBean> result) {
    }

    @Override
    public void onDriverInfoCenter(String json) {
        // Saving the raw JSON in the intent is what lets the line4 and tv_cost_money buttons
        // forward it later without another request.
        getIntent().putExtra("data", json);
        DriverInfoBean bean = JSON.parseObject(json, DriverInfoBean.class);
        Glide.with(DriverInfoCenterActivity.this).load(bean.getHead())
                .placeholder(R.mipmap.touxiang)
                .error(R.mipmap.headportrait1)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(DriverInfoCenterActivity.this)})
                .into(ivHead);
        String name = "";
        // A null or empty name shows a fixed placeholder text instead of a blank field.
        if (bean.getName() == null || bean.getName().equals("")) {
            name = "无姓名";
        } else {
            name = bean.getName();
        }
        tvName.setText(name);

        String starNum = String.format(getString(R.string.star_level1), String.valueOf(bean.getStar()));
        tvStarLevel.setText(starNum);

        // Trip count is shown as the raw number followed by the unit_order string.
        tvOrderCount.setText(bean.getNum_travel() + getString(R.string.unit_order));
        // The balance arrives as a string, is parsed to double and is formatted to two decimals.
        // An empty or non-numeric value makes parseDouble throw NumberFormatException.
        tvOrderPrice.setText(String.format(getString(R.string.unit_rmb1), ValueFormat.toRoundFix(Double.parseDouble(bean.getMount()), 2)));
    }

    @Override
    public void onErrorCode(int code, String message) {
    }
}
