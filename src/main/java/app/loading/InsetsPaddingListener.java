/*
 * Pads a view by its starting padding plus the left, right and bottom system window insets, and
 * gives the same insets to a fast scroller; the insets are returned unconsumed.
 */
package app.loading;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import me.zhanghai.android.fastscroll.FastScroller;

/**
 * Adds the system window insets to the view's original padding and forwards
 * them to the fast scroller.
 */
public class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    /**
     * Padding captured once at construction; each inset pass adds to these values, so repeated
     * passes never stack insets on top of earlier insets.
     */
    private final Rect paddingRect = new Rect();
    private final FastScroller insetsListener;

    /**
     * A null view leaves the base padding at zero.
     */
    public InsetsPaddingListener(View originalView, FastScroller fastScroller) {
        if (originalView != null) {
            this.paddingRect.set(originalView.getPaddingLeft(), originalView.getPaddingTop(),
                    originalView.getPaddingRight(), originalView.getPaddingBottom());
        }
        insetsListener = fastScroller;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {

        // add padding for system windows
        int leftPadding = paddingRect.left + windowInsets.getSystemWindowInsetLeft();
        int rightPadding = paddingRect.right + windowInsets.getSystemWindowInsetRight();
        int bottomPadding = paddingRect.bottom + windowInsets.getSystemWindowInsetBottom();
        // Top stays at the captured value; the top inset is not added.
        view.setPadding(leftPadding, paddingRect.top, rightPadding, bottomPadding);
        // pass insets to fast scroller
        if (insetsListener != null) {
            insetsListener.setPadding(windowInsets.getSystemWindowInsetLeft(), 0,
                    windowInsets.getSystemWindowInsetRight(),
                    windowInsets.getSystemWindowInsetBottom());
        }

        return windowInsets;
    }
}
