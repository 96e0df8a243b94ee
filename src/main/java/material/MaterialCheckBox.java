package material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.q_2;
import androidx.core.widget.c_2;

import res.CallDetailBinding;
import res.ConfigKeys;
import res.RecentEntry;

import theme.ThemeWrapper;
import app.theme.ThemeColors;
import app.textappearance.TextAppearanceResources;

/**
 * Checkbox that can tint its button with colors derived from the theme's accent, foreground and
 * surface colors.
 */
public class MaterialCheckBox extends q_2 {
    private static final int DEF_STYLE_RES;
    /**
     * Rows pair by index with the colors in getMaterialThemeColorsTintList. ColorStateList uses
     * the first matching row, so keep both in the same order.
     */
    private static final int[][] ENABLED_STATE_LIST = {new int[]{16842910, 16842912}, new int[]{16842910, -16842912}, new int[]{-16842910, 16842912}, new int[]{-16842910, -16842912}};
    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet set) {
        this(context, set, ConfigKeys.checkboxStyle);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so later theme changes do not reach an existing instance.
        if (this.tintList == null) {
            int accentColor = ThemeColors.resolveViewColor(this, ConfigKeys.accentColor);
            int foregroundColor = ThemeColors.resolveViewColor(this, ConfigKeys.foregroundColor);
            int surfaceColor = ThemeColors.resolveViewColor(this, ConfigKeys.surfaceColor);
            int[][] states = ENABLED_STATE_LIST;
            int[] colors = new int[states.length];
            // Row 0 gets the full accent color. Row 1 gets the foreground blended at 0.54 over the
            // surface, and rows 2 and 3 at 0.38.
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
        // The flag read in the constructor is only applied here, and only while c_2.b still
        // returns null, so a tint set earlier is kept.
        if (this.useMaterialThemeColors && c_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            c_2.d(this, getMaterialThemeColorsTintList());
        } else {
            c_2.d(this, null);
        }
    }

    static {
        int style = RecentEntry.checkBoxDefaultStyle;
        DEF_STYLE_RES = style;
    }

    public MaterialCheckBox(Context context, AttributeSet set, int defStyleAttr) {
        // The context is wrapped before super, so getContext() below returns the themed one used
        // for attribute lookup.
        super(ThemeWrapper.themedContext(context, set, defStyleAttr, DEF_STYLE_RES), set, defStyleAttr);
        Context themedContext = getContext();
        int defStyleRes = DEF_STYLE_RES;
        TypedArray attributes = com.google.android.material.internal.q_2.i(themedContext, set, CallDetailBinding.checkBoxAttrs, defStyleAttr, defStyleRes);
        int buttonTintIndex = CallDetailBinding.checkBoxButtonTint;
        // A buttonTint attribute is applied right away, independent of useMaterialThemeColors.
        if (attributes.hasValue(buttonTintIndex)) {
            c_2.d(this, TextAppearanceResources.readColorStateList(themedContext, attributes, buttonTintIndex));
        }
        this.useMaterialThemeColors = attributes.getBoolean(CallDetailBinding.checkBoxUseMaterialThemeColors, false);
        // The TypedArray must be recycled after the last read.
        attributes.recycle();
    }
}
