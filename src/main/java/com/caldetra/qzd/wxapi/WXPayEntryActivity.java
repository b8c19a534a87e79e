/*
 * Receives results from the WeChat open SDK and forwards a payment outcome to the activity class
 * stored in App.payAcvity. onCreate, onNewIntent and onActivityResult hand their intents to the
 * shared SDK API object from app, which calls back onReq or onResp. onResp builds an intent
 * carrying App.payData and a pay code, clears both static fields, starts the stored activity and
 * closes this one. App.payAcvity has to be set before a result arrives, because onResp uses it as
 * the intent target and reads its name.
 */
package com.caldetra.qzd.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.caldetra.qzd.App;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.mvpbase.BasePresenter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends AbsLoginActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            // A false return means the SDK did not accept the intent, so the activity closes at
            // once; an exception is only printed and the activity stays open.
            if (!app.getIwxapi().handleIntent(getIntent(), this)) {
                Logger.d("参数不合法，未被SDK处理，退出");
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        app.getIwxapi().handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first makes later getIntent calls return this result rather
        // than the one from onCreate.
        setIntent(intent);
        app.getIwxapi().handleIntent(intent, this);
        finish();
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.d("baseReq:" + JSON.toJSONString(baseReq));
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.d("baseResp:--A" + JSON.toJSONString(baseResp));
        Logger.d("baseResp--B:" + baseResp.errStr + "," + baseResp.openId + "," + baseResp.transaction + "," + baseResp.errCode);
        Intent intent = new Intent();
        // paycode 1: paid successfully, 2: payment failed
        intent.setClass(this, App.payAcvity);
        intent.putExtra("data",App.payData);
        // Failure is the default and is replaced only for a pay command with ERR_OK, so cancels,
        // errors and non-pay responses all reach the target as failures.
        intent.putExtra("paycode",Field.PayCode_Fail);
        intent.putExtra("NewIntentType","onNewIntent_WechatPay");
        if(baseResp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    intent.putExtra("paycode",Field.PayCode_Success);
                    break;
                default:
                    Log.e("java", "onResp: "+baseResp.errCode);
                    break;
            }
        }
        Log.e("payLog","WxPayAPI:"+App.payAcvity.getName());
        // Both statics are cleared after the intent has copied them, so a later result cannot
        // reuse this target or payload.
        App.payAcvity = null;
        App.payData = null;
        startActivity(intent);
        finish();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {

    }
}
