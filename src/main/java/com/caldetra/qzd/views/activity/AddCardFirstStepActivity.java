/*
 * First step of adding a card: shows the driver's name, parsed from the "data" JSON extra, and
 * takes a card number. A number that passes the length check and CheckIdCard is sent as the "data"
 * extra to AddCardSecendStepActivity. This step has no presenter.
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
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.utils.CheckIdCard;

public class AddCardFirstStepActivity extends AbsLoginActivity {


    TextView tvName;
    EditText tvCashValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard_first);
        setHead(R.id.rl_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCashValue = (EditText) findViewById(R.id.tv_cash_value);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_next_step).setOnClickListener(this);
        String data = getIntent().getStringExtra("data");
        // The caller must supply DriverInfoBean JSON under "data"; the name is read straight from
        // the parsed bean.
        DriverInfoBean bean = JSON.parseObject(data, DriverInfoBean.class);
        tvName.setText(bean.getName());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_next_step:
                String cardNo = tvCashValue.getText().toString();
                // Numbers shorter than 16 characters are rejected before CheckIdCard runs.
                if (cardNo.length() < 16 || !CheckIdCard.checkBankCardValidate(cardNo)) {
                    ToastUtil.showMessage(getString(R.string.input_bankcard_err));
                    return;
                }
                Intent intent = new Intent(this, AddCardSecendStepActivity.class);
                intent.putExtra("data", cardNo);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns no presenter, since this step makes no network calls.
     */
    @Override
    public BasePresenter initPresenter() {
        return null;
    }


    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {

    }
}
