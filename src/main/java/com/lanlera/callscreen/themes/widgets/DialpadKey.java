package com.lanlera.callscreen.themes.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * A key of the dial pads: its digit above its letters. Which key it is comes from its view id, as
 * the dial pad layouts name them: key_0 to key_9, key_star and key_hex (#).
 */
public class DialpadKey extends LinearLayout {
    private static final String[] LETTERS = {"+", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};

    private int keyCode = KeyEvent.KEYCODE_UNKNOWN;

    public DialpadKey(Context context) {
        this(context, null);
    }

    public DialpadKey(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialpadKey(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        // A background given in the layout is kept; otherwise a borderless ripple.
        if (getBackground() == null) {
            TypedValue background = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, background, true);
            setBackgroundResource(background.resourceId);
        }

        String digit = "";
        String letters = "";
        // The id from the layout is already set here.
        if (getId() != NO_ID) {
            String name = getResources().getResourceEntryName(getId());
            String key = name.substring(name.lastIndexOf('_') + 1);
            if (key.equals("star")) {
                digit = "*";
                keyCode = KeyEvent.KEYCODE_STAR;
            } else if (key.equals("hex")) {
                digit = "#";
                keyCode = KeyEvent.KEYCODE_POUND;
            } else if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
                int number = key.charAt(0) - '0';
                digit = key;
                letters = LETTERS[number];
                keyCode = KeyEvent.KEYCODE_0 + number;
            }
        }

        TextView digitView = new TextView(context);
        TextViewCompat.setTextAppearance(digitView, android.R.style.TextAppearance_Large);
        digitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        digitView.setText(digit);
        addView(digitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView lettersView = new TextView(context);
        TextViewCompat.setTextAppearance(lettersView, android.R.style.TextAppearance_Small);
        lettersView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        lettersView.setText(letters);
        addView(lettersView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The KeyEvent code this key types: KEYCODE_0 to KEYCODE_9, KEYCODE_STAR or KEYCODE_POUND.
     */
    public int getKeyCode() {
        return keyCode;
    }
}
