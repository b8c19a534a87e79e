/*
 * Loads the finished-order details a driver sees after a ride, for two kinds of order: fast orders
 * and travel orders. Each method sends the session token and order id on an IO thread. It maps the
 * successful body onto a bean with fastjson and hands it to the view on the main thread. Server
 * failures pass the body's "msg" text and thrown errors pass the exception message. These go under
 * Field.RetCode_GetFastDriverInfo for fast orders and the numeric code 43 for travel orders.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.FastOrderFinishBean;
import com.caldetra.qzd.model.bean.TravelOrderFinishBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.OrderFinishContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OrderFinishPresenter extends BasePresenterImpl<OrderFinishContact.view> implements OrderFinishContact.presenter {

    RetrofitService service = Api.getDefaultServer();


    public OrderFinishPresenter(OrderFinishContact.view view) {
        super(view);
    }

    @Override
    public void getFastDriverInfo(String orderId) {
        if (!isViewAttached()) {
            return;
        }
        // The token is read at call time, so the current token is sent even if it changed after
        // the presenter was built.
        String token = App.getToken();
        Observable<String> observable = service.getFastDriverInfo(token, orderId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject obj = JSONObject.parseObject(s);
                        // The whole success body, not a nested field, is bound to
                        // FastOrderFinishBean.
                        FastOrderFinishBean bean = JSONObject.parseObject(s, FastOrderFinishBean.class);
                        getView().onFastDriverInfo(bean);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The failure body is read as a JSON object and its "msg" text reaches the
                        // view; a missing key gives null.
                        JSONObject obj = JSONObject.parseObject(s);
                        String msg = obj.getString("msg");
                        getView().onErrorCode(Field.RetCode_GetFastDriverInfo, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        // The exception's own message is used as the error text here.
                        getView().onErrorCode(Field.RetCode_GetFastDriverInfo, e.getMessage());
                    }
                });
    }


    @Override
    public void getTravelDriverInfo(String orderId) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        // This uses getTravelInfo on the service, the travel-order counterpart of the
        // getFastDriverInfo call above.
        Observable<String> observable = service.getTravelInfo(token, orderId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The body maps straight onto TravelOrderFinishBean without an
                        // intermediate JSONObject.
                        TravelOrderFinishBean bean = JSONObject.parseObject(s, TravelOrderFinishBean.class);
                        getView().onTravelDriverInfo(bean);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject obj = JSONObject.parseObject(s);
                        String msg = obj.getString("msg");
                        // The literal 43 is the error code for this path. It is used for both
                        // server failures and thrown errors, so the view sees one code for any
                        // failed travel-order load.
                        getView().onErrorCode(43, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(43, e.getMessage());
                    }
                });
    }
}
