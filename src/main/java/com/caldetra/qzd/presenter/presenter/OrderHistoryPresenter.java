/*
 * Fetches a driver's trip history, and the orders of an older shared trip, from the share server.
 * Both methods take the token from App and run the request on an IO thread. Back on the main
 * thread, they read the "travelist" array from the response and parse it into a list of beans for
 * the view. A server failure passes the body's "msg" text and a thrown error passes the inherited
 * errMsg, under Field.RetCode_TravelHistory or Field.RetCode_GetOldTravelOrderList. Every callback
 * rechecks that the view is still attached, since the response can arrive after the view is gone.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.bean.TravelDetailOrderBean;
import com.caldetra.qzd.model.bean.TravelHistoryBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.OrderHistoryContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OrderHistoryPresenter extends BasePresenterImpl<OrderHistoryContact.view> implements OrderHistoryContact.presenter {

    /**
     * Set up at construction like shareService; both methods below send their requests through
     * shareService.
     */
    RetrofitService service = Api.getDefaultServer();
    /**
     * Comes from ShareApi rather than Api, so the history requests go to the share server's
     * endpoints.
     */
    RetrofitService shareService = ShareApi.getDefaultServer();

    public OrderHistoryPresenter(OrderHistoryContact.view view) {
        super(view);
    }

    @Override
    public void getTravelHistoryList() {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        // Only the token is sent, with none of the travelId or type arguments that the old order
        // list takes.
        Observable<String> observable = shareService.getTravelHistoryList(token);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject obj = JSONObject.parseObject(s);
                        // The list sits under the "travelist" key of the body, not at its top
                        // level, so it is pulled out as text before being parsed.
                        String travelist = obj.getString("travelist");
                        // Each array element becomes one TravelHistoryBean, in the order the
                        // server sent them.
                        List<TravelHistoryBean> travelHistoryBeans = JSONObject.parseArray(travelist, TravelHistoryBean.class);
                        getView().onGetTravelHistoryList(travelHistoryBeans);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Failure bodies carry their text under "msg"; the view gets null when
                        // that key is absent.
                        JSONObject obj = JSONObject.parseObject(s);
                        String msg = obj.getString("msg");
                        getView().onErrorCode(Field.RetCode_TravelHistory, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        // errMsg is read after super.onError(e) has run, so the view sees whatever
                        // that call leaves in the field.
                        getView().onErrorCode(Field.RetCode_TravelHistory, errMsg);
                    }
                });
    }

    @Override
    public void getOldTravelOrderList(String travelId, int type) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        // travelId and type are forwarded unchanged to the share server.
        Observable<String> observable = shareService.getOldShareTravelOrderList(token, travelId, type);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject obj = JSONObject.parseObject(s);
                        // This reads the same "travelist" key as the history list, but each
                        // element below is bound to TravelDetailOrderBean instead.
                        String travelist = obj.getString("travelist");
                        List<TravelDetailOrderBean> travelDetailOrderBeans =
                                JSONObject.parseArray(travelist, TravelDetailOrderBean.class);
                        getView().onGetOldTravelOrderList(travelDetailOrderBeans);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        JSONObject obj = JSONObject.parseObject(s);
                        String msg = obj.getString("msg");
                        // A separate return code lets the view tell this failure apart from a
                        // failed history load.
                        getView().onErrorCode(Field.RetCode_GetOldTravelOrderList, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) {
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_GetOldTravelOrderList, errMsg);
                    }
                });
    }
}
