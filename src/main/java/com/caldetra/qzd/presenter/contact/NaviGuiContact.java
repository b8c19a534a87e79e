/*
 * Declares one request, cancelling a driver's trip by int travel id, with a no-data success
 * callback and an error callback.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface NaviGuiContact {
    interface view extends BaseView {
        void onDriverCancelTravel();

        void onErrorCode(int code, String reason);
    }

    interface presenter extends BasePresenter {
        void driverCanelTravel(int travelId);
    }
}
