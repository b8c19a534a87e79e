/*
 * Declares the fast car order screen's contract: publishing an order, polling its status,
 * cancelling and paying the cancel fee, accepting a dispatch, fetching the driver and rating the
 * service. Both interfaces also extend the payment contract and OtherContact, which adds crash log
 * upload.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.FastCarInfo;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PublishOrderBean;
import com.caldetra.qzd.model.bean.RefreshOrderInfoBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface OrderContact {
    /**
     * onErrorCode appears here and in both parents with one signature, so a single method
     * satisfies all three.
     */
    interface view extends BaseView, PayMentContact.view, OtherContact.view {
        /**
         * 发布快车
         */
        void onPublishFast(PublishOrderBean publishOrderBean);

        /**
         * 查询快车状态
         */
        void onFastCarInfo(FastCarInfo fastCarInfo, RefreshOrderInfoBean refreshOrderInfoBean);

        // 错误码接口
        void onErrorCode(int code, String reason);

        /**
         * 取消快车
         */
        void onCancelFashOrder(int code, float price);

        /**
         * Carries no data; its request agreedispatch passes only the order id.
         */
        void onAgreeDispatch();

        /**
         * Same name and signature as in DriverAgreeContact.view, so a class implementing both
         * needs only one method.
         */
        void onAssessService();

        /**
         * 获取司机信息
         *
         * @param orderinfoBean
         */
        void onFastDriverInfo(OrderInfoBean.DriverinfoBean orderinfoBean);

        /**
         * Carries the cancel price, balance and WeChat data together. alipay is a String here.
         */
        void onPayCancelOrder(int code, float cancelPrice, float balance, WechatPayBean wechatPayBean, String alipay);

    }

    /**
     * Besides its own methods, an implementer must supply the three confirmpay overloads and
     * uploadLog.
     */
    interface presenter extends BasePresenter, PayMentContact.presenter, OtherContact.presenter {
        /**
         * 发布快车
         */
        void publishFast(String startCoordinate, String endCoordinate,
                         int thinksMoney, String comment,
                         String startPlace, String endPlace,
                         float price, float away);

        /**
         * 取消快车
         */
        void cancelFashOrder(String orderId, String reason, int type);

        /**
         * 查询快车状态
         */
        void getFastCarInfo(String orderId, String coordinate);

        //获取司机信息
        void getFastDriverInfo(String orderId);

        /**
         * 支付取消费用
         *
         * @param orderId
         */
        void payCanelOrder(String orderId);

        /**
         * Lowercase unlike the other requests; an implementation must match this spelling exactly
         * to override it.
         */
        void agreedispatch(String orderId);

        /**
         * The star count and the two flags are ints. praises is free text.
         */
        void assessService(String praises, int star, String orderNum, int anonymity, int type);
    }
}
