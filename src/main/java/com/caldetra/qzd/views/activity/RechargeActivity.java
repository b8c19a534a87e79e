/*
 * Lets the user top up the account balance by picking one of three preset amounts or typing one,
 * then paying through WeChat or Alipay. The three CheckBoxes and the EditText act as one
 * single-choice group: their checked and focus events all go through update, which keeps
 * selectView, price and otherDef in step and sets whether tv_recharge can be clicked. Pressing
 * tv_recharge opens a CastPayDialog, and the choice made there sends a presenter request. The
 * presenter answers through onWechat, onAlipay or onErrorCode. A finished payment reloads the
 * balance with presenter.getDetail, and onGetDetail shows it.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.presenter.contact.RechargeContact;
import com.caldetra.qzd.presenter.presenter.RechargePresenter;
import com.caldetra.qzd.utils.AliPayUtils;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.utils.WXPayUtils;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.CastPayDialog;

public class RechargeActivity extends AbsLoginActivity<RechargeContact.presenter> implements CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, TextWatcher, RechargeContact.view {

    CastPayDialog dialog;
    CheckBox money100;
    CheckBox money200;
    CheckBox money50;
    EditText moneyOther;
    TextView tvBlanceTip;
    TextView tvRecharge;
    View[] views;
    /**
     * Last amount typed into moneyOther, or -1 when none; it is put back into the field when the
     * field regains focus.
     */
    int otherDef = -1;
    /**
     * Amount sent with the payment request; -1 means no valid amount is chosen.
     */
    int price = -1;
    /**
     * The currently chosen input among the three CheckBoxes and moneyOther; null only before the
     * default selection.
     */
    View selectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge);
        setHead(R.id.rl_head);
        tvBlanceTip = (TextView) findViewById(R.id.tv_blance_tip);
        money50 = (CheckBox) findViewById(R.id.money50);
        money100 = (CheckBox) findViewById(R.id.money100);
        money200 = (CheckBox) findViewById(R.id.money200);
        moneyOther = (EditText) findViewById(R.id.money_other);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
        views = new View[4];
        views[0] = money50;
        views[1] = money100;
        views[2] = money200;
        views[3] = moneyOther;

        money50.setText(String.format(getString(R.string.unit_rmb1), "50"));
        money100.setText(String.format(getString(R.string.unit_rmb1), "100"));
        money200.setText(String.format(getString(R.string.unit_rmb1), "200"));
        money50.setOnCheckedChangeListener(this);
        money100.setOnCheckedChangeListener(this);
        money200.setOnCheckedChangeListener(this);
        moneyOther.setOnFocusChangeListener(this);
        moneyOther.addTextChangedListener(this);

        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        // The balance shows 0 until onGetDetail replaces it with the value from the server.
        tvBlanceTip.setText(String.format(getString(R.string.money_pakage_blance), "0"));
        // 默认选择第一个
        onCheckedChanged(money50, true);

        // The loading indicator stays up until onGetDetail or onErrorCode hides it.
        ToastUtil.showLoading(this);
        presenter.getDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this screen; it opens MoneyPakageActivity, the same as iv_menu.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MoneyPakageActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                startActivity(new Intent(this, MoneyPakageActivity.class));
                break;
            case R.id.tv_recharge:
                if (selectView == null) {
                    return;
                }
                // A price of -1 is kept out by making tvRecharge unclickable, while a typed 0 is
                // stopped here.
                if (price == 0) {
                    return;
                }
                dialog = new CastPayDialog();
                // In the dialog, type 1 requests a WeChat order and type 2 an Alipay order for the
                // current price. The reply arrives in onWechat, onAlipay or onErrorCode.
                dialog.setPrice(price).showPayQZD(false).setTitle(getString(R.string.recharge_to_qzd)).setLisener(new CastPayDialog.OnSelectLisener() {
                    @Override
                    public void onSelect(int type) {
                        ToastUtil.showLoading(RechargeActivity.this);
                        if (type == 1) {
                            presenter.wechat(price, getString(R.string.recharge));
                        } else if (type == 2) {
                            presenter.alipay(price, getString(R.string.recharge));
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(getSupportFragmentManager(), CastPayDialog.class.getSimpleName());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Unchecking is ignored, so the setChecked(false) issued by update on the previous box
        // does not re-enter update.
        if (!isChecked) { // 是取消事件则不处理
            return;
        }
        update(compoundButton);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus is ignored, so only a newly focused moneyOther becomes the selection.
        if (!hasFocus) { // 是取消事件则不处理
            return;
        }
        update(view);
    }

    /**
     * First undoes the previous choice, then marks v as chosen and derives price from it. With 50
     * chosen, tapping 100 unchecks and re-enables the 50 box, disables the 100 box so a second tap
     * cannot uncheck it, and reads price from the 100 box's tag.
     */
    private void update(View v) {
        if (selectView != null) {
            if (selectView instanceof CheckBox) { // 恢复UI状态
                CheckBox checkBox = (CheckBox) selectView;
                checkBox.setChecked(false);
                checkBox.setEnabled(true);
                checkBox.setClickable(true);
            } else if (selectView instanceof EditText) {
                EditText edittext = (EditText) selectView;
                // clearFocus runs before setText so afterTextChanged's focus check skips the
                // emptied text, and otherDef keeps the typed amount.
                edittext.clearFocus();
                edittext.setText("");
                tvRecharge.setClickable(true);
            }
        }
        selectView = v;
        if (selectView instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) selectView;
            checkBox.setEnabled(false);
            checkBox.setClickable(false);
            // The amount comes from the view's tag, not from its label, so the tag must hold a
            // whole number.
            price = Integer.parseInt(checkBox.getTag().toString());
        } else if (selectView instanceof EditText) {
            EditText edittext = (EditText) selectView;
            // A previously typed amount is restored. With 30 typed, then 50 chosen, focusing the
            // field again sets the text to "30" and price to 30.
            if (otherDef != -1) {
                tvRecharge.setClickable(true);
                price = otherDef;
                edittext.setText(String.valueOf(otherDef));
            } else {
                price = -1;
                tvRecharge.setClickable(false);
            }
        }
    }

    @Override
    public RechargeContact.presenter initPresenter() {
        return new RechargePresenter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only edits made while the field has focus count; this excludes the clearing done by
        // update.
        if (!moneyOther.hasFocus()) {
            return;
        }
        String text = editable.toString().trim();
        // Empty text clears both amounts and blocks tv_recharge. Otherwise the text must parse as
        // an int, and it becomes both the price and the remembered amount.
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
     * Hands the order string from the presenter to AliPayUtils. On success the pay dialog is
     * closed and the balance is reloaded; on failure the dialog is closed and a failure message is
     * shown.
     */
    @Override
    public void onAlipay(String order) {
        ToastUtil.hideLoading();
        AliPayUtils payUtil = new AliPayUtils(this, new AliPayUtils.OnPayLisener() {
            @Override
            public void onPaySuccess() {
                hidePayDialog();
                ToastUtil.showRechargeSuccess();
                presenter.getDetail();
            }

            @Override
            public void onPayFail() {
                hidePayDialog();
                ToastUtil.showRechargeFailt();
            }
        });
        payUtil.startPay(order);
    }

    @Override
    public void onWechat(WechatPayBean wechatPay) {
        ToastUtil.hideLoading();
        // Records this class in App.payAcvity before the WeChat payment starts. The outcome comes
        // back to onNewIntent as a "paycode" extra.
        App.payAcvity = getClass();
        WXPayUtils utils = new WXPayUtils.WXPayBuilder().setAppId(wechatPay.getAppid())
                .setPartnerId(wechatPay.getPartnerid())
                .setPrepayId(wechatPay.getPrepayid())
                .setPackageValue("Sign=WXPay")
                .setNonceStr(wechatPay.getNoncestr())
                .setTimeStamp(wechatPay.getTimestamp())
                .setSign(wechatPay.getSign())
                .build();
        utils.toWXPayNotSign(this);
    }

    @Override
    public void onGetDetail(UserDetailBean bean) {
        ToastUtil.hideLoading();
        // The balance shown is getFreeze_money, formatted with two decimal places by
        // ValueFormat.toRoundFix.
        String blance = ValueFormat.toRoundFix(bean.getFreeze_money(), 2);
        tvBlanceTip.setText(String.format(getString(R.string.money_pakage_blance), String.valueOf(blance)));
    }

    @Override
    public void onErrorCode(int code, String message) {
        // A failed order (13, WeChat or Alipay) or detail request (3) hides the loading and shows
        // the message.
        ToastUtil.hideLoading();
        ToastUtil.showError(message);
    }

    /**
     * dismissAllowingStateLoss does not throw when the activity state has already been saved.
     * Clearing the field makes a second call do nothing.
     */
    public void hidePayDialog() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "paycode" extra defaults to PayCode_Fail, so it counts as a failed payment.
        int paycode = intent.getIntExtra("paycode", Field.PayCode_Fail);
        if (paycode == Field.PayCode_Success) {
            ToastUtil.showRechargeSuccess();
            ToastUtil.showLoading(this);
            hidePayDialog();
            presenter.getDetail();
        } else {
            hidePayDialog();
            ToastUtil.showRechargeFailt();
        }
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }
}
