/*
 * Lets a signed-in user change the password by entering the old one, a new one and a repeat of the
 * new one. The modify button checks the new password with ValueFormat.isContainAll and then
 * against the repeat, and only then asks the presenter. On success, onModifyPassword writes the
 * new password into the stored login info and shows a dialog whose OK closes the screen. Errors
 * show the server's reason, or a fixed message when there is none.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.LoginUserBean;
import com.caldetra.qzd.presenter.contact.ModifyPasswordContact;
import com.caldetra.qzd.presenter.presenter.ModifyPassWordPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.ModifySuccessDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;

/**
 * 修改密码: 旧密码 + 新密码 (两次输入)
 */
public class ModifyPassWordActivity extends AbsLoginActivity<ModifyPasswordContact.presenter> implements ModifyPasswordContact.view {
    /**
     * editText holds the new password and editTextRepeat its repeat, from the fields et_code and
     * et_code_repeat.
     */
    EditText editOld, editText, editTextRepeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        setHead(R.id.rl_head);
        editOld = (EditText) findViewById(R.id.et_old_password);
        editText = (EditText) findViewById(R.id.et_code);
        editTextRepeat = (EditText) findViewById(R.id.et_code_repeat);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_modify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_modify:
                String text = editText.getText().toString().trim();
                // The rule check comes first, so a password that fails it is reported even when
                // the two entries also differ.
                if (!ValueFormat.isContainAll(text)) {
                    ToastUtil.showMessage(getString(R.string.password_desc));
                    return;
                }
                if (!editTextRepeat.getText().toString().equals(text)) {
                    ToastUtil.showMessage(getString(R.string.before_send_password_not_same));
                    return;
                }
                // The old password is trimmed as well before it is sent.
                presenter.modifyPassword(editOld.getText().toString().trim(), text);
                break;
        }
    }

    @Override
    public void onErrorCode(int code, String reason) {
        ToastUtil.showMessage(reason == null ? getString(R.string.password_modify_error) : reason);
    }

    @Override
    public void onModifyPassword() {
        // The new password is read again from the field, trimmed, and saved along with the current
        // user detail, so later reads of the login info carry the new password.
        LoginUserBean accountInfo = app.getLoginInfo();
        accountInfo.setPassWord(editText.getText().toString().trim());
        app.updateAccountInfo(accountInfo, app.getUserDetail());
        new ModifySuccessDialog()
                .setTitle(getString(R.string.modify_seccuss))
                .setLisener(new BaseDialogFragment.ChoseLisener() {
                    @Override
                    public void onSelectOk() {
                        finish();
                    }

                    @Override
                    public void onSelectCanel() {
                    }
                }).showDialog(this);
    }

    @Override
    public ModifyPasswordContact.presenter initPresenter() {
        return new ModifyPassWordPresenter(this);
    }

    @Override
    public void onOutLogin() {
        // Signing out closes the screen.
        finish();
    }

    @Override
    public void onLogin() {

    }
}
