/*
 * Binds a ConstraintLayout screen that holds a back button and a frame container, exposing both as
 * final fields and the root through getRoot. Callers either use an inflate overload, which
 * inflates the layout and then delegates to bind, or pass an already inflated root to bind
 * directly. Either way, the result has every field non-null, or an exception is thrown.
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
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;

public final class CallerBackgroundPreviewBinding {

    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private CallerBackgroundPreviewBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView backButton,
            @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public static CallerBackgroundPreviewBinding bind(@NonNull View rootView) {
        // Tracks the ID under lookup: if btnBackToPrevious is found but fragmentContainer is not,
        // id equals fragmentContainer at the throw and the message names it.
        int id = R.id.btnBackToPrevious;
        ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.btnBackToPrevious);
        if (backButton != null) {
            id = R.id.fragmentContainer;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, R.id.fragmentContainer);
            if (fragmentContainer != null) {
                return new CallerBackgroundPreviewBinding((ConstraintLayout) rootView, backButton, fragmentContainer);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Shorthand for inflating with no parent and no attachment, so the inflater does not apply
     * layout attributes from the root element.
     */
    @NonNull
    public static CallerBackgroundPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallerBackgroundPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps inflate returning the new root instead of the parent, which bind
        // needs; attaching is then done by hand. parent must be non-null whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.caller_background_preview_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
