/*
 * Holds caption display settings (colors, edge type, edge color, typeface) as immutable values and
 * converts a platform CaptioningManager.CaptionStyle into that form. fromCaptionStyle picks one of
 * two conversions by SDK level. At 21 and above, each property the style does not define is taken
 * from DEFAULT. Below 21, the style's values are copied directly and the window color is 0.
 */
package subtitle;

import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.util.Util;

public final class CaptionStyleCompat {

    /**
     * Assigned in the static block below during class initialization, so it exists before
     * fromCaptionStyleWithDefaults reads its fields.
     */
    public static final CaptionStyleCompat DEFAULT;

    public final int backgroundColor;

    public final int foregroundColor;

    public final int edgeType;

    public final int edgeColor;

    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    public static CaptionStyleCompat fromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        if (Util.SDK_INT >= 21) {
            return fromCaptionStyleWithDefaults(captionStyle);
        }
        return fromCaptionStyleLegacy(captionStyle);
    }

    private static CaptionStyleCompat fromCaptionStyleLegacy(CaptioningManager.CaptionStyle captionStyle) {
        // The window color is fixed at 0 here, the same value DEFAULT uses for its window color.
        return new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor, 0, captionStyle.edgeType, captionStyle.edgeColor, captionStyle.getTypeface());
    }

    // Properties the style does not set fall back to the default style.
    private static CaptionStyleCompat fromCaptionStyleWithDefaults(CaptioningManager.CaptionStyle captionStyle) {
        return new CaptionStyleCompat(captionStyle.hasForegroundColor() ? captionStyle.foregroundColor : DEFAULT.foregroundColor, captionStyle.hasBackgroundColor() ? captionStyle.backgroundColor : DEFAULT.backgroundColor, captionStyle.hasWindowColor() ? captionStyle.windowColor : DEFAULT.windowColor, captionStyle.hasEdgeType() ? captionStyle.edgeType : DEFAULT.edgeType, captionStyle.hasEdgeColor() ? captionStyle.edgeColor : DEFAULT.edgeColor, captionStyle.getTypeface());
    }

    static {
        // Argument order matches the constructor: foreground, background, window, edge type, edge
        // color, typeface; the typeface is null.
        CaptionStyleCompat captionStyleCompat = new CaptionStyleCompat(-1, -16777216, 0, 0, -1, null);
        DEFAULT = captionStyleCompat;
    }

    public final int windowColor;
}
