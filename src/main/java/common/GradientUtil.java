package common;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Colour gradients painted into text, such as the apply button's label.
 */
public class GradientUtil {

    /**
     * A gradient from the text's top left to its bottom right, through colors in order.
     */
    public static Shader createTextGradient(float textWidth, float textSize, int[] colors) {
        return new LinearGradient(0, 0, textWidth, textSize, colors, null, Shader.TileMode.CLAMP);
    }
}
