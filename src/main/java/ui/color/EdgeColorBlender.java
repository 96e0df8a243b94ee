/*
 * Shifts a text color toward the theme's elevation overlay color by a factor that grows with a
 * value, and can lay a faint stroke color over the result. The theme constructor reads these
 * colors from Material attributes. applyIfEnabled changes only colors whose opaque RGB equals the
 * surface key color, and the input alpha is always kept.
 */
package ui.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.theme.ThemeColors;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;

public class EdgeColorBlender {
    private final boolean enabled;
    private final int shadowColor;
    private final int strokeColor;
    private final int keyColor;
    private final float density;

    /**
     * 255 / 50 = 5.1, which rounds to an alpha of 5 out of 255.
     */
    private static final int outlineWidth = (int) Math.round(255f / 50);

    public EdgeColorBlender(Context context) {
        this(
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
                ThemeColors.getColor(context, R.attr.elevationOverlayColor, 0),
                ThemeColors.getColor(context, R.attr.elevationOverlayAccentColor, 0),
                ThemeColors.getColor(context, R.attr.colorSurface, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    public EdgeColorBlender(boolean enabled, int shadowColor, int strokeColor, int keyColor, float density) {
        this.enabled = enabled;
        this.shadowColor = shadowColor;
        this.strokeColor = strokeColor;
        this.keyColor = keyColor;
        this.density = density;
    }

    public float computeFactor(float value) {
        float currentDensity = density;
        if (currentDensity <= 0f || value <= 0f) {
            return 0f;
        }
        // Example: density 2 and value 8 give log1p(4) ≈ 1.609, then (1.609 × 4.5 + 2) / 100 ≈
        // 0.092. A zero or negative density or value gives 0.
        float scaled = (float) Math.log1p(value / currentDensity);
        return Math.min((scaled * 4.5f + 2.0f) / 100.0f, 1.0f);
    }

    public int applyOutline(int textColor, float value) {
        float factor = computeFactor(value);
        int alpha = Color.alpha(textColor);
        // Blends an opaque copy, so the text's own alpha does not affect the mix; that alpha is
        // restored at the end.
        int base = ThemeColors.blendColors(ColorUtils.setAlphaComponent(textColor, 255), shadowColor, factor);
        // The stroke is added only when some tint was applied and a non-zero stroke color is set.
        if (factor > 0f && strokeColor != 0) {
            base = ThemeColors.compositeOver(base, ColorUtils.setAlphaComponent(strokeColor, outlineWidth));
        }
        return ColorUtils.setAlphaComponent(base, alpha);
    }

    public int applyIfEnabled(int textColor, float value) {
        // Returns the input unchanged when disabled or when the color is not the key color.
        if (!enabled || !matchesKeyColor(textColor)) return textColor;
        return applyOutline(textColor, value);
    }

    private boolean matchesKeyColor(int textColor) {
        // Alpha is ignored on the text side only, so a key color whose alpha is not 255 never
        // matches.
        int rgbColor = ColorUtils.setAlphaComponent(textColor, 255);
        return rgbColor == keyColor;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
