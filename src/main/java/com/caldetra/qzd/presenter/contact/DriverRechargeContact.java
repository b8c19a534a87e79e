package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.WechatPayBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface DriverRechargeContact {
    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onDriverInfoCenter(String message);//获取用户信息中心

        /**
         * One callback carries the pay way, amount, payment param text and WeChat payment data.
         */
        void onPayRecharge(int payway, int amount, String payParam, WechatPayBean wechatPayBean);//充值
    }

    /**
     * The amount is an int. Pay type and recharge type are separate arguments.
     */
    interface presenter extends BasePresenter {
        void getDriverInfoCenter();

        /**
         * 充值
         *
         * @param amount
         * @param payType 支付方式
         * @param rechargeType   充值方式
         */
        void recharge(int amount, int payType, int rechargeType);
    }
}
