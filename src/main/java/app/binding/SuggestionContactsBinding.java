/*
 * Binds a ConstraintLayout view containing a list and its empty-state text, exposing both and the
 * root through getRoot. The inflate overloads create the tree and delegate to bind. bind checks
 * items_empty_text and then items_recycler_view, throwing on the first one absent, so callers
 * always receive fully populated fields.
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
import androidx.viewbinding.ViewBindings;

import com.lanlera.callscreen.themes.R;

public final class SuggestionContactsBinding {

    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView emptyText;

    @NonNull
    public final RecyclerView itemsRecycler;

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private SuggestionContactsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView emptyText,
            @NonNull RecyclerView itemsRecycler) {
        this.rootView = rootView;
        this.emptyText = emptyText;
        this.itemsRecycler = itemsRecycler;
    }

    @NonNull
    public static SuggestionContactsBinding bind(@NonNull View rootView) {
        // Lookup order fixes the reported ID: if both views are missing, the message names
        // items_empty_text, since the recycler is never searched.
        int id = R.id.items_empty_text;
        AppCompatTextView emptyText = ViewBindings.findChildViewById(rootView, R.id.items_empty_text);
        if (emptyText != null) {
            id = R.id.items_recycler_view;
            RecyclerView itemsRecycler = ViewBindings.findChildViewById(rootView, R.id.items_recycler_view);
            if (itemsRecycler != null) {
                return new SuggestionContactsBinding((ConstraintLayout) rootView, emptyText, itemsRecycler);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * No parent and no attachment, so the inflater leaves layout attributes on the root element
     * unapplied.
     */
    @NonNull
    public static SuggestionContactsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SuggestionContactsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached keeps the root as the returned view for bind. The manual addView,
        // done on request, needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_suggestion_contacts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
