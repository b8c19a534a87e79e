/*
 * Renders the free-ride home screen: a fixed map centred on the user, start and end station
 * pickers, a passenger or driver role image, and a card for the rider's latest trip. onCreateView
 * binds the views once, initViews sets up the map and marker, and the login state decides which
 * presenter requests go out. Presenter callbacks drive the rest: onGetStation leads to setCityName
 * choosing the nearest start station, onGetFreeRide fills the trip card, and a role tap runs
 * onGetDetails, which for drivers asks for driver info and then opens the trip screen or a debt
 * dialog. startStation, selectItem, isDriverClick and currPos carry state between these callbacks.
 */
package com.caldetra.qzd.views.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverInfoBean;
import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.FreeRideOrderBean;
import com.caldetra.qzd.model.bean.ShareRefreshBean;
import com.caldetra.qzd.model.bean.StationBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.PassengerContact;
import com.caldetra.qzd.presenter.presenter.PassengerPresenter;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.GeoUtil;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.activity.BlanceDetailActivity;
import com.caldetra.qzd.views.activity.ChoseAddressActivity;
import com.caldetra.qzd.views.activity.DriverAgreeTravelActivity;
import com.caldetra.qzd.views.activity.DriverChoseActivity;
import com.caldetra.qzd.views.activity.DriverRechargeActivity;
import com.caldetra.qzd.views.activity.DriverTravelActivity;
import com.caldetra.qzd.views.activity.FreeRideOrderActivity;
import com.caldetra.qzd.views.activity.LoadWebActivity;
import com.caldetra.qzd.views.dialog.DebtDialog;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.caldetra.qzd.views.fragment.base.AbsLoginFragment;
import com.cynelor.library.eventbus.BusEvent;
import com.cynelor.library.glide.GlideRoundTransform;
import com.cynelor.library.utils.ScreenUtils;

import io.reactivex.annotations.NonNull;

import java.util.Date;
import java.util.List;

public class FreeRideFrag extends AbsLoginFragment<PassengerContact.presenter> implements PassengerContact.view, AMap.OnMapClickListener {
    public static final String TAG = "FreeRideFrag";
    TextView tvAddrEnd, tvAddrStart;
    /**
     * Set on the first onCreateView and cleared in onDestroy, so getInstance returns null before
     * the view exists and after destruction.
     */
    public static FreeRideFrag instance;
    ImageView ivGuest, ivDriver;
    MapView mapView;
    AMap aMap = null;
    Marker posMarker;
    TextView tvLocalDesc;
    LinearLayout llContent, llNoData;
    TextView tvUnit, tvUnitBo;
    RelativeLayout rlHasTravel;
    TextView tvTip;
    AMapLocation currPos;
    /**
     * Null until setCityName finds the nearest station or the user picks one (request 1); the
     * driver and address taps refuse to proceed while it is null, and onOutLogin resets it.
     */
    StationBean.StationlistBean startStation;
    TextView tvEnd, tvPrice, tvNote, tvStart, tvTimeInfo, tvPersonCount, tvPayMoneyTag;
    /**
     * First entry of the last order list, or null when that list was empty; it feeds the trip card
     * text and the rl_has_travel tap.
     */
    FreeRideOrderBean selectItem;
    /** Runs setCityName's retries and camera fit; onDestroy drops what is still pending. */
    final Handler handler = new Handler();

