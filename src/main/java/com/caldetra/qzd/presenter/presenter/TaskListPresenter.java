/*
 * Backs the trip-list screen: each public method sends one server call through the request helper,
 * which runs it on the io scheduler, delivers on the main thread and drops the result if the view
 * has detached by then. A success reply is parsed with fastjson and handed to the matching view
 * callback; failures and errors go to getView().onErrorCode with that method's own code, so the
 * view can tell which call failed. Payment confirmation is not handled here but forwarded to a
 * PayMentPresenter built on the same view.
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
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.TaskOrderBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.TaskListContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的行程: 全部订单列表, 以及列表上要做的支付、评价、查看订单
 */
public class TaskListPresenter extends BasePresenterImpl<TaskListContact.view> implements TaskListContact.presenter {

    /**
     * service and shareService come from Api and ShareApi; only getShareTravel uses shareService,
     * and every other call here goes through service.
     */
    RetrofitService service = Api.getDefaultServer();
    RetrofitService shareService = ShareApi.getDefaultServer();
    /**
     * Built in the constructor with this presenter's view, so the confirmpay overloads work
     * against the same view.
     */
    PayMentPresenter payMentPresenter;

    /**
     * Callback for a parsed success reply; it runs on the main thread and only while the view is
     * still attached.
     */
    interface OnReply {
        void onReply(JSONObject json);
    }

    public TaskListPresenter(TaskListContact.view view) {
        super(view);
        payMentPresenter = new PayMentPresenter(view);
    }

    /**
     * Sends one request; a success hands the parsed reply on, a failure goes to onErrorCode(code).
     */
    private void request(Observable<String> observable, final int code, final OnReply reply) {
        // With no view attached the observable is never subscribed, so the request is not sent and
        // no callback runs.
        if (!isViewAttached()) return;
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String json) {
                        // Checked again on delivery because the view may have detached while the
                        // request was in flight; such replies are dropped.
                        if (!isViewAttached()) return;
                        reply.onReply(JSON.parseObject(json));
                    }

                    @Override
                    public void onFailt(String json) {
                        if (!isViewAttached()) return;
                        // The failure body is parsed for msg; if it has no msg key the view gets
                        // null as the message.
                        getView().onErrorCode(code, JSON.parseObject(json).getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        // super.onError runs first and errMsg is read after it returns, so any
                        // message it sets is what the view receives with this request's code.
                        super.onError(e);
                        getView().onErrorCode(code, errMsg);
                    }
                });
    }

    @Override
    public void getAllOrderList() {
        // 50 is this call's failure code, a literal rather than a Field constant, so the view must
        // match 50 to recognise a failed list load.
        request(service.getAllOrder(App.getToken()), 50, new OnReply() {
            @Override
            public void onReply(JSONObject json) {
                // parseArray returns null when info is missing or null; the check below turns that
                // into an empty list, so onAllOrderList never receives null.
                List<TaskOrderBean> list = JSONObject.parseArray(json.getString("info"), TaskOrderBean.class);
                getView().onAllOrderList(list == null ? new ArrayList<TaskOrderBean>() : list);
            }
        });
    }

    @Override
    public void getFastDriverInfo(String orderIdValue) {
        request(service.getFastDriverInfo(App.getToken(), orderIdValue), Field.RetCode_GetFastDriverInfo, new OnReply() {
            @Override
            public void onReply(JSONObject json) {
                // If the reply has no driverinfo, parseObject gets null and the view receives
                // null.
                getView().onFastDriverInfo(JSONObject.parseObject(json.getString("driverinfo"),
                        OrderInfoBean.DriverinfoBean.class));
            }
        });
    }

    @Override
    public void assessService(String praises, int star, String orderNum, int anonymity, int type) {
        request(service.assessService(App.getToken(), praises, star, orderNum, anonymity, type), Field.RetCode_AssessService,
                new OnReply() {
                    @Override
                    public void onReply(JSONObject json) {
                        getView().onAssessService();
                    }
                });
    }

    @Override
    public void payCanelOrder(String order_id) {
        request(service.payCancelMoney(App.getToken(), order_id), Field.RetCode_PayCancel, new OnReply() {
            @Override
            public void onReply(JSONObject json) {
                // pay 1 means nothing more to pay: the view gets state 1 with zero amounts, no
                // WeChat data and an empty Alipay string. getIntValue returns 0 for a missing key,
                // so such a reply takes the else branch.
                if (json.getIntValue("pay") == 1) {
                    getView().onPayCancelOrder(1, 0, 0, null, "");
                } else {
                    // Otherwise both payment channels go to the view at once: the wx object parsed
                    // into a WechatPayBean and alipay as raw text, together with money and amount.
                    WechatPayBean wechatPayBean = JSONObject.parseObject(json.getString("wx"), WechatPayBean.class);
                    // 2 = 需要支付取消费, 与 SuduCarContact.view 的约定相同
                    getView().onPayCancelOrder(2, json.getFloat("money"), json.getFloat("amount"),
                            wechatPayBean, json.getString("alipay"));
                }
            }
        });
    }

    @Override
    public void getShareTravel() {
        request(shareService.getShareTravel(App.getToken()), Field.RetCode_FreeRideOrder, new OnReply() {
            @Override
            public void onReply(JSONObject json) {
                // Unlike getAllOrderList, a missing travelist is passed on as null instead of an
                // empty list.
                getView().onGetFreeRide(JSONObject.parseArray(json.getString("travelist"), FreeRideOrderBean.class));
            }
        });
    }

    @Override
    public void getShareTravelOrder(int travelId) {
        // 17 is a literal failure code; travelist is parsed here as a single FreeRideDetailBean
        // object, not as an array as in getShareTravel.
        request(service.getShareTravelOrder(App.getToken(), travelId), 17, new OnReply() {
            @Override
            public void onReply(JSONObject json) {
                getView().onShareTravelOrder(JSONObject.parseObject(json.getString("travelist"), FreeRideDetailBean.class));
            }
        });
    }

    @Override
    public void cheakFastOrder() {
        request(service.cheakFastOrder(App.getToken()), Field.RetCode_CheckFast, new OnReply() {
            @Override
            public void onReply(JSONObject json) {
                // An absent order can arrive as a missing key, the text null or blank text, with
                // trim letting padded forms count too; all of these give the view null, and
                // anything else is parsed as an OrderInfoBean.
                String orderStr = json.getString("order");
                if (orderStr != null && !orderStr.trim().equals("null") && !orderStr.trim().equals("")) {
                    getView().onCheakFastOrder(JSONObject.parseObject(orderStr, OrderInfoBean.class));
                } else {
                    getView().onCheakFastOrder(null);
                }
            }
        });
    }

    @Override
    public void confirmpay(String payOrder, String payType, String coordinate) {
        // All three confirmpay overloads forward their arguments unchanged to payMentPresenter, so
        // the payment steps themselves live there.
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
}
