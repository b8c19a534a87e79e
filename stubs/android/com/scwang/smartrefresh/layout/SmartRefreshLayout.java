// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): pull-to-refresh / pull-up load-more around one content view.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Children: the content (the first child that is not a ClassicsHeader; further children are laid
 * over it) and an optional ClassicsHeader, laid out above the content and pulled into view.
 * Pulling the content down at its top past the threshold (64dp, or the header's height if larger)
 * refreshes; pulling up at its end loads more (only with an OnLoadmoreListener). Each stays on
 * until finishRefresh / finishLoadmore; autoRefresh / autoLoadmore do nothing while one runs.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean refreshing, loading;
    private View content;
    private ClassicsHeader header;
    /** Current pull: > 0 moves the content down, < 0 up. */
    private int offset;
    private float downY;
    private final int touchSlop;
    private final int minThreshold;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minThreshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    private int threshold() {
        return header == null ? minThreshold : Math.max(minThreshold, header.getMeasuredHeight());
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        content = null;
        header = null;
        int w = 0, h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader && header == null) {
                header = (ClassicsHeader) child;
                continue;
            }
            if (content == null)
                content = child;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            w = Math.max(w, child.getMeasuredWidth());
            h = Math.max(h, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        if (header != null)
            header.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header)
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (header != null)
            header.layout(0, offset - header.getMeasuredHeight(), r - l, offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || refreshing || loading)
            return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1))
                return true;
            if (dy < -touchSlop && loadmoreListener != null && !content.canScrollVertically(1))
                return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loading)
                    return true;
                // The pull is half the finger travel and has no upper limit. The library damps the
                // drag and bounds it.
                int pull = (int) ((ev.getY() - downY) / 2);
                if (pull > 0 && !enableRefresh || pull < 0 && loadmoreListener == null)
                    pull = 0;
                if (header != null && pull > 0)
                    header.onStateChanged(pull >= threshold() ? ClassicsHeader.RELEASE : ClassicsHeader.PULL_DOWN);
                // The offset jumps straight to the finger position through a relayout. This stub
                // never animates, while the library animates its pulls and spring-backs.
                setOffset(pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshing || loading)
                    return true;
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && offset >= threshold()) {
                    autoRefresh();
                } else if (up && offset <= -threshold()) {
                    autoLoadmore();
                } else {
                    setOffset(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing || loading || !enableRefresh)
            return false;
        refreshing = true;
        if (header != null)
            header.onStateChanged(ClassicsHeader.REFRESHING);
        // The content moves to the header's height at once here; the library animates it there.
        setOffset(header == null ? 0 : header.getMeasuredHeight());
        if (refreshListener != null)
            refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (refreshing || loading || loadmoreListener == null)
            return false;
        loading = true;
        setOffset(0);
        loadmoreListener.onLoadmore(this);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (!refreshing)
                    return;
                refreshing = false;
                if (header != null)
                    header.onStateChanged(ClassicsHeader.FINISH);
                setOffset(0);
            }
        };
        if (delayed > 0)
            postDelayed(finish, delayed);
        else
            finish.run();
        return this;
    }

    /**
     * Only clears the flag. This stub has no load-more footer, unlike the library, which shows one
     * while loading and resets it when loading finishes.
     */
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }
}
