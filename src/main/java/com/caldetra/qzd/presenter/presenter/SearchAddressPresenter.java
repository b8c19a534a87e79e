/*
 * Fetches quick-station positions for a status, type and parent id from the default Retrofit
 * service. It sends the app token with them, runs the request on the IO scheduler and hands the
 * parsed result to the view on the Android main thread. The response's "positionlist" becomes
 * either one flat point list or three level lists, and the view always gets three arguments, with
 * null for the first two in the flat case. Server failures and transport errors both reach the
 * view through onErrorCode with code 37. Each callback first checks that a view is still attached.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.AddressAreaBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.SearchAddressContact;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchAddressPresenter extends BasePresenterImpl<SearchAddressContact.view> implements SearchAddressContact.presenter{

    /**
     * Obtained once when the presenter is constructed and reused for every request it sends.
     */
    RetrofitService service = Api.getDefaultServer();

    public SearchAddressPresenter(SearchAddressContact.view view) {
        super(view);
    }

    @Override
    public void getFastStation(int status, int type, String parentId) {
        // With no view attached nothing is subscribed, so no request goes out.
        if (!isViewAttached()) return;
        service.getFastStation(App.getToken(), status, type, parentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        // Checked again because the view can detach while the request is in
                        // flight.
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        List<AddressAreaBean.AreaAddressPoint> points = null;
                        // "positionlist" is either a flat point array or an object with three levels
                        try{
                            // Parsing an object as an array throws. The empty catch swallows this,
                            // so points stays null and the three-level branch below handles the
                            // response.
                            points = JSONObject.parseArray(json.getString("positionlist"), AddressAreaBean.AreaAddressPoint.class);
                        }catch (Exception e){
                        }
                        if(points != null){
                            getView().onGetFastStation(null, null, points);
                        }else {
                            // Reached only when the array parse failed. "positionlist" is re-read
                            // as an object whose "first", "second" and "third" keys are parsed
                            // into area, sub-area and point lists.
                            json = json.getJSONObject("positionlist");
                            List<AddressAreaBean> first = JSONObject.parseArray(json.getString("first"), AddressAreaBean.class);
                            List<AddressAreaBean.AreaAddressSub> second = JSONObject.parseArray(json.getString("second"), AddressAreaBean.AreaAddressSub.class);
                            List<AddressAreaBean.AreaAddressPoint> third = JSONObject.parseArray(json.getString("third"), AddressAreaBean.AreaAddressPoint.class);
                            getView().onGetFastStation(first, second, third);
                        }
                    }
                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        // onFailt gets the raw response body and only its "msg" field is shown;
                        // prefixing with an empty string turns a missing msg into the text "null"
                        // rather than a null reference.
                        JSONObject json = JSON.parseObject(result);
                        String msg = json.getString("msg");
                        getView().onErrorCode(37, "" + msg);
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        // The base handler runs before errMsg is read, so the message passed to
                        // the view is whatever that handler left there.
                        super.onError(e);
                        getView().onErrorCode(37, errMsg);
                    }
                });
    }
}
