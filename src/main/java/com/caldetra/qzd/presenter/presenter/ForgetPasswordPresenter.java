/*
 * Asks the default server to send a verification code to a phone number and reports the outcome to
 * the attached view. Unlike the token-bearing requests elsewhere, only the phone is sent. Results
 * arrive on the main thread through ProcessObserver, and both kinds of failure are reported under
 * Field.RetCode_VerifyCode.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.ForgetPasswordContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgetPasswordPresenter extends BasePresenterImpl<ForgetPasswordContact.view> implements ForgetPasswordContact.presenter {
    RetrofitService service = Api.getDefaultServer();

    public ForgetPasswordPresenter(ForgetPasswordContact.view view) {
        super(view);
    }

    @Override
    public void getVerifyCode(String phone) {
        if (!isViewAttached())
            return;
        // The phone string is sent unchanged; its format is not checked here.
        service.getVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        // The view gets the reply's integer code field rather than a message;
                        // getIntValue yields 0 when the field is absent.
                        int code = jsonObject.getIntValue("code");
                        getView().onVerifyCode(code);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        // msg is null if the failure reply lacks that field, and it is passed on
                        // as it is.
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_VerifyCode,msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        // super.onError(e) runs first, and errMsg is read after it.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_VerifyCode,errMsg);
                    }
                });
    }
}
