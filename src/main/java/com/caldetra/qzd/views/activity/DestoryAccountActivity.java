/*
 * Shows the current user's phone and deletes the account after the user confirms in a dialog. The
 * confirm button calls the presenter. On success, a tip is shown whose OK returns to MainActivity
 * with a deletion flag. On failure, a generic toast appears.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.presenter.contact.DestoryAccountContact;
import com.caldetra.qzd.presenter.presenter.DestoryAccountPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.utils.ScreenUtils;

/**
 * 功能：注销账号
 */
public class DestoryAccountActivity extends AbsLoginActivity<DestoryAccountContact.presenter> implements DestoryAccountContact.view , BaseDialogFragment.ChoseLisener{

    TextView tvPhoneDesc;

    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destory_account);
        ScreenUtils.fullScreen(this);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_destory).setOnClickListener(this);
        tvPhoneDesc = findViewById(R.id.tv_phone_desc);
        // Requires a logged-in user, since getUserDetail() is dereferenced directly.
        phone = app.getUserDetail().getPhone();
        tvPhoneDesc.setText(String.format(getString(R.string.current_phone), phone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_destory:
                TextAskDialog askDialog = new TextAskDialog();
                // The confirm dialog has its own anonymous listener, separate from this activity's
                // onSelectOk, which handles only the success tip.
                askDialog.showTitleImg(false)
                        .setMessageGravity(Gravity.CENTER)
                        .setMessage(getString(R.string.ask_destory_account))
                        .setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                // Only confirming sends the request, and cancel does nothing. The
                                // presenter receives an empty string, not the stored phone field.
                                presenter.destoryPhone("");
                            }
                            @Override
                            public void onSelectCanel() {
                            }
                        })
                        .show(getSupportFragmentManager(), TextAskDialog.class.getSimpleName());
                break;
        }
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onDestoryPhone() {
        // Passes this activity as the tip's listener, so confirming the tip reaches onSelectOk
        // below.
        ToastUtil.showTip(this, getString(R.string.destory_seccuess), this);
    }

    @Override
    public void onErrorCode(int code, String message) {
        // code and message are ignored. Every failure shows the same toast.
        ToastUtil.showMessage(getString(R.string.destory_fail));
    }

    @Override
    public DestoryAccountContact.presenter initPresenter() {
        return new DestoryAccountPresenter(this);
    }

    /**
     * 确认成功提示后跳转主页
     */
    @Override
    public void onSelectOk() {
        // MainActivity reads NewIntentType to react to the deletion. This activity does not call
        // finish here.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("NewIntentType", "onNewIntent_Destory_account");
        startActivity(intent);
    }

    @Override
    public void onSelectCanel() {
    }
}
