/*
 * Fetches the user's details, the driver info and the stations near a coordinate from the default
 * server, and hands each parsed result to the attached view. Every request subscribes on io and
 * observes on the main thread, and each callback checks that the view is still attached before
 * touching it. The no-argument getDetails gathers the token and the user's device value from App
 * and forwards them to the two-argument overload, which adds a Bearer prefix to the token if it
 * lacks one before sending.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.FreeRideContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FreeRidePresenter extends BasePresenterImpl<FreeRideContact.view> implements FreeRideContact.presenter {

    RetrofitService service = Api.getDefaultServer();
    public FreeRidePresenter(FreeRideContact.view view) {
        super(view);
    }

    @Override
    public void getDetails() {
        if (!isViewAttached())
            return;
        // String concatenation turns whatever getDevice returns into text, so 42 becomes "42" and
        // null becomes "null".
        getDetails(App.getToken(),((App)App.getInstance()).getUserDetail().getDevice()+"");
    }

    public void getDetails(String token, String id) {
        // Checked here too, because this overload is public and can be called directly.
        if (!isViewAttached())
            return;
        // The prefix is added only when missing: "abc" becomes "Bearer abc", while "Bearer abc" is
        // sent unchanged. The check is case-sensitive and reassigns only the local parameter.
        if (!token.startsWith("Bearer"))
            token = "Bearer " + token;
        service.getDetails(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached())
                            return;
                        // Unlike the other replies, the whole body is mapped onto UserDetailBean
                        // rather than one field of it.
                        UserDetailBean user = JSONObject.parseObject(s, UserDetailBean.class);
                        getView().onGetDetails(user);
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        // Failure replies carry their text in msg and are reported under
                        // Field.RetCode_UserDetail; thrown errors use the same code.
                        getView().onErrorCode(Field.RetCode_UserDetail, jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_UserDetail,errMsg);
                    }
                });
    }

    @Override
    public void getDriverInfoCenter() {
        if (!isViewAttached())
            return;
        // The token is sent as App returns it, without the Bearer check that getDetails applies.
        String token = App.getToken();
        service.getDriverInfoCenter(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        // Only the info field of the reply is forwarded, as a string.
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
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, errMsg);
                    }
                });
    }

    @Override
    public void getStationList(String coordinate) {
        if (!isViewAttached())
            return;
        // The coordinate string is passed through untouched; its format is up to the caller.
        service.getStation(App.getToken(), coordinate).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        // The stations field, a JSON array, becomes a list of StationBean.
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
                        // super.onError(e) runs before errMsg is read, and the station code is
                        // shared with onFailt.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_Station, errMsg);
                    }
                });
    }
}
