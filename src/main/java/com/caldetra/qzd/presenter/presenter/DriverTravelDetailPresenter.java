/*
 * Driver-side trip detail presenter that sends the driver's actions on a trip to the backend and
 * reports each to a DriverTravelDetaiContact view. Those actions are listing a trip's passenger
 * orders, rating a passenger, the getPassenger action, cancelling the trip or one order, changing
 * an order's status, refusing a passenger and quoting a cancellation. Rating, trip cancellation
 * and the quote go through the Api client; passenger list, getPassenger, order cancellation,
 * status change and refusal go through the ShareApi client. Each request takes App.getToken(),
 * runs on the io scheduler and delivers ProcessObserver callbacks on the main thread, where the
 * view is checked again. driverCanelTravel is the one request that overrides onNext to read the
 * raw response envelope itself.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.bean.ChangeTravelOrderBean;
import com.caldetra.qzd.model.bean.PassengerOrderBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.DriverTravelDetaiContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 描述  司机版 出行详情页
 */

public class DriverTravelDetailPresenter extends BasePresenterImpl<DriverTravelDetaiContact.view> implements DriverTravelDetaiContact.presenter {


    /**
     * Client from Api.getDefaultServer(), used for rating, trip cancellation and the cancellation
     * quote.
     */
    RetrofitService service;
    /**
     * Client from ShareApi.getDefaultServer(), used for the passenger-order actions.
     */
    RetrofitService shareService;

    public DriverTravelDetailPresenter(DriverTravelDetaiContact.view view) {
        super(view);
        service = Api.getDefaultServer();
        shareService = ShareApi.getDefaultServer();
    }

    /**
     * Loads the passengers booked on trip_id: travelist is parsed into a list of
     * PassengerOrderBean, while orderinfo is forwarded to the view as an unparsed JSON string.
     */
    @Override
    public void getOrderPassengerList(int trip_id) {

        if (!isViewAttached()) {
            return;
        }
        // The token is read at call time, so each request uses whatever token the app holds at
        // that moment.
        String access_token = App.getToken();
        Observable<String> result = shareService.dirverGetOrderPassengerList(access_token, trip_id);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        List<PassengerOrderBean> travelist = JSON.parseArray(jsonObject.getString("travelist"), PassengerOrderBean.class);
                        String orderinfo = jsonObject.getString("orderinfo");

                        getView().onGetOrderPassengerList(travelist, orderinfo);
                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);

                        getView().onErrorCode(Field.RetCode_GetPassenger, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }

