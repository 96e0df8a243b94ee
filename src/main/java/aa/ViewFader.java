package aa;

import android.content.Context;
import android.view.View;

/**
 * Fades views in and out and pulses them, for the call screen and the dial pad.
 */
public class ViewFader {
    private final long duration;

    public ViewFader(Context context) {
        duration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void fadeIn(View view) {
        fadeIn(view, false);
    }

    /**
     * Shows the view and fades it in from transparent. With skipIfShown a view that is already
     * visible and opaque is left alone, so repeated calls don't restart the fade.
     */
    public void fadeIn(View view, boolean skipIfShown) {
        if (skipIfShown && view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    public void fadeOut(View view, boolean gone) {
        fadeOut(view, false, gone);
    }

    /**
     * Fades the view out, then hides it: GONE when gone, else INVISIBLE. With skipIfHidden a view
     * that is not visible is left alone.
     */
    public void fadeOut(final View view, boolean skipIfHidden, final boolean gone) {
        if (skipIfHidden && view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration)
                .withEndAction(() -> view.setVisibility(gone ? View.GONE : View.INVISIBLE))
                .start();
    }

    /**
     * Grows the view a little and back, to draw the eye to a change.
     */
    public void pulse(final View view) {
        view.animate().cancel();
        view.animate().scaleX(1.15f).scaleY(1.15f).setDuration(duration / 2)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(duration / 2).start())
                .start();
    }
}
