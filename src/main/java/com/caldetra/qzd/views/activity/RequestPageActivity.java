/*
 * Shows the user's own referral code and lets them bind someone else's code once. The bound code
 * is kept in the stored user detail's device field, so a later visit finds it and locks the input.
 * Binding goes through the presenter, and onWritePromoteCode or onErrorCode reports the outcome.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.PromoteCodeContact;
import com.caldetra.qzd.presenter.presenter.PromoteCodePresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;

public class RequestPageActivity extends AbsLoginActivity<PromoteCodeContact.presenter> implements PromoteCodeContact.view {
    EditText etEnterCode;
    TextView tvBindCode, tvMyCode;
    String promoteCode;
    UserDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_code);
        setHead(R.id.rl_head);
        tvMyCode = (TextView) findViewById(R.id.tv_my_code);
        tvBindCode = (TextView) findViewById(R.id.tv_bind_code);
        etEnterCode = (EditText) findViewById(R.id.et_enter_code);

        findViewById(R.id.iv_menu).setOnClickListener(this);
        tvBindCode.setOnClickListener(this);

        detailBean = app.getUserDetail();
        String phone = detailBean.getPhone();
        //我的码：用户id + 手机号后四位
        tvMyCode.setText(detailBean.getUserid() + phone.substring(phone.length() - 4));
        // A stored value longer than four characters means a code is already bound: it is shown,
        // the field is locked and the bind button is hidden.
        if (detailBean.getDevice() != null && detailBean.getDevice().length() > 4) {
            etEnterCode.setText(detailBean.getDevice());
            etEnterCode.setEnabled(false);
            tvBindCode.setVisibility(View.INVISIBLE);
        } else {
            etEnterCode.setEnabled(true);
            tvBindCode.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_bind_code:
                promoteCode = etEnterCode.getText().toString();
                // Text of four characters or fewer after trimming is ignored without a message;
                // otherwise the untrimmed text is sent.
                if (promoteCode == null || promoteCode.trim().length() <= 4)
                    break;
                ToastUtil.showLoading(this);
                presenter.writepromotecode(promoteCode);
                break;
        }
    }

    @Override
    public PromoteCodeContact.presenter initPresenter() {
        return new PromoteCodePresenter(this);
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onWritePromoteCode() {
        ToastUtil.hideLoading();
        ToastUtil.showMessage(getString(R.string.request_code_enter_success));
        etEnterCode.setEnabled(false);
        tvBindCode.setVisibility(View.INVISIBLE);
        // Records the bound code in the user detail and saves it, so the next onCreate shows the
        // locked state.
        detailBean.setDevice(promoteCode);
        app.setUserDetail(detailBean);
    }

    @Override
    public void onErrorCode(int httCode, String errorMsg) {
        ToastUtil.showMessage(getString(R.string.request_code_enter_fail));
        // Hides the loading indicator started before the request, as the success path also does.
        ToastUtil.hideLoading();
    }

    @Override
    public void onLogin() {

    }
}
