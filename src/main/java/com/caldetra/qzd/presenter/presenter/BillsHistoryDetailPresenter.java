/*
 * Loads one invoice record by id for the detail view. The request carries the token from
 * App.getToken, runs on the io scheduler and is observed on the Android main thread. The reply's
 * info field is mapped to a BillHistoryDetailBean and passed to onOneInvoice. A server failure or
 * a thrown error goes to onErrorCode with Field.RetCode_QueryBillsHistory.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.BillHistoryDetailBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.BillsHistoryDetailContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BillsHistoryDetailPresenter extends BasePresenterImpl<BillsHistoryDetailContact.view> implements BillsHistoryDetailContact.presenter {

    RetrofitService service = Api.getDefaultServer();

    public BillsHistoryDetailPresenter(BillsHistoryDetailContact.view view) {
        super(view);
    }

    @Override
    public void getOneInvoice(int invoiceId) {
        // No request is sent when no view is attached, since nothing could receive the result.
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.billsHistoryDetail(token, invoiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                String info = jsonObject.getString("info");
                // info is itself JSON text, parsed a second time into the bean; fastjson returns
                // null for null text, so a reply without info reaches the view as a null bean.
                BillHistoryDetailBean bean = JSON.parseObject(info, BillHistoryDetailBean.class);
                getView().onOneInvoice(bean);
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                String msg = jsonObject.getString("msg");
                getView().onErrorCode(Field.RetCode_QueryBillsHistory, "" + msg);
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                // super.onError(e) runs before errMsg is handed to the view.
                super.onError(e);
                getView().onErrorCode(Field.RetCode_QueryBillsHistory, errMsg);
            }
        });
    }
}
