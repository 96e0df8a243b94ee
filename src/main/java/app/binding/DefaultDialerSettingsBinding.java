/*
 * Binds a ConstraintLayout screen whose only required child is a close button, exposing it and the
 * root. inflate builds the tree from the layout resource and calls bind, which throws naming
 * btnClose when the button is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;

public final class DefaultDialerSettingsBinding {

    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton closeButton;

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private DefaultDialerSettingsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton closeButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
    }

    /**
     * With a single required view, the check is a plain guard clause instead of nesting. The root
     * cast runs after the button is found, so a root that is not a ConstraintLayout fails with
     * ClassCastException.
     */
    @NonNull
    public static DefaultDialerSettingsBinding bind(@NonNull View rootView) {
        int id = R.id.btnClose;
        MaterialButton closeButton = ViewBindings.findChildViewById(rootView, R.id.btnClose);
        if (closeButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new DefaultDialerSettingsBinding((ConstraintLayout) rootView, closeButton);
    }

    @NonNull
    public static DefaultDialerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DefaultDialerSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached, so the layout root, not the parent, reaches bind. Attaching is
        // manual and needs a non-null parent.
        View root = inflater.inflate(R.layout.change_default_dialer_in_system_setttings_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
