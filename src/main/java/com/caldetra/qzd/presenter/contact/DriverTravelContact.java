/*
 * Declares the driver trip screen's contract: a paged fetch of the driver's travel orders, the
 * service station list for a coordinate, and the user info center.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface DriverTravelContact {
    interface view extends BaseView {

        void onErrorCode(int code, String reason);

        void onGetSelfTravelOrder(List<DriverTravelOrderBean> driverTravelOrderBeans);//分页获取司机的行程单

        void onGetStation(List<StationBean> stationBean);//获取服务站列表

        /**
         * Receives the info center as a raw string rather than a bean.
         */
        void onDriverInfoCenter(String message);//获取用户信息中心
    }

    interface presenter extends BasePresenter {
        /**
         * page is an int; orders come back as a list of DriverTravelOrderBean.
         */
        void getSelfTravelOrder(int page);

        /**
         * The coordinate is passed as a String. Stations come back in onGetStation.
         */
        void getStationList(String coordinate);//获取服务站列表

        void getDriverInfoCenter();
    }
}
