/*
 * Builds an incoming call screen entirely in code: a decline button with an arrow above it in one
 * column and an answer button with an arrow above it in another, all placed by percentage
 * guidelines. Once the view has a size, onSizeChanged attaches a SwipeTouchListener to each button
 * and creates two looping idle animators that bob the buttons; the decline animator's repeats also
 * blink the answer-side arrow. The swipe callbacks pause those animators while a button is
 * dragged, resume them on cancel, and stop them when a drag reaches the threshold, reporting
 * answer or decline to the CallStatusListener. Detaching stops the animators and drops the
 * listener.
 */
package com.lanlera.callscreen.themes.callanimation;

import config.AppInfo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Guideline;

import com.lanlera.callscreen.themes.R;

public class IncomingCallAnimation extends ConstraintLayout {
    private ImageView topArrow;
    private ImageView declineButton;
    private ImageView bottomArrow;
    private ImageView answerButton;

    /**
     * Drag distance at which a swipe ends, set in onSizeChanged to a quarter of the view height;
     * it is also the divisor in computeAlpha.
     */
    private float swipeThreshold;
    private int viewWidth;
    private int viewHeight;
    /**
     * True from a swipe start until its cancel; the decline animator's repeat listener checks it
     * so the answer-side arrow is left alone during a drag.
     */
    private boolean isSwiping;

    /**
     * Cleared in onDetachedFromWindow; both swipe callbacks null-check it before reporting.
     */
    private CallStatusListener callStatusListener;

    /**
     * Recreated by createIdleAnimators on each size change and null before the first one, which is
     * why startAnimations and stopAnimations check both.
     */
    private ObjectAnimator answerAnimator;
    private ObjectAnimator declineAnimator;

    /**
     * Handles the decline button: SwipeTouchListener reports an upward drag of the button through
     * onSwipeRightMove and an upward drag of threshold length through onSwipeCompleted, so those
     * two carry the arrow movement and the decline.
     */
    private final SwipeTouchListener.SwipeCallback declineSwipeListener =
            new SwipeTouchListener.SwipeCallback() {
                @Override
                public void onSwipeStart(View swipeView) {
                    // Hiding the answer side and pausing the bobbing leaves only the dragged
                    // button moving; isSwiping also keeps the repeat listener from fading
                    // bottomArrow back in.
                    isSwiping = true;
                    answerButton.setVisibility(View.GONE);
                    bottomArrow.setAlpha(0.0f);
                    setAnimatorsPlaying(false);
                }

                @Override
                public void onSwipeCancelled(View swipeView) {
                    // bottomArrow is not restored here; with its alpha still 0, the next decline
                    // repeat takes the fade-in branch and brings it back.
                    isSwiping = false;
                    topArrow.setAlpha(0.0f);
                    answerButton.setVisibility(View.VISIBLE);
                    setAnimatorsPlaying(true);
                }

                @Override
                public void onSwipeUpMove(final View swipeView, float dy) {
                    // Not used.
                }

                @Override
                public void onSwipeDownMove(final View swipeView, float dy) {
                    // Not used.
                }

                @Override
                public void onSwipeRightMove(View swipeView, float dx) {
                    // dx is the upward drag in pixels, so the arrow rises with the finger from its
                    // laid-out top; e.g. top 600 and dx 50 put it at y 550, and with a 200 px
                    // threshold its alpha becomes 0.25.
                    topArrow.setY(topArrow.getTop() - dx);
                    topArrow.setAlpha(computeAlpha(dx));
                }

                @Override
                public void onSwipeLeftMove(View swipeView, float dx) {
                    // Not used.
                }

                @Override
                public void onSwipeUpCommitted(final View swipeView) {
                    // Not used.
                }

                @Override
                public void onSwipeDownCommitted(final View swipeView) {
                    // Not used.
                }

                @Override
                public void onSwipeReleased(final View swipeView) {
                    // Not used.
                }

                @Override
                public void onSwipeCompleted(final View swipeView) {
                    // Runs once the button has been dragged up by at least swipeThreshold;
                    // onSwipeThresholdReached follows from the same move event.
                    if (callStatusListener != null) {
                        callStatusListener.onCallDeclined();
                    }
                }

                @Override
                public void onSwipeThresholdReached(View swipeView) {
                    // Cancelling ends the bobbing until startAnimations runs again, as it does
                    // from onSizeChanged.
                    stopAnimations();
                }
            };

