// Stand-in for FastScrollerView of Reddit's indicator-fast-scroll library
// (com.reddit.indicatorfastscroll), which is not served here: a column of the list's section
// indicators; touching one reports it to the callbacks and, with the default scroller, scrolls the
// list to the section's first item.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class FastScrollerView extends View {

    /**
     * Told which indicator the finger is on: its centre in this view and the first list position
     * of its section.
     */
    public interface ItemIndicatorSelectedCallback {
        void onItemIndicatorSelected(FastScrollItemIndicator indicator, int indicatorCenterY, int itemPosition);
    }

    private final List<ItemIndicatorSelectedCallback> itemIndicatorSelectedCallbacks = new ArrayList<>();
    private final List<FastScrollItemIndicator> indicators = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> adapter;
    private Function1<Integer, FastScrollItemIndicator> getItemIndicator;
    private boolean useDefaultScroller = true;
    private int selected = -1;
    /**
     * FastScrollerThumbView hides its bubble when the finger leaves.
     */
    Runnable onTouchEnded;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateIndicators();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateIndicators();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateIndicators();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateIndicators();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            updateIndicators();
        }
    };

    public FastScrollerView(Context context) {
        this(context, null);
    }

    public FastScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The text is always drawn 12 sp and gray, and no style attributes are read from attrs,
        // unlike the library, whose FastScrollerView takes the look of its indicators from
        // attributes such as its text appearance.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setColor(Color.GRAY);
    }

    /**
     * Shows one indicator per section of recyclerView's adapter: getItemIndicator gives the
     * indicator of a position, or null for none; a run of equal indicators is one section.
     */
    public void setupWithRecyclerView(RecyclerView recyclerView, Function1<Integer, FastScrollItemIndicator> getItemIndicator) {
        this.recyclerView = recyclerView;
        this.getItemIndicator = getItemIndicator;
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateIndicators();
    }

    public List<ItemIndicatorSelectedCallback> getItemIndicatorSelectedCallbacks() {
        return itemIndicatorSelectedCallbacks;
    }

    /**
     * Whether a touched indicator scrolls the list itself; off when a callback scrolls it.
     */
    public void setUseDefaultScroller(boolean useDefaultScroller) {
        this.useDefaultScroller = useDefaultScroller;
    }

    private void updateIndicators() {
        indicators.clear();
        positions.clear();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            FastScrollItemIndicator indicator = getItemIndicator.invoke(position);
            if (indicator != null && !indicators.contains(indicator)) {
                indicators.add(indicator);
                positions.add(position);
            }
        }
        selected = -1;
        requestLayout();
        invalidate();
    }

    private float lineHeight() {
        return textPaint.getTextSize() * 1.5f;
    }

    private float top() {
        return (getHeight() - indicators.size() * lineHeight()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (textPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (indicators.size() * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = top();
        float baseline = lineHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = 0; i < indicators.size(); i++) {
            FastScrollItemIndicator indicator = indicators.get(i);
            if (indicator instanceof FastScrollItemIndicator.Text) {
                canvas.drawText(((FastScrollItemIndicator.Text) indicator).getText(), getWidth() / 2f,
                        top + i * lineHeight() + baseline, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicators.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) Math.floor((event.getY() - top()) / lineHeight());
                index = Math.max(0, Math.min(indicators.size() - 1, index));
                if (index != selected) {
                    selected = index;
                    select(index);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                if (onTouchEnded != null) {
                    onTouchEnded.run();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        int position = positions.get(index);
        int centerY = (int) (top() + (index + 0.5f) * lineHeight());
        if (useDefaultScroller && recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
        for (ItemIndicatorSelectedCallback callback : new ArrayList<>(itemIndicatorSelectedCallbacks)) {
            callback.onItemIndicatorSelected(indicators.get(index), centerY, position);
        }
    }
}
