/*
 * Binds a single required child view of a layout whose root is a FrameLayout. Only the
 * three-argument inflate is offered; it inflates without attaching, optionally adds the root to a
 * parent, and calls bind. bind does one lookup and throws with the ID's resource name if that view
 * is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class RingtoneNavAdBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    private RingtoneNavAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RingtoneNavAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the inflated root instead of parent, which bind needs; parent may be null
        // when attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_ringtone_nav_ad, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent set to true fails here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RingtoneNavAdBinding bind(@NonNull View rootView) {
        // With only one view to find, the ID is used directly, with no running record of the last
        // ID checked.
        FrameLayout adContainer = ViewBindings.findChildViewById(rootView, R.id.adContainer);
        if (adContainer == null) {
            String missingId = rootView.getResources().getResourceName(R.id.adContainer);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root is cast to FrameLayout after the lookup, so a root of another type throws
        // ClassCastException here.
        return new RingtoneNavAdBinding((FrameLayout) rootView, adContainer);
    }
}
