/*
 * Shows the logged-in user's nickname and name from the app's user detail, closes on the back
 * icon, and closes when the user logs out.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.mvpbase.BasePresenter;

public class DriverAuthActivity extends AbsLoginActivity {
    TextView tvName, tvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_auth);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvAccount = findViewById(R.id.tv_account);
        // The nickname fills tvName and the name fills tvAccount. Both need a non-null user
        // detail.
        tvName.setText(app.getUserDetail().getNick());
        tvAccount.setText(app.getUserDetail().getName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_menu) {
            finish();
        }
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is created, since this screen makes no requests.
        return null;
    }
}
