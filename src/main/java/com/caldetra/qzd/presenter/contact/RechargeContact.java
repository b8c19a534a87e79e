/*
 * Declares account top-up by WeChat or Alipay for a float amount and content text, plus a user
 * detail fetch; each payment way has its own view callback.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface RechargeContact {
    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onGetDetail(UserDetailBean userDetailBean);

        void onWechat(WechatPayBean wechatPayBean);

        /**
         * Alipay data arrives as one sign content string, while WeChat data arrives as a
         * WechatPayBean.
         */
        void onAlipay(String signContent);

    }

    interface presenter extends BasePresenter {
        void getDetail();

        /**
         * The amount is a float here and content is a String.
         */
        void wechat(float amount, String content);

        void alipay(float amount, String content);
    }
}
