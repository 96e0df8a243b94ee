/*
 * Holds the call animation catalogue as four parallel arrays of thirteen entries each. The same
 * index picks an animation's name, its string resource label, its flag and its token. Any entry
 * added, removed or moved has to change in all four arrays at the same position.
 */
package com.lanlera.callscreen.themes.callanimation;

import com.lanlera.callscreen.themes.R;

public class CallAnimationsRepository {
    public static final String[] animationNames = {
        "default",
        "ripple",
        "rotate",
        "exciting",
        "slide",
        "jump",
        "ticker",
        "drag",
        "binary",
        "shake",
        "flyout",
        "smile",
        "wink"
    };
    public static final int[] animationLabels = {
        R.string.call_animation_default,
        R.string.call_animation_ripple,
        R.string.call_animation_rotate,
        R.string.call_animation_exciting,
        R.string.call_animation_slide,
        R.string.call_animation_jump,
        R.string.call_animation_ticker,
        R.string.call_animation_drag,
        R.string.call_animation_binary,
        R.string.call_animation_shake,
        R.string.call_animation_flyout,
        R.string.call_animation_smile,
        R.string.call_animation_wink
    };

    /**
     * Unlike the other arrays this one is not final, so its entries can be changed at run time;
     * index 0 is false and every odd index is true.
     */
    public static boolean[] animationFlags = {false, true, false, true, false, true, false, true, false, true, false, true, false};

    public static final String[] animationTokens = {
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457",
            "54290383214044457"
    };
}
