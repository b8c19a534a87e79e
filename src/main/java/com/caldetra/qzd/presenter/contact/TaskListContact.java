/*
 * Declares the order list screen's contract: all orders, fast driver info, assessments, paid
 * cancellation, shared free rides and an order check, each with its view callback. Both interfaces
 * extend only the PayMentContact interfaces, so the payment methods come along with them.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.FreeRideOrderBean;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.TaskOrderBean;
import com.caldetra.qzd.model.bean.WechatPayBean;

import java.util.List;

public interface TaskListContact {
    interface presenter extends PayMentContact.presenter {
        void getAllOrderList();

        //获取快车司机信息
        void getFastDriverInfo(String orderIdValue);

        void assessService(String praises, int star, String orderNum, int anonymity, int type);

        //取消订单
        void payCanelOrder(String order_id);

        //获取乘坐免费乘车
        void getShareTravel();

        //获取分享出行详情
        void getShareTravelOrder(int travelId);

        void cheakFastOrder();
    }

    interface view extends PayMentContact.view {
        void onErrorCode(int type, String msg);

        /**
         * Receives the whole list in one call, since getAllOrderList takes no page argument.
         */
        void onAllOrderList(List<TaskOrderBean> orderBeanList);

        /**
         * Gets only the nested DriverinfoBean of an OrderInfoBean, not the whole order.
         */
        void onFastDriverInfo(OrderInfoBean.DriverinfoBean bean);

        void onAssessService();

        void onPayCancelOrder(int code, float fee, float return_fee, WechatPayBean wxpay, String alipay);

        void onGetFreeRide(List<FreeRideOrderBean> freeRideOrderBeans);

        void onShareTravelOrder(FreeRideDetailBean item);

        void onCheakFastOrder(OrderInfoBean bean);
    }
}
