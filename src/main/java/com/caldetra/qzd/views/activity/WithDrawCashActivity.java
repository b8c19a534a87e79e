/*
 * Handles cash withdrawal. The balance to draw from is parsed from the JSON in the starting
 * intent, as user detail when extra data1 is 2 and as driver info otherwise. The first bank card
 * from the presenter is preselected, and another can be picked through BankCardListActivity. A
 * request is checked against the shown balance; on success the balance is fetched again from the
 * same source and redrawn through initViews.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.BankCardBean;
import com.caldetra.qzd.model.bean.DriverInfoBean;
import com.caldetra.qzd.model.bean.UserDetailBean;
import com.caldetra.qzd.presenter.contact.DrawCashContact;
import com.caldetra.qzd.presenter.presenter.DrawCashPresenter;
import com.caldetra.qzd.utils.TelNumMatch;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.utils.ValueFormat;
import com.caldetra.qzd.views.dialog.ChoseBankCardDialog;
import com.caldetra.qzd.views.dialog.CompleteTipDialog;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;
import com.cynelor.library.utils.ScreenUtils;

import java.util.List;

public class WithDrawCashActivity extends BaseActivity<DrawCashContact.presenter> implements DrawCashContact.view {
	
	EditText tvMount;
	TextView tvBlance;
	TextView tvSelect;
	TextView choseBankTag;

	// 提现来源类型，2 时按用户冻结余额提现，其余按司机余额提现
	int type = 1 ;
	/**
	 * Balance set in initViews; it is the upper limit for a withdrawal.
	 */
	float blanceValue = 0;

	BankCardBean selectCard;
	ChoseBankCardDialog dialog;

	/**
	 * The last card list from the presenter; only its first entry is read here.
	 */
	List<BankCardBean> bankCards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawcash);
		setHead(R.id.rl_head);
		
		tvBlance = (TextView) findViewById(R.id.tv_blance);
		
		tvMount = (EditText) findViewById(R.id.tv_cash_value);
		tvSelect = (TextView) findViewById(R.id.tv_chose_bankcard);
		choseBankTag = (TextView) findViewById(R.id.tv_chose_bankcard_tag);

		findViewById(R.id.iv_menu).setOnClickListener(this);
		findViewById(R.id.tv_drawcash).setOnClickListener(this);
		tvSelect.setOnClickListener(this);

		String strData = getIntent().getStringExtra("data");
		type = getIntent().getIntExtra("data1",1);
		initViews(strData);
		
		presenter.getBankCardInfo();
	}

	private void initViews(String data){
		// data must be JSON of the bean that type expects; the driver amount is a string parsed as
		// a double, so text that is not a number throws.
		if(type == 2 ){
			UserDetailBean userDetail = 
					JSON.parseObject(data, UserDetailBean.class);
			// 拼车
			blanceValue = userDetail.getFreeze_money();

		} else {
			DriverInfoBean driverInfo = 
					JSON.parseObject(data, DriverInfoBean.class);
			blanceValue = (float) Double.parseDouble(driverInfo.getMount());
		}
		String blanceInfo = String.format(getString(R.string.money_pakage_blance),
				ValueFormat.toRoundFix(blanceValue, 2));
		tvBlance.setText(blanceInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:
			finish();
			break;
		case R.id.tv_chose_bankcard:
			Intent intent = new Intent(this, BankCardListActivity.class);
			// The current card is passed along as JSON, and the pick comes back in
			// onActivityResult.
			intent.putExtra("data", JSONObject.toJSONString(selectCard));
			startActivityForResult(intent, 97);
			break;
		case R.id.tv_drawcash:
			String mountStr = tvMount.getText().toString();
			if(selectCard == null ){
				ToastUtil.showMessage( getString(R.string.no_chose_bankcard));
				break;
			}
			int mountValue = 0;
			boolean inputOk = false;
			try {
				// The amount must be a whole number of at least two characters and a multiple of
				// ten: 50 and 120 pass, while 5, 55 and 12.5 fail, the last one through the catch.
				if(mountStr.length() >= 2 ){
					mountValue = Integer.parseInt(mountStr);
					if(mountValue % 10 > 0 ){
						inputOk = false;
					} else {
						inputOk = true;
					}
				} else {
					inputOk = false;
				}
			} catch (Exception e) {
				inputOk = false;
			}
			
			// Zero, e.g. input 00, passes the multiple-of-ten test and is rejected here.
			if(inputOk == false || mountValue == 0 ) {
				ToastUtil.showMessage( getString(R.string.drawcash_err_tip));
				return;
			}
			
			// Negative input such as -10 passes the checks above and is stopped here, as is any
			// amount above the balance: with 85.5 available, 80 passes and 90 fails.
			if(mountValue <= 0 || mountValue > blanceValue ){
				
				ToastUtil.showMessage( ScreenUtils.getStringForSourceId(R.string.drawcash_err_tip1));
				break;
			}
			// Type 2 withdrawals are sent as draw type 3, and all others as 2.
			int drawType = type == 2 ? 3 : 2;
			presenter.drawCash(mountValue, selectCard.getNum(), drawType);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The card list returns its pick under result code 97 with the card as JSON in extra data;
		// with no intent the selection is cleared.
		if(resultCode == 97 ){
			if(data != null ){
				String cardJson = data.getStringExtra("data");
				selectCard = JSONObject.parseObject(cardJson, BankCardBean.class);
			} else {
				selectCard = null;
			}
			updateSelect();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Bringing the screen back reloads the cards, which resets the selection to the first
		// card.
		presenter.getBankCardInfo();
	}

	@Override
	public DrawCashContact.presenter initPresenter() {
		return new DrawCashPresenter(this);
	}

	@Override
	public void onDrawCash() {
		ToastUtil.showMessage( getString(R.string.drawcash_complete));
		// 提现完成
		new CompleteTipDialog().showDialog(this);
		
		// The balance is fetched from the same source initViews read, and its callback redraws it.
		if(type == 2 ){
			presenter.getDetail();
		} else {
			presenter.getDriverInfoCenter();
		}
	}

	@Override
	public void onErrorCode(int errcode, String errmsg) {

	}
	
	@Override
	public void onDriverInfoCenter(String detail) {

		initViews(detail);
	}

	@Override
	public void onGetDetail(UserDetailBean detail) {
		initViews(JSON.toJSONString(detail));
	}
	
	@Override
	public void onGetBankCardInfo(List<BankCardBean> bankCardList) {
		bankCards = bankCardList;
		// Every load selects the first card, replacing any earlier pick; an empty list clears the
		// selection.
		if(bankCards.size() > 0){
			selectCard = bankCards.get(0);
		} else {
			selectCard = null;
		}
		updateSelect();
	}
	
	private void updateSelect(){
		if(selectCard != null ){
			choseBankTag.setVisibility(View.VISIBLE);
			// The card is shown as its bank name followed by the last four digits in the last_num
			// text, inside parentheses.
			String lastNum = TelNumMatch.lastNum(selectCard.getNum(), 4);
			tvSelect.setText(selectCard.getBank() + "(" +
					String.format(
							getString(R.string.last_num)
							, lastNum)
					+ ")");
		} else{
			tvSelect.setText("");
			choseBankTag.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUnBindBankCardSuccess() {

	}
}
