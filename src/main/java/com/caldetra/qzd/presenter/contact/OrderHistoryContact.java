package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.TravelDetailOrderBean;
import com.caldetra.qzd.model.bean.TravelHistoryBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface OrderHistoryContact {
    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onGetTravelHistoryList(List<TravelHistoryBean> travelHistoryBeans);

        /**
         * Receives one page of a travel's past passenger orders.
         */
        void onGetOldTravelOrderList(List<TravelDetailOrderBean> travelDetailOrderBeans);
    }

    /**
     * getTravelHistoryList takes no arguments, while getOldTravelOrderList takes a travel id and a type.
     */
    interface presenter extends BasePresenter {
        /**
         * 历史行程单
         */
        void getTravelHistoryList();

        /**
         * 查询该行程历史乘客的行程
         *
         * @param travelId
         * @param type
         */
        void getOldTravelOrderList(String travelId, int type);
    }
}
