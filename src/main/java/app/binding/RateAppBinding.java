/*
 * Binds the three required views of an already inflated layout whose root is a ConstraintLayout.
 * Only bind exists here, with no inflate or getRoot, so it is reached by passing in a root view,
 * for example one found inside another layout. The root is stored twice, as the private rootView
 * and as the public container field, and each child lookup throws on the first ID that is absent.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class RateAppBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView, giving callers public access to the root.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatButton btnNo;

    @NonNull
    public final AppCompatButton btnVeryMuch;

    @NonNull
    public final TextView textRate;

    private RateAppBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
            @NonNull AppCompatButton btnNo, @NonNull AppCompatButton btnVeryMuch,
            @NonNull TextView textRate) {
        this.rootView = rootView;
        this.container = container;
        this.btnNo = btnNo;
        this.btnVeryMuch = btnVeryMuch;
        this.textRate = textRate;
    }

    @NonNull
    public static RateAppBinding bind(@NonNull View rootView) {
        // Each ID is recorded before its lookup so a missing view can be named in the error.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        int id;
        missingId: {
            id = R.id.btnNo;
            AppCompatButton btnNo = ViewBindings.findChildViewById(rootView, id);
            if (btnNo == null) {
                break missingId;
            }

            // Checked only after btnNo is found; if both buttons are absent the message names
            // btnNo.
            id = R.id.btnVeryMuch;
            AppCompatButton btnVeryMuch = ViewBindings.findChildViewById(rootView, id);
            if (btnVeryMuch == null) {
                break missingId;
            }

            id = R.id.textRate;
            TextView textRate = ViewBindings.findChildViewById(rootView, id);
            if (textRate == null) {
                break missingId;
            }

            // The one root is passed for both rootView and container.
            return new RateAppBinding(constraintLayout, constraintLayout, btnNo, btnVeryMuch,
                    textRate);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
