// Stand-in for the seek bar of the range media seek bar library (not served here): a bar with one
// thumb between 0 and the max value. It reports the value (Float) on apply() and while the thumb
// is dragged, and the final value when the thumb is let go.
package com.lanlera.rangemediaseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import seekbar.FinalValueListener;
import seekbar.ValueChangeListener;

public class CrystalSeekbar extends View {
    private float maxValue = 100f;
    private float value = 0f;
    private float pendingValue = 0f;
    private ValueChangeListener changeListener;
    private FinalValueListener finalValueListener;
    private final float thumbRadius;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.rgb(255, 152, 0));
    }

    public CrystalSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalSeekbar setValue(float value) {
        pendingValue = value;
        return this;
    }

    /**
     * Puts the thumb at the value set and reports it.
     */
    public void apply() {
        value = clamp(pendingValue);
        invalidate();
        if (changeListener != null) {
            changeListener.onValueChanged(value);
        }
    }

    public void setOnSeekbarChangeListener(ValueChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekbarFinalValueListener(FinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, barPaint);
        float width = getWidth() - 2 * thumbRadius;
        float x = thumbRadius + (maxValue > 0 ? value / maxValue * width : 0f);
        canvas.drawCircle(x, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float width = getWidth() - 2 * thumbRadius;
        float touched = width > 0 ? clamp((event.getX() - thumbRadius) / width * maxValue) : 0f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                setValue(touched).apply();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setValue(touched).apply();
                if (finalValueListener != null) {
                    finalValueListener.onFinalValue(value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float clamp(float v) {
        return Math.max(0f, Math.min(maxValue, v));
    }
}
