/*
 * Holds typed references to the two required views of one inflated layout, plus its root. Callers
 * get an instance from inflate, which inflates without attaching and may add the root to a parent,
 * or from bind on a root they already have. bind checks each ID in turn and throws a
 * NullPointerException naming the first absent one, so every instance holds non-null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class BatterySaverSettingBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnBack;

    /**
     * Typed as MaterialButton; the lookup's generic result is cast on assignment, so a view with
     * this ID of another type raises ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final MaterialButton btnClose;

    private BatterySaverSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
            @NonNull MaterialButton btnClose) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnClose = btnClose;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BatterySaverSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_* attributes are not turned into LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BatterySaverSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the inflated root instead of parent.
        View root = inflater.inflate(R.layout.battery_saver_setting_activity, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BatterySaverSettingBinding bind(@NonNull View rootView) {
        // Each ID is recorded before its lookup so a missing view can be named in the error.
        int id;
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            // Checked only after btnBack is found; if both are absent the message names btnBack.
            id = R.id.btnClose;
            MaterialButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            // Both children were found, so the root is cast and the binding built.
            return new BatterySaverSettingBinding((ConstraintLayout) rootView, btnBack, btnClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
