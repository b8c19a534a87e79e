/*
 * Fetches travel, user, driver and station data from the server and passes the parsed results to a
 * PassengerContact.view. Each method checks that a view is attached, reads the token from App,
 * runs the Retrofit call on the io scheduler and handles the reply on the main thread, re-checking
 * attachment in every callback. Most calls go through the default RetrofitService; only the
 * shared-travel list uses the ShareApi one. Error replies carrying "msg" and thrown errors both
 * end in onErrorCode with a code for that request.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.FreeRideOrderBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.PassengerContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 乘客
 */

public class PassengerPresenter extends BasePresenterImpl<PassengerContact.view> implements PassengerContact.presenter {

    /**
     * Two services from different factories: getShareTravel uses shareService, and every other
     * method here uses service, including getShareTravelOrder.
     */
    RetrofitService service = Api.getDefaultServer();
    RetrofitService shareService = ShareApi.getDefaultServer();

    public PassengerPresenter(PassengerContact.view view) {
        super(view);
    }

    /**
     * Loads the shared travel order with the given travel id and reports failures as code 17.
     */
    @Override
    public void getShareTravelOrder(int travelId) {
        if (!isViewAttached()) return;
        String token = App.getToken();
        // PassengerPresenter.this is the same presenter as the plain this used in getShareTravel,
        // because the constructor argument is evaluated outside the anonymous class.
        service.getShareTravelOrder(token, travelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(PassengerPresenter.this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // "travelist" is parsed here as a single FreeRideDetailBean, whereas
                        // getShareTravel parses a field of the same name as a list.
                        String travelist = jsonObject.getString("travelist");
                        FreeRideDetailBean detail = JSONObject.parseObject(travelist, FreeRideDetailBean.class);
                        getView().onShareTravelOrder(detail);
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        getView().onErrorCode(17, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        // errMsg is the observer's inherited field and is read only after the base
                        // onError has handled the throwable.
                        super.onError(e);
                        getView().onErrorCode(17, errMsg);
                    }
                });
    }

    @Override
    public void getDetails() {
        if (!isViewAttached()) return;
        String token = App.getToken();
        service.getDetails(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(PassengerPresenter.this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSON.parseObject(json);
                        // Unlike the other calls, the whole reply body, not a nested field, is
                        // mapped onto UserDetailBean.
                        UserDetailBean userDetailBean = JSONObject.parseObject(json, UserDetailBean.class);
                        getView().onGetDetails(userDetailBean);
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_UserDetail, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_UserDetail, errMsg);
                    }
                });
    }

    public void getShareTravel() {
        if (!isViewAttached()) return;
        String token = App.getToken();
        shareService.getShareTravel(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        // Here "travelist" is an array; parseArray gives one FreeRideOrderBean per
                        // element, in the order the server sent them.
                        String travel = jsonObject.getString("travelist");
                        List<FreeRideOrderBean> travelist = JSONObject.parseArray(travel, FreeRideOrderBean.class);
                        getView().onGetFreeRide(travelist);
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // Error replies and thrown errors both use RetCode_FreeRideOrder, so the
                        // view cannot tell them apart by code.
                        getView().onErrorCode(Field.RetCode_FreeRideOrder, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_FreeRideOrder, errMsg);
                    }
                });
    }

    @Override
    public void getDriverInfoCenter() {
        if (!isViewAttached()) return;
        String token = App.getToken();
        service.getDriverInfoCenter(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(PassengerPresenter.this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        // The "info" value reaches the view as a raw string, without being parsed
                        // into a bean here.
                        String info = jsonObject.getString("info");
                        getView().onDriverInfoCenter(info);
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, errMsg);
                    }
                });
    }

    /**
     * Loads the stations for a coordinate from the "stations" field of the response.
     */
    public void getStationList(String coordinate) {
        if (!isViewAttached()) return;
        String token = App.getToken();
        service.getStation(token, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        String station = jsonObject.getString("stations");
                        // Each element of the "stations" array becomes one StationBean, keeping
                        // the server's order.
                        List<StationBean> stations = JSONObject.parseArray(station, StationBean.class);
                        getView().onGetStation(stations);
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        // Failures of this call use RetCode_Station, both for error replies and
                        // for thrown errors.
                        getView().onErrorCode(Field.RetCode_Station, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_Station, errMsg);
                    }
                });
    }

}
