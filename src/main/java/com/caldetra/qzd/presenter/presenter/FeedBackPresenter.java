/*
 * Sends the user's feedback text with the current token to the default server and tells the
 * attached view whether it was accepted. The request runs on the io scheduler and its callbacks on
 * the main thread. Success carries no data, while both the onFailt reply and a thrown error are
 * reported under Field.RetCode_FeedBack.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.FeedBackContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FeedBackPresenter extends BasePresenterImpl<FeedBackContact.view> implements FeedBackContact.presenter {

    RetrofitService service = Api.getDefaultServer();
    public FeedBackPresenter(FeedBackContact.view view) {
        super(view);
    }

    @Override
    public void feedBack(String content) {
        // No request is made while the view is detached; each callback checks again because the
        // view may go away before the reply arrives.
        if (!isViewAttached())
            return;
        service.feedBack(App.getToken(),content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String s) {
                        if (!isViewAttached())
                            return;
                        // The reply body is not parsed; reaching onSuccess is the whole signal.
                        getView().onFeedBack();
                    }

                    @Override
                    public void onFailt(String s) {
                        if (!isViewAttached())
                            return;
                        JSONObject jsonObject = JSON.parseObject(s);
                        getView().onErrorCode(Field.RetCode_FeedBack,jsonObject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached())
                            return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_FeedBack,errMsg);
                    }
                });

    }
}
