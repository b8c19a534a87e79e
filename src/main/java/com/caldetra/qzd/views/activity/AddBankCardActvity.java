/*
 * Runs the bank-card binding screen, with the holder name prefilled from the logged-in user's
 * detail. Requesting a code validates the card number and phone, remembers both, and asks the
 * presenter for a verify code. onVerifyCode stores the returned code and starts a 60-second
 * countdown on the request button. Binding goes ahead only if the card, the phone and the typed
 * code all still equal the values remembered at request time. The presenter then binds the card,
 * and onBandCard opens the card manager list.
 */
package com.caldetra.qzd.views.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.presenter.contact.AddCardContact;
import com.caldetra.qzd.presenter.presenter.AddCardPresenter;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.utils.CheckIdCard;
import com.cynelor.library.utils.ScreenUtils;

public class AddBankCardActvity extends AbsLoginActivity<AddCardContact.presenter> implements AddCardContact.view {


    /**
     * Card number accepted when the code was last requested; binding compares the field against
     * it.
     */
    String bankCard;
    String phoneNumber;

    EditText etName;
    TextView tvCheckCode;
    EditText etBankCard;
    EditText etPhoneNo;
    EditText etVertifyCode;

    /**
     * Code received from the presenter, kept as text so it can be compared with the typed code.
     */
    String checkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard);
        setHead(R.id.rl_head);
        etName = (EditText) findViewById(R.id.et_name);
        tvCheckCode = (TextView) findViewById(R.id.tv_get_vitify_code);
        etBankCard = (EditText) findViewById(R.id.et_bank_card);
        etPhoneNo = (EditText) findViewById(R.id.regist_phone_no);
        etVertifyCode = (EditText) findViewById(R.id.et_vertify_code);
        tvCheckCode.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_bind_card).setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        // The name is read-only and comes from app.getUserDetail().
        etName.setEnabled(false);
        etName.setText(app.getUserDetail().getName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_bind_card:
                // Until a code has been requested bankCard is null, so equals fails and binding is
                // refused.
                if (!etBankCard.getText().toString().equals(bankCard)) {
                    ToastUtil.showMessage(getString(R.string.before_send_bankcard_not_same));
                    return;
                }
                if (!etPhoneNo.getText().toString().equals(phoneNumber)) {
                    ToastUtil.showMessage(getString(R.string.before_send_phone_not_same));
                    return;
                }
                if (!etVertifyCode.getText().toString().equals(checkCode)) {
                    ToastUtil.showMessage(getString(R.string.vertify_error));
                    return;
                }
                presenter.bindCard(bankCard, phoneNumber, etVertifyCode.getText().toString());
                break;
            case R.id.tv_get_vitify_code:
                String bankCardNo = etBankCard.getText().toString();
                if (bankCardNo.length() == 0 || (!CheckIdCard.checkBankCardValidate(bankCardNo))) {
                    ToastUtil.showMessage(getString(R.string.input_bankcard_err));
                    return;
                }
                // Stored before the phone check, so a rejected phone still updates the remembered
                // card.
                bankCard = bankCardNo;
                // This local shadows the field; the field is set only after validation passes.
                String phoneNumber = etPhoneNo.getText().toString();
                if (!TelNumMatch.isValidPhoneNumber(phoneNumber)) {
                    ToastUtil.showMessage(getString(R.string.phone_style_error));
                    return;
                }
                // Loading is hidden again in onVerifyCode or onErrorCode.
                ToastUtil.showLoading(this);
                this.phoneNumber = phoneNumber;
                presenter.getVerifyCode(phoneNumber);
                break;
        }
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public AddCardContact.presenter initPresenter() {
        return new AddCardPresenter(this);
    }


    @Override
    public void onVerifyCode(int code) {
        ToastUtil.hideLoading();
        this.checkCode = String.valueOf(code);
        // Starts the countdown. The handler decrements before displaying, so the button shows 59
        // down to 0 and is restored on the next tick.
        timeCount = 60;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onBandCard() {
        startActivity(new Intent(this, BankCardListManagerActivity.class));
    }

    int timeCount = 0;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed())
                return;
            if (timeCount > 0) {
                tvCheckCode.setClickable(false);
                timeCount--;
                tvCheckCode.setText(String.format(getString(R.string.unit_secend), String.valueOf(timeCount)));
                tvCheckCode.setBackgroundResource(R.drawable.bg_black_c10_r17);
                tvCheckCode.setTextColor(ScreenUtils.getColorById(R.color.BLACK_C5));
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                tvCheckCode.setClickable(true);
                tvCheckCode.setBackgroundResource(R.drawable.bg_blue_c5_r17);
                tvCheckCode.setTextColor(ScreenUtils.getColorById(R.color.WHITE));
                tvCheckCode.setText(R.string.get_vertify_code);
            }
        }
    };

    @Override
    public void onErrorCode(int code, String message) {
        ToastUtil.hideLoading();
        // Verify-code failures map message through showError. Bind failures use the mapped code
        // text, or the generic bind error as fallback. Any other code shows nothing, but loading
        // is still hidden.
        if (code == Field.RetCode_VerifyCode)
            ToastUtil.showError(message);
        else if (code == Field.RetCode_BindBankCard) {
            ToastUtil.showMessage(message, getString(R.string.bind_car_err));
        }
    }
}
