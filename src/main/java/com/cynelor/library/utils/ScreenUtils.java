/*
 * Static helpers for screen size, unit conversion, resource lookup and status-bar layout. All but
 * the methods that take a Context read the application context stored by initialize, so initialize
 * must run first. getStringForSourceId prefers the top activity from ActivityManager, and
 * fullScreen together with getStatusBarHeight supports BaseActivity.setHead.
 */
package com.cynelor.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕尺寸、单位换算和资源读取。先在 Application.onCreate 里 initialize 一次,
 * 之后不带 Context 的方法都用这个 Application Context。
 */
public class ScreenUtils {

    /**
     * This is null until initialize runs, so the methods without a Context throw
     * NullPointerException if called first.
     */
    private static Context context;

    public static void initialize(Context ctx) {
        // Only the application context is stored, so this static field keeps no activity alive.
        context = ctx.getApplicationContext();
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度 (px), 取不到时为 0
     */
    public static int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform has no such dimen, and the next line maps that
        // to 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static float DP2PX(float dp, Context context) {
        // For example, 16 dp at density 2.0 gives 32.0 px; the result is an unrounded float.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float PX2DP(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int px2sp(float px) {
        // Adding 0.5 before truncating rounds positive input to the nearest value: 44 px at
        // scaledDensity 3 is 14.67, plus 0.5 is 15.17, giving 15.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getDimssionById(int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getColorById(int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawableById(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * 优先用当前 Activity 的资源: 切换语言时更新的是 Activity 的 Resources
     */
    public static String getStringForSourceId(int id) {
        Activity current = ActivityManager.getAppInstance().currentActivity();
        // Only BaseActivity instances are on that stack; when none is alive, the application
        // context's resources are used.
        return (current != null ? current : context).getString(id);
    }

    /**
     * 内容延伸到状态栏下, 状态栏透明 (4.4 上为半透明); 调用方自己给标题栏留出 getStatusBarHeight()
     */
    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with FLAG_TRANSLUCENT_STATUS cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so these flags are changed around it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets content draw under the visible status bar, and LAYOUT_STABLE
            // keeps the insets steady when the system bars change.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
