/*
 * Declares a presenter that asks for bill history by page number and a view that receives a list
 * of BillsHistoryBean or an error.
 */
package com.caldetra.qzd.presenter.contact;

import com.caldetra.qzd.model.bean.BillsHistoryBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface BillsHistoryContact {
    interface presenter extends BasePresenter {
        void applyBillsHistory(int page);
    }
    interface view extends BaseView {
        void onApplyBillsHistory(List<BillsHistoryBean> billsHistoryBeans);
        void onErrorCode(int code , String errorMessage);
    }
}
