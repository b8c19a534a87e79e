package com.caldetra.qzd.presenter.presenter;

import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.presenter.contact.JsAndroidContact;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

/**
 * Forwards every confirmpay overload unchanged to a PayMentPresenter.
 */
public class JsAndroidPresenter extends BasePresenterImpl<JsAndroidContact.view> implements JsAndroidContact.presenter {

    RetrofitService service = Api.getDefaultServer();
    PayMentPresenter payMentPresenter;
    public JsAndroidPresenter(JsAndroidContact.view view) {
        super(view);
         // Built on this presenter's view, so payment results reach the same screen.
         payMentPresenter = new PayMentPresenter(view);
    }

    @Override
    public void confirmpay(String tradeNo, String thirdhm, String orderno) {
        payMentPresenter.confirmpay(tradeNo,thirdhm,orderno);
    }

    @Override
    public void confirmpay(String token, String tradeNo, String imei, int coupon_id, int payconfirm, String thirdhm, String orderno) {
        payMentPresenter.confirmpay(token,tradeNo,imei,coupon_id,payconfirm,thirdhm,orderno);
    }

    @Override
    public void confirmpay(String tradeNo, String imei, int coupon_id, int payconfirm, String thirdhm, String orderno) {
        payMentPresenter.confirmpay(tradeNo,imei,coupon_id,payconfirm,thirdhm,orderno);
    }


}
