/*
 * Turns touches on one view into a vertical drag clamped inside its parent, reporting progress and
 * outcome through SwipeCallback. The first ACTION_DOWN records the view's rest position and the
 * parent's bounds; each ACTION_MOVE places the view at the finger's height and its original x and
 * measures the distance from the original y. A drag of swipeThreshold or more ends the gesture
 * with a terminal callback plus onSwipeThresholdReached, while lifting or cancelling before that
 * snaps the view back and reports onSwipeCancelled.
 */
package com.lanlera.callscreen.themes.callanimation;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private View parentView;
    private View swipeView;
    private SwipeCallback callback;

    private boolean isDragging;
    private float originalX;
    private float touchOffsetX;
    private float originalY;
    private float touchOffsetY;

    private int viewWidth;
    private int viewHeight;

    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    /**
     * Set once the rest position and bounds are captured; bindViews clears it so they are captured
     * again on the next touch.
     */
    private boolean isBounded = false;

    private float swipeThreshold;

    public SwipeTouchListener(final View swipeView, final SwipeCallback callback, float swipeThresh) {
        // Bounds come from the view's direct parent, which the cast requires to be a View.
        this(swipeView, (View) swipeView.getParent(), callback, swipeThresh);
    }

    public SwipeTouchListener(
            final View swipeView,
            final View parentView,
            final SwipeCallback callback,
            float swipeThresh) {
        bindViews(swipeView, parentView);
        setCallback(callback);
        this.swipeThreshold = swipeThresh;
    }

    public void setCallback(final SwipeCallback callback) {
        this.callback = callback;
    }

    public void bindViews(final View swipeView, final View parentView) {
        this.swipeView = swipeView;
        this.parentView = parentView;
        this.isDragging = false;
        this.isBounded = false;
    }

    public void prepare() {
        captureOriginal();
        computeBounds();
        isBounded = true;
    }

    /**
     * Runs only at the first touch, so the position then, including any translation the view had,
     * stays the rest point for every later drag until bindViews runs.
     */
    public void captureOriginal() {
        viewWidth = swipeView.getWidth();
        originalX = swipeView.getX();
        touchOffsetX = 0.0f;
        viewHeight = swipeView.getHeight();
        originalY = swipeView.getY();
        touchOffsetY = 0.0f;
    }

    public void computeBounds() {
        minX = 0.0f;
        maxX = minX + parentView.getWidth();
        minY = 0.0f;
        maxY = minY + parentView.getHeight();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While dragging every event is consumed; the candidate position is the raw finger
        // position plus the offset saved at ACTION_DOWN, clamped so the view stays inside the
        // parent.
        if (isDragging) {
            float[] draggingBounds = new float[]{0, 0, 0, 0};

            // Keep the dragged view inside the parent's bounds.
            draggingBounds[0] = event.getRawX() + touchOffsetX;
            if (draggingBounds[0] < minX) {
                draggingBounds[0] = minX;
            }
            // If the far edge passes the parent's edge, the view is pulled back by its own size;
            // e.g. parent height 1000, view height 100 and a computed top of 950 give a top of
            // 900.
            draggingBounds[2] = draggingBounds[0] + viewWidth;
            if (draggingBounds[2] > maxX) {
                draggingBounds[2] = maxX;
                draggingBounds[0] = maxX - viewWidth;
            }

            draggingBounds[1] = event.getRawY() + touchOffsetY;
            if (draggingBounds[1] < minY) {
                draggingBounds[1] = minY;
            }
            draggingBounds[3] = draggingBounds[1] + viewHeight;
            if (draggingBounds[3] > maxY) {
                draggingBounds[3] = maxY;
                draggingBounds[1] = maxY - viewHeight;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // The view is held at originalX, so only the clamped y matters. Callbacks run
                    // before the view moves; a threshold crossing clears isDragging, so later
                    // events of this gesture fall to the else branch and return false, and the
                    // view is not snapped back.
                    dispatchMove ( originalX, draggingBounds[1] );
                    swipeView.animate()
                            .x( originalX )
                            .y( draggingBounds[1] )
                            .setDuration( 0 )
                            .start();
                    break;
                // A drag that ends before the threshold reports cancellation and jumps back to the
                // rest position without animating.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        cancelSwipe();

                        swipeView.animate()
                                .x( originalX )
                                .y( originalY )
                                .setDuration( 0 )
                                .start();
                    }
                    break;
            }

            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isDragging = true;
                if (!isBounded) {
                    prepare();
                }
                // The offset keeps the grab point under the finger: e.g. view y 600 touched at raw
                // y 1400 gives -800, so a finger at raw y 1300 places the view at 500.
                touchOffsetX = v.getX() - event.getRawX();
                touchOffsetY = v.getY() - event.getRawY();
                if (callback != null) {
                    callback.onSwipeStart(swipeView);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * A positive originalY - y is an upward drag and goes to the right-named callbacks, a negative
     * one to the left-named ones; x maps to up and down the same way, but onTouch always passes
     * originalX, so that difference is zero. At threshold the terminal callback runs first, then
     * onSwipeThresholdReached, and the move callback still runs with the same distance: e.g.
     * threshold 200, originalY 600 and y 380 give 220, firing onSwipeCompleted,
     * onSwipeThresholdReached, then onSwipeRightMove(220).
     */
    private void dispatchMove(float x, float y) {
        if ((originalY - y) > 0) {
            if (Math.abs(originalY - y) >= swipeThreshold) {
                completeSwipe ();
                reachThreshold ();
            }
            moveRight(originalY - y);
        } else if ((originalY - y) < 0) {
            if (Math.abs(originalY - y) >= swipeThreshold) {
                releaseSwipe ();
                reachThreshold ();
            }
            moveLeft(originalY - y);
        }

        if ((originalX - x) > 0) {
            if (Math.abs(originalX - x) >= swipeThreshold) {
                commitUpSwipe ();
                reachThreshold ();
            }
            moveUp(originalX - x);
        } else if ((originalX - x) < 0) {
            if (Math.abs(originalX - x) >= swipeThreshold) {
                commitDownSwipe ();
                reachThreshold ();
            }
            moveDown(originalX - x);
        }
    }

    private void moveLeft(float diff) {
        if (callback != null) {
            callback.onSwipeLeftMove(swipeView, diff);
        }
    }

    private void moveUp(float diff) {
        if (callback != null) {
            callback.onSwipeUpMove(swipeView, diff);
        }
    }

    private void moveDown(float diff) {
        if (callback != null) {
            callback.onSwipeDownMove(swipeView, diff);
        }
    }

    private void moveRight(float diff) {
        if (callback != null) {
            callback.onSwipeRightMove(swipeView, diff);
        }
    }

    /**
     * Each helper from here down notifies and then ends the drag by clearing the offsets and
     * isDragging; reachThreshold repeats that reset after the terminal helper that preceded it.
     */
    private void reachThreshold() {
        if (callback != null) {
            callback.onSwipeThresholdReached(swipeView);
        }
        touchOffsetX = 0.0f;
        touchOffsetY = 0.0f;
        isDragging = false;
    }

    private void cancelSwipe() {
        if (callback != null) {
            callback.onSwipeCancelled(swipeView);
        }
        touchOffsetX = 0.0f;
        touchOffsetY = 0.0f;
        isDragging = false;
    }

    private void releaseSwipe() {
        if (callback != null) {
            callback.onSwipeReleased(swipeView);
        }
        touchOffsetX = 0.0f;
        touchOffsetY = 0.0f;
        isDragging = false;
    }

    private void commitUpSwipe() {
        if (callback != null) {
            callback.onSwipeUpCommitted(swipeView);
        }
        touchOffsetX = 0.0f;
        touchOffsetY = 0.0f;
        isDragging = false;
    }

    private void commitDownSwipe() {
        if (callback != null) {
            callback.onSwipeDownCommitted(swipeView);
        }
        touchOffsetX = 0.0f;
        touchOffsetY = 0.0f;
        isDragging = false;
    }

    private void completeSwipe() {
        if (callback != null) {
            callback.onSwipeCompleted(swipeView);
        }
        touchOffsetX = 0.0f;
        touchOffsetY = 0.0f;
        isDragging = false;
    }

    /**
     * As SwipeTouchListener calls them, the left and right moves carry vertical distance, positive
     * when upward, and the up and down moves carry horizontal distance.
     */
    public interface SwipeCallback {
        void onSwipeUpMove(final View swipeView, float diff);

        void onSwipeDownMove(final View swipeView, float diff);

        void onSwipeLeftMove(final View swipeView, float diff);

        void onSwipeRightMove(final View swipeView, float diff);

        void onSwipeUpCommitted(final View swipeView);

        void onSwipeDownCommitted(final View swipeView);

        void onSwipeCancelled(final View swipeView);

        void onSwipeReleased(final View swipeView);

        void onSwipeCompleted(final View swipeView);

        void onSwipeStart(final View swipeView);

        void onSwipeThresholdReached(final View swipeView);
    }
}
