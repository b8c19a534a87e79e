/*
 * Backs the cash withdrawal screen with five independent requests: driver center info, bank card
 * unbinding, user details, the bank card list and the withdrawal itself. Each one checks that a
 * view is attached and sends App.getToken with its arguments through the shared RetrofitService on
 * the io scheduler. It observes on the Android main thread and maps the ProcessObserver's
 * onSuccess, onFailt and onError callbacks to a view method or to onErrorCode. The calls share no
 * state besides service and the view, so they may be issued in any order.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.BankCardBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.DrawCashContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DrawCashPresenter extends BasePresenterImpl<DrawCashContact.view> implements DrawCashContact.presenter {

    /**
     * One service instance per presenter, reused by all five requests.
     */
    RetrofitService service = Api.getDefaultServer();

    public DrawCashPresenter(DrawCashContact.view view) {
        super(view);
    }

    @Override
    public void getDriverInfoCenter() {
        // Returns before any request is built when no view is attached, so a detached screen
        // starts no network work.
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.getDriverInfoCenter(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                // Rechecked in every callback because the reply can arrive after the view
                // detaches.
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                // info is handed over as raw text; parsing it is left to the view.
                getView().onDriverInfoCenter(jsonObject.getString("info"));
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                // msg goes to the view unprefixed, so a reply without msg arrives as null.
                getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, jsonObject.getString("msg"));
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                super.onError(e);
                getView().onErrorCode(Field.RetCode_GetDriverInfoCenter, errMsg);
            }
        });
    }

    @Override
    public void unBindBanCard(String bankcard_id) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.unBindBanCard(token, bankcard_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                if (!isViewAttached()) {
                    return;
                }
                // The reply is not parsed; reaching onSuccess is the whole success signal.
                getView().onUnBindBankCardSuccess();
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                // Unbinding failures use Field.RetCode_UnBindBank, distinct from the list
                // request's Field.RetCode_GetBankCard, so the view can tell them apart.
                getView().onErrorCode(Field.RetCode_UnBindBank, jsonObject.getString("msg"));
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                super.onError(e);
                getView().onErrorCode(Field.RetCode_UnBindBank, errMsg);
            }
        });
    }

    @Override
    public void getDetail() {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.getDetails(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                // Unlike the other requests here, the entire reply, not its info field, is mapped
                // to UserDetailBean, so the bean's fields must match the top-level keys of the
                // response.
                UserDetailBean userDetails = JSONObject.parseObject(result, UserDetailBean.class);
                getView().onGetDetail(userDetails);
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                getView().onErrorCode(Field.RetCode_UserDetail, jsonObject.getString("msg"));
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                super.onError(e);
                // This branch passes the throwable's own message, which may be null, instead of
                // errMsg.
                getView().onErrorCode(Field.RetCode_UserDetail, e.getMessage());
            }
        });
    }

    @Override
    public void getBankCardInfo() {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.getBankCard(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                // The card list sits under the bankinfo key. parseArray yields null when that key
                // is absent and an empty list for an empty array, and either result is passed to
                // the view.
                String info = jsonObject.getString("bankinfo");
                List<BankCardBean> bankCardBeans = JSONObject.parseArray(info, BankCardBean.class);
                getView().onGetBankCardInfo(bankCardBeans);
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                getView().onErrorCode(Field.RetCode_GetBankCard, jsonObject.getString("msg"));
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                super.onError(e);
                getView().onErrorCode(Field.RetCode_GetBankCard, errMsg);
            }
        });
    }

    @Override
    public void drawCash(int cashAmount, String bankCardId, int type) {
        if (!isViewAttached()) {
            return;
        }
        String token = App.getToken();
        service.drawCash(token, cashAmount, bankCardId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProcessObserver(this) {
            @Override
            public void onSuccess(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                String info = jsonObject.getString("stations");
                List<StationBean> stationBeans = JSONObject.parseArray(info, StationBean.class);
                // onDrawCash carries no data; the view learns only that the withdrawal call
                // returned success.
                getView().onDrawCash();
            }

            @Override
            public void onFailt(String result) {
                if (!isViewAttached()) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(result);
                // Errors from this request are reported with the literal type 17, not a Field
                // constant, so the view must match 17 to recognise them.
                getView().onErrorCode(17, jsonObject.getString("msg"));
            }

            @Override
            public void onError(Throwable e) {
                if (!isViewAttached()) {
                    return;
                }
                super.onError(e);
                // Same type 17, reported after super.onError(e) has run.
                getView().onErrorCode(17, errMsg);
            }
        });
    }
}
