/*
 * Starts account recharges through Alipay or WeChat and fetches the user's detail record. Each of
 * the three methods checks for an attached view and sends the App token on an IO thread. Each then
 * returns to the main thread to decode the reply and call the matching view method. The two
 * payment calls decode differently: alipay hands the view the raw string from the reply's ali
 * field, while wechat binds the whole reply to WechatPayBean. Failures and errors are reported
 * with one code per action: RetCode_PayAlipay, RetCode_PayWechat or RetCode_UserDetail.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.RechargeContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RechargePresenter extends BasePresenterImpl<RechargeContact.view> implements RechargeContact.presenter {


    /**
     * A single client from Api.getDefaultServer() is shared by the payment and detail requests.
     */
    private RetrofitService service;

    public RechargePresenter(RechargeContact.view view) {
        super(view);
        service = Api.getDefaultServer();
    }

    /**
     * amount is a float and goes to the service unchanged; no rounding or range check happens
     * here.
     */
    @Override
    public void alipay(float amount, String content) {
        if (!isViewAttached()){
            return;
        }
        service.alipay(App.getToken(),amount, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this){
                    @Override
                    public void onSuccess(String resultJson) {
                        // This is checked again because the view may detach before the reply
                        // arrives.
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(resultJson);
                        // ali is passed on as text and is not parsed, so the view receives
                        // whatever string the server placed there, or null if the field is absent.
                        String aliJson = jsonObject.getString("ali");
                        getView().onAlipay( aliJson);
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject jsonobject = JSON.parseObject(failtJson);
                        // msg is passed as is, without the "" + used in other presenters, so a
                        // missing msg reaches the view as null.
                        getView().onErrorCode(Field.RetCode_PayAlipay, jsonobject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()){
                            return;
                        }
                        // The base handler runs first, and then errMsg is reported under the
                        // Alipay code.
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PayAlipay, errMsg);
                    }
                });
    }

    @Override
    public void wechat(float amount, String content) {
        if (!isViewAttached()){
            return;
        }
        // This has the same token, amount and content as alipay; only the service call and the
        // decoding of the reply differ.
        service.wechat(App.getToken(), amount, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this){
                    @Override
                    public void onSuccess(String resultJson) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(resultJson);
                        // This is bound from the whole reply rather than a nested field, so
                        // WechatPayBean must match the top-level keys.
                        WechatPayBean bean = JSONObject.parseObject(resultJson, WechatPayBean.class);
                        getView().onWechat(bean);
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject jsonobject = JSON.parseObject(failtJson);
                        // A missing msg reaches the view as null here too.
                        getView().onErrorCode(Field.RetCode_PayWechat, jsonobject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()){
                            return;
                        }
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PayWechat, errMsg);
                    }
                });
    }

    @Override
    public void getDetail() {
        if (!isViewAttached()){
            return;
        }
        // Only the token is sent; the server identifies the user from it.
        String token= App.getToken();
        service.getDetails(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(result);
                        // Like wechat, this binds the entire reply, here to UserDetailBean.
                        UserDetailBean bean = JSONObject.parseObject(result, UserDetailBean.class);
                        getView().onGetDetail(bean);
                    }

                    @Override
                    public void onFailt(String failtJson) {
                        if (!isViewAttached()){
                            return;
                        }
                        JSONObject jsonobject = JSON.parseObject(failtJson);
                        getView().onErrorCode(Field.RetCode_UserDetail, jsonobject.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()){
                            return;
                        }
                        super.onError(e);
                        // This reports e.getMessage() instead of errMsg, so the view receives the
                        // throwable's own message, which can be null, even though super.onError
                        // still runs first.
                        getView().onErrorCode(Field.RetCode_UserDetail, e.getMessage());
                    }
                });

    }
}
