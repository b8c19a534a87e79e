/*
 * Tracks a passenger's ride order on an AMap map from publication through driver pickup, the trip,
 * payment and rating. onCreate reads the order JSON from the launch intent and starts three loops
 * driven by handler messages: message 4 polls the server for the car position and order status,
 * message 5 fetches driver details, and message 3 animates the car marker along queued positions.
 * Each poll reply reaches onFastCarInfo, which updates the status text and queues car positions.
 * When the status has changed, it also asks AMapNavi for a drive route, and the route's success
 * callback draws the polyline and fits the camera. Cancel, cancellation-fee, payment and rating
 * flows run through dialogs and presenter callbacks that share order, orderNum and the payment
 * flags, and handler messages are ignored once the activity is destroyed.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.bumptech.glide.Glide;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.FastCarInfo;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PayMentBean;
import com.caldetra.qzd.model.bean.PublishOrderBean;
import com.caldetra.qzd.model.bean.RefreshOrderInfoBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.presenter.contact.OrderContact;
import com.caldetra.qzd.presenter.presenter.OrderPresenter;
import com.caldetra.qzd.utils.AliPayUtils;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.GeoUtil;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.ProcessPathUtils;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.WXPayUtils;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.AssessDialog;
import com.caldetra.qzd.views.dialog.CastPayDialog;
import com.caldetra.qzd.views.dialog.CheckCancelPayDialog;
import com.caldetra.qzd.views.dialog.CheckDispatchFeeDialog;
import com.caldetra.qzd.views.dialog.DriverCancelTip;
import com.caldetra.qzd.views.dialog.PayMentDialog;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.utils.ScreenUtils;
import com.cynelor.library.utils.StringUtils;

import io.reactivex.annotations.NonNull;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends AbsLoginActivity<OrderPresenter> implements OrderContact.view, Emitter.Listener, AMap.CancelableCallback, AMap.OnCameraChangeListener, MovingPointOverlay.MoveListener {
    /**
     * Current order, parsed from the launch intent's "data" extra; polling overwrites its status,
     * onPublishFast replaces its number and places, and showAssessDialog re-parses it from the
     * intent.
     */
    OrderInfoBean order;
    /**
     * Latest poll reply that matched this order's number; cancelOrderOp reads its dispatch-fee
     * fields, and it stays null until the first matching poll.
     */
    RefreshOrderInfoBean orderInfo;
    MapView map;
    AMap aMap;
    /**
     * Route polyline on the map; processPath and onCalculateRouteSuccess add the new line before
     * removing this one, so a route stays visible during the swap.
     */
    Polyline line;
    Handler handler;
    AMapNavi aMapNavi;
    AMapNaviListener naviListener;
    LatLng segLastPoints;

    TextView tvStanbySend;
    TextView tvName, tvCarNumber, tvCarType, tvLevel, tvCallNumber, tvAddrStart, tvAddrEnd;

    TextView tvNoCarNear, tvCancelOrder, tvOptions, tvCity;
    View llWaitTimeOut;

    Marker startMarker, endMarker;
    ImageView ivHead;


    CastPayDialog payDialog;
    PayMentBean payBean;

    RelativeLayout rlDiverInfo;

    private PayMentDialog payMentDialog;
    private boolean isAliPay;
    private boolean payTypePayMent;


    /**
     * Order status for which a route was last calculated successfully; onFastCarInfo skips route
     * requests while the order's status equals it, and -1 (initial, after republish, or message
     * 151) forces a new request.
     */
    int currentOrderStatus = -1;
    int payType = 0;
    /**
     * Number of processPath calls still to skip before the camera is re-fitted; camera callbacks
     * set it to 3 and each processPath call lowers it by one. It starts at 0, so the first call
     * fits the camera.
     */
    int cameraInterval;
    /**
     * Car marker wrapped for smooth movement; created lazily by crateLocalCarMarker, first from
     * initMap.
     */
    MovingPointOverlay localCar;
    /**
     * True until the accepted state has been handled once, when onFastCarInfo plays the voice
     * prompt and requests driver info; cleared at start for an already-accepted order and re-armed
     * by onPublishFast.
     */
    boolean driverFirstOrder = true;


    //接单费用
    CheckDispatchFeeDialog feeDialog;
    OrderInfoBean.DriverinfoBean driverInfo;


    /**
     * Order number sent with polling, driver-info, rating and payment requests; onPublishFast
     * keeps it in step with the republished order.
     */
    String orderNum;
    CheckCancelPayDialog cancelPayDialog;
    /**
     * Open cancel-confirmation dialog, kept so showOrder can close it when the trip reaches
     * OrderInCar; either button clears it.
     */
    TextAskDialog dialog;
    /**
     * Last raw coordinate string from a poll; an identical string on the next poll queues no new
     * car movement.
     */
    String prevPoints = null;
    ProcessPathUtils pathUtils;
    /**
     * Float from the "data1" intent extra, passed unchanged to publishFast when the order is
     * republished.
     */
    float away;

    /**
     * The handler is built in the constructor, on the thread creating the activity, so it exists
     * before onCreate sends its first messages; pathUtils and the navigation listener are made
     * once per activity.
     */
    public OrderActivity() {
        handler = new MyHandler();
        pathUtils = ProcessPathUtils.create();
        naviListener = new NaviLisener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setHead(R.id.rl_head);
        initView();
        Intent intent = getIntent();

        // Everything after this reads order, so it is parsed before initMap and showOrder run.
        order = JSONObject.parseObject(intent.getStringExtra("data"), OrderInfoBean.class);
        away = intent.getFloatExtra("data1", 0);
        orderNum = order.getOrderunm();
        // MapView needs the activity lifecycle forwarded; onCreate is passed on before initMap
        // asks for its AMap, and onResume, onPause and onDestroy follow below.
        map.onCreate(savedInstanceState);
        pathUtils.setHandlerCall(handler);
        // Messages sent during onCreate are handled only after it returns, so the animation loop
        // (message 3) first runs with localCar already created by initMap.
        handler.sendEmptyMessage(3);

        initMap();

        // An order that arrives already accepted must not replay the driver-accepted voice prompt
        // in onFastCarInfo.
        if (order.getStatus() == Field.OrderShuttle) {

            driverFirstOrder = false;
        }

        // Every status from acceptance on has a driver, so driver details are requested at once.
        if (order.getStatus() >= Field.OrderShuttle) {
            handler.sendEmptyMessage(5);
        }

        // Starts the polling loop; each reply in onFastCarInfo or onErrorCode schedules the next
        // message 4.
        handler.sendEmptyMessage(4);


        showOrder(order);


    }

    /**
     * Binds the fixed screen views; clicks on the three buttons are all routed to onClick.
     */
    private void initView() {
        tvCity = findViewById(R.id.tv_city);
        map = findViewById(R.id.map);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvCarNumber = findViewById(R.id.tv_car_number);
        tvLevel = findViewById(R.id.tv_level);
        tvCarType = findViewById(R.id.tv_car_type);
        tvAddrEnd = findViewById(R.id.tv_addr_end);
        tvAddrStart = findViewById(R.id.tv_addr_start);
        rlDiverInfo = findViewById(R.id.rl_devier_info);
        tvCallNumber = findViewById(R.id.tv_call_number);
        tvStanbySend = findViewById(R.id.tv_stanby_send);
        tvOptions = findViewById(R.id.tv_option);

        tvOptions.setOnClickListener(this);
        tvStanbySend.setOnClickListener(this);
        tvCallNumber.setOnClickListener(this);
    }


    private void initMap() {

        aMap = map.getMap();

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);//缩放控件不展示
        uiSettings.setCompassEnabled(false);//指南针
        uiSettings.setScaleControlsEnabled(false);//比例尺不展示
        uiSettings.setMyLocationButtonEnabled(false);//定位按钮
        uiSettings.setRotateGesturesEnabled(false);//旋转地图手势
        uiSettings.setTiltGesturesEnabled(false);//倾斜


        // The zoom control is found only by position: the view at index 1 of the MapView is hidden
        // only if it is an ImageView or ZoomControls, so any other child there is left alone.
        View zoomControls = map.getChildAt(1);
        if (zoomControls != null && (zoomControls instanceof ImageView || zoomControls instanceof ZoomControls)) {
            zoomControls.setVisibility(View.INVISIBLE);
        }


        // 移动地图到起点
        LatLng startPoint = GeoUtil.decode(order.getStartcoordinate());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startPoint, Contact.MapQueryLevel));

        MarkerOptions markerOptions = new MarkerOptions();

        // The car overlay is created before the markers so it exists before any poll reply or
        // message 3 touches it.
        crateLocalCarMarker();
        //start point
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.start_point)));
        startMarker = aMap.addMarker(markerOptions);

        //end point
        MarkerOptions endMarkerOptions = new MarkerOptions();
        endMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.end_point)));

        // The end marker stays hidden until onFastCarInfo handles the in-car stage.
        endMarker = aMap.addMarker(endMarkerOptions);
        endMarker.setVisible(false);
        // The adapter supplies the waiting bubble on the start marker; each inflation rebinds
        // tvNoCarNear, llWaitTimeOut and tvCancelOrder to the new views, so those fields stay null
        // until the bubble is first shown.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return initView();
            }

            @NonNull
            private View initView() {
                View markView = LayoutInflater.from(OrderActivity.this.getBaseContext()).inflate(R.layout.mark_wait, null);
                tvNoCarNear = markView.findViewById(R.id.seg1);
                llWaitTimeOut = markView.findViewById(R.id.seg3);
                tvCancelOrder = markView.findViewById(R.id.tv_cancel1);
                markView.findViewById(R.id.tv_cancel1).setOnClickListener(OrderActivity.this);
                markView.findViewById(R.id.tv_cancel2).setOnClickListener(OrderActivity.this);
                markView.findViewById(R.id.tv_rev_order).setOnClickListener(OrderActivity.this);
                setWaitOrderMode();
                return markView;
            }

            @Override
            public View getInfoContents(Marker marker) {

                return null;
            }
        });

    }

    /**
     * Used when the trip starts: shows the in-progress title and places both markers on the
     * order's decoded start and end coordinates.
     */
    private void setOrderStaring() {
        tvCity.setText(R.string.order_doing);
        endMarker.setPosition(GeoUtil.decode(order.getEndcoordinate()));
        startMarker.setPosition(GeoUtil.decode(order.getStartcoordinate()));

    }

    /**
     * Draws a route delivered by message 153 and, unless cameraInterval says the camera moved
     * recently, fits the view to the route, the car and the order's current target: the end point
     * while in the car, the start point otherwise.
     */
    private void processPath(List<LatLng> data) {
        PolylineOptions polylineOptions = new PolylineOptions();

        polylineOptions.addAll(data);
        polylineOptions.width(16).color(getResources().getColor(R.color.BLUE_C5));
        Polyline newLine = map.getMap().addPolyline(polylineOptions);

        if (line != null) {
            line.remove();
        }
        line = newLine;


        if (cameraInterval <= 0) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            if (order != null) {
                if (order.getStatus() == Field.OrderInCar) {
                    boundsBuilder.include(
                            GeoUtil.decode(order.getEndcoordinate()));
                } else {
                    boundsBuilder.include(
                            GeoUtil.decode(order.getStartcoordinate()));
                }
            }

            for (LatLng point : data) {
                boundsBuilder.include(point);
            }

            boundsBuilder.include(localCar.getPosition());

            LatLngBounds bounds = boundsBuilder.build();
            // The change listener is detached during this programmatic animation so
            // onCameraChangeFinish does not react to it; onFinish or onCancel reattach it.
            aMap.setOnCameraChangeListener(null);
            int dim50 = ScreenUtils.getDimssionById(R.dimen.dim50dp);
            // The bottom padding adds the driver panel's height so the fitted area is not hidden
            // behind that panel.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, dim50, dim50, dim50, dim50 + rlDiverInfo.getHeight()), this);
        }
        // Example: after an animation onFinish sets 3; the next three calls count 3→2→1→0 without
        // moving the camera, and the fourth fits again. A finished user pan also resets it to 3
        // through onCameraChangeFinish.
        if (cameraInterval > 0) {
            cameraInterval--;
        }


    }

    /**
     * Puts the waiting bubble into its searching state and arms the timeout: message 1 calls
     * setTimeOutMode after 3 × 60 × 1000 = 180000 ms unless stopCountTime removes it first.
     * Returns early while the bubble views are not yet inflated.
     */
    private void setWaitOrderMode() {
        if (llWaitTimeOut == null || tvCancelOrder == null || tvNoCarNear == null) {
            return;
        }
        startMarker.getOptions().title("waitting...");
        startMarker.getOptions().snippet("waitting...");
        startMarker.showInfoWindow();
        handler.sendEmptyMessageDelayed(1, 3 * 60 * 1000);
        llWaitTimeOut.setVisibility(View.GONE);
        tvCancelOrder.setVisibility(View.VISIBLE);
        tvNoCarNear.setText(R.string.system_order_squen);

    }

    /**
     * Runs when message 1 fires: switches the bubble to the no-car text, reveals the row with the
     * second cancel and re-order links, and hides the first cancel link. Skipped before the bubble
     * is inflated.
     */
    private void setTimeOutMode() {
        if (llWaitTimeOut == null || tvCancelOrder == null || tvNoCarNear == null) {
            return;
        }
        llWaitTimeOut.setVisibility(View.VISIBLE);
        tvNoCarNear.setText(R.string.near_no_car);
        tvCancelOrder.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Re-ordering restarts the waiting state together with its 3-minute timer.
            case R.id.tv_rev_order:
                setWaitOrderMode();
                break;
            case R.id.tv_stanby_send:
                ToastUtil.showMessage(getString(R.string.stand_go_tip));
                break;
            // The phone comes from order.getDriverinfo(), which is set by onFastDriverInfo or the
            // launch JSON; OK dials it through TelNumMatch.
            case R.id.tv_call_number:
                TextAskDialog dialog = new TextAskDialog();
                final String phone = order.getDriverinfo().getPhone();

                dialog.setMessage(phone).showTitleImg(true).setMessageGravity(Gravity.CENTER);
                dialog.setLisener(new BaseDialogFragment.ChoseLisener() {
                    @Override
                    public void onSelectOk() {
                        TelNumMatch.call(OrderActivity.this, phone);
                    }

                    @Override
                    public void onSelectCanel() {

                    }
                });

                dialog.showDialog(this);
                break;
            // The two cancel links in the bubble pass type 1 or 2 through to cancelFashOrder.
            case R.id.tv_cancel1:
                showCancelOrderDialog(1);
                break;
            case R.id.tv_cancel2:
                showCancelOrderDialog(2);
                break;
            // While the order is published, accepted or the driver has arrived, this button
            // cancels; from boarding on it offers a call to the help line, matching the label
            // showOrder sets.
            case R.id.tv_option:
                int status = order.getStatus();
                switch (status) {
                    case Field.OrderRelase:
                    case Field.OrderShuttle:
                    case Field.OrderDiverArrive:
                        cancelOrderOp();
                        break;
                    case Field.OrderInCar:
                    case Field.OrderNoPay:
                    case Field.OrderPayComplete:
                    case Field.OrderCancleCost:
                        TextAskDialog textDialog = new TextAskDialog();
                        textDialog.showTitleImg(true).setTitle(getString(R.string.call_help)).setMessage(getString(R.string.help_phone)).setMessageGravity(Gravity.CENTER).
                                setLisener(new BaseDialogFragment.ChoseLisener() {
                                    @Override
                                    public void onSelectOk() {
                                        TelNumMatch.call(OrderActivity.this, getString(R.string.help_phone));
                                    }

                                    @Override
                                    public void onSelectCanel() {

                                    }
                                });
                        textDialog.show(getSupportFragmentManager(), TextAskDialog.class.getSimpleName());
                        break;
                    default:
                        break;
                }
                break;
        }


    }

    /**
     * When the latest poll reports is_pay_dispatch 2 with a positive dispatch_fee, the user must
     * confirm that fee before cancelling with type 1; otherwise, including before the first
     * matching poll when orderInfo is null, the ordinary cancel prompt is shown.
     */
    private void cancelOrderOp() {
        if (orderInfo != null && orderInfo.getIs_pay_dispatch() == 2 && orderInfo.getDispatch_fee() > 0) {
            cancelPayDialog = new CheckCancelPayDialog();
            cancelPayDialog.setPrice(orderInfo.getDispatch_fee()).setChoseLisener(new BaseDialogFragment.ChoseLisener() {
                @Override
                public void onSelectOk() {
                    ToastUtil.showLoading(OrderActivity.this);
                    presenter.cancelFashOrder(order.getOrderunm(), "", 1);
                }

                @Override
                public void onSelectCanel() {
                    if (cancelPayDialog != null) {
                        cancelPayDialog.dismiss();
                        cancelPayDialog = null;
                    }
                }
            }).showDialog(this);
        } else {
            showCancelOrderDialog(1);
        }
    }


    /**
     * The message depends on whether a driver has accepted yet; OK sends the cancel with the given
     * type, and the outcome arrives in onCancelFashOrder.
     */
    private void showCancelOrderDialog(final int type) {

        String message = order.getStatus() == Field.OrderRelase ? getString(R.string.cancel_order1) : getString(R.string.cancel_order2);
        dialog = new TextAskDialog();
        dialog.setMessage(message).showTitleImg(false).setMessageGravity(Gravity.CENTER_VERTICAL);
        dialog.setLisener(new BaseDialogFragment.ChoseLisener() {
            @Override
            public void onSelectOk() {
                presenter.cancelFashOrder(order.getOrderunm(), "", type);
                dialog = null;
            }

            @Override
            public void onSelectCanel() {
                dialog = null;
            }
        });
        dialog.show(getSupportFragmentManager(), TextAskDialog.class.getSimpleName());
    }

    @Override
    public OrderPresenter initPresenter() {
        return new OrderPresenter(this);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();


    }

    private void destoryAmapNavi() {
        if (aMapNavi != null) {
            aMapNavi.removeAMapNaviListener(naviListener);
            aMapNavi.stopNavi();
            aMapNavi.destroy();
            aMapNavi = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
        // An open payment dialog means a payment may have been made on another screen or app while
        // paused, so the server is asked again and onConfirmPay can detect completion; "1" marks a
        // cancellation-fee payment and the empty string the trip fare, as in the dialog's own
        // requests.
        if (payMentDialog != null) {
            String location = LocationHelper.getInstance().getLocalStr();
            if (!payTypePayMent) {
                presenter.confirmpay(orderNum, "1", location);
            } else {
                presenter.confirmpay(orderNum, "", location);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    /**
     * stopCountTime removes the timeout message, and the car loop's message 3 is removed; pending
     * 4 and 5 messages stay queued but MyHandler drops them once destroyed. The navigation
     * listener is detached before AMapNavi is destroyed.
     */
    @Override
    protected void onDestroy() {
        stopCountTime();
        map.onDestroy();
        pathUtils.stop();
        destoryAmapNavi();
        handler.removeMessages(3);
        super.onDestroy();


    }


    /**
     * Any fee dialogs are closed first. errcode -1 is the success path: with no fee the screen
     * closes, and with a fee payTypePayMent is cleared and confirmpay with "1" starts the fee
     * payment handled by onConfirmPay. errcode 274 also closes the screen; any other code shows a
     * failure toast.
     */
    @Override
    public void onCancelFashOrder(int errcode, float cancelFee) {
        ToastUtil.hideLoading();
        if (feeDialog != null) {
            feeDialog.dismiss();
            feeDialog = null;
        }
        if (cancelPayDialog != null) {
            cancelPayDialog.dismiss();
            cancelPayDialog = null;
        }

        if (errcode != -1) {
            if (errcode == 274) {
                finish();
            } else {
                ToastUtil.showMessage(getString(R.string.cancel_fail));
            }
        } else {
            if (cancelFee == 0) {
                finish();

                return;
            }
            payTypePayMent = false;
            String location = LocationHelper.getInstance().getLocalStr();
            presenter.confirmpay(orderNum, "1", location);
        }


    }

    @Override
    public void onAssessService() {
        finish();
    }

    /**
     * Clearing feeDialog lets onFastCarInfo show it again if a later poll still reports
     * is_pay_dispatch 0 with a positive fee.
     */
    @Override
    public void onAgreeDispatch() {
        if (feeDialog != null) {
            feeDialog.dismiss();
            feeDialog = null;

        }
    }

    /**
     * Handles one poll reply. Null replies, or replies for another order number, just reschedule.
     * The status picks the label and side effects, and the unpaid, cancel-cost, paid and
     * driver-cancelled states return without scheduling another poll. Otherwise the next poll is
     * set for 3 s and new car positions are queued for message 3. When the status differs from
     * currentOrderStatus, a drive route is requested from the car to the target.
     */
    @Override
    public void onFastCarInfo(FastCarInfo info, RefreshOrderInfoBean bean) {
        if (bean == null || info == null || info.getCoordinate() == null) {
            handler.sendEmptyMessageDelayed(4, 3 * 1000);
            return;
        }
        // Replies for any other order number, such as the one replaced by a republish, are
        // ignored.
        if (!bean.getUnm().equals(order.getOrderunm())) {
            handler.sendEmptyMessageDelayed(4, 3 * 1000);
            return;
        }
        orderInfo = bean;
        int orderState = bean.getStatus();
        if (orderState == Field.OrderShuttle) {
            // The first time the accepted state is seen, the voice prompt plays and driver info is
            // requested (message 5); later polls only refresh the label.
            if (driverFirstOrder) {
                driverFirstOrder = false;
                app.getSpellManagerUtils().speak("DRIVER_SERVCED");
                handler.sendEmptyMessage(5);
            }
            tvCity.setText(R.string.ready_to_stanpoint);
            // Acceptance ends the waiting bubble and cancels its timeout message.
            stopCountTime();
            if (feeDialog == null) {

                // With an unpaid dispatch fee (is_pay_dispatch 0 and fee above 0) the fee dialog
                // is shown and the rest of this reply is skipped; agreeing calls agreedispatch,
                // refusing cancels with type 1. While feeDialog stays set, later polls do not show
                // it again.
                if (bean.getIs_pay_dispatch() == 0 && bean.getDispatch_fee() > 0) {
                    feeDialog = new CheckDispatchFeeDialog();
                    feeDialog.setDistance(bean.getDispatch_distance()).setPrice(bean.getDispatch_fee()).setTimeOut(bean.getAssign_driver_time()).setRuleBean(bean.getRule()).setChoseLisener(new BaseDialogFragment.ChoseLisener() {
                        @Override
                        public void onSelectOk() {
                            presenter.agreedispatch(order.getOrderunm());
                        }

                        @Override
                        public void onSelectCanel() {
                            presenter.cancelFashOrder(order.getOrderunm(), "", 1);
                        }
                    }).showDialog(this);
                    handler.sendEmptyMessageDelayed(4, 3 * 1000);
                    return;
                }
            }
        } else if (orderState == Field.OrderDiverArrive) {
            tvCity.setText(R.string.arrive_stanpoint);
        } else if (orderState == Field.OrderInCar) {
            tvCity.setText(R.string.order_doing);
        } else if (orderState == Field.OrderNoPay) {
            tvCity.setText(R.string.order_done);
            ToastUtil.showLoading(this);
            // Payment is requested here and polling stops; onConfirmPay takes over, with
            // payTypePayMent marking a trip-fare payment.
            payTypePayMent = true;
            String location = LocationHelper.getInstance().getLocalStr();
            presenter.confirmpay(orderNum, "", location);
            return;
        } else if (orderState == Field.OrderCancleCost) {
            // Polling stops in this state as well, since no next message 4 is scheduled.
            tvCity.setText(R.string.arrive_target);
            return;
        } else if (orderState == Field.OrderPayComplete) {
            tvCity.setText(R.string.arrive_target);

            showAssessDialog();
            return;
        } else if (orderState == Field.OrderDiverCancle) {
            //司机取消行程
            driverCancelOrder(bean.getPenalty());
            return;
        } else {
            Log.i(OrderActivity.class.getSimpleName(), "位置socketId:" + orderState);

        }

        // showOrder runs only on a status change, so its dialogs and payment requests are not
        // repeated on every poll.
        if (order.getStatus() != orderState) {
            order.setStatus(orderState);
            showOrder(order);
        }


        handler.sendEmptyMessageDelayed(4, 3 * 1000);


        // The coordinate string is read as comma-separated pairs, longitude first then latitude;
        // for example "lon1,lat1,lon2,lat2" gives two points, and the first pair is passed to
        // GeoUtil.decodePoint as now.
        String[] postoin = info.getCoordinate().split(",");


        LatLonPoint now = GeoUtil.decodePoint(postoin[0] + "," + postoin[1]);

        // Only a changed string queues movement, so an unchanged report is not animated again.
        if (prevPoints == null || !prevPoints.equals(info.getCoordinate())) {

            prevPoints = info.getCoordinate();
            crateLocalCarMarker();
            if (movePoints == null) {
                movePoints = new ArrayList<>();
            }
            // Before any route line exists, or with a single pair, the car jumps straight to the
            // point and that point is queued twice (segLastPoints and latLng are the same), which
            // message 3 handles as a two-point move in place.
            if (line == null || postoin.length <= 2) {


                LatLng latLng = new LatLng(now.getLatitude(), now.getLongitude());
                segLastPoints = latLng;
                localCar.setPosition(segLastPoints);
                if (segLastPoints != null) {
                    List<LatLng> nowToEnd = new ArrayList<>();
                    nowToEnd.add(segLastPoints);
                    nowToEnd.add(latLng);

                    movePoints.addAll(nowToEnd);
                }
                if (latLng != null) {
                    pathUtils.nextStep(latLng);
                }

            } else {
                // Several pairs form a track: all are queued in order and the last one goes to
                // pathUtils.
                List<LatLng> end = new ArrayList<>();
                LatLng latLng = null;
                // i steps by 2 and stops before an unpaired trailing value; with 5 values, pairs
                // (0,1) and (2,3) are used and index 4 is skipped.
                for (int i = 0; i < postoin.length - 1; i += 2) {
                    double lat = Double.parseDouble(postoin[i + 1]);
                    double lon = Double.parseDouble(postoin[i]);
                    latLng = new LatLng(lat, lon);
                    end.add(latLng);
                }
                if (latLng != null) {
                    pathUtils.nextStep(latLng);
                }
                movePoints.addAll(end);
            }
        }
        // A route is requested once per status: onCalculateRouteSuccess records the status, so
        // later polls in that status return here. After a failed calculation nothing is recorded,
        // and the next poll tries again.
        if (order.getStatus() == currentOrderStatus) {
            return;
        }

        List<NaviLatLng> start = new ArrayList<>();
        // Every reported pair becomes a start point of the route request, in the same
        // longitude-then-latitude order as above.
        for (int i = 0; i < postoin.length - 1; i += 2) {

            start.add(new NaviLatLng(Double.parseDouble(postoin[i + 1]), Double.parseDouble(postoin[i])));
        }

        List<NaviLatLng> end = null;
        LatLonPoint endPoint = null;
        // Before pickup the route leads to the order's start point; in the car it leads to the
        // order's end, and the end marker replaces the start marker. Other statuses leave endPoint
        // null, and no route is requested.
        if (order.getStatus() == Field.OrderDiverArrive) {

            startMarker.setVisible(true);
            endMarker.setVisible(false);
            endPoint = GeoUtil.decodePoint(order.getStartcoordinate());


        } else if (order.getStatus() == Field.OrderShuttle) { //已抢单


            startMarker.setVisible(true);
            endMarker.setVisible(false);
            endPoint = GeoUtil.decodePoint(order.getStartcoordinate());


        } else if (order.getStatus() == Field.OrderInCar) {

            end = new ArrayList<>();
            startMarker.setVisible(false);
            endMarker.setVisible(true);
            end.add(new NaviLatLng(GeoUtil.decode(info.getCoordinate()).latitude, GeoUtil.decode(info.getCoordinate()).longitude));

            endPoint = GeoUtil.decodePoint(order.getEndcoordinate());
        }

        if (now != null && endPoint != null) {
            List<NaviLatLng> target = new ArrayList<>();
            target.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
            // Each request uses a fresh AMapNavi instance with this listener; the old one is
            // stopped and destroyed first.
            destoryAmapNavi();
            aMapNavi = AMapNavi.getInstance(OrderActivity.this);
            aMapNavi.addAMapNaviListener(naviListener);
            // Both branches make the same request: the start points, the single target and no
            // waypoints.
            if (end == null) {
                aMapNavi.calculateDriveRoute(start, target, null, 5);
            } else {
                aMapNavi.calculateDriveRoute(start, target, null, 5);
            }
        }


    }

    /**
     * Called when a poll reports that the driver cancelled, after which polling is stopped. With a
     * positive fee the user can open the wallet screen or close this one. With no fee the user can
     * close or republish the same trip; the result arrives in onPublishFast, which restarts
     * polling.
     */
    private void driverCancelOrder(float fee) {
        destoryAmapNavi();
        if (fee > 0) {
            new DriverCancelTip().setPrice(fee).setLisener(new BaseDialogFragment.ChoseLisener() {
                @Override
                public void onSelectOk() {
                    Intent intent = new Intent(OrderActivity.this, MoneyPakageActivity.class);
                    startActivity(intent);
                    //跳转钱包界面
                }

                @Override
                public void onSelectCanel() {
                    finish();
                }
            }).showDialog(this);

        } else {
            TextAskDialog dialog = new TextAskDialog();
            dialog.showTitleImg(false).setSureColor(ResourcesCompat.getColor(getResources(), R.color.ORANGE, null)).setSureText(getString(R.string.re_publish_order)).
                    setMessageGravity(Gravity.CENTER).setMessage(getString(R.string.driver_cancel_order)).setLisener(new BaseDialogFragment.ChoseLisener() {
                @Override
                public void onSelectOk() {
                    if (feeDialog != null) {
                        feeDialog.dismiss();
                        feeDialog = null;
                    }
                    if (cancelPayDialog != null) {
                        cancelPayDialog.dismiss();
                        cancelPayDialog = null;
                    }
                    String startCoord = order.getStartcoordinate();
                    String endCoord = order.getEndcoordinate();

                    // Republishing reuses the current start, end, place names and price, along
                    // with the distance value from the launch intent.
                    presenter.publishFast(startCoord, endCoord, 0, "", order
                            .getStartplace(), order.getEndplace(), order.getPrice(), away);


                }

                @Override
                public void onSelectCanel() {
                    finish();
                }
            });
            dialog.showDialog(this);
        }
    }

    /**
     * Turns this screen back into a fresh waiting order. Status is reset to 1 with the new number,
     * and the car and route are hidden; the next driver's route is calculated anew. The
     * waiting-bubble adapter is reinstalled, because showOrder's status-1 branch shows the info
     * window. driverFirstOrder is re-armed so the next driver triggers the voice prompt. Polling
     * is restarted.
     */
    @Override
    public void onPublishFast(PublishOrderBean publishOrderBean) {
        order.setStatus(Field.OrderRelase);
        order.setOrderunm(publishOrderBean.getOrderunm());
        order.setEndplace(publishOrderBean.getEndplace());
        order.setStartplace(publishOrderBean.getStartplace());
        order.setEndcoordinate(publishOrderBean.getEndcoordinate());
        order.setStartcoordinate(publishOrderBean.getStartcoordinate());
        // orderNum has to follow the new number because polling, driver-info and payment requests
        // send it rather than reading order.
        orderNum = publishOrderBean.getOrderunm();
        currentOrderStatus = -1;
        localCar.setVisible(false);
        if (line != null) {
            line.remove();
        }
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return initView();
            }

            @NonNull
            private View initView() {
                View markView = LayoutInflater.from(OrderActivity.this.getBaseContext()).inflate(R.layout.mark_wait, null);
                tvNoCarNear = markView.findViewById(R.id.seg1);
                llWaitTimeOut = markView.findViewById(R.id.seg3);
                tvCancelOrder = markView.findViewById(R.id.tv_cancel1);
                markView.findViewById(R.id.tv_cancel1).setOnClickListener(OrderActivity.this);
                markView.findViewById(R.id.tv_cancel2).setOnClickListener(OrderActivity.this);
                markView.findViewById(R.id.tv_rev_order).setOnClickListener(OrderActivity.this);
                setWaitOrderMode();
                return markView;
            }

            @Override
            public View getInfoContents(Marker marker) {

                return null;
            }
        });
        driverFirstOrder = true;
        handler.sendEmptyMessage(4);
        showOrder(order);
    }


    /**
     * Creates the car marker at most once, centred on its position and wrapped in a
     * MovingPointOverlay whose move callbacks come back to move(); callers use it to make sure
     * localCar exists before touching it.
     */
    private void crateLocalCarMarker() {

        if (localCar == null) {

            Marker carMarker = aMap.addMarker(new MarkerOptions().
                    icon(BitmapDescriptorFactory.
                            fromResource(R.mipmap.car)).
                    anchor(0.5f, 0.5f));
            localCar = new MovingPointOverlay(aMap, carMarker);
            localCar.setMoveListener(this);
        }

    }

    /**
     * order always takes the reply, even a null one, while driverInfo keeps the last non-null
     * driver for the rating dialog; setShuttle ignores null.
     */
    @Override
    public void onFastDriverInfo(OrderInfoBean.DriverinfoBean bean) {
        order.setDriverinfo(bean);
        if (bean != null) {
            driverInfo = bean;
        }
        setShuttle(bean);
    }

    /**
     * result 1 closes the screen; otherwise a cancellation-fee dialog is shown with the given
     * price, and dismissing it closes the screen.
     */
    @Override
    public void onPayCancelOrder(final int result, float oldPirce, float price, final WechatPayBean wxOrder, final String aliOrder) {
        if (result == 1) {
            finish();
            return;
        }
        payType = 1;
        payDialog = new CastPayDialog();
        payDialog.showPayQZD(true).setTitle(getString(R.string.pay_cancel_money)).setPrice(price).setLisener(new CastPayDialog.OnSelectLisener() {
            @Override
            public void onSelect(int type) {
                //1 微信 2 alipay 3 钱包

                if (type == 1) {
                    // This activity's class is stored in App.payAcvity before handing over to
                    // WeChat Pay.
                    App.payAcvity = OrderActivity.this.getClass();
                    WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
                    builder.appId = wxOrder.getAppid();
                    builder.prepayId = wxOrder.getPrepayid();
                    builder.nonceStr = wxOrder.getNoncestr();
                    builder.packageValue = "Sign=WXPay";
                    builder.partnerId = wxOrder.getPartnerid();
                    builder.timeStamp = wxOrder.getTimestamp();
                    builder.sign = wxOrder.getSign();


                    builder.build().toWXPayNotSign(OrderActivity.this);
                } else if (type == 2) {
                    new AliPayUtils(OrderActivity.this, new AliPayUtils.OnPayLisener() {
                        @Override
                        public void onPaySuccess() {
                            // Only an Alipay success is reported back here, through payCanelOrder.
                            presenter.payCanelOrder(order.getOrderunm());
                        }

                        @Override
                        public void onPayFail() {
                            Toast.makeText(OrderActivity.this, getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                        }
                    }).startPay(aliOrder);


                } else if (type == 3) {
                    Intent intent = new Intent(OrderActivity.this, MoneyPakageActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onCancel() {
                finish();

            }
        }).showDialog(this);
    }


    /**
     * The back key is consumed, so the screen can only be left through the flows that call
     * finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * order is re-read from the launch intent, so afterwards it holds the launch-time JSON rather
     * than polled or republished values; the rating is sent for orderNum. The driver shown is the
     * last one received, falling back to the launch JSON, and closing the dialog finishes the
     * screen.
     */
    public void showAssessDialog() {
        //自己评价
        AssessDialog assessDialog = new AssessDialog();
        order = JSONObject.parseObject(getIntent().getStringExtra("data"), OrderInfoBean.class);
        if (driverInfo == null) {
            driverInfo = order.getDriverinfo();
        }
        StringBuffer carInfo = new StringBuffer();
        carInfo.append(driverInfo.getCarunm() == null ? "" : driverInfo.getCarunm()).append(" ").append(driverInfo.getBrand() == null ? "" : driverInfo.getBrand()).append(" ").append(driverInfo.getColor() == null ? "" : driverInfo.getColor());
        // A missing level shows as 0, while a level string that is not a number makes parseFloat
        // throw.
        float level = driverInfo.getLevel() == null ? 0 : Float.parseFloat(driverInfo.getLevel());
        assessDialog.setInfo(driverInfo.getHead(), TelNumMatch.centerEncode(driverInfo.getPhone()), carInfo.toString(), level);
        assessDialog.setLisener(new AssessDialog.OnSelectLisener() {
            @Override
            public void onSelect(int star) {
                presenter.assessService("", star, orderNum, 1, 2);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        assessDialog.showDialog(OrderActivity.this);
    }


    /**
     * Sets up the screen for the given status and makes it the current order; called from
     * onCreate, from onFastCarInfo only on a status change, and from onPublishFast.
     */
    private void showOrder(final OrderInfoBean newOrder) {
        order = newOrder;
        switch (order.getStatus()) {
            case Field.OrderRelase: {
                rlDiverInfo.setVisibility(View.INVISIBLE);
                LatLng latLng = GeoUtil.decode(newOrder.getStartcoordinate());
                startMarker.setPosition(latLng);
                // Showing the info window makes the adapter inflate the waiting bubble and start
                // its 3-minute timer.
                startMarker.showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Contact.MapQueryLevel));
                break;
            }

            case Field.OrderShuttle: {
                driverFirstOrder = false;
                localCar.setVisible(true);
                tvCity.setText(R.string.ready_to_stanpoint);//显示准备出发

                LatLng latLng = GeoUtil.decode(newOrder.getStartcoordinate());
                startMarker.setPosition(latLng);
                startMarker.hideInfoWindow();
                startMarker.getOptions().title(null);
                startMarker.getOptions().snippet(null);
                setShuttle(newOrder.getDriverinfo());

                // Removing the adapter keeps the waiting bubble from coming back once a driver is
                // assigned.
                aMap.setInfoWindowAdapter(null);
                tvOptions.setText(R.string.cancel_order);

                break;
            }

            case Field.OrderDiverArrive:
                tvCity.setText(R.string.arrive_stanpoint);//显示已经到达
                aMap.setInfoWindowAdapter(null);
                tvOptions.setText(R.string.cancel_order);

                startMarker.setPosition(GeoUtil.decode(newOrder.getStartcoordinate()));


                break;
            case Field.OrderInCar:
                // setOrderStaring places both markers, and then both are hidden; onFastCarInfo
                // shows the end marker when it requests the in-car route.
                setOrderStaring();
                startMarker.setVisible(false);
                endMarker.setVisible(false);
                aMap.setInfoWindowAdapter(null);

                // A cancel prompt left open is closed, because cancelling is no longer offered at
                // this stage.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                tvOptions.setText(R.string.ifeed);
                tvStanbySend.setClickable(false);
                tvStanbySend.setText(R.string.order_doing);

                tvStanbySend.setBackgroundResource(R.drawable.bg_black_c6_r8_rb);
                break;
            // Trip-fare payment: payTypePayMent makes onConfirmPay and paySuccess treat it as the
            // fare rather than a cancellation fee.
            case Field.OrderNoPay:
                aMap.setInfoWindowAdapter(null);
                tvOptions.setText(R.string.ifeed);
                tvStanbySend.setClickable(false);
                tvStanbySend.setText(R.string.order_done);
                tvStanbySend.setBackgroundResource(R.drawable.bg_black_c6_r8_rb);
                payTypePayMent = true;
                String location = LocationHelper.getInstance().getLocalStr();

                presenter.confirmpay(orderNum, "", location);
                break;
            case Field.OrderPayComplete:
                tvOptions.setText(R.string.ifeed);
                tvStanbySend.setClickable(false);
                tvStanbySend.setText(R.string.order_done);
                tvStanbySend.setBackgroundResource(R.drawable.bg_black_c6_r8_rb);


                // Unlike showAssessDialog, this path reads the car from order's carinfo and shows
                // the driver's name from driverinfo.
                AssessDialog assessDialog = new AssessDialog();
                StringBuffer carInfo = new StringBuffer();
                carInfo.append(order.getCarinfo().getNum()).append(" ").append(order.getCarinfo().getBrand()).append(" ").append(order.getCarinfo().getColor());

                assessDialog.setInfo(order.getDriverinfo().getHead(), order.getDriverinfo().getName(), carInfo.toString(), Float.parseFloat(order.getDriverinfo().getLevel()));
                assessDialog.setLisener(new AssessDialog.OnSelectLisener() {
                    @Override
                    public void onSelect(int star) {

                        presenter.assessService("", star, newOrder.getOrderunm(), 1, 2);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                assessDialog.show(getSupportFragmentManager(), AssessDialog.class.getSimpleName());
                break;

            case Field.OrderCancleCost:
                tvOptions.setText(R.string.ifeed);
                tvStanbySend.setClickable(false);
                tvStanbySend.setText(R.string.order_done);
                tvStanbySend.setBackgroundResource(R.drawable.bg_black_c6_r8_rb);


                break;


            default:

        }
    }

    /**
     * Fills the driver panel and ignores a null driver; showing a driver also ends the waiting
     * bubble and its timeout.
     */
    public void setShuttle(OrderInfoBean.DriverinfoBean bean) {

        if (bean == null) {
            return;
        }
        rlDiverInfo.setVisibility(View.VISIBLE);
        stopCountTime();

        String head = bean.getHead();
        Glide.with(this).load(head).placeholder(R.mipmap.touxiang)
                .error(R.mipmap.headportrait).
                centerCrop().
                transform(new GlideCircleTransform(this)).into(ivHead);

        TelNumMatch.centerEncode(order.getDriverinfo().getPhone());


        // Only the first character of the name is kept, and only when app.isChLanguage() is true;
        // otherwise, or for a null or empty name, an empty string goes into the R.string.teacher
        // format.
        String firstName = bean.getName() == null || bean.getName().length() == 0 ? "" : bean.getName().substring(0, 1);


        String name = String.format(getString(R.string.teacher), !app.isChLanguage() ? "" : firstName);
        tvName.setText(name);
        tvCarNumber.setText(bean.getCarunm());
        tvLevel.setText(bean.getColor() + " " + String.format(getString(R.string.star_level1), bean.getLevel()));
        tvCarType.setText(bean.getBrand());
        tvAddrEnd.setText(order.getEndplace());
        tvAddrStart.setText(order.getStartplace());
    }


    /**
     * Ends the waiting state: hides the bubble, removes the pending timeout message 1 and detaches
     * the info window adapter.
     */
    private void stopCountTime() {
        startMarker.hideInfoWindow();
        handler.removeMessages(1);
        aMap.setInfoWindowAdapter(null);
    }


    /**
     * dismissAllowingStateLoss lets this run after the activity state has been saved; nulling the
     * field stops onResume from confirming the payment again.
     */
    public void dismissPayMentDialog() {
        if (payMentDialog != null) {
            payMentDialog.dismissAllowingStateLoss();
        }
        payMentDialog = null;
    }

    /**
     * payTypePayMent true means the trip fare was paid, so a price toast is followed by the rating
     * dialog; false means a cancellation fee, so a toast is followed by closing the screen. The
     * toasts need payBean from onConfirmPay.
     */
    public void paySuccess() {
        dismissPayMentDialog();
        if (payTypePayMent) {
            //行程订单
            if (payBean != null) {
                ToastUtil.showMessage(String.format(getString(R.string.cost_car1), String.valueOf(payBean.getOrder_price())));
            }
            showAssessDialog();
        } else {
            if (payBean != null) {
                ToastUtil.showMessage(String.format(getString(R.string.pay_out_rule), String.valueOf(payBean.getOrder_price())));
            }
            finish();
        }
    }

    /**
     * Chooses the next payment step from one server reply. pay_success "1" after trimming means
     * paid. Without a v_key, pay 1 also counts as paid; otherwise the SDK chosen earlier through
     * isAliPay is launched with the reply's data. With a v_key the choice dialog is shown, only
     * once while payMentDialog is set.
     */
    @Override
    public void onConfirmPay(final PayMentBean bean) {
        ToastUtil.hideLoading();
        payBean = bean;
        boolean complete = bean.getPay_success() != null && bean.getPay_success().trim().equals("1");
        if (complete) {
            paySuccess();
            return;
        } else {
            String vKey = bean.getV_key();
            if (vKey == null || vKey.trim().length() == 0) {
                if (bean.getPay() == 1) {
                    paySuccess();
                    return;
                } else {
                    if (!isAliPay) {
                        PayMentBean.WxBean wxBean = bean.getWx();
                        App.payAcvity = OrderActivity.this.getClass();

                        WXPayUtils wxPayUtils = new WXPayUtils
                                .WXPayBuilder()
                                .setAppId(wxBean.getAppid())
                                .setPartnerId(wxBean.getPartnerid())
                                .setPrepayId(wxBean.getPrepayid())
                                .setPackageValue("Sign=WXPay")
                                .setNonceStr(wxBean.getNoncestr())
                                .setTimeStamp(wxBean.getTimestamp())
                                .setSign(wxBean.getSign())
                                .build();
                        wxPayUtils.toWXPayNotSign(OrderActivity.this);
                    } else {


                        //alipay
                        new AliPayUtils(OrderActivity.this, new AliPayUtils.OnPayLisener() {
                            @Override
                            public void onPaySuccess() {
                                paySuccess();
                            }

                            @Override
                            public void onPayFail() {

                            }
                        }).startPay(bean.getAlipay());
                    }
                    return;
                }
            }

        }
        if (payMentDialog != null) {
            return;
        }
        payMentDialog = new PayMentDialog();
        payMentDialog.setPayMentBean(bean).setLisener(new PayMentDialog.OnSelectLisener() {
            @Override
            public void onSelect(int type) {
                // iscanel is "1" for a cancellation fee and empty for the trip fare, mirroring
                // onResume.
                String iscanel = payTypePayMent ? "" : "1";
                String location = LocationHelper.getInstance().getLocalStr();
                // Type 0 pays from the account balance with the six-argument request; types 1 and
                // 2 first record WeChat or Alipay in isAliPay, so a later reply without v_key
                // launches the matching SDK.
                if (type == 0) {
                    presenter.confirmpay(order.getOrderunm(), iscanel, 1, bean.getAccount_money(), bean.getV_key(), location);

                    return;
                } else if (type == 1) {

                    isAliPay = false;
                } else if (type == 2) {
                    isAliPay = true;
                }

                presenter.confirmpay(order.getOrderunm(), iscanel, "", 1, bean.getAccount_money(), bean.getV_key(), location);

            }

            @Override
            public void onCancel() {
                finish();
            }
        }).showDialog(this);


    }

    /**
     * Failed polls and driver-info requests retry after 1 s instead of 3 s, which keeps both loops
     * going; other errors hide the loading indicator and show the server message.
     */
    @Override
    public void onErrorCode(int code, String msg) {
        Log.i(this.getClass().getSimpleName(), code + ":" + msg);
        if (code == Field.RetCode_FastCarInfo) {
            handler.sendEmptyMessageDelayed(4, 1000);
        } else if (code == Field.RetCode_GetFastDriverInfo) {
            handler.sendEmptyMessageDelayed(5, 1000);
        } else if (code == Field.RetCode_PayAment) {
            ToastUtil.hideLoading();
            ToastUtil.showError(msg);
        } else {
            ToastUtil.hideLoading();
            ToastUtil.showError(msg);
        }

    }


    //socket 监听信息回掉
    @Override
    public void call(Object... args) {
        //socket 获取数据
        Message message = handler.obtainMessage();
        // Socket events arrive on the emitter's thread, so they are handed to the handler as
        // message 2 and processed on the thread that created it.
        message.what = 2;
        message.obj = args;
        Log.i(OrderActivity.class.getSimpleName(), args[0].toString());
        handler.sendMessage(message);
    }

    @Override
    public void onOutLogin() {
        cameraInterval = 3;
        finish();
    }


    /**
     * Callback for processPath's camera animation: marks the camera as just moved (three skipped
     * fits) and reattaches the change listener detached before the animation.
     */
    @Override
    public void onFinish() {
        cameraInterval = 3;
        aMap.setOnCameraChangeListener(this);
    }

    /**
     * An interrupted animation only reattaches the listener, and cameraInterval keeps its current
     * value.
     */
    @Override
    public void onCancel() {
        //取消
        aMap.setOnCameraChangeListener(this);


    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {


    }

    /**
     * Any camera move that finishes while the listener is attached, including a user's pan, puts
     * off automatic re-fitting for 3 processPath calls.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        cameraInterval = 3;
    }

    @Override
    public void onLogin() {
    }


    @Override
    public void onUploadSuccess() {

    }


    /**
     * Only arrival, route success and route failure are acted on; this class never starts a
     * navigation session, and the other callbacks are empty.
     */
    class NaviLisener implements AMapNaviListener {



        @Override
        public void onInitNaviFailure() {
        }

        @Override
        public void onInitNaviSuccess() {
        }

        @Override
        public void onStartNavi(int i) {

        }


        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onGetNavigationText(int i, String s) {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onEndEmulatorNavi() {
        }

        /**
         * Tears down the instance on arrival; the next route request from onFastCarInfo creates a
         * new one.
         */
        @Override
        public void onArriveDestination() {
            ToastUtil.showMessage("到达目的地附近!");
            Log.i("AMapNavi", "onEndEmulatorNavi");
            destoryAmapNavi();

        }

        /**
         * Records the status so onFastCarInfo stops recalculating. The computed path is then
         * turned into LatLngs for a new polyline, for a camera fit that adds the start (before
         * pickup) or the end (in the car), and for pathUtils. aMapNavi must still be set here,
         * since its path is read.
         */
        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

            currentOrderStatus = order.getStatus();
            AMapNaviPath path = aMapNavi.getNaviPath();
            PolylineOptions polylineOptions = new PolylineOptions();

            List<LatLng> data = new ArrayList<>();

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < path.getCoordList().size(); i++) {
                NaviLatLng coord = path.getCoordList().get(i);
                LatLng naviLatLng = new LatLng(coord.getLatitude(), coord.getLongitude());
                data.add(naviLatLng);
                polylineOptions.add(naviLatLng);

                boundsBuilder.include(naviLatLng);
            }

            if (order != null) {
                if (order.getStatus() == Field.OrderShuttle) {
                    boundsBuilder.include(
                            GeoUtil.decode(order.getStartcoordinate()));
                } else if (order.getStatus() == Field.OrderInCar) {
                    boundsBuilder.include(
                            GeoUtil.decode(order.getEndcoordinate()));
                }

            }
            LatLngBounds bounds = boundsBuilder.build();
            int dim50 = ScreenUtils.getDimssionById(R.dimen
                    .dim50dp);
            // Unlike processPath, this fit ignores cameraInterval and passes no callback.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, dim50, dim50, dim50, dim50 + rlDiverInfo.getHeight()));
            int width = ScreenUtils.getDimssionById(R.dimen
                    .dim8dp);
            // The line width comes from dim8dp here, while processPath uses a fixed width of 16.
            polylineOptions.width(width).color(getResources().getColor(R.color.BLUE_C5));
            Polyline newLine = map.getMap().addPolyline(polylineOptions);

            if (line != null) {
                line.remove();
            }
            line = newLine;


            pathUtils.setupDate(data);
            if (order.getStatus() == Field.OrderInCar) {
                return;
            }


            if (aMapNavi == null) {
                return;
            }
        }

        /**
         * currentOrderStatus is left as it was, so the next poll requests the route again.
         */
        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
            ToastUtil.showMessage(getString(R.string.rute_path_fail_agin));

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

        }


        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

        }

        @Override
        public void onPlayRing(int i) {

        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onGpsOpenStatus(boolean b) {

        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }
    }


    /**
     * Queue of car positions, filled by onFastCarInfo and drained by message 3; after a smooth
     * move it is reset to just the last position, which becomes the start of the next move.
     */
    List<LatLng> movePoints;

    /**
     * Positive distances are ignored; a distance of 0 or less sends message 3 at once instead of
     * waiting for the 3-second timer.
     */
    @Override
    public void move(double ditance) {
        if (ditance > 0) {
            return;
        }
        handler.sendEmptyMessage(3);

    }


    /**
     * Runs every timed and cross-thread step of the screen on the thread that created it, and
     * drops all messages once the activity is destroyed. Messages 151 and 153 are not sent by this
     * class; the handler is handed to pathUtils in onCreate.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    setTimeOutMode();
                    break;
                // Clearing currentOrderStatus makes the next poll request a new route.
                case 151:
                    currentOrderStatus = -1;
                    break;
                case 3:
                    // Example: [A,B,C] is animated in one move and the queue becomes [C]; a poll
                    // adding D and E gives [C,D,E] for the next move. A single queued point only
                    // snaps the car there if it is more than 2 m away, and the loop then waits 3
                    // s.
                    if (movePoints != null && movePoints.size() > 0) {
                        if (movePoints.size() == 1) {
                            float ruteDistance = AMapUtils.
                                    calculateLineDistance(localCar.getPosition(), movePoints.get(0));

                            if (ruteDistance > 2) {
                                localCar.setPosition(movePoints.get(0));
                            }
                        } else {
                            crateLocalCarMarker();
                            localCar.stopMove();
                            // Each batch is animated over a total of 3 seconds whatever its
                            // length, matching the poll interval.
                            localCar.setTotalDuration(3);
                            localCar.setPoints(movePoints);
                            localCar.startSmoothMove();
                            LatLng latLng = movePoints.get(movePoints.size() - 1);
                            movePoints = new ArrayList<>();
                            movePoints.add(latLng);
                            // the next step is triggered by move() once the smooth move ends
                            return;
                        }
                    }
                    // With nothing to animate, the loop checks again in 3 s.
                    handler.sendEmptyMessageDelayed(3, 3 * 1000);
                    break;
                // A payload that is not the expected JSON is caught and logged rather than
                // crashing the handler.
                case 2://socket
                    Object[] args = (Object[]) msg.obj;
                    Log.i("Socket", StringUtils.arrayToString(args));
                    try {

                        String data = args[0].toString();
                        JSONObject object = JSON.parseObject(data);
                        object.getJSONObject("info").getIntValue("status");
                        order.getOrderunm();
                        object.getIntValue("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(OrderActivity.class.getSimpleName(), args[0].toString());
                    }
                    break;
                case 5://获取司机信息
                    presenter.getFastDriverInfo(orderNum);
                    break;
                case 4:
                    refreshFastCar();
                    break;
                case 153://添加节点
                    List<LatLng> data = (List<LatLng>) msg.obj;
                    processPath(data);
                    break;

            }

        }
    }

    /**
     * One poll. Without a location the method shows a toast and retries in 3 s through a posted
     * Runnable; removeMessages does not cancel that Runnable, but the isDestroyed check stops it.
     * With a location it sends the order number and the encoded position, and the reply arrives in
     * onFastCarInfo or onErrorCode.
     */
    private void refreshFastCar() {
        if (isDestroyed()) {
            return;
        }
        AMapLocation location = LocationHelper.getInstance().getPostion();

        if (location == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMessage(OrderActivity.this.getString(R.string.local_fail1));
                    refreshFastCar();
                }
            }, 3 * 1000);
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        presenter.getFastCarInfo(orderNum, GeoUtil.toCode(latLng));
    }

}
