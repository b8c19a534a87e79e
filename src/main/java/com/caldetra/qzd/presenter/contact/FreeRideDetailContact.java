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

        void getShareTravelOrder(int id);//获取某个共享行程，带乘客信息

        /**
         * All ids and the contact are Strings.
         */
        void bookDriver(String travelId, String driverId, String contact);//预约司机

        /**
         * cutFlag and adjustPrice are passed as Strings, not numbers.
         */
        void cancleTravelOrder(String travelId, String reason, String cutFlag, String adjustPrice);//司机封单，乘客取消拼车

        /**
         * Time is a String. Matching drivers return as a list in onGetSameWayDriver.
         */
        void getSameWayDriver(String startCityId, String endCityId, String time);//获取同路司机

    }
}
