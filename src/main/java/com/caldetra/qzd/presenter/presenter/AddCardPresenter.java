/*
 * Sends bank card binding and verification code requests for a view and routes each reply back to
 * it. Both methods follow one pattern: skip when no view is attached, run the Retrofit call on the
 * io scheduler and observe on the Android main thread. The ProcessObserver's onSuccess, onFailt or
 * onError outcome is then handed to the view. bindCard sends the token from App.getToken, while
 * getVerifyCode sends only the phone.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.AddCardContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddCardPresenter extends BasePresenterImpl<AddCardContact.view> implements AddCardContact.presenter {

    /**
     * Obtained once per presenter at construction and used for both requests.
     */
    RetrofitService service = Api.getDefaultServer();

    public AddCardPresenter(AddCardContact.view view) {
        super(view);
    }

    @Override
    public void bindCard(String cardNum, String phone, String code) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.bindBanCard(token, cardNum, phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                // Checked again because the reply arrives later, after the screen may have
                // detached; getView() is only used while attached.
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                String info = jsonObject.getString("info");
                // Success is signalled only when the reply has an info field; if it is absent, the
                // view receives no callback at all.
                if (info != null) {
                    getView().onBandCard();
                }
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                String msg = jsonObject.getString("msg");
                // Concatenating with an empty string turns a missing msg into the text "null"
                // rather than a null reference.
                getView().onErrorCode(Field.RetCode_BindBankCard, "" + msg);
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                // errMsg is read only after super.onError(e) has run.
                super.onError(e);
                getView().onErrorCode(Field.RetCode_BindBankCard, errMsg);
            }
        });
    }

    @Override
    public void getVerifyCode(String phone) {
        if (!isViewAttached()) {
            return;
        }
        service.getVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                // fastjson's getIntValue yields 0 when code is absent, so the view gets a number
                // in this branch even then.
                int code = jsonObject.getIntValue("code");
                getView().onVerifyCode(code);
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                String msg = jsonObject.getString("msg");
                getView().onErrorCode(Field.RetCode_VerifyCode, "" + msg);
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                super.onError(e);
                getView().onErrorCode(Field.RetCode_VerifyCode, errMsg);
            }
        });
    }
}
