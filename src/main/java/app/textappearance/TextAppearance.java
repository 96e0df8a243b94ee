/*
 * Holds a text appearance read from a style resource and applies it to a TextPaint. It covers
 * typeface, size, fake bold or italic, letter spacing, color and shadow. The constructor reads
 * everything once. The typeface starts unresolved and is filled in later from a font resource, a
 * family name or a typeface index. A font resource loads at once when it is cached or when loading
 * must be synchronous; otherwise it loads through a callback. fontLoaded records that loading
 * finished, with or without success, so the load is not attempted again.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextAppearance {
    public final String fontFamily;
    public final int textStyle;
    public final boolean textAllCaps;
    /**
     * Index from android:typeface; 1 maps to sans-serif, 2 to serif, 3 to monospace, and any other
     * value to the default face. The constructor defaults it to 1.
     */
    public final int typefaceIndex;
    /**
     * Font resource id from the chosen fontFamily attribute, or 0 when that attribute is not a
     * resource.
     */
    private final int fontId;
    public final ColorStateList textColorHint;
    public final ColorStateList textColorLink;
    /**
     * True only when the style sets letter spacing, so applyTypefaceToPaint leaves the paint's
     * spacing alone otherwise.
     */
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    private ColorStateList textColor;
    private float textSize;
    /**
     * Lazily filled: null until resolveTypeface or a font load sets it.
     */
    private Typeface typeface;
    /**
     * Set once any load attempt finishes, success or failure, after which both load paths reuse
     * the cached typeface.
     */
    private boolean fontLoaded = false;

    public TextAppearance(Context context,int id) {
        TypedArray a = context.obtainStyledAttributes(id,  R.styleable.TextAppearance);
        // getDimension returns pixels, so textSize is in pixels, with 0 when the style sets no
        // size.
        setTextSize(a.getDimension(R.styleable.TextAppearance_android_textSize, 0));
        setTextColor(TextAppearanceResources.readColorStateList(context, a, R.styleable.TextAppearance_android_textColor));
        textColorHint = TextAppearanceResources.readColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);
        textColorLink = TextAppearanceResources.readColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);
        textStyle = a.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        typefaceIndex = a.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // Prefers fontFamily when set, else android:fontFamily. The same index supplies both the
        // font resource id and the family name.
        int fontFamilyId = TextAppearanceResources.getAttrIndexOrDefault(a, R.styleable.TextAppearance_fontFamily,R.styleable.TextAppearance_android_fontFamily);
        fontId = a.getResourceId(fontFamilyId, 0);
        fontFamily = a.getString(fontFamilyId);
        textAllCaps = a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        shadowColor = TextAppearanceResources.readColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);
        // The first array is recycled before the second is obtained; the letter spacing attributes
        // come from the MaterialTextAppearance styleable.
        a.recycle();
        a = context.obtainStyledAttributes( id, R.styleable.MaterialTextAppearance);
        hasLetterSpacing = a.hasValue(R.styleable.MaterialTextAppearance_android_letterSpacing);
        letterSpacing = a.getFloat(R.styleable.MaterialTextAppearance_android_letterSpacing, 0);
        a.recycle();
    }

    /**
     * Fills typeface only while it is still null, so a font loaded from a resource is never
     * replaced. It tries the family name first, then the typeface index, and applies textStyle
     * either way.
     */
    private void resolveTypeface() {
        if (typeface == null && (fontFamily != null)) {
            typeface = Typeface.create(fontFamily, textStyle);
        }

        if (typeface == null) {
            switch (typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    private boolean isFontResourceAvailable(Context context){
        // When the config asks for synchronous loading, the font counts as available and callers
        // go the synchronous way.
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            return true;
        }
        // Otherwise the font counts as available only when fontId is non-zero and the font is
        // already in the ResourcesCompat cache.
        return (fontId != 0 ? ResourcesCompat.getCachedFont(context, fontId) : null) != null;
    }

    /**
     * Never returns null: resolveTypeface falls back to a face picked by the index when nothing
     * else is set.
     */
    public Typeface getTypeface() {
        resolveTypeface();
        return typeface;
    }

    public Typeface loadFontSynchronously(final Context context) {
        // After the first call, any later call returns the cached result without touching
        // resources again.
        if (fontLoaded) {
            return typeface;
        }
        if (!context.isRestricted()) {
            try {
                typeface = ResourcesCompat.getFont(context, fontId);
                if (typeface != null) {
                    // textStyle is applied on top of the loaded font, as with the fallback faces.
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e) {
                new StringBuilder().append("Error loading font ").append(fontFamily);
            }
        }
        // Covers a restricted context, a missing font or a failed load, all of which leave
        // typeface null before this call.
        resolveTypeface();
        fontLoaded = true;
        return typeface;
    }

    /**
     * Applies the current typeface to the paint, then loads the font and applies it again
     * before invoking the callback, either on failure or success.
     */
    public void applyFontAsync(
            final Context context, final TextPaint textPaint, final TextAppearanceFontCallback fontCallback)  {
        // Applies the current typeface at once, so the paint has a usable face while the real font
        // loads.
        applyTypefaceToPaint(context, textPaint, getTypeface());
        fetchFont(
                context,
                new TextAppearanceFontCallback() {
                    @Override
                    public void onFontRetrieved(Typeface typeface, boolean isFallback) {
                        applyTypefaceToPaint(context, textPaint, typeface);
                        fontCallback.onFontRetrieved(typeface, isFallback);
                    }

                    @Override
                    public void onFontRetrievalFailed(final int reason) {
                        // On failure the paint keeps the typeface applied before the fetch.
                        fontCallback.onFontRetrievalFailed(reason);
                    }

                });
    }

    /** This function loads the font using {@link ResourcesCompat} and invokes the
     * callback, either on failure or success. */
    public void fetchFont(final Context context, final TextAppearanceFontCallback fontCallback) {
        // When the font is available it is loaded now; otherwise only the fallback typeface is
        // resolved, so the callback always receives a non-null face.
        final boolean fontResourceAvailable = isFontResourceAvailable(context);
        if (fontResourceAvailable) {
            loadFontSynchronously(context);
        } else {
            resolveTypeface();
        }
        // Without a font resource there is nothing to fetch, and the resolved fallback counts as
        // the final result.
        if (fontId == 0) {
            fontLoaded = true;
        }
        if (fontLoaded) {
            // Reached after a synchronous load or with no font resource; in both cases isFallback
            // is passed as true.
            fontCallback.onFontRetrieved(typeface, true);
            return;
        }
        try {
            ResourcesCompat.getFont(
                    context,
                    fontId,
                    new ResourcesCompat.FontCallback() {
                        @Override
                        public void onFontRetrievalFailed(int reason) {
                            fontLoaded = true;
                            fontCallback.onFontRetrievalFailed(reason);
                        }

                        @Override
                        public void onFontRetrieved(Typeface font) {
                            // The fetched font gets textStyle applied and replaces the fallback;
                            // isFallback is false only on this path.
                            typeface = Typeface.create(font, textStyle);
                            fontLoaded = true;
                            fontCallback.onFontRetrieved(typeface, false);
                        }
                    },
                    null);
        } catch (Resources.NotFoundException e) {
            fontLoaded = true;
            fontCallback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            new StringBuilder().append("Error loading font ").append(fontFamily);
            fontLoaded = true;
            fontCallback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * Applies font and size first, then picks the text and shadow colors for the paint's
     * drawableState. With no color list, text falls back to black and the shadow color to 0.
     */
    public void updateDrawState(Context context, TextPaint drawState, TextAppearanceFontCallback callback) {
        applyToPaint(context, drawState, callback);
        int textColor = this.textColor != null
                ? this.textColor.getColorForState(drawState.drawableState, this.textColor.getDefaultColor())
                : Color.BLACK;

        drawState.setColor(textColor);
        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        int shadowColor =
                this.shadowColor != null
                        ? this.shadowColor.getColorForState(drawState.drawableState, this.shadowColor.getDefaultColor())
                        : 0;
        drawState.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }


    public void applyToPaint(
            final Context context, final TextPaint textPaint, final TextAppearanceFontCallback fontCallback) {
        // The same availability check as fetchFont chooses between an immediate synchronous apply
        // and the async path with its callback.
        if (isFontResourceAvailable(context)) {
            applyTypefaceToPaint(context, textPaint, loadFontSynchronously(context));
        } else {
            applyFontAsync(context, textPaint, fontCallback);
        }
    }

    public void applyTypefaceToPaint(
            Context context, TextPaint textPaint, Typeface typeface) {
        // Uses the weight-adjusted typeface when FontWeightCompat builds one, otherwise the
        // typeface as given.
        Typeface adjustedTypeface = FontWeightCompat.adjustTypefaceWeight(context,typeface);
        if (adjustedTypeface != null) {
            typeface = adjustedTypeface;
        }

        textPaint.setTypeface(typeface);
        // Now update the text appearance style. The resolved Typeface may already apply some of this
        // style.
        int fake = textStyle & ~(typeface.getStyle());
        textPaint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
        // textSize is already in pixels and is written on every apply, overriding any earlier size
        // on the paint.
        textPaint.setTextSize(textSize);

        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
