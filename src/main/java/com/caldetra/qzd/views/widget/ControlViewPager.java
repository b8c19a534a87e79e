package com.caldetra.qzd.views.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ControlViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public ControlViewPager(Context context) {
        super(context);
    }

    public ControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // While scrolling is off, the children are said to scroll, so the pager never takes a drag.
        return !isCanScroll || super.canScroll(v, checkV, dx, x, y);
    }

    private boolean scrollble = true;

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While scrollble is false this view handles no touch events; otherwise ViewPager's own
        // handling applies.
        if (!scrollble) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


}