                        // RetCode_GetPassenger is also the code used by getPassenger below, so the
                        // view cannot tell these two requests apart by code alone.
                        getView().onErrorCode(Field.RetCode_GetPassenger, errMsg);
                    }
                });
    }

    /**
     * Rates a passenger; the arguments go to the Api client unchanged and in the same order.
     */
    @Override
    public void driverAppraisesPassenger(String praises, int star, String orderNum, int anonymity, int type) {
        if (!isViewAttached()) {
            return;
        }
        String access_token = App.getToken();
        Observable<String> result = service.appRaisesPassenger(access_token, praises, star, orderNum, anonymity, type);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Success needs the body to equal exactly "ok", case-sensitive; any other
                        // success body, such as "OK" or a JSON object, is reported as a rating
                        // failure with a fixed message.
                        if ("ok".equals(response)) {
                            getView().onDriverAppraises();
                        } else {
                            getView().onErrorCode(Field.RetCode_DriverAppraisPassenger, "评价失败!");
                        }

                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);

                        getView().onErrorCode(Field.RetCode_DriverAppraisPassenger, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_DriverAppraisPassenger, errMsg);
                    }
                });
    }

    /**
     * Sends the getPassenger action for passenger order orderId on travelId, with a type and the
     * driver's coordinate; success carries no data to the view.
     */
    @Override
    public void getPassenger(int orderId, int travelId, int type, String coordinate) {
        if (!isViewAttached()) {
            return;
        }
        String access_token = App.getToken();
        Observable<String> result = shareService.getPassenger(access_token, orderId, travelId, type, coordinate);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onGetPassenger();
                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        getView().onErrorCode(Field.RetCode_GetPassenger, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onErrorCode(Field.RetCode_GetPassenger, errMsg);
                    }
                });
    }

    /**
     * Cancels the driver's whole trip through the Api client; this observer reads the response
     * envelope itself instead of using the base onNext.
     */
    @Override
    public void driverCanelTravel(int travel_id) {
        if (!isViewAttached()) {
            return;
        }
        String access_token = App.getToken();
        Observable<String> result = service.driverCancelTravel(access_token, travel_id);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    // A body such as {"code":200,"status":true,"success":...} goes to onSuccess.
                    // Any other code, or a missing or false status, goes to onFailt with the error
                    // field, and text that is not JSON goes to onError. Nothing happens while the
                    // view is detached.
                    @Override
                    public void onNext(String response) {
                        if (isViewAttached()) {
                            Logger.d(response);
                            try {
                                JSONObject json = JSON.parseObject(response);
                                if (json.getIntValue("code") == 200 && json.getBooleanValue("status")) {
                                    String responseParame = json.getString("success");
                                    // When success is absent the seccuss key is read instead, so a
                                    // reply using either key counts as a success.
                                    if (responseParame == null) {
                                        responseParame = json.getString("seccuss");
                                    }
                                    onSuccess(responseParame);
                                } else {
                                    String responseParame = json.getString("error");
                                    // onFailt here receives the bare error field rather than a
                                    // JSON body, which is why its override passes the string on
                                    // without parsing it.
                                    onFailt(responseParame);
                                }
                            } catch (JSONException e) {
                                onError(e);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onDriverCancelTravel();
                    }

                    @Override
                    public void onFailt(String response) {
                        // This path checks only that getView() is non-null before reporting.
                        if (getView() != null) {
                            getView().onErrorCode(Field.RetCode_DriverCancelTravel, response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_DriverCancelTravel, errMsg);
                    }
                });
    }

    /**
     * Same request and same response handling as getCancelPrice in DriverAgreePresenter, reported
     * to this view.
     */
    @Override
    public void getCancelPrice(String orderId,int state){
        if (!isViewAttached()) {
            return;
        }
        // state fills the same argument slot that DriverAgreePresenter fills with its own state
        // value.
        Observable<String> observable = service.getCancelShareOrderMoney(App.getToken(), orderId,state);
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
                        // time is scaled by 60 and truncated, so 2.25 gives 135.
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
                        // The whole failure body reaches the view, not a msg field.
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
     * Cancels a single passenger order, orderId, through the share service with the driver's
     * coordinate; success notifies onDriverCancelOrder.
     */
    @Override
    public void driverCancelOrder(String orderId, String coordinate) {
        String access_token = App.getToken();
        Observable<String> result = shareService.driverCancelOrder(access_token, orderId, coordinate);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onDriverCancelOrder();
                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        // response is replaced by the msg field when reading it succeeds; if
                        // reading throws, the view gets the full failure body instead.
                        try{
                            response = jsonObject.getString("msg");
                        }catch (Exception e){
                        }

                        getView().onErrorCode(Field.RetCode_DriverCancelOrder, response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onErrorCode(Field.RetCode_DriverCancelOrder, errMsg);
                    }
                });
    }

    /**
     * Changes the status of orderId; the server's travelist field is bound to a
     * ChangeTravelOrderBean and handed to the view as the changed order.
     */
    @Override
    public void driverModifyStatus(String orderId, int status, String coordinate) {
        if (!isViewAttached()) {
            return;
        }

        String access_token = App.getToken();
        Observable<String> result = shareService.driverModifyStatus(access_token, orderId, status, coordinate);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }

                        JSONObject jsonObject = JSON.parseObject(response);
                        // travelist is taken as a JSON string first and then bound to the bean, so
                        // the field is parsed twice.
                        String travelist = jsonObject.getString("travelist");
                        ChangeTravelOrderBean orderBean = JSON.parseObject(travelist, ChangeTravelOrderBean.class);
                        getView().onDriverModifyStatus(orderBean);

                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);

                        getView().onErrorCode(Field.RetCode_DriverModifyStatus, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onErrorCode(Field.RetCode_DriverModifyStatus, errMsg);
                    }
                });
    }

    /**
     * The driver refuses one passenger's travel against the driver's own travel; success carries
     * no data to the view.
     */
    @Override
    public void driverRefuse(int driverTravelId, int passengerTravelId, String coordinate) {
        if (!isViewAttached()) {
            return;
        }

        String access_token = App.getToken();
        // The service takes the passenger's travel before the driver's, the reverse of this
        // method's parameter order.
        Observable<String> result = shareService.driverRefuse(access_token, passengerTravelId, driverTravelId, coordinate);
        result.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onDriverRefuse();
                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        getView().onErrorCode(Field.RetCode_DriverRefuse, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onErrorCode(Field.RetCode_DriverRefuse, errMsg);
                    }
                });
    }
}
