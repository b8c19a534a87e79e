/*
 * Second step of changing the account phone number. The user types a new number and asks for a
 * verification code, and the presenter reports that code back through onVerifyCode, which stores
 * it and starts a 60-second countdown on the code button. On submit, the typed code is checked
 * locally against the stored code before presenter.modifyPhone is called. A successful change
 * writes the new number into the cached user detail and login name, then shows a success dialog
 * whose OK button opens the settings screen. Failures arrive through onErrorCode as toasts.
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
import com.caldetra.qzd.model.bean.LoginUserBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.ModifyPhoneContact;
import com.caldetra.qzd.presenter.presenter.ModifyPhonePresenter;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.ModifySuccessDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

public class ModifyPhoneNextActivity extends AbsLoginActivity<ModifyPhoneContact.presenter> implements ModifyPhoneContact.view, BaseDialogFragment.ChoseLisener{
    EditText etPhone;
    EditText etCode;
    TextView tvCode;
    String phone;
    /**
     * Set only when a code is requested, so editing the phone field afterwards does not change
     * what gets submitted or saved.
     */
    String newPhone;
    /**
     * Code reported by the server; it stays -1 until onVerifyCode runs.
     */
    int checkCode = -1;

    /**
     * Seconds left on the countdown; any value at or below zero makes the next tick re-enable the
     * button.
     */
    int count = -1;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (count <= 0) {
                tvCode.setText(R.string.get_vertify_code);
                tvCode.setClickable(true);
                tvCode.setBackgroundResource(R.drawable.bg_orange_r8);
            } else {
                count--;
                tvCode.setClickable(false);
                tvCode.setBackgroundResource(R.drawable.bg_blackstatusa8_r8);
                tvCode.setText(String.format(getString(R.string.unit_secend), ValueFormat.NumberFix(count, 2)));
                // Uses what = 1, the same code that onDestroy removes.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_next);
        ScreenUtils.fullScreen(this);
        setHead(R.id.rl_head);
        etPhone = (EditText) findViewById(R.id.tv_phone);
        etCode = (EditText) findViewById(R.id.t_check_code);
        tvCode = (TextView) findViewById(R.id.tv_get_vitify_code);
        tvCode.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_modify).setOnClickListener(this);
        phone = app.getUserDetail().getPhone();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                this.finish();
                break;
            case R.id.tv_get_vitify_code:
                //获取验证码
                newPhone = etPhone.getText().toString();
                // Rejecting the current number comes before the format check, so that case gets
                // its own message.
                if (newPhone.equals(app.getUserDetail().getPhone())) {
                    ToastUtil.showMessage(getString(R.string.phone_be_used));
                } else if (!TelNumMatch.isValidPhoneNumber(newPhone)) {
                    ToastUtil.showMessage(getString(R.string.phone_style_error));
                } else {
                    // The result comes back through onVerifyCode or onErrorCode.
                    presenter.getVerifyCode(newPhone);
                }
                break;
            case R.id.tv_modify:
                String check = etCode.getText().toString();
                // The empty check runs first, so parseInt never sees an empty string; before any
                // code has arrived, the entered value is compared with -1.
                if (check.equals("") || Integer.parseInt(check) != checkCode) {
                    ToastUtil.showMessage(getString(R.string.vertify_error));
                } else {
                    // Sends the number captured when the code was requested, together with the
                    // typed code.
                    presenter.modifyPhone(newPhone, check);
                }
                break;
        }
    }

    @Override
    public ModifyPhoneContact.presenter initPresenter() {
        return new ModifyPhonePresenter(this);
    }

    @Override
    public void onVerifyCode(int code) {
        this.checkCode = code;
        count = 60;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onModifyPhone() {
        // The profile phone and the login name are both set to the new number, and
        // updateAccountInfo then saves the two together.
        UserDetailBean userDetailBean = app.getUserDetail();
        userDetailBean.setPhone(newPhone);
        LoginUserBean loginUserBean = app.getLoginInfo();
        loginUserBean.setName(newPhone);
        app.updateAccountInfo(loginUserBean, userDetailBean);
        // Only OK does anything, opening the settings screen; cancel is ignored.
        new ModifySuccessDialog().setLisener(new BaseDialogFragment.ChoseLisener() {
            @Override
            public void onSelectOk() {
                Intent intent = new Intent(ModifyPhoneNextActivity.this, SettingActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSelectCanel() {

            }
        }).setTitle(getString(R.string.modify_phone_success)).showDialog(this);

    }

    @Override
    public void onErrorCode(int errCode, String err) {
        // The message text "213" is tested before the error code, so it takes priority even when
        // errCode matches the modify-phone code.
        if ("213".equals(err)) {
            ToastUtil.showMessage(getString(R.string.vertify_error));
        } else if (errCode == Field.RetCode_ModifyPhone) {
            ToastUtil.showMessage(getString(R.string.modyfi_phone_err_tip));
        } else {
            ToastUtil.showMessage(getString(R.string.modify_fail));
        }
    }

    @Override
    public void onSelectOk() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    public void onSelectCanel() {

    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler stops touching views once the activity is gone.
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onOutLogin() {
        finish();
    }
    @Override
    public void onLogin() {

    }
}
