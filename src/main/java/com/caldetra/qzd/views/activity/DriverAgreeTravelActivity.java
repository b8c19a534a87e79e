/*
 * Shows a ride-share order that a driver has accepted. It fills in driver and trip details from a
 * FreeRideDetailBean passed as JSON in the "data" extra, and draws the driving route between the
 * bean's encoded start and end coordinates on an AMap map. The order's numeric status decides the
 * labels and actions of three buttons, and clicks go to the presenter for cancel, refuse, pay and
 * rating; its view callbacks then finish the screen, open MainActivity or update the UI. Status
 * changes arrive as EventBus ShareRefreshBean events or as socket payloads passed through
 * MHandler. Both paths check the order number, write bean.status and call updateOrderUIForStatus,
 * while payment runs through payMoney and onConfirmPay.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.PayMentBean;
import com.caldetra.qzd.model.bean.ShareRefreshBean;
import com.caldetra.qzd.presenter.contact.DriverAgreeContact;
import com.caldetra.qzd.presenter.presenter.DriverAgreePresenter;
import com.caldetra.qzd.utils.AliPayUtils;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.GeoUtil;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.WXPayUtils;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.AssessDialog;
import com.caldetra.qzd.views.dialog.CastPayDialog;
import com.caldetra.qzd.views.dialog.DriverCancelTip;
import com.caldetra.qzd.views.dialog.PassengerCancelTravelDialog;
import com.caldetra.qzd.views.dialog.PassengerMsgDriverLocalAbnomarl;
import com.caldetra.qzd.views.dialog.PayMentDialog;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.utils.ScreenUtils;
import com.orhanobut.logger.Logger;

import io.socket.emitter.Emitter;

import java.util.Date;

/**
 * Registered as the RouteSearch listener in initMap, as the presenter's view through
 * initPresenter, and as a socket Emitter.Listener whose call() forwards payloads to MHandler.
 */
public class DriverAgreeTravelActivity extends AbsLoginActivity<DriverAgreeContact.presenter> implements RouteSearch.OnRouteSearchListener, DriverAgreeContact.view, Emitter.Listener {

    MapView mapView;
    RouteSearch routeSearch;
    AMap aMap;
    RelativeLayout bottom;
    /**
     * The route currently drawn on the map; it is removed before a new one is added, so a repeated
     * route result replaces the line instead of stacking a second one.
     */
    Polyline line;

    TextView tvStarLevel;
    TextView tvTimeInfo,tvSeatCount;
    TextView tvAddrStart;
    TextView tvAddrEnd;

    /**
     * Dismissed and cleared by paySuccess when non-null.
     */
    CastPayDialog payDialog;
    /**
     * Non-null while the payment-method chooser is open. onConfirmPay uses it to avoid opening a
     * second chooser, and onResume uses it to query the payment again while status is 1;
     * dismissPayMentDialog and the chooser's onCancel clear it.
     */
    PayMentDialog payMentDialog;
    /**
     * Created the first time status 7 is shown; afterwards updateOrderUIForStatus(7) only sets the
     * button text and returns, so the rating dialog is not opened twice.
     */
    AssessDialog assessDialog;
    /**
     * Guards the code-140 dialog so it is shown once at a time; onManualShareSuccess dismisses it
     * and sets it back to null.
     */
    PassengerMsgDriverLocalAbnomarl localAbnomarl;
    /**
     * Order data parsed from the intent. Its status is kept as a String and parsed with
     * Integer.parseInt in onCreate, onClick and onResume, so a non-numeric status throws there.
     */
    FreeRideDetailBean bean;

