/*
 * Static helpers that read colors, dimensions, drawables and text appearances from styled
 * attribute arrays. Each resource reader tries a non-zero resource id through AppCompatResources
 * or a nested style first, then falls back to the array's own getter. Further helpers derive a
 * text size from a style, choose between two attribute indices and check the configured font scale
 * against fixed thresholds.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.R;

public class TextAppearanceResources{
    public static ColorStateList readColorStateList(Context context, TypedArray array,
                                             int index) {
        // A non-zero resource id goes to AppCompatResources first. Only a null result, an unset
        // attribute or a zero id falls through to the array's own getter. The compat and drawable
        // readers below follow the same order.
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * Same lookup order as readColorStateList, for a TintTypedArray.
     */
    public static ColorStateList readColorStateListCompat(Context context,
                                                          TintTypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return array.getColorStateList(index);
    }

    /**
     * When the attribute holds a theme attribute reference rather than a value, the reference is
     * resolved against the context's theme. A reference the theme does not define yields
     * defValueNew.
     */
    public static int readDimensionPixelSize(Context context, TypedArray array, int index,
                               int defValueNew) {
        TypedValue value = new TypedValue();
        if (array.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            int dimensionPixelSize = a.getDimensionPixelSize(0, defValueNew);
            a.recycle();
            return dimensionPixelSize;
        }
        return array.getDimensionPixelSize(index, defValueNew);
    }

    /**
     * Same order as the color readers: AppCompatResources first for a non-zero id, then the
     * array's getDrawable.
     */
    public static Drawable readDrawable(Context context, TypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = AppCompatResources
                        .getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return array.getDrawable(index);
    }

    /**
     * Returns null when the attribute is unset or is not a resource reference; otherwise it builds
     * a TextAppearance from the referenced style.
     */
    public static TextAppearance readTextAppearance(Context context, TypedArray array,
                                                    int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }

    /**
     * Reads android:textSize from a text appearance style and returns pixels. A zero id or an
     * unset size returns defaultValue.
     */
    public static int readDimensionFromStyle(Context context, int id, int defaultValue) {
        if (id == 0) {
            return defaultValue;
        }
        TypedArray array = context.obtainStyledAttributes(id, R.styleable.TextAppearance);
        TypedValue valueOut = new TypedValue();
        boolean hasValue = array.getValue(R.styleable.TextAppearance_android_textSize, valueOut);
        array.recycle();

        if (!hasValue) {
            return defaultValue;
        }
        // SP values are multiplied by density alone, so the font scale is ignored. For example,
        // 14sp at density 2.0 gives 28 px at any font scale. Other units go through the standard
        // display-metrics conversion.
        if (getComplexUnitType(valueOut) == TypedValue.COMPLEX_UNIT_SP) {
            return Math.round(TypedValue.complexToFloat(valueOut.data) * context.getResources().getDisplayMetrics().density);
        } else {
            return TypedValue.complexToDimensionPixelSize(valueOut.data, context.getResources().getDisplayMetrics());
        }
    }

    private static int getComplexUnitType(TypedValue value) {
        return value.getComplexUnit();
    }


    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * Returns index when the array has a value there, else defaultIndex. TextAppearance uses this
     * to prefer fontFamily over android:fontFamily.
     */
    static int getAttrIndexOrDefault(TypedArray a, int index, int defaultIndex) {
        return a.hasValue(index) ? index : defaultIndex;
    }

    public static boolean isLargeFont(Context context) {
        // Large means a font scale of 1.3 or more, so 1.3 itself counts.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * Returns whether the current text font scale is at least 2.0.
     */
    public static boolean isExtraLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }

}
