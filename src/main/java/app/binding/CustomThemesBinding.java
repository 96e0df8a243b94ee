/*
 * Binds a ConstraintLayout screen made of a top bar with a back image and a frame container,
 * giving each a final field and the root through getRoot. The inflate overloads create the tree
 * and pass it to bind. bind looks up three children in order and throws naming the first missing
 * one, so no field of a returned binding is null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;

public final class CustomThemesBinding {

    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout themesContainer;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final LinearLayout topBar;

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private CustomThemesBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout themesContainer,
            @NonNull ImageView backImage,
            @NonNull LinearLayout topBar) {
        this.rootView = rootView;
        this.themesContainer = themesContainer;
        this.backImage = backImage;
        this.topBar = topBar;
    }

    @NonNull
    public static CustomThemesBinding bind(@NonNull View rootView) {
        // Three nested lookups, with id following the one in progress. If the container and the
        // back image exist but linTopBar does not, the message names linTopBar.
        int id = R.id.customThemesContainer;
        FrameLayout themesContainer = ViewBindings.findChildViewById(rootView, R.id.customThemesContainer);
        if (themesContainer != null) {
            id = R.id.imgBackToPrevious;
            ImageView backImage = ViewBindings.findChildViewById(rootView, R.id.imgBackToPrevious);
            if (backImage != null) {
                id = R.id.linTopBar;
                LinearLayout topBar = ViewBindings.findChildViewById(rootView, R.id.linTopBar);
                if (topBar != null) {
                    return new CustomThemesBinding((ConstraintLayout) rootView, themesContainer, backImage, topBar);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * No parent and no attachment, so the inflater does not apply layout attributes from the root
     * element.
     */
    @NonNull
    public static CustomThemesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomThemesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the returned view as the layout root for bind. addView then attaches it only
        // on request, and parent must be non-null in that case.
        View root = inflater.inflate(R.layout.custom_themes_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
