/*
 * Binds the views of one inflated layout to typed, final fields so callers do not repeat their own
 * lookups. A caller either inflates through one of the two inflate methods, which both end in
 * bind, or passes an already inflated root straight to bind. bind looks up each required child in
 * a fixed order and stops at the first one that is absent, throwing with that ID's resource name.
 * Only when every child is found is the root cast to ConstraintLayout and the instance built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class ArrowThemeActivityBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnBackToMain;

    @NonNull
    public final FrameLayout fragmentContainer;

    private ArrowThemeActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBackToMain,
            @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.btnBackToMain = btnBackToMain;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArrowThemeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArrowThemeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the layout's own root rather than
        // parent, which is what bind needs; parent still supplies LayoutParams, and attaching is
        // done by hand below.
        View root = inflater.inflate(R.layout.arrow_theme_activity, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true fails here, before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArrowThemeActivityBinding bind(@NonNull View rootView) {
        // Each ID is recorded before its lookup so a missing view can be named in the error.
        int id;
        missingId: {
            id = R.id.btnBackToMain;
            ImageView btnBackToMain = ViewBindings.findChildViewById(rootView, id);
            if (btnBackToMain == null) {
                break missingId;
            }

            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed, so a root that is not a
            // ConstraintLayout still passes the missing-view checks first.
            return new ArrowThemeActivityBinding((ConstraintLayout) rootView, btnBackToMain,
                    fragmentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
