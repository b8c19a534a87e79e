/*
 * Sends order requests to the server and hands the parsed results back to an OrderContact.view.
 * Every request this class sends itself takes the same path: return at once if no view is
 * attached, read the token from App, run the Retrofit call on the io scheduler, then handle the
 * reply on the Android main thread in a ProcessObserver. Its onSuccess, onFailt and onError each
 * check attachment again before touching the view. Error replies and thrown errors both end in
 * getView().onErrorCode with a Field code for that request, so the view can tell which call
 * failed. Payment confirmation and log upload are not handled here but forwarded to a
 * PayMentPresenter and an OtherPresenter built on the same view object.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.FastCarInfo;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PublishOrderBean;
import com.caldetra.qzd.model.bean.RefreshOrderInfoBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.OrderContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderPresenter extends BasePresenterImpl<OrderContact.view> implements OrderContact.presenter {

    /**
     * Fetched once when the presenter is built; every request this class sends itself goes through
     * this one service.
     */
    RetrofitService service = Api.getDefaultServer();

    /**
     * Both helpers receive this presenter's view in the constructor, so an OrderContact.view must
     * also be accepted as their view types; the confirmpay overloads and uploadLog only forward to
     * them.
     */
    OtherPresenter otherPresenter;
    PayMentPresenter payMentPresenter;

    public OrderPresenter(OrderContact.view view) {
        super(view);
        otherPresenter = new OtherPresenter(view);
        payMentPresenter = new PayMentPresenter(view);
    }

    public void getFastCarInfo(String orderno, String coordinate) {
        // No request is sent without an attached view, since its reply would have nowhere to go.
        if (!isViewAttached()) return;
        // The token is read on each call rather than cached, so a token changed between calls is
        // picked up by the next request.
        String token = App.getToken();
        // subscribeOn keeps the network call off the main thread; observeOn brings the callbacks
        // back onto it so they can update the view.
        service.getFastCarInfo(token, orderno, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        // Checked again because the view may have detached while the request was
                        // in flight; the reply is then dropped.
                        if (!isViewAttached()) return;
                        // The reply carries two nested objects, "carinfo" and "orderinfo"; each is
                        // read back as a string and parsed into its own bean, and both reach the
                        // view in a single call.
                        JSONObject jsonObject = JSON.parseObject(json);
                        String carinfo = jsonObject.getString("carinfo");
                        FastCarInfo fastCarInfo = JSONObject.parseObject(carinfo, FastCarInfo.class);
                        String orderinfo = jsonObject.getString("orderinfo");
                        RefreshOrderInfoBean refreshOrderInfoBean = JSONObject.parseObject(orderinfo, RefreshOrderInfoBean.class);
                        getView().onFastCarInfo(fastCarInfo, refreshOrderInfoBean);
                    }


                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // An error reply is parsed only for its "msg" text, which the view
                        // receives together with the code for this request.
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_FastCarInfo, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // errMsg is the observer's inherited field and is read only after the base
                        // onError has handled the throwable.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_FastCarInfo, errMsg);
                    }
                });

    }

    @Override
    public void getFastDriverInfo(String orderno) {
        if (!isViewAttached()) return;
        String token = App.getToken();
        service.getFastDriverInfo(token, orderno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        // Only the "driverinfo" object of the reply is used; it maps onto the
                        // nested DriverinfoBean type of OrderInfoBean.
                        String driverinfo = jsonObject.getString("driverinfo");
                        OrderInfoBean.DriverinfoBean driverInfo = JSONObject.parseObject(driverinfo,
                                OrderInfoBean.DriverinfoBean.class);
                        getView().onFastDriverInfo(driverInfo);
                    }


                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_GetFastDriverInfo, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_GetFastDriverInfo, errMsg);
                    }
                });
    }

    /**
     * Requests the cancellation payment data for orderNo and reports it through onPayCancelOrder
     * with a type of 1 or 2.
     */
    public void payCanelOrder(String orderNo) {
        if (!isViewAttached()) return;
        String token = App.getToken();
        service.payCancelMoney(token, orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        // getIntValue yields 0 when "pay" is absent, so only an explicit 1 takes
                        // this branch: type 1 with zero amounts, a null bean and an empty string.
                        // Any other value goes to type 2 with the payment data below.
                        if (jsonObject.getIntValue("pay") == 1) {
                            getView().onPayCancelOrder(1, 0, 0, null, "");
                        } else {
                            // "wx" is a nested object parsed into WechatPayBean, while "alipay" is
                            // passed on to the view as the raw string.
                            String wx = jsonObject.getString("wx");
                            WechatPayBean wechatPayBean = JSONObject.parseObject(wx, WechatPayBean.class);

                            String aliPay = jsonObject.getString("alipay");
                            float ammount = jsonObject.getFloat("amount");
                            float baseAmount = jsonObject.getFloat("money");

                            // The amounts go to the view as "money" first, then "amount". For
                            // example, money 10.0 and amount 12.5 arrive as (2, 10.0f, 12.5f,
                            // ...).
                            getView().onPayCancelOrder(2, baseAmount, ammount, wechatPayBean, aliPay);
                        }
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_PayCancel, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PayCancel, errMsg);
                    }
                });
    }

    @Override
    public void agreedispatch(String orderno) {
        if (!isViewAttached()) return;
        String token = App.getToken();
        service.agreedispatch(token, orderno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSON.parseObject(json);
                        getView().onAgreeDispatch();
                    }


                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_AgreeDispatch, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_AgreeDispatch, errMsg);
                    }
                });
    }

    /**
     * All eight arguments go to the server unchanged after the token; the reply's "orderinfo"
     * object becomes the PublishOrderBean handed to onPublishFast.
     */
    public void publishFast(String startCoordinate, String endCoordinate, int thinksMoney, String comment, String startPlace, String endPlace, float price, float away) {
        if (!isViewAttached()) return;
        String token = App.getToken();
        service.publishFast(token, startCoordinate, endCoordinate, thinksMoney, comment, startPlace, endPlace, price, away)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        JSONObject jsonObject = JSON.parseObject(json);
                        String orderinfo = jsonObject.getString("orderinfo");
                        PublishOrderBean publish = JSONObject.parseObject(orderinfo, PublishOrderBean.class);
                        getView().onPublishFast(publish);
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_PublishFast, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PublishFast, errMsg);
                    }
                });
    }

    @Override
    public void cancelFashOrder(String orderno, String reason, int type) {
        if (!isViewAttached()) return;
        String token = App.getToken();
        service.cancelFastOrder(token, orderno, reason, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        // The outer try turns any exception from parsing the body or from the
                        // fallback read into onErrorCode under RetCode_CancelFastOrder, with the
                        // exception's message as the text.
                        try {
                            JSONObject jsonObject = JSON.parseObject(json);
                            try {
                                // "msg" holds either an int code or an object with a "price".
                                // {"msg":3} gives onCancelFashOrder(3, -1), and a missing "msg"
                                // reads as 0, giving (0, -1). When "msg" cannot be read as an int,
                                // as with {"msg":{"price":8.5}}, the catch below calls
                                // onCancelFashOrder(-1, 8.5). In each case -1 fills the slot that
                                // does not apply.
                                int code = jsonObject.getIntValue("msg");
                                getView().onCancelFashOrder(code,-1);
                            } catch (Exception e) {
                                // If "msg" is neither an int nor an object, this read throws as
                                // well and the outer catch reports it.
                                JSONObject msg = jsonObject.getJSONObject("msg");
                                float price=msg.getFloatValue("price");
                                getView().onCancelFashOrder(-1,price);
                            }
                        } catch (Exception e){
                            getView().onErrorCode(Field.RetCode_CancelFastOrder,e.getMessage());
                        }

                    }



                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
                        getView().onErrorCode(Field.RetCode_CancelFastOrder, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_CancelFastOrder, errMsg);
                    }
                });
    }

    /**
     * 快车评价
     */
    @Override
    public void assessService(String praises, int star, String orderNum, int anonymity, int type) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.assessService(token, praises, star, orderNum, anonymity, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        if (!isViewAttached()) return;
                        // The success body is not read; any success reply just triggers
                        // onAssessService.
                        getView().onAssessService();
                    }


                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(json);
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
     * The three confirmpay overloads pass their arguments unchanged to payMentPresenter, so the
     * request and its reply handling happen in PayMentPresenter.
     */
    @Override
    public void confirmpay(String payOrder, String payType, String coordinate) {
        payMentPresenter.confirmpay(payOrder, payType, coordinate);
    }

    @Override
    public void confirmpay(String payOrder, String payType, String coupon, int isPay, int accountMoney, String vKey, String coordinate) {
        payMentPresenter.confirmpay(payOrder, payType, coupon, isPay, accountMoney, vKey, coordinate);
    }

    @Override
    public void confirmpay(String payOrder, String payType, int isPay, int accountMoney, String vKey, String coordinate) {
        payMentPresenter.confirmpay(payOrder, payType, isPay, accountMoney, vKey, coordinate);
    }


    @Override
    public void uploadLog(String orderno, int type, int from, String filePath) {
        // Forwarded as is; OtherPresenter's callbacks report to the view object this presenter
        // passed to it in the constructor.
        otherPresenter.uploadLog(orderno, type, from, filePath);
    }
}
