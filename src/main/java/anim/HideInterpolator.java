package anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Easing for views that leave: speeds up and ends at full speed (fast out, linear in).
 */
public class HideInterpolator implements Interpolator {
    private final Interpolator curve = new PathInterpolator(0.4f, 0f, 1f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
