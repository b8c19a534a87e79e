/*
 * Shows the account settings screen: it pads the header below the status bar, shows the signed-in
 * user's phone number, and sends each tapped row to its own screen. Logging out goes through a
 * confirmation dialog that calls app.exit, returns result code 256 to the caller and closes the
 * screen. The phone number is read from app's user detail on create and again on each new intent,
 * so a screen brought back to the front shows the stored number as it is then.
 */
package com.caldetra.qzd.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.caldetra.qzd.views.dialog.SimpleSureDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.cynelor.library.mvpbase.BasePresenter;
import com.cynelor.library.utils.ScreenUtils;

public class SettingActivity extends AbsLoginActivity {
	
	TextView tvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// The layout is drawn full screen, so the header's top padding is replaced by the status
		// bar height to keep its content below the bar, while its other paddings are kept.
		ScreenUtils.fullScreen(this);

		View view = findViewById(R.id.rl_head );
		view.setPadding(view.getPaddingLeft(), ScreenUtils.getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());

		// Every row shares one listener, this activity, and onClick tells them apart by view id.
		findViewById(R.id.tv_about).setOnClickListener(this);
		findViewById(R.id.iv_menu).setOnClickListener(this);
		findViewById(R.id.tv_outlogin).setOnClickListener(this);
		findViewById(R.id.tv_destory).setOnClickListener(this);
		findViewById(R.id.tv_rule_private).setOnClickListener(this);
		findViewById(R.id.tv_modify_phone).setOnClickListener(this);
		findViewById(R.id.tv_modify_password).setOnClickListener(this);
		
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		setPhoneNumber();

	}

	@Override
	public BasePresenter initPresenter() {
		// No presenter is created; nothing on this screen calls one.
		return null;
	}

	@Override
	public void onLogin() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_menu:
				finish();
				break;
			case R.id.tv_modify_phone:
				startActivity(new Intent(this, ModifyPhoneNextActivity.class));
				break;
			case R.id.tv_destory:
				startActivity(new Intent(this, DestoryAccountActivity.class));
				break;
			case R.id.tv_modify_password:
				startActivity(new Intent(this, ModifyPassWordActivity.class));
				break;
			case R.id.tv_about:
				LoadWebActivity.startUrl(this, "http://www.app-site.example/about", getString(R.string.about_qzd));
				break;
			case R.id.tv_rule_private:
				startActivity(new Intent(this, RulePrivateActivity.class));
				break;
			case R.id.tv_outlogin:
				new SimpleSureDialog()
					.setTitle(getString(R.string.ask_out_login))
					.setSureText(getString(R.string.sure))
					.setLisener(new BaseDialogFragment.ChoseLisener() {
						@Override
						public void onSelectOk() {
							// 登出
							app.exit();
							// The intent that started this screen is reused as the result, with
							// extra data set to 1; app.exit runs before the result is set and the
							// screen closes.
							Intent intent = getIntent();
							intent.putExtra("data", 1);
							setResult(256,intent);
							finish();
						}

						@Override
						public void onSelectCanel() {

						}
					})
					.showDialog(this);
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setPhoneNumber();
	}

	public void setPhoneNumber(){
		String phone = app.getUserDetail().getPhone();
		// The phone is shown as stored, with no masking, and getUserDetail must return a bean
		// here.
		tvPhone.setText(phone);
	}


	@Override
	public void onOutLogin() {
		// The screen closes when the base class reports a logout.
		finish();
	}
}