    private final SwipeTouchListener.SwipeCallback answerSwipeListener =
            new SwipeTouchListener.SwipeCallback() {
                @Override
                public void onSwipeStart(View swipeView) {
                    // Unlike the decline side, bottomArrow keeps its current alpha here; isSwiping
                    // stops the repeat listener from changing it mid-drag.
                    isSwiping = true;
                    declineButton.setVisibility(View.GONE);
                    setAnimatorsPlaying(false);
                }

                @Override
                public void onSwipeCancelled(View swipeView) {
                    isSwiping = false;
                    // Alpha 1 is the state the repeat listener treats as fully shown, so the next
                    // blink starts by hiding the arrow.
                    bottomArrow.setAlpha(1.0f);
                    declineButton.setVisibility(View.VISIBLE);
                    setAnimatorsPlaying(true);
                }

                @Override
                public void onSwipeUpMove(final View swipeView, float dy) {
                    // Not used.
                }

                @Override
                public void onSwipeDownMove(final View swipeView, float dy) {
                    // Not used.
                }

                @Override
                public void onSwipeRightMove(View swipeView, float dx) {
                    // Same upward-drag mapping as the decline side: the arrow is placed dx pixels
                    // above its laid-out top, overriding any idle translation, and fades in toward
                    // 1 as dx nears swipeThreshold.
                    bottomArrow.setY(bottomArrow.getTop() - dx);
                    bottomArrow.setAlpha(computeAlpha(dx));
                }

                @Override
                public void onSwipeLeftMove(View swipeView, float dx) {
                    // Not used.
                }

                @Override
                public void onSwipeUpCommitted(final View swipeView) {
                    // Not used.
                }

                @Override
                public void onSwipeDownCommitted(final View swipeView) {
                    // Not used.
                }

                @Override
                public void onSwipeReleased(final View swipeView) {
                    // Not used.
                }

                @Override
                public void onSwipeCompleted(final View swipeView) {
                    // Reached when the answer button is dragged up by swipeThreshold or more.
                    if (callStatusListener != null) {
                        callStatusListener.onCallAnswered();
                    }
                }

                @Override
                public void onSwipeThresholdReached(View swipeView) {
                    stopAnimations();
                }
            };

    public IncomingCallAnimation(Context context) {
        super(context);
        initLayout(null, 0, 0);
    }

