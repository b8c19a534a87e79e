// Stand-in for SmartRefreshLayout's ClassicsHeader (1.0.x): the text header shown above the content while pulling and refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The texts are read when the state changes, so new values (App sets them after a language change)
 * show from the next pull on. REFRESH_HEADER_LASTTIME is a SimpleDateFormat pattern.
 */
public class ClassicsHeader extends LinearLayout {
    public static String REFRESH_HEADER_PULLDOWN = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_LASTTIME = "上次更新 M-d HH:mm";

    /** States passed to {@link #onStateChanged(int)} by SmartRefreshLayout. */
    public static final int PULL_DOWN = 0, RELEASE = 1, REFRESHING = 2, FINISH = 3;

    private final TextView title;
    private final TextView lastTime;
    private Date lastUpdate;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.DKGRAY);
        lastTime = new TextView(context);
        lastTime.setTextSize(12);
        lastTime.setTextColor(Color.GRAY);
        lastTime.setVisibility(View.GONE);
        addView(title);
        addView(lastTime);
        onStateChanged(PULL_DOWN);
    }

    public void onStateChanged(int state) {
        String[] texts = {REFRESH_HEADER_PULLDOWN, REFRESH_HEADER_RELEASE, REFRESH_HEADER_REFRESHING, REFRESH_HEADER_FINISH};
        title.setText(texts[state]);
        if (state == FINISH)
            lastUpdate = new Date();
        if (lastUpdate != null) {
            try {
                lastTime.setText(new SimpleDateFormat(REFRESH_HEADER_LASTTIME, Locale.getDefault()).format(lastUpdate));
                lastTime.setVisibility(View.VISIBLE);
            } catch (IllegalArgumentException e) {
                lastTime.setVisibility(View.GONE);
            }
        }
    }
}
