package utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Avatar colours picked from a fixed palette by a key, so the same key always gets the same hue.
 * Each hue has a light and a dark shade: a background takes the light shade and a foreground the
 * dark one, and the other way round in night mode when asked to follow it.
 */
public class AvatarColors {
    private static final int[] LIGHT = {
            0xFFEF9A9A, 0xFFF48FB1, 0xFFCE93D8, 0xFFB39DDB, 0xFF9FA8DA, 0xFF90CAF9,
            0xFF80DEEA, 0xFF80CBC4, 0xFFA5D6A7, 0xFFFFE082, 0xFFFFCC80, 0xFFBCAAA4
    };
    private static final int[] DARK = {
            0xFFD32F2F, 0xFFC2185B, 0xFF7B1FA2, 0xFF512DA8, 0xFF303F9F, 0xFF1976D2,
            0xFF0097A7, 0xFF00796B, 0xFF388E3C, 0xFFFFA000, 0xFFF57C00, 0xFF5D4037
    };

    /**
     * key may be any int, negative ones included (e.g. a CRC32).
     */
    public static int getColor(Context context, boolean background, int key, boolean followNightMode) {
        int index = Math.floorMod(key, LIGHT.length);
        boolean night = followNightMode
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        return background != night ? LIGHT[index] : DARK[index];
    }
}
