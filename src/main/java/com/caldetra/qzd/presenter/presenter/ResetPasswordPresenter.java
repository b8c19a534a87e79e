/*
 * Resets a forgotten password using a verification code and a phone number, and tells the view
 * when it succeeds. forgetPassword checks for an attached view, sends the three values on an IO
 * thread and handles the reply on the main thread. Failures and errors both go to the view under
 * Field.RetCode_ForgetPassword, and a success reply's body is not read.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.ResetPasswordContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResetPasswordPresenter extends BasePresenterImpl<ResetPasswordContact.view> implements ResetPasswordContact.presenter {

    /**
     * Remote client from Api.getDefaultServer(), created once in the constructor.
     */
    RetrofitService service;

    public ResetPasswordPresenter(ResetPasswordContact.view view) {
        super(view);
        service = Api.getDefaultServer();
    }

    /**
     * All three arguments are strings passed on in the same order, so a caller that swaps them is
     * not caught here.
     */
    @Override
    public void forgetPassword(String code, String password, String phone) {
        if (!isViewAttached()){
            return;
        }
        // No App token is sent with this request; it carries only code, password and phone.
        service.forgetPw(code, password, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        // This is checked again because the view may detach while the request
                        // runs.
                        if (!isViewAttached()){
                            return;
                        }
                        // Success alone triggers onModifyWD; nothing from the reply is used.
                        getView().onModifyWD();
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(failtJson);
                        String msg = jsonObject.getString("msg");
                        // msg is forwarded as is, so it is null when the failure reply lacks it.
                        getView().onErrorCode(Field.RetCode_ForgetPassword, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()){
                            return;
                        }
                        // The base handler runs first, and then errMsg is reported under the
                        // password code.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_ForgetPassword, errMsg);
                    }
                });
    }
}
