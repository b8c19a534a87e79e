/*
 * Prices a trip between two coordinates and publishes a travel order. The price query goes through
 * service from Api, and the order goes through shareService from ShareApi; both clients are
 * created in the constructor. Each method checks for an attached view, sends the App token on an
 * IO thread and reports on the main thread. The price reply carries its data as JSON text in a
 * price field, which is stripped of spaces and bound to CountpriceTravelBean. A successful order
 * passes nothing back but a signal.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.bean.CountpriceTravelBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.RelaseTravelContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RelaseTravelPresenter extends BasePresenterImpl<RelaseTravelContact.view> implements RelaseTravelContact.presenter {

    /**
     * Client from Api, used here only for the price query.
     */
    RetrofitService service;
    /**
     * Client from ShareApi, used only for publishing the travel order.
     */
    RetrofitService shareService;

    public RelaseTravelPresenter(RelaseTravelContact.view view) {
        super(view);
        service = Api.getDefaultServer();
        shareService =ShareApi.getDefaultServer();
    }

    /**
     * type and num are passed to the server as given, and the price itself is computed
     * server-side.
     */
    @Override
    public void getCountPrice(String startCoordinate, String endCoordinate, int type, int num) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.countPrice("application/x-www-form-urlencoded", token,startCoordinate,endCoordinate, type, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(result);
                        // price is itself a JSON string and must be present, since replaceAll is
                        // called on it without a null check.
                        String price = jsonObject.getString("price");
                        // Every plain space is dropped, including those inside string values, so {
                        // "x" : 2 } becomes {"x":2} before binding.
                        String priceJson=price.replaceAll(" ","");
                        CountpriceTravelBean bean = JSONObject.parseObject(priceJson, CountpriceTravelBean.class);
                        getView().onCountPrice(bean);
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonobject = JSON.parseObject(failtJson);
                        String msg = jsonobject.getString("msg");
                        // msg is passed as is and is null when the failure reply omits it.
                        getView().onErrorCode(Field.RetCode_CountPrice, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        // The base handler runs first, then errMsg is sent under the price code.
                        getView().onErrorCode(Field.RetCode_CountPrice, errMsg);
                    }
                });
    }

    /**
     * Publishes a travel order. placeA and placeB travel at the end of the argument list after the
     * coordinate, and passengers and isVip are sent unchecked.
     */
    @Override
    public void relseTravelOrder(String startId, String endId, String comment, String time1,
                                 String time2, int passengers, int isVip, String coordinate,
                                 String placeA, String placeB) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        shareService.relaseTravelOrder(token,startId, endId, comment, time1,
                time2, passengers, isVip, coordinate, placeA, placeB)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The reply body is not read; any success calls onRelaseTravelOrder.
                        getView().onRelaseTravelOrder();
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(failtJson);
                        String msg = jsonObject.getString("msg");
                        // A missing msg arrives at the view as null.
                        getView().onErrorCode(Field.RetCode_RelaseTravelOrder, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The base handler runs before errMsg is reported under the travel-order
                        // code.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_RelaseTravelOrder, errMsg);
                    }
                });
    }
}
