/*
 * A text overlay that attaches itself to an Activity's content frame when built and starts hidden.
 * show makes it visible and raises it over the frame's other views, hide collapses it so it takes
 * no space, and destory detaches it from whatever parent holds it.
 */
package com.cynelor.library.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 调试浮层: 盖在 Activity 内容顶部的一段文字 (setText 设置内容), 创建时隐藏。
 */
public class ChatView extends TextView {

    public ChatView(Activity activity) {
        super(activity);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x88000000);
        setTextSize(10);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        hide();
    }

    public void show() {
        setVisibility(VISIBLE);
        // Moves this view last among its parent's children, so it draws over views added to the
        // frame after it was built.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 从界面上移除
     */
    public void destory() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
