/*
 * Shows a web page under a title bar, with an optional right-hand button that opens another
 * activity, and lets the page pay an order from the balance through a JavaScript object named
 * "android". startUrl packs url, title, right text and class into the intent, and onCreate reads
 * them back. A page call to confirmpay moves to the UI thread and goes to the presenter, whose
 * result arrives in onConfirmPay (toast and reload) or onErrorCode. The menu button walks back
 * through the page history before it closes the activity.
 */
package com.caldetra.qzd.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.PayMentBean;
import com.caldetra.qzd.presenter.contact.JsAndroidContact;
import com.caldetra.qzd.presenter.presenter.JsAndroidPresenter;
import com.caldetra.qzd.utils.ToastUtil;
import com.caldetra.qzd.views.activity.base.AbsLoginActivity;

/**
 * 内嵌网页: 标题栏 + WebView; 网页通过 JS 接口 "android" 发起余额支付
 */
public class LoadWebActivity extends AbsLoginActivity<JsAndroidContact.presenter> implements JsAndroidContact.view {
    WebView webView;
    /**
     * Activity started by the right-hand button; when it is null the button stays hidden and gets
     * no listener.
     */
    Class rightClass;

    public static void startUrl(Context context, String url) {
        // Empty title and no right-hand button.
        startUrl(context, url, "");
    }

    public static void startUrl(Context context, String url, String title) {
        startUrl(context, url, title, null, null);
    }

    public static void startUrl(Context context, String url, String title, String rightText, Class rightClass) {
        Intent intent = new Intent(context, LoadWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("right", rightText);
        // A Class is Serializable, so it can travel as an extra, and onCreate reads it back with
        // getSerializableExtra.
        intent.putExtra("rightClass", rightClass);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_web);
        setHead(R.id.rl_head);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        rightClass = (Class) intent.getSerializableExtra("rightClass");
        if (rightClass != null) {
            tvRight.setText(intent.getStringExtra("right"));
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(this);
        }
        findViewById(R.id.iv_menu).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Makes this activity's @JavascriptInterface methods callable from page script as
        // window.android; confirmpay is the one annotated here.
        webView.addJavascriptInterface(this, "android");
        webView.loadUrl(intent.getStringExtra("url"));
    }

    /**
     * 网页调用: 用余额支付订单
     */
    @JavascriptInterface
    public void confirmpay(final String orderno, final String coupon, final String payPassword) {
        // JavaScript interface calls arrive on a WebView background thread, so the presenter call
        // is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.confirmpay(orderno, coupon, payPassword);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, rightClass));
                break;
        }
    }

    @Override
    public void onConfirmPay(PayMentBean payMentBean) {
        ToastUtil.showMessage(getString(R.string.pay_success));
        webView.reload();
    }

    @Override
    public void onErrorCode(int code, String reason) {
        ToastUtil.hideLoading();
        ToastUtil.showError(reason);
    }

    @Override
    public JsAndroidContact.presenter initPresenter() {
        return new JsAndroidPresenter(this);
    }

    @Override
    public void onOutLogin() {
        // Signing out closes the page.
        finish();
    }

    @Override
    public void onLogin() {

    }
}
