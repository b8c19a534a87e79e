/*
 * Forwards each confirmpay overload, with its arguments unchanged, to a PayMentPresenter that
 * shares this presenter's view.
 */
package com.caldetra.qzd.presenter.presenter;

import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.presenter.contact.JsAndroidContact;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

public class JsAndroidPresenter extends BasePresenterImpl<JsAndroidContact.view> implements JsAndroidContact.presenter {

    RetrofitService service = Api.getDefaultServer();
    PayMentPresenter payMentPresenter;
    public JsAndroidPresenter(JsAndroidContact.view view) {
        super(view);
         // The helper is created once per instance with the same view, so payment results reach
         // the view this presenter was built for.
         payMentPresenter = new PayMentPresenter(view);
    }

    @Override
    public void confirmpay(String payOrder, String payType, String coordinate) {
        payMentPresenter.confirmpay(payOrder,payType,coordinate);
    }

    @Override
    public void confirmpay(String payOrder, String payType, String coupon, int isPay, int accountMoney, String vKey, String coordinate) {
        payMentPresenter.confirmpay(payOrder,payType,coupon,isPay,accountMoney,vKey,coordinate);
    }

    @Override
    public void confirmpay(String payOrder, String payType, int isPay, int accountMoney, String vKey, String coordinate) {
        payMentPresenter.confirmpay(payOrder,payType,isPay,accountMoney,vKey,coordinate);
    }


}
