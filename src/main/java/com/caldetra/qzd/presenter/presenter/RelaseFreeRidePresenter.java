/*
 * Prices a trip between two coordinates and publishes a free-ride offer. Two clients are built
 * once in the constructor: service from Api for the price query, and shareService from ShareApi
 * for publishing. Both methods check for an attached view, send the App token, run on an IO thread
 * and report back on the main thread. The price reply nests its data as JSON text in a price
 * field, which is stripped of spaces before being bound to CountpriceTravelBean. Publishing passes
 * nothing back to the view on success.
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
import com.caldetra.qzd.presenter.contact.RelaseFreeRideContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RelaseFreeRidePresenter extends BasePresenterImpl<RelaseFreeRideContact.view> implements RelaseFreeRideContact.presenter {

    /**
     * Client from Api, used only for the price query.
     */
    RetrofitService service;
    /**
     * Client from ShareApi, used only for publishing the ride.
     */
    RetrofitService shareService;

    public RelaseFreeRidePresenter(RelaseFreeRideContact.view view) {
        super(view);
        service = Api.getDefaultServer();
        shareService =ShareApi.getDefaultServer();
    }

    /**
     * type and num go to the server unchecked, and the price comes back from the server rather
     * than being computed here.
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
                        // price holds JSON text, not a nested object, so it is read as a string
                        // and parsed again. It must be present, because replaceAll is called on it
                        // directly.
                        String price = jsonObject.getString("price");
                        // This removes every plain space, including any inside string values: for
                        // example { "a" : 1 } becomes {"a":1}. Tabs and newlines are left in
                        // place.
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
                        // msg is forwarded as is, so it is null when the failure reply lacks it.
                        getView().onErrorCode(Field.RetCode_CountPrice, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        // The base handler runs first, then errMsg is reported under the price
                        // code.
                        getView().onErrorCode(Field.RetCode_CountPrice, errMsg);
                    }
                });
    }

    /**
     * Publishes the offer. thinksMoney and price are floats passed on unchanged, and time1 and
     * time2 are forwarded as given with no ordering check.
     */
    @Override
    public void relaseFreeRide(String startId, String endId, float thinksMoney, String comment,
                               String time1, String time2, int passengers, int isVip,
                               float price, String coordinate) {
        if (!isViewAttached()){
            return;
        }
        String token=App.getToken();
        shareService.relaseFreeRide(token, startId, endId, thinksMoney, comment, time1,
                time2, passengers, isVip, price, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()){
                            return;
                        }
                        // The reply body is ignored; success alone triggers onRelaseFreeride.
                        getView().onRelaseFreeride();
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(failtJson);
                        String msg = jsonObject.getString("msg");
                        // A missing msg reaches the view as null.
                        getView().onErrorCode(Field.RetCode_RelaseFreeRide, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()){
                            return;
                        }
                        // The base handler runs before errMsg is handed to the view under the
                        // release code.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_RelaseFreeRide, errMsg);
                    }
                });

    }
}
