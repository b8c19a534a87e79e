/*
 * Declares payment confirmation in three overloads that differ in what they send: order, pay type
 * and coordinate at least, then isPay, accountMoney and vKey, and optionally a coupon. The view
 * receives a PayMentBean or an error.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.PayMentBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface PayMentContact {
    public interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onConfirmPay(PayMentBean payMentBean);
    }

    public interface presenter extends BasePresenter {
        /**
         * accountMoney is an int, so the account amount carries no fractional part.
         */
        void confirmpay(String payOrder,String payType,int isPay,int accountMoney,String vKey,String coordinate);

        /**
         * The coupon is passed as a String here.
         */
        void confirmpay(String payOrder,String payType,String coupon,int isPay,int accountMoney,String vKey,String coordinate);

        /**
         * @param payOrder 订单号
         * @param payType 支付方式
         * @param coordinate 定位点
         */
        void confirmpay(String payOrder,String payType,String coordinate);
    }
}
