/*
 * Declares manual sharing by order number with a no-data success callback; DriverAgreeContact and
 * MainContact extend both interfaces.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface ManualShareContact {
    interface view extends BaseView {
        void onManualShareSuccess();

        void onErrorCode(int code, String reason);
    }

    interface presenter extends BasePresenter {
        void manualShare(String orderNum);
    }
}
