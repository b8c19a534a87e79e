/*
 * Verifies the user before a password reset by sending a verification code to the phone stored on
 * the signed-in account. The presenter delivers the code to onVerifyCode, which stores it and
 * starts a sixty-step countdown on the handler. During the countdown the get-code button cannot be
 * tapped. Tapping modify compares the typed code with the stored one, and on a match it opens the
 * reset screen with the code and closes this one.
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
import com.caldetra.qzd.presenter.contact.ForgetPasswordContact;
import com.caldetra.qzd.presenter.presenter.ForgetPasswordPresenter;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.utils.ScreenUtils;

public class ForgetPassWordActivity extends AbsLoginActivity<ForgetPasswordContact.presenter> implements ForgetPasswordContact.view {
    TextView tvCode,tvTip;
    EditText edCode;

    /**
     * Seconds left on the resend countdown; -1 means no countdown is running.
     */
    int count=-1;
    /**
     * Stays -1 until the presenter supplies a code, so a modify tap before then does nothing.
     */
    int code=-1;//获取到的验证码
    String phone;
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Once count drops below zero, the label and clickability are restored and the loop
            // stops posting. Otherwise it decrements, shows the value padded to two digits and
            // re-posts itself one second later. Starting from 60, this gives a tick per second
            // down to the reset.
            if (count<0){
                tvCode.setText(R.string.get_vertify_code);
                tvCode.setClickable(true);
                return;
            }
            tvCode.setClickable(false);
            count--;
            tvCode.setText(String.format(getString(R.string.unit_secend), ValueFormat.NumberFix(count,2)));
            handler.sendEmptyMessageDelayed(1,1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ScreenUtils.fullScreen(this);
        setHead(R.id.rl_head);
        tvTip=findViewById(R.id.tv_tip);
        edCode=findViewById(R.id.et_code);
        tvCode=findViewById(R.id.tv_get_vitify_code);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_modify).setOnClickListener(this);
        tvCode.setOnClickListener(this);
        // The phone number comes from the cached user detail and is shown masked through
        // centerEncode in the tip.
        phone = app.getUserDetail().getPhone();
        tvTip.setText(getString(R.string.modify_password_tip)+TelNumMatch.centerEncode(phone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_menu:
                finish();
                break;
            //重置密码
            case R.id.tv_modify:
                if (code==-1) return;
                String strCode =  edCode.getText().toString();
                // An empty entry fails before parsing; otherwise the typed digits must equal the
                // stored code as integers, so "0123" matches 123.
                if (strCode.equals("")||Integer.parseInt(strCode)!= code){
                    //验证码错误
                    ToastUtil.showMessage(getString(R.string.vertify_error));
                    return;
                }
                //参数为验证码
                Intent intent = new Intent(ForgetPassWordActivity.this,ResetPasswordActivity.class);
                // The verified code travels to ResetPasswordActivity as an int extra under "data".
                intent.putExtra("data",code);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_get_vitify_code:
                presenter.getVerifyCode(phone);
                break;
        }
    }



    @Override
    public ForgetPasswordContact.presenter initPresenter() {
        return new ForgetPasswordPresenter(this);
    }

    @Override
    public void onLogin() {
        finish();
    }

    @Override
    public void onOutLogin() {

    }

    @Override
    public void onErrorCode(int code, String msg) {

    }


    @Override
    public void onVerifyCode(int code) {
        //开启倒计时
        count=60;
        this.code=code;
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are dropped so the countdown cannot touch views after the activity is
        // gone.
        handler.removeMessages(1);
        super.onDestroy();
    }
}
