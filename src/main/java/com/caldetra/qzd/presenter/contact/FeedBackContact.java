/*
 * Declares one request: feedBack sends free text, and the view gets onFeedBack with no data or an
 * error code.
 */
package com.caldetra.qzd.presenter.contact;

import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface FeedBackContact {
    interface view extends BaseView {
        void onFeedBack();

        void onErrorCode(int code, String reason);
    }

    interface presenter extends BasePresenter {
        void feedBack(String content);
    }
}
