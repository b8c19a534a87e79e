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

        void onGetCancelPrice(int time, float price);

        void onDriverCancelOrder();

        /**
         * Delivers the order list together with a separate orderinfo string.
         */
        void onGetOrderPassengerList(List<PassengerOrderBean > passengerOrderBean,String orderInfo);//获取未完成的订单
    }

    interface presenter extends BasePresenter {
        /**
         * The ids are ints here, while getCancelPrice takes the travel id as a String.
         */
        void getPassenger(int orderId, int travelId, int type, String coordinate);

        /**
         * The coordinate is passed as a String.
         */
        void driverModifyStatus(String orderId, int status, String coordinate);//司机修改义务单乘客的状态

        void driverAppraisesPassenger(String praises, int star, String orderNum, int anonymity, int type);//评价乘客

        void driverRefuse(int driverTravelId, int passengerTravelId, String coordinate);//司机拒绝乘客

        void driverCanelTravel(int travelId);  //司机取消行程单

        /**
         * isAfterConfirmed is an int flag. The price returns via onGetCancelPrice.
         */
        void getCancelPrice(String travelId, int isAfterConfirmed);

        void driverCancelOrder(String orderId, String coordinate);

        void getOrderPassengerList(int travelId);//获取未完成的订单
    }
}
