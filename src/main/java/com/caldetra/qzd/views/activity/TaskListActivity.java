/*
 * Lists the user's trips and, for each tapped trip, routes to the screen or payment step that its
 * type and status call for. The presenter loads the list and answers each request through a view
 * callback, so most flows are a request made in onItemClick followed by a callback such as
 * onConfirmPay, onGetFreeRide or onFastDriverInfo. The fields selectItem, payOrderBean,
 * assessOrderNum and payTypePayMent carry the tapped order from the request to its callback. A
 * non-null payMentDialog marks a payment that is still pending. A payment can settle by wallet,
 * WeChat or Alipay, and a paid fast order leads on to the driver assessment dialog.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.App;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.FreeRideDetailBean;
import com.caldetra.qzd.model.bean.FreeRideOrderBean;
import com.caldetra.qzd.model.bean.OrderInfoBean;
import com.caldetra.qzd.model.bean.PayMentBean;
import com.caldetra.qzd.model.bean.TaskOrderBean;
import com.caldetra.qzd.model.bean.WechatPayBean;
import com.caldetra.qzd.presenter.contact.TaskListContact;
import com.caldetra.qzd.presenter.presenter.TaskListPresenter;
import com.caldetra.qzd.utils.AliPayUtils;
import com.caldetra.qzd.utils.Field;
import com.caldetra.qzd.utils.LocationHelper;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.WXPayUtils;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.adapter.TaskListAdapter;
import com.caldetra.qzd.views.dialog.AssessDialog;
import com.caldetra.qzd.views.dialog.CastPayDialog;
import com.caldetra.qzd.views.dialog.PayMentDialog;

import java.util.List;

/*
*行程列表界面
*
*/
public class TaskListActivity extends AbsLoginActivity<TaskListContact.presenter>
		implements TaskListContact.view, TaskListAdapter.ItemClickLisener<TaskOrderBean> {
	
	RecyclerView rvList;
	TaskListAdapter adapter;
	LinearLayout llNoData;

	/**
	 * The car-pool trip last tapped; it is set before getShareTravel so that onGetFreeRide and
	 * onShareTravelOrder can match against it, and it is cleared when a fast order is tapped.
	 */
	TaskOrderBean selectItem;
	CastPayDialog payDialog;
	PayMentDialog payMentDialog;
	/**
	 * Id of the car-pool order matched in onGetFreeRide, passed on by onShareTravelOrder; it stays
	 * -1 until a match is found.
	 */
	int travelId = -1;
	AssessDialog assessDialog = null;
	/**
	 * Order number sent with the assessment; it is set only for unpaid and paid-complete fast
	 * orders.
	 */
	String assessOrderNum = null;
	/**
	 * The fast order being paid or assessed; tapping any fast order sets it to null until a paying
	 * status sets it again.
	 */
	TaskOrderBean payOrderBean = null;
	/**
	 * true when paying the trip fare (checkMomery ""), false when paying a cancellation fee ("1");
	 * it also decides whether paySuccess leads to the assessment.
	 */
	boolean payTypePayMent = true;
	/**
	 * Set by the choice made in the payment dialog and read by onConfirmPay when a third-party
	 * payment is needed; it starts as Alipay.
	 */
	boolean isAliPay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);

		setHead(R.id.rl_head);
		findViewById(R.id.iv_menu).setOnClickListener(this);
		
		rvList = (RecyclerView) findViewById(R.id.rv_list);
		llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
		rvList.setLayoutManager(new LinearLayoutManager(this));
		adapter = new TaskListAdapter(this);
		adapter.setClickLisener(this);
		rvList.setAdapter(adapter);

		// A WeChat payment result can come back by starting this screen with NewIntentType set, in
		// which case the list is loaded again.
		if(getIntent() != null){
			String type = getIntent().getStringExtra("NewIntentType");
			if( "onNewIntent_WechatPay".equals(type) ){
				// 微信支付界面，返回支付结果
				if(payMentDialog != null ){
					payMentDialog.dismiss();
				}
				presenter.getAllOrderList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iv_menu ){
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取任务列表
		presenter.getAllOrderList();
		// Returning from any screen, including a payment app, reloads the list; if a payment
		// dialog is still held for an order, the payment is confirmed again with the same fare or
		// fee flag, and the reply arrives in onConfirmPay.
		if(payMentDialog != null && payOrderBean != null ){
			String addressStr = LocationHelper.getInstance().getLocalStr();
			if(payTypePayMent){
				presenter.confirmpay(payOrderBean.getOrderunm(), "", 
					addressStr);
			} else {
				presenter.confirmpay(payOrderBean.getOrderunm(),"1", addressStr);
			}
		}
	}
	
	@Override
	public TaskListPresenter initPresenter() {
		return new TaskListPresenter(this);
	}

	@Override
	public void onLogin() {
	}

	@Override
	public void onAssessService() {
		ToastUtil.showMessage(getString(R.string.assess_ok));
		presenter.getAllOrderList();
	}

	@Override
	public void onCheakFastOrder(OrderInfoBean orderInfo){
		// 检查快速约车订单状态
		if(orderInfo == null ){
			// 订单已结束
			presenter.getAllOrderList();
		} else {
			// 订单未结束，进入车辆状态界面
			Intent intent = new Intent(this, OrderActivity.class);
			// The live order goes to OrderActivity as a JSON string in extra data.
			intent.putExtra("data", JSONObject.toJSONString(orderInfo));
			startActivity(intent);
		}
	}

	@Override
	public void onAllOrderList(List<TaskOrderBean> beanList) {
		// 获取全部行程数据
		if(beanList.size() == 0 ) {
			// INVISIBLE rather than GONE keeps the no-data view's space in the layout.
			llNoData.setVisibility(View.VISIBLE);
		} else {
			llNoData.setVisibility(View.INVISIBLE);
		}

		// The adapter is cleared and refilled on every load, so repeated loads do not stack
		// duplicate rows.
		adapter.removeAll();
		adapter.addItems(beanList);
	}

	@Override
	public void onShareTravelOrder(FreeRideDetailBean orderDetail) {
		// Replies that arrive after a fast order was tapped find selectItem cleared and are
		// dropped.
		if(selectItem == null ) return;

		// 转入二级订单界面
		orderDetail.setTravelId(String.valueOf(travelId));
		// The detail carries travelId from the earlier match in onGetFreeRide, as a string.
		String strData = JSON.toJSONString(orderDetail);
		Intent intent = new Intent(this, DriverAgreeTravelActivity.class);
		intent.putExtra("data",strData);
		startActivity(intent);
	}

	@Override
	public void onGetFreeRide(List<FreeRideOrderBean> bean){
		if(selectItem == null ) return;

		// Scans the returned car-pool orders for the tapped order number, and the first match
		// decides the route and ends the method. Status "1" opens FreeRideOrderActivity with the
		// order and its id; any other status asks for shared-travel detail, answered in
		// onShareTravelOrder. With no match, including an empty list, the tapped item is shown as
		// finished.
		for( int i = 0 ; i < bean.size() ; i ++ ){
			FreeRideOrderBean order = bean.get(i);

			// One entry without an order number aborts the whole scan, even when a later entry
			// would match.
			if(order.getOrderunm() == null ){
				ToastUtil.showMessage("order number is null");
				return;
			}

			if(order.getOrderunm().equals(selectItem.getOrderunm())){
				// 与所选行程订单号相同
				travelId = order.getId();
				if(selectItem.getStatus().equals("1")){
					String strData = JSON.toJSONString(order);
					Intent intent = new Intent(this, FreeRideOrderActivity.class);
					intent.putExtra("data1", order.getId());
					intent.putExtra("data",strData);
					startActivity(intent);
				}else {
					presenter.getShareTravelOrder(order.getId());
				}
				return;
			}
		}

		// 转入拼车订单结束界面
		Intent intent = new Intent(this, OrderFinishActivity.class);
		intent.putExtra("data", JSONObject.toJSONString(selectItem));
		startActivity(intent);
	}

	@Override
	public void onFastDriverInfo(OrderInfoBean.DriverinfoBean driverInfo) {
		// 打开驾驶员评价界面
		ToastUtil.hideLoading();
		showAssessDialog( driverInfo );
	}

	@Override
	public void onPayCancelOrder(int driverFree, float fee, float driverFee,
			WechatPayBean wxBean, String zfbOrder) {
		// 显示费用计算对话框
		if(driverFree == 1){
			if(payOrderBean != null ){
				String price = String.format(getString(R.string.cost_car1), payOrderBean.getPrice());
				ToastUtil.showMessage(price);
				// 费用已确认，查询司机信息，并打开评价
				presenter.getFastDriverInfo(payOrderBean.getOrderunm());
			}
			return;
		}
		// Otherwise the fee dialog offers three choices: 3 opens the wallet screen, 1 starts
		// WeChat with the prepaid order in wxBean, and 2 runs Alipay with the zfbOrder string.
		payDialog = new CastPayDialog();
		payDialog.setTitle(getString(R.string.cancel_cost));
		payDialog.setPrice(fee);
		payDialog.setLisener(new CastPayDialog.OnSelectLisener(){
			@Override
			public void onSelect(int payType) {
				if(payType == 3 ){
					// 零钱支付
					Intent intent = 
							new Intent(TaskListActivity.this, MoneyPakageActivity.class);
					startActivity(intent);
				} else if ( payType == 1 ){
					// 微信支付
					App.payAcvity = TaskListActivity.this.getClass();
					WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder()
					.setAppId(wxBean.getAppid())
					.setPartnerId(wxBean.getPartnerid())
					.setPrepayId(wxBean.getPrepayid()) 
					.setPackageValue("Sign=WXPay")
					.setNonceStr(wxBean.getNoncestr())
					.setTimeStamp(wxBean.getTimestamp())
					.setSign(wxBean.getSign());
					builder.build().toWXPayNotSign(TaskListActivity.this);
				} else if ( payType == 2 ) {
					// 支付宝支付
					AliPayUtils.OnPayLisener lisener = new AliPayUtils.OnPayLisener() {
						@Override
						public void onPaySuccess() {
							// 删除费用界面
							clearPayDialog();
							// 更新未结束订单列表
							presenter.getAllOrderList();
						}
						
						@Override
						public void onPayFail() {
							// 失败，不进行任何操作
						}
					};
					new AliPayUtils( TaskListActivity.this,  lisener)
					.startPay(zfbOrder);
				}
			}
			
			@Override
			public void onCancel() {
				// 取消，不做任何操作
			}
		});
		payDialog.show(getSupportFragmentManager(), CastPayDialog.class.getSimpleName());
	}

	/**
	 * Dismisses and drops the fee dialog; a second call finds null and does nothing.
	 */
	private void clearPayDialog(){
		if(payDialog == null ) return;
		payDialog.dismiss();
		payDialog = null;
	}


	@Override
	public void onErrorCode(int errcode, String errmsg) {
		ToastUtil.hideLoading();
		ToastUtil.showError(errmsg);
	}

	@Override
	public void onFeedBackClick(TaskOrderBean order, long FeebackType) { // FeebackType 反馈类型
		// Builds the complaint page address from the order's complain url with orderType and
		// orderNo appended, e.g. url u, type 2 and order A1 give u?orderType=2&orderNo=A1.
		String url = String.format("%s?orderType=%s&orderNo=%s",
				order.getComplain().getUrl(), order.getComplain().getType(), order.getOrderunm());
		LoadWebActivity.startUrl(TaskListActivity.this, url);
		
	}

	@Override
	public void onItemClick(TaskOrderBean item, int positon) {
		// A missing or blank order number stops here, since every route below passes the number to
		// the presenter or to another screen.
		if(item.getOrderunm() == null || item.getOrderunm().trim().equals("")  ){
			ToastUtil.showMessage("order number is null");
			return;
		}


		// 拼车界面
		if( item.getOrder_type() != 1 ){
			selectItem = item;
			presenter.getShareTravel();
			return;
		}

		// Clearing these first makes a late car-pool reply a no-op and keeps an earlier order from
		// being paid or assessed.
		payOrderBean = null;
		selectItem = null;
		String addressStr = LocationHelper.getInstance().getLocalStr();

		// 快速约车界面
		int state = Integer.parseInt(item.getStatus());
		switch (state) {
		case Field.OrderFinish:
		case Field.OrderClientCancle:
		case Field.OrderDiverCancle:
		{// 已结束界面
			Intent intent = new Intent(TaskListActivity.this, OrderFinishActivity.class);
			intent.putExtra("data", JSONObject.toJSONString(item));
			startActivity(intent);
		}
			break;
		case Field.OrderRelase:
		case Field.OrderShuttle:
		case Field.OrderDiverArrive:
		case Field.OrderInCar:
		{// 打开订单界面		
			// cheakFastOrder takes no order number; its reply in onCheakFastOrder either opens the
			// live order or reloads the list.
			presenter.cheakFastOrder();
		}
			break;
		// For an unpaid fare the order is confirmed with checkMomery "" and marked as a fare
		// payment, so a success leads to the assessment.
		case Field.OrderNoPay:
		{
			ToastUtil.showLoading(this);
			payOrderBean = item;
			assessOrderNum = item.getOrderunm();
			payTypePayMent = true;
			presenter.confirmpay(item.getOrderunm(), "", addressStr);
		}
			break;
		// For a cancellation fee the order is confirmed with "1", and a success only reloads the
		// list; assessOrderNum keeps its earlier value.
		case Field.OrderCancleCost:
		{
			ToastUtil.showLoading(this);
			payOrderBean = item;
			payTypePayMent = false;
			presenter.confirmpay(item.getOrderunm(),"1", addressStr);
		}
			break;
		// For an order already paid, the driver lookup is answered in onFastDriverInfo, which
		// opens the assessment.
		case Field.OrderPayComplete:
		{	// 评价
			ToastUtil.showLoading(this);
			payOrderBean = item;
			assessOrderNum = item.getOrderunm();
			presenter.getFastDriverInfo(item.getOrderunm());
		}
			break;
		default:
			break;
		}
	}

	public void showAssessDialog( OrderInfoBean.DriverinfoBean driverInfo ){
		// Only one assessment dialog can be open; the field is cleared when the user rates or
		// cancels.
		if( assessDialog != null ) return;

		// 打开评价对话框
		assessDialog = new AssessDialog();
		// The car line joins brand, plate and colour with spaces, the phone is masked by
		// centerEncode, and the level string must parse as a float.
		String info = String.format("%s %s %s",
				driverInfo.getBrand(), 
				driverInfo.getCarunm(),
				driverInfo.getColor());
		assessDialog.setInfo(driverInfo.getHead(), 
				TelNumMatch.centerEncode(driverInfo.getPhone()), 
				info, 
				Float.parseFloat(driverInfo.getLevel()));
		assessDialog.setLisener(new AssessDialog.OnSelectLisener() {
			@Override
			public void onSelect(int score) {
				assessDialog = null;
				// Rating sends the score for assessOrderNum with service type 2 for fast orders
				// and 3 otherwise, so payOrderBean must still be set; onAssessService then toasts
				// and reloads.
				presenter.assessService("", score, 
					assessOrderNum, 1, 
					payOrderBean.getOrder_type() == 1? 2 : 3 );
			}

			@Override
			public void onCancel() {
				presenter.getAllOrderList();
				assessDialog = null;
			}
		});
		assessDialog.show(getSupportFragmentManager(), AssessDialog.class.getSimpleName());
	}

	public void dismissPayMentDialog(){
		if(payMentDialog != null ){
			// dismissAllowingStateLoss lets this run after the activity's state has been saved, as
			// when returning from a payment app; clearing the field also stops onResume from
			// confirming again.
			payMentDialog.dismissAllowingStateLoss();
		}
		payMentDialog = null;
	}

	public void paySuccess(){
		dismissPayMentDialog();
		// A fare payment shows the fare from payOrderBean and moves on to the driver lookup and
		// assessment; a fee payment only reloads the list.
		if(payTypePayMent){
			String price = String.format(getString(R.string.cost_car1), payOrderBean.getPrice());
			ToastUtil.showMessage(price);
			// 费用已确认，查询司机信息，并打开评价
			presenter.getFastDriverInfo(payOrderBean.getOrderunm());
		} else {
			presenter.getAllOrderList();
		}
	}

	@Override
	public void onConfirmPay(PayMentBean payMentBean) {
		ToastUtil.hideLoading();
		boolean paySuccess;
		String paySuccessValue = payMentBean.getPay_success();
		// pay_success counts as paid only when it is "1" after trimming; null or any other text
		// counts as unpaid.
		if(paySuccessValue != null && paySuccessValue.trim().equals("1")){
			paySuccess = true;
		} else {
			paySuccess = false;
		}

		if (paySuccess) {
			paySuccess();
		} else {
			// An empty v_key skips the payment dialog: pay 1 is treated as already paid, and
			// anything else starts Alipay or WeChat according to isAliPay.
			if(payMentBean.getV_key() == null 
				|| payMentBean.getV_key().trim().length() == 0 ){
				// 不支持零钱支付
				if(payMentBean.getPay() == 1 ){
					// 已支付，打开评价对话框
					paySuccess();
				} else {
					if( isAliPay ){
						// 支付宝支付
						new AliPayUtils(this, new AliPayUtils.OnPayLisener() {
							@Override
							public void onPaySuccess() {
								paySuccess();
							}

							@Override
							public void onPayFail() {
							}
						}).startPay(payMentBean.getAlipay());
					} else {
						// 微信支付
						PayMentBean.WxBean wxBean = payMentBean.getWx();
						App.payAcvity = getClass();
                        WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder()
                                .setAppId(wxBean.getAppid())
                                .setPartnerId(wxBean.getPartnerid())
                                .setPrepayId(wxBean.getPrepayid())
                                .setPackageValue("Sign=WXPay")
                                .setNonceStr(wxBean.getNoncestr())
                                .setTimeStamp(wxBean.getTimestamp())
                                .setSign(wxBean.getSign());
						builder.build().toWXPayNotSign(TaskListActivity.this);
					}
				}
			} else {
				// With a v_key the user picks the way to pay in PayMentDialog, unless one is
				// already open.
				showPayMentDialog(payMentBean);
			}
		}
	}

	private void showPayMentDialog(PayMentBean payMentBean ){
		if(payMentDialog != null ){
			return;
		}

		payMentDialog = new PayMentDialog();
		payMentDialog.setPayMentBean( payMentBean ).setLisener(new PayMentDialog.OnSelectLisener() {
			@Override
			public void onSelect(int choice) {
				String addressStr = LocationHelper.getInstance().getLocalStr();
				// Choice 0 confirms with the wallet balance and v_key; choices 1 and 2 first set
				// isAliPay for the next onConfirmPay reply, then confirm through the overload with
				// an extra empty argument.
				String checkMomery = payTypePayMent ? "" : "1";
				if(choice == 0 ){
					presenter.confirmpay(payOrderBean.getOrderunm(), checkMomery, 1,
							payMentBean.getAccount_money(),
							payMentBean.getV_key(),
							addressStr);
				} else {

					if(choice == 1){// 微信支付
						isAliPay = false;
					} else if(choice == 2 ){
						// 支付宝支付
						isAliPay = true;
					}
					presenter.confirmpay(payOrderBean.getOrderunm(), 
						checkMomery, "", 1,
						payMentBean.getAccount_money(),
						payMentBean.getV_key(),
						addressStr);
				}
			}

			@Override
			public void onCancel() {
				// Clearing the field lets a later payment open a new dialog. It also stops
				// onResume from confirming this order again.
				payMentDialog = null;
			}
		}).showDialog(this);
	}

	@Override
	public void onOutLogin() {
		// The screen closes when the base class reports a logout.
		finish();
	}
}
