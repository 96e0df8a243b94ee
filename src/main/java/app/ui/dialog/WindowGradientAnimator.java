/*
 * Builds a four-frame gradient animation from one seed colour and sets it as a window background.
 * createGradient derives three shades by shifting HSL lightness and arranges them in four
 * gradients of different orientation. apply installs the result and starts the cross-fading
 * animation only when the activity is visible.
 */
package app.ui.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;

import androidx.core.graphics.ColorUtils;

public class WindowGradientAnimator {
    private final int frameDuration = 2000;

    private AnimationDrawable createGradient(int seedColor, boolean isLightTheme) {
        int color1, color2, color3;

        // Light themes mix two darker shades with one slightly lighter; dark themes use three
        // darker ones.
        if (isLightTheme) {
            color1 = darken(seedColor, 0.15f);
            color2 = lighten(seedColor, 0.05f);
            color3 = darken(seedColor, 0.2f);
        } else {
            color1 = darken(seedColor, 0.2f);
            color2 = darken(seedColor, 0.15f);
            color3 = darken(seedColor, 0.3f);
        }

        int[] colors1 = {color2, color1, color3};
        GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors1);

        int[] colors2 = {color3, color2, color1};
        GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors2);

        int[] colors3 = {color2, color3, color1};
        GradientDrawable gradient3 = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors3);

        int[] colors4 = {color3, color2, color1};
        GradientDrawable gradient4 = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors4);

        AnimationDrawable animDrawable = new AnimationDrawable();
        // Each frame lasts 2000 ms, and startAnimation sets equal enter and exit fades so frames
        // cross-fade; AnimationDrawable is not one-shot by default, so the sequence repeats.
        animDrawable.addFrame(gradient4, frameDuration);
        animDrawable.addFrame(gradient2, frameDuration);
        animDrawable.addFrame(gradient3, frameDuration);
        animDrawable.addFrame(gradient1, frameDuration);
        return animDrawable;
    }

    private int darken(int color, float amount) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        // Lightness is clamped to [0, 1]. For example, 0.5 darkened by 0.2 gives 0.3, while 0.1
        // darkened by 0.15 clamps to 0.
        hsl[2] = Math.max(0, Math.min(hsl[2] - amount, 1));
        return ColorUtils.HSLToColor(hsl);
    }

    private void startAnimation(AnimationDrawable animDrawable) {
        animDrawable.setEnterFadeDuration(frameDuration);
        animDrawable.setExitFadeDuration(frameDuration);
        animDrawable.start();
    }

    private int lighten(int color, Float amount) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        hsl[2] = Math.max(0, Math.min(hsl[2] + amount, 1));
        return ColorUtils.HSLToColor(hsl);
    }

    private void applyBackground(Window window, boolean isAnimating, AnimationDrawable animDrawable) {
        window.setBackgroundDrawable(animDrawable);

        if (isAnimating) {
            // Starting is posted to the decor view's queue so it runs on the UI thread after the
            // background is set; when not animating, the drawable is set but never started.
            window.getDecorView().post(() -> startAnimation(animDrawable));
        }
    }

    public void apply(Window window, boolean isActivityVisible, int primaryColor, boolean isLightTheme) {
        applyBackground(window, isActivityVisible, createGradient(primaryColor, isLightTheme));
    }
}