    public static FreeRideFrag getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so views are bound, the map created and listeners set
        // only once; later calls return the cached view.
        if (rootView == null) {
            instance = this;
            View view = inflater.inflate(R.layout.frag_free_ride, container, false);
            rootView = view;

            tvAddrEnd = view.findViewById(R.id.tv_end);
            tvAddrStart = view.findViewById(R.id.tv_start);
            ivGuest = view.findViewById(R.id.iv_role_guest);
            ivDriver = view.findViewById(R.id.iv_role_driver);
            llContent = view.findViewById(R.id.ll_content);
            llNoData = view.findViewById(R.id.ll_no_order);
            tvUnit = view.findViewById(R.id.tv_unit);
            tvUnitBo = view.findViewById(R.id.tv_unit_bo);
            rlHasTravel = view.findViewById(R.id.rl_has_travel);
            tvTip = view.findViewById(R.id.tv_tip_title);

            tvEnd = view.findViewById(R.id.tv_addr_end);
            tvPrice = view.findViewById(R.id.tv_price);
            tvNote = view.findViewById(R.id.tv_note_value);
            tvStart = view.findViewById(R.id.tv_addr_start);
            tvTimeInfo = view.findViewById(R.id.tv_time_info);
            tvPersonCount = view.findViewById(R.id.tv_person_count);
            tvPayMoneyTag = view.findViewById(R.id.tv_pay_money_tag);

            view.findViewById(R.id.ll_call_service).setOnClickListener(this);
            view.findViewById(R.id.ll_start_box).setOnClickListener(this);
            view.findViewById(R.id.ll_end_box).setOnClickListener(this);
            mapView = view.findViewById(R.id.map_view);
            // The MapView needs every lifecycle call forwarded; onResume, onPause,
            // onSaveInstanceState and onDestroy below do the same.
            mapView.onCreate(savedInstanceState);//必须要写

            updateImage();
            initViews();
            if (App.isLogin()) {
                onLogin();
            } else {
                onOutLogin();
                presenter.getStationList("");
            }
        }
        return rootView;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void updateImage() {
        // Corner radius for the rounded role images: dim9dp converted from px to sp.
        int radius = ScreenUtils.px2sp(ScreenUtils.getDimssionById(R.dimen.dim9dp));
        // Chinese shows tvUnit and the plain images; any other language shows tvUnitBo and the _bo
        // image variants. exchangeLangForCode calls this again so a language switch swaps both.
        if (app.isChLanguage()) {
            tvUnit.setVisibility(View.VISIBLE);
            tvUnitBo.setVisibility(View.INVISIBLE);
            Glide.with(activity).load(R.mipmap.guest).transform(new GlideRoundTransform(activity, radius)).into(ivGuest);
            Glide.with(activity).load(R.mipmap.guest_driver).transform(new GlideRoundTransform(activity, radius)).into(ivDriver);
        } else {
            tvUnit.setVisibility(View.INVISIBLE);
            tvUnitBo.setVisibility(View.VISIBLE);
            Glide.with(activity).load(R.mipmap.guest_bo).transform(new GlideRoundTransform(activity, radius)).into(ivGuest);
            Glide.with(activity).load(R.mipmap.guest_driver_bo).transform(new GlideRoundTransform(activity, radius)).into(ivDriver);
        }
    }

    private void initViews() {
        ivDriver.setClickable(false);
        ivDriver.setOnClickListener(this);
        ivGuest.setOnClickListener(this);
        rlHasTravel.setOnClickListener(this);

        aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(false);
        // With scroll, rotate and tilt gestures off the user cannot move the map; the camera only
        // changes from setCityName and adjustCamera.
        settings.setScrollGesturesEnabled(false);
        settings.setScaleControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);

        // Hides the MapView's second child when it is an image or zoom widget; any other child
        // type at that index is left visible.
        View ivLocal = mapView.getChildAt(1);
        if (ivLocal != null && (ivLocal instanceof ImageView || ivLocal instanceof ZoomControls)) {
            ivLocal.setVisibility(View.INVISIBLE);
        }
        aMap.setOnMapClickListener(this);

        // One marker marks the user; it starts with no position and setCityName moves it to the
        // fix.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.people)));
        posMarker = aMap.addMarker(markerOption);

        final View view = LayoutInflater.from(activity).inflate(R.layout.marker_pos, null);
        tvLocalDesc = view.findViewById(R.id.tv_desc);

