/*
 * Runs a map screen for ordering a ride. Panning the map or picking a search result
 * reverse-geocodes a pickup point, and a second search sets the destination; the presenter is then
 * asked for a price and a service-area polygon before the call button is enabled. Calling first
 * asks the presenter for an existing order. An unpaid or cancellation-fee order is settled through
 * confirm-pay, WeChat or Alipay and a rating dialog, while with no order a new one is published
 * and opened in OrderActivity. A handler polls nearby cars about every 3000 ms while the user is
 * logged in and the fragment is shown. Pickup, destination, price, order and payment state live in
 * fields shared by these callbacks, and the camera-change listener is detached before the camera
 * is moved by code.
 */
package com.caldetra.qzd.views.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.CountpriceBean;
import com.caldetra.qzd.model.bean.GeoPointBean;
import com.caldetra.qzd.model.bean.MapCarBean;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PayMentBean;
import com.caldetra.qzd.model.bean.PublishOrderBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.presenter.contact.SuduCarContact;
import com.caldetra.qzd.presenter.presenter.SuduCarPresenter;
import com.caldetra.qzd.utils.AliPayUtils;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.GeoUtil;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.LoggerUtils;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.WXPayUtils;
import com.caldetra.qzd.views.activity.CostRuleFastActivity;
import com.caldetra.qzd.views.activity.MainActivity;
import com.caldetra.qzd.views.activity.MoneyPakageActivity;
import com.caldetra.qzd.views.activity.OrderActivity;
import com.caldetra.qzd.views.activity.SearchAddressActivity;
import com.caldetra.qzd.views.adapter.MarkerAdapter;
import com.caldetra.qzd.views.dialog.AssessDialog;
import com.caldetra.qzd.views.dialog.CastPayDialog;
import com.caldetra.qzd.views.dialog.PayMentDialog;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.caldetra.qzd.views.fragment.base.AbsLoginFragment;
import com.cynelor.library.utils.ScreenUtils;

import java.util.Date;
import java.util.List;

/**
 * Serves as the listener for location, camera, geocoding and touch events and as the view side of
 * SuduCarPresenter, whose replies arrive through the on… callbacks below.
 */
