/*
 * Lets a driver cancel a trip during navigation and reports the result to the attached view.
 * driverCanelTravel sends the token and trip id on an IO thread and handles the raw response
 * itself in onNext. onNext decides between success and failure from the body's "code" and "status"
 * fields, then calls onSuccess, onFailt or onError. Any failure reaches the view under
 * Field.RetCode_DriverCancelTravel.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.NaviGuiContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NaviGuiPresenter extends BasePresenterImpl<NaviGuiContact.view> implements NaviGuiContact.presenter {

    RetrofitService service = Api.getDefaultServer();

    public NaviGuiPresenter(NaviGuiContact.view view) {
        super(view);
    }

    @Override
    public void driverCanelTravel(int travelId) {
        if (!isViewAttached()) {
            return;
        }
        Observable<String> observable = service.driverCancelTravel(App.getToken(), travelId);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    // Overriding onNext without calling super means the parsing below is the only
                    // dispatch for this response.
                    @Override
                    public void onNext(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        Logger.d(s);
                        try {
                            JSONObject object = JSONObject.parseObject(s);
                            int code = object.getIntValue("code");
                            // Success needs both code 200 and status true. For example,
                            // {"code":200,"status":false,"error":"x"} goes to onFailt("x"), and
                            // {"code":500} goes to onFailt(null).
                            if (code == 200 && object.getBooleanValue("status")) {
                                String result = object.getString("success");
                                // When the "success" key is absent, getString returns null and the
                                // "seccuss" key is read instead; the value is only passed along,
                                // since onSuccess does not use it.
                                if (result == null) {
                                    result = object.getString("seccuss");
                                }
                                onSuccess(result);
                            } else {
                                onFailt(object.getString("error"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is routed to this class's own onError,
                            // so the view still gets the cancel-travel error code.
                            onError(e);
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onDriverCancelTravel();
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // s is already the "error" string picked out in onNext, so it is passed
                        // through without further parsing.
                        getView().onErrorCode(Field.RetCode_DriverCancelTravel, s);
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

}
