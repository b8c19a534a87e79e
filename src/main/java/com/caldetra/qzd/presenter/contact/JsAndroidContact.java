/*
 * Re-declares only onErrorCode, already in PayMentContact.view, so this contract is the payment
 * contract under its own name.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface JsAndroidContact {
    interface view extends BaseView, PayMentContact.view {
        void onErrorCode(int code, String reason);
    }

    interface presenter extends BasePresenter, PayMentContact.presenter {
    }
}
