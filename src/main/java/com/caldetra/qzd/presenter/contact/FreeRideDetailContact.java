package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.SameWayDriverBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface FreeRideDetailContact {
    interface  view extends BaseView{

        void onErrorCode(int code, String reason);

        void onShareTravelOrder(FreeRideDetailBean freeRideDetailBean);//获取某个共享行程，带乘客信息

        void onBookDriver();//预约司机

        void onCancelTravelOrder();//司机封单，乘客取消拼车

        void onGetSameWayDriver(List<SameWayDriverBean> sameWayDriverBeans);//获取同路司机
    }
    interface  presenter extends BasePresenter{

        void getShareTravelOrder(int travelId);//获取某个共享行程，带乘客信息

        /**
         * The ids and the coordinate are Strings.
         */
        void bookDriver(String travelId, String passengerId, String coordinate);//预约司机

        /**
         * pkId and coordinate are passed as Strings, not numbers.
         */
        void cancleTravelOrder(String orderId, String comment, String pkId, String coordinate);//司机封单，乘客取消拼车

        /**
         * The travel id is a String. Matching drivers return as a list in onGetSameWayDriver.
         */
        void getSameWayDriver(String startCode, String endCode, String travelId);//获取同路司机

    }
}
