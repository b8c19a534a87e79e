/*
 * Backs a car-ordering view through the default Retrofit service. It looks up nearby cars, prices
 * a trip, publishes an order, checks for an existing order, fetches two service-area boundaries,
 * submits a rating and handles paying a cancellation charge. Every request runs on the IO
 * scheduler and returns on the main thread, and each callback does nothing once the view has
 * detached. Each operation reports server failures and transport errors with its own Field return
 * code. Payment confirmation is not done here: the three confirmpay overloads forward to a
 * PayMentPresenter built over the same view.
 */
package com.caldetra.qzd.presenter.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.caldetra.qzd.App;
import com.caldetra.qzd.model.api.Api;
import com.caldetra.qzd.model.api.RetrofitService;
import com.caldetra.qzd.model.bean.CountpriceBean;
import com.caldetra.qzd.model.bean.MapCarBean;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PublishOrderBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.model.rxjava.ProcessObserver;
import com.caldetra.qzd.presenter.contact.SuduCarContact;
import com.caldetra.qzd.utils.Field;
import com.cynelor.library.mvpbase.baseImpl.BasePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SuduCarPresenter extends BasePresenterImpl<SuduCarContact.view> implements SuduCarContact.presenter {

    RetrofitService service = Api.getDefaultServer();
    /**
     * Built in the constructor from the view this presenter serves; every confirmpay call is
     * forwarded to it unchanged.
     */
    PayMentPresenter payMentPresenter;

    public SuduCarPresenter(SuduCarContact.view view) {
        super(view);
        payMentPresenter = new PayMentPresenter(view);
    }

    @Override
    public void getNearbyCar(String coordinate) {
        // With no view attached the method returns before any request is built.
        if (!isViewAttached()) return;
        // The token is read once, when the call starts, and that value goes with the request.
        final String token = App.getToken();
        service.getNearbyCar(token, coordinate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        String car = json.getString("car");
                        // The "car" array is parsed into MapCarBean objects and passed to the view
                        // without a null or empty check.
                        List<MapCarBean> mapcars = JSONObject.parseArray(car, MapCarBean.class);
                        getView().onNearByCar(mapcars);
                    }

                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        // The "msg" value is passed as is here, so a body without it reaches the
                        // view as null.
                        getView().onErrorCode(Field.RetCode_NearbyCar, json.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_NearbyCar, errMsg);
                    }
                });
    }

    @Override
    public void assessService(String praises, int star, String orderNum, int anonymity, int type) {
        if (!isViewAttached()) return;
        service.assessService(App.getToken(), praises, star, orderNum, anonymity, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) return;
                        // The success body is not read; the view only learns that the rating
                        // request succeeded.
                        getView().onAssessService();
                    }

                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        getView().onErrorCode(Field.RetCode_AssessService, json.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_AssessService, errMsg);
                    }
                });
    }

    @Override
    public void getCountPrice(String startCoordinate, String endCoordinate, int type, int num) {
        if (!isViewAttached()) return;
        final String token = App.getToken();
        // The first argument is a fixed form-encoding content-type string passed straight to the
        // service method, followed by the token, both coordinates, type and num.
        service.countPrice("application/x-www-form-urlencoded", token, startCoordinate, endCoordinate, type, num)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        // The fee details sit in a nested "price" object, which is parsed on its
                        // own into CountpriceBean.
                        CountpriceBean countpriceBean = JSONObject.parseObject(json.getString("price"), CountpriceBean.class);
                        getView().onCountPrice(countpriceBean);
                    }

                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        String msg = json.getString("msg");
                        // Unlike the search and share presenters, no empty-string prefix is added,
                        // so a missing msg arrives as null.
                        getView().onErrorCode(Field.RetCode_CountPrice, msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_CountPrice, errMsg);
                    }
                });
    }

    @Override
    public void publishFast(String startCoordinate, String endCoordinate, int thinksMoney, String comment, String startPlace, String endPlace, float price, float away) {
        if (!isViewAttached()) return;
        final String token = App.getToken();
        // The arguments go to the service in the order received; price and away stay floats and
        // thinksMoney an int.
        service.publishFast(token, startCoordinate, endCoordinate, thinksMoney, comment, startPlace, endPlace, price, away)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        // The created order comes back under "orderinfo" and is parsed into
                        // PublishOrderBean before reaching the view.
                        PublishOrderBean order = JSONObject.parseObject(json.getString("orderinfo"), PublishOrderBean.class);
                        getView().onPublishFast(order);
                    }

                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        getView().onErrorCode(Field.RetCode_PublishFast, json.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PublishFast, errMsg);
                    }
                });
    }

    @Override
    public void cheakFastOrder() {
        if (!isViewAttached()) return;
        // Takes only the token, so it looks up whatever order the server links to that token.
        service.cheakFastOrder(App.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        String order = json.getString("order");
                        // An absent field, the literal text "null" or a blank string all mean no
                        // current order, and the view gets null without a parse. For example,
                        // {"order":null} and {"order":"  "} both end in onCheakFastOrder(null).
                        if(order == null || order.trim().equals("null") || order.trim().equals("")) {
                            getView().onCheakFastOrder(null);
                            return;
                        }
                        // Only a non-blank order string gets here, and it is parsed into
                        // OrderInfoBean.
                        OrderInfoBean orderInfoBean = JSONObject.parseObject(order, OrderInfoBean.class);
                        getView().onCheakFastOrder(orderInfoBean);
                    }

                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        getView().onErrorCode(Field.RetCode_CheckFast, json.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        // This handler passes the throwable's own message instead of errMsg, and
                        // getMessage can return null.
                        getView().onErrorCode(Field.RetCode_CheckFast, e.getMessage());
                    }
                });
    }

    @Override
    public void queryArea(String adCode) {
        if (!isViewAttached()) return;
        service.queryArea(App.getToken(), adCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        // "code" holds the first boundary and "codes" the second, each as one
                        // string of points.
                        String area = json.getString("code");
                        String secondArea = json.getString("codes");

                        // Splitting happens before the blank checks below. "".split(";") yields
                        // one empty element, and parsing that element would throw at point[1], so
                        // the checks keep an empty boundary as an empty list.
                        String[] areas = area.split(";");
                        String[] secondAreas = secondArea.split(";");

                        // points come as "lng,lat" pairs separated by ';'
                        List<LatLng> polyLines = new ArrayList<>();
                        if(!json.getString("code").trim().equals("")) {
                            for (int i = 0; i < areas.length; i++) {
                                String[] point = areas[i].split(",");
                                // The pair is swapped into LatLng(latitude, longitude):
                                // "120.1,30.2" becomes latitude 30.2, longitude 120.1.
                                LatLng latLng = new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0]));
                                polyLines.add(latLng);
                            }
                        }
                        List<LatLng> secondPolyLines = new ArrayList<>();
                        if(!json.getString("codes").trim().equals("")) {
                            for (int i = 0; i < secondAreas.length; i++) {
                                String[] point = secondAreas[i].split(",");
                                LatLng latLng = new LatLng(Double.parseDouble(point[1]), Double.parseDouble(point[0]));
                                secondPolyLines.add(latLng);
                            }
                        }
                        // Both lists go to the view together, and either may be empty if its field
                        // was blank.
                        getView().onQueryArea(polyLines, secondPolyLines);
                    }

                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        getView().onErrorCode(Field.RetCode_QueryArea, json.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_QueryArea, errMsg);
                    }
                });
    }

    @Override
    public void payCanelOrder(String orderNo) {
        if (!isViewAttached()) return;
        service.payCancelMoney(App.getToken(), orderNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProcessObserver(this) {
                    @Override
                    public void onSuccess(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        // getIntValue gives 0 for a missing "pay" field, so such a response takes
                        // the else branch.
                        int state = json.getIntValue("pay");
                        if(state == 1){
                            // For pay == 1 the view gets status 1 with zero money and amount, no
                            // WeChat data and an empty alipay string.
                            getView().onPayCancelOrder(1, 0, 0, null, "");
                        }else{
                            // The "wx" object is parsed into WechatPayBean, and "alipay" is kept
                            // as a raw string.
                            WechatPayBean wx = JSONObject.parseObject(json.getString("wx"), WechatPayBean.class);
                            String alipay = json.getString("alipay");
                            String amountStr = json.getString("amount");
                            // A missing or empty amount counts as 0; otherwise the text is parsed,
                            // so "12.5" gives 12.5f. Non-numeric text would throw from
                            // Float.parseFloat.
                            float amount = (amountStr == null || amountStr.equals("") ? 0 : Float.parseFloat(amountStr));
                            String moneyStr = json.getString("money");
                            // money uses the same default-to-zero rule as amount.
                            float money = (moneyStr == null || moneyStr.equals("") ? 0 : Float.parseFloat(moneyStr));
                            // Status 2 carries the payment data; money is passed before amount,
                            // the reverse of the order in which they were parsed.
                            getView().onPayCancelOrder(2, money, amount, wx, alipay);
                        }
                    }

                    @Override
                    public void onFailt(String result) {
                        if (!isViewAttached()) return;
                        JSONObject json = JSON.parseObject(result);
                        getView().onErrorCode(Field.RetCode_PayCancel, json.getString("msg"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isViewAttached()) return;
                        super.onError(e);
                        getView().onErrorCode(Field.RetCode_PayCancel, errMsg);
                    }
                });
    }

    /**
     * The three overloads differ only in which payment options they carry; each one hands its
     * arguments to payMentPresenter unchanged.
     */
    @Override
    public void confirmpay(String payOrder, String payType, String coordinate) {
        payMentPresenter.confirmpay(payOrder, payType, coordinate);
    }

    @Override
    public void confirmpay(String payOrder, String payType, String coupon, int isPay, int accountMoney, String vKey, String coordinate){
        // This overload also passes a coupon along with isPay, accountMoney and vKey.
        payMentPresenter.confirmpay(payOrder, payType, coupon, isPay, accountMoney, vKey, coordinate);
    }

    @Override
    public void confirmpay(String payOrder, String payType, int isPay, int accountMoney, String vKey, String coordinate){
        // Same as the coupon overload but without a coupon argument.
        payMentPresenter.confirmpay(payOrder, payType, isPay, accountMoney, vKey, coordinate);
    }
}
