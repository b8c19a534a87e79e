/*
 * Shows app-wide toasts, blocking prompt dialogs and a single shared loading dialog, all through
 * static state. initilized must run before any other call: it stores the Context used to build
 * every toast and creates the Handler that reveals the loading dialog. showLoading adds a hidden
 * LoadingDialog and posts a delayed message 1. If hideLoading does not remove that message in
 * time, the handler makes the dialog visible, so short requests never show a spinner. Server error
 * codes are turned into text through HttpBean.getCodeString before display.
 */
package com.caldetra.qzd.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldetra.qzd.R;
import com.caldetra.qzd.model.bean.HttpBean;
import com.caldetra.qzd.views.dialog.TextAskDialog;
import com.caldetra.qzd.views.dialog.base.BaseDialogFragment;
import com.caldetra.qzd.views.fragment.LoadingDialog;
import com.cynelor.library.mvpbase.baseImpl.BaseActivity;
import com.cynelor.library.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class ToastUtil {

    /**
     * Held weakly so the shared loader does not keep a finished activity alive; hideLoading sets
     * it back to null.
     */
    static WeakReference<AppCompatActivity> loadContext;
    /**
     * Only one loading dialog exists at a time; showLoading returns early while this one is not
     * hidden.
     */
    static LoadingDialog loading;
    static String loadMsg;
    static Context context;
    static Handler handler;

    public static void initilized(Context context) {
        ToastUtil.context = context;
        // The no-argument Handler binds to the Looper of the thread calling initilized, and the
        // delayed reveal runs on that thread.
        ToastUtil.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Skips the reveal once the activity has been collected or no dialog is pending.
                if (loadContext.get() == null || loading == null)
                    return;
                loading.setVisible(true);
            }
        };
    }

    public static void showRechargeSuccess() {
        showCompleteResult(ScreenUtils.getStringForSourceId(R.string.good_recharge_success), R.mipmap.success);
    }

    public static void showRechargeFailt() {
        showCompleteResult(ScreenUtils.getStringForSourceId(R.string.good_recharge_failt), R.mipmap.failure);
    }

    /**
     * Full-screen toast (Gravity.FILL) with the result icon drawn above the text.
     */
    private static void showCompleteResult(String text, int resId) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        //设置 toast 属性
        View toastView = View.inflate(context, R.layout.dialog_complete_result, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.setMargins(0, 0, 0, 0);
        toastView.setLayoutParams(params);
        TextView tvContent = (TextView) toastView.findViewById(R.id.tv_content);
        tvContent.setText(text);
        Drawable drawable = ScreenUtils.getDrawableById(resId);
        // setCompoundDrawables needs explicit bounds; here they are the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvContent.setCompoundDrawables(null, drawable, null, null);
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Prefers the text mapped from a numeric code. If the code is not a number, or maps to null or
     * empty, the given msg is shown; e.g. "abc" throws NumberFormatException, which is swallowed,
     * so msg is shown.
     */
    public static void showMessage(String code, String msg) {
        try {
            String errMsg = HttpBean.getCodeString(Integer.parseInt(code));
            if (errMsg != null && !errMsg.equals(""))
                msg = errMsg;
        } catch (Exception e) {
        }
        showMessage(msg);
    }

    public static void showMessage(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        //设置 toast 属性
        TextView toastView = (TextView) View.inflate(context, R.layout.toast_tip, null);
        toastView.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Single-button, non-cancelable prompt; lisener may be null, as the two-argument overload
     * passes.
     */
    public static void showTip(BaseActivity activity, String msg, BaseDialogFragment.ChoseLisener lisener) {
        TextAskDialog dialog = new TextAskDialog();
        dialog.setMessageGravity(Gravity.CENTER)
                .setMessage(msg).setLisener(lisener)
                .setSureColor(ScreenUtils.getColorById(R.color.ORANGE))
                .showTitleImg(false)
                .showCancel(false).setCancelable(false);
        dialog.showDialog(activity);
    }

    public static void showTip(BaseActivity activity, String msg) {
        showTip(activity, msg, null);
    }

    /**
     * Unlike showMessage(code, msg), the mapped text replaces code even when it is null; a
     * non-numeric code is shown as it is.
     */
    public static void showError(String code) {
        String msg = code;
        try {
            msg = HttpBean.getCodeString(Integer.parseInt(code));
        } catch (Exception e) {
        }
        showMessage(msg);
    }

    public static void showLoading(AppCompatActivity activity) {
        showLoading(activity, null);
    }

    public static void showLoading(AppCompatActivity activity, String msg) {
        showLoading(activity, msg, Contact.LoadingInterval);
    }

    /**
     * interval is the delay in milliseconds before the dialog becomes visible; the shorter
     * overloads pass Contact.LoadingInterval.
     */
    public static void showLoading(AppCompatActivity activity, String msg, int interval) {
        if (loading != null && !loading.isHidden())
            return;
        loadContext = new WeakReference<>(activity);
        loading = new LoadingDialog();
        if (msg != null)
            loading.setMessage(msg);
        if (loadContext.get() != null)
            loading.show(loadContext.get().getSupportFragmentManager(), LoadingDialog.TAG);
        // The dialog is attached to the fragment manager but stays invisible until message 1 fires
        // after interval.
        loading.setVisible(false);
        handler.sendEmptyMessageDelayed(1, interval);
    }

    public static void hideLoading() {
        // Removing message 1 first stops a pending reveal from showing a dialog that is being
        // dismissed.
        handler.removeMessages(1);
        loadMsg = null;
        loadContext = null;
        if (loading == null)
            return;
        // dismiss is only called on a dialog that is attached to a fragment manager.
        if (loading.getFragmentManager() != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
