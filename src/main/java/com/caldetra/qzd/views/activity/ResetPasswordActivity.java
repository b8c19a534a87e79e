/*
 * Sets a new password using a code handed in through the "data" extra and the phone number of the
 * stored user. onClick checks the code, the password format and the repeat entry before calling
 * the presenter. onModifyWD then writes the new password into the stored login info and shows a
 * success dialog whose OK opens SettingActivity.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.LoginUserBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.ResetPasswordContact;
import com.caldetra.qzd.presenter.presenter.ResetPasswordPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.ModifySuccessDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

public class ResetPasswordActivity extends AbsLoginActivity<ResetPasswordContact.presenter> implements ResetPasswordContact.view, BaseDialogFragment.ChoseLisener {
    EditText editText, editTextRepeat;
    /**
     * The code from the "data" extra; -1 when the extra is missing, which onClick refuses.
     */
    int code = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ScreenUtils.fullScreen(this);
        setHead(R.id.rl_head);
        editText = (EditText) findViewById(R.id.et_code);
        editTextRepeat = (EditText) findViewById(R.id.et_code_repeat);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_modify).setOnClickListener(this);
        Intent intent = getIntent();
        code = intent.getIntExtra("data", -1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                finish();
                break;
            case R.id.iv_menu:
                finish();
                break;
            // The checks run in order, and each failure shows its own message and returns before
            // any request is made.
            case R.id.tv_modify:
                if (code == -1) {
                    ToastUtil.showMessage(getString(R.string.vertify_error));
                    return;
                }
                // Only the first field is trimmed; the repeat entry is compared untrimmed, so
                // "abc123" against "abc123 " is refused.
                String text = editText.getText().toString().trim();
                if (!ValueFormat.isContainAll(text)) {
                    ToastUtil.showMessage(getString(R.string.password_desc));
                    return;
                }
                if (!editTextRepeat.getText().toString().equals(text)) {
                    ToastUtil.showMessage(getString(R.string.before_send_password_not_same));
                    return;
                }
                String phone = app.getUserDetail().getPhone();
                // The code is sent as a string, so 4821 goes as "4821", along with the trimmed
                // password and the stored phone.
                presenter.forgetPassword(String.valueOf(code), text, phone);
                break;
        }
    }

    @Override
    public void onErrorCode(int httCode, String errorMsg) {
        ToastUtil.showMessage(getString(R.string.password_modify_error));
    }

    @Override
    public void onModifyWD() {
        // Re-reads the field instead of keeping the value that was sent, so the text must not
        // change between sending and success.
        String password = editText.getText().toString().trim();
        //  更新
        LoginUserBean accountInfo = app.getLoginInfo();
        accountInfo.setPassWord(password);
        UserDetailBean userDetail = app.getUserDetail();
        // Saves the updated login info together with the unchanged user detail.
        app.updateAccountInfo(accountInfo, userDetail);
        // OK in this dialog opens SettingActivity; cancel does nothing more.
        new ModifySuccessDialog()
                .setTitle(getString(R.string.modify_seccuss))
                .setLisener(new BaseDialogFragment.ChoseLisener() {
                    @Override
                    public void onSelectOk() {
                        Intent intent = new Intent(ResetPasswordActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onSelectCanel() {
                    }
                }).showDialog(this);
    }

    @Override
    public ResetPasswordContact.presenter initPresenter() {
        return new ResetPasswordPresenter(this);
    }

    /**
     * The activity's own ChoseLisener methods do the same as the dialog's listener: OK opens
     * SettingActivity and cancel does nothing.
     */
    @Override
    public void onSelectOk() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSelectCanel() {

    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }
}
