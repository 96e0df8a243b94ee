package com.lanlera.callscreen.themes;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen shows as text.
 */
public class ScreenTexts {

    /**
     * The visible, non-empty texts under view, in the order of the view tree.
     */
    public static List<String> of(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(of(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
