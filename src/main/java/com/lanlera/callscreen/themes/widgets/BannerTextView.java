package com.lanlera.callscreen.themes.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A warning line that can blink to draw the eye.
 */
public class BannerTextView extends AppCompatTextView {

    public BannerTextView(Context context) {
        super(context);
    }

    public BannerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fades between 30 % and full opacity, one blink per second, until the animation is cleared.
     */
    public void startBlink() {
        Animation blink = new AlphaAnimation(0.3f, 1.0f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }
}
