/*
 * Second step of adding a card: receives the card number as the "data" extra, requests a verify
 * code for a phone, then binds card and phone with the typed code. The phone that requested the
 * code is kept in startPhone, and the code returned by the presenter in vertiCode. Adding is
 * refused unless the current phone and the typed code match them. While a code is pending, a
 * handler counts the button text down from 59 to 00, one step per second, and a successful bind
 * opens WithDrawCashActivity.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.presenter.contact.AddCardContact;
import com.caldetra.qzd.presenter.presenter.AddCardPresenter;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;

public class AddCardSecendStepActivity extends BaseActivity<AddCardContact.presenter> implements AddCardContact.view {

    String bankCard;
    EditText tvPhone;
    EditText tvCashValue;
    TextView tvVerticode;
    /**
     * Phone at the moment the code was requested; null until then, so adding is refused before any
     * request.
     */
    String startPhone;
    /**
     * Numeric code delivered by onVerifyCode.
     */
    int vertiCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bankcard_secend);
        setHead(R.id.rl_head);
        tvPhone = (EditText) findViewById(R.id.tv_phone);
        tvCashValue = (EditText) findViewById(R.id.tv_cash_value);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        tvVerticode = (TextView) findViewById(R.id.tv_get_vitify_code);
        findViewById(R.id.tv_get_vitify_code).setOnClickListener(this);
        bankCard = getIntent().getStringExtra("data");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_add:
                String phone = tvPhone.getText().toString();
                if (!phone.equals(startPhone)) {
                    ToastUtil.showMessage(getString(R.string.before_send_phone_not_same));
                    return;
                }
                // A blank or non-numeric entry stays -1 for the comparison below.
                int code = -1;
                try {
                    code = Integer.parseInt(tvCashValue.getText().toString());
                } catch (Exception e) {
                }
                // Compared as integers, so leading zeros are ignored; e.g. "0123" matches 123,
                // while bindCard still receives the raw text.
                if (code != vertiCode) {
                    ToastUtil.showMessage(getString(R.string.vertify_error));
                    return;
                }
                presenter.bindCard(bankCard, startPhone, tvCashValue.getText().toString());
                break;
            case R.id.tv_get_vitify_code:
                // Stored before validation, so an invalid phone also replaces the phone used by
                // the add check.
                startPhone = tvPhone.getText().toString();
                if (!TelNumMatch.isValidPhoneNumber(startPhone)) {
                    ToastUtil.showMessage(getString(R.string.phone_style_error));
                    return;
                }
                presenter.getVerifyCode(startPhone);
                break;
        }
    }


    @Override
    public AddCardContact.presenter initPresenter() {
        return new AddCardPresenter(this);
    }

    /**
     * Seconds left; -1 before any request, and any value <= 0 restores the button.
     */
    int count = -1;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed())
                return;
            // With count at 60 the first tick shows "59"; at count 1 it shows "00", and the next
            // tick restores the button.
            if (count <= 0) {
                tvVerticode.setClickable(true);
                tvVerticode.setText(R.string.get_vertify_code);
                tvVerticode.setBackgroundResource(R.drawable.bg_blue_c5_r8);
                return;
            }
            count--;
            // NumberFix pads single digits, e.g. 5 is shown as "05".
            tvVerticode.setText(ValueFormat.NumberFix(count, 2));
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    @Override
    public void onVerifyCode(int code) {
        this.vertiCode = code;
        tvVerticode.setClickable(false);
        tvVerticode.setBackgroundResource(R.drawable.bg_back_05_r8);
        count = 60;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onBandCard() {
        startActivity(new Intent(this, WithDrawCashActivity.class));
    }

    @Override
    public void onErrorCode(int code, String message) {
        // A numeric message is mapped through HttpBean.getCodeString. If parsing fails, bind and
        // verify-code errors fall back to the bind-failure string, and any other code shows
        // message unchanged.
        String msg = message;
        try {
            msg = HttpBean.getCodeString(Integer.parseInt(message));
        } catch (Exception e) {
            if (code == Field.RetCode_BindBankCard) {
                msg = getString(R.string.bind_car_err);
            } else if (code == Field.RetCode_VerifyCode) {
                msg = getString(R.string.bind_car_err);
            }
        }
        ToastUtil.showMessage(msg);
    }
}
