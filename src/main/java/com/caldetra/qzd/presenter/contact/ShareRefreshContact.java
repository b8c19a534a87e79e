/*
 * Declares one request keyed by a coordinate string; the view gets the parsed ShareRefreshBean
 * through onRefreshShare, or an error type and message through onErrorCode.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.ShareRefreshBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface ShareRefreshContact {

    interface presenter extends BasePresenter {
        void shareRefresh(String coordinate);
    }

    interface view extends BaseView {
        void onErrorCode(int type, String msg);

        void onRefreshShare(ShareRefreshBean shareRefreshBean);
    }
}
