package anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Easing for views that appear: starts at full speed and slows to a stop (linear out, slow in).
 */
public class ShowInterpolator implements Interpolator {
    private final Interpolator curve = new PathInterpolator(0f, 0f, 0.2f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
