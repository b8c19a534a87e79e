/*
 * Declares a presenter that fetches one invoice by int id and a view that receives it as a
 * BillHistoryDetailBean or an error.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.BillHistoryDetailBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

public interface BillsHistoryDetailContact {
    interface presenter extends BasePresenter {
        void getOneInvoice(int id);
    }
    interface view extends BaseView {
        void onOneInvoice(BillHistoryDetailBean billHistoryDetailBean);
        void onErrorCode(int code , String errorMessage);
    }
}
