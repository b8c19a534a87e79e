/*
 * Turns each raw string reply into one of two abstract callbacks: onSuccess with the success
 * payload or onFailt with error text. onNext defers to BaseObserver, logs the reply with a
 * timestamp, parses it as a JSON object and compares its code with HttpBean.RET_SUCCESS. A failing
 * reply whose error data is logout, or whose nested message is the login expired text, exits
 * through App and hides loading instead of reaching onFailt. Unparseable replies set the inherited
 * errMsg and go to onError.
 */
package com.caldetra.qzd.model.rxjava;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.utils.ToastUtil;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;
import com.cynelor.library.rxjava.BaseObserver;
import com.orhanobut.logger.Logger;

import java.util.Date;

/**
 * 功能描述: RxJava观察者模式
 ************************************************************************************/
public abstract class ProcessObserver extends BaseObserver<String> {

    public ProcessObserver(BasePresenterImpl basePresenterImpl) {
        super(basePresenterImpl);
    }

    public abstract void onSuccess(String result);

    /**
     * Receives the error's msg, the whole error object as JSON, the literal 277, the raw error
     * field, or the whole reply, depending on the branch taken.
     */
    public abstract void onFailt(String errorCode);

    @Override
    public void onNext(String reply) {
        super.onNext(reply);
        Logger.d(new Date() + ":" + reply);
        try {
            JSONObject jsonObject = JSON.parseObject(reply);
            if (jsonObject.getIntValue("code") == HttpBean.RET_SUCCESS) {
                String result = jsonObject.getString("success");
                //后台返回的字段可能是seccuss
                if (result == null) {
                    result = jsonObject.getString("seccuss");
                }
                if (result != null) {
                    onSuccess(result);
                } else {
                    JSONObject errorJson = jsonObject.getJSONObject("error");
                    if (errorJson != null) {
                        String errorReason = errorJson.getString("msg");
                        if (errorReason == null) {
                            onFailt(errorJson.toString());
                        } else {
                            onFailt(errorReason);
                        }
                    } else {
                        onFailt("277");
                    }
                }
            } else {
                // Read first, so onFailt still gets it even if the lookups below throw. A reply
                // without an error field goes to onFailt whole, so its handlers can still parse it.
                String error = jsonObject.getString("error");
                try {
                    JSONObject errorJson = jsonObject.getJSONObject("error");
                    // Only a nested msg object yields a message; otherwise tokenMsg stays empty
                    // and only the data check can match.
                    String tokenMsg = errorJson.get("msg") instanceof JSONObject ? errorJson.getJSONObject("msg").getString("message") : "";
                    if ("logout".equals(errorJson.getString("data")) || "登陆已过期，请重新登陆".equals(tokenMsg)) {
                        ((App) App.getInstance()).exit();
                        ToastUtil.hideLoading();

                        // Returning here means subclasses never see a logged-out reply through
                        // onFailt.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onFailt(error != null ? error : reply);
            }
        } catch (JSONException e) {
            errMsg = e.getMessage();
            onError(e);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);

    }
}
