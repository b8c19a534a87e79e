/*
 * Sends a user-triggered share for an order to the share server (ShareApi rather than Api) and
 * reports the outcome to the view. Its observer overrides onNext to route each reply itself. A
 * code of 200 goes to onSuccess, and a logout or expired-session error exits the app. Any other
 * error goes to onFailt, and unparseable JSON goes to onError. Every error reported to the view is
 * tagged Field.RetCode_ManualShare.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.ManualShareContact;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class ManualSharePresenter extends BasePresenterImpl<ManualShareContact.view> implements ManualShareContact.presenter {
    RetrofitService service = ShareApi.getDefaultServer();


    public ManualSharePresenter(ManualShareContact.view view) {
        super(view);
    }

    //人为点击主动分享
    @Override
    public void manualShare(String orderNum) {
        if (!isViewAttached())
            return;
        service.manualShare(App.getToken(), orderNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached())
                            return;
                        getView().onManualShareSuccess();
                    }
                    @Override
                    public void onNext(String json) {
                        // Each raw reply is logged with the current time before any parsing.
                        Logger.d(new Date()+":"+json);
                        try {
                            JSONObject jsonObject = JSON.parseObject(json);

                            // getIntValue gives 0 when "code" is absent, so such a reply takes the
                            // error branch.
                            if (jsonObject.getIntValue("code") == 200) {
                                onSuccess(json);
                            } else {
                                // The raw "error" text is kept before jsonObject is reassigned, so
                                // onFailt still gets the original error; a reply without one goes
                                // to onFailt whole, as in ProcessObserver.
                                String errorStr = jsonObject.getString("error");
                                try {
                                    jsonObject = jsonObject.getJSONObject("error");
                                    String msg = "";
                                    if (jsonObject.get("msg") instanceof JSONObject) {
                                        msg = jsonObject.getJSONObject("msg").getString("message");
                                    }
                                    // A "data" value of "logout", or a nested msg.message equal to
                                    // the login-expired text, ends the session. The app exits and
                                    // the loading indicator is hidden, and the return skips
                                    // onFailt, so the view gets no error code.
                                    if ("logout".equals(jsonObject.getString("data")) || "登陆已过期，请重新登陆".equals(msg)) {
                                        ((App) App.getInstance()).exit();
                                        ToastUtil.hideLoading();
                                        return;
                                    }
                                } catch (Exception e) {
                                    // If "error" is not an object, the lookup above throws; that
                                    // is only printed and the reply still falls through to
                                    // onFailt.
                                    e.printStackTrace();
                                }
                                onFailt(errorStr != null ? errorStr : json);
                            }
                        } catch (JSONException e) {
                            // errMsg is set before calling onError so the override below reports
                            // the parse failure's message.
                            errMsg = e.getMessage();
                            onError(e);
                        }
                    }
                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSONObject.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_ManualShare, msg + "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_ManualShare, errMsg);
                    }
                });

    }
}
