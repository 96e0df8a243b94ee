package avatar;

/**
 * Colours for avatars and placeholders, picked from a fixed palette by a key (a hash code), so the
 * same key always gets the same colour.
 */
public class ColorGenerator {
    private static final int[] DEEP = {
            0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5,
            0xFF00ACC1, 0xFF00897B, 0xFF43A047, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A
    };
    private static final int[] LIGHT = {
            0xFFEF9A9A, 0xFFF48FB1, 0xFFCE93D8, 0xFFB39DDB, 0xFF9FA8DA, 0xFF90CAF9,
            0xFF80DEEA, 0xFF80CBC4, 0xFFA5D6A7, 0xFFFFAB91, 0xFFBCAAA4, 0xFFB0BEC5
    };

    /**
     * deep: the strong shade, that white text and icons read on; otherwise the light shade. key may
     * be negative.
     */
    public static int generate(int key, boolean deep) {
        int index = Math.floorMod(key, DEEP.length);
        return deep ? DEEP[index] : LIGHT[index];
    }
}
