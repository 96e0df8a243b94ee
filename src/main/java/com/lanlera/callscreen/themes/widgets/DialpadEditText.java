package com.lanlera.callscreen.themes.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DialerKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Number field of the dial pads. The keys type into it through onKeyDown, so the soft keyboard
 * never opens, and it takes only what a phone number holds (digits, *, #, +, ...). After setText
 * the cursor stands at the end, where the next key goes.
 */
public class DialpadEditText extends AppCompatEditText {

    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    private OnTextChangedListener onTextChangedListener;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (onTextChangedListener != null) {
                onTextChangedListener.onTextChanged(s.toString());
            }
        }
    };

    public DialpadEditText(Context context) {
        super(context);
        init();
    }

    public DialpadEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DialpadEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setKeyListener(DialerKeyListener.getInstance());
        setShowSoftInputOnFocus(false);
        addTextChangedListener(textWatcher);
    }

    /**
     * Gets the whole text after every change, including changes made by setText.
     */
    public void setOnTextChangedListener(OnTextChangedListener listener) {
        onTextChangedListener = listener;
    }

    /**
     * Stops reporting changes; called when the screen that set the listener goes away.
     */
    public void release() {
        removeTextChangedListener(textWatcher);
        onTextChangedListener = null;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setSelection(length());
    }
}
