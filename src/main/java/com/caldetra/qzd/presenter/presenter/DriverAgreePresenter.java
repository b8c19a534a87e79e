/*
 * Passenger-side presenter that sends ride actions to the backend and reports each outcome to a
 * DriverAgreeContact view: refusing a driver, rating the service, quoting a cancellation and
 * cancelling a shared trip. Payment and manual sharing are handed to two helper presenters built
 * on the same view. Each request method returns silently if no view is attached, takes the token
 * from App.getToken(), runs the call on the io scheduler and delivers callbacks on the Android
 * main thread through a ProcessObserver bound to this presenter. Each callback checks the view
 * again, since it may have been detached while the request was in flight. Failures reach the view
 * through onErrorCode with a per-action Field code, so one view callback can tell the actions
 * apart.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.DriverAgreeContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述  乘客出行详情
 */

public class DriverAgreePresenter extends BasePresenterImpl<DriverAgreeContact.view> implements DriverAgreeContact.presenter {

    /**
     * Client from Api.getDefaultServer(), used here for rating the service and for the
     * cancellation quote.
     */
    RetrofitService service;
    /**
     * Client from ShareApi.getDefaultServer(), used here for refusing a driver and cancelling a
     * shared trip.
     */
    RetrofitService shareService;
    /**
     * Both helpers receive this presenter's view at construction; this class only forwards calls
     * to them and keeps no state about their requests.
     */
    PayMentPresenter payMentPresenter;
    ManualSharePresenter manualSharePresenter;

    /**
     * Services and helpers are all created once here, and the view passed in is shared with the
     * two helpers.
     */
    public DriverAgreePresenter(DriverAgreeContact.view view) {
        super(view);
        service = Api.getDefaultServer();
        shareService = ShareApi.getDefaultServer();
        payMentPresenter = new PayMentPresenter(view);
        manualSharePresenter = new ManualSharePresenter(view);
    }

    /**
     * Asks the share service to refuse a driver for travelId, sending the caller's coordinate
     * string along; on success the view gets onRefuseDriver with no data from the body.
     */
    @Override
    public void refuseDriver(String travelId, String coordinate) {
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = shareService.refuseDriver(App.getToken(), travelId, coordinate);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onRefuseDriver();

                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // A failure body is parsed as JSON and only its msg field reaches the
                        // view, tagged RetCode_RefuseDriver.
                        JSONObject jsonObject = JSON.parseObject(response);
                        getView().onErrorCode(Field.RetCode_RefuseDriver, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The base observer handles e first, and the errMsg it exposes is then
                        // forwarded to the view under this action's code.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_RefuseDriver, errMsg);
                    }
                });
    }

    /**
     * Submits a rating: praises text, star count, order number, anonymity flag and type go to the
     * service unchanged and in that order; success carries no data to the view.
     */
    @Override
    public void assessService(String praises, int star, String orderNum, int anonymity, int type) {
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = service.assessService(App.getToken(), praises, star, orderNum, anonymity, type);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onAssessService();

                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        getView().onErrorCode(Field.RetCode_AssessService, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_AssessService, errMsg);
                    }
                });
    }

    /**
     * Requests the cancellation cost of orderId in the given state and hands the view a time and
     * an amount read from the response's info object.
     */
    @Override
    public void getCancelPrice(String orderId, int state) {
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = service.getCancelShareOrderMoney(App.getToken(), orderId, state);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        Logger.d(response);
                        JSONObject object = JSON.parseObject(response).getJSONObject("info");
                        // The time value is multiplied by 60 and truncated toward zero: 1.5 gives
                        // 90, and 0.99 gives 59 because 59.4 is cut down.
                        int time = (int) (object.getFloat("time")*60);
                        float money = object.getFloat("money");
                        getView().onGetCancelPrice(time, money);
                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        Logger.d(response);
                        // Unlike the other actions in this class, the whole failure body is passed
                        // to the view rather than its msg field.
                        getView().onErrorCode(Field.RetCode_GetCancelOrder, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_GetCancelOrder, errMsg);
                    }
                });
    }

    /**
     * Cancels a shared trip through the share service with a reason comment, pkId and coordinate;
     * success only notifies onCancelTravelOrder.
     */
    @Override
    public void cancleTravelOrder(String orderId, String comment, String pkId, String coordinate) {
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = shareService.cancelShareTravel(App.getToken(), orderId, comment, pkId, coordinate);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onCancelTravelOrder();

                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        getView().onErrorCode(Field.RetCode_CancelTravel, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_CancelTravel, errMsg);
                    }
                });
    }

    /**
     * The three confirmpay overloads only forward their arguments, in the same order, to the
     * payment helper; they do not run the attached-view check that the request methods here start
     * with.
     */
    @Override
    public void confirmpay(String payOrder, String payType, String coordinate) {
        payMentPresenter.confirmpay(payOrder, payType, coordinate);
    }


    @Override
    public void confirmpay(String payOrder, String payType, String coupon,
                           int isPay, int accountMoney, String vKey, String coordinate) {
        payMentPresenter.confirmpay(payOrder, payType, coupon, isPay, accountMoney, vKey, coordinate);

    }

    @Override
    public void confirmpay(String payOrder, String payType, int isPay, int accountMoney, String vKey, String coordinate) {
        payMentPresenter.confirmpay(payOrder, payType, isPay, accountMoney, vKey, coordinate);

    }


    /**
     * Manual sharing is likewise forwarded untouched to its helper.
     */
    @Override
    public void manualShare(String orderNum) {
        manualSharePresenter.manualShare(orderNum);
    }
}
