/*
 * Pairs a presenter that sends a travel booking and a price query with the view that receives each
 * outcome. onRelaseTravelOrder carries no data, onCountPrice carries the CountpriceTravelBean, and
 * either request can end in onErrorCode.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.CountpriceTravelBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface RelaseTravelContact {

    interface presenter extends BasePresenter {
        //预约出行
        void relseTravelOrder(String startId, String endId, String comment, String time1, String time2
                , int passengers, int isVip, String coordinate, String placeA, String placeB);

        void getCountPrice(String startCoordinate, String endCoordinate, int type, int num);
    }

    interface view extends BaseView {
        void onErrorCode(int type, String msg);

        void onRelaseTravelOrder();

        void onCountPrice(CountpriceTravelBean bean);
    }
}
