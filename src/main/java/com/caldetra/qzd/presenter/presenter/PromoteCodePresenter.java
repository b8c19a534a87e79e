/*
 * Submits a promotion code for the logged-in user and tells the view whether the server accepted
 * it. writepromotecode checks for an attached view and sends the App token with the code on an IO
 * thread. It handles the reply on the main thread. A success passes no data to the view, while
 * failures and errors are both reported under Field.RetCode_EnterPromoteCode.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.PromoteCodeContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PromoteCodePresenter extends BasePresenterImpl<PromoteCodeContact.view>
        implements PromoteCodeContact.presenter {

    /**
     * Remote client from Api.getDefaultServer(), created once per presenter.
     */
    RetrofitService service;

    public PromoteCodePresenter(PromoteCodeContact.view view) {
        super(view);
        service = Api.getDefaultServer();
    }

    /**
     * This does nothing when no view is attached, so a call made after the screen has gone sends
     * no request.
     */
    @Override
    public void writepromotecode(String promoteCode) {
        if (!isViewAttached()) {
            return;
        }
        service.writepromotecode(App.getToken(), promoteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        // The view is checked again because it may have detached while the request
                        // was running.
                        if (!isViewAttached()) {
                            return;
                        }
                        // The reply body is not read; any success is enough to call
                        // onWritePromoteCode.
                        getView().onWritePromoteCode();
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject object = JSON.parseObject(failtJson);
                        String msg = object.getString("msg");
                        // "" + msg yields the text "null" when the failure reply has no msg field.
                        getView().onErrorCode(Field.RetCode_EnterPromoteCode, ""+msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The base handler runs before errMsg, inherited from ProcessObserver, is
                        // passed to the view.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_EnterPromoteCode, errMsg);
                    }
                });
    }
}
