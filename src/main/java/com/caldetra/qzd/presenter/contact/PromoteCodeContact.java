/*
 * Declares submitting a promote code as a string, answered by onWritePromoteCode with no data or
 * by onErrorCode.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface PromoteCodeContact {
    interface view extends BaseView {
        void onErrorCode(int code, String reason);

        void onWritePromoteCode();
    }

    interface presenter extends BasePresenter {
        void writepromotecode(String code);
    }
}
