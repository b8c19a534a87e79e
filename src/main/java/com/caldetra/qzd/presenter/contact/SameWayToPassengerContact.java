/*
 * Declares two passenger lookups and their view callbacks. getSharePassenger answers with a
 * SameWayBean in onSharePassenger, while onGetPassenger carries no data, and failures of either
 * are reported through onErrorCode.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.SameWayBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface SameWayToPassengerContact {

    interface presenter extends BasePresenter {
        void getPassenger(int orderId, int travelId, int type, String coordinate);

        void getSharePassenger(String startCode, String endCode, String travelId, String coordinate);
    }

    interface view extends BaseView {
        void onErrorCode(int type, String msg);

        void onGetPassenger();

        void onSharePassenger(SameWayBean sameWayBean);
    }
}
