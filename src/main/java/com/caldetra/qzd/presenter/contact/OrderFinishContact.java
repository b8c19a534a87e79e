/*
 * Declares lookups of a finished order's driver details, one for travel orders and one for fast
 * orders, each with its own bean callback.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.FastOrderFinishBean;
import com.caldetra.qzd.model.bean.TravelOrderFinishBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface OrderFinishContact {
    interface view extends BaseView {
        void onFastDriverInfo(FastOrderFinishBean fastOrderDetailBean);

        void onTravelDriverInfo(TravelOrderFinishBean travelOrderFinishBean);

        void onErrorCode(int code, String reason);
    }

    interface presenter extends BasePresenter {

        /**
         * order_no is a String in both requests.
         */
        void getTravelDriverInfo(String order_no);//获取司机信息

        void getFastDriverInfo(String order_no);//获取司机信息
    }
}
