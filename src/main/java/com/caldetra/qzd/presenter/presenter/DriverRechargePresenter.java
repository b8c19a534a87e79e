/*
 * Driver recharge presenter: it loads the driver's info-center data and creates a recharge order
 * whose payment parameters are handed to the view to start payment. Both requests follow one
 * pattern: return early if no view is attached, call the default Api service with App.getToken()
 * on the io scheduler, and deliver ProcessObserver callbacks on the main thread, re-checking the
 * view in each. Recharge results branch on the payway returned by the server: payway 1 gets its
 * parameters parsed into a WechatPayBean, and any other payway gets them as a raw string. Errors
 * are tagged with one Field code per request.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.DriverRechargeContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述  司机版充值
 */

public class DriverRechargePresenter extends BasePresenterImpl<DriverRechargeContact.view> implements DriverRechargeContact.presenter {

    /**
     * Single client from Api.getDefaultServer(), shared by both requests.
     */
    RetrofitService service;

    public DriverRechargePresenter(DriverRechargeContact.view view) {
        super(view);
        service = Api.getDefaultServer();
    }

    /**
     * Fetches the driver info center and passes the info field to the view as a raw JSON string,
     * leaving its parsing to the view.
     */
    @Override
    public void getDriverInfoCenter() {
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = service.getDriverInfoCenter(App.getToken());
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        getView().onDriverInfoCenter(jsonObject.getString("info"));
                    }

                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, errMsg);
                    }
                });
    }

    /**
     * Creates a recharge order for amount, payment method and recharge type; the view then
     * receives the amount and payway echoed by the server, not the arguments that were sent.
     */
    @Override
    public void recharge(int amount, int payway, int rechargeType) {
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = service.driverRecherge(App.getToken(), amount, payway, rechargeType);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {

                    @Override
                    public void onSuccess(String response) {
                        if (!isViewAttached()) {
                            return;
                        }

                        JSONObject payInfo = JSON.parseObject(response).getJSONObject("info");
                        // amount defaults to 0 and stays 0 if the info object has no readable
                        // amount; a value such as 12.9 is truncated to 12.
                        int amount =0;
                        try {
                            amount = (int) payInfo.getDoubleValue("amount");
                        } catch (Exception e) {
                        }
                        try {
                            // getIntValue yields 0 when payway is absent, which falls into the
                            // non-1 branch.
                            int payway = payInfo.getIntValue("payway");
                            if (payway == 1) {
                                String param = payInfo.getString("param");
                                WechatPayBean wx = JSONObject.parseObject(param, WechatPayBean.class);
                                // For payway 1 the string argument is null and the bean carries
                                // the parameters; the other branch passes the string and a null
                                // bean.
                                getView().onPayRecharge(payway, amount, null, wx);

                            } else {
                                getView().onPayRecharge(payway, amount, payInfo.getString("param"), null);
                            }
                        } catch (Exception e) {
                            // A failure to parse the payment parameters, or an exception thrown by
                            // the view callback inside this block, is reported under the same code
                            // as a server failure, using the exception's message.
                            String errMsg = e.getMessage();
                            getView().onErrorCode(Field.RetCode_DrvierRercharOrderSign, errMsg);
                        }

                    }
                    @Override
                    public void onFailt(String response) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        getView().onErrorCode(Field.RetCode_DrvierRercharOrderSign, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_DrvierRercharOrderSign, errMsg);
                    }
                });
    }

}
