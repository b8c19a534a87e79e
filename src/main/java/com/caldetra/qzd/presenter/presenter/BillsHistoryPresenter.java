/*
 * Fetches one page of invoice history for the list view. With a view attached, it sends the token
 * and page index on the io scheduler and observes on the Android main thread. The reply's info
 * array becomes a list of BillsHistoryBean for onApplyBillsHistory, and failures are reported with
 * Field.RetCode_QueryBillsHistory.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.BillsHistoryBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.BillsHistoryContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BillsHistoryPresenter extends BasePresenterImpl<BillsHistoryContact.view> implements BillsHistoryContact.presenter {

    RetrofitService service = Api.getDefaultServer();

    public BillsHistoryPresenter(BillsHistoryContact.view view) {
        super(view);
    }

    @Override
    public void applyBillsHistory(int pageIndex) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.billsHistory(token, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                String info = jsonObject.getString("info");
                // parseArray maps each element of the info array to a BillsHistoryBean. An empty
                // array gives an empty list, and a missing info gives null, which is passed on as
                // it is.
                List<BillsHistoryBean> billsHistoryBeans = JSONObject.parseArray(info, BillsHistoryBean.class);
                getView().onApplyBillsHistory(billsHistoryBeans);
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                String msg = jsonObject.getString("msg");
                // The "" + msg concatenation means a reply without msg shows as the text "null".
                getView().onErrorCode(Field.RetCode_QueryBillsHistory, "" + msg);
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                super.onError(e);
                getView().onErrorCode(Field.RetCode_QueryBillsHistory, errMsg);
            }
        });
    }
}
