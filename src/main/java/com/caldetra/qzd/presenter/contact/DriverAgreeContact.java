/*
 * Combines cancelling, refusing and rating a trip with the payment and manual share contracts, so
 * one view and one presenter cover all three.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface DriverAgreeContact {
    /**
     * onErrorCode is declared here and in both parent views with the same signature, so a single
     * implementation satisfies all three.
     */
    interface view extends BaseView, PayMentContact.view, ManualShareContact.view {
        /**
         * 取消行程订单
         */
        void onCancelTravelOrder();

        /**
         * 获取取消行程订单的价格
         *
         * @param time
         * @param price
         */
        void onGetCancelPrice(int time, float price);

        /**
         * 错误码接口
         *
         * @param code
         * @param reason
         */
        void onErrorCode(int code, String reason);

        /**
         * 司机拒绝乘客
         */
        void onRefuseDriver();

        /**
         * 乘客给司机评价
         */
        void onAssessService();
    }

    /**
     * Inherits the three confirmpay overloads and manualShare, so an implementer must supply those
     * alongside the methods below.
     */
    interface presenter extends BasePresenter, PayMentContact.presenter, ManualShareContact.presenter {
        /**
         * 取消行程订单
         *
         * @param orderId
         * @param comment
         * @param pkId
         * @param coordinate
         */
        void cancleTravelOrder(String orderId, String comment, String pkId, String coordinate);

        /**
         * 获取取消行程订单的价格
         */
        void getCancelPrice(String travelId, int isAfterConfirmed);

        /**
         * 司机拒绝乘客
         */
        void refuseDriver(String travelId, String coordinate);

        /**
         * 乘客给司机打分
         */
        void assessService(String praises, int star, String orderNum, int anonymity, int type);
    }
}
