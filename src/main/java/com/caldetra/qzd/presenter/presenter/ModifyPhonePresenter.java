/*
 * Handles changing the account's phone number in two steps: requesting a verification code for a
 * number, then submitting the new number with that code. Both requests run on an IO thread and
 * report back on the main thread. Every callback rechecks that a view is attached before using it.
 * modifyPhone sends the session token, while getVerifyCode sends only the phone number. Failures
 * are reported under Field.RetCode_ModifyPhone or Field.RetCode_VerifyCode, so the view can tell
 * which step went wrong.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.ModifyPhoneContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ModifyPhonePresenter extends BasePresenterImpl<ModifyPhoneContact.view> implements ModifyPhoneContact.presenter {

    RetrofitService service = Api.getDefaultServer();

    public ModifyPhonePresenter(ModifyPhoneContact.view view) {
        super(view);
    }

    @Override
    public void modifyPhone(String phone, String code) {
        if (!isViewAttached()) {
            return;
        }
        // The token from App identifies the account; phone and code are passed on as given, with
        // no checks here.
        Observable<String> observable = service.changePhone(App.getToken(), phone, code);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onModifyPhone();
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // A failure body is read as a JSON object and only its "msg" text reaches
                        // the view; if that key is absent the view receives null.
                        JSONObject obj = JSONObject.parseObject(s);
                        String msg = obj.getString("msg");
                        getView().onErrorCode(Field.RetCode_ModifyPhone, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        // errMsg is inherited from ProcessObserver and read after super.onError(e)
                        // has run, so whatever that call leaves in it is the text shown.
                        getView().onErrorCode(Field.RetCode_ModifyPhone, errMsg);
                    }
                });
    }

    @Override
    public void getVerifyCode(String phone) {
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = service.getVerifyCode(phone);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The success body's "code" field is forwarded as an int; getIntValue
                        // gives 0 when the key is missing.
                        JSONObject obj = JSONObject.parseObject(s);
                        int code = obj.getIntValue("code");
                        getView().onVerifyCode(code);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject obj = JSONObject.parseObject(s);
                        String msg = obj.getString("msg");
                        // Concatenating with "" turns a missing message into the text "null"
                        // rather than a null reference.
                        getView().onErrorCode(Field.RetCode_VerifyCode, "" + msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_VerifyCode, errMsg);
                    }
                });
    }
}
