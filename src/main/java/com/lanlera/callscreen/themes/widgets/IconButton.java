package com.lanlera.callscreen.themes.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A button that is only its icon, styled like a toolbar action: no frame, a borderless ripple when
 * pressed and a touch area of at least 48 dp. Attributes in the layout still apply over the style.
 */
public class IconButton extends AppCompatImageButton {

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.actionButtonStyle);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
