/*
 * Sends a coordinate and the app token to the share service, then hands the parsed
 * ShareRefreshBean to the view on the main thread. Server failures and transport errors are both
 * reported with Field.RetCode_Refresh_Share.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.api.ShareApi;
import com.caldetra.qzd.model.bean.ShareRefreshBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.ShareRefreshContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ShareRefreshPresenter extends BasePresenterImpl<ShareRefreshContact.view> implements ShareRefreshContact.presenter{

    RetrofitService service = Api.getDefaultServer();
    /**
     * A client separate from the default server; the refresh request goes out through this one.
     */
    RetrofitService shareService = ShareApi.getDefaultServer();


    public ShareRefreshPresenter(ShareRefreshContact.view view) {
        super(view);
    }

    @Override
    public void shareRefresh(String coordinate) {
        // No request is sent when no view is attached.
        if (!isViewAttached()) return;
        shareService.shareRefresh(App.getToken(), coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        // Re-checked because the view may have detached before the response
                        // arrived.
                        if (!isViewAttached()) return;
                        ShareRefreshBean shareRefreshBean = JSONObject.parseObject(result, ShareRefreshBean.class);
                        // A null parse result is dropped, so the view then gets neither a result
                        // nor an error.
                        if(shareRefreshBean == null) return ;
                        getView().onRefreshShare(shareRefreshBean);
                    }

                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        String msg = json.getString("msg");
                        // The empty-string prefix turns a missing "msg" into the text "null"
                        // instead of passing null to the view.
                        getView().onErrorCode(Field.RetCode_Refresh_Share, "" + msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        // The base handler runs first, and errMsg is read only after it returns.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_Refresh_Share, errMsg);
                    }
                });
    }
}
