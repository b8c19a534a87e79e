/*
 * Declares publishing a free ride: getCountPrice prices a route from two coordinates, a type and a
 * count, and relaseFreeRide submits the ride with stations, times, passengers and price.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.CountpriceTravelBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface RelaseFreeRideContact {
    interface  view extends BaseView{
        void onErrorCode(int code, String reason);

        void onRelaseFreeride();

        void onCountPrice(CountpriceTravelBean travelBean);
    }
    interface  presenter extends BasePresenter{
        /**
         * The result arrives in onCountPrice as a CountpriceTravelBean.
         */
        void getCountPrice(String startCoordinate,String endCoordinate,int type,int num);

        /**
         * Takes thinksMoney and price as separate floats. isVip is an int flag.
         */
        void relaseFreeRide(String startId, String endId, float thinksMoney, String comment, String time1, String time2, int passengers, int isVip, float price, String coordinate);
    }
}
