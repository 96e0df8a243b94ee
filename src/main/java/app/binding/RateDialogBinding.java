/*
 * Binds a ConstraintLayout dialog holding two buttons and a text view, with the root also exposed
 * as rootLayout. bind, the only factory, looks up the later button, the ok button and the text in
 * that order. It throws naming the first missing ID, so a returned binding has every field set.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;

public final class RateDialogBinding {

    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton laterButton;

    @NonNull
    public final AppCompatButton okButton;

    /**
     * Same object as the root; bind fills it by casting rather than by an ID search.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextView rateText;

    private RateDialogBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton laterButton,
            @NonNull AppCompatButton okButton,
            @NonNull ConstraintLayout rootLayout,
            @NonNull TextView rateText) {
        this.rootView = rootView;
        this.laterButton = laterButton;
        this.okButton = okButton;
        this.rootLayout = rootLayout;
        this.rateText = rateText;
    }

    @NonNull
    public static RateDialogBinding bind(@NonNull View rootView) {
        int id = R.id.btnMayBeLater;
        AppCompatButton laterButton = ViewBindings.findChildViewById(rootView, R.id.btnMayBeLater);
        if (laterButton != null) {
            id = R.id.btnOk;
            AppCompatButton okButton = ViewBindings.findChildViewById(rootView, R.id.btnOk);
            if (okButton != null) {
                // The cast sits between the button lookups and the text lookup, so a root that is
                // not a ConstraintLayout throws ClassCastException before textRate is searched.
                ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                id = R.id.textRate;
                TextView rateText = ViewBindings.findChildViewById(rootView, R.id.textRate);
                if (rateText != null) {
                    return new RateDialogBinding((ConstraintLayout) rootView, laterButton, okButton, rootLayout,
                            rateText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
