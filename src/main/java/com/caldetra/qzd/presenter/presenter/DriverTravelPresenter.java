/*
 * Requests a driver's info, the stations near a coordinate and one page of the driver's published
 * travel orders, then hands each parsed result or error message to the attached view. Every
 * request subscribes on the io scheduler and observes on the Android main thread, so each callback
 * reaches the view on the UI thread. Info and stations go through the default Api client and
 * ProcessObserver's onSuccess/onFailt split. The order page goes through the ShareApi client with
 * a BaseObserver that checks the reply's code field itself.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.DriverTravelContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;
import com.cynelor.library.rxjava.BaseObserver;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DriverTravelPresenter extends BasePresenterImpl<DriverTravelContact.view> implements DriverTravelContact.presenter {

    /**
     * Client for the default server, used by the info and station requests; shareService below is
     * a separate client used only for the order list.
     */
    RetrofitService service = Api.getDefaultServer();
    RetrofitService shareService = ShareApi.getDefaultServer();
    public DriverTravelPresenter(DriverTravelContact.view view) {
        super(view);
    }

    @Override
    public void getDriverInfoCenter() {
        // Skips the request when no view is attached, so nothing is sent whose result could not be
        // shown.
        if (!isViewAttached())
            return;
        service.getDriverInfoCenter(App.getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        // Checked again because the view can detach while the request is in
                        // flight; the callback runs later, on the main thread.
                        if (!isViewAttached())
                            return;
                        // The reply is an object whose info field is passed on as a string; with
                        // fastjson's getString a missing field gives null.
                        JSONObject jsonObject = JSON.parseObject(s);
                        getView().onDriverInfoCenter(jsonObject.getString("info"));
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        // super.onError(e) runs before errMsg is read, and the same code as
                        // onFailt is reported, so the view handles both failures alike.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, errMsg);
                    }
                });
    }

    @Override
    public void getStationList(String coordinate) {
        if (!isViewAttached())
            return;
        service.getStation(App.getToken(), coordinate).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        // The stations field holds a JSON array that fastjson maps element by
                        // element to StationBean objects.
                        List<StationBean> stationBeans = JSONObject.parseArray(jsonObject.getString("stations"), StationBean.class);
                        getView().onGetStation(stationBeans);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        getView().onErrorCode(Field.RetCode_Station, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_Station, errMsg);
                    }
                });
    }

    @Override
    public void getSelfTravelOrder(int page) {
        if (!isViewAttached())
            return;
        shareService.getPublishShare_d(App.getToken(), page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onNext(String s) {
                        if (!isViewAttached())
                            return;
                        Logger.d(s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        // Success is decided by the code field:
                        // {"code":200,"success":{"travelist":[...]}} yields the list. Any other
                        // code takes the error branch, including a missing one, which getIntValue
                        // reads as 0.
                        if (jsonObject.getIntValue("code") == 200){
                            JSONObject success = jsonObject.getJSONObject("success");
                            List<DriverTravelOrderBean> orderList = JSONObject.parseArray(success.getString("travelist"), DriverTravelOrderBean.class);
                            getView().onGetSelfTravelOrder(orderList);
                        }else{
                            JSONObject error = jsonObject.getJSONObject("error");
                            // The literal 17 is the error code here and in onError below, so both
                            // failure paths report under the same code.
                            getView().onErrorCode(17,error.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(17, errMsg);
                    }
                });
    }
}
