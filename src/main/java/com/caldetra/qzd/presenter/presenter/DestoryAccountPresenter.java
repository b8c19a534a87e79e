/*
 * Sends the account removal request for a phone number and tells the view whether it succeeded. It
 * calls the changePhone endpoint with the token and a fixed third argument of 2, on the io
 * scheduler, observed on the Android main thread. Each callback first checks that the view is
 * still attached.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.DestoryAccountContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DestoryAccountPresenter extends BasePresenterImpl<DestoryAccountContact.view> implements DestoryAccountContact.presenter {

    RetrofitService service = Api.getDefaultServer();

    public DestoryAccountPresenter(DestoryAccountContact.view view) {
        super(view);
    }

    @Override
    public void destoryPhone(String phone) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.changePhone(token, phone, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                if (!isViewAttached()) {
                    return;
                }
                // The reply body is not read here; reaching onSuccess alone triggers
                // onDestoryPhone.
                getView().onDestoryPhone();
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                // msg is passed as fastjson returns it, so a reply without msg reaches the view as
                // null, unlike the presenters that prefix an empty string.
                getView().onErrorCode(Field.RetCode_DestoryAccount, jsonObject.getString("msg"));
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                super.onError(e);
                // errMsg is read after super.onError(e).
                getView().onErrorCode(Field.RetCode_DestoryAccount, errMsg);
            }
        });
    }
}
