package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface ModifyPhoneContact {
    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onVerifyCode(int code);//返回验证码

        void onModifyPhone();
    }

    interface presenter extends BasePresenter {
        void getVerifyCode(String phoneNum);//获取验证码

        /**
         * Obtain a code through getVerifyCode first. This call sends the new number with that code.
         */
        void modifyPhone(String phone, String verifyCode);//修改手机号
    }
}
