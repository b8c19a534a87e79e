/*
 * Changes the signed-in user's password on the server and reports the outcome to the attached
 * view. modifyPassword sends the stored token with the old and new passwords on an IO thread, then
 * delivers the result on the main thread through one of three callbacks. Success calls
 * onModifyPassword. A server-side failure passes the body's "msg" text, and a thrown error passes
 * the exception message, both under Field.RetCode_ModifyPassword.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.ModifyPasswordContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ModifyPassWordPresenter extends BasePresenterImpl<ModifyPasswordContact.view> implements ModifyPasswordContact.presenter {

    /**
     * Obtained once when the presenter is created; the request below is sent through it.
     */
    RetrofitService service = Api.getDefaultServer();

    public ModifyPassWordPresenter(ModifyPasswordContact.view view) {
        super(view);
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword) {
        // No request is sent when no view is attached, since there would be nothing to report the
        // result to.
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = service.modifyPassword(App.getToken(), oldPassword, newPassword);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        // The view can detach while the request is in flight, so attachment is
                        // checked again before each callback touches it.
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onModifyPassword();
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject obj = JSONObject.parseObject(s);
                        String msg = obj.getString("msg");
                        getView().onErrorCode(Field.RetCode_ModifyPassword, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // super.onError runs first, so the base observer handles the error before
                        // the view is told.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_ModifyPassword, e.getMessage());
                    }
                });
    }
}
