/*
 * Static helpers that turn theme attributes into ARGB colors and mix colors. Every attribute
 * lookup ends in toColor, which prefers a referenced color resource over the raw data. The lenient
 * paths (getColor, resolveColorOrNull, resolveViewColorOr) return a fallback or null when the
 * attribute is missing. resolveColorByName and resolveViewColor use the throwing
 * MaterialAttributes lookups instead.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeColors {

    /**
     * Scales the color's existing alpha instead of replacing it. Alpha 200 with 128 gives
     * 200*128/255 = 100, and an alpha of 255 leaves the color unchanged.
     */
    public static int withAlpha(int color, int alpha) {
        int a = (android.graphics.Color.alpha(color) * alpha) / 255;
        return ColorUtils.setAlphaComponent(color, a);
    }

    public static int getColor(Context context, int attr, int fallback) {
        Integer color = resolveColorOrNull(context, attr);
        return (color != null) ? color : fallback;
    }

    public static int resolveColorByName(Context context, int resourceId, String name) {
        TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(context, resourceId, name);
        return toColor(context, value);
    }

    public static int resolveViewColor(View view, int attr) {
        Context context = view.getContext();
        TypedValue value = MaterialAttributes.resolveTypedValueOrThrow(view, attr);
        return toColor(context, value);
    }

    public static Integer resolveColorOrNull(Context context, int attr) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value == null) return null;

        return toColor(context, value);
    }

    public static ColorStateList resolveColorStateList(Context context, int attr) {
        TypedValue tv = MaterialAttributes.resolve(context, attr);
        if (tv == null) return null;
        // A resource reference yields a full state list. Otherwise non-zero inline data becomes a
        // single-color list, so an inline 0 color resolves to null.
        if (tv.resourceId != 0) {
            return ContextCompat.getColorStateList(context, tv.resourceId);
        } else if (tv.data != 0) {
            return ColorStateList.valueOf(tv.data);
        } else {
            return null;
        }
    }

    public static int blendColors(int color1, int color2, float ratio) {
        // ratio scales the overlay's alpha before compositing. An opaque overlay at 0.5 gets
        // round(127.5) = 128, a ratio of 0 returns color1, and a ratio of 1 composites color2 at
        // its full alpha.
        int a = Math.round(Color.alpha(color2) * ratio);
        color2 = ColorUtils.setAlphaComponent(color2, a);
        return compositeOver(color1, color2);
    }

    public static int blendViewColors(View view, int attr1, int attr2, float ratio) {
        return blendColors(resolveViewColor(view, attr1), resolveViewColor(view, attr2), ratio);
    }

    private static int toColor(Context context, TypedValue value) {
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        } else {
            return value.data;
        }
    }

    public static int resolveViewColorOr(View view, int attr, int fallback) {
        Context context = view.getContext();
        return getColor(context, attr, fallback);
    }


    public static boolean isLight(int color) {
        // Only exactly TRANSPARENT is excluded. Other fully transparent colors are judged on their
        // RGB luminance, which ignores alpha.
        return color != Color.TRANSPARENT &&  
                ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int compositeOver(int baseColor, int overlayColor) {
        // ColorUtils takes the foreground first, so the arguments are swapped to draw the overlay
        // over the base.
        return ColorUtils.compositeColors(overlayColor, baseColor);
    }
}
