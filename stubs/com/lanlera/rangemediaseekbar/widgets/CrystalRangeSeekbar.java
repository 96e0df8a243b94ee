// Stand-in for the range seek bar of the range media seek bar library (not served here): a bar
// with two thumbs picking a range between 0 and the max value, its width kept within the range
// limits. It reports whole numbers (Long), on apply() and while a thumb is dragged, and the final
// range when the thumb is let go.
package com.lanlera.rangemediaseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import seekbar.RangeChangeListener;
import seekbar.RangeFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    private float minRange = 0f;
    private float maxRange = Float.MAX_VALUE;
    private float selectedMin = 0f;
    private float selectedMax = 100f;
    private int draggedThumb;
    private RangeChangeListener changeListener;
    private RangeFinalValueListener finalValueListener;
    private final float thumbRadius;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(Color.rgb(255, 152, 0));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /**
     * The narrowest and the widest range the thumbs may pick.
     */
    public CrystalRangeSeekbar setRangeLimits(float minRange, float maxRange) {
        this.minRange = minRange;
        this.maxRange = maxRange;
        return this;
    }

    /**
     * Puts the thumbs at the start values and reports the range.
     */
    public void apply() {
        selectedMin = clamp(minStartValue, 0f, maxValue);
        selectedMax = clamp(maxStartValue, selectedMin, maxValue);
        invalidate();
        if (changeListener != null) {
            changeListener.onRangeChanged(whole(selectedMin), whole(selectedMax));
        }
    }

    public void setOnRangeSeekbarChangeListener(RangeChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(RangeFinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, barPaint);
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius, thumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedThumb = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                draggedThumb = 0;
                if (finalValueListener != null) {
                    finalValueListener.onFinalRange(whole(selectedMin), whole(selectedMax));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float value) {
        if (draggedThumb == 1) {
            float lowest = Math.max(0f, selectedMax - maxRange);
            selectedMin = clamp(value, lowest, Math.max(lowest, selectedMax - minRange));
        } else if (draggedThumb == 2) {
            float highest = Math.min(maxValue, selectedMin + maxRange);
            selectedMax = clamp(value, Math.min(highest, selectedMin + minRange), highest);
        } else {
            return;
        }
        invalidate();
        if (changeListener != null) {
            changeListener.onRangeChanged(whole(selectedMin), whole(selectedMax));
        }
    }

    private float toX(float value) {
        float width = getWidth() - 2 * thumbRadius;
        return thumbRadius + (maxValue > 0 ? value / maxValue * width : 0f);
    }

    private float toValue(float x) {
        float width = getWidth() - 2 * thumbRadius;
        return width > 0 ? clamp((x - thumbRadius) / width, 0f, 1f) * maxValue : 0f;
    }

    private static Long whole(float value) {
        return Math.round((double) value);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