        // Every marker's info window is the same inflated marker_pos view, so setting tvLocalDesc
        // changes what the window shows without rebuilding it.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return initView();
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            @NonNull
            private View initView() {
                return view;
            }
        });
        if (App.isLogin()) {
            onLogin();
        } else {
            onOutLogin();
            presenter.getStationList("");
        }
    }

    /**
     * Only logged-in users have trips to show; the loading indicator stays up until a callback or
     * onErrorCode hides it.
     */
    public void onNewRelaseOrder() {
        if (App.isLogin()) {
            ToastUtil.showLoading(activity);
            presenter.getShareTravel();
        }
    }

    @Override
    public void onSaveInstanceState(@android.support.annotation.NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Each resume while logged in re-requests stations, re-applies the role mode and reloads
        // the trip card.
        if (App.isLogin()) {
            onLogin();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Picks the nearest station as the start, then centres the map on the user. It retries itself
     * every 3 s while the activity reports destroyed or the fix has no city yet, until onDestroy.
     * It returns for good, with no retry, when there is no location fix at all.
     */
    public void setCityName() {
        // This check repeats every 3 s until the activity reports not destroyed; onDestroy removes
        // the pending retry.
        if (activity.isDestroyed()) {//还未初始化完, 等3S
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCityName();
                }
            }, 3000L);
            return;
        }
        AMapLocation aMapLocation = LocationHelper.getInstance().getPostion();
        if (aMapLocation == null) return;
        final LatLng curr = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        List<StationBean> list = App.getBaseData().getStations();
        if (list != null && list.size() > 0) {
            // Scans every station in every group by straight-line distance from the fix. With
            // stations at 800 m and 300 m, the 800 m one is taken first, then replaced by the 300
            // m one, and the start label is rewritten on each new minimum.
            float minDis = Float.MAX_VALUE;
            for (int i = 0; i < list.size(); i++) {
                StationBean bean = list.get(i);
                if (bean != null && bean.getStationlist() != null && bean.getStationlist().size() > 0) {
                    for (int j = 0; j < bean.getStationlist().size(); j++) {
                        StationBean.StationlistBean stationlistBean = bean.getStationlist().get(j);
                        // Coordinates are stored encoded; GeoUtil.decode turns each into a LatLng
                        // before the distance check.
                        LatLng stationPos = GeoUtil.decode(stationlistBean.getStationcoordinate());
                        float dis = AMapUtils.calculateLineDistance(curr, stationPos);
                        if (dis < minDis) {
                            minDis = dis;
                            startStation = stationlistBean;
                            tvAddrStart.setText(App.getSpaceName(stationlistBean.getAreacode()));
                        }
                    }

                }
            }
        }

        final String cityName = aMapLocation.getCity();
        // The station pick above has already run, so startStation can be set while the city name
        // is still empty and the rest waits for the retry.
        if (cityName == null || cityName.trim().equals("")) {//还未初始化完, 等3S
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCityName();
                }
            }, 3000L);
            return;
        }
        currPos = aMapLocation;

        // The driver image becomes tappable only from here, once a fix with a city exists.
        ivDriver.setClickable(true);
        posMarker.getOptions().title("waitting...");
        posMarker.getOptions().snippet("waitting...");
        // The info window shows the shared marker_pos view, so its text comes from tvLocalDesc on
        // the next line.
        posMarker.showInfoWindow();
        tvLocalDesc.setText(String.format(getString(R.string.i_am_in), cityName));
        posMarker.setPosition(curr);
        // First jumps to the fixed start zoom, then one second later adjustCamera refits the
        // visible area once the map has drawn at that zoom.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(curr, Contact.MapStartLevel);
        aMap.moveCamera(cameraUpdate);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustCamera(curr, 10000);
            }
        }, 1000L);
    }

    /**
     * Takes the map's current screen corners, turns them into a LatLng bounds, and refits the
     * camera to those bounds with padding: dim50dp on top and the llContent height at the bottom,
     * so the centred area sits above the content panel instead of under it.
     */
    private void adjustCamera(final LatLng curr, int durationMs) {
        Point pLeftUp = new Point(0, 0);
        // mapView width and height are 0 until layout, which is why setCityName delays this call
        // by one second.
        Point pRightBottom = new Point(mapView.getWidth(), mapView.getHeight());

        Projection projection = aMap.getProjection();
        LatLng leftUpLatLng = projection.fromScreenLocation(pLeftUp);
        LatLng rightBottomLatLng = projection.fromScreenLocation(pRightBottom);
        LatLngBounds bounds = LatLngBounds.builder()
                .include(leftUpLatLng)
                .include(rightBottomLatLng)
                .build();
        aMap.getMapScreenMarkers();
//计算两个Marker在指定坐标可视范围内,一定要move camera,不然Marker无法全部显示
        aMap.moveCamera(CameraUpdateFactory.
                newLatLngBoundsRect(bounds, 0, 0, ScreenUtils.getDimssionById(R.dimen.dim50dp), llContent.getHeight()));
    }

    @Override
    public PassengerContact.presenter initPresenter() {
        return new PassengerPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // Built up front for the two address taps; extra "data" 0 and the action string go with
        // both the start (request 1) and end (request 2) pickers.
        Intent intent = new Intent(activity, ChoseAddressActivity.class);
        intent.putExtra("START_INTENT_ACTION", "onNewIntent_Relase_FreerideOrder");
        intent.putExtra("data", 0);
        switch (view.getId()) {
            case R.id.iv_role_guest:
                // Every action except calling service needs a logged-in user; checkLogin returning
                // false stops the tap.
                if (!mainActivity.checkLogin()) return;
                // isDriverClick tells onGetDetails which role image started the getDetails
                // request, since both share the same callback.
                isDriverClick = false;
                ToastUtil.showLoading(activity);
                presenter.getDetails();
                break;
            case R.id.iv_role_driver:
                if (!mainActivity.checkLogin()) return;
                // Driver mode needs a start station to send to DriverTravelActivity, so the tap is
                // refused until setCityName has picked one.
                if (startStation == null) {//还未初始化完
                    ToastUtil.showMessage(getString(R.string.localing));
                    return;
                }
                ToastUtil.showLoading(activity);
                isDriverClick = true;
                presenter.getDetails();
                break;
            case R.id.rl_has_travel:
                if (!mainActivity.checkLogin()) return;
                // The card is only shown after onGetFreeRide sets selectItem. Status 1 opens the
                // order page straight from the cached item; any other status first fetches details
                // and onShareTravelOrder opens the driver agreement page. A non-numeric status
                // throws NumberFormatException here.
                if (Integer.parseInt(selectItem.getStatus()) != 1) {
                    ToastUtil.showLoading(activity);
                    presenter.getShareTravelOrder(selectItem.getId());
                } else {
                    String json = JSON.toJSONString(selectItem);
                    Intent orderIntent = new Intent(activity, FreeRideOrderActivity.class);
                    orderIntent.putExtra("data1", selectItem.getId());
                    orderIntent.putExtra("data", json);
                    startActivity(orderIntent);
                }
                break;
            case R.id.ll_start_box:
            case R.id.tv_start:
                if (!mainActivity.checkLogin()) return;
                if (startStation == null) {//还未初始化完
                    ToastUtil.showMessage(getString(R.string.localing));
                    return;
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_end_box:
            case R.id.tv_end:
                if (!mainActivity.checkLogin()) return;
                if (startStation == null) {//还未初始化完
                    ToastUtil.showMessage(getString(R.string.localing));
                    return;
                }
                // The end picker receives the current start station as JSON under START_POINT.
                intent.putExtra("START_POINT", JSONObject.toJSONString(startStation));
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_call_service:
                // Calling service needs no login; the call is placed only if the user confirms the
                // dialog.
                TextAskDialog dialog = new TextAskDialog();
                dialog.setMessage(getString(R.string.service_phone)).showTitleImg(true).setMessageGravity(Gravity.CENTER);
                dialog.setLisener(new BaseDialogFragment.ChoseLisener() {
                    @Override
                    public void onSelectOk() {
                        TelNumMatch.call(activity, getString(R.string.service_phone));
                    }

                    @Override
                    public void onSelectCanel() {

                    }
                });
                dialog.showDialog(activity);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result gives null data and changes nothing.
        if (data == null) return;
        // Only the start pick is read back: the chosen station replaces the nearest-station guess,
        // and onGetStation will not overwrite it because startStation is then non-null.
        if (requestCode == 1) {
            String json = data.getStringExtra("data");
            startStation = JSONObject.parseObject(json, StationBean.StationlistBean.class);
            tvAddrStart.setText(App.getSpaceName(startStation.getAreacode()));

        }
    }

    /**
     * isdriver 2 or 3 counts as driver mode; 0, 1 and any other value count as guest mode.
     */
    public boolean isFastDrive() {
        int isDriver = app.getUserDetail().getIsdriver();
        if (isDriver == 2 || isDriver == 3) {
            return true;
        }
        return false;
    }

    /**
     * Guest mode shows only the passenger image and hides the tip; setDriverModel shows the
     * opposite pair.
     */
    public void setGuestModel() {
        tvTip.setVisibility(View.GONE);
        ivGuest.setVisibility(View.VISIBLE);
        ivDriver.setVisibility(View.GONE);
    }

    public void setDriverModel() {
        ivGuest.setVisibility(View.GONE);
        ivDriver.setVisibility(View.VISIBLE);
        tvTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLogin() {
        // Touches views and the presenter, so it does nothing until onCreateView has built
        // rootView.
        if (rootView == null) return;
        presenter.getStationList("");
        if (isFastDrive()) {
            setDriverModel();
        } else {
            setGuestModel();
        }
        onNewRelaseOrder();
    }

    @Override
    public void onOutLogin() {
        if (rootView == null) return;
        // Logging out shows guest mode with the empty-trip panel and clears both address labels
        // and the start station.
        setGuestModel();
        rlHasTravel.setVisibility(View.GONE);
        llNoData.setVisibility(View.VISIBLE);
        tvAddrEnd.setText("");
        tvAddrStart.setText("");
        startStation = null;
    }

    /**
     * JSON from the last driver-info reply that triggered the debt dialog; the dialog's cancel
     * path passes it to BlanceDetailActivity.
     */
    String driverInfoCenter;

    @Override
    public void onDriverInfoCenter(String json) {
        ToastUtil.hideLoading();
        DriverInfoBean driverInfoBean = JSON.parseObject(json, DriverInfoBean.class);
        // A non-numeric amount throws NumberFormatException. A balance of -50.00 or lower opens
        // the debt dialog; -49.99 goes straight to DriverTravelActivity with the start station.
        float balance = Float.parseFloat(driverInfoBean.getMount());
        if (balance <= -50) {
            driverInfoCenter = json;
            debtDialog = new DebtDialog();
            debtDialog.setDebtCount(balance);
            debtDialog.setLisener(choseLisener);
            debtDialog.show(this.getChildFragmentManager(), "DebtDialog");
        } else {
            Intent intent = new Intent(activity, DriverTravelActivity.class);
            intent.putExtra("data", JSONObject.toJSONString(startStation));
            startActivity(intent);
        }
    }

    DebtDialog debtDialog = null;
    /**
     * Starts true, and every role tap sets it before getDetails, so onGetDetails reads the role
     * that was actually tapped.
     */
    boolean isDriverClick = true;

    @Override
    public void onGetDetails(UserDetailBean bean) {
        // The fresh user detail is stored first, so isFastDrive and the checks below use it.
        app.setUserDetail(bean);
        if (!isDriverClick) {//点的 乘客
            ToastUtil.hideLoading();
            // Passenger-image path: isdriver 0 opens the authentication web page with the user id
            // and phone, plus a lang parameter when the language is not Chinese; 1 opens
            // DriverChoseActivity; any other value switches the screen to driver mode.
            if (0 == app.getUserDetail().getIsdriver()) {
                StringBuilder url = new StringBuilder(Contact.AuthenticationUrl)
                        .append("?")
                        .append("id=")
                        .append(app.getUserDetail().getUserid())
                        .append("&phone=")
                        .append(app.getUserDetail().getPhone())
                        .append(app.isChLanguage() ? "" : "&lang=tibete");
                LoadWebActivity.startUrl(activity, url.toString(), getString(R.string.travel_driver_auth));
            } else if (1 == app.getUserDetail().getIsdriver()) {
                Intent intent = new Intent(activity, DriverChoseActivity.class);
                activity.startActivity(intent);
            } else {
                setDriverModel();
            }
            return;
        }

        // Driver-image path: a user no longer in driver mode is switched back to guest mode
        // instead of continuing.
        if (!isFastDrive()) {
            ToastUtil.hideLoading();
            setGuestModel();
            return;
        }
        if (1 == bean.getIslock()) {//判断锁定状态(1锁定)
            ToastUtil.hideLoading();
            ToastUtil.showMessage(getString(R.string.driver_lock_state));
            return;
        }

        // The loading indicator stays up until onDriverInfoCenter or onErrorCode hides it.
        presenter.getDriverInfoCenter();

    }

    @Override
    public void onGetStation(List<StationBean> list) {
        // The station list is cached globally first, because setCityName reads stations from App
        // base data, not from this argument.
        App.getBaseData().setStations(list);
        // A start station already found or chosen is kept; only the first list with none set
        // triggers the nearest-station search.
        if (startStation != null) return;
        setCityName();
    }

    @Override
    public void onShareTravelOrder(FreeRideDetailBean bean) {
        ToastUtil.hideLoading();
        if (selectItem == null) return;
        // The detail reply gets the card item's id as both travel id and id before going to
        // DriverAgreeTravelActivity; if the card was cleared meanwhile, the reply is dropped.
        bean.setTravelId(String.valueOf(selectItem.getId()));
        bean.setId(selectItem.getId());
        String json = JSON.toJSONString(bean);
        Intent intent = new Intent(activity, DriverAgreeTravelActivity.class);
        intent.putExtra("data", json);
        startActivity(intent);
    }

    @Override
    protected void exchangeLangForCode() {
        // Rebuilds every language-dependent text from the current state: trip card, start label,
        // location line and role images.
        if (selectItem != null) {
            // 出发时间为 "开始秒数,结束秒数"
            String[] split = selectItem.getDepartime().split(",");
            // Seconds may be fractional and are scaled to milliseconds; for example "3600.5,7200"
            // gives 3600500 ms and 7200000 ms. A value without a comma throws
            // ArrayIndexOutOfBoundsException.
            Date start = new Date((long) (Double.parseDouble(split[0]) * 1000.0));
            Date end = new Date((long) (Double.parseDouble(split[1]) * 1000.0));

            String start_date = start == null ? "" : TimeUtils.timeToString(start, getString(R.string.month_day_format1));
            String end_date = end == null ? "" : TimeUtils.timeToString(end, getString(R.string.month_day_format1));
            String startText = start_date + " " + TimeUtils.toHHmm(start);
            String endText = end_date + " " + TimeUtils.toHHmm(end);
            String timeStr = String.format("%s - %s", start == null ? "" : startText, end == null ? "" : endText);
            tvTimeInfo.setText(timeStr);
            tvPersonCount.setText(String.format(getString(R.string.unit_person1), selectItem.getNumber()));
            tvPrice.setText(ValueFormat.toRoundFix(selectItem.getPrice(), 2));
            tvEnd.setText(App.getSpaceName(selectItem.getEndplace()));
            tvStart.setText(App.getSpaceName(selectItem.getStartplace()));
            tvNote.setText(selectItem.getComment());
            // Trip status 1 shows the waiting text; any other trip status uses the order status
            // for the tag text.
            if (Integer.parseInt(selectItem.getStatus()) == 1) {
                tvPayMoneyTag.setText(getString(R.string.order_wait));
            } else {//根据不同订单状态,显示不同文字
                updateOrderUIForStatus(Integer.parseInt(selectItem.getOrder_status()));
            }
        }

        if (startStation != null) {
            tvAddrStart.setText(App.getSpaceName(startStation.getAreacode()));
        }
        if (currPos != null) {
            tvLocalDesc.setText(String.format(getString(R.string.i_am_in), currPos.getCity()));
        }
        updateImage();
    }

    @Override
    public void onGetFreeRide(List<FreeRideOrderBean> list) {
        ToastUtil.hideLoading();
        if (list == null || list.size() == 0) {
            selectItem = null;
            rlHasTravel.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            return;
        }
        llNoData.setVisibility(View.GONE);
        rlHasTravel.setVisibility(View.VISIBLE);
        // Only the first trip in the list is shown on the card; the rest are ignored.
        selectItem = list.get(0);
        exchangeLangForCode();
    }

    private void updateOrderUIForStatus(int order_status) {
        // Only order statuses 1, 2, 3, 5 and 7 set the tag text; any other value leaves the
        // previous text in place.
        switch (order_status) {
            case 1:
                tvPayMoneyTag.setText(getString(R.string.order_pay));//待支付
                break;
            case 2:
                tvPayMoneyTag.setText(getString(R.string.to_go_target));//待出行
                break;
            case 3:
                tvPayMoneyTag.setText(getString(R.string.stand_incar));//待上车
                break;
            case 5:
                tvPayMoneyTag.setText(getString(R.string.order_going));
                break;
            case 7:
                tvPayMoneyTag.setText(getString(R.string.no_assess));
                break;
            default:
                break;
        }
    }

    @Override
    public void eventBus(BusEvent event) {
        // The base handler runs first; only ShareRefreshBean messages are handled here.
        super.eventBus(event);
        if (event.getMsg() instanceof ShareRefreshBean) {
            onRefreshShare((ShareRefreshBean) event.getMsg());
        }
    }

    public void onRefreshShare(ShareRefreshBean bean) {
        // A missing or non-numeric status leaves -1, which reloads nothing unless the code is 120
        // or 130.
        int status = -1;
        try {
            status = Integer.parseInt(bean.getStatus());
        } catch (Exception e) {
        }
        // Codes 120 and 130 always reload the trip card. Otherwise only status 1, 2 or 7 reloads
        // it; any other status is ignored.
        if (bean.getCode() == 120) {//取消 顺风车 订单
            onNewRelaseOrder();
        } else if (bean.getCode() == 130) {//取消 顺风车 行程
            onNewRelaseOrder();
        } else {
            switch (status) {
                case 1://下单
                case 2://刷新行程
                    onNewRelaseOrder();
                    break;
                case 7://评论完毕
                    onNewRelaseOrder();
                    break;
            }
        }
    }

    @Override
    public void onErrorCode(int code, String msg) {
        // RetCode_FreeRideOrder reloads the order list instead of showing an error.
        // RetCode_Refresh_Share is dropped silently, and the loading indicator is not hidden here.
        if (code == Field.RetCode_FreeRideOrder) {
            onNewRelaseOrder();
        } else if (code == Field.RetCode_Refresh_Share) {

        } else {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(msg, getString(R.string.http_fail));
        }
    }


    @Override
    public void onDestroy() {
        // Drops pending setCityName retries and camera fits so they cannot touch the map after it
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            // After this the map is gone, so mapView is nulled and later map calls would find
            // null.
            mapView.onDestroy();
            mapView = null;
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map is only logged; with gestures off it changes nothing on screen.
        Log.i("mapTest", latLng.toString());
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    /**
     * Shared by every DebtDialog: confirm opens recharge, cancel opens the balance detail with
     * driverInfoCenter, and both first dismiss and drop the current dialog.
     */
    BaseDialogFragment.ChoseLisener choseLisener = new BaseDialogFragment.ChoseLisener() {
        @Override
        public void onSelectOk() {
            if (debtDialog != null) {
                debtDialog.dismiss();
                debtDialog = null;
            }
            Intent intent = new Intent(activity, DriverRechargeActivity.class);
            startActivity(intent);
        }

        @Override
        public void onSelectCanel() {
            if (debtDialog != null) {
                debtDialog.dismiss();
                debtDialog = null;
            }
            Intent intent = new Intent(activity, BlanceDetailActivity.class);
            intent.putExtra("data", driverInfoCenter);
            startActivity(intent);
        }
    };
}
