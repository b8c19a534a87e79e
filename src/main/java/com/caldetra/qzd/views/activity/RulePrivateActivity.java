/*
 * Lists the policy and rule pages and opens the tapped one in LoadWebActivity, titled with the
 * tapped row's text. Each row maps to its own article path under one fixed base, and a language
 * check may add a suffix before the page opens.
 */
package com.caldetra.qzd.views.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;
import com.cynelor.library.mvpbase.BasePresenter;

public class RulePrivateActivity extends AbsLoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_private);
        setHead(R.id.rl_head);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.tv_self_info).setOnClickListener(this);
        findViewById(R.id.tv_user_rule).setOnClickListener(this);
        findViewById(R.id.tv_in_city_rule).setOnClickListener(this);
        findViewById(R.id.tv_user_regist_rule).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Stays null for the menu button and for any view not listed, which makes the method
        // return after the switch without opening a page.
        StringBuilder url = null;
        switch (v.getId()) {
            case R.id.iv_menu:
                finish();
                break;
            case R.id.tv_self_info:
                url = new StringBuilder("http://www.app-docs.example");
                url.append("/apps/article");
                url.append("/privacyPolicy");
                break;
            case R.id.tv_user_rule:
                url = new StringBuilder("http://www.app-docs.example");
                url.append("/apps/article");
                url.append("/service");
                break;
            case R.id.tv_in_city_rule:
                url = new StringBuilder("http://www.app-docs.example");
                url.append("/apps/article");
                url.append("/express");
                break;
            case R.id.tv_user_regist_rule:
                url = new StringBuilder("http://www.app-docs.example");
                url.append("/apps/article");
                url.append("/registration");
                break;
        }
        if (url == null)
            return;
        String title = "";
        // The title comes from the tapped view's own text and is empty if the view is not a
        // TextView.
        if (v instanceof TextView) {
            title = ((TextView) v).getText().toString();
        }
        //如果是藏文
        if (!app.isChLanguage()) {
            url.append("/Tibetan");
        }
        LoadWebActivity.startUrl(this, url.toString(), title);
    }

    @Override
    public void onOutLogin() {
        finish();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is supplied for this screen.
        return null;
    }
}
