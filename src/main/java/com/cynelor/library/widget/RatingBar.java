/*
 * Draws five stars in equal cells across the padded width and lets touches set how many are lit.
 * onMeasure asks for one 32dp square per star, onDraw fills each star below starStep with the lit
 * colour, and onTouchEvent maps the touch x to a whole count from 1 to 5, redrawing only when the
 * count changes.
 */
package com.cynelor.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分条: 点击或滑动选择 1-5 颗星, 默认 5 颗。
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    /**
     * Starts at 5, so every star shows lit until a touch; onTouchEvent only ever stores whole
     * numbers here.
     */
    private float starStep = STAR_COUNT;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 选中的星数
     */
    public float getStarStep() {
        return starStep;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // 0.45 of the smaller of cell width and height leaves a margin, so neighbouring stars and
        // the edges don't touch.
        float radius = Math.min(cell, height) * 0.45f;
        float cy = getPaddingTop() + height / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            star.reset();
            // 外顶点与内顶点交替, 从正上方开始
            for (int p = 0; p < 10; p++) {
                // Ten points at 36° steps. Subtracting π/2 puts point 0 straight above the centre,
                // because screen y grows downward.
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.4f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            // With starStep 3, stars 0, 1 and 2 are lit and stars 3 and 4 are grey.
            paint.setColor(i < starStep ? COLOR_ON : COLOR_OFF);
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        if (cell <= 0) {
            return false;
        }
        // ceil turns a position into a count. With 60px cells and no padding, x=61 gives
        // ceil(1.02)=2. x=0 or a touch left of the padding gives 0 or less, and a touch past the
        // right edge gives more than 5; the next line clamps both into 1..5.
        int step = (int) Math.ceil((event.getX() - getPaddingLeft()) / cell);
        step = Math.max(1, Math.min(STAR_COUNT, step));
        if (step != starStep) {
            starStep = step;
            invalidate();
        }
        // Returning true for every event, DOWN included, keeps the MOVE events coming, so dragging
        // across the stars updates the count.
        return true;
    }
}
