/*
 * Issues the launcher screen's start-up requests: the station list for a coordinate, the version
 * check and the pop-up ad for a slot, each reported to the attached LaucherContact.view. Each
 * method sends one RetrofitService call with the App token. The call runs on the RxJava io
 * scheduler and delivers its reply on the Android main thread to a ProcessObserver subclass. That
 * subclass either maps the body onto a bean or calls onErrorCode with the Field code for that
 * request. The view is checked before sending and again in every callback, because it may detach
 * while a request is in flight.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.CheckVersionBean;
import com.caldetra.qzd.model.bean.PopAdsBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.LaucherContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LaucherPresenter extends BasePresenterImpl<LaucherContact.view> implements LaucherContact.presenter {

    /**
     * Fetched once per presenter instance from Api.getDefaultServer(); every request below goes
     * through it.
     */
    RetrofitService service = Api.getDefaultServer();

    public LaucherPresenter(LaucherContact.view view) {
        super(view);
    }

    //获取站点列表
    @Override
    public void getStationList(String coordinate) {
        // With no view attached the request is not sent at all, since its result would have
        // nowhere to go.
        if (!isViewAttached())
            return;

        // subscribeOn puts the network call on the io scheduler; observeOn delivers every callback
        // on the main thread, where the view may be touched.
        service.getStation(App.getToken(), coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String jsonStation) {
                        // Checked again because the view may have detached between sending and the
                        // reply arriving, and getView() must not be used after that.
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(jsonStation);
                        // The list sits under the "stations" key, so it is pulled out as text and
                        // then parsed as an array, e.g. {"stations":[{...},{...}]} gives a
                        // two-element StationBean list.
                        String station = jsonObject.getString("stations");
                        List<StationBean> stationList = JSONObject.parseArray(station, StationBean.class);
                        getView().onGetStation(stationList);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        // Failure bodies are parsed as JSON and only their "msg" text reaches the
                        // view, tagged Field.RetCode_Station so the view can tell which request
                        // failed.
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_Station, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        // The base handler runs first; the view then gets the inherited errMsg
                        // field rather than e.getMessage().
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_Station, errMsg);

                    }
                });

    }

    /**
     * 获取版本信息
     */
    @Override
    public void checkVersion(int versionCode) {
        if (!isViewAttached())
            return;

        // The literal 3 and the caller's versionCode go to the server unchanged; only the "info"
        // sub-object of the reply is mapped onto CheckVersionBean.
        service.getVersions(App.getToken(), 3, versionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String jsonVersion) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(jsonVersion);
                        String version = jsonObject.getString("info");
                        CheckVersionBean versionBean = JSONObject.parseObject(version, CheckVersionBean.class);
                        getView().onCheckVersion(versionBean);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_CheckVersion, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_CheckVersion, errMsg);

                    }
                });

    }

    /**
     * 获取广告
     */
    @Override
    public void getPops(int position) {
        if (!isViewAttached())
            return;


        // area is 1 when App.isChLanguage() is true and 2 otherwise, e.g. slot 4 in a
        // Chinese-language app sends position 4, area 1.
        int area = ((App) App.getInstance()).isChLanguage() ? 1 : 2;
        service.popAds(App.getToken(), position, area)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String popAds) {
                        if (!isViewAttached())
                            return;
                        // Unlike stations and version, the whole reply is mapped onto PopAdsBean
                        // without unwrapping a key.
                        PopAdsBean data = JSONObject.parseObject(popAds, PopAdsBean.class);
                        getView().onPopsWin(data);
                    }

                    @Override
                    public void onFailt(String errMsg) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(errMsg);
                        String msg = jsonObject.getString("msg");
                        getView().onErrorCode(Field.RetCode_PopAds, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PopAds, errMsg);

                    }
                });

    }
}
