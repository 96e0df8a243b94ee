/*
 * Binds a row item laid out in a ConstraintLayout that holds a color card and a selection image,
 * exposing them as final fields and the root through getRoot. inflate builds the view tree and
 * hands it to bind. bind checks both children in order and throws naming the first missing ID, so
 * a returned binding never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;

public final class ColorThemeItemBinding {

    private final ConstraintLayout rootView;

    @NonNull
    public final CardView colorCard;

    @NonNull
    public final ImageView selectedImage;

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ColorThemeItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull CardView colorCard,
            @NonNull ImageView selectedImage) {
        this.rootView = rootView;
        this.colorCard = colorCard;
        this.selectedImage = selectedImage;
    }

    @NonNull
    public static ColorThemeItemBinding bind(@NonNull View rootView) {
        // The card is looked up first, and the image is searched only if the card exists. id is
        // advanced just before each search, so the failure message points at the view that was
        // absent.
        int id = R.id.cardColorItem;
        CardView colorCard = ViewBindings.findChildViewById(rootView, R.id.cardColorItem);
        if (colorCard != null) {
            id = R.id.imgSelectedTheme;
            ImageView selectedImage = ViewBindings.findChildViewById(rootView, R.id.imgSelectedTheme);
            if (selectedImage != null) {
                return new ColorThemeItemBinding((ConstraintLayout) rootView, colorCard, selectedImage);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ColorThemeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColorThemeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // When a parent is given, it supplies layout params while inflate still returns the row
        // root itself. addView runs only when attachToParent is true, and parent must be non-null
        // in that case.
        View root = inflater.inflate(R.layout.default_color_theme_row_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
