/*
 * Declares the free ride screen's contract: user details, the service station list for a
 * coordinate, and the info center, each with its own view callback.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface FreeRideContact {
    interface  view extends BaseView{

        void onErrorCode(int code, String reason);

        void onGetDetails(UserDetailBean userDetailBean);

        void onGetStation(List<StationBean> stationBean);//获取服务站列表

        /**
         * Delivered as a plain string, as in the other contracts that declare it.
         */
        void onDriverInfoCenter(String driverInfoCenter);//获取用户信息中心

    }
    interface  presenter extends BasePresenter{
        void getDetails();

        void getStationList(String coordinate);//获取服务站列表

        void getDriverInfoCenter();

    }
}
