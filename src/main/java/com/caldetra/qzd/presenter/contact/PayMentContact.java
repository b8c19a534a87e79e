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
         * The three overloads take six, seven and three arguments, so callers pick one by arity.
         */
        void confirmpay(String travelId,String orderId,int driverId,int payType,String payPassword,String username);

        /**
         * The price is passed as a String here.
         */
        void confirmpay(String orderId,String couponId,String payPassword,int couponType,int passengerId,String orderType,String orderPrice);

        /**
         * @param orderId 订单号
         * @param coupon 优惠券id
         * @param payPassword 支付密码
         */
        void confirmpay(String orderId,String coupon,String payPassword);
    }
}
