/*
 * Shows a driver's trip on a map and hands off to turn-by-turn navigation. onCreate parses the
 * order from the JSON "data" extra and seeds the navigation origin with the order's start
 * coordinate. initMap then places and frames the start and end markers and builds the location
 * client and route search, which findPath and startLocation need. The driving route arrives
 * asynchronously in onDriveRouteSearched, which draws the first path and reframes the camera.
 * Meanwhile location fixes keep prevPoint current, so the navigation button starts from the
 * driver's latest position. The cancel button goes through the presenter.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.DriverTravelOrderBean;
import com.caldetra.qzd.presenter.contact.NaviGuiContact;
import com.caldetra.qzd.presenter.presenter.NaviGuiPresenter;
import com.caldetra.qzd.utils.GeoUtil;
import com.caldetra.qzd.utils.TimeUtils;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.utils.ScreenUtils;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriverFreeTravelGui extends AbsLoginActivity<NaviGuiContact.presenter> implements Emitter.Listener, AMapLocationListener, RouteSearch.OnRouteSearchListener, NaviGuiContact.view {

    MapView mapView;
    TextView tvAddrEnd, tvTimeInfo, tvAddrStart;
    AMap aMap;
    DriverTravelOrderBean orderInfo;
    RouteSearch.DriveRouteQuery query;
    RouteSearch routeSearch;
    Polyline line;
    Marker startPoint, endPoint;
    /**
     * Location request interval in milliseconds, passed to the client option in initMap; being
     * static, it is shared by every instance.
     */
    static long updateInterval = 3000;
    AMapLocationClient client;
    /**
     * Navigation origin. It holds the order start until a successful location fix replaces it.
     */
    LatLng prevPoint;
    /**
     * Every callback here is empty, so nothing that happens on the navigation page changes this
     * screen's state.
     */
    INaviInfoCallback iNaviInfoCallback = new INaviInfoCallback() {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onArriveDestination(boolean b) {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onStopSpeaking() {

        }

        @Override
        public void onReCalculateRoute(int i) {

        }

        @Override
        public void onExitPage(int i) {

        }

        @Override
        public void onStrategyChanged(int i) {

        }

        @Override
        public View getCustomNaviView() {
            return null;
        }

        @Override
        public View getCustomNaviBottomView() {
            return null;
        }

        @Override
        public void onArrivedWayPoint(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_free_travel_gui);
        ScreenUtils.fullScreen(this);
        setHead(R.id.rl_head);
        mapView = (MapView) findViewById(R.id.map_view);
        tvAddrEnd = (TextView) findViewById(R.id.tv_addr_end);
        tvTimeInfo = (TextView) findViewById(R.id.tv_time_info);
        tvAddrStart = (TextView) findViewById(R.id.tv_addr_start);
        findViewById(R.id.iv_msg).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_start_gui).setOnClickListener(this);
        // The map view must receive onCreate with the saved state before initMap calls getMap; the
        // lifecycle overrides below forward resume, pause, save and destroy the same way.
        mapView.onCreate(savedInstanceState);
        // This screen needs the order JSON in the "data" extra, since every later step reads
        // orderInfo.
        orderInfo = JSON.parseObject(getIntent().getStringExtra("data"), DriverTravelOrderBean.class);
        prevPoint=GeoUtil.decode(orderInfo.getStartcoordinate());
        // initMap must run before findPath and startLocation, because it creates routeSearch and
        // client.
        initMap();
        initView();
        findPath(GeoUtil.decode(orderInfo.getStartcoordinate()),
                GeoUtil.decode(orderInfo.getEndcoordinate()));
        client.startLocation();

    }

    private void initMap() {
        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        // Only the child at index 1 is checked, and it is hidden only when it is an ImageView or
        // ZoomControls; a different child there stays visible.
        View view = mapView.getChildAt(1);
        if (view instanceof ImageView || view instanceof ZoomControls) {
            view.setVisibility(View.INVISIBLE);
        }
        client = new AMapLocationClient(context);
        client.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(updateInterval);
        client.setLocationOption(option);

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // The builder collects both marker positions so the first camera move frames start and end
        // before any route exists, with 200 pixels of padding on each side.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        BitmapDescriptor startIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.start_point));
        MarkerOptions startMarkerOptions = new MarkerOptions();
        startMarkerOptions.icon(startIcon);
        startPoint = aMap.addMarker(startMarkerOptions);
        LatLng start = GeoUtil.decode(orderInfo.getStartcoordinate());
        builder.include(start);
        startPoint.setPosition(start);

        //终点
        BitmapDescriptor endIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.end_point));
        MarkerOptions endMarkerOptions = new MarkerOptions();
        endMarkerOptions.icon(endIcon);
        endPoint = aMap.addMarker(endMarkerOptions);
        LatLng end = GeoUtil.decode(orderInfo.getEndcoordinate());
        builder.include(end);
        endPoint.setPosition(end);

        LatLngBounds bounds = builder.build();
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 200, 200));

    }


    private void initView() {
        // The departure field may hold several comma-separated values, and only the first is
        // parsed. The label is date, HH:mm and seat count, so a 3-seat order ends in "3座".
        Date date = TimeUtils.strToDate(orderInfo.getDepartime().split(",")[0]);
        tvTimeInfo.setText(String.format("%s %s %d座",
                TimeUtils.dateFormat(date), TimeUtils.toHHmm(date), orderInfo.getNumber()));
        tvAddrEnd.setText(App.getSpaceName(orderInfo.getEndplace()));
        tvAddrStart.setText(App.getSpaceName(orderInfo.getStartplace()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_start_gui:
                // The route starts at prevPoint rather than the order start, so after a fix it
                // begins at the driver's latest position. No waypoint is passed.
                Poi end = new Poi("目的地", GeoUtil.decode(orderInfo.getEndcoordinate()), "");
                Poi start = new Poi("当前点", prevPoint, "");
                AmapNaviParams mapNaviParams = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
                AmapNaviPage.getInstance().showRouteActivity(context, mapNaviParams, iNaviInfoCallback);
                break;
            case R.id.iv_msg:
                //取消行程
                presenter.driverCanelTravel(orderInfo.getId());
                break;
        }
    }

    @Override
    public NaviGuiContact.presenter initPresenter() {
        return new NaviGuiPresenter(this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client and the map are released before the activity's own teardown.
        client.stopLocation();
        client.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Converts map coordinates to the route service's point type and delegates, so both overloads
     * end in the same asynchronous query.
     */
    private void findPath(LatLng start, LatLng end) {
        findPath(new LatLonPoint(start.latitude, start.longitude),
                new LatLonPoint(end.latitude, end.longitude));
    }

    private void findPath(LatLonPoint start, LatLonPoint end) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // The call returns at once, and the result comes back through onDriveRouteSearched on the
        // listener registered in initMap.
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    @Override
    public void onOutLogin() {
        // Also closes a navigation page that may still be open, so it does not outlive the
        // logged-out screen.
        AmapNaviPage.getInstance().exitRouteActivity();
        finish();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Each good fix only replaces the navigation origin; nothing on the map is redrawn. A
        // failed fix (nonzero error code, zero coordinates) keeps the previous origin.
        if (aMapLocation.getErrorCode() == 0) {
            prevPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Only a success code with a non-empty path list draws anything. The other three outcomes
        // each show a toast carrying the error code and leave the marker framing from initMap.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                // With an empty path list no line is drawn and the failure message is shown; the
                // marker framing stays.
                if (result.getPaths().size() > 0) {
                    // Only the first path is used. Its steps' polylines are flattened in order
                    // into one line and one bounds box, so two steps of 3 and 4 points give a
                    // 7-point line.
                    DrivePath drivePath = result.getPaths().get(0);
                    PolylineOptions options = new PolylineOptions();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    List<LatLng> points = new ArrayList<>();
                    for (int i = 0; i < drivePath.getSteps().size(); i++) {
                        DriveStep step = drivePath.getSteps().get(i);
                        for (int j = 0; j < step.getPolyline().size(); j++) {
                            LatLonPoint point = step.getPolyline().get(j);
                            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
                            builder.include(latLng);
                            options.add(latLng);
                            points.add(latLng);
                        }
                    }
                    // Removing the previous line before adding the new one keeps a repeated search
                    // from stacking polylines; line always refers to the single drawn route.
                    if (line != null) {
                        line.remove();
                    }
                    options.width(ScreenUtils.getDimssionById(R.dimen.dim8dp))
                            .color(ScreenUtils.getColorById(R.color.BLUE_C5));
                    line = aMap.addPolyline(options);
                    LatLngBounds bounds = builder.build();
                    // Reframes to the whole route, replacing the marker-only framing set in
                    // initMap.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 200, 200, 200, 200));
                } else {
                    Toast.makeText(this, "寻路失败,失败码:" + errorCode, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "寻路失败,返回数据为空" + errorCode, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "寻路失败,失败码:" + errorCode, Toast.LENGTH_SHORT).show();
        }
        query = null;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void call(Object... args) {

    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onDriverCancelTravel() {
        // A successful cancel opens the main activity; this screen itself is not finished here.
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onErrorCode(int code, String message) {
        // Presenter errors are shown only as a message, and the map and order stay as they were.
        ToastUtil.showMessage(message);
    }
}