public class SuduCarFrag extends AbsLoginFragment<SuduCarPresenter> implements AMapLocationListener,
		AMap.CancelableCallback, AMap.OnMapClickListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener, View.OnTouchListener, SuduCarContact.view, LocationHelper.ILocationChage {
	public static final String TAG = SuduCarFrag.class.getSimpleName();
	ImageView ivIcon;
	TextView tvStart;
	TextView tvStop;
	LinearLayout llExpand;
	TextView tvCallCar;
	LinearLayout llShowPrice;
	/**
	 * Shows the device position and is moved by onLocalChange.
	 */
	Marker marker;
	/**
	 * Start and end markers are created hidden in initMap, shown by stopSpaceValidate, and hidden
	 * again by clearFull and clearOrder.
	 */
	Marker startMarket;
	Marker stopMarket;
	View popClickCall;
	View popNoService;
	/**
	 * Kept so that a new bounce can cancel one that is still running.
	 */
	ValueAnimator animator;
	TextView tvPrice;
	LinearLayout llBottom;
	View unitRmb;
	View unitRmb1;
	GeocodeSearch search;
	AMap aMap;
	TextView ivLocal;
	TextureMapView mapView;
	View popLocalCarPos;
	/**
	 * Replaced by each queryGeo call.
	 */
	RegeocodeQuery query;
	/**
	 * Set while the payment-method dialog is open; onResume confirms payment again whenever this
	 * is non-null.
	 */
	PayMentDialog payMentDialog;

	/**
	 * True while a nearby-car request is outstanding, which keeps SearchCarHandler to one request
	 * at a time.
	 */
	boolean isSearchCar = false;
	/**
	 * When confirm-pay returns no key, selects Alipay instead of WeChat; it is set by the
	 * payment-method dialog and is false until then.
	 */
	boolean isAliPay = false;
	/**
	 * True for an OrderNoPay order and false for a cancellation-fee order; it picks the paytool
	 * argument ("" or "1") and the message shown in paySuccess.
	 */
	boolean isPayMentOrder = false;
	/**
	 * Pickup and destination. Both must be set before a price is requested or an order is
	 * published.
	 */
	GeoPointBean startPoint;
	GeoPointBean stopPoint;
	/**
	 * Last price reply. publishFastOrder and the fee path read total price and away from it, and
	 * the cost-rule screen needs it.
	 */
	CountpriceBean priceBean;
	MarkerAdapter markerAdapter;
	CastPayDialog payDialog;
	/**
	 * Order returned by the order check. showAssessDialog reads driver and car info from it, and
	 * both rating-dialog choices clear it.
	 */
	OrderInfoBean order;
	PayMentBean payBean;
	/**
	 * The drawn service area, used for the containment test on both points.
	 */
	Polygon currentArea = null;
	Polygon currentElec =null;
	/**
	 * Order number that onResume confirms payment for.
	 */
	String payOrderNum;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated and the map set up only once; later calls return the cached
		// rootView with its markers and map state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_sudu_car, container, false);
			ivLocal = rootView.findViewById(R.id.iv_local);
			mapView = rootView.findViewById(R.id.map);
			ivIcon = rootView.findViewById(R.id.iv_icon);
			tvPrice = rootView.findViewById(R.id.tv_price);
			unitRmb = rootView.findViewById(R.id.tv_rule0);
			unitRmb1 = rootView.findViewById(R.id.tv_rule);
			llBottom = rootView.findViewById(R.id.ll_local);
			tvStop = rootView.findViewById(R.id.tv_local_stop);
			tvStart = rootView.findViewById(R.id.tv_local_start);
			llExpand = rootView.findViewById(R.id.ll_expand);
			tvCallCar = rootView.findViewById(R.id.tv_call_car);
			llShowPrice = rootView.findViewById(R.id.ll_show_price);
			popClickCall = rootView.findViewById(R.id.ll_popuse);
			popNoService = rootView.findViewById(R.id.ll_no_server);
			popLocalCarPos = rootView.findViewById(R.id.ll_center);
			tvStop.setOnClickListener(this);
			tvStart.setOnClickListener(this);
			ivLocal.setOnClickListener(this);
			tvCallCar.setOnClickListener(this);
			// The map view must get the lifecycle calls onCreate, onResume, onPause,
			// onSaveInstanceState and onDestroy, which this fragment forwards to it.
			mapView.onCreate(savedInstanceState);
			search = new GeocodeSearch(getContext());
			search.setOnGeocodeSearchListener(this);
			rootView.findViewById(R.id.ll_local).setOnClickListener(this);
			rootView.findViewById(R.id.ll_popuse).setOnClickListener(this);
			rootView.findViewById(R.id.tv_rule).setOnClickListener(this);
			rootView.findViewById(R.id.tv_cost_rule).setOnClickListener(this);
			llExpand.setVisibility(View.GONE);
			// The Chinese locale shows tv_rule, and other locales show tv_rule0.
			if (app.isChLanguage()) {
				unitRmb.setVisibility(View.GONE);
				unitRmb1.setVisibility(View.VISIBLE);
			} else {
				unitRmb.setVisibility(View.VISIBLE);
				unitRmb1.setVisibility(View.GONE);
			}
			initMap();
			// markerAdapter draws on aMap, so it can only be built after initMap.
			markerAdapter = new MarkerAdapter(aMap, R.mipmap.car);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// While the payment dialog is still open, payment for payOrderNum is confirmed again;
		// paytool is "1" for a cancellation fee and "" for an unpaid order, the same as in
		// onCheakFastOrder.
		if (payMentDialog != null) {
			String location = LocationHelper.getInstance().getLocalStr();
			if(!isPayMentOrder)
			{
				presenter.confirmpay(payOrderNum, "1", location);
			}else
			{
				presenter.confirmpay(payOrderNum, "", location);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so its
	 * messages and runnables run there.
	 */
	Handler nearCarHandler = new SearchCarHandler();

	@Override
	protected void firstLoad() {
		super.firstLoad();
		// Message 1 starts nearby-car polling. A logged-in user first gets the order check;
		// otherwise the map locates the user after 1000 ms.
		nearCarHandler.sendEmptyMessage(1);
		if(App.isLogin()) {
			ToastUtil.showLoading(activity);
			presenter.cheakFastOrder();
		}else
		{
			nearCarHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SuduCarFrag.this.onClick(ivLocal);
				}
			},1000);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The location-change listener is removed in both cases. Showing the fragment again
		// restarts polling, which SearchCarHandler refuses while the fragment is hidden.
		LocationHelper.getInstance().unRegisLocalChange(this);
		if (!hidden) {
			nearCarHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Resets to pickup selection: the destination and its label are cleared, route markers hidden,
	 * the centre pin and call popup shown, the camera listener attached again and the pickup
	 * located afresh. Unlike clearFull, it leaves MainActivity's order state alone.
	 */
	public void clearOrder() {
		popClickCall.setVisibility(View.VISIBLE);
		popNoService.setVisibility(View.INVISIBLE);
		llExpand.setVisibility(View.GONE);
		stopPoint= null;
		tvStop.setText(R.string.fromto2);
		popLocalCarPos.setVisibility(View.VISIBLE);
		startMarket.setVisible(false);
		stopMarket.setVisible(false);
		aMap.setOnCameraChangeListener(this);
		onClick(ivLocal);
	}

	private void initMap() {
		aMap = mapView.getMap();
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setCompassEnabled(false);
		uiSettings.setScaleControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setTiltGesturesEnabled(false);
		// Hides the map view's second child only when it is an ImageView or ZoomControls.
		View childAt = mapView.getChildAt(1);
		if (childAt != null) {
			if (childAt instanceof ImageView || childAt instanceof ZoomControls) {
				childAt.setVisibility(View.INVISIBLE);
			}
		}
		aMap.setOnMapClickListener(this);
		// The listener stays off during the start-up zoom; onFinish or onCancel of that animation
		// attaches it again.
		aMap.setOnCameraChangeListener(null);
		Log.i(SuduCarFrag.class.getSimpleName(), "setOnCameraChangeListener------------remove-----------------initMap");
		aMap.animateCamera(CameraUpdateFactory.zoomTo(Contact.MapStartLevel), this);

		MarkerOptions personOption = new MarkerOptions();
		personOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.people)));
		marker = aMap.addMarker(personOption);

		MarkerOptions startOption = new MarkerOptions();
		startOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.start_point)));
		startMarket = aMap.addMarker(startOption);
		startMarket.setVisible(false);

		MarkerOptions stopOption = new MarkerOptions();
		stopOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.end_point)));
		stopMarket = aMap.addMarker(stopOption);
		stopMarket.setVisible(false);

		// Centres the camera on the location code that onLocalChange last saved under
		// default_local, decoded by GeoUtil.
		String lastLocal = (String) app.getPreferencesHelper().getSharedPreference("default_local", "");
		LatLng latLng = GeoUtil.decode(lastLocal);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(Contact.MapStartLevel));
	}

	@Override
	public SuduCarPresenter initPresenter() {
		return new SuduCarPresenter(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_local:
				startLocation();
				break;
			// Asks for confirmation before dialling the service number.
			case R.id.ll_call_service: {
				TextAskDialog askDialog = new TextAskDialog();
				askDialog.setMessage(getString(R.string.service_phone)).showTitleImg(true)
						.setMessageGravity(Gravity.CENTER);
				askDialog.setLisener(new BaseDialogFragment.ChoseLisener() {
					@Override
					public void onSelectOk() {
						TelNumMatch.call(activity, getString(R.string.service_phone));
					}

					@Override
					public void onSelectCanel() {

					}
				});
				askDialog.showDialog(activity);
			}
			break;
			// Both the popup and the destination label open the search screen, seeded with the
			// current destination or, when none is set, the pickup. Nothing happens without login
			// or a pickup. The result comes back as request 2002.
			case R.id.ll_popuse:
			case R.id.tv_local_stop:
				if (!isLogin()) {
					return;
				}
				GeoPointBean stop = startPoint;
				if (startPoint == null) {
					return;
				}
				if (stopPoint != null) {
					stop = stopPoint;
				}
				Intent intent = new Intent(activity, SearchAddressActivity.class);
				intent.putExtra("data", stop);
				intent.putExtra("data1", 1);
				startActivityForResult(intent, 2002);
				break;
			case R.id.tv_call_car:
				// Points within 200 m in a straight line are rejected; for example, 150 m shows
				// the too-near message. Otherwise the order check runs, and onCheakFastOrder
				// publishes when there is no existing order.
				float distance = AMapUtils.calculateLineDistance(new LatLng(startPoint.getLat(),
						startPoint.getLon()), new LatLng(stopPoint.getLat(), stopPoint.getLon()));
				if (distance <= 200) {
					ToastUtil.showMessage(getString(R.string.start_end_too_near));
					return;
				}
				ToastUtil.showLoading(activity);
				presenter.cheakFastOrder();

				break;
			case R.id.tv_cost_rule:
				// The cost-rule screen needs a price reply, so it opens only after onCountPrice.
				if (priceBean == null) {
					return;
				}
				CostRuleFastActivity.startLanucher(activity, priceBean);
				break;
			case R.id.tv_local_start:
				// The result comes back as request 2001; data1 is 0 here and 1 for the
				// destination.
				Intent intents = new Intent(activity, SearchAddressActivity.class);
				intents.putExtra("data", startPoint);
				intents.putExtra("data1", 0);
				startActivityForResult(intents, 2001);
				break;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data leaves both points unchanged.
		if (data == null) {
			return;
		}
		// A new pickup moves the camera and reprices; a new destination shows the price panel
		// through setFull.
		if (requestCode == 2001) {
			startPoint = data.getParcelableExtra("data");
			localStartQueryed();
			getCountPrice();
		} else if (requestCode == 2002) {
			stopPoint = data.getParcelableExtra("data");
			localStopQueryed();
			setFull();

		}
	}

	/**
	 * Shows the price panel, marks MainActivity as having an order and requests the price.
	 * getCountPrice returns early unless both points are set.
	 */
	private void setFull() {
		llExpand.setVisibility(LinearLayout.GONE);
		llExpand.setVisibility(LinearLayout.VISIBLE);
		MainActivity activity = (MainActivity) this.activity;
		activity.setHasOrderState();
		getCountPrice();
	}

	/**
	 * Returns the UI to pickup selection without clearing either point. It ends MainActivity's
	 * order state, hides the route markers and attaches the camera listener again after
	 * stopSpaceValidate removed it.
	 */
	private void clearFull() {
		popClickCall.setVisibility(View.VISIBLE);
		popNoService.setVisibility(View.INVISIBLE);
		llExpand.setVisibility(LinearLayout.GONE);
		MainActivity activity = (MainActivity) this.activity;
		activity.cancelOrderState();
		popLocalCarPos.setVisibility(View.VISIBLE);
		startMarket.setVisible(false);
		stopMarket.setVisible(false);
		aMap.setOnCameraChangeListener(this);
	}

	private void queryGeo(LatLonPoint point) {
		query = new RegeocodeQuery(point, 50, GeocodeSearch.AMAP);//point为LatLonPoint生产地址的坐标点，radius为查询范围单位m，GeocodeSearch.AMAP指定当前坐标系为高德地图坐标系
		search.getFromLocationAsyn(query);
	}

	/**
	 * Uses the position LocationHelper already holds. While it has none, it retries every 3000 ms
	 * through the map view, then reverse-geocodes the fix into the pickup. Once the activity is
	 * destroyed it does nothing, which also ends the retries.
	 */
	private void startLocation() {
		if (activity.isDestroyed()) {
			return;
		}
		llExpand.setVisibility(LinearLayout.GONE);
		tvStart.setText(R.string.localing);
		AMapLocation amapLocation = LocationHelper.getInstance().getPostion();
		if (amapLocation == null) {
			mapView.postDelayed(new Runnable() {
				@Override
				public void run() {
					startLocation();
				}
			}, 3000);
			return;
		}
		queryGeo(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	/**
	 * When a camera move ends while this listener is attached, the pin bounces and the new camera
	 * centre is reverse-geocoded into the pickup.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		jumpComp();
		LatLng latLng = cameraPosition.target;
		queryGeo(new LatLonPoint(latLng.latitude, latLng.longitude));
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

	}

	/**
	 * Animates the pin's bottom margin through 0, 15dp, 0, 15dp, 0, which gives two bounces. A
	 * running bounce is cancelled first so that only one animator writes to the shared params, and
	 * each frame sets the params again so the layout is redone.
	 */
	public void jumpComp() {
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
		int defY = ScreenUtils.getDimssionById(R.dimen.dim15dp);
		int[] range = new int[]{
				0, defY, 0, defY, 0
		};
		animator = ValueAnimator.ofInt(range);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				int y = (Integer) animator.getAnimatedValue();
				Log.i("ValueAnimator", animator.getAnimatedValue().toString());
				params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, y);
				ivIcon.setLayoutParams(params);
				ivIcon.invalidate();
			}

		});
		animator.start();
	}

	@Override
	public void onDestroy() {
		LocationHelper.getInstance().unRegisLocalChange(this);
		// removeCallbacksAndMessages(null) drops every message and runnable queued on
		// nearCarHandler, which ends polling and any pending relocation.
		nearCarHandler.removeCallbacksAndMessages(null);
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// Only a successful reply to the latest query is used; replies to earlier queries still in
		// flight are dropped.
		if (rCode == AMapException.CODE_AMAP_SUCCESS && regeocodeResult.getRegeocodeQuery().equals(query)) {
			RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
			// The coordinates come from the query rather than the address, so the pickup is
			// exactly the point that was asked about.
			LatLonPoint latLngPoint = regeocodeResult.getRegeocodeQuery().getPoint();
			String biuld = getBuild(address);
			startPoint = new GeoPointBean(address.getCityCode(), biuld, address.getFormatAddress(),
					biuld, latLngPoint.getLatitude(), latLngPoint.getLongitude());
			startPoint.setAdCode(regeocodeResult.getRegeocodeAddress().getAdCode());
			localStartQueryed();
			// The panel hides; getCountPrice reprices only when a destination also exists.
			llExpand.setVisibility(LinearLayout.GONE);
			getCountPrice();
		}
	}

	public void localStartQueryed() {
		aMap.setOnCameraChangeListener(null);
		LatLng latLng = new LatLng(startPoint.getLat(), startPoint.getLon());
		// The distance is only logged.
		float distance = AMapUtils.calculateLineDistance(aMap.getCameraPosition().target, latLng);
		Log.i(SuduCarFrag.class.getSimpleName(), "setOnCameraChangeListener------------remove-----------------localStartQueryed" + distance);
		// The listener is off during this move, so centring on the pickup is not handled by
		// onCameraChangeFinish as a new pickup.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.setOnCameraChangeListener(this);
		if (startPoint != null) {
			tvStart.setText(startPoint.getBuilding());
		} else {
			tvStart.setText("");
		}
	}

	public void localStopQueryed() {
		if (stopPoint != null) {
			tvStop.setText(stopPoint.getBuilding());
		} else {
			tvStop.setText("");
		}
	}

	/**
	 * Picks a label by priority: the first POI title, then the trimmed building name if it is not
	 * blank, the first AOI name, the first business area, and finally the formatted address. For
	 * example, with no POIs and building " Tower A ", it returns "Tower A".
	 */
	public String getBuild(RegeocodeAddress address) {
		List<PoiItem> list = address.getPois();
		if (list.size() > 0) {
			return list.get(0).getTitle();
		} else if (!address.getBuilding().trim().equals("")) {
			return address.getBuilding().trim();
		} else if (address.getAois().size() > 0) {
			return address.getAois().get(0).getAoiName();
		} else if (address.getBusinessAreas().size() > 0) {
			return address.getBusinessAreas().get(0).getName();
		}
		return address.getFormatAddress();
	}

	/**
	 * Forward geocoding is not requested here; any result is only logged.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		LoggerUtils.d(TAG, geocodeResult.toString());
	}

	/**
	 * Callback of the start-up zoom in initMap. The camera listener is attached whether the zoom
	 * finishes or is cancelled.
	 */
	@Override
	public void onFinish() {
		Log.i(SuduCarFrag.class.getSimpleName(), "setOnCameraChangeListener -----------------------------add1");
		aMap.setOnCameraChangeListener(SuduCarFrag.this);
	}

	@Override
	public void onCancel() {
		Log.i(SuduCarFrag.class.getSimpleName(), "setOnCameraChangeListener -----------------------------add2");
		aMap.setOnCameraChangeListener(SuduCarFrag.this);
	}

	/**
	 * During a drag, parent views are told not to intercept, so they do not take over the map
	 * gesture; the lock is released on up or cancel. Returning false lets the event continue to
	 * the view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				mapView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mapView.requestDisallowInterceptTouchEvent(false);
				break;
		}
		return false;
	}

	private void getCountPrice() {
		if (startPoint == null || stopPoint == null) {
			return;
		}
		tvPrice.setText("");
		// Coordinates are sent as "lon,lat"; for example, lon 116.4 and lat 39.9 give
		// "116.4,39.9".
		String start = String.format("%s,%s", startPoint.getLon(), startPoint.getLat());
		String end = String.format("%s,%s", stopPoint.getLon(), stopPoint.getLat());
		ToastUtil.showLoading(activity);
		presenter.getCountPrice(start, end, 1, 1);
	}

	@Override
	public void onPublishFast(PublishOrderBean publishOrderBean) {
		ToastUtil.hideLoading();
		// A reply that arrives after logout is dropped. Otherwise it is copied into an
		// OrderInfoBean with status 1 and opened.
		if(!App.isLogin())
		{
			return;
		}
		OrderInfoBean bean = new OrderInfoBean();
		bean.setStatus(1);
		bean.setOrderunm(publishOrderBean.getOrderunm());
		bean.setEndplace(publishOrderBean.getEndplace());
		bean.setStartplace(publishOrderBean.getStartplace());
		bean.setEndcoordinate(publishOrderBean.getEndcoordinate());
		bean.setStartcoordinate(publishOrderBean.getStartcoordinate());
		bean.setPrice((float) publishOrderBean.getPrice());
		showOrder(bean);
	}

	/**
	 * Status OrderCancleCost confirms payment with "1" and OrderNoPay with "". Both save
	 * payOrderNum for onResume. Any other status opens the order. With no order and both points
	 * set, a new order is published. In every remaining case locating restarts after 1000 ms.
	 */
	@Override
	public void onCheakFastOrder(OrderInfoBean order) {
		if (order != null) {
			this.order = order;
			String location = LocationHelper.getInstance().getLocalStr();
			if (order.getStatus() == Field.OrderCancleCost) {
				isPayMentOrder = false;
				payOrderNum = order.getOrderunm();
				presenter.confirmpay(order.getOrderunm(), "1", location);
			} else if (order.getStatus() == Field.OrderNoPay) {
				isPayMentOrder = true;
				payOrderNum = order.getOrderunm();
				presenter.confirmpay(order.getOrderunm(), "", location);
			} else {
				ToastUtil.hideLoading();
				showOrder(order);
				return;
			}

		} else if (startPoint != null && stopPoint != null) {
			publishFastOrder();
			return;
		}
		ToastUtil.hideLoading();
		nearCarHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startLocation();
			}
		}, 1000);
	}

	/**
	 * priceBean must be set, as it is after onCountPrice. The waypoint string is sent empty.
	 */
	private void publishFastOrder() {
		String start = String.format("%s,%s", startPoint.getLon(), startPoint.getLat());
		String pass = "";
		String end = String.format("%s,%s", stopPoint.getLon(), stopPoint.getLat());
		ToastUtil.showLoading(activity);
		presenter.publishFast(start, end, 0, pass, startPoint.getBuilding(), stopPoint.getBuilding(), (float) priceBean.getTotal_price(), priceBean.getAway());
	}

	/**
	 * Resets the map UI, then opens OrderActivity with the order as a JSON string and, when a
	 * price reply exists, its away value as data1.
	 */
	private void showOrder(OrderInfoBean bean) {
		clearFull();
		Intent intent = new Intent(activity, OrderActivity.class);
		intent.putExtra("data", JSONObject.toJSONString(bean));
		if (priceBean != null) {
			intent.putExtra("data1", priceBean.getAway());
		}
		startActivity(intent);
	}

	@Override
	public void onCountPrice(CountpriceBean countpriceBean) {
		ToastUtil.hideLoading();
		this.priceBean = countpriceBean;
		// A logged-out user sees only the call popup, not the price panel.
		if (!App.isLogin()) {
			popClickCall.setVisibility(View.VISIBLE);
			popNoService.setVisibility(View.INVISIBLE);
			ToastUtil.hideLoading();
			return;
		}
		llExpand.setVisibility(LinearLayout.VISIBLE);
		double value = countpriceBean.getTotal_price();
		// Rounds to two decimals. 23.456 gives Math.round(2345.6) = 2346, shown as 23.46; 23.5
		// shows as "23.5" with no padding.
		value = Math.round(value * 100) / 100.0;
		String price = String.valueOf(value);
		tvPrice.setText(price);
		// With isopen 0 the no-service popup shows and the call button is greyed and not
		// clickable. Otherwise the service area for the pickup's adCode decides, in onQueryArea.
		if (countpriceBean.getIsopen() == 0) {
			ToastUtil.hideLoading();
			popClickCall.setVisibility(View.INVISIBLE);
			popNoService.setVisibility(View.VISIBLE);
			tvCallCar.setClickable(false);
			tvCallCar.setBackgroundResource(R.drawable.bg_black_c6_bottom_r8);
		} else {
			presenter.queryArea(startPoint.getAdCode());
		}
	}

	@Override
	public void onNearByCar(List<MapCarBean> beans) {
		// Clears the in-flight flag, draws the cars and queues the next poll after 3000 ms. On
		// failure, onErrorCode only clears the flag and queues nothing.
		isSearchCar = false;
		markerAdapter.showMap(beans);
		nearCarHandler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	public void onAssessService() {
		ToastUtil.hideLoading();
	}

	@Override
	public void onQueryArea(List<LatLng> coordinates, List<LatLng> centerDynamic) {
		ToastUtil.hideLoading();
		// Each reply replaces the drawn area, so only one area polygon stays on the map.
		if(currentArea != null)
		{
			currentArea.remove();
			currentArea = null;
		}
		PolygonOptions polygonOptions = new PolygonOptions();
		polygonOptions.addAll(coordinates).fillColor(getColorForResId(R.color.BLACK_C6_O1)).strokeWidth(0);
		currentArea = aMap.addPolygon(polygonOptions);

		if(currentElec != null)
		{
			currentElec.remove();
			currentElec =null;
		}

		// Without a destination, only the area is drawn.
		if(stopPoint == null)
		{
			Log.i(TAG,"stopPoint is null");
			return;
		}

		LatLng stopL=new LatLng(stopPoint.getLat(),stopPoint.getLon());
		LatLng startL=new LatLng(startPoint.getLat(),startPoint.getLon());
		// Calling is allowed only when the area has points and contains both pickup and
		// destination; otherwise the no-service popup shows and the button is disabled.
		if(coordinates.size() ==0 || !currentArea.contains(stopL) || !currentArea.contains(startL))
		{
			popClickCall.setVisibility(View.INVISIBLE);
			popNoService.setVisibility(View.VISIBLE);
			tvCallCar.setClickable(false);
			tvCallCar.setBackgroundResource(R.drawable.bg_black_c6_bottom_r8);
		}else
		{
			popClickCall.setVisibility(View.INVISIBLE);
			popNoService.setVisibility(View.INVISIBLE);
			tvCallCar.setClickable(true);
			tvCallCar.setBackgroundResource(R.drawable.bg_orange_bottom_r8);
			stopSpaceValidate();
		}

	}

	/**
	 * Shows the route markers, hides the centre pin and fits both points with 40dp padding, plus
	 * the bottom panel's height at the bottom so the panel does not cover the route. The camera
	 * listener stays detached, so panning does not change the pickup until clearFull, clearOrder
	 * or localStartQueryed attaches it again.
	 */
	protected void stopSpaceValidate() {
		popClickCall.setVisibility(View.INVISIBLE);
		popNoService.setVisibility(View.INVISIBLE);
		popLocalCarPos.setVisibility(View.INVISIBLE);
		LatLng starLatlng = new LatLng(startPoint.getLat(), startPoint.getLon());
		startMarket.setPosition(starLatlng);
		startMarket.setVisible(true);
		LatLng stoplatlng = new LatLng(stopPoint.getLat(), stopPoint.getLon());
		stopMarket.setPosition(stoplatlng);
		stopMarket.setVisible(true);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLngBounds bounds = builder.include(starLatlng).include(stoplatlng).build();
		int padding = ScreenUtils.getDimssionById(R.dimen.dim40dp);
		aMap.setOnCameraChangeListener(null);
		aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, padding, padding, padding, padding
				+ llBottom.getHeight()));
	}

	@Override
	public void onPayCancelOrder(int code, float stopPrice, float preferentialPrice, WechatPayBean wxBean, String zfbOrder) {
		// With code 1 the fee dialog closes; a known order then gets the fee message and the
		// rating dialog, and otherwise a new order is published from the current points and price.
		if (code == 1) {
			if (payDialog != null) {
				payDialog.dismiss();
				payDialog = null;
			}
			if (order != null) {
				ToastUtil.showMessage(String.format(getString(R.string.pay_out_rule), String.valueOf(order.getPrice())));
				showAssessDialog();
			} else {
				String start = String.format("%s,%s", startPoint.getLon(), startPoint.getLat());
				String end = String.format("%s,%s", stopPoint.getLon(), stopPoint.getLat());
				presenter.publishFast(start, end, 0, "", startPoint.getBuilding(), stopPoint.getBuilding(),
						(float) priceBean.getTotal_price(), priceBean.getAway());
			}
		} else {
			// Any other code opens the fee dialog with the order's price or, when there is no
			// order, preferentialPrice. payType 3 opens the wallet screen, 1 starts WeChat with
			// wxBean and 2 starts Alipay with zfbOrder.
			payDialog = new CastPayDialog();
			payDialog.setTitle("补偿费用");
			payDialog.setPrice(order != null ? order.getPrice() : preferentialPrice);
			payDialog.setLisener(new CastPayDialog.OnSelectLisener() {
				@Override
				public void onSelect(int payType) {
					if (payType == 3) {
						Intent intent = new Intent(activity, MoneyPakageActivity.class);
						startActivity(intent);
						return;
					}
					if (payType == 1) {
						WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
						// Records which activity class started the WeChat payment.
						App.payAcvity = activity.getClass();
						builder.setAppId(wxBean.getAppid())
								.setPartnerId(wxBean.getPartnerid())
								.setPrepayId(wxBean.getPrepayid())
								.setPackageValue("Sign=WXPay")
								.setNonceStr(wxBean.getNoncestr())
								.setTimeStamp(wxBean.getTimestamp())
								.setSign(wxBean.getSign())
								.build().toWXPayNotSign(activity);
					} else if (payType == 2) {
						//ZHIFUBAO
						AliPayUtils utils = new AliPayUtils(activity, new AliPayUtils.OnPayLisener() {
							@Override
							public void onPaySuccess() {
								payDialog.dismiss();
								payDialog = null;
								// After an Alipay success the fee dialog closes and the order's
								// payment is reported through payCanelOrder.
								presenter.payCanelOrder(order.getOrderunm());
							}

							@Override
							public void onPayFail() {

							}
						});
						utils.startPay(zfbOrder);
					}
				}

				@Override
				public void onCancel() {

				}
			});
			payDialog.show(getChildFragmentManager(), CastPayDialog.class.getSimpleName());
		}
	}

	public void onWechatCall(Intent values) {
		// paycode is read with -1 as the default. Success leads to paySuccess, failure to an error
		// toast, and any other value is ignored.
		if (values.getIntExtra("paycode", -1) == Field.PayCode_Success) {
			paySuccess();
		} else if (values.getIntExtra("paycode", -1) == Field.PayCode_Fail) {
			ToastUtil.showError(getString(R.string.pay_fail));
		}
	}

	/**
	 * Needs order with car and driver info, and the driver's level must parse as a float. Both
	 * choices clear order, so the next check starts fresh.
	 */
	public void showAssessDialog() {
		AssessDialog assessDialog = new AssessDialog();
		String carInfo = String.format("%s %s %s", order.getCarinfo().getNum(), order.getCarinfo().getBrand(),
				order.getCarinfo().getColor());
		assessDialog.setInfo(order.getDriverinfo().getHead(), order.getDriverinfo().getName(), carInfo, Float.parseFloat(order.getDriverinfo().getLevel()));
		assessDialog.setLisener(new AssessDialog.OnSelectLisener() {
			@Override
			public void onSelect(int count) {
				ToastUtil.showLoading(activity);
				presenter.assessService("", count, order.getOrderunm(), 1, 2);
				order = null;
			}

			@Override
			public void onCancel() {
				order = null;
			}
		});
		assessDialog.showDialog(activity);
	}

	public void dismissPayMentDialog() {
		if (payMentDialog != null) {
			payMentDialog.dismissAllowingStateLoss();
		}
		// The field is nulled even when no dialog exists, which stops onResume from confirming
		// payment again.
		payMentDialog = null;
	}

	/**
	 * For status-5 orders the rating dialog follows. Otherwise only a message is shown, built from
	 * payBean once a confirm-pay answer has set it.
	 */
	public void paySuccess() {
		dismissPayMentDialog();
		if (isPayMentOrder) {
			if (payBean != null) {
				ToastUtil.showMessage(String.format(getString(R.string.cost_car1), String.valueOf(payBean.getOrder_price())));
			}
			showAssessDialog();
		} else if (payBean != null) {
			ToastUtil.showMessage(String.format(getString(R.string.pay_out_rule), String.valueOf(payBean.getOrder_price())));
		}
	}

	@Override
	public void onConfirmPay(PayMentBean bean) {
		ToastUtil.hideLoading();
		this.payBean = bean;
		// A pay_success of "1", after trimming spaces, counts as already paid.
		boolean pay_success = bean.getPay_success() != null && bean.getPay_success().trim().equals("1");
		if (pay_success) {
			paySuccess();
			return;
		}
		String key = bean.getV_key();
		// With no v_key, a pay value of 1 counts as paid; otherwise the external payment starts at
		// once, WeChat unless isAliPay was set by an earlier dialog choice.
		if (key == null || key.trim().length() == 0) {
			if (bean.getPay() == 1) {
				paySuccess();
			} else {
				if (!isAliPay) {
					PayMentBean.WxBean wxBean = bean.getWx();
					App.payAcvity = activity.getClass();
					WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
					builder.setAppId(wxBean.getAppid())
							.setPartnerId(wxBean.getPartnerid())
							.setPrepayId(wxBean.getPrepayid())
							.setPackageValue("Sign=WXPay")
							.setNonceStr(wxBean.getNoncestr())
							.setTimeStamp(wxBean.getTimestamp())
							.setSign(wxBean.getSign())
							.build().toWXPayNotSign(activity);
				} else {
					AliPayUtils utils = new AliPayUtils(activity, new AliPayUtils.OnPayLisener() {
						@Override
						public void onPaySuccess() {
							paySuccess();
						}

						@Override
						public void onPayFail() {
						}
					});
					utils.startPay(bean.getAlipay());
				}

			}
			return;
		} else {
			// With a v_key, the payment-method dialog opens, but only if one is not already
			// showing.
			if (payMentDialog != null) {
				return;
			}
			payMentDialog = new PayMentDialog();
			payMentDialog.setPayMentBean(bean).
					setLisener(new PayMentDialog.OnSelectLisener() {
						@Override
						public void onSelect(int payType) {
							String location = LocationHelper.getInstance().getLocalStr();
							// Choice 0 uses one confirmpay overload; choices 1 and 2 set isAliPay
							// for the next reply and use the other overload.
							String paytool = isPayMentOrder ? "" : "1";
							if (payType == 0) {
								presenter.confirmpay(order.getOrderunm(), paytool, 1, bean.getAccount_money(), bean.getV_key(), location);
							} else {
								if (payType == 1) {
									isAliPay = false;
								} else if (payType == 2) {
									isAliPay = true;
								}
								presenter.confirmpay(order.getOrderunm(), paytool, "", 1, bean.getAccount_money(), bean.getV_key(), location);
							}
						}

						@Override
						public void onCancel() {
							// Clearing the field lets a later reply open the dialog again and
							// stops onResume from re-confirming.
							payMentDialog = null;
						}
					}).showDialog(activity);

		}
	}

	/**
	 * RetCode_NearbyCar only clears isSearchCar, so the next message 1 can send a new nearby-car
	 * request. RetCode_CountPrice requests the price again. Every other code hides loading and
	 * shows the message.
	 */
	@Override
	public void onErrorCode(int errorcode, String errorMsg) {
		if (errorcode == Field.RetCode_NearbyCar) {
			isSearchCar = false;
			return;
		} else if (errorcode == Field.RetCode_AssessService) {
			ToastUtil.hideLoading();
			ToastUtil.showMessage(errorMsg, getString(R.string.assess_fail));
			return;
		} else if (errorcode == Field.RetCode_CountPrice) {
			getCountPrice();
			return;
		} else if (errorcode == Field.RetCode_PublishFast) {
			ToastUtil.hideLoading();
			ToastUtil.showMessage(errorMsg, getString(R.string.re_publish_order));
			return;
		} else if (errorcode == Field.RetCode_QueryArea) {
			ToastUtil.hideLoading();
			ToastUtil.showMessage(errorMsg, getString(R.string.http_fail));
			return;
		} else if (errorcode == Field.RetCode_ConfirPay) {
			ToastUtil.hideLoading();
			ToastUtil.showError(errorMsg);
			return;
		}
		ToastUtil.hideLoading();
		ToastUtil.showError(errorMsg);

	}

	@Override
	public void onLogin() {
		// After login the order check runs, as in firstLoad.
		presenter.cheakFastOrder();
	}


	@Override
	public void onOutLogin() {
		// Errors from dismissing are swallowed. Car markers are cleared, and polling stops because
		// SearchCarHandler ignores messages while logged out.
		if (payDialog != null) {
			try {
				payDialog.dismiss();
			} catch (Exception e) {

			}
		}
		markerAdapter.clearAll();
	}

	/**
	 * Ignores msg.what, so every message runs the same check. It requests cars around the camera
	 * centre only when no request is in flight, and does nothing when logged out, hidden or
	 * detached. The message 12288 queued after a request reaches this same check and does nothing
	 * while that request is pending.
	 */
	class SearchCarHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (!App.isLogin() || isHidden() || isDetached()) {
				return;
			}
			if (!isSearchCar) {
				String carPos = GeoUtil.toCode(aMap.getCameraPosition().target);
				Log.i(SuduCarFrag.class.getSimpleName(), "请求附近车辆" + new Date());
				presenter.getNearbyCar(carPos);
				isSearchCar = true;
				nearCarHandler.sendEmptyMessage(12288);
			}
		}
	}

	@Override
	public void onLocalChange(AMapLocation amapLocation) {
		// Error code 0 is a good fix. The position is saved under default_local for the next
		// initMap, the person marker moves and, with both points set, setFull refreshes the price.
		// On error, loading is hidden and the error is logged.
		if (amapLocation.getErrorCode() == 0) {
			llExpand.setVisibility(LinearLayout.GONE);
			LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
			String localCode = GeoUtil.toCode(latLng);
			app.getPreferencesHelper().put("default_local", localCode);
			LatLonPoint latLngPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
			marker.setPosition(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
			if (startPoint != null && stopPoint != null) {
				setFull();
			}
		} else {
			ToastUtil.hideLoading();
			Log.e("AmapError", "location Error, ErrCode:"
					+ amapLocation.getErrorCode() + ", errInfo:"
					+ amapLocation.getErrorInfo());
		}
	}

	/**
	 * Left empty; this screen shows loading through ToastUtil instead.
	 */
	@Override
	public void showLoadingDialog(String msg) {
	}

	@Override
	public void dismissLoadingDialog() {
	}

}
