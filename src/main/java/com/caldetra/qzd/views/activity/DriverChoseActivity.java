/*
 * Lets a user who is already a driver take the next step, based on the driver status read from the
 * user details. onCreate routes every button to onClick, then initViews reads the status once into
 * driverStatus. That value picks the visible layout and texts, steers the release button and is
 * sent to the authentication page. Releasing as an in-city driver (status 1), or the jump button,
 * opens a separately installed package found by scanning the installed-package list. Otherwise the
 * main activity is reopened with an extra asking for the cross-city order screen.
 */
package com.caldetra.qzd.views.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.utils.Contact;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.mvpbase.BasePresenter;

import java.util.List;

public class DriverChoseActivity extends AbsLoginActivity {
    TextView tvJump;
    View authDriver, bothDriver;
    TextView tvTip, tvAuthDriver, tvRelase, tvRelaseCrossOrder;
    /**
     * Copied from the user details in initViews. Cases 1, 2 and 3 change the layout there; any
     * other value leaves the layout as inflated.
     */
    int driverStatus;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_auth_driver:
                // The auth page gets the user id, phone and current driver status as query
                // parameters, and a non-Chinese language setting appends a lang parameter. For
                // example, user 7 with status 1 in Chinese gives ServerIP +
                // "/index?id=7&phone=...&driver=1".
                String url = Contact.ServerIP + "/index?" + "id=" + app.getUserDetail().getUserid() + "&phone="
                        + app.getUserDetail().getPhone() + "&driver=" + driverStatus
                        + (app.isChLanguage() ? "" : "&lang=tibete");
                LoadWebActivity.startUrl(this, url, getString(R.string.travel_driver_auth));
                break;
            case R.id.tv_relase:
                if (driverStatus == 1) {
                    // in-city drivers take orders in the separate fast-driver app
                    lancherFastDriver();
                } else {
                    // Every status other than 1, including 0 or unknown values, sends the same
                    // NewIntentType extra as the cross-order button below.
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("NewIntentType", "onNewIntent_Rev_CrossOrder");
                    startActivity(intent);

                }
                break;
            case R.id.tv_relase_cross_order:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("NewIntentType", "onNewIntent_Rev_CrossOrder");
                startActivity(intent);
                break;
            case R.id.tv_jump:
                lancherFastDriver();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_chose);
        setHead(R.id.rl_head);
        authDriver = findViewById(R.id.ll_signle_driver);
        bothDriver = findViewById(R.id.ll_both_driver);
        tvTip = findViewById(R.id.tv_tip);
        tvAuthDriver = findViewById(R.id.tv_auth_driver);
        tvRelase = findViewById(R.id.tv_relase);
        tvJump = findViewById(R.id.tv_jump);
        tvRelaseCrossOrder = findViewById(R.id.tv_relase_cross_order);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_auth_driver).setOnClickListener(this);
        findViewById(R.id.tv_relase).setOnClickListener(this);
        findViewById(R.id.tv_jump).setOnClickListener(this);
        findViewById(R.id.tv_relase_cross_order).setOnClickListener(this);
        initViews();
    }

    private void initViews() {
        // Read only here, from onCreate, so a status change made elsewhere shows only after the
        // screen is recreated.
        driverStatus = app.getUserDetail().getIsdriver();
        switch (driverStatus) {
            case 1:
                tvRelase.setText(R.string.arrive_rev_order);
                tvAuthDriver.setText(R.string.be_come_cross_city_driver);
                tvTip.setText(R.string.you_are_in_city_driver);
                bothDriver.setVisibility(View.GONE);
                authDriver.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvRelase.setText(R.string.release_cross_city_travel);
                tvAuthDriver.setText(R.string.be_come_in_city_driver);
                tvTip.setText(R.string.you_are_cross_city_driver);
                bothDriver.setVisibility(View.GONE);
                authDriver.setVisibility(View.VISIBLE);
                break;
            // Status 3 swaps in the combined layout; the release and auth texts keep their layout
            // defaults, since only cases 1 and 2 set them.
            case 3:
                authDriver.setVisibility(View.GONE);
                bothDriver.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }
    }

    private void lancherFastDriver() {
        // startActivity is called only when the package was found, so a missing app gives a toast
        // instead of a failed launch.
        boolean havaInstall = isAvilible(this, "com.du.qzd");
        if (havaInstall) {
            Intent intent = new Intent();
            ComponentName component = new ComponentName("com.du.qzd", "com.du.qzd.views.activity.LanucherActivity");
            intent.setComponent(component);
            startActivity(intent);
        } else {
            ToastUtil.showMessage(getString(R.string.no_install_fast_driver));

        }
    }

    private boolean isAvilible(Context context, String packageName) {
        PackageManager mPackageManager = context.getPackageManager();
        // Linear scan over every installed package with a case-insensitive name compare. It
        // returns true on the first match and false when the list is empty or has no match.
        List<PackageInfo> pInfo = mPackageManager.getInstalledPackages(0);
        for (int i = 0; i < pInfo.size(); i++) {
            String pn = pInfo.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is supplied, so this screen makes no presenter calls of its own.
        return null;
    }

    @Override
    public void onLogin() {

    }
}
