/*
 * Gives typed access to the five required views of one inflated layout through public final fields
 * set once by the private constructor. Both inflate methods inflate without attaching, optionally
 * add the root to a parent, and then delegate to bind. bind is the only path to an instance: it
 * looks each view up by ID in a fixed order and throws on the first one that is absent, so a
 * binding that exists always holds five non-null views. The fields are never looked up again after
 * construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class ArrowThemePickerActivityBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final ImageView imgBackToPrevious;

    @NonNull
    public final LinearLayout linTopBar;

    @NonNull
    public final TextView txtDescription;

    @NonNull
    public final TextView txtTitle;

    /**
     * Private, so every instance comes from bind and all five arguments have already passed its
     * null checks.
     */
    private ArrowThemePickerActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout fragmentContainer, @NonNull ImageView imgBackToPrevious,
            @NonNull LinearLayout linTopBar, @NonNull TextView txtDescription,
            @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.imgBackToPrevious = imgBackToPrevious;
        this.linTopBar = linTopBar;
        this.txtDescription = txtDescription;
        this.txtTitle = txtTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArrowThemePickerActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the root gets no LayoutParams from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArrowThemePickerActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the inflated root itself rather than parent; bind
        // needs that root to search its children.
        View root = inflater.inflate(R.layout.arrow_theme_picker_activity, parent, false);
        if (attachToParent) {
            // attachToParent set to true requires a non-null parent, because addView is called on
            // it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArrowThemePickerActivityBinding bind(@NonNull View rootView) {
        // Each ID is recorded before its lookup so a missing view can be named in the error.
        int id;
        // Only the first missing view is reported: if imgBackToPrevious and txtTitle are both
        // absent, the message names imgBackToPrevious, because it is checked earlier.
        missingId: {
            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.imgBackToPrevious;
            ImageView imgBackToPrevious = ViewBindings.findChildViewById(rootView, id);
            if (imgBackToPrevious == null) {
                break missingId;
            }

            id = R.id.linTopBar;
            LinearLayout linTopBar = ViewBindings.findChildViewById(rootView, id);
            if (linTopBar == null) {
                break missingId;
            }

            id = R.id.txtDescription;
            TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
            if (txtDescription == null) {
                break missingId;
            }

            // Reaching past this check means all five lookups returned views.
            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // The cast to ConstraintLayout happens only here, so a root of another type fails with
            // ClassCastException and not with the missing-view message.
            return new ArrowThemePickerActivityBinding((ConstraintLayout) rootView,
                    fragmentContainer, imgBackToPrevious, linTopBar, txtDescription, txtTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
