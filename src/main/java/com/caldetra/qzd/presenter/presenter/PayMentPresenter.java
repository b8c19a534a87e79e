/*
 * Sends a payment confirmation for an order to the server and passes the result to the payment
 * view. Each of the three confirmpay overloads first checks that a view is attached. It then sends
 * the session token from App with its own set of form values, runs the call on an IO thread and
 * delivers callbacks on the Android main thread. All three decode a success reply the same way,
 * binding the JSON text in its info field to a PayMentBean. All three report every failure or
 * error under the single code Field.RetCode_ConfirPay, so the view cannot tell which overload
 * failed.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.PayMentBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.PayMentContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PayMentPresenter extends BasePresenterImpl<PayMentContact.view> implements
        PayMentContact.presenter {

    /**
     * Remote client taken once from Api.getDefaultServer() in the constructor and used by all
     * three overloads.
     */
    RetrofitService service;

    public PayMentPresenter(PayMentContact.view view) {
        super(view);
        service = Api.getDefaultServer();
    }

    /**
     * This is the minimal form: only the order, pay type and coordinate go with the token. It
     * returns at once, sending nothing, when no view is attached.
     */
    @Override
    public void confirmpay(String payOrder, String payType, String coordinate) {
        if (!isViewAttached()) {
            return;
        }
        // subscribeOn keeps the network call off the main thread, and observeOn brings every
        // callback back to it, because the view is touched there.
        service.confirmpay(App.getToken(), payOrder, payType, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        // This is checked again because the view may detach while the request is
                        // in flight; the check made before sending does not cover the reply.
                        if (!isViewAttached()) {
                            return;
                        }
                        // The reply is parsed twice: first as a tree to pull out info, then info,
                        // which holds its own JSON text, is bound to PayMentBean.
                        JSONObject object = JSON.parseObject(result);
                        PayMentBean bean = JSONObject
                                .parseObject(object.getString("info"), PayMentBean.class);
                        getView().onConfirmPay(bean);
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject object = JSON.parseObject(failtJson);
                        String msg = object.getString("msg");
                        // Concatenating with "" turns a missing msg into the text "null", so the
                        // view always receives a non-null string.
                        getView().onErrorCode(Field.RetCode_ConfirPay, "" + msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The base handler runs before errMsg, a field inherited from
                        // ProcessObserver, is read and handed to the view.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_ConfirPay, errMsg);
                    }
                });
    }

    /**
     * Variant that sends is_pay, account_money, v_key and the coordinate along with the coupon.
     */
    @Override
    public void confirmpay(String payOrder, String payType, String coupon, int isPay,
                           int accountMoney, String vKey, String coordinate) {
        if (!isViewAttached()) {
            return;
        }
        // The token is read on every call rather than stored, so each request carries whatever App
        // holds at that moment.
        String token=App.getToken();
        service.confirmpay(token, payOrder, payType, coupon,isPay,accountMoney,vKey,coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    // Success, failure and error handling match the first overload, so the view
                    // gets the same bean type and error code whichever variant was used.
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject object = JSON.parseObject(result);
                        PayMentBean bean = JSONObject
                                .parseObject(object.getString("info"), PayMentBean.class);
                        getView().onConfirmPay(bean);
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject object = JSON.parseObject(failtJson);
                        String msg = object.getString("msg");
                        getView().onErrorCode(Field.RetCode_ConfirPay, "" + msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_ConfirPay, errMsg);
                    }
                });
    }



    /**
     * Variant with the same extra fields but no coupon.
     */
    @Override
    public void confirmpay(String payOrder, String payType, int isPay,
                           int accountMoney, String vKey, String coordinate) {
        // This is the same as the coupon variant minus the coupon argument, and it calls the
        // service overload that takes no coupon.
        if (!isViewAttached()){
            return;
        }
        service.confirmpay(App.getToken(),payOrder, payType,isPay,accountMoney,vKey,coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject object = JSON.parseObject(result);
                        // info must hold JSON text for PayMentBean, exactly as in the other two
                        // overloads.
                        PayMentBean bean = JSONObject.parseObject(object.getString("info"), PayMentBean.class);
                        getView().onConfirmPay(bean);
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject object = JSON.parseObject(failtJson);
                        String msg = object.getString("msg");
                        // A missing msg arrives at the view as the text "null", not as null.
                        getView().onErrorCode(Field.RetCode_ConfirPay, ""+msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()){
                            return;
                        }
                        // The base handler runs first, then errMsg is reported under the same
                        // confirm-pay code as the other variants.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_ConfirPay, errMsg);
                    }
                });
    }
}
