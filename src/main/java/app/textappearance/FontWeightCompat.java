/*
 * Builds a typeface whose weight follows the system font-weight adjustment on devices that provide
 * one. It returns null whenever no change is needed, so callers keep their own typeface.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

public class FontWeightCompat {
    /** Adjust and returns a weight-adjusted {@link Typeface}, or null if not done. */
    public static Typeface createWeightAdjustedTypeface(
            Configuration configuration, Typeface typeface) {
        // Configuration.fontWeightAdjustment exists only from API 31, so older devices always get
        // null.
        if (Build.VERSION.SDK_INT < 31) {
            return null;
        }
        int fontWeightAdjustment = configuration.fontWeightAdjustment;
        // Integer.MAX_VALUE marks the adjustment as undefined and 0 means no change; both return
        // null, as a null typeface does.
        if (fontWeightAdjustment == Integer.MAX_VALUE
                || fontWeightAdjustment == 0
                || typeface == null) {
            return null;
        }
        // Keep the adjusted weight within the valid range 1..1000.
        int adjustedWeight =
                androidx.core.math.MathUtils.clamp(
                        typeface.getWeight() + configuration.fontWeightAdjustment, 1, 1000);
        // Example: a weight of 400 with an adjustment of 300 gives 700. A weight of 900 with the
        // same adjustment gives 1200, which is clamped to 1000. The italic flag is kept from the
        // source typeface.
        return Typeface.create(typeface, adjustedWeight, typeface.isItalic());
    }

    public static Typeface adjustTypefaceWeight(Context context, Typeface typeface) {
        Configuration configuration = context.getResources().getConfiguration();
        // Uses the configuration of the context's current resources.
        return createWeightAdjustedTypeface(configuration,typeface);

    }
}
