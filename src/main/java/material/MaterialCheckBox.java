/*
 * Check box that can tint its button with colors taken from the current theme. The constructor
 * wraps the context with a Material theme overlay and applies any buttonTint attribute. It records
 * the useMaterialThemeColors flag without acting on it. The flag takes effect in
 * onAttachedToWindow or whenever setUseMaterialThemeColors is called. That call builds the
 * theme-based ColorStateList once, caches it in tintList, and sets or clears the button tint.
 */
package material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import app.theme.ThemeColors;
import app.textappearance.TextAppearanceResources;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEF_STYLE_RES;
    /**
     * Four state sets paired by index with the colors built in getMaterialThemeColorsTintList;
     * ColorStateList returns the color of the first set that matches, so this order decides which
     * color wins.
     */
    private static final int[][] ENABLED_STATE_LIST = {new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    /**
     * Built at most once and then reused; a later theme change does not rebuild it.
     */
    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet set) {
        this(context, set, R.attr.checkboxStyle);
    }

    /**
     * Resolves three theme colors from this view and fills one color per state set. Each color
     * comes from ThemeColors.blendColors with the surface color as the first input. Index 0 uses
     * the accent color at ratio 1.0, index 1 uses the foreground color at 0.54, and indexes 2 and
     * 3 use the foreground color at 0.38.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int accentColor = ThemeColors.resolveViewColor(this, R.attr.colorControlActivated);
            int foregroundColor = ThemeColors.resolveViewColor(this, R.attr.colorOnSurface);
            int surfaceColor = ThemeColors.resolveViewColor(this, R.attr.colorSurface);
            int[][] states = ENABLED_STATE_LIST;
            int[] colors = new int[states.length];
            colors[0] = ThemeColors.blendColors(surfaceColor, accentColor, 1.0f);
            colors[1] = ThemeColors.blendColors(surfaceColor, foregroundColor, 0.54f);
            colors[2] = ThemeColors.blendColors(surfaceColor, foregroundColor, 0.38f);
            colors[3] = ThemeColors.blendColors(surfaceColor, foregroundColor, 0.38f);
            this.tintList = new ColorStateList(states, colors);
        }
        return this.tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag read in the constructor is only applied here, and only while no button tint
        // is set, so a tint set earlier is kept.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Stores the flag so onAttachedToWindow sees it. true sets the cached theme tint list; false
     * removes any button tint, including one that came from the buttonTint attribute.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    static {
        int style = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
        DEF_STYLE_RES = style;
    }

    public MaterialCheckBox(Context context, AttributeSet set, int defStyleAttr) {
        // The overlay must wrap the context before super runs, so the superclass reads its
        // attributes under the overlaid theme; getContext below returns that wrapped context.
        super(MaterialThemeOverlay.wrap(context, set, defStyleAttr, DEF_STYLE_RES), set, defStyleAttr);
        Context themedContext = getContext();
        int defStyleRes = DEF_STYLE_RES;
        // Reads the MaterialCheckBox attributes with DEF_STYLE_RES as the fallback style, so the
        // defaults apply when neither the layout nor the theme sets a value.
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, set, R.styleable.MaterialCheckBox, defStyleAttr, defStyleRes);
        int buttonTintIndex = R.styleable.MaterialCheckBox_buttonTint;
        if (attributes.hasValue(buttonTintIndex)) {
            CompoundButtonCompat.setButtonTintList(this, TextAppearanceResources.readColorStateList(themedContext, attributes, buttonTintIndex));
        }
        this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        // The TypedArray must be recycled after the last read and not touched afterwards.
        attributes.recycle();
    }
}
