/*
 * Declares the contract between a map screen and its presenter for nearby cars, area fences, price
 * counts, fast order publishing, cancellation, service assessment and an order check. Both sides
 * also extend the PayMentContact interfaces, so any implementor must supply the payment methods as
 * well. Each request here has a matching on-callback, with onErrorCode as the shared failure path.
 */
package com.caldetra.qzd.presenter.contact;

import com.amap.api.maps.model.LatLng;
import com.caldetra.qzd.model.bean.CountpriceBean;
import com.caldetra.qzd.model.bean.MapCarBean;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PublishOrderBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.mvpbase.BaseView;

import java.util.List;

public interface SuduCarContact {
    interface presenter extends BasePresenter, PayMentContact.presenter {
        //获取附近的车辆
        void getNearbyCar(String coordinate);

        //获取地点围栏
        void queryArea(String adCode);

        void assessService(String praises, int star, String orderNum, int anonymity, int type);

        //获取价格计算
        void getCountPrice(String startCoordinate, String endCoordinate, int type, int num);

        //快速发单
        void publishFast(String startCoordinate, String endCoordinate, int thinksMoney, String comment, String startPlace, String endPlace, float price, float away);

        //取消订单
        void payCanelOrder(String order_id);

        void cheakFastOrder();
    }

    interface view extends BaseView, PayMentContact.view {
        void onErrorCode(int type, String msg);

        void onNearByCar(List<MapCarBean> driverinfo);

        /**
         * Area results arrive as two LatLng lists in one call, the fence coordinates and a second
         * list named centerDynamic, so the view receives both together.
         */
        void onQueryArea(List<LatLng> coordinates, List<LatLng> centerDynamic);

        void onAssessService();

        void onCountPrice(CountpriceBean countpriceBean);

        void onPublishFast(PublishOrderBean orderBean);

        /**
         * Reports the cancellation with code, both fee and return_fee, a WechatPayBean and the
         * alipay string.
         */
        void onPayCancelOrder(int code, float fee, float return_fee, WechatPayBean wxpay, String alipay);

        void onCheakFastOrder(OrderInfoBean bean);
    }
}
