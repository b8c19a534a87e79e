/*
 * Declares only the verify code step: getVerifyCode takes a phone number, and the view receives an
 * int code or an error.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface ForgetPasswordContact {
    interface view extends BaseView{
        void onErrorCode(int code, String reason);

        void onVerifyCode(int code);//返回验证码
    }
    interface presenter extends BasePresenter{
        void getVerifyCode(String phoneNum);//获取验证码
    }
}
