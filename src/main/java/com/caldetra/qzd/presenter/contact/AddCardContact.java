/*
 * Declares the view callbacks and presenter requests for binding a card by number, phone and
 * verify code, and for requesting that code by phone.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface AddCardContact {
    interface  view extends BaseView{
        void onBandCard();//绑卡
        void onErrorCode(int code, String reason);
        void onVerifyCode(int code);//返回验证码
    }
    interface  presenter extends BasePresenter{
        void bindCard(String cardNo, String phone, String code);//绑卡
        void getVerifyCode(String phone);//获取验证码

    }
}
