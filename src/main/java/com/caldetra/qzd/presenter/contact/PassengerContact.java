/*
 * Declares the passenger home screen's contract: user details, service stations for a coordinate,
 * the info center text, the shared travel list and one shared travel with its passengers.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.FreeRideOrderBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface PassengerContact {
    interface view extends BaseView {
        void onGetDetails(UserDetailBean userDetailBean);

        void onGetStation(List<StationBean> stationBean);//获取服务站列表

        void onDriverInfoCenter(String message);//获取用户信息中心

        void onShareTravelOrder(FreeRideDetailBean freeRideDetailBean);//获取某个共享行程，带乘客信息

        void onGetFreeRide(List<FreeRideOrderBean>  freeRideOrderBeanList);//分页获取附近乘客的拼车单请求

        void onErrorCode(int code, String reason);
    }

    interface presenter extends BasePresenter {
        /**
         * Takes no arguments, unlike the token-and-id overload in MainContact.
         */
        void getDetails();

        void getStationList(String coordinate);//获取服务站列表

        void getDriverInfoCenter();

        /**
         * Takes no page number, so any paging is left to the implementation.
         */
        void getShareTravel();//分页获取共享行程列表

        /**
         * travelId is an int here, while FreeRideDetailContact's bookDriver takes a travel id as a
         * String.
         */
        void getShareTravelOrder(int travelId);//获取某个共享行程，带乘客信息
    }
}
