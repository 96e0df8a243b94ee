/*
 * Binds the two required views of one inflated layout, a text view and a list, to final fields
 * next to its ConstraintLayout root. Both inflate methods inflate without attaching, optionally
 * add the root to a parent, and then call bind, which is the only way to build an instance. bind
 * checks the two IDs in order and throws, naming the first one that is absent, so both fields are
 * always non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlera.callscreen.themes.R;

import androidx.viewbinding.ViewBindings;

public final class PhoneAccountsFragmentBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView itemsEmptyText;

    @NonNull
    public final RecyclerView itemsRecyclerView;

    /**
     * Private, so its arguments always come from bind's checked lookups.
     */
    private PhoneAccountsFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView itemsEmptyText, @NonNull RecyclerView itemsRecyclerView) {
        this.rootView = rootView;
        this.itemsEmptyText = itemsEmptyText;
        this.itemsRecyclerView = itemsRecyclerView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneAccountsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root gets no LayoutParams from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhoneAccountsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the inflated root rather than parent, which is what bind needs.
        View root = inflater.inflate(R.layout.fragment_phone_accounts, parent, false);
        if (attachToParent) {
            // attachToParent set to true needs a non-null parent here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneAccountsFragmentBinding bind(@NonNull View rootView) {
        // Each ID is recorded before its lookup so a missing view can be named in the error.
        int id;
        missingId: {
            // The resource IDs use underscores while the fields use camel case, so searching the
            // code for the field name will not find the ID.
            id = R.id.items_empty_text;
            AppCompatTextView itemsEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (itemsEmptyText == null) {
                break missingId;
            }

            // Reached only if the empty-text view was found; if both are missing, the message
            // names items_empty_text.
            id = R.id.items_recycler_view;
            RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (itemsRecyclerView == null) {
                break missingId;
            }

            return new PhoneAccountsFragmentBinding((ConstraintLayout) rootView, itemsEmptyText,
                    itemsRecyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
