package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.ChangeTravelOrderBean;
import com.caldetra.qzd.model.bean.PassengerOrderBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface DriverTravelDetaiContact {
    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onGetPassenger();//获取乘客

        void onDriverModifyStatus(ChangeTravelOrderBean changeTravelOrderBean);//司机修改义务单乘客的状态

        void onDriverAppraises();//评价乘客

        void onDriverRefuse();//司机拒绝乘客

        void onDriverCancelTravel();  //司机取消行程单

        void onGetCancelPrice(int code, float price);

        void onDriverCancelOrder();

        /**
         * Delivers the order list together with a separate wechat string.
         */
        void onGetOrderPassengerList(List<PassengerOrderBean > passengerOrderBean,String wechat);//获取未完成的订单
    }

    interface presenter extends BasePresenter {
        /**
         * travelId is an int here, while getCancelPrice takes the order id as a String.
         */
        void getPassenger(int travelId, int page, int status, String time);

        /**
         * Trace data is passed as a JSON string.
         */
        void driverModifyStatus(String orderId, int status, String traceJson);//司机修改义务单乘客的状态

        void driverAppraisesPassenger(String praises, int star, String orderNum, int anonymity, int type);//评价乘客

        void driverRefuse(int travelId, int orderId, String reason);//司机拒绝乘客

        void driverCanelTravel(int travelId);  //司机取消行程单

        /**
         * isAfterConfirmed is an int flag. The price returns via onGetCancelPrice.
         */
        void getCancelPrice(String travelId, int isAfterConfirmed);

        void driverCancelOrder(String orderId, String jsonData);

        void getOrderPassengerList(int travelId);//获取未完成的订单
    }
}
