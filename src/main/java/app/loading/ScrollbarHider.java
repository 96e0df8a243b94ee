/*
 * Builds a fast scroller for a RecyclerView with drawable thumb and track, and an animation helper
 * that fades and slides the scrollbar out and back in without any popup. The built scroller is
 * then registered, through InsetsPaddingListener, as receiver of the list's window insets; detach
 * removes that listener again.
 */
package app.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import anim.HideInterpolator;
import anim.ShowInterpolator;

import com.lanlera.callscreen.themes.R;
import com.dralevo.log.NbbLog;

import java.util.Objects;

import me.zhanghai.android.fastscroll.FastScroller;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

/**
 * Builds a fast scroller with custom thumb and track drawables and a slide-out hide animation. Each
 * scroller keeps its own visibility flag.
 */
public class ScrollbarHider {
    /**
     * Shared by every helper created by attach.
     */
    private static final Interpolator showInterpolator = new ShowInterpolator();
    private static final Interpolator hideInterpolator = new HideInterpolator();

    public static FastScroller attach(Context context, final RecyclerView recyclerView, int offset) {
        FastScrollerBuilder builder = new FastScrollerBuilder(recyclerView);
        final Drawable thumb = Objects.requireNonNull(AppCompatResources.getDrawable(context, R.drawable.thumb_drawable));
        builder.setThumbDrawable(thumb);
        Drawable bar = Objects.requireNonNull(AppCompatResources.getDrawable(context, R.drawable.line_drawable));
        builder.setTrackDrawable(bar);
        builder.setAnimationHelper(new FastScroller.AnimationHelper() {
            // Starts true because the scrollbar is shown at first; the guards in hide and show
            // skip a call that would repeat the current state, so a running animation is not
            // restarted.
            private boolean visible = true;

            @Override
            public void showPopup(View v) {
            }

            @Override
            public boolean isScrollbarAutoHideEnabled() {
                // A negative offset turns auto-hide off; zero or more is used as the hide delay,
                // e.g. 1500 gives auto-hide after 1500 ms, while -1 disables it and reports a
                // delay of 0.
                return offset >= 0;
            }

            @Override
            public void hidePopup(View v) {
            }

            @Override
            public int getScrollbarAutoHideDelayMillis() {
                return Math.max(offset, 0);
            }

            @Override
            public void hideScrollbar(View thumbView, View barView) {
                NbbLog.i("hideScrollbar");
                if (!visible) {
                    return;
                }
                visible = false;
                boolean isRtl = recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                int maxWidth = Math.max(thumbView.getWidth(), barView.getWidth());
                // The slide happens only when the thumb is flush with the list's edge, and goes by
                // the wider of thumb and track: a thumb whose right equals a 1080 px list width,
                // with an 8 px thumb and a 12 px track, moves 12 px right; otherwise both just
                // fade in place.
                float animatedX = 0;
                if (isRtl) {
                    if (thumbView.getLeft() == 0) {
                        animatedX = -maxWidth;
                    }
                } else {
                    if (thumbView.getRight() == recyclerView.getWidth()) {
                        animatedX = maxWidth;
                    }
                }

                thumbView.animate().alpha(0f).translationX(animatedX).setDuration(200L)
                        .setInterpolator(hideInterpolator).start();
                barView.animate().alpha(0f).translationX(animatedX).setDuration(200L)
                        .setInterpolator(hideInterpolator).start();
            }

            @Override
            public void showScrollbar(View thumbView, View barView) {
                NbbLog.i("showScrollbar");
                if (visible) {
                    return;
                }
                visible = true;
                // Translation goes back to 0 so a slid-out scrollbar returns to its laid-out
                // position.
                thumbView.animate().alpha(1f).translationX(0).setDuration(150L)
                        .setInterpolator(showInterpolator).start();
                barView.animate().alpha(1f).translationX(0).setDuration(150L)
                        .setInterpolator(showInterpolator).start();
            }
        });
        FastScroller fastScroller = builder.build();
        // pad the list by the system window insets and pass them to the fast scroller
        recyclerView.setOnApplyWindowInsetsListener(new InsetsPaddingListener(recyclerView, fastScroller));
        return fastScroller;
    }

    public static void detach(RecyclerView recyclerView) {
        recyclerView.setOnApplyWindowInsetsListener(null);
    }
}
