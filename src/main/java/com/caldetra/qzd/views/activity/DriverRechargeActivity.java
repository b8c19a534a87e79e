/*
 * Lets a driver pick a recharge amount, pay for it, and see the refreshed balance. The three
 * preset checkboxes and the custom-amount field behave as one radio group through update, which
 * tracks the single selected view in selectView and its amount in price. Tapping the recharge
 * button opens CastPayDialog, and the chosen pay type goes to the presenter. onPayRecharge then
 * hands the returned order to WXPayUtils or AliPayUtils. A successful payment, reported by the
 * AliPayUtils callback or by a paycode extra in onNewIntent, reloads the balance through
 * getDriverInfoCenter.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverInfoBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.presenter.contact.DriverRechargeContact;
import com.caldetra.qzd.presenter.presenter.DriverRechargePresenter;
import com.caldetra.qzd.utils.AliPayUtils;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.WXPayUtils;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.CastPayDialog;

public class DriverRechargeActivity extends AbsLoginActivity<DriverRechargeContact.presenter>
        implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener, DriverRechargeContact.view {

    TextView tvRecharge;

    CheckBox checkBox50, checkBox100, checkBox200;
    View[] views;
    EditText editTextOther;
    TextView lastMoney;
    /**
     * Holds the last amount typed into the custom field, kept while another option is selected so
     * it can be restored later; -1 means nothing has been typed.
     */
    int otherDef = -1;
    /**
     * Holds the amount sent to the presenter; it is -1 while the custom field is selected but
     * empty.
     */
    int price = -1;
    /**
     * Holds the current selection, which is one of the three checkboxes or editTextOther, or null
     * before the first selection.
     */
    View selectView;

    CastPayDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        lastMoney = (TextView) findViewById(R.id.tv_last_money);
        checkBox50 = (CheckBox) findViewById(R.id.money50);
        checkBox100 = (CheckBox) findViewById(R.id.money100);
        checkBox200 = (CheckBox) findViewById(R.id.money200);
        editTextOther = (EditText) findViewById(R.id.moneyother);
        views = new View[] { checkBox50, checkBox100, checkBox200, editTextOther };

        tvRecharge.setOnClickListener(this);
        checkBox50.setOnCheckedChangeListener(this);
        checkBox100.setOnCheckedChangeListener(this);
        checkBox200.setOnCheckedChangeListener(this);
        editTextOther.setOnFocusChangeListener(this);
        editTextOther.addTextChangedListener(this);

        checkBox50.setText(String.format(getString(R.string.unit_rmb1), String.valueOf(50)));
        checkBox100.setText(String.format(getString(R.string.unit_rmb1), String.valueOf(100)));
        checkBox200.setText(String.format(getString(R.string.unit_rmb1), String.valueOf(200)));

        // Shows the balance from the caller's JSON extra right away; if parsing yields null, the
        // label stays unchanged until onDriverInfoCenter fills it.
        DriverInfoBean bean = JSON.parseObject(getIntent().getStringExtra("data"), DriverInfoBean.class);
        if (bean != null) {
            lastMoney.setText(String.format(getString(R.string.money_pakage_blance), bean.getMount()));
        }
        // Runs the selection logic directly, so the 50 option is selected and price holds its tag
        // value before any tap.
        onCheckedChanged(checkBox50, true);
        presenter.getDriverInfoCenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_recharge:
                // Charges nothing when there is no selection or the amount is zero.
                if (selectView == null) {
                    return;
                }
                if (price == 0) {
                    return;
                }
                dialog = new CastPayDialog();
                dialog.setPrice(price)
                        .showPayQZD(false)
                        .setTitle(getString(R.string.recharge_to_qzd1))
                        .setLisener(new CastPayDialog.OnSelectLisener() {
                    @Override public void onSelect(int payType) {
                        // Leaves the loading indicator up until onPayRecharge or onErrorCode hides
                        // it.
                        ToastUtil.showLoading(DriverRechargeActivity.this);
                        presenter.recharge(price, payType, 4);
                    }

                    @Override public void onCancel() {
                    }
                });
                dialog.show(getSupportFragmentManager(), "CastPayDialog");

                break;
        }
    }

    @Override public void onOutLogin() {
        finish();
    }

    @Override public void onLogin() {
    }

    @Override public DriverRechargeContact.presenter initPresenter() {
        return new DriverRechargePresenter(this);
    }

    /**
     * Ignores unchecks, because update itself unchecks the previous box, which calls back here
     * with false, and that must not start a second selection.
     */
    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        update(compoundButton);
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Counts only user edits. update clears focus before emptying the field, so its own
     * setText("") returns early here and otherDef keeps the typed amount. Example: typing 80 sets
     * price and otherDef to 80; choosing a preset empties the field but otherDef stays 80;
     * focusing the field again restores 80 as both price and text.
     */
    @Override public void afterTextChanged(Editable editable) {
        if (!editTextOther.hasFocus()) {
            return;
        }
        String text = editable.toString().trim();
        if (text.equals("")) {
            otherDef = -1;
            price = -1;
            tvRecharge.setClickable(false);
        } else {
            price = Integer.parseInt(text);
            otherDef = Integer.parseInt(text);
            tvRecharge.setClickable(true);
        }
    }

    /**
     * Makes view the single selection. The previous checkbox is unchecked and re-enabled so it can
     * be chosen again. The new checkbox is disabled so tapping it cannot uncheck it and leave
     * nothing selected, and its tag string, parsed as an integer, becomes price. Selecting the
     * custom field restores otherDef, or sets price to -1 and makes the button unclickable when
     * nothing was typed.
     */
    private void update(View view) {
        if (selectView != null) {
            if (selectView instanceof CheckBox) {
                CheckBox cb = (CheckBox) selectView;
                cb.setChecked(false);
                cb.setEnabled(true);
                cb.setClickable(true);
            } else if (selectView instanceof EditText) {
                EditText ed = (EditText) selectView;
                ed.clearFocus();
                ed.setText("");
                tvRecharge.setClickable(true);
            }
        }
        selectView = view;
        if (selectView instanceof CheckBox) {
            CheckBox cb = (CheckBox) selectView;
            cb.setEnabled(false);
            cb.setClickable(false);
            price = Integer.parseInt(cb.getTag().toString());
        } else if (selectView instanceof EditText) {
            EditText ed = (EditText) selectView;
            if (otherDef != -1) {
                tvRecharge.setClickable(true);
                price = otherDef;
                ed.setText(String.valueOf(otherDef));
            } else {
                price = -1;
                tvRecharge.setClickable(false);
            }
        }
    }

    /**
     * Selects the custom field only when it gains focus; losing focus is handled by whichever
     * option takes over.
     */
    @Override public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        update(view);
    }

    @Override public void onDriverInfoCenter(String data) {
        ToastUtil.hideLoading();
        // Writes the fresh JSON back into the intent, so the data extra stays in step with the
        // displayed balance.
        getIntent().putExtra("data", data);
        DriverInfoBean bean = JSON.parseObject(data, DriverInfoBean.class);
        lastMoney.setText(String.format(getString(R.string.money_pakage_blance), bean.getMount()));
    }

    @Override public void onErrorCode(int code, String msg) {
        ToastUtil.showMessage(getString(R.string.http_fail));
        ToastUtil.hideLoading();
    }

    /**
     * Uses dismissAllowingStateLoss because payment results can arrive after the activity has
     * saved its state, when a plain dismiss would throw; clearing the field makes later calls do
     * nothing.
     */
    private void hidePayDialog() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    @Override public void onPayRecharge(int payType, int type, String orderId, WechatPayBean wechatBean) {
        ToastUtil.hideLoading();
        hidePayDialog();
        // Builds the request for payType 1 from the server-supplied fields of wechatBean, and its
        // outcome is read in onNewIntent. Any other pay type starts AliPayUtils with orderId and
        // reports through its callbacks.
        if (payType == 1) {
            App.payAcvity = DriverRechargeActivity.class;
            new WXPayUtils.WXPayBuilder().setAppId(wechatBean.getAppid())
                    .setPartnerId(wechatBean.getPartnerid())
                    .setPrepayId(wechatBean.getPrepayid())
                    .setPackageValue("Sign=WXPay")
                    .setNonceStr(wechatBean.getNoncestr())
                    .setTimeStamp(wechatBean.getTimestamp())
                    .setSign(wechatBean.getSign())
                    .build()
                    .toWXPayNotSign(this);
        } else {
            AliPayUtils aliPayUtils = new AliPayUtils(this, new AliPayUtils.OnPayLisener() {
                @Override public void onPaySuccess() {
                    hidePayDialog();
                    ToastUtil.showLoading(DriverRechargeActivity.this);
                    ToastUtil.showRechargeSuccess();
                    // Reloads the balance on success; onDriverInfoCenter then hides the loading
                    // indicator shown just above.
                    presenter.getDriverInfoCenter();
                }

                @Override public void onPayFail() {
                    hidePayDialog();
                    ToastUtil.showRechargeFailt();
                }
            });
            aliPayUtils.startPay(orderId);
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Treats a missing paycode extra as a failure.
        int code = intent.getIntExtra("paycode", Field.PayCode_Fail);
        if (code == Field.PayCode_Success) {
            hidePayDialog();
            ToastUtil.showLoading(this);
            ToastUtil.showRechargeSuccess();
            presenter.getDriverInfoCenter();
        } else {
            hidePayDialog();
            ToastUtil.showRechargeFailt();
        }
    }
}