    /**
     * Created in onCreate on the main thread, so the socket payloads it receives are parsed and
     * applied to views on the main thread.
     */
    MHandler handler;
    //订单操作
    TextView tvOrderOption1,tvOrderOption2,tvOrderOption3,tvOrderPayTips;
    //司机信息
    ImageView ivHead;
    TextView tvName,tvPhone,tvNumber,tvCarInfo;
    /**
     * Set by chooser position 1 (false) or 2 (true), and read later when a confirmpay response
     * carries no v_key, to choose between WeChat and Alipay; it starts as false, which picks
     * WeChat.
     */
    boolean isAliPay=false;
    /**
     * Binds views, parses the order, sets up the map, starts the route search and, when started
     * after WeChat payment, applies the pay result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dreveragreetravel);
        ScreenUtils.fullScreen(this);
        View rl_head = findViewById(R.id.rl_head);
        // The screen is drawn full-screen under the status bar, so the header gets the status bar
        // height added to its top padding to keep its content below it.
        rl_head.setPadding(rl_head.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), rl_head.getPaddingRight(), rl_head.getPaddingBottom());
        handler=new MHandler();
        tvOrderOption1 = findViewById(R.id.iv_msg);
        tvOrderOption2 = findViewById(R.id.tv_effect);
        tvOrderOption3 = findViewById(R.id.tv_pay_start);
        tvOrderPayTips=findViewById(R.id.tv_order_tip);

        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvNumber = findViewById(R.id.tv_car_number);
        tvSeatCount = findViewById(R.id.tv_seat_count);
        tvCarInfo = findViewById(R.id.tv_car_info);
        tvAddrEnd = findViewById(R.id.tv_end_addr);
        bottom = findViewById(R.id.rl_driver_infos);
        tvTimeInfo = findViewById(R.id.tv_time_info);
        tvStarLevel = findViewById(R.id.tv_star_level);

        tvAddrStart = findViewById(R.id.tv_start_addr);
        // setOnClickListener also makes tvPhone clickable; the later updateOrderUIForStatus call
        // in initViews is what turns clicking off again for statuses 1 to 3, so that call must
        // stay after this one.
        tvPhone.setOnClickListener(this);
        tvOrderOption1.setOnClickListener(this);
        tvOrderOption2.setOnClickListener(this);
        tvOrderOption3.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);

        mapView = findViewById(R.id.map);
        // The MapView has to receive onCreate before initMap calls getMap, and its other lifecycle
        // calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);

        bean = JSONObject.parseObject(getIntent().getStringExtra("data"), FreeRideDetailBean.class);
        // initMap must run before the query below because it creates routeSearch and registers
        // this activity as its listener.
        initMap();
        initViews();
        LatLonPoint start = GeoUtil.decodePoint(bean.getStartcoordinate());
        LatLonPoint end = GeoUtil.decodePoint(bean.getEndcoordinate());


        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                start, end);
        // 第一个参数表示路径计算的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, /*mode */0,/*passedByPoints */null, /*avoidpolygons */null, "");
        // The result arrives asynchronously in onDriveRouteSearched; until then the map stays
        // invisible.
        routeSearch.calculateDriveRouteAsyn(query);
        registSocket();

        // Only for an intent tagged onNewIntent_WechatPay; a missing paycode defaults to
        // Field.PayCode_Fail and gives the failure toast.
        if("onNewIntent_WechatPay".equals(getIntent().getStringExtra("NewIntentType"))){
            if(getIntent().getIntExtra("paycode",Field.PayCode_Fail)==Field.PayCode_Success){
                paySuccess();
            }else {
                Toast.makeText(this,getString(R.string.pay_fail),Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Fills the driver and trip panel from bean.getInfo() and then applies the current status to
     * the buttons.
     */
    private void initViews() {
        Glide.with(this)
                .load(bean.getInfo().getHead())
                .placeholder(R.mipmap.touxiang)
                .transform(new GlideCircleTransform(this))
                .into(ivHead);
        // Only the first character of a non-empty name is used, and only when the app language is
        // Chinese. A null or empty name, or any other language, passes an empty string into
        // R.string.teacher.
        String indexChar = (bean.getInfo().getName() == null || bean.getInfo().getName().length()==0) ? "" : bean.getInfo().getName().substring(0, 1);
        String shownInitial = !app.isChLanguage() ? "" : indexChar;
        String teacher = String.format(getString(R.string.teacher), shownInitial);
        tvName.setText(teacher);
        tvNumber.setText(bean.getInfo().getCarunm());
        tvCarInfo.setText(bean.getInfo().getColor()+" "+bean.getInfo().getBrand());
        tvStarLevel.setText(String.format(getString(R.string.star_level),String.valueOf(bean.getInfo().getLevel())));
        Date date = TimeUtils.strToDate(bean.getDepartime());
        // The departure string is parsed to a Date and shown as the formatted date followed by
        // HH:mm.
        tvTimeInfo.setText(String.format("%s %s", TimeUtils.dateFormat(date), TimeUtils.toHHmm(date)));
        tvSeatCount.setText(String.format(getString(R.string.seat_unit1),bean.getNumber()));
        tvAddrStart.setText(App.getSpaceName(bean.getStartplace()));
        tvAddrEnd.setText(App.getSpaceName(bean.getEndplace()));

        updateOrderUIForStatus(Integer.parseInt(bean.getStatus()));

    }

    /**
     * Sets the phone link, the three order buttons and the pay tip for a status. Status 1 returns
     * early and keeps the pay tip visible. Statuses 2, 3 and 5, and 7 on its first display, reach
     * the last line and hide the tip. Values with no case, such as 0 or 4, only hide the tip.
     */
    private void updateOrderUIForStatus(int status) {
        Drawable phoneIcon = getDrawable(R.mipmap.phone1);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the icon has zero size.
        phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(), phoneIcon.getMinimumHeight());
        switch (status){
            case 1:
                //待支付 只能取消订单
                tvPhone.setClickable(false);
                tvPhone.setTextColor(ScreenUtils.getColorById(R.color.BLACK_C5));
                tvPhone.setCompoundDrawables(null,null,phoneIcon,null);
                tvOrderPayTips.setVisibility(View.VISIBLE);
                return;
            case 2:
            case 3:
                tvPhone.setClickable(false);
                tvPhone.setTextColor(ScreenUtils.getColorById(R.color.BLACK_C5));
                tvPhone.setCompoundDrawables(null,null,phoneIcon,null);
                tvOrderOption2.setText(R.string.ifeed);
                tvOrderOption3.setText(R.string.stanby_send);
                break;
            case 5:
                // From status 5 on, the driver's phone becomes clickable, with the active icon and
                // orange text.
                tvPhone.setClickable(true);
                tvPhone.setTextColor(ScreenUtils.getColorById(R.color.ORANGE));
                phoneIcon = getDrawable(R.mipmap.phone);
                phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(), phoneIcon.getMinimumHeight());
                tvPhone.setCompoundDrawables(null,null,phoneIcon,null);
                //行程中  已支付
                tvOrderOption1.setVisibility(View.GONE);
                // Casting to LinearLayout.LayoutParams requires the button's parent to be a
                // LinearLayout; with option 1 hidden, option 2 takes weight 0.5.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvOrderOption2.getLayoutParams();
                layoutParams.weight=0.5f;
                tvOrderOption2.setLayoutParams(layoutParams);
                tvOrderOption2.setText(R.string.ifeed);
                tvOrderOption3.setText(R.string.order_doing);
                tvOrderOption3.setBackgroundResource(R.drawable.bg_c6_r8_rb);

                break;
                //订单完成 评价
            case 7:
                tvOrderOption3.setText(R.string.order_done);
                // A repeated status 7 returns here, so the dialog is not recreated, but the pay
                // tip line at the end is skipped.
                if(assessDialog!=null)
                    return;
                tvPhone.setClickable(true);
                tvPhone.setTextColor(ScreenUtils.getColorById(R.color.ORANGE));
                phoneIcon = getDrawable(R.mipmap.phone);
                phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(), phoneIcon.getMinimumHeight());
                tvPhone.setCompoundDrawables(null,null,phoneIcon,null);
                assessDialog = new AssessDialog();

                String indexChar = (bean.getInfo().getName() == null || bean.getInfo().getName().length()==0) ? "" : bean.getInfo().getName().substring(0, 1);
                String shownInitial = !app.isChLanguage() ? "" : indexChar;
                String name = String.format(getString(R.string.teacher), shownInitial);
                String carNumber=String.format("%s %s %s",bean.getInfo().getCarunm(),bean.getInfo().getBrand(),bean.getInfo().getColor());
                assessDialog.setInfo(bean.getInfo().getHead(),name,carNumber,bean.getInfo().getLevel());
                assessDialog.setLisener(new AssessDialog.OnSelectLisener() {
                    @Override
                    public void onSelect(int grade) {
                        // The chosen grade is sent with the order number; a successful result
                        // reaches onAssessService, which finishes the screen.
                        presenter.assessService("",grade
                                ,bean.getOrderunm(),1,3);
                    }

                    @Override
                    public void onCancel() {
                        // Dismissing the rating dialog without choosing a grade also leaves the
                        // screen.
                        finish();
                    }
                });
                assessDialog.show(getSupportFragmentManager(), AssessDialog.class.getSimpleName());
                break;
        }
        tvOrderPayTips.setVisibility(View.GONE);
    }

    /**
     * Hides the map until a route is drawn, turns off the built-in controls and creates the route
     * search with this activity as its listener.
     */
    private void initMap() {
        aMap = mapView.getMap();
        mapView.setVisibility(View.INVISIBLE);
        final UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        // Child index 1 of the MapView is hidden only if it is an ImageView or ZoomControls; any
        // other view type at that index is left alone.
        View zoomControls = mapView.getChildAt(1);
        if (zoomControls != null && (zoomControls instanceof ImageView || zoomControls instanceof ZoomControls)) {
            zoomControls.setVisibility(View.INVISIBLE);
        }
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    /**
     * Draws the first returned driving path, fits the camera to it, adds start and end markers and
     * then makes the map visible. If the search succeeds but the path list is empty, no toast is
     * shown and the map stays invisible.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Any code other than CODE_AMAP_SUCCESS goes to the failure toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    if (line != null) {
                        line.remove();
                    }
                    // Only the first path is drawn; other alternative paths in the result are
                    // ignored.
                    DrivePath drivePath = result.getPaths().get(0);
                    PolylineOptions polylineOptions = new PolylineOptions();
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    // Every point of every step is added both to one polyline and to the bounds
                    // builder, so the camera bounds cover the whole drawn route.
                    for (int i = 0; i < drivePath.getSteps().size(); i++) {
                        DriveStep step = drivePath.getSteps().get(i);
                        for (int j = 0; j < step.getPolyline().size(); j++) {
                            LatLonPoint latLonPoint = step.getPolyline().get(j);
                            LatLng latLng = new LatLng(latLonPoint.getLatitude(),
                                    latLonPoint.getLongitude());
                            boundsBuilder.include(latLng);
                            polylineOptions.add(latLng);
                        }
                    }
                    polylineOptions.width(ScreenUtils.getDimssionById(R.dimen.dim4dp)).color(ScreenUtils.getColorById(R.color.BLUE_C5));
                    line = aMap.addPolyline(polylineOptions);
                    LatLngBounds bounds = boundsBuilder.build();
                    // The driver panel's height is added to the bottom padding so the route is not
                    // hidden under it. For example, a 300 px panel gives 350 px at the bottom and
                    // 50 px on the other sides; if the panel has not been laid out yet, its height
                    // is 0 and the bottom gets only 50.
                    int padding = bottom.getHeight();
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 50, 50, 50, padding + 50));

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_point));
                    // The markers use the order's own coordinates through GeoUtil.decode, not the
                    // first and last points of the returned path.
                    markerOptions.position(GeoUtil.decode(bean.getStartcoordinate()));
                    aMap.addMarker(markerOptions);

                    markerOptions = new MarkerOptions();
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point));
                    markerOptions.position(GeoUtil.decode(bean.getEndcoordinate()));
                    aMap.addMarker(markerOptions);

                    mapView.setVisibility(View.VISIBLE);

                } else if (result != null && result.getPaths() == null) {
                    Toast.makeText(this, "寻路失败,失败码:" + rCode, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "寻路失败,返回数据为空" + rCode, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "寻路失败,失败码:" + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onRefuseDriver() {
        // After the driver is refused, the app returns to MainActivity with the same NewIntentType
        // tag that onCancelTravelOrder uses, and this screen closes.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("NewIntentType", "onNewIntent_Relase_FreerideOrder");
        startActivity(intent);
        finish();
    }

    @Override
    public void onAssessService() {
        // A submitted rating ends the order flow here.
        finish();
    }

    @Override
    public void onCancelTravelOrder() {
        //取消订单成功
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("NewIntentType", "onNewIntent_Relase_FreerideOrder");
        startActivity(intent);
        finish();
    }

    /**
     * Called after presenter.getCancelPrice, which onClick uses for statuses 2, 3 and 4. It shows
     * the wait time and cancellation fee, and cancels the order only when the user confirms.
     */
    @Override
    public void onGetCancelPrice(int waitMinute, float cancelPrice) {
        new PassengerCancelTravelDialog()
                .setTime(waitMinute)
                .setTvPrice(cancelPrice)
                .setChoseLisener(new BaseDialogFragment.ChoseLisener() {
                    @Override
                    public void onSelectOk() {
                        // The cancel request sends the bean id in both id positions, together with
                        // the current location string.
                        presenter.cancleTravelOrder(String.valueOf(bean.getId()),"",String.valueOf(bean.getId()) ,LocationHelper.getInstance().getLocalStr());
                    }
                    @Override
                    public void onSelectCanel() {

                    }
                })
                .show(getSupportFragmentManager(), "PassengerCancelTravelDialog");
    }

    @Override
    public void onClick(View v) {
        // Status is read from bean on every click, so changes applied by socket or EventBus events
        // take effect on the next tap.
        int status = Integer.parseInt(bean.getStatus());
        switch (v.getId()) {
            case R.id.iv_msg:
                // For statuses 2, 3 and 4, cancelling first asks the server for the fee, which
                // leads to onGetCancelPrice. Any other status confirms with a plain dialog and
                // cancels directly.
                if(status==2||status==3||status==4){
                    presenter.getCancelPrice(bean.getTravelId(), 1);
                    return;
                }
                new TextAskDialog()
                    .showTitleImg(false)
                    .setMessage(getString(R.string.cancel_order3))
                    .setMessageGravity(Gravity.CENTER_VERTICAL)
                    .setLisener(new BaseDialogFragment.ChoseLisener() {
                        @Override
                        public void onSelectOk() {
                            presenter.cancleTravelOrder(String.valueOf(bean.getId()),"",String.valueOf(bean.getId()) ,LocationHelper.getInstance().getLocalStr());
                        }
                        @Override
                        public void onSelectCanel() {

                        }
                    })
                    .show(getSupportFragmentManager(), TextAskDialog.class.getSimpleName());

                break;
            case R.id.tv_effect:
                // Statuses 2, 3 and 5 offer to call the help number, and status 1 refuses the
                // driver with the current location; other statuses do nothing here.
                if(status==2||status==3||status==5){
                    TextAskDialog dialog = new TextAskDialog();
                    dialog.showTitleImg(true)
                            .setTitle(getString(R.string.call_help))
                            .setMessage(getString(R.string.help_phone))
                            .setMessageGravity(Gravity.CENTER)
                            .setLisener(new BaseDialogFragment.ChoseLisener() {
                                @Override
                                public void onSelectOk() {
                                    TelNumMatch.call(DriverAgreeTravelActivity.this,getString(R.string.help_phone));
                                }

                                @Override
                                public void onSelectCanel() {
                                }
                            });
                    dialog.show(getSupportFragmentManager(), TextAskDialog.class.getSimpleName());
                }else if(status==1){
                    String location = LocationHelper.getInstance().getLocalStr();
                    presenter.refuseDriver(String.valueOf(bean.getTravelId()), location);
                }
                break;
            case R.id.tv_pay_start:
                // Only status 1 starts payment; statuses 2 and 3 show a tip, and other statuses
                // ignore the tap.
                if(status==1){
                    payMoney();
                }else if(status==2||status==3){
                    ToastUtil.showMessage(getString(R.string.stand_go_tip));
                }
                break;
            case R.id.iv_menu:
                finish();
                break;
                //司机手机
            case R.id.tv_phone:
                // Shows the driver's phone number and dials it on OK.
                TextAskDialog phoneDialog = new TextAskDialog();
                phoneDialog.showTitleImg(true)
                        .setMessage(bean.getInfo().getPhone())
                        .setMessageGravity(Gravity.CENTER)
                        .setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                TelNumMatch.call(DriverAgreeTravelActivity.this,bean.getInfo().getPhone());
                            }

                            @Override
                            public void onSelectCanel() {
                            }
                        });
                phoneDialog.show(getSupportFragmentManager(), TextAskDialog.class.getSimpleName());
                break;
        }
    }

    /**
     * Asks the server to confirm payment for this order; the reply is handled in onConfirmPay,
     * which decides whether to show the chooser, hand off to a payment app or mark the order paid.
     */
    public void payMoney(){

        String location = LocationHelper.getInstance().getLocalStr();
        presenter.confirmpay(bean.getOrderunm(), "", location);
    }

    @Override
    public DriverAgreePresenter initPresenter() {
        return new DriverAgreePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // While the chooser exists and the order is still status 1, returning to the screen (for
        // example from a payment app) queries the payment again. onConfirmPay then either marks
        // the order paid or returns early because the chooser is already open.
        if(payMentDialog!=null&&Integer.parseInt(bean.getStatus())==1){
            payMoney();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Socket deregistration runs before the map and the base activity are torn down.
        unregistSocket();
        mapView.onDestroy();
        super.onDestroy();
    }

    public void registSocket(){

    }

    public void unregistSocket(){

    }

    @Override
    public void showLoadingDialog(String meg) {
        super.showLoadingDialog(meg);
        // The base loading dialog and ToastUtil's loading indicator are shown together;
        // dismissLoadingDialog hides both.
        ToastUtil.showLoading(this);
    }

    @Override
    public void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        ToastUtil.hideLoading();
    }

    public void dismissPayMentDialog(){
        if (payMentDialog != null) {
            // dismissAllowingStateLoss lets this run after onSaveInstanceState, such as from a
            // payment callback, without the IllegalStateException that a plain dismiss would
            // throw.
            payMentDialog.dismissAllowingStateLoss();
        }
        // Clearing the field also stops onResume from querying the payment again.
        payMentDialog=null;
    }

    /**
     * Marks the order paid on the client only, by setting status "2", and closes any payment
     * dialogs. It is reached from the WeChat relaunch in onCreate, from onConfirmPay and from the
     * Alipay callback.
     */
    public void paySuccess(){
        dismissPayMentDialog();
        bean.setStatus("2");
        updateOrderUIForStatus(2);
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
        updateOrderUIForStatus(Integer.parseInt(bean.getStatus()));
    }

    @Override
    public void onConfirmPay(PayMentBean payMentBean) {
        ToastUtil.hideLoading();
        // Only "1", with surrounding spaces ignored, counts as paid here; null or any other value
        // goes on to the other checks.
        boolean paySuccess = payMentBean.getPay_success() != null && payMentBean.getPay_success().trim().equals("1");
        if(paySuccess){
            //支付成功
            paySuccess();
        }else {
            //尚未支付
            if(payMentBean.getV_key()!=null&&payMentBean.getV_key().trim().length()!=0){
                if(payMentDialog!=null){
                    return;
                }
                //选择支付方式
                payMentDialog = new PayMentDialog();
                payMentDialog.setPayMentBean(payMentBean).setLisener(new PayMentDialog.OnSelectLisener() {
                    @Override
                    public void onSelect(int pos) {
                        String location = LocationHelper.getInstance().getLocalStr();
                        // Position 0 uses the six-argument confirmpay overload with the account
                        // money and v_key. Positions 1 and 2 use the seven-argument overload,
                        // which has an extra empty string, after recording which payment app to
                        // use.
                        if(pos==0){
                            presenter.confirmpay(bean.getOrderunm(), "", 1, payMentBean.getAccount_money()
                                    , payMentBean.getV_key(), location);
                        }else {
                            if(pos==1){
                                isAliPay=false;
                            }else if(pos==2){
                                isAliPay=true;
                            }
                            presenter.confirmpay(bean.getOrderunm(), "", "", 1, payMentBean.getAccount_money()
                                    , payMentBean.getV_key(), location);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Closing the chooser clears the field, so the next response with a v_key
                        // can open it again and onResume stops retrying.
                        payMentDialog=null;
                    }
                }).showDialog(this);
            }else {
                // With no v_key, pay == 1 means the server already settled the order, for example
                // from the balance; otherwise an external payment app is started.
                if (payMentBean.getPay() == 1) {
                    //支付成功
                    paySuccess();
                }else {
                    //微信支付
                    if(!isAliPay) {
                        PayMentBean.WxBean wx = payMentBean.getWx();
                        // Stores this activity class in App before handing off to WeChat; onCreate
                        // handles an intent tagged onNewIntent_WechatPay that carries a paycode.
                        App.payAcvity=getClass();
                        new WXPayUtils.WXPayBuilder().setAppId(wx.getAppid())
                                .setPartnerId(wx.getPartnerid())
                                .setPrepayId(wx.getPrepayid())
                                .setPackageValue("Sign=WXPay")
                                .setNonceStr(wx.getNoncestr())
                                .setTimeStamp(wx.getTimestamp())
                                .setSign(wx.getSign())
                                .build().toWXPayNotSign(this);
                    }else {
                        //支付宝支付
                        new AliPayUtils(this, new AliPayUtils.OnPayLisener() {
                            @Override
                            public void onPaySuccess() {
                                paySuccess();
                            }

                            // A failed Alipay payment leaves the status at 1 and shows nothing
                            // from this screen.
                            @Override
                            public void onPayFail() {
                            }
                        }).startPay(payMentBean.getAlipay());
                    }
                }
            }
        }
    }


    @Override
    public void eventBus(BusEvent event) {
        super.eventBus(event);
        // Only ShareRefreshBean messages are handled here; every other event goes to the base
        // class only.
        if (event.getMsg() instanceof ShareRefreshBean) {
            onRefreshShare((ShareRefreshBean) event.getMsg());
        }
    }

    /**
     * The parameter named bean hides the order field, so this.bean or
     * DriverAgreeTravelActivity.this.bean means the order, and plain bean means the event. In the
     * code-140 branch, the places, the time and the manualShare order number all come from the
     * event.
     */
    public void onRefreshShare(ShareRefreshBean bean) {
        int code = bean.getCode();
        if (code == 110) {
            //车主取消
            float price = 0;
            try {
                // A missing or non-numeric penalty leaves price at 0 and gives the simple tip,
                // whose OK closes the screen. A penalty of "5.5" shows DriverCancelTip with 5.5.
                price = Float.parseFloat(bean.getPenalty());
            } catch (Exception e) {
            }
            if (price <= 0) {
                ToastUtil.showTip(DriverAgreeTravelActivity.this, getString(R.string.driver_cancel_order1), new BaseDialogFragment.ChoseLisener() {
                    @Override
                    public void onSelectOk() {
                        finish();
                    }

                    @Override
                    public void onSelectCanel() {

                    }
                });
            } else {
                new DriverCancelTip()
                        .setPrice(price)
                        .setLisener(new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                // OK opens MoneyPakageActivity and leaves this screen open, while
                                // cancel goes back to MainActivity and finishes.
                                Intent intent = new Intent(DriverAgreeTravelActivity.this, MoneyPakageActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onSelectCanel() {
                                Intent intent = new Intent(DriverAgreeTravelActivity.this, MainActivity.class);
                                intent.putExtra("NewIntentType", "onNewIntent_Relase_FreerideOrder");
                                startActivity(intent);
                                finish();
                            }
                        })
                        .showDialog(DriverAgreeTravelActivity.this);
            }

            return;
        }

        //订单状态发生变化
        if (code == 1) {
            // An unparseable status becomes 0, which has no case in updateOrderUIForStatus and
            // only hides the pay tip.
            int status = 0;
            try {
                status = Integer.parseInt(bean.getStatus());
            } catch (Exception e) {
            }
            String orderId = bean.getOrdernum();

            // The order number is read with getOrderunm on the order and getOrdernum on the event;
            // events for other orders are ignored.
            if (this.bean.getOrderunm() != null && this.bean.getOrderunm().equals(orderId)) {
               this.bean.setStatus(status+"");
               updateOrderUIForStatus(status);
            }

            return;

        }

        //支付超时
        if (code == 120) {
            // Without a cancel button, the dialog can only be closed with OK, which finishes the
            // screen; code 130 below does the same with a different message.
            new TextAskDialog()
                    .showCancel(false)
                    .setMessage(getString(R.string.order_pay_time_out))
                    .setLisener(new BaseDialogFragment.ChoseLisener() {
                        @Override
                        public void onSelectOk() {
                            finish();
                        }

                        @Override
                        public void onSelectCanel() {

                        }
                    }).showDialog(this);
            return;

        }

        //接单超时
        if (code == 130) {
            new TextAskDialog()
                    .showCancel(false)
                    .setMessage(getString(R.string.order_time_out))
                    .setLisener(new BaseDialogFragment.ChoseLisener() {
                        @Override
                        public void onSelectOk() {
                            finish();
                        }

                        @Override
                        public void onSelectCanel() {

                        }
                    }).showDialog(this);
            return;

        }
        //司机位置异常
        if (code == 140) {
            // Only one of these dialogs is kept at a time; later code-140 events are dropped until
            // onManualShareSuccess clears the field.
            if(localAbnomarl!=null)
                return;
            localAbnomarl = new PassengerMsgDriverLocalAbnomarl()
                    .setStartSpace(bean.getStartplace(), bean.getEndplace(), bean.getTime())
                    .setLisener(new PassengerMsgDriverLocalAbnomarl.OnLocalAbnomarlLisener() {
                        @Override
                        public void onSelectCanel1() {
                            //上车成功
                            DriverAgreeTravelActivity.this.bean.setStatus("7");
                            updateOrderUIForStatus(7);
                        }
                        @Override
                        public void onSelectOk() {
                            //提交
                            presenter.manualShare(bean.getOrdernum());
                        }
                        @Override
                        public void onSelectCanel() {
                            //上车失败
                            TelNumMatch.call(DriverAgreeTravelActivity.this, getString(R.string.help_phone));
                        }
                    });
            localAbnomarl.showDialog(this);
        }

    }

    @Override
    public void onOutLogin(){
        finish();
    }

    @Override
    public void onLogin() {

    }


    /**
     * Handles socket payloads on the main thread. A code-110 message is handled like the code-110
     * case in onRefreshShare, and a code-1 message updates the status; any other code is ignored.
     */
    public class MHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Messages still queued when the activity is destroyed are dropped instead of touching
            // dead views or showing dialogs.
            if (DriverAgreeTravelActivity.this.isDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                String body = (String) msg.obj;
                Logger.d(body);
                JSONObject jsonObject = JSON.parseObject(body);
                int code = jsonObject.getIntValue("code");
                JSONObject jsBean = jsonObject.getJSONObject("info");
                if (code == 110) {
                    //车主取消
                    float price = jsBean.getFloatValue("penalty");
                    if (price <= 0) {
                        ToastUtil.showTip(DriverAgreeTravelActivity.this, getString(R.string.driver_cancel_order1), new BaseDialogFragment.ChoseLisener() {
                            @Override
                            public void onSelectOk() {
                                finish();
                            }
                            @Override
                            public void onSelectCanel() {
                            }
                        });
                    } else {
                        new DriverCancelTip()
                                .setPrice(price)
                                .setLisener(new BaseDialogFragment.ChoseLisener() {
                                    @Override
                                    public void onSelectOk() {
                                        Intent intent = new Intent(DriverAgreeTravelActivity.this, MoneyPakageActivity.class);
                                        startActivity(intent);
                                    }
                                    @Override
                                    public void onSelectCanel() {
                                        Intent intent = new Intent(DriverAgreeTravelActivity.this, MainActivity.class);
                                        intent.putExtra("NewIntentType", "onNewIntent_Relase_FreerideOrder");
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .showDialog(DriverAgreeTravelActivity.this);
                    }
                } else if (code == 1) {
                    // A code-1 payload without an info object is ignored.
                    if (jsBean == null) {
                        return;
                    }
                    int status = jsBean.getIntValue("status");
                    String ordernum=jsBean.getString("ordernum");
                    // As in onRefreshShare, only events for this screen's order number are applied.
                    if (bean.getOrderunm() == null || !bean.getOrderunm().equals(ordernum)) {
                        return;
                    }
                    // The status is stored as a string, the same form the server intent uses, so
                    // later Integer.parseInt calls in onClick and onResume read the new value.
                    bean.setStatus(""+status);
                    updateOrderUIForStatus(status);
                }
            }
        }
    }

    /**
     * Closes the abnormal-location dialog and clears it, so a later code 140 can show it again,
     * then moves to status 7 and the rating dialog.
     */
    @Override
    public void onManualShareSuccess() {
        if(localAbnomarl!=null){
            localAbnomarl.dismissAllowingStateLoss();
            localAbnomarl=null;
        }
        bean.setStatus("7");
        updateOrderUIForStatus(7);
    }

    @Override
    public void onErrorCode(int code, String msg){
        // Every error hides the loading indicator; codes not listed below show nothing else.
        ToastUtil.hideLoading();
        if(code==Field.RetCode_PayAment){
            //支付失败
            ToastUtil.showMessage(getString(R.string.pay_fail));
        }else if(code==Field.RetCode_RefuseDriver){
            ToastUtil.showMessage(getString(R.string.request_fail));
        }else if(code==Field.RetCode_AssessService){
            ToastUtil.showMessage(getString(R.string.request_fail));
        } else if(code==Field.RetCode_CancelTravel){
            ToastUtil.showMessage(getString(R.string.request_fail));
        }else if(code==Field.RetCode_ManualShare){
            // Only the manual-share failure passes the server's message, together with the generic
            // failure text.
            ToastUtil.showMessage(msg,getString(R.string.request_fail));
        }
    }

    @Override
    public void call(Object... args) {
        // call() may run on a thread other than main. It only wraps args[0] as a what=1 message
        // for handler, and the JSON parsing and UI changes happen in MHandler; a null or empty
        // argument list is dropped.
        if (args != null && args.length != 0) {
            String body = args[0].toString();
            Logger.d(body);
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = body;
            handler.sendMessage(message);
        }
    }
}
