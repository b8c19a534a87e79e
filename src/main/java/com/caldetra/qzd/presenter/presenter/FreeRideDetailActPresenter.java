/*
 * Loads one shared travel order by id, cancels a travel, books a driver for a passenger and lists
 * drivers on the same route, reporting each outcome to the attached view. Every call subscribes on
 * the io scheduler and observes on the main thread. Loading the order uses the default Api client
 * with ProcessObserver. Cancelling also uses ProcessObserver, but through the ShareApi client.
 * Booking and the same-way list use BaseObserver and decide success from the reply's code field,
 * expecting a success object on 200 and an error object with msg otherwise.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.SameWayDriverBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.FreeRideDetailContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;
import com.cynelor.library.rxjava.BaseObserver;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FreeRideDetailActPresenter extends BasePresenterImpl<FreeRideDetailContact.view> implements FreeRideDetailContact.presenter {
    /**
     * Default-server client, used only to load the order; shareService handles the cancel, booking
     * and same-way requests.
     */
    RetrofitService service = Api.getDefaultServer();
    RetrofitService shareService = ShareApi.getDefaultServer();

    public FreeRideDetailActPresenter(FreeRideDetailContact.view view) {
        super(view);
    }

    @Override
    public void getShareTravelOrder(int travelId) {
        if (!isViewAttached())
            return;
        // The travel id is sent as an int here, while bookDriver and getSameWayDriver take it as a
        // string.
        service.getShareTravelOrder(App.getToken(), travelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        // Rechecked because the view may have detached while the request was
                        // running.
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        // The travelist field is a single object here, not an array, and is mapped
                        // straight onto one FreeRideDetailBean.
                        FreeRideDetailBean travelist = JSONObject.parseObject(jsonObject.getString("travelist"), FreeRideDetailBean.class);
                        getView().onShareTravelOrder(travelist);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        // Uses the literal 17 both here and in onError, while the other methods in
                        // this class take their codes from Field.
                        getView().onErrorCode(17, jsonObject.getString("msg"));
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

    @Override
    public void cancleTravelOrder(String orderId, String comment, String pkId, String coordinate) {
        if (!isViewAttached())
            return;
        // All four arguments are sent as given; nothing is checked here.
        shareService.cancelShareTravel(App.getToken(), orderId, comment, pkId, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached())
                            return;
                        // The body is ignored; a successful reply is the only signal that the
                        // cancel went through.
                        getView().onCancelTravelOrder();
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        getView().onErrorCode(Field.RetCode_CancelTravel, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_CancelTravel, errMsg);
                    }
                });
    }

    @Override
    public void bookDriver(String travelId, String passengerId, String coordinate) {
        if (!isViewAttached())
            return;
        // The passenger id and coordinate are forwarded with the token; the reply is checked in
        // onNext rather than through a ProcessObserver split.
        shareService.bookDriver(App.getToken(), travelId, passengerId, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onNext(String s) {
                        if (!isViewAttached())
                            return;
                        Logger.d(s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        // Example: {"code":200,"success":{...}} calls onBookDriver with no data,
                        // and {"code":400,"error":{"msg":"..."}} reports that msg. A missing code
                        // reads as 0 and takes the error branch.
                        if (jsonObject.getIntValue("code") == 200) {
                            jsonObject.getJSONObject("success");
                            getView().onBookDriver();
                        } else {
                            JSONObject error = jsonObject.getJSONObject("error");
                            // Both the error object's message and a thrown error are reported
                            // under RetCode_BookDriver, so the view sees one code for any booking
                            // failure.
                            getView().onErrorCode(Field.RetCode_BookDriver, error.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        // super.onError(e) runs before errMsg is read.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_BookDriver, errMsg);
                    }
                });
    }

    @Override
    public void getSameWayDriver(String startCode, String endCode, String travelId) {
        if (!isViewAttached())
            return;
        // The start code, end code and travel id are sent unchanged to the share server.
        shareService.getShareDriver(App.getToken(), startCode, endCode, travelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(this) {
                    @Override
                    public void onNext(String s) {
                        if (!isViewAttached())
                            return;
                        Logger.d(s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject.getIntValue("code") == 200) {
                            JSONObject success = jsonObject.getJSONObject("success");
                            // The travels array inside success becomes the list given to the view,
                            // so an empty array gives an empty list.
                            List<SameWayDriverBean> sameWayList = JSONObject.parseArray(success.getString("travels"), SameWayDriverBean.class);
                            getView().onGetSameWayDriver(sameWayList);
                        } else {
                            JSONObject error = jsonObject.getJSONObject("error");
                            // Non-200 replies read msg from the error object and report it under
                            // RetCode_SameWayDriver, the same code onError uses.
                            getView().onErrorCode(Field.RetCode_SameWayDriver, error.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_SameWayDriver, errMsg);
                    }
                });
    }
}
