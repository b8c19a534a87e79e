/*
 * Sends two ride-sharing requests through the ShareApi client and reports each one to the view.
 * getPassenger only signals success, while getSharePassenger binds the reply's travelinfo field to
 * SameWayBean. Both methods check for an attached view, send the App token, run on an IO thread
 * and return to the main thread. Their failures and errors carry RetCode_GetPassenger and
 * RetCode_SharePassenger respectively.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.bean.SameWayBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.SameWayToPassengerContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SameWayToPassengerPresenter extends BasePresenterImpl<SameWayToPassengerContact.view> implements SameWayToPassengerContact.presenter {

    RetrofitService service;
    /**
     * Client from ShareApi; both requests below go through it.
     */
    RetrofitService shareService;

    public SameWayToPassengerPresenter(SameWayToPassengerContact.view view) {
        super(view);
        service =Api.getDefaultServer();
        shareService =ShareApi.getDefaultServer();
    }


    /**
     * orderId and travelId are ints here, while getSharePassenger takes its travelId as a string.
     */
    @Override
    public void getPassenger(int orderId, int travelId, int type, String coordinate) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        shareService.getPassenger(token, orderId, travelId, type, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        // This is checked again because the view may detach before the reply
                        // arrives.
                        if (!isViewAttached()) {
                            return;
                        }
                        // The reply body is ignored; success alone calls onGetPassenger.
                        getView().onGetPassenger();
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(failtJson);
                        String msg = jsonObject.getString("msg");
                        // A missing msg reaches the view as null.
                        getView().onErrorCode(Field.RetCode_GetPassenger, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        // The base handler runs before errMsg is passed on under the get-passenger
                        // code.
                        getView().onErrorCode(Field.RetCode_GetPassenger, errMsg);
                    }
                });
    }

    /**
     * The start and end codes and travelId are sent as strings with the token and coordinate, and
     * no check is made on them here.
     */
    @Override
    public void getSharePassenger(String startCode, String endCode, String travelId, String coordinate) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        shareService.getSharePassenger(token,startCode, endCode, travelId, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(result);
                        // travelinfo holds JSON text, so it is read as a string and parsed a
                        // second time into SameWayBean.
                        String travelinfo = jsonObject.getString("travelinfo");
                        SameWayBean bean = JSONObject.parseObject(travelinfo, SameWayBean.class);
                        getView().onSharePassenger(bean);
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(failtJson);
                        String msg = jsonObject.getString("msg");
                        // msg is forwarded as is and is null when absent.
                        getView().onErrorCode(Field.RetCode_SharePassenger, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        // The base handler runs first, then errMsg is reported under the
                        // share-passenger code.
                        getView().onErrorCode(Field.RetCode_SharePassenger, errMsg);
                    }
                });

    }
}
