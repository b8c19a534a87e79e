/*
 * Wallet screen that shows the user's frozen money, as fetched by presenter.getDetail, and leads
 * to the invoice history, withdrawal and recharge screens. The detail is requested in onCreate and
 * again in every onResume. That refreshes the amount after returning from recharge or withdrawal,
 * and it means the first launch sends two requests.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.presenter.contact.RechargeContact;
import com.caldetra.qzd.presenter.presenter.RechargePresenter;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.utils.ScreenUtils;

public class MoneyPakageActivity extends AbsLoginActivity<RechargePresenter> implements RechargeContact.view{
    TextView tvMoney;
    TextView tvRecharge;
    /**
     * Latest detail from onGetDetail; whatever it holds when the withdrawal button is tapped is
     * what gets forwarded.
     */
    UserDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pakage_money);
        setHead(R.id.rl_head);
        ScreenUtils.fullScreen(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_msg).setOnClickListener(this);
        findViewById(R.id.tv_cost).setOnClickListener(this);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        tvRecharge.setOnClickListener(this);
        presenter.getDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_menu:
                this.finish();
                break;
            case R.id.tv_msg:
                // Builds the invoice URL from the Invoice base and the user id. Only when the app
                // language is not Chinese is an extra lang=tibete parameter added; for example,
                // user 42 in the other language gives "...?userid=42&lang=tibete".
                LoadWebActivity.startUrl(this,Contact.Invoice+"?userid="+app.getUserDetail().getUserid()+(app.isChLanguage()?"":"&lang=tibete"),getString(R.string.invoice_order),getString(R.string.apply_bill_history),BillHistoryActivity.class);
                break;
            case R.id.tv_cost:
                // The withdrawal screen receives the detail as JSON under "data" and the fixed
                // integer 2 under "data1".
                String info = JSON.toJSONString(detailBean);
                Intent intent = new Intent(this,WithDrawCashActivity.class);
                intent.putExtra("data",info);
                intent.putExtra("data1",2);
                startActivity(intent);
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(this,RechargeActivity.class));
                break;
        }
    }

    @Override
    public RechargePresenter initPresenter() {
        return new RechargePresenter(this);
    }

    @Override
    public void onGetDetail(UserDetailBean bean) {
        this.detailBean=bean;
        // Shows freeze_money rounded to two decimals.
        tvMoney.setText(ValueFormat.toRoundFix(bean.getFreeze_money(),2));
    }

    @Override
    public void onErrorCode(int errCode, String err) {
        // Server error text is shown as is.
        ToastUtil.showError(err);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.getDetail();
    }

    @Override
    public void onOutLogin() {
        finish();
    }
    @Override
    public void onAlipay(String orderInfo) {

    }

    @Override
    public void onWechat(WechatPayBean bean) {

    }
    @Override
    public void onLogin() {

    }
}
