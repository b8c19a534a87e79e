/*
 * Shows one past order on a map along with its driver and car. The order arrives as JSON under the
 * "data" extra, and its start and end coordinates feed an asynchronous drive-route search. In
 * onDriveRouteSearched, the first returned path is drawn as a polyline with start and end markers,
 * and the camera is fitted to it. Driver details come from the presenter: the fast-order call when
 * order_type is 1, the travel-order call otherwise, and both fill the same views. The activity
 * forwards onCreate, onResume, onPause, onDestroy and onSaveInstanceState to the map view.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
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
import com.caldetra.qzd.model.bean.FastOrderFinishBean;
import com.caldetra.qzd.model.bean.TaskOrderBean;
import com.caldetra.qzd.model.bean.TravelOrderFinishBean;
import com.caldetra.qzd.presenter.contact.OrderFinishContact;
import com.caldetra.qzd.presenter.presenter.OrderFinishPresenter;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.GeoUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.glide.GlideCircleTransform;
import com.cynelor.library.utils.ScreenUtils;

public class OrderFinishActivity extends AbsLoginActivity<OrderFinishContact.presenter> implements RouteSearch.OnRouteSearchListener, OrderFinishContact.view {
    /**
     * A TextureMapView, which works only while the activity forwards its lifecycle calls to it.
     */
    TextureMapView mapView;
    AMap aMap;
    ImageView ivHead;
    TextView tvName;
    TextView tvCarNo;
    TextView tvTime;
    TextView tvPersons;
    TextView tvCarInfo;
    TextView tvStarLevel;
    TextView tvTitle;
    RelativeLayout rlBottom;
    TextView tvAssess;
    TextView tvStart;
    TextView tvStop;
    TextView tvOrderType;
    /**
     * Built in initMap with this activity as its listener; it must exist before the route query in
     * onCreate.
     */
    RouteSearch routeSearch;
    /**
     * Also read when the route result arrives, to place the markers.
     */
    TaskOrderBean taskBean;
    /**
     * Holds the drawn route; it is set only after a successful drive search.
     */
    Polyline line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finish);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        mapView = (TextureMapView) findViewById(R.id.map_view);
        // The map must receive its onCreate before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTitle = (TextView) findViewById(R.id.tv_city);
        tvCarNo = (TextView) findViewById(R.id.tv_car_number);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tvAssess = (TextView) findViewById(R.id.tv_assess);
        tvCarInfo = (TextView) findViewById(R.id.tv_car_info);
        tvStop = (TextView) findViewById(R.id.tv_end_addr);
        tvStart = (TextView) findViewById(R.id.tv_start_addr);
        tvStarLevel = (TextView) findViewById(R.id.tv_star_level);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvPersons = (TextView) findViewById(R.id.tv_person_count);
        // Runs before the order is parsed because the route search object it creates is needed
        // right after.
        initMap();
        String data = getIntent().getStringExtra("data");
        taskBean = JSONObject.parseObject(data, TaskOrderBean.class);
        // Without a parsable order, the screen keeps its layout defaults: no route, no driver info
        // and no presenter request.
        if (taskBean == null) {
            return;
        }
        tvStop.setText(App.getSpaceName(taskBean.getEndplace()));
        tvStart.setText(App.getSpaceName(taskBean.getStartplace()));
        // The search needs LatLonPoint values, while the markers later use GeoUtil.decode to get
        // LatLng values from the same coordinate strings.
        LatLonPoint startPoint = GeoUtil.decodePoint(taskBean.getStartcoordinate());
        LatLonPoint stopPoint = GeoUtil.decodePoint(taskBean.getEndcoordinate());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, stopPoint);
        // Uses the single default driving strategy with no via points, no avoid polygons and an
        // empty avoid road; the answer arrives in onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);
        // Hidden by default and shown only for a completed order of type 1.
        tvAssess.setVisibility(View.GONE);
        if (taskBean.getOrder_type() == 1) {
            String title = null;
            // The status string is parsed as an int; a status outside the three cases leaves title
            // null, so both labels keep their layout text.
            switch (Integer.parseInt(taskBean.getStatus())) {
                case Field.OrderFinish:
                    title = getString(R.string.completed);
                    tvAssess.setVisibility(View.VISIBLE);
                    break;
                case Field.OrderClientCancle:
                    title = getString(R.string.passenger_cancel);
                    break;
                case Field.OrderDiverCancle:
                    title = getString(R.string.driver_cancel_order2);
                    break;
            }
            if (title != null) {
                tvOrderType.setText(title);
                tvTitle.setText(title);
            }
            // INVISIBLE hides the passenger count but keeps its space; only the travel branch
            // fills that view.
            tvPersons.setVisibility(View.INVISIBLE);
            presenter.getFastDriverInfo(taskBean.getOrderunm());
        } else {
            presenter.getTravelDriverInfo(taskBean.getOrderunm());
            tvPersons.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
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
        super.onDestroy();
        mapView.onDestroy();
    }

    private void initMap() {
        aMap = mapView.getMap();
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setCompassEnabled(false);
        settings.setScaleControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        // Hides the map view's child at index 1 when it is an ImageView or ZoomControls, in
        // addition to turning the zoom controls off in the settings above.
        View zoomView = mapView.getChildAt(1);
        if (zoomView != null && (zoomView instanceof ImageView || zoomView instanceof ZoomControls)) {
            zoomView.setVisibility(View.INVISIBLE);
        }
        routeSearch = new RouteSearch(this);
        // Results arrive in the four route callbacks below; only the drive one draws anything.
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base handling runs before the back-button check.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_menu:
                finish();
                break;
        }
    }

    @Override
    public OrderFinishContact.presenter initPresenter() {
        return new OrderFinishPresenter(this);
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errcode) {
        // Each failure level shows a toast that includes the code: a search error, an empty
        // result, or a result with no paths.
        if (errcode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    // Only the first returned path is drawn.
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);


                    PolylineOptions options = new PolylineOptions();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // Every point of every step goes into both the polyline and the bounds, so the
                    // camera fit covers the whole route.
                    for (int i = 0; i < drivePath.getSteps().size(); i++) {
                        DriveStep step = drivePath.getSteps().get(i);
                        for (int j = 0; j < step.getPolyline().size(); j++) {
                            LatLonPoint latlonPoint = step.getPolyline().get(j);
                            LatLng latLng = new LatLng(latlonPoint.getLatitude(), latlonPoint.getLongitude());
                            builder.include(latLng);
                            options.add(latLng);
                        }
                    }
                    options.width(ScreenUtils.getDimssionById(R.dimen.dim4dp)).color(ScreenUtils.getColorById(R.color.BLUE_C5));
                    line = aMap.addPolyline(options);

                    LatLngBounds bounds = builder.build();
                    int height = rlBottom.getHeight();
                    // Adds 50 px of padding on each side, plus the bottom panel's height at the
                    // bottom, so the route stays above the panel; a 300 px panel gives 350 px of
                    // bottom padding.
                    CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(bounds, 50, 50, 50, 50 + height);
                    aMap.animateCamera(update);

                    MarkerOptions startMarker = new MarkerOptions();
                    startMarker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_point));
                    // The markers use the order's own coordinates, not the ends of the route path.
                    startMarker.position(GeoUtil.decode(taskBean.getStartcoordinate()));
                    aMap.addMarker(startMarker);

                    MarkerOptions stopMarker = new MarkerOptions();
                    stopMarker.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_point));
                    stopMarker.position(GeoUtil.decode(taskBean.getEndcoordinate()));
                    aMap.addMarker(stopMarker);
                    // The map becomes visible only after a route has been drawn.
                    mapView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "寻路失败,失败码:"+errcode, Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "寻路失败,返回数据为空"+errcode, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "寻路失败,失败码:"+errcode, Toast.LENGTH_SHORT).show();
        }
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
    public void onLogin() {

    }

    @Override
    public void onErrorCode(int errCode, String err) {

    }


    @Override
    public void onTravelDriverInfo(TravelOrderFinishBean bean) {
        // Avatar shows a placeholder while loading and a different image on failure, and is
        // cropped to a circle.
        Glide.with(this)
                .load(bean.getDriverinfo().getHead())
                .placeholder(R.mipmap.touxiang)
                .error(R.mipmap.headportrait)
                .transform(new GlideCircleTransform(this))
                .into(ivHead);
        tvCarNo.setText(bean.getOrder().getCarinfo().getNum());
        tvName.setText(bean.getDriverinfo().getName());
        // Car colour followed by the star-level string, with the level inserted as text.
        tvStarLevel.setText(bean.getOrder().getCarinfo().getColor() + " " + String.format(getString(R.string.star_level1), String.valueOf(bean.getDriverinfo().getLevel())));
        tvCarInfo.setText(bean.getOrder().getCarinfo().getBrand());
        tvTime.setText(bean.getOrder().getCreated_at());
        // Travel orders also show the passenger count, unlike the fast-order callback below.
        tvPersons.setText(String.format(getString(R.string.unit_person1),String.valueOf(bean.getOrder().getNumber())));

    }

    @Override
    public void onFastDriverInfo(FastOrderFinishBean bean) {
        Glide.with(this)
                .load(bean.getDriverinfo().getHead())
                .placeholder(R.mipmap.touxiang)
                .error(R.mipmap.headportrait)
                .transform(new GlideCircleTransform(this))
                .into(ivHead);
        // Fills the same views as the travel case, reading from getFastorder instead of getOrder.
        tvCarNo.setText(bean.getFastorder().getCarinfo().getNum());
        tvName.setText(bean.getDriverinfo().getName());
        tvStarLevel.setText(bean.getFastorder().getCarinfo().getColor() + " " + String.format(getString(R.string.star_level1), bean.getDriverinfo().getLevel()));
        tvCarInfo.setText(bean.getFastorder().getCarinfo().getBrand());
        tvTime.setText(bean.getFastorder().getCreated_at());
    }
}