    public IncomingCallAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs, 0, 0);
    }

    /**
     * Makes a guideline at a fraction of the parent's height (HORIZONTAL) or width (VERTICAL);
     * e.g. HORIZONTAL with 0.5 lies halfway down. The generated id is what ConstraintSet
     * connections refer to.
     */
    private Guideline createGuideline(Context context, int orientation, float percent) {
        Guideline guideline = new Guideline(context);
        guideline.setId(generateViewId());

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.orientation = orientation;
        guideline.setLayoutParams(layoutParams);
        guideline.setGuidelinePercent(percent);

        return guideline;
    }

    /**
     * Pauses or resumes both idle animators without resetting their progress; it is only reached
     * from swipe callbacks, whose touch listeners are installed by the same onSizeChanged call
     * that creates the animators, so both are non-null there.
     */
    private void setAnimatorsPlaying(boolean resume) {
        if (resume) {
            answerAnimator.resume();
            declineAnimator.resume();
        } else {
            answerAnimator.pause();
            declineAnimator.pause();
        }
    }

    /**
     * Maps drag distance linearly to an opacity up to swipeThreshold and clamps it at 1 beyond;
     * e.g. threshold 200 and dx -50 give 0.25. With a zero threshold any dx satisfies the first
     * test and returns 1, so the division never sees zero.
     */
    private float computeAlpha(float dx) {
        float absDx = Math.abs(dx), absThresh = swipeThreshold;
        if (absDx >= absThresh) {
            return 1.0f;
        }
        return (absDx * 100.0f / absThresh) / 100.0f;
    }

    /**
     * Runs from both constructors before any size is known, so it only builds and constrains
     * views; animators and touch listeners wait for onSizeChanged.
     */
    private void initLayout(AttributeSet attrs, int defStyle, int defStyleRes) {
        final TypedArray typedArray =
                getContext()
                        .getTheme()
                        .obtainStyledAttributes(attrs, R.styleable.IncomingCallAnimation, defStyle, defStyleRes);
        // Reads the boolean at index 1 of the IncomingCallAnimation styleable; with no such
        // attribute, or null attrs from the one-argument constructor, it stays false.
        boolean isRtl = typedArray.getBoolean(1, false);
        typedArray.recycle();
        // The set is cloned before any child exists and each view's connections are recorded after
        // that view is added, so every later applyTo reapplies all constraints recorded so far.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        // Each guideline is added as a child so constraints can reference its id; the image views
        // below are anchored to the 0.78, 0.835 and 0.935 rows and the 0.075/0.225 and 0.775/0.925
        // column pairs.
        Guideline topGuideline1 = createGuideline(getContext(), LayoutParams.HORIZONTAL, 0.78f);
        addView(topGuideline1);
        Guideline topGuideline2 = createGuideline(getContext(), LayoutParams.HORIZONTAL, 0.835f);
        addView(topGuideline2);

        Guideline verticalGuideline1 = createGuideline(getContext(), LayoutParams.HORIZONTAL, 0.5f);
        addView(verticalGuideline1);

        Guideline topAnswerGuideline1 = createGuideline(getContext(), LayoutParams.HORIZONTAL, 0.81f);
        addView(topAnswerGuideline1);
        Guideline topAnswerGuideline2 = createGuideline(getContext(), LayoutParams.HORIZONTAL, 0.96f);
        addView(topAnswerGuideline2);

        Guideline bottomDeclineGuideline1 = createGuideline(getContext(), LayoutParams.HORIZONTAL, 0.835f);
        addView(bottomDeclineGuideline1);
        Guideline bottomDeclineGuideline2 = createGuideline(getContext(), LayoutParams.HORIZONTAL, 0.935f);
        addView(bottomDeclineGuideline2);

        Guideline startHorizontalGuideline1 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.05f);
        addView(startHorizontalGuideline1);
        Guideline startHorizontalGuideline2 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.25f);
        addView(startHorizontalGuideline2);

        Guideline startDeclineGuideline1 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.075f);
        addView(startDeclineGuideline1);
        Guideline startDeclineGuideline2 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.225f);
        addView(startDeclineGuideline2);

        Guideline startVerticalGuideline1 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.4f);
        addView(startVerticalGuideline1);
        Guideline endVerticalGuideline1 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.6f);
        addView(endVerticalGuideline1);
        Guideline startVerticalGuideline2 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.425f);
        addView(startVerticalGuideline2);
        Guideline endVerticalGuideline2 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.575f);
        addView(endVerticalGuideline2);

        Guideline startEndHorizontalGuideline1 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.75f);
        addView(startEndHorizontalGuideline1);
        Guideline endHorizontalGuideline1 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.95f);
        addView(endHorizontalGuideline1);

        Guideline startEndAnswerGuideline1 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.775f);
        addView(startEndAnswerGuideline1);
        Guideline startEndAnswerGuideline2 = createGuideline(getContext(), LayoutParams.VERTICAL, 0.925f);
        addView(startEndAnswerGuideline2);

        // MATCH_CONSTRAINT on both sides plus the 1:1 ratio makes the arrow the largest square
        // that fits between the 0.78 and 0.835 rows and the 0.075 and 0.225 columns.
        ConstraintLayout.LayoutParams topArrowLayoutParams =
                new ConstraintLayout.LayoutParams(
                        LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        topArrow = new ImageView(getContext());
        topArrow.setLayoutParams(topArrowLayoutParams);
        topArrow.setId(generateViewId());
        topArrow.setImageResource(R.drawable.arrow_up_vector);
        addView(topArrow);
        constraintSet.connect(topArrow.getId(), ConstraintSet.TOP, topGuideline1.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(topArrow.getId(), ConstraintSet.BOTTOM, topGuideline2.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(topArrow.getId(), ConstraintSet.START, startDeclineGuideline1.getId(), ConstraintSet.END, 0);
        constraintSet.connect(topArrow.getId(), ConstraintSet.END, startDeclineGuideline2.getId(), ConstraintSet.START, 0);
        constraintSet.setDimensionRatio(topArrow.getId(), "1:1");
        constraintSet.applyTo(this);

        // The decline button shares the arrow's column and fills the next row, 0.835 to 0.935 of
        // the height, directly beneath it.
        ConstraintLayout.LayoutParams declineButtonLayoutParams =
                new ConstraintLayout.LayoutParams(
                        LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        declineButton = new ImageView(getContext());
        declineButton.setLayoutParams(declineButtonLayoutParams);
        declineButton.setId(generateViewId());
        declineButton.setImageResource(R.drawable.rotate_call_0_vector);
        declineButton.setBackgroundResource(R.drawable.decline_circle_shape);
        addView(declineButton);
        constraintSet.connect(declineButton.getId(), ConstraintSet.TOP, bottomDeclineGuideline1.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(declineButton.getId(), ConstraintSet.BOTTOM, bottomDeclineGuideline2.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(declineButton.getId(), ConstraintSet.START, startDeclineGuideline1.getId(), ConstraintSet.END, 0);
        constraintSet.connect(declineButton.getId(), ConstraintSet.END, startDeclineGuideline2.getId(), ConstraintSet.START, 0);
        constraintSet.setDimensionRatio(declineButton.getId(), "1:1");
        constraintSet.applyTo(this);

        // bottomArrow uses topArrow's row but the 0.775 to 0.925 column, above the answer button.
        ConstraintLayout.LayoutParams bottomArrowLayoutParams =
                new ConstraintLayout.LayoutParams(
                        LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        bottomArrow = new ImageView(getContext());
        bottomArrow.setLayoutParams(bottomArrowLayoutParams);
        bottomArrow.setId(generateViewId());
        bottomArrow.setImageResource(R.drawable.arrow_up_vector);
        addView(bottomArrow);
        constraintSet.connect(bottomArrow.getId(), ConstraintSet.TOP, topGuideline1.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(bottomArrow.getId(), ConstraintSet.BOTTOM, topGuideline2.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(bottomArrow.getId(), ConstraintSet.START, startEndAnswerGuideline1.getId(), ConstraintSet.END, 0);
        constraintSet.connect(bottomArrow.getId(), ConstraintSet.END, startEndAnswerGuideline2.getId(), ConstraintSet.START, 0);
        constraintSet.setDimensionRatio(bottomArrow.getId(), "1:1");
        constraintSet.applyTo(this);

        // Same row as the decline button, in the answer-side column.
        ConstraintLayout.LayoutParams answerButtonLayoutParams =
                new ConstraintLayout.LayoutParams(
                        LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        answerButton = new ImageView(getContext());
        answerButton.setLayoutParams(answerButtonLayoutParams);
        answerButton.setId(generateViewId());
        answerButton.setImageResource(R.drawable.rotate_call_225_vector);
        answerButton.setBackgroundResource(R.drawable.answer_circle_shape);
        addView(answerButton);
        constraintSet.connect(answerButton.getId(), ConstraintSet.TOP, bottomDeclineGuideline1.getId(), ConstraintSet.BOTTOM, 0);
        constraintSet.connect(answerButton.getId(), ConstraintSet.BOTTOM, bottomDeclineGuideline2.getId(), ConstraintSet.TOP, 0);
        constraintSet.connect(answerButton.getId(), ConstraintSet.START, startEndAnswerGuideline1.getId(), ConstraintSet.END, 0);
        constraintSet.connect(answerButton.getId(), ConstraintSet.END, startEndAnswerGuideline2.getId(), ConstraintSet.START, 0);
        constraintSet.setDimensionRatio(answerButton.getId(), "1:1");
        constraintSet.applyTo(this);

        // At rest only the answer-side arrow shows; the decline-side arrow appears only while the
        // decline button is dragged.
        topArrow.setAlpha(0.0f);
        bottomArrow.setAlpha(1.0f);

        // The styleable flag opts in to direction handling; when it is set the direction follows
        // AppInfo.isRtl for this context, otherwise the inherited direction is kept.
        if (isRtl) {
            if (AppInfo.isRtl(this.getContext())) {
                this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            } else {
                this.setLayoutDirection(LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Rebuilt on each size change because every distance is an integer fraction of viewHeight;
     * e.g. height 800 gives an arrow offset of 53, answer travel 80 and decline travel 13 (80 / 6,
     * truncated).
     */
    private void createIdleAnimators() {
        int arrowOffset = viewHeight / 15;
        int answerTranslationSize = viewHeight / 10;
        int declineTranslationSize = answerTranslationSize  / 6;
        // Each holder goes from rest up by its travel and back to rest, so a cycle ends where it
        // started.
        PropertyValuesHolder answerPropertyValuesHolder =
                PropertyValuesHolder.ofFloat("translationY", 0.0f, -answerTranslationSize, 0);
        PropertyValuesHolder declinePropertyValuesHolder =
                PropertyValuesHolder.ofFloat("translationY", 0.0f, -declineTranslationSize, 0);

        // Answer bob: 2 s per cycle, looping forever and reversing on each repeat; the
        // anticipate-overshoot interpolator carries it slightly past both ends of its travel.
        answerAnimator =
                ObjectAnimator.ofPropertyValuesHolder(answerButton, answerPropertyValuesHolder);
        answerAnimator.setStartDelay(0);
        answerAnimator.setDuration(2000);
        answerAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        answerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        answerAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // Decline bob is quicker, 1 s per cycle after a 200 ms delay, and restarts rather than
        // reverses; its repeats also time the answer-side arrow blink.
        declineAnimator =
                ObjectAnimator.ofPropertyValuesHolder(declineButton, declinePropertyValuesHolder);
        declineAnimator.setStartDelay(200);
        declineAnimator.setDuration(1000);
        declineAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        declineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        declineAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Nothing...
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Nothing...
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // Nothing...
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        // A drag in progress owns bottomArrow, so the blink skips this repeat.
                        if (isSwiping) {
                            return;
                        }

                        // Toggles the arrow once per decline repeat: a fully opaque arrow is
                        // hidden and set to translationY arrowOffset at once, otherwise it fades
                        // in over 500 ms while moving to -arrowOffset. Both values are absolute,
                        // so each fade-in slides it up by twice the offset, e.g. 106 px for an
                        // offset of 53.
                        if (bottomArrow.getAlpha() == 1.0f) {
                            // ViewPropertyAnimator starts these on its own at the next frame, so
                            // no start() call is needed.
                            bottomArrow
                                    .animate()
                                    .translationY(arrowOffset)
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .alpha(0)
                                    .setDuration(0);
                        } else {
                            bottomArrow
                                    .animate()
                                    .translationY(-arrowOffset)
                                    .setInterpolator(new AccelerateDecelerateInterpolator())
                                    .alpha(1)
                                    .setDuration(500);
                        }
                    }
                });
    }

    /**
     * Cancelling first makes a running pair restart from the beginning, including the decline
     * delay; before the first onSizeChanged there are no animators and nothing happens.
     */
    public void startAnimations() {
        stopAnimations();
        if (answerAnimator != null && declineAnimator != null) {
            answerAnimator.start();
            declineAnimator.start();
        }
    }

    /**
     * cancel leaves each button at whatever translation it had reached.
     */
    public void stopAnimations() {
        if (answerAnimator != null && declineAnimator != null) {
            answerAnimator.cancel();
            declineAnimator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here ends the infinite loops once the view leaves the window, and clearing the
        // listener means no result is reported after detach; a reattached view needs
        // setOnCallStatusListener again.
        stopAnimations();
        callStatusListener = null;
    }

    /**
     * Everything that depends on size is rebuilt here: the threshold, the buttons' touch listeners
     * and the idle animators.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // E.g. a height of 800 gives a 200 px threshold.
        swipeThreshold = h / 4.0f;
        // New listeners start with no drag state or cached positions, so the next touch records
        // the buttons' positions under the new size.
        declineButton.setOnTouchListener(
                new SwipeTouchListener(declineButton, declineSwipeListener, swipeThreshold));
        answerButton.setOnTouchListener(
                new SwipeTouchListener(answerButton, answerSwipeListener, swipeThreshold));
        // Must run before createIdleAnimators overwrites the fields, or the old infinite animators
        // would keep running with nothing left to stop them.
        stopAnimations();
        createIdleAnimators();
        startAnimations();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the layout is not clickable it takes every touch for itself, so the buttons' swipe
        // listeners get nothing; swipes work only while it is clickable.
        return !isClickable();
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null silences results.
     */
    public void setOnCallStatusListener(CallStatusListener callStatusListener) {
        this.callStatusListener = callStatusListener;
    }
}
