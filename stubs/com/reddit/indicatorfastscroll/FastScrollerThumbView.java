// Stand-in for FastScrollerThumbView of Reddit's indicator-fast-scroll library
// (com.reddit.indicatorfastscroll), which is not served here: a bubble beside the FastScrollerView
// that shows the indicator under the finger while it touches the scroller.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class FastScrollerThumbView extends AppCompatTextView {

    public FastScrollerThumbView(Context context) {
        this(context, null);
    }

    public FastScrollerThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollerThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setVisibility(INVISIBLE);
    }

    /**
     * Follows fastScrollerView: shows the touched indicator at its height, hides on release.
     */
    public void setupWithFastScroller(FastScrollerView fastScrollerView) {
        fastScrollerView.getItemIndicatorSelectedCallbacks().add((indicator, indicatorCenterY, itemPosition) -> {
            if (indicator instanceof FastScrollItemIndicator.Text) {
                setText(((FastScrollItemIndicator.Text) indicator).getText());
            }
            setTranslationY(fastScrollerView.getTop() + indicatorCenterY - getTop() - getHeight() / 2f);
            setVisibility(VISIBLE);
        });
        fastScrollerView.onTouchEnded = () -> setVisibility(INVISIBLE);
    }
}
